/*
 * Stands in for the servlet container and JSF in unit tests: a JNDI factory answering web.xml's
 * env-entries, a mocked FacesContext whose session, redirects and messages land in plain fields,
 * and the wiring between models and controllers. The constructor must run before any code touches
 * the database or FacesContext, since it registers the JNDI factory, empties the users table and
 * installs the mock as the current FacesContext. The static post, visit and visits helpers build
 * and send extension requests without a TestSupport instance.
 */
package support;

import controllers.CategoryController;
import controllers.ChartController;
import controllers.EnumController;
import controllers.UserController;
import controllers.VisitController;

import database.DatabaseConection;

import java.io.BufferedReader;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import models.CategoryModel;
import models.ChartModel;
import models.EnumModel;
import models.UserModel;
import models.VisitModel;

import org.w3c.dom.Document;

import other.Constants;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Test helper: gives the code what the container gives it (the JNDI entries of web.xml, a FacesContext
 * with an HTTP session, servlet requests) and joins the managed beans as their @ManagedProperty
 * annotations say. Each test starts with an empty database.
 */
public class TestSupport {
    /**
     * Backs the mocked HttpSession. Null means no session, both before the first getSession(true)
     * and after invalidateSession.
     */
    public Map<String, Object> session;
    /**
     * Every URL passed to redirect, in call order.
     */
    public final List<String> redirects = new ArrayList<>();
    /**
     * Every FacesMessage added, in call order.
     */
    public final List<FacesMessage> messages = new ArrayList<>();

    public final UserModel userModel = new UserModel();
    public final CategoryModel categoryModel = new CategoryModel();
    public final VisitModel visitModel = new VisitModel();
    public final ChartModel chartModel = new ChartModel();
    public final EnumModel enumModel = new EnumModel();
    public final CategoryController categoryController = new CategoryController();
    public final UserController userController = new UserController();
    public final VisitController visitController = new VisitController();
    public final ChartController chartController = new ChartController();
    public final EnumController enumController = new EnumController();

