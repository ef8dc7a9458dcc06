/*
 * Session-scoped JSF bean that keeps a user's visit-report filters and results between requests.
 * Pages write selections through the setters, and the two load methods then pass the current field
 * values, read at call time, to static query methods in DatabaseQueriesVisits and return their
 * lists without storing them. Setters must run before a load for a change to take effect, and
 * result lists stay null until some caller sets them. Because the bean is serializable and held in
 * the session, every field type must stay serializable.
 */
package models;

import database.DatabaseQueriesVisits;

import entities.Category;
import entities.FilterPart;
import entities.VisitedDomain;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

import other.Constants;

@ManagedBean
@SessionScoped
public class VisitModel implements Serializable{
    /**
     * lastParam, before and now are only stored and returned here; neither load method reads them.
     */
    private String lastParam;
    private LocalDateTime before;
    private LocalDateTime now;

    /**
     * Result lists start null. The load methods return fresh lists rather than filling these, so
     * callers store them via the setters.
     */
    private List<VisitedDomain> visitsX;
    private List<VisitedDomain> visitsSummarized;
    private List<Category> visitsSummarizedPerCategory;
    private List<VisitedDomain> visitsSummarizedPerCategoryForTable;
    /**
     * groupByDomain, selectedDomain and domainRegex affect only loadVisitsX; the summarized query
     * does not receive them.
     */
    private boolean groupByDomain;
    private String selectedDomain;
    private String domainRegex;
    /**
     * timeInterval is read only by loadVisitsSummarized; aggregatingInterval is not passed to
     * either query.
     */
    private Constants.TimeInterval timeInterval;
    private Constants.AggregatingInterval aggregatingInterval;
    /**
     * Each bound of the range is split into a date field and a time field. They are passed to the
     * queries as separate arguments in the order date-from, time-from, date-to, time-to.
     */
    private Date selectedTimeFrom;
    private Date selectedTimeTo;
    /**
     * Arrays are stored and returned by reference, so editing an array obtained from a getter
     * changes the filter without a setter call.
     */
    private String[] selectedDays;
    private String[] selectedMonths;
    /**
     * selectedCategories is not passed to either query; loadVisitsX uses
     * selectedFilterPartsPerCategory instead.
     */
    private Integer[] selectedCategories;
    private List<Category> selectedFilterPartsPerCategory;
    /**
     * startDate, minDate and maxDate are only stored and returned; no query here reads them.
     */
    private Date startDate;
    private Date minDate;
    private Date maxDate;
    private Date selectedDateFrom;
    private Date selectedDateTo;
    /**
     * This is the only collection that starts as an empty list instead of null.
     */
    private List<Date> timeSeriesAcrossCategories = new ArrayList<>();

    public List<VisitedDomain> getVisitsX() {
        return visitsX;
    }

    public void setVisitsX(List<VisitedDomain> visitsX) {
        this.visitsX = visitsX;
    }

    public List<VisitedDomain> getVisitsSummarized() {
        return visitsSummarized;
    }

    public void setVisitsSummarized(List<VisitedDomain> visitsSummarized) {
        this.visitsSummarized = visitsSummarized;
    }

    public List<Category> getVisitsSummarizedPerCategory() { return visitsSummarizedPerCategory; }

    public void setVisitsSummarizedPerCategory(List<Category> visitsSummarizedPerCategory) {
        this.visitsSummarizedPerCategory = visitsSummarizedPerCategory;
    }

    public List<VisitedDomain> getVisitsSummarizedPerCategoryForTable() {
        return visitsSummarizedPerCategoryForTable;
    }

    public void setVisitsSummarizedPerCategoryForTable(List<VisitedDomain> visitsSummarizedPerCategoryForTable) {
        this.visitsSummarizedPerCategoryForTable = visitsSummarizedPerCategoryForTable;
    }

    public LocalDateTime getBefore() {
        return before;
    }

    public void setBefore(LocalDateTime before) { this.before = before; }

    public LocalDateTime getNow() {
        return now;
    }

    public void setNow(LocalDateTime now) {
        this.now = now;
    }

    public String getLastParam() {
        return lastParam;
    }

