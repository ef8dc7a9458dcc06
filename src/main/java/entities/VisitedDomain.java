/*
 * Carries one row of domain-visit statistics between query code and views: who visited which
 * domain, the visit window, counts, summed and averaged durations, and preformatted strings. It is
 * a plain mutable bean, so each field holds whatever the last setter or constructor stored, and
 * int and reference fields start at 0 and null. The two formatted getters read the Date fields
 * directly, so those fields must be set first.
 */
package entities;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VisitedDomain implements Serializable {
    private String email;
    private String domain;
    private Date dateTimeFrom;
    private Date dateTimeTo;
    private String timeDifference;
    /**
     * Millisecond counts are held as int, so values above 2,147,483,647 (about 24.8 days) cannot
     * be represented.
     */
    private int timeDifferenceMillis;
    private int visitCount;
    private int sumTimeMillis;
    private int sumTimeMinutes;
    private int avgTimeMillis;
    private String modifiedDateTimeFrom;
    private String avgTime;
    private int avgVisits;
    private int rate;

    public VisitedDomain() { }

    /**
     * Sets only the start time, visit count and summed milliseconds; every other field keeps its
     * default, so email, domain and dateTimeTo stay null.
     */
    public VisitedDomain(Date dateTimeFrom, int visitCount, int sumTimeMillis) {
        this.dateTimeFrom = dateTimeFrom;
        this.visitCount = visitCount;
        this.sumTimeMillis = sumTimeMillis;
    }

    /**
     * A new SimpleDateFormat is built on each call because that class keeps mutable state and is
     * not thread-safe. It uses the JVM default time zone and a 24-hour clock, and throws
     * NullPointerException when dateTimeFrom is null.
     */
    public String getFormatedDateTimeFrom() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateTimeFrom);
    }

    /**
     * Uses the same pattern as the start getter, applied to dateTimeTo, which the three-argument
     * constructor never sets.
     */
    public String getFormatedDateTimeTo() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateTimeTo);
    }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getDomain() { return domain; }

    public void setDomain(String domain) { this.domain = domain; }

    public Date getDateTimeFrom() { return dateTimeFrom; }

    public void setDateTimeFrom(Date dateTimeFrom) { this.dateTimeFrom = dateTimeFrom; }

    public Date getDateTimeTo() { return dateTimeTo; }

    public void setDateTimeTo(Date dateTimeTo) { this.dateTimeTo = dateTimeTo; }

    public String getTimeDifference() { return timeDifference; }

    public void setTimeDifference(String timeDifference) { this.timeDifference = timeDifference; }

    public int getTimeDifferenceMillis() { return timeDifferenceMillis; }

    public void setTimeDifferenceMillis(int timeDifferenceMillis) { this.timeDifferenceMillis = timeDifferenceMillis; }

    public int getVisitCount() { return visitCount; }

    public void setVisitCount(int visitCount) { this.visitCount = visitCount; }

    public int getSumTimeMillis() { return sumTimeMillis; }

    public void setSumTimeMillis(int sumTimeMillis) { this.sumTimeMillis = sumTimeMillis; }

    public int getSumTimeMinutes() { return sumTimeMinutes; }

    public void setSumTimeMinutes(int sumTimeMinutes) { this.sumTimeMinutes = sumTimeMinutes; }

    public int getAvgTimeMillis() { return avgTimeMillis; }

    public void setAvgTimeMillis(int avgTimeMillis) { this.avgTimeMillis = avgTimeMillis; }

    public String getModifiedDateTimeFrom() { return modifiedDateTimeFrom; }

    public void setModifiedDateTimeFrom(String modifiedDateTimeFrom) { this.modifiedDateTimeFrom = modifiedDateTimeFrom; }

    public String getAvgTime() { return avgTime; }

    public void setAvgTime(String avgTime) { this.avgTime = avgTime; }

    public int getAvgVisits() { return avgVisits; }

    public void setAvgVisits(int avgVisits) { this.avgVisits = avgVisits; }

    public int getRate() { return rate; }

    public void setRate(int rate) { this.rate = rate; }

    @Override
    public String toString() {
        return email + " \t- " +  domain + " \t- " +  timeDifference + " \t- " +  timeDifferenceMillis + " \t- " +  dateTimeFrom + " \t- " + dateTimeTo;
    }

}
