/*
 * Reads and writes the visits table for the user held in the session: counting, deleting and
 * batch-inserting rows, and building filtered detail and per-period summary queries. Each static
 * method opens its own connection from DatabaseConection, closes it in a finally block, prints any
 * error and turns it into a sentinel return (-1, "error", "invalid" or null). The two filtered
 * queries build the SQL text and a parameter list side by side, so every appended ? is matched by
 * one parameter in the same position. Results are copied into a CachedRowSet and mapped to
 * VisitedDomain objects.
 */
package database;

import com.sun.rowset.CachedRowSetImpl;

import entities.Category;
import entities.FilterPart;
import entities.VisitedDomain;
import entities.VisitedDomains;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

import other.Constants;
import other.SessionUtils;
import other.Utilities;

/**
 * Has no fields, so calls share nothing but the session's userID attribute and the database.
 */
public class DatabaseQueriesVisits {

    /**
     * Returns the number of visits rows for the session user, 0 when there are none, and -1 when
     * the session user is -1 or a SQLException is caught. COUNT without GROUP BY yields one row,
     * which the if reads.
     */
    public static int getCountOfRecords() {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            CachedRowSet rowset = new CachedRowSetImpl();
            // The cast unboxes the session attribute, so it must be set to an Integer; a userID of
            // -1 returns before any connection is opened.
            int userID = (Integer) SessionUtils.getAttribute("userID");
            if(-1 == userID)
                return -1;
            
            connection = DatabaseConection.getConnection();
            String query = "SELECT COUNT(id) as count FROM visits WHERE user_id=?";
                    
            ps = connection.prepareStatement(query);
            ps.setInt(1, userID);
            rs = ps.executeQuery();
            // populate copies every row of rs into the in-memory rowset, which is read from then
            // on instead of rs.
            rowset.populate(rs);
            int count = 0;

            if (rowset.next()) {
                count = rowset.getInt("count");
            }

            rowset.close();

            return count;

        } catch (SQLException e) {
            System.out.println("Error: " + e.getMessage());
        } finally {
            // Runs on every exit path; a value already returned from the try block is not changed
            // by closing these resources.
            try {
                if (connection != null) {
                    connection.close();
                }
                if (ps != null) {
                    ps.close();
                }
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                System.out.println("Error: " + e.getMessage());
            }

        }
        // Reached only after a caught SQLException, so -1 means failure as well as no user.
        return -1;
    }

    /**
     * Deletes all visits of the session user and returns "ok", or rolls back and returns "error"
     * if the delete or the commit throws. Deleting zero rows still returns "ok".
     */
    public static String deleteUserVisits() {
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = DatabaseConection.getConnection();
            String query = "DELETE FROM visits WHERE user_id=?";

            ps = connection.prepareStatement(query);
            // No -1 check is made here as in getCountOfRecords; a userID of -1 simply matches no
            // rows.
            ps.setInt(1, (Integer) SessionUtils.getAttribute("userID"));
            ps.executeUpdate();
            // The delete becomes permanent only at this commit; if executeUpdate or commit throws,
            // the catch rolls the transaction back.
            connection.commit();
            
        } catch (SQLException ex) {
            try {
                if (connection != null) {
                    connection.rollback();
                }
            } catch (SQLException ex2) {
                System.out.println("Error: " + ex2.getMessage());
            }
            System.out.println("Error: " + ex.getMessage());
            return "error";
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
        return "ok";
    }
    
    /**
     * Parses a JSON batch of visits and inserts them in one transaction under the user found by
     * the first entry's email. Returns "ok" after commit, "invalid" after a rolled-back SQL
     * failure, and "error" when the batch is empty or the email resolves to -1. Example: three
     * entries whose first email maps to user 7 give three rows with user_id 7 and a single commit.
     */
    public static String writeJsonVisitsDataToDatabase(String jsonVisitsData) {
        Connection connection = null;
        PreparedStatement ps = null;

        // getDataFromJson returns a general object, hence the cast; each parsed entry is printed
        // before anything is written.
        VisitedDomains visitsData = (VisitedDomains) Utilities.getDataFromJson(jsonVisitsData, VisitedDomains.class);
        // Debugging
        System.out.println("Json Visits");
        for (VisitedDomain domain : visitsData.getVisitedDomains()) {
            System.out.println(domain.toString());
        }

        List<VisitedDomain> visitsToInsert = visitsData.getVisitedDomains();

        if (!visitsToInsert.isEmpty()) {
            // Only the first entry's email is looked up, so every row in the batch is stored under
            // that one user_id whatever emails later entries carry.
            String email = visitsToInsert.get(0).getEmail();
            int user_id = DatabaseQueriesUser.getUserId(email);

            if (-1 == user_id) {
                return "error";
            }

            try {
                connection = DatabaseConection.getConnection();

                for (VisitedDomain domain : visitsToInsert) {
                    // The null fills the first column; the five placeholders follow it in table
                    // order: user_id, domain, from, to, time.
                    String query = "INSERT INTO visits VALUES (null,?,?,?,?,?)";
                    ps = connection.prepareStatement(query);
                    ps.setInt(1, user_id);
                    ps.setString(2, domain.getDomain());
                    // Each Date becomes a Timestamp; passing Calendar.getInstance() makes the
                    // driver use the JVM's default time zone for it.
                    ps.setTimestamp(3, new Timestamp(domain.getDateTimeFrom().getTime()), Calendar.getInstance());
                    ps.setTimestamp(4, new Timestamp(domain.getDateTimeTo().getTime()), Calendar.getInstance());
                    // The time arrives as text and must parse as a double; a non-numeric value
                    // throws NumberFormatException, which the SQLException catch does not handle.
                    ps.setDouble(5, Double.parseDouble(domain.getTimeDifference()));
                    ps.executeUpdate();
                    // Each statement is closed inside the loop because ps is reassigned on the
                    // next pass; the finally block sees only the last one.
                    ps.close();
                }
                
                // One commit covers all rows, so a failed insert anywhere rolls back the whole
                // batch.
                connection.commit();
                
            } catch (SQLException ex) {
                try{
                    if(connection != null) 
                        connection.rollback();
                } catch(SQLException ex2){
                    System.out.println("Error: " + ex2.getMessage());
                }
                System.out.println("Error: " + ex.getMessage());
                return "invalid";
            }  finally {
            try {
                if (connection != null) {
                    connection.close();
                }
                if (ps != null) {
                    ps.close();
                }
                } catch (SQLException e) {
                    System.out.println("Error: " + e.getMessage());
                }
            }
            return "ok";
        }
        // Reached only when the parsed list is empty.
        return "error";
    }
    
    
    /**
     * Returns the session user's visits as VisitedDomain objects, or null when no row matches or a
     * SQL or parse error is caught. "top" sums time per domain, "all" lists every visit newest
     * first, and "custom" and "summary" build one query from the date, time, domain, weekday and
     * month arguments, grouped by domain when groupByDomain is set.
     */
    public static List<VisitedDomain> getUserVisitedDomainsX(String loadType, boolean groupByDomain, String searchWord, String regexTextString, String[] weekDays, String[] months, Date beginDateValue, Date beginTimeValue, Date endDateValue, Date endTimeValue, List<Category> categoriesWithParts) {
        Connection connection = null;
        String query = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        // stays true while no category carries any filter parts
        boolean noFilterParts = true;
        
        try {
            CachedRowSet rowset = new CachedRowSetImpl();
            
            connection = DatabaseConection.getConnection();
            List<VisitedDomain> visitedDomains = new LinkedList<>();
            
            // Only a category with at least one filter part clears the flag; a null list or
            // all-empty categories leave domain filtering out of the query.
            if (null != categoriesWithParts) {
                for (Category category : categoriesWithParts) {
                    if(!category.getFilterParts().isEmpty()){
                        noFilterParts = false;
                        break;
                    }
                }
            }
            if ("top".equals(loadType)) {
                // One row per domain, whose time is the sum of that domain's visit times, ordered
                // by that sum, largest first.
                query = "SELECT user_id, domain, visits.from, visits.to, SUM(time) AS time FROM visits WHERE user_id=? GROUP BY domain ORDER BY time DESC";
                
            } else if ("all".equals(loadType)) {
                query = "SELECT * FROM visits WHERE user_id=? ORDER BY visits.from DESC";
                
            } else if ("custom".equals(loadType) || "summary".equals(loadType)) {
                
                // Each later append of ? is paired with exactly one add, in the same order,
                // because the loop below binds parameters by position.
                List<Object> parameters = new ArrayList<>();                
                
                if(groupByDomain)
                    query = "SELECT user_id, domain, visits.from, visits.to, SUM(time) AS time FROM visits";
                else
                    query = "SELECT * FROM visits";
                
                // The index hint goes between FROM and WHERE and is added only when a date bound
                // is present.
                if(null != beginDateValue || null != endDateValue)
                    query = query + " USE INDEX(idx_userid_from_to)";
                
                query = query + " WHERE user_id=?";
                // The user id is always the first parameter.
                parameters.add((int) SessionUtils.getAttribute("userID"));
                
                if (null != beginDateValue) {
                    query = query + " and visits.from >=?";
                    // Dates are bound as text in yyyy-MM-dd HH:mm:ss form and compared by the
                    // database against the from column.
                    parameters.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(beginDateValue));
                }
                
                if (null != endDateValue) {
                    query = query + " and visits.to <=?";
                    // The end date is passed through Utilities.modifyDate with 1 and Calendar.DATE
                    // before formatting; visits must end at or before the result.
                    parameters.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Utilities.modifyDate(endDateValue, 1, Calendar.DATE, true)));
                }
                
                // Time filters compare only the HH:mm:ss part of from and to. With only a begin
                // time both ends of a visit must be at or after it; with only an end time both
                // must be at or before it.
                if (null != beginTimeValue && null == endTimeValue) {
                    query = query + " and DATE_FORMAT(visits.from,'%H:%i:%s') >= ? and DATE_FORMAT(visits.to,'%H:%i:%s') >= ?";
                    parameters.add(new SimpleDateFormat("HH:mm:ss").format(beginTimeValue));
                    parameters.add(new SimpleDateFormat("HH:mm:ss").format(beginTimeValue));

                } else if (null == beginTimeValue && null != endTimeValue) {
                    query = query + " and DATE_FORMAT(visits.from,'%H:%i:%s') <= ? and DATE_FORMAT(visits.to,'%H:%i:%s') <= ?";
                    parameters.add(new SimpleDateFormat("HH:mm:ss").format(endTimeValue));
                    parameters.add(new SimpleDateFormat("HH:mm:ss").format(endTimeValue));

                } else if (null != beginTimeValue && null != endTimeValue) {
                    // Begin earlier than end, e.g. 09:00:00 and 17:00:00, keeps visits whose start
                    // and end both lie inside that window; values are bound begin, end, end, begin
                    // to match the placeholders.
                    if (beginTimeValue.getTime() < endTimeValue.getTime()) {
                        query = query + " and DATE_FORMAT(visits.from,'%H:%i:%s') >= ? and DATE_FORMAT(visits.from,'%H:%i:%s') <= ? and DATE_FORMAT(visits.to,'%H:%i:%s') <= ? and DATE_FORMAT(visits.to,'%H:%i:%s') >= ?";
                        parameters.add(new SimpleDateFormat("HH:mm:ss").format(beginTimeValue));
                        parameters.add(new SimpleDateFormat("HH:mm:ss").format(endTimeValue));
                        parameters.add(new SimpleDateFormat("HH:mm:ss").format(endTimeValue));
                        parameters.add(new SimpleDateFormat("HH:mm:ss").format(beginTimeValue));

                    } else if (beginTimeValue.getTime() > endTimeValue.getTime()) {
                        query = query + " and (DATE_FORMAT(visits.from,'%H:%i:%s') >= ? and DATE_FORMAT(visits.to,'%H:%i:%s') >= ? or DATE_FORMAT(visits.from,'%H:%i:%s') <= ? and DATE_FORMAT(visits.to,'%H:%i:%s') <= ?)";
                        parameters.add(new SimpleDateFormat("HH:mm:ss").format(beginTimeValue));
                        parameters.add(new SimpleDateFormat("HH:mm:ss").format(endTimeValue));
                        parameters.add(new SimpleDateFormat("HH:mm:ss").format(beginTimeValue));
                        parameters.add(new SimpleDateFormat("HH:mm:ss").format(endTimeValue));
                    }
                }
                // The domain group starts with like '' and each category's fragment from
                // getSelectedDomainsQuery is appended after it. WILDCARD segments are bound
                // wrapped in %, STRICT and REGEX as-is, other types add nothing, so the fragment's
                // ? count must equal the parameters added here. The parenthesis stays open when a
                // search word or regex follows.
                if(!noFilterParts){
                    query = query + " and (domain like ''";
                    for(Category category: categoriesWithParts){
                        query = query + Utilities.getSelectedDomainsQuery(category.getFilterParts());
                        for (FilterPart fp : category.getFilterParts()) {
                            if (Constants.FilterPartType.WILDCARD == fp.getType()) {
                                parameters.add("%" + fp.getSegment() + "%");
                            } else if (Constants.FilterPartType.STRICT == fp.getType() || Constants.FilterPartType.REGEX == fp.getType()) {
                                parameters.add(fp.getSegment());
                            }
                         }
                    }
                    if((null == searchWord || "".equals(searchWord)) && (null == regexTextString || "".equals(regexTextString))){
                        query = query + ")";
                    }
                }
                // With filter parts, the search word is OR-ed into the open group and closes it
                // unless a regex follows. Without parts but with a regex, it opens a group that
                // the regex closes; otherwise it is a plain AND. Example: parts present, word
                // news, no regex ends the group with or domain like '%news%').
                if (null != searchWord && !"".equals(searchWord)) {
                    if (!noFilterParts) {
                        query = query + " or domain like ?";
                        parameters.add("%" + searchWord + "%");
                        if(null == regexTextString || "".equals(regexTextString))
                            query = query + ")";
                    } else if (noFilterParts && null != regexTextString && !"".equals(regexTextString)){
                        query = query + " and (domain like ?";
                        parameters.add("%" + searchWord + "%");
                    } else {
                        query = query + " and domain like ?";
                        parameters.add("%" + searchWord + "%");
                    }
                }
                // The regex closes whichever group the filter parts or the search word left open;
                // on its own it is a plain AND using REGEXP.
                if (null != regexTextString && !"".equals(regexTextString)) {
                    if (!noFilterParts || (null != searchWord && !"".equals(searchWord))) {
                        query = query + " or domain REGEXP ?)";
                        parameters.add(regexTextString);
                    } else {
                        query = query + " and domain REGEXP ?";
                        parameters.add(regexTextString);
                    }
                }
                // Every listed day becomes a DAYNAME like ? term, OR-ed inside one parenthesised
                // group: two days give (DAYNAME(...) like ? or DAYNAME(...) like ?). No % is
                // added, so each value must match the whole name unless it carries its own
                // wildcards.
                if (null != weekDays && 0 != weekDays.length) {
                    query = query + " and (";
                    for (int x = 0; x < weekDays.length; x++) {
                        if (x < weekDays.length - 1) {
                            query = query + "DAYNAME(visits.from) like ? or ";
                            parameters.add(weekDays[x]);
                        } else {
                            query = query + "DAYNAME(visits.from) like ?)";
                            parameters.add(weekDays[x]);
                        }
                    }
                }
                // Same shape as the weekday group, matched against MONTHNAME of the start.
                if (null != months && 0 != months.length) {
                    query = query + " and (";
                    for (int x = 0; x < months.length; x++) {
                        if (x < months.length - 1) {
                            query = query + "MONTHNAME(visits.from) like ? or ";
                            parameters.add(months[x]);
                        } else {
                            query = query + "MONTHNAME(visits.from) like ?)";
                            parameters.add(months[x]);
                        }
                    }
                }
                // GROUP BY must follow all WHERE terms, so it is appended last; ORDER BY time uses
                // the SUM alias.
                if (groupByDomain) {
                    query = query + " GROUP BY domain ORDER BY time DESC";
                }
                
                ps = connection.prepareStatement(query);

                // setObject lets Integer and String values share one list; JDBC parameter indexes
                // start at 1, hence i+1.
                for(int i = 0; i < parameters.size(); ++i){
                    ps.setObject(i+1, parameters.get(i));
                }
                rs = ps.executeQuery();
            }
            // "top" and "all" need only the user id, so they are prepared here; a null query means
            // no branch above set one.
            if (!"custom".equals(loadType) && !"summary".equals(loadType) && null != query) {
                ps = connection.prepareStatement(query);
                ps.setInt(1, (Integer) SessionUtils.getAttribute("userID"));
                rs = ps.executeQuery();
            }
            
            rowset.populate(rs);

            // Each row becomes one VisitedDomain. from and to are read as text and parsed as
            // yyyy-MM-dd HH:mm:ss; a value in another form raises ParseException and the whole
            // call returns null.
            while (rowset.next()) {
                VisitedDomain singelDomain = new VisitedDomain();
                singelDomain.setDomain(rowset.getString("domain"));
                singelDomain.setDateTimeFrom(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rowset.getString("from")));
                singelDomain.setDateTimeTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rowset.getString("to")));
                // time is read as a double and truncated to int for both fields, e.g. 1500.7
                // becomes 1500.
                singelDomain.setTimeDifference(Utilities.getHumanTimeDifference((int)rowset.getDouble("time")));
                singelDomain.setTimeDifferenceMillis((int)rowset.getDouble("time"));
                visitedDomains.add(singelDomain);
            }

            rowset.close();
            
            // An empty result is returned as null, not an empty list, so callers must check for
            // null.
            return visitedDomains.isEmpty() ? null : visitedDomains;

        } catch (SQLException | ParseException e) {
            System.out.println("Error: " + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
                if (ps != null) {
                    ps.close();
                }
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
        return null;
    }
    
    /**
     * Buckets the session user's visits by hour, day, month or year, giving each bucket a visit
     * count and summed time, with the same date, time, weekday and month filters as
     * getUserVisitedDomainsX but one flat filter-part list. Returns a list, possibly empty, or
     * null after a caught SQL or parse error.
     */
    public static List<VisitedDomain> getUserVisitedDomainsSummarized(List<FilterPart> filterParts, String[] weekDays, String[] months, Date beginDateValue, Date beginTimeValue, Date endDateValue, Date endTimeValue, Constants.TimeInterval timeInterval) {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try {
            CachedRowSet rowset = new CachedRowSetImpl();
            connection = DatabaseConection.getConnection();
            List<VisitedDomain> visitedDomains = new ArrayList<>();
            
            List<Object> parameters = new ArrayList<>();
            
            // The SELECT ends with a comma, so timeInterval must be one of the four handled values
            // to supply atr1, the bucket key, and atr2, the visit's date.
            String query = "SELECT domain, COUNT(*) AS visit_count, SUM(visits.time) AS sum_time,";
            
            if(Constants.TimeInterval.HOUR == timeInterval)
                query = query + " HOUR(visits.from) AS atr1, DATE(visits.from) AS atr2";
            else if(Constants.TimeInterval.DAY == timeInterval)
                query = query + " day(visits.from) AS atr1, DATE(visits.from) AS atr2";
            else if(Constants.TimeInterval.MONTH == timeInterval)
                query = query + " EXTRACT(YEAR_MONTH FROM visits.from) AS atr1, DATE(visits.from) AS atr2";
            else if(Constants.TimeInterval.YEAR == timeInterval)
                query = query + " year(visits.from) AS atr1, DATE(visits.from) AS atr2";
            
            query = query + " FROM visits";
            
            if(null != beginDateValue || null != endDateValue)
                query = query + " USE INDEX(idx_userid_from_to)";
            
            query = query + " WHERE user_id=?";
            parameters.add((int) SessionUtils.getAttribute("userID"));
            
            if (null != beginDateValue) {
                query = query + " and visits.from >=?";
                // Bounds here carry milliseconds (yyyy-MM-dd HH:mm:ss.SSS). The begin date passes
                // through modifyDate with 0 and Calendar.MILLISECOND, the end date with 1 and
                // Calendar.DATE and then 999 and Calendar.MILLISECOND.
                parameters.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Utilities.modifyDate(beginDateValue,0,Calendar.MILLISECOND, false)));
            }

            if (null != endDateValue) {
                query = query + " and visits.to <=?";
                parameters.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Utilities.modifyDate(Utilities.modifyDate(endDateValue, 1, Calendar.DATE, true),999,Calendar.MILLISECOND, false)));
            }

            if (null != beginTimeValue && null == endTimeValue) {
                query = query + " and DATE_FORMAT(visits.from,'%H:%i:%s') >= ? and DATE_FORMAT(visits.to,'%H:%i:%s') >= ?";
                parameters.add(new SimpleDateFormat("HH:mm:ss").format(beginTimeValue));
                parameters.add(new SimpleDateFormat("HH:mm:ss").format(beginTimeValue));

            } else if (null == beginTimeValue && null != endTimeValue) {
                query = query + " and DATE_FORMAT(visits.from,'%H:%i:%s') <= ? and DATE_FORMAT(visits.to,'%H:%i:%s') <= ?";
                parameters.add(new SimpleDateFormat("HH:mm:ss").format(endTimeValue));
                parameters.add(new SimpleDateFormat("HH:mm:ss").format(endTimeValue));

            } else if (null != beginTimeValue && null != endTimeValue) {
                if (beginTimeValue.getTime() < endTimeValue.getTime()) {
                    query = query + " and DATE_FORMAT(visits.from,'%H:%i:%s') >= ? and DATE_FORMAT(visits.from,'%H:%i:%s') <= ? and DATE_FORMAT(visits.to,'%H:%i:%s') <= ? and DATE_FORMAT(visits.to,'%H:%i:%s') >= ?";
                    parameters.add(new SimpleDateFormat("HH:mm:ss").format(beginTimeValue));
                    parameters.add(new SimpleDateFormat("HH:mm:ss").format(endTimeValue));
                    parameters.add(new SimpleDateFormat("HH:mm:ss").format(endTimeValue));
                    parameters.add(new SimpleDateFormat("HH:mm:ss").format(beginTimeValue));

                } else if (beginTimeValue.getTime() > endTimeValue.getTime()) {
                    query = query + " and (DATE_FORMAT(visits.from,'%H:%i:%s') >= ? and DATE_FORMAT(visits.to,'%H:%i:%s') >= ? or DATE_FORMAT(visits.from,'%H:%i:%s') <= ? and DATE_FORMAT(visits.to,'%H:%i:%s') <= ?)";
                    parameters.add(new SimpleDateFormat("HH:mm:ss").format(beginTimeValue));
                    parameters.add(new SimpleDateFormat("HH:mm:ss").format(endTimeValue));
                    parameters.add(new SimpleDateFormat("HH:mm:ss").format(beginTimeValue));
                    parameters.add(new SimpleDateFormat("HH:mm:ss").format(endTimeValue));
                }
            }
            
            // The domain group is always present here, even with no filter parts, and is closed
            // straight after; the same binding rules as getUserVisitedDomainsX apply to each part
            // type.
            query = query + " AND (domain like''";
            
            if(null != filterParts && !filterParts.isEmpty()){
                query = query + Utilities.getSelectedDomainsQuery(filterParts);
                for (FilterPart fp: filterParts) {
                    if(Constants.FilterPartType.WILDCARD == fp.getType()){
                        parameters.add("%"+fp.getSegment()+"%");
                    } else if(Constants.FilterPartType.STRICT == fp.getType() || Constants.FilterPartType.REGEX == fp.getType()){
                        parameters.add(fp.getSegment());
                    }
                 }
            }
            
            query = query + ")";
            
            if (null != weekDays && 0 != weekDays.length) {
                query = query + " and (";
                for (int x = 0; x < weekDays.length; x++) {
                    if (x < weekDays.length - 1) {
                        query = query + "DAYNAME(visits.from) like ? or ";
                        parameters.add(weekDays[x]);
                        
                    } else {
                        query = query + "DAYNAME(visits.from) like ?)";
                        parameters.add(weekDays[x]);
                    }
                }
            }
            if (null != months && 0 != months.length) {
                query = query + " and (";
                for (int x = 0; x < months.length; x++) {
                    if (x < months.length - 1) {
                        query = query + "MONTHNAME(visits.from) like ? or ";
                        parameters.add(months[x]);
                    } else {
                        query = query + "MONTHNAME(visits.from) like ?)";
                        parameters.add(months[x]);
                    }
                }
            }
            
            // MONTH and YEAR group by atr1 alone, one row per month or year. HOUR and DAY also
            // group by atr2, so each hour of each date, or each date, is its own row.
            if(Constants.TimeInterval.MONTH == timeInterval || Constants.TimeInterval.YEAR == timeInterval)
                query = query + " GROUP BY atr1";
            else
                query = query + " GROUP BY atr1, atr2";
            
            ps = connection.prepareStatement(query);

            for(int i = 0; i < parameters.size(); ++i){
                
                ps.setObject(i+1, parameters.get(i));
            }
            
            rs = ps.executeQuery();
            rowset.populate(rs);

            while (rowset.next()) {
                VisitedDomain visitedDomain = new VisitedDomain();
                visitedDomain.setDomain(rowset.getString("domain"));
                
                // Rebuilds the bucket start as a Date: DAY uses the date at midnight, MONTH the
                // first of its month, YEAR the first of January. HOUR and a null interval take the
                // else branch.
                if(null != timeInterval && Constants.TimeInterval.HOUR != timeInterval){
                    if(Constants.TimeInterval.DAY == timeInterval){
                        visitedDomain.setDateTimeFrom(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rowset.getString("atr2")+" 00:00:00"));
                    } else if(Constants.TimeInterval.MONTH == timeInterval){
                        visitedDomain.setDateTimeFrom(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rowset.getDate("atr2").toLocalDate().getYear()+"-"+rowset.getDate("atr2").toLocalDate().getMonthValue()+"-1 00:00:00"));
                    } else if(Constants.TimeInterval.YEAR == timeInterval){
                        visitedDomain.setDateTimeFrom(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rowset.getDate("atr2").toLocalDate().getYear()+"-1-1 00:00:00"));
                    }
                } else {
                    // The hour from atr1 is padded to two digits, so 7 becomes 07 and the start
                    // reads as the date plus 07:00:00.
                    String formatedHour = rowset.getInt("atr1") < 10 ? "0"+rowset.getString("atr1") : rowset.getString("atr1");
                    visitedDomain.setDateTimeFrom(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rowset.getString("atr2")+" "+formatedHour+":00:00"));
                }
                visitedDomain.setVisitCount(rowset.getInt("visit_count"));
                // sum_time is truncated to int, as time is in getUserVisitedDomainsX.
                visitedDomain.setSumTimeMillis((int)rowset.getDouble("sum_time"));
                
                visitedDomains.add(visitedDomain);
            }

            
            rowset.close();

            return visitedDomains;

        } catch (SQLException | ParseException e) {
            System.out.println("Error: " + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
                if (ps != null) {
                    ps.close();
                }
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
        // Reached only after a caught SQLException or ParseException.
        return null;
    }
}
