/*
 * Reads, checks and changes rows of the users table for login, registration, token handling and
 * account deletion. findUser loads one row by email, and passwordMatches checks a plain password
 * against the stored BCrypt hash. Callers then tell apart a failed query (null row), an unknown
 * email (empty row) and a wrong password. Writes go through DatabaseConection.update and return
 * its status string.
 */
package database;

import com.google.gson.JsonParseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.mindrot.jbcrypt.BCrypt;

import other.Constants;
import other.SessionUtils;
import other.Utilities;

public class DatabaseQueriesUser {

    /**
     * @return the user's row (keys id, email, password, forename, lastname, token), empty when no user
     * has that email, null when the database fails
     */
    private static HashMap<String, Object> findUser(String email) {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            connection = DatabaseConection.getConnection();
            ps = connection.prepareStatement("SELECT * FROM users WHERE email=?");
            ps.setString(1, email);
            rs = ps.executeQuery();
            HashMap<String, Object> user = new HashMap<>();
            // Only the first matching row is read, and with no match the map stays empty. The
            // finally block closes the resources even after this return.
            if (rs.next()) {
                for (String column : new String[]{"email", "password", "forename", "lastname", "token"}) {
                    user.put(column, rs.getString(column));
                }
                user.put("id", rs.getInt("id"));
            }
            return user;
        } catch (SQLException e) {
            System.out.println(Constants.ERROR_SEGMENT + e.getMessage());
        } finally {
            DatabaseConection.close(connection, ps, rs);
        }
        // Reached only after an SQLException, so callers can tell a failed query from an unknown
        // email.
        return null;
    }

    private static boolean passwordMatches(Map<String, Object> user, String password) {
        // False for a null or empty row or a null password, so BCrypt.checkpw only runs when there
        // is a stored hash and a password to compare.
        return null != user && !user.isEmpty() && null != password
                && BCrypt.checkpw(password, (String) user.get("password"));
    }

    public static int getUserId(String email) {
        HashMap<String, Object> user = findUser(email);
        // -1 stands for both an unknown email and a failed query.
        return null == user || user.isEmpty() ? -1 : (Integer) user.get("id");
    }

    /**
     * The password must already be hashed, since passwordMatches later checks it with BCrypt.
     */
    public static String registerUser(String email, String passwordHash, String foreName, String lastName, String token) {
        return DatabaseConection.update("INSERT INTO users (email, password, forename, lastname, token) VALUES (?,?,?,?,?)",
                email, passwordHash, foreName, lastName, token);
    }

    public static HashMap<String, Object> login(String email, String password) {
        HashMap<String, Object> user = findUser(email);
        if (!passwordMatches(user, password)) {
            return null;
        }
        // The hash is removed so the returned row never carries it. The null above covers failure,
        // unknown email and wrong password alike.
        user.remove("password");
        return user;
    }

    public static String resetUserToken() {
        String token = Utilities.generateToken();
        String result = DatabaseConection.update("UPDATE users SET token=? WHERE id=?", token, SessionUtils.getAttribute(Constants.USER_ID_FLAG));
        // The new token and the update's status string share one return value; with no session the
        // id passed is null.
        return Constants.OK_FLAG.equals(result) ? token : result;
    }

    public static String deleteUser(String email, String password) {
        HashMap<String, Object> user = findUser(email);
        if (null == user) {
            return Constants.ERROR_FLAG;
        }
        // An unknown email gives an empty row, which fails here and yields INVALID_FLAG rather
        // than ERROR_FLAG.
        if (!passwordMatches(user, password)) {
            return Constants.INVALID_FLAG;
        }
        return DatabaseConection.update("DELETE FROM users WHERE id=?", user.get("id"));
    }

    public static String getUserTokenOrValidation(String json) {
        HashMap<String, String> data;
        try {
            data = (HashMap<String, String>) Utilities.getDataFromJson(json, HashMap.class);
        } catch (JsonParseException ex) {
            return Constants.INVALID_FLAG;
        }
        if (null == data) {
            return Constants.INVALID_FLAG;
        }
        HashMap<String, Object> user = findUser(data.get("email"));
        if (null == user) {
            return Constants.ERROR_FLAG;
        }
        // A password takes priority over a token. When a password is given and matches, the stored
        // token is returned; otherwise a token equal to the row's token yields USER_OK_FLAG.
        if (null != data.get("password")) {
            return passwordMatches(user, data.get("password")) ? (String) user.get("token") : Constants.INVALID_FLAG;
        }
        if (null != data.get("token") && data.get("token").equals(user.get("token"))) {
            return Constants.USER_OK_FLAG;
        }
        return Constants.INVALID_FLAG;
    }
}
