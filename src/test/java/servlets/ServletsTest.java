/*
 * Calls the Json and User servlets' doPost through TestSupport.post, as the extension does, with
 * one user registered and logged in. Json stores visits only for a registered address. User
 * answers the token for a correct password, confirms a token with "user ok", and answers "invalid"
 * otherwise.
 */
package servlets;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;

import database.DatabaseConection;

import org.junit.Before;
import org.junit.Test;

import support.TestSupport;

import static org.junit.Assert.assertEquals;
import static support.TestSupport.post;
import static support.TestSupport.visit;
import static support.TestSupport.visits;

public class ServletsTest {
    private TestSupport app;

    @Before
    public void setUp() throws Exception {
        app = new TestSupport();
        app.registerAndLogin("jan@example.com", "secret1");
    }

    @Test
    public void jsonStoresTheVisitsOfARegisteredEmail() throws Exception {
        assertEquals("json ok", post(new Json(), visits(
                visit("jan@example.com", "https://github.com", new Date(), 10),
                visit("jan@example.com", "https://www.seznam.cz", new Date(), 2))));
        try (Connection connection = DatabaseConection.getConnection()) {
            // Orders by stored length, so the 2-minute visit comes first.
            ResultSet rs = connection.createStatement().executeQuery("SELECT domain, time FROM visits ORDER BY time");
            rs.next();
            assertEquals("https://www.seznam.cz", rs.getString("domain"));
            // Lengths are stored in milliseconds: 2 × 60000 = 120000.
            assertEquals(120000, rs.getInt("time"));
            rs.next();
            assertEquals("https://github.com", rs.getString("domain"));
        }
    }

    @Test
    public void jsonRefusesAnUnknownEmail() throws Exception {
        assertEquals("error", post(new Json(), visits(visit("nobody@example.com", "https://github.com", new Date(), 1))));
    }

    @Test
    public void userAnswersTheTokenForTheRightPasswordOnly() throws Exception {
        // The right password returns the same token the model got at login.
        assertEquals(app.userModel.getToken(), post(new User(), "{\"email\":\"jan@example.com\",\"password\":\"secret1\"}"));
        assertEquals("invalid", post(new User(), "{\"email\":\"jan@example.com\",\"password\":\"secret2\"}"));
        // An unknown address gets the same answer as a wrong password.
        assertEquals("invalid", post(new User(), "{\"email\":\"nobody@example.com\",\"password\":\"secret1\"}"));
    }

    @Test
    public void userChecksTheTokenOfTheEmail() throws Exception {
        assertEquals("user ok", post(new User(), "{\"email\":\"jan@example.com\",\"token\":\"" + app.userModel.getToken() + "\"}"));
        // Any other token for the address is refused.
        assertEquals("invalid", post(new User(), "{\"email\":\"jan@example.com\",\"token\":\"other\"}"));
    }
}
