/*
 * Groups the enums, date patterns and fixed strings that the servlets and helpers share, most of
 * them status replies or selection keys compared by exact text. The instance getters return the
 * static flags, so code that only holds an instance, such as the application-scoped bean in
 * ConstantsSupport, can still read them.
 */
package other;

import java.io.Serializable;

public class Constants implements Serializable {

    /**
     * The order of these constants matters, because getFilterPartModifiedName looks them up by
     * position in values(). Utilities.getSelectedDomainsQuery turns WILDCARD and STRICT into a
     * LIKE test and REGEX into a REGEXP test.
     */
    public enum FilterPartType {
        WILDCARD,
        STRICT,
        REGEX,
    }

    public enum TimeInterval {
        HOUR,
        DAY,
        MONTH,
        YEAR,
    }

    public enum AggregatingInterval {
        DAY,
        WEEK,
        MONTH,
        YEAR,
    }

    public enum Day {
        MONDAY,
        TUESDAY,
        WEDNESDAY,
        THURSDAY,
        FRIDAY,
        SATURDAY,
        SUNDAY,
    }

    public enum Month {
        JANUARY,
        FEBRUARY,
        MARCH,
        APRIL,
        MAY,
        JUNE,
        JULY,
        AUGUST,
        SEPTEMBER,
        OCTOBER,
        NOVEMBER,
        DECEMBER,
    }

    /**
     * Utilities.getDataFromJson gives this pattern to Gson, so dates in incoming JSON must use
     * this exact form, such as 13:05:09:250 31-12-2020.
     */
    public static final String DATE_TIME_FORMAT = "HH:mm:ss:SSS dd-MM-yyyy";
    public static final String DB_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_FORMAT = "HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String MONTH_DATE_FORMAT = "yyyy-MM";

    /**
     * ERROR_FLAG and INVALID_FLAG are the exact replies the servlets write on failure, so clients
     * must match them character for character.
     */
    public static final String ERROR_FLAG = "error";
    public static final String INVALID_FLAG = "invalid";
    public static final String UNIQUE_CONSTRAINT_ERROR_FLAG = "unique constraint error";
    /**
     * The Json servlet compares the database writer's result to OK_FLAG and sends JSON_OK_FLAG to
     * the client in its place.
     */
    public static final String OK_FLAG = "ok";
    public static final String JSON_OK_FLAG = "json ok";
    public static final String USER_OK_FLAG = "user ok";

    public static final String VISITS_X_FLAG = "visitsX";
    public static final String VISITS_SUMMARIZED_FLAG = "visitsSummarized";

    public static final String USER_CATEGORIES_FLAG = "user_categories_flag";
    public static final String ALL_FLAG = "all";
    public static final String TOP_FLAG = "top";
    public static final String CUSTOM_FLAG = "custom";
    public static final String SUMMARY_FLAG = "summary";

    public static final String USER_ID_FLAG = "userID";
    public static final String TOKEN_FLAG = "token";

    public static final String ERROR_SEGMENT = "Error: ";
    public static final String COLORS_FOR_CHART = "33AACC,FFCC33,FF5555,AAAAAA,44DD11";
    public static final String COLOR_FOR_CHART = "44CCBB";
    public static final int MAX_SPLITTED_CATEGORIES = 5;

    public String getAllFlag() {
        return Constants.ALL_FLAG;
    }

    public String getTopFlag() {
        return Constants.TOP_FLAG;
    }

    public String getCustomFlag() {
        return Constants.CUSTOM_FLAG;
    }

    public String getSummaryFlag() {
        return Constants.SUMMARY_FLAG;
    }

    public String getUserCategoriesFlag() {
        return Constants.USER_CATEGORIES_FLAG;
    }

    /**
     * The index must lie from 0 to 2, or values() throws ArrayIndexOutOfBoundsException. For
     * example, 2 selects REGEX and gives "Regex".
     */
    public String getFilterPartModifiedName(int index) {
        return Utilities.getFirstCharBigOthersSmall(FilterPartType.values()[index].name());
    }
}
