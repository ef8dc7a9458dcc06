/*
 * Reads, writes and ends the HTTP session of the current JSF request through FacesContext.
 */
package other;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

public class SessionUtils {

    private static HttpSession getSession(boolean create) {
        return (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(create);
    }

    public static Object getAttribute(String name) {
        // Passing false means reading never creates a session, and with none the result is null.
        HttpSession session = getSession(false);
        return null == session ? null : session.getAttribute(name);
    }

    public static void setAttribute(String name, Object value) {
        // Passing true creates the session if needed, so the write always has a session to land
        // in.
        getSession(true).setAttribute(name, value);
    }

    public static void invalidateSession() {
        FacesContext.getCurrentInstance().getExternalContext().invalidateSession();
    }
}
