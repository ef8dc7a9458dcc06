/*
 * Static helpers for the servlets and JSF code: building URLs from the current request, queueing
 * faces messages, formatting durations, reading JSON with Gson, joining a date with a time,
 * building SQL filter fragments, shifting dates, setting CORS headers and small string edits.
 * getContentURL and the message helpers need a current FacesContext, so they work only while JSF
 * is handling a request.
 */
package other;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import entities.FilterPart;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Utilities {

    public static String getContentURL() throws IOException, ClassNotFoundException {
        HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().
                getExternalContext().getRequest();
        StringBuilder url = new StringBuilder();
        url.append(request.getScheme()).append("://").append(request.getServerName());
        if (("http".equals(request.getScheme()) && 80 != request.getServerPort())
                || ("https".equals(request.getScheme()) && 443 != request.getServerPort()) ) {
            url.append(':').append(request.getServerPort());
        }
        url.append(request.getContextPath()).append(request.getServletPath()).append("/content/");
        return url.toString();
    }

    /**
     * A null client id makes the message global rather than tied to one component.
     */
    public static void addMessage(FacesMessage.Severity severity, String title, String message) {
        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(severity, title, message));
    }

    public static void addSuccessMessage(String message) {
        addMessage(FacesMessage.SEVERITY_INFO, "Success", message);
    }

    public static void addErrorMessage(String message) {
        addMessage(FacesMessage.SEVERITY_ERROR, "Error", message);
    }

    /**
     * Returns a random type-4 UUID in its 36-character text form.
     */
    public static String generateToken() {
        return UUID.randomUUID().toString();
    }

    /**
     * The input is in milliseconds, and any leftover milliseconds round the seconds up. For
     * 3661500: millis is 500, so 3661 becomes 3662, giving 2 s, 1 m, 1 h and 0 days, which returns
     * "1h 1m 2s " with a trailing space. Parts that are zero are skipped, and an input of 0
     * returns "0".
     */
    public static String getHumanTimeDifference(int time) {
        String humanTimeDifference = "";
        int millis = time % 1000;
        time = time / 1000;
        if (0 != millis) {
            time++;
        }
        int seconds = time % 60;
        time = time / 60;
        int minutes = time % 60;
        time = time / 60;
        int hours = time % 24;
        int days = time / 24;
        if (0 != days) {
            humanTimeDifference += days + "d ";
        }
        if (0 != hours) {
            humanTimeDifference += hours + "h ";
        }
        if (0 != minutes) {
            humanTimeDifference += minutes + "m ";
        }
        if (0 != seconds) {
            humanTimeDifference += seconds + "s ";
        }
        if ("".equals(humanTimeDifference)) {
            humanTimeDifference = "0";
        }
        return humanTimeDifference;
    }

    /**
     * Builds a new Gson on each call with dates in DATE_TIME_FORMAT. The caller must cast the
     * returned Object to jsonClass.
     */
    public static Object getDataFromJson(String json, Class jsonClass) {
        Gson gson = new GsonBuilder()
                .setDateFormat(Constants.DATE_TIME_FORMAT)
                .create();
        return gson.fromJson(json, jsonClass);
    }

    /**
     * Takes the calendar date from one argument and the hour, minute and second from the other,
     * while the milliseconds come from the date argument. If the action is neither "to_time_from"
     * nor "to_time_to", both calendars keep the current time, so the current time is returned.
     */
    public static Date getChangedDateTime(String action, Date selectedDateFrom, Date selectedTimeFrom, Date selectedDateTo, Date selectedTimeTo) {
        Calendar cal = Calendar.getInstance();
        Calendar calendar = GregorianCalendar.getInstance();
        if ("to_time_from".equals(action)) {
            cal.setTime(selectedDateFrom);
            calendar.setTime(selectedTimeFrom);
        } else if ("to_time_to".equals(action)) {
            cal.setTime(selectedDateTo);
            calendar.setTime(selectedTimeTo);
        }
        cal.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        cal.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
        return cal.getTime();
    }

    /**
     * Adds one fragment per part, each starting with " or", so the caller must prepend a leading
     * condition and bind one parameter per placeholder in list order. For example, [WILDCARD,
     * REGEX] gives " or domain like ? or domain regexp ?". An empty list gives "".
     */
    public static String getSelectedDomainsQuery(List<FilterPart> filterParts) {
        String like = "";
        for (FilterPart filterPart : filterParts) {
            if (Constants.FilterPartType.WILDCARD == filterPart.getType()
                    || Constants.FilterPartType.STRICT == filterPart.getType()) {
                like += " or domain like ?";
            } else if (Constants.FilterPartType.REGEX == filterPart.getType()) {
                like += " or domain regexp ?";
            }
        }
        return like;
    }

    /**
     * A null date starts from the current time. Adding lets the change carry into higher fields
     * (adding -1 to DAY_OF_MONTH on the 1st moves to the previous month), while setting replaces
     * only that field.
     */
    public static Date modifyDate(Date date, int amount, int calendarField, boolean isAddAction) {
        Calendar cal = Calendar.getInstance();
        if (null != date) {
            cal.setTime(date);
        }
        if (isAddAction) {
            cal.add(calendarField, amount);
        } else {
            cal.set(calendarField, amount);
        }
        return cal.getTime();
    }

    /**
     * Allows any origin and lists only the method of the current request as allowed.
     */
    public static void setAccessControlHeaders(HttpServletResponse response, String method) {
        response.setHeader("Access-Control-Allow-Origin", "*");
        response.setHeader("Access-Control-Allow-Methods", method);
    }

    /**
     * The text must hold at least one character, since substring(0, 1) throws on an empty string.
     * For example, "WILDCARD" becomes "Wildcard".
     */
    public static String getFirstCharBigOthersSmall(String text) {
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    public static String getAllCharsAsSmall(String text) {
        return text.toLowerCase();
    }

    public static String removeHttpProtocols(String url) {
        url = url.replaceFirst("http://", "");
        url = url.replaceFirst("https://", "");
        return url;
    }

    /**
     * Text no longer than length comes back unchanged. Longer text is cut and gets an ellipsis, so
     * ("abcdef", 3) gives "abc...", which is length plus 3 characters.
     */
    public static String cropString(String text, int length) {
        if (length < text.length()) {
            return text.substring(0, length) + "...";
        } else {
            return text;
        }
    }

}
