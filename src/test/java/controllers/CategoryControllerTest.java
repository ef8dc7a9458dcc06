/*
 * Drives CategoryController against the test database through TestSupport, checking both the
 * message each action shows and what a fresh load from the database returns. Each test starts with
 * a registered, logged-in user. The helpers set model fields first because the controller actions
 * read their input from CategoryModel rather than from arguments.
 */
package controllers;

import entities.Category;
import entities.FilterPart;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import other.Constants.FilterPartType;
import support.TestSupport;

import static org.junit.Assert.assertEquals;

public class CategoryControllerTest {
    private TestSupport app;

    @Before
    public void setUp() throws Exception {
        app = new TestSupport();
        app.registerAndLogin("jan@example.com", "secret1");
    }

    /**
     * Creates a category from the name put in the model, as the page form does.
     */
    private void create(String name) {
        app.categoryModel.setCategoryName(name);
        app.categoryController.createCategory();
    }

    /**
     * Adds a filter part to the category at that index of the model's list.
     */
    private void add(int index, String segment, FilterPartType type) {
        app.categoryModel.setFilterPartSegment(segment);
        app.categoryModel.setFilterPartType(type);
        app.categoryController.addItemIntoCategory(index);
    }

    /** The categories as the next login reads them from the database. */
    private List<Category> stored() {
        // Reloads into the model, so in-memory state left by earlier actions is replaced by what
        // the database holds.
        app.categoryController.loadUserCategories();
        return app.categoryModel.getUserCategories();
    }

    @Test
    public void createAndRemoveCategories() {
        create("Work");
        create("Fun");
        assertEquals("New category has been created", app.lastMessage());
        // A second category with an existing name is refused, which keeps the stored count at two.
        create("Work");
        assertEquals("Already added", app.lastMessage());
        assertEquals(2, stored().size());

        // Removes by list index: the first created category goes, leaving the later one at index
        // 0.
        app.categoryController.removeCategory(0);
        assertEquals("Category has been removed", app.lastMessage());
        assertEquals("Fun", stored().get(0).getName());
        assertEquals(1, stored().size());
    }

    @Test
    public void addAndRemoveFilterParts() {
        create("Work");
        add(0, "github", FilterPartType.WILDCARD);
        add(0, "github.com", FilterPartType.STRICT);
        add(0, "^git", FilterPartType.REGEX);
        assertEquals("Filter part has been added", app.lastMessage());
        add(0, "github", FilterPartType.WILDCARD);
        assertEquals("Already added", app.lastMessage());
        // a part the store refuses is not shown
        add(0, "x".repeat(3000), FilterPartType.REGEX);
        assertEquals("Filter part has not been added", app.lastMessage());
        assertEquals(3, app.categoryModel.getUserCategories().get(0).getFilterParts().size());

        List<FilterPart> parts = stored().get(0).getFilterParts();
        assertEquals(3, parts.size());
        // Parts load ordered by their ID, so index 1 is the second one added, the STRICT one.
        assertEquals(FilterPartType.STRICT, parts.get(1).getType());

        app.categoryController.removeItemFromCategory(parts.get(1), 0);
        assertEquals("Filter part has been removed", app.lastMessage());
        parts = stored().get(0).getFilterParts();
        assertEquals(2, parts.size());
        // After the middle part is removed, the third one moves up to index 1.
        assertEquals("^git", parts.get(1).getSegment());
    }

    @Test
    public void filterPartsOfAnotherUsersCategoryStayUntouched() throws Exception {
        create("Work");
        add(0, "github", FilterPartType.WILDCARD);
        Category work = stored().get(0);
        // Keeps the first user's ID so the session can be switched back to it after the second
        // user acts.
        Object jan = app.session.get("userID");

        app.registerAndLogin("eva@example.com", "secret1");
        // Calls the model directly with the first user's category and part IDs, bypassing the
        // controller's own list, so only the queries' user checks stand in the way.
        app.categoryModel.writeFilterPart(work.getId(), new FilterPart(-1, "youtube", FilterPartType.WILDCARD));
        app.categoryModel.removeFilterPart(work.getFilterParts().get(0).getId());

        // Restores the first user in the session so the reload reads that user's categories.
        app.session.put("userID", jan);
        List<FilterPart> parts = stored().get(0).getFilterParts();
        assertEquals(1, parts.size());
        assertEquals("github", parts.get(0).getSegment());
    }
}
