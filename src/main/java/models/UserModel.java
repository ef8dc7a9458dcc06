/*
 * Session-scoped JSF bean that keeps the signed-in user's form fields and passes them to
 * DatabaseQueriesUser and DatabaseQueriesVisits. The model's fields must be set first, for example
 * email and password before login or deleteUser.
 */
package models;

import database.DatabaseQueriesUser;
import database.DatabaseQueriesVisits;

import java.io.Serializable;
import java.util.HashMap;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

@ManagedBean
@SessionScoped
public class UserModel implements Serializable {
    private String email;
    private String password;
    private String foreName;
    private String lastName;
    private String token;
    /**
     * Starts at -1, the same value DatabaseQueriesUser.getUserId returns when no user is found.
     */
    private int userID = -1;
    private int countOfVisits;

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }

    public String getForeName() { return foreName; }

    public void setForeName(String foreName) { this.foreName = foreName; }

    public String getLastName() { return lastName; }

    public void setLastName(String lastName) { this.lastName = lastName; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public int getUserID() { return userID; }

    public void setUserID(int userID) { this.userID = userID; }

    public int getCountOfVisits() { return countOfVisits; }

    public void setCountOfVisits(int countOfVisits) { this.countOfVisits = countOfVisits; }

    public String registerUser(String passwordHash, String token) {
        // Uses the name and email fields already set on this model; the password passed in must
        // already be hashed.
        return DatabaseQueriesUser.registerUser(email, passwordHash, foreName, lastName, token);
    }

    public HashMap<String, Object> login() {
        // Returns the user's row without its password, or null on failure, unknown email or wrong
        // password.
        return DatabaseQueriesUser.login(email, password);
    }

    public String resetUserToken() {
        String result = DatabaseQueriesUser.resetUserToken();
        // The result is either the new token or a status string, and the token field is replaced
        // unless the result equals one of these two strings.
        if (!"error".equals(result) && !"unique constraint error".equals(result)) {
            token = result;
        }
        return result;
    }

    public String deleteUser() {
        return DatabaseQueriesUser.deleteUser(email, password);
    }

    public String deleteUserVisits() {
        return DatabaseQueriesVisits.deleteUserVisits();
    }

    public int loadUserNumberOfRecords() {
        return DatabaseQueriesVisits.getCountOfRecords();
    }
}