    public void setLastParam(String lastParam) { this.lastParam = lastParam; }

    public boolean isGroupByDomain() {
        return groupByDomain;
    }

    public void setGroupByDomain(boolean groupByDomain) {
        this.groupByDomain = groupByDomain;
    }

    public String getSelectedDomain() {
        return selectedDomain;
    }

    public void setSelectedDomain(String selectedDomain) {
        this.selectedDomain = selectedDomain;
    }

    public String getDomainRegex() {
        return domainRegex;
    }

    public void setDomainRegex(String domainRegex) {
        this.domainRegex = domainRegex;
    }

    public Date getSelectedTimeFrom() {
        return selectedTimeFrom;
    }

    public void setSelectedTimeFrom(Date selectedTimeFrom) {
        this.selectedTimeFrom = selectedTimeFrom;
    }

    public Date getSelectedTimeTo() {
        return selectedTimeTo;
    }

    public void setSelectedTimeTo(Date selectedTimeTo) {
        this.selectedTimeTo = selectedTimeTo;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getMinDate() {
        return minDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public List<Date> getTimeSeriesAcrossCategories() {
        return timeSeriesAcrossCategories;
    }

    public void setTimeSeriesAcrossCategories(List<Date> timeSeriesAcrossCategories) {
        this.timeSeriesAcrossCategories = timeSeriesAcrossCategories;
    }

    public Constants.TimeInterval getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(Constants.TimeInterval timeInterval) {
        this.timeInterval = timeInterval;
    }

    public Constants.AggregatingInterval getAggregatingInterval() {
        return aggregatingInterval;
    }

    public void setAggregatingInterval(Constants.AggregatingInterval aggregatingInterval) {
        this.aggregatingInterval = aggregatingInterval;
    }

    public String[] getSelectedDays() {
        return selectedDays;
    }

    public void setSelectedDays(String[] selectedDays) {
        this.selectedDays = selectedDays;
    }

    public String[] getSelectedMonths() {
        return selectedMonths;
    }

    public void setSelectedMonths(String[] selectedMonths) {
        this.selectedMonths = selectedMonths;
    }

    public Integer[] getSelectedCategories() {
        return selectedCategories;
    }

    public void setSelectedCategories(Integer[] selectedCategories) {
        this.selectedCategories = selectedCategories;
    }

    public List<Category> getSelectedFilterPartsPerCategory() {
        return selectedFilterPartsPerCategory;
    }

    public void setSelectedFilterPartsPerCategory(List<Category> selectedFilterPartsPerCategory) {
        this.selectedFilterPartsPerCategory = selectedFilterPartsPerCategory;
    }

    public Date getSelectedDateFrom() {
        return selectedDateFrom;
    }

    public void setSelectedDateFrom(Date selectedDateFrom) {
        this.selectedDateFrom = selectedDateFrom;
    }

    public Date getSelectedDateTo() {
        return selectedDateTo;
    }

    public void setSelectedDateTo(Date selectedDateTo) {
        this.selectedDateTo = selectedDateTo;
    }

    /**
     * Passes eleven arguments in a fixed positional order that must match getUserVisitedDomainsX.
     * param is forwarded untouched, and the filter parts come from selectedFilterPartsPerCategory.
     */
    public List<VisitedDomain> loadVisitsX(String param) {
        return DatabaseQueriesVisits.getUserVisitedDomainsX(param, groupByDomain, selectedDomain, domainRegex, selectedDays, selectedMonths, selectedDateFrom, selectedTimeFrom, selectedDateTo, selectedTimeTo, selectedFilterPartsPerCategory);
    }

    /**
     * Unlike loadVisitsX, this takes its filter parts from the argument, not from
     * selectedFilterPartsPerCategory, and sends timeInterval in place of the domain options. The
     * day, month and date-time filters are the same ones loadVisitsX uses.
     */
    public List<VisitedDomain> loadVisitsSummarized(List<FilterPart> filterParts) {
        return DatabaseQueriesVisits.getUserVisitedDomainsSummarized(filterParts, selectedDays, selectedMonths, selectedDateFrom, selectedTimeFrom, selectedDateTo, selectedTimeTo, timeInterval);
    }
}
