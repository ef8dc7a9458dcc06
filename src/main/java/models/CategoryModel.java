/*
 * Session-scoped JSF bean, so one instance lives per user session. It holds category form input
 * and passes each category or filter-part change straight to the static methods of
 * DatabaseQueriesCategories, returning their String results unchanged.
 */
package models;

import database.DatabaseQueriesCategories;

import entities.Category;
import entities.FilterPart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

import other.Constants;

@ManagedBean
@SessionScoped
public class CategoryModel implements Serializable {
    /**
     * Starts as an empty list rather than null. loadUserCategories returns a fresh list without
     * storing it here, so callers must call setUserCategories to refresh it.
     */
    private List<Category> userCategories = new ArrayList<>();
    private String filterPartSegment;
    private Constants.FilterPartType filterPartType;
    private String categoryName;

    public List<Category> getUserCategories() {
        return userCategories;
    }

    public void setUserCategories(List<Category> userCategories) {
        this.userCategories = userCategories;
    }

    public String getFilterPartSegment() {
        return filterPartSegment;
    }

    public void setFilterPartSegment(String filterPartSegment) {
        this.filterPartSegment = filterPartSegment;
    }

    public Constants.FilterPartType getFilterPartType() {
        return filterPartType;
    }

    public void setFilterPartType(Constants.FilterPartType filterPartType) {
        this.filterPartType = filterPartType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<Category> loadUserCategories() {
        return DatabaseQueriesCategories.loadUserCategories();
    }

    public String createUserCategory(String catName) {
        // Builds the Category with -1 as its first argument and the given name; the name is not
        // taken from the categoryName field.
        return DatabaseQueriesCategories.writeUserCategory(new Category(-1, catName));
    }

    public String removeUserCategory(int catID) {
        return DatabaseQueriesCategories.removeUserCategory(catID);
    }

    /**
     * Passes the category id and a caller-built FilterPart; the filterPartSegment and
     * filterPartType fields are not read here.
     */
    public String writeFilterPart(int categoryID, FilterPart filterPart) {
        return DatabaseQueriesCategories.writeFilterPart(categoryID, filterPart);
    }

    public String removeFilterPart(int filterPartID) {
        return DatabaseQueriesCategories.removeFilterPart(filterPartID);
    }
}