    /** Reads the env-entries of web.xml, as the container binds them under java:comp/env, with the tests' own database. */
    public static class Jndi implements InitialContextFactory {
        @Override
        public Context getInitialContext(Hashtable<?, ?> environment) throws javax.naming.NamingException {
            // A Mockito mock returns null for any lookup name not stubbed below.
            Context context = mock(Context.class);
            try {
                Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new File("src/main/webapp/WEB-INF/web.xml"));
                // Names and values are paired by their position in the file, so each env-entry
                // needs exactly one of each, in order.
                for (int i = 0; i < webXml.getElementsByTagName("env-entry").getLength(); i++) {
                    // Swaps "/backend" for "/backend_test" in each value, pointing the code at the
                    // test database. Every occurrence in a value is replaced.
                    when(context.lookup("java:comp/env/" + webXml.getElementsByTagName("env-entry-name").item(i).getTextContent()))
                            .thenReturn(webXml.getElementsByTagName("env-entry-value").item(i).getTextContent().replace("/backend", "/backend_test"));
                }
            } catch (Exception ex) {
                // Any failure to read or parse web.xml surfaces as an unchecked exception.
                throw new IllegalStateException(ex);
            }
            return context;
        }
    }

    /**
     * Subclassed only to reach FacesContext's protected static setCurrentInstance. It is never
     * instantiated.
     */
    private abstract static class Faces extends FacesContext {
        static void use(FacesContext context) {
            setCurrentInstance(context);
        }
    }

    public TestSupport() throws Exception {
        // Set before the first connection, so any InitialContext created from now on, on any
        // thread, is built by Jndi.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
        try (Connection connection = DatabaseConection.getConnection()) {
            // Deletes every user and commits before the test runs, so leftover accounts cannot
            // collide with the test's registrations.
            connection.createStatement().executeUpdate("DELETE FROM users");
            connection.commit();
        }

        HttpSession httpSession = mock(HttpSession.class);
        // Both answers read the session field at call time, so a map created by getSession(true)
        // after invalidation is seen through the same mock.
        when(httpSession.getAttribute(anyString())).thenAnswer(a -> session.get(a.<String>getArgument(0)));
        doAnswer(a -> session.put(a.getArgument(0), a.getArgument(1))).when(httpSession).setAttribute(anyString(), any());
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getScheme()).thenReturn("http");
        when(request.getServerName()).thenReturn("localhost");
        when(request.getServerPort()).thenReturn(8080);
        when(request.getContextPath()).thenReturn("");
        when(request.getServletPath()).thenReturn("/faces");
        ExternalContext external = mock(ExternalContext.class);
        when(external.getRequest()).thenReturn(request);
        when(external.getSession(anyBoolean())).thenAnswer(a -> {
            // Creates a map only when none exists and creation is requested. With false and no
            // session it returns null, as the servlet API does.
            if (null == session && a.<Boolean>getArgument(0)) {
                session = new HashMap<>();
            }
            return null == session ? null : httpSession;
        });
        doAnswer(a -> session = null).when(external).invalidateSession();
        // Records the target instead of sending a response, and the call returns normally.
        doAnswer(a -> redirects.add(a.getArgument(0))).when(external).redirect(anyString());
        FacesContext faces = mock(FacesContext.class);
        when(faces.getExternalContext()).thenReturn(external);
        // The message is the second argument of addMessage, and the client ID is ignored.
        doAnswer(a -> messages.add(a.getArgument(1))).when(faces).addMessage(any(), any());
        // Makes FacesContext.getCurrentInstance return the mock on this thread.
        Faces.use(faces);

        // Sets each bean the controllers reach through their setters.
        categoryController.setCategoryModel(categoryModel);
        userController.setUserModel(userModel);
        userController.setCategoryController(categoryController);
        visitController.setVisitModel(visitModel);
        visitController.setCategoryModel(categoryModel);
        visitController.setUserController(userController);
        chartController.setChartModel(chartModel);
        chartController.setVisitModel(visitModel);
        chartController.setVisitController(visitController);
        enumController.setEnumModel(enumModel);
        enumController.setCategoryModel(categoryModel);
    }

    public String lastRedirect() {
        // Throws IndexOutOfBoundsException when nothing has been recorded.
        return redirects.get(redirects.size() - 1);
    }

    public String lastMessage() {
        // Tests compare the detail text of the newest message.
        return messages.get(messages.size() - 1).getDetail();
    }

    /** Registers and logs in through UserController, as the registration and login pages do. */
    public void registerAndLogin(String email, String password) throws Exception {
        userModel.setEmail(email);
        userModel.setPassword(password);
        userModel.setForeName("Jan");
        userModel.setLastName("Novak");
        // Registration and login read the same model fields, so login uses the address and
        // password just registered. The names are the same for every user.
        userController.registerUser();
        userController.login();
    }

    /** Sends a request body to a servlet's doPost and returns what it answers. */
    public static String post(HttpServlet servlet, String body) throws Exception {
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getMethod()).thenReturn("POST");
        when(request.getReader()).thenReturn(new BufferedReader(new StringReader(body)));
        HttpServletResponse response = mock(HttpServletResponse.class);
        StringWriter answer = new StringWriter();
        when(response.getWriter()).thenReturn(new PrintWriter(answer));
        // Looks up doPost on the servlet's own class, so the servlet must declare it, and
        // setAccessible opens the protected method. An exception inside doPost arrives wrapped in
        // InvocationTargetException.
        java.lang.reflect.Method doPost = servlet.getClass().getDeclaredMethod("doPost", HttpServletRequest.class, HttpServletResponse.class);
        doPost.setAccessible(true);
        doPost.invoke(servlet, request, response);
        // A PrintWriter over a StringWriter keeps no buffer of its own, so the answer is complete
        // without a flush.
        return answer.toString();
    }

    /** One visit of the extension's JSON: domain, start, length in minutes. */
    public static String visit(String email, String domain, Date from, int minutes) {
        SimpleDateFormat format = new SimpleDateFormat(Constants.DATE_TIME_FORMAT);
        // The end time is the start plus minutes × 60000 ms, and timeDifference is the same span
        // in milliseconds, so 2 minutes gives "120000". That product is an int, so it holds
        // lengths up to 35791 minutes.
        return String.format("{\"email\":\"%s\",\"domain\":\"%s\",\"dateTimeFrom\":\"%s\",\"dateTimeTo\":\"%s\",\"timeDifference\":\"%d\"}",
                email, domain, format.format(from), format.format(new Date(from.getTime() + minutes * 60000L)), minutes * 60000);
    }

    public static String visits(String... visits) {
        // Joins the visits into the visitedDomains array the Json servlet reads. No arguments give
        // an empty array.
        return "{\"visitedDomains\":[" + String.join(",", visits) + "]}";
    }
}
