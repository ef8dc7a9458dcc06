/*
 * Loads and changes the logged-in user's categories and their filter parts in the database, taking
 * the user ID from the session for every statement. The loader turns joined rows into Category
 * objects with their parts attached. The four writers pass their SQL and values to
 * DatabaseConection.update and return its result string. Each writer's WHERE clause also matches
 * the session user, so the ID of another user's row changes nothing.
 */
package database;

import entities.Category;
import entities.FilterPart;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import other.Constants;
import other.SessionUtils;

public class DatabaseQueriesCategories {

    public static List<Category> loadUserCategories() {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            connection = DatabaseConection.getConnection();
            // The LEFT JOIN yields one row per filter part, or one row with null part columns for
            // a category that has none. Ordering by category ID keeps each category's rows
            // adjacent, which the grouping loop below relies on.
            String query = "SELECT categories.id, categories.name, filter_parts.id AS part_id, filter_parts.segment, filter_parts.type"
                    + " FROM categories LEFT JOIN filter_parts ON filter_parts.category_id = categories.id"
                    + " WHERE categories.user_id=? ORDER BY categories.id, filter_parts.id";
            ps = connection.prepareStatement(query);
            // The session attribute is cast to Integer and unboxed, so the session must hold the
            // user ID as an Integer.
            ps.setInt(1, (Integer) SessionUtils.getAttribute(Constants.USER_ID_FLAG));
            rs = ps.executeQuery();

            List<Category> categories = new ArrayList<>();
            Category category = null;
            while (rs.next()) {
                // A new Category starts whenever the ID differs from the previous row's. Rows (5,
                // part 8), (5, part 9), (6, no part) give two categories, the first with two
                // parts.
                if (null == category || category.getId() != rs.getInt("id")) {
                    category = new Category(rs.getInt("id"), rs.getString("name"));
                    categories.add(category);
                }
                // A null type marks the row of a category without parts, which adds the category
                // but no part.
                if (null != rs.getString("type")) {
                    category.getFilterParts().add(new FilterPart(rs.getInt("part_id"), rs.getString("segment"),
                            Constants.FilterPartType.valueOf(rs.getString("type"))));
                }
            }
            return categories;
        } catch (SQLException e) {
            System.out.println(Constants.ERROR_SEGMENT + e.getMessage());
        } finally {
            DatabaseConection.close(connection, ps, rs);
        }
        // Reached only after an SQLException, so callers get null rather than an empty list.
        return null;
    }

    public static String writeUserCategory(Category category) {
        return DatabaseConection.update("INSERT INTO categories (user_id, name) VALUES (?,?)",
                SessionUtils.getAttribute(Constants.USER_ID_FLAG), category.getName());
    }

    public static String removeUserCategory(int categoryID) {
        return DatabaseConection.update("DELETE FROM categories WHERE id=? AND user_id=?",
                categoryID, SessionUtils.getAttribute(Constants.USER_ID_FLAG));
    }

    public static String writeFilterPart(int categoryID, FilterPart filterPart) {
        // INSERT ... SELECT takes the ID only from a category row of the session user. For another
        // user's category the SELECT is empty and no part is inserted.
        return DatabaseConection.update("INSERT INTO filter_parts (category_id, segment, type)"
                + " SELECT id, ?, ? FROM categories WHERE id=? AND user_id=?",
                filterPart.getSegment(), filterPart.getType().name(), categoryID, SessionUtils.getAttribute(Constants.USER_ID_FLAG));
    }

    public static String removeFilterPart(int filterPartID) {
        // The join limits the delete to parts whose category belongs to the session user.
        return DatabaseConection.update("DELETE filter_parts FROM filter_parts JOIN categories ON categories.id = filter_parts.category_id"
                + " WHERE filter_parts.id=? AND categories.user_id=?", filterPartID, SessionUtils.getAttribute(Constants.USER_ID_FLAG));
    }
}
