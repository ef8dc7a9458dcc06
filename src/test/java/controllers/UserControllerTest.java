/*
 * Tests UserController's registration, login, logout, token and deletion flows, plus the User and
 * Json servlets that answer the browser extension, all against the test database. Redirect targets
 * and messages come from what TestSupport's mocked FacesContext recorded, and servlet answers come
 * from TestSupport.post. Several tests check an effect both through the controller and through a
 * servlet call, so a change stays visible across both entry points.
 */
package controllers;

import database.DatabaseConection;
import database.DatabaseQueriesUser;

import java.lang.reflect.Field;
import java.sql.Connection;

import java.util.Date;

import org.apache.tomcat.jdbc.pool.DataSource;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import servlets.Json;
import servlets.User;
import support.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.post;
import static support.TestSupport.visit;
import static support.TestSupport.visits;

public class UserControllerTest {
    /**
     * The absolute prefix the controllers build from the mocked request's scheme, host, port and
     * servlet path, with the content folder appended.
     */
    private static final String CONTENT = "http://localhost:8080/faces/content/";
    private TestSupport app;

    /**
     * Fails any test that runs over 20 seconds, so a connection attempt or pool wait that hangs
     * ends as a failure.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(20);

    @Before
    public void setUp() throws Exception {
        app = new TestSupport();
    }

    /**
     * Sets the four registration fields. The names are fixed because only email and password vary
     * between cases.
     */
    private void fill(String email, String password) {
        app.userModel.setEmail(email);
        app.userModel.setPassword(password);
        app.userModel.setForeName("Eva");
        app.userModel.setLastName("Novak");
    }

    @Test
    public void registerStoresTheUser() throws Exception {
        fill("eva@example.com", "secret1");
        app.userController.registerUser();
        assertEquals(CONTENT + "registration/registration_success.xhtml", app.lastRedirect());
        // Any answer other than "invalid" shows the servlet accepts the stored password.
        assertNotEquals("invalid", post(new User(), "{\"email\":\"eva@example.com\",\"password\":\"secret1\"}"));
    }

    @Test
    public void registerRefusesBadInput() throws Exception {
        // Both bad addresses lack an at sign and are refused before any redirect.
        fill("eva.example.com", "secret1");
        app.userController.registerUser();
        assertEquals("Invalid email adress", app.lastMessage());
        fill("eva.novak.marketing.department", "secret1");
        app.userController.registerUser();
        assertEquals("Invalid email adress", app.lastMessage());
        fill("eva@example.com", "12345");
        app.userController.registerUser();
        assertEquals("Password have not 6 or more characters", app.lastMessage());
        // Refused input stays on the page with a message, so no redirect is recorded.
        assertTrue(app.redirects.isEmpty());

        // Registers the address first, so registering it again must end on the error page.
        app.registerAndLogin("eva@example.com", "secret1");
        fill("eva@example.com", "secret2");
        app.userController.registerUser();
        assertEquals(CONTENT + "registration/registration_error.xhtml", app.lastRedirect());
    }

    @Test
    public void registrationWhileTheDatabaseIsDownEndsOnTheErrorPage() throws Exception {
        // DatabaseConection keeps its pool in a private static field, read and written here
        // through reflection with a null target.
        Field field = DatabaseConection.class.getDeclaredField("dataSource");
        field.setAccessible(true);
        Object pool = field.get(null);
        DataSource down = new DataSource();
        // Nothing listens on port 1, so every connection attempt of this pool fails.
        down.setUrl("jdbc:mariadb://localhost:1/backend_test"); // nothing listens on port 1
        field.set(null, down);
        try {
            fill("eva@example.com", "secret1");
            app.userController.registerUser();
            assertEquals(CONTENT + "registration/registration_error.xhtml", app.lastRedirect());
        } finally {
            // Puts the real pool back and closes the temporary one even when the assertion fails,
            // so later tests still reach the database.
            field.set(null, pool);
            down.close();
        }
    }

    @Test
    public void registrationTellsATakenTokenFromATakenEmail() {
        assertEquals("ok", DatabaseQueriesUser.registerUser("eva@example.com", "hash", "Eva", "Novak", "token1"));
        // Reusing a token under a new address yields the unique-constraint answer, while reusing
        // an address under a new token yields the plain error. The two answers let callers tell
        // the cases apart.
        assertEquals("unique constraint error", DatabaseQueriesUser.registerUser("ema@example.com", "hash", "Ema", "Novak", "token1"));
        assertEquals("error", DatabaseQueriesUser.registerUser("eva@example.com", "hash", "Eva", "Novak", "token2"));
    }

    @Test
    public void loginLoadsTheUserAndLandsOnTheSummary() throws Exception {
        app.registerAndLogin("eva@example.com", "secret1");
        assertEquals(CONTENT + "visits/visits_summary.xhtml", app.lastRedirect());
        assertTrue(app.userController.isUserLoggedIn());
        assertEquals(app.userModel.getUserID(), app.session.get("userID"));
        // The forename comes from registerAndLogin, which registers every user under the same
        // fixed names.
        assertEquals("Jan", app.userModel.getForeName());
        // The token held in the model after login is the one the servlet accepts for that address.
        assertEquals("user ok", post(new User(), "{\"email\":\"eva@example.com\",\"token\":\"" + app.userModel.getToken() + "\"}"));
    }

    @Test
    public void loginWithAWrongPasswordFails() throws Exception {
        app.registerAndLogin("eva@example.com", "secret1");
        app.userController.logout(false);
        fill("eva@example.com", "secret2");
        // login reads the model's email and password, here the wrong password for a registered
        // address.
        app.userController.login();
        assertEquals(CONTENT + "login/login_error.xhtml", app.lastRedirect());
        assertFalse(app.userController.isUserLoggedIn());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        app.registerAndLogin("eva@example.com", "secret1");
        app.userController.logout(false);
        assertEquals(CONTENT + "login/login_out.xhtml", app.lastRedirect());
        assertFalse(app.userController.isUserLoggedIn());
        // Logout also clears the model's fields.
        assertNull(app.userModel.getEmail());
    }

    @Test
    public void countAndDeleteOfVisits() throws Exception {
        app.registerAndLogin("eva@example.com", "secret1");
        // Stores two visits through the Json servlet, as the extension sends them.
        post(new Json(), visits(visit("eva@example.com", "a.cz", new Date(), 1), visit("eva@example.com", "b.cz", new Date(), 2)));
        app.userController.loadCountOfUserVisits();
        assertEquals(2, app.userModel.getCountOfVisits());

        app.userController.deleteUserVisits();
        assertEquals("User visits has been deleted", app.lastMessage());
        app.userController.loadCountOfUserVisits();
        assertEquals(0, app.userModel.getCountOfVisits());

        // a visit stored meanwhile through another connection, as by another request, is counted
        try (Connection other = DatabaseConection.getConnection()) {
            // Runs enough count reads that, per the comment, every pooled connection has already
            // served a read before the other connection inserts.
            for (int i = 0; i < 20; i++) { // each pooled connection has served a read
                app.userController.loadCountOfUserVisits();
            }
            // Inserts straight into the visits table with the session user's ID and commits,
            // outside any controller.
            other.createStatement().executeUpdate("INSERT INTO visits VALUES (null, " + app.userModel.getUserID() + ", 'c.cz', NOW(), NOW(), 1)");
            other.commit();
            app.userController.loadCountOfUserVisits();
            // The count must see the row committed by the other connection after those earlier
            // reads.
            assertEquals(1, app.userModel.getCountOfVisits());
        }
    }

    @Test
    public void resetTokenReplacesTheExtensionsToken() throws Exception {
        app.registerAndLogin("eva@example.com", "secret1");
        String old = app.userModel.getToken();
        app.userController.resetUserToken();
        assertEquals("User login token has been reseted", app.lastMessage());
        // The new token also replaces the one in the session.
        assertEquals(app.userModel.getToken(), app.session.get("token"));
        assertEquals("user ok", post(new User(), "{\"email\":\"eva@example.com\",\"token\":\"" + app.userModel.getToken() + "\"}"));
        // The previous token stops working for the extension.
        assertEquals("invalid", post(new User(), "{\"email\":\"eva@example.com\",\"token\":\"" + old + "\"}"));
    }

    @Test
    public void deleteUserNeedsTheRightPassword() throws Exception {
        app.registerAndLogin("eva@example.com", "secret1");
        app.userModel.setPassword("secret2");
        app.userController.deleteUser();
        assertEquals(CONTENT + "user/user_delete_error.xhtml", app.lastRedirect());

        // Gives the user a stored visit, so the deletion below covers an account with data.
        post(new Json(), visits(visit("eva@example.com", "a.cz", new Date(), 1)));
        app.userModel.setPassword("secret1");
        app.userController.deleteUser();
        assertEquals(CONTENT + "user/user_delete_success.xhtml", app.lastRedirect());
        assertFalse(app.userController.isUserLoggedIn());
        assertEquals("invalid", post(new User(), "{\"email\":\"eva@example.com\",\"password\":\"secret1\"}"));
        // With the account gone, the Json servlet refuses the address's visits, just as it does
        // for an unknown one.
        assertEquals("error", post(new Json(), visits(visit("eva@example.com", "a.cz", new Date(), 1))));
    }

    @Test
    public void navigationRedirectsUnderTheContentPath() {
        // The controller is created directly, and its redirect goes through the FacesContext that
        // TestSupport installed in setUp.
        new NavigationController().moveToAbout();
        assertEquals(CONTENT + "about/about.xhtml", app.lastRedirect());
    }
}
