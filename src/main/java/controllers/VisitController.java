/*
 * Turns the user's domain, regex and category choices into filter groups, then has VisitModel load
 * the visit data that the charts and tables show. setVisitsFilter is the main path. It stores the
 * filter groups on the model first, because every loader reads them back from there. After that it
 * loads either one merged series or one series per group, the shared time axis, a totals table,
 * the min/max chart dates and, outside "summary" mode, the latest visits. In "summary" mode the
 * date window comes from the model's start date and aggregating interval, and the "+" and "-"
 * navigation shifts that start date. All state lives on the injected visitModel, so each
 * request-scoped instance only reads and writes it.
 */
package controllers;

import entities.Category;
import entities.FilterPart;
import entities.VisitedDomain;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.RequestScoped;

import models.CategoryModel;
import models.VisitModel;

import other.Constants;
import other.Constants.AggregatingInterval;
import other.Constants.FilterPartType;
import other.Constants.TimeInterval;
import other.Utilities;

@ManagedBean
@RequestScoped
public class VisitController implements Serializable {

    NavigationController navigation = new NavigationController();

    /**
     * Injected by JSF through the managed property expression. The public setter below is what
     * lets that injection happen, so it must stay.
     */
    @ManagedProperty("#{visitModel}")
    VisitModel visitModel;

    @ManagedProperty("#{categoryModel}")
    CategoryModel categoryModel;

    /**
     * Used only in clearAllAndPreload, to skip preloading data when nobody is logged in.
     */
    @ManagedProperty("#{userController}")
    UserController userController;

    /**
     * @return the visitModel
     */
    public VisitModel getVisitModel() {
        return visitModel;
    }

    /**
     * @param visitModel the visitModel to set
     */
    public void setVisitModel(VisitModel visitModel) {
        this.visitModel = visitModel;
    }

    /**
     * @return the categoryModel
     */
    public CategoryModel getCategoryModel() {
        return categoryModel;
    }

    /**
     * @param categoryModel the categoryModel to set
     */
    public void setCategoryModel(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    /**
     * @return the userController
     */
    public UserController getUserController() {
        return userController;
    }

    /**
     * @param userController the userController to set
     */
    public void setUserController(UserController userController) {
        this.userController = userController;
    }    
    
    /**
     * The parentheses group the three OR-ed checks, so the chart needs at least one non-empty
     * regex, domain or category selection, and it is also hidden whenever group-by-domain is on.
     * setVisitsFilter uses this as the gate for loading any chart data.
     */
    public boolean canShowZoomChart() {
        return (null != visitModel.getDomainRegex() && !"".equals(visitModel.getDomainRegex()) || null != visitModel.getSelectedDomain() && !"".equals(visitModel.getSelectedDomain()) || null != visitModel.getSelectedCategories() && 0 < visitModel.getSelectedCategories().length) && !visitModel.isGroupByDomain();
    }
    
    public boolean canShowSplittedZoomChart() {
        // A split chart only makes sense with two or more per-group series; a null list counts as
        // none.
        return null != visitModel.getVisitsSummarizedPerCategory() && 2 <= visitModel.getVisitsSummarizedPerCategory().size();
    }
    
    public boolean canShowDatePickerDay() {
        return visitModel.getTimeInterval() == TimeInterval.HOUR 
                || visitModel.getTimeInterval() == TimeInterval.DAY;
    }
    
    public boolean canShowDatePickerMonth() {
        return visitModel.getTimeInterval() == TimeInterval.MONTH
                || visitModel.getTimeInterval() == TimeInterval.YEAR;
    }
    
    public String getModifiedDateFromForSummary() {
        // Format is created per call; the pattern gives, for example, 2024-03-05 00:00:00 for a
        // from-date at midnight.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(visitModel.getSelectedDateFrom());
    }
    
    public String getModifiedDateToForSummary() {
        // The shown to-date is the stored one passed through Utilities.modifyDate with 1 and
        // Calendar.DATE, the same shift loadMinMaxDateFromSplitted applies to its fallback max
        // date.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Utilities.modifyDate(visitModel.getSelectedDateTo(), 1, Calendar.DATE, true));
    }
    
    /**
     * Stores list positions 0..n-1, not category ids; setVisitsFilter later reads these back as
     * indices into getUserCategories, so both must see the same list order. With no categories the
     * current selection is left untouched.
     */
    public void preselectAllCategories() {
        if (null != categoryModel.getUserCategories() && 0 < categoryModel.getUserCategories().size()) {
            Integer [] preselectedCategories = new Integer[categoryModel.getUserCategories().size()];
            for (int i = 0; i < categoryModel.getUserCategories().size(); i++) {
                preselectedCategories[i] = i;
            }
            visitModel.setSelectedCategories(preselectedCategories);
        }
    }
    
    public void setVisitsFilter(String param) {

        // Each entry is one filter group, in this order: the selected domain, the regex, then the
        // chosen categories. Example: a domain plus categories {0, 2} gives three entries.
        List<Category> selectedFilterPartsPerCategory = new ArrayList<>();

        //selected domains
        if (null != visitModel.getSelectedDomain() && !"".equals(visitModel.getSelectedDomain())) {
            // The domain becomes a pseudo-category with id -1, named after the domain, holding a
            // single WILDCARD filter part, so it can be loaded and tabulated like a real category.
            Category imaginaryCategory = new Category(-1, "");
            imaginaryCategory.setName(visitModel.getSelectedDomain());
            imaginaryCategory.getFilterParts().add(new FilterPart(-1, visitModel.getSelectedDomain(), FilterPartType.WILDCARD));
            selectedFilterPartsPerCategory.add(imaginaryCategory);
        }
        //selected regexes
        if (null != visitModel.getDomainRegex() && !"".equals(visitModel.getDomainRegex())) {
            Category imaginaryCategory = new Category(-1, "");
            imaginaryCategory.setName(visitModel.getDomainRegex());
            // Clears any parts the new Category may start with, so the regex group holds exactly
            // its one REGEX part.
            imaginaryCategory.getFilterParts().clear();
            imaginaryCategory.getFilterParts().add(new FilterPart(-1, visitModel.getDomainRegex(), FilterPartType.REGEX));
            selectedFilterPartsPerCategory.add(imaginaryCategory);
        }
        
        //selected categories
        if (null != visitModel.getSelectedCategories() && 0 < visitModel.getSelectedCategories().length) {
            Integer[] selectedCategories = visitModel.getSelectedCategories();
            for (int selectedCategoryIndex : selectedCategories) {
                // These are the user's own Category objects, not copies, so
                // loadVisitsSummarizedPerFilterPart later writes visited domains onto the shared
                // instances.
                selectedFilterPartsPerCategory.add(categoryModel.getUserCategories().get(selectedCategoryIndex));
            }
        }

        visitModel.setSelectedFilterPartsPerCategory(selectedFilterPartsPerCategory);
        
        
        // The summary branch calls prepareRangeForSummary to set the selected from/to dates before
        // any per-group loading runs. The other branch loads the merged series right away.
        if (canShowZoomChart()) {
            if (!"summary".equals(param)) {
                visitModel.setVisitsSummarized(loadVisitsSummarized());
            } 
            else if ("summary".equals(param)) {
                prepareRangeForSummary();
            }

            // Trace: outside summary, 0 or 1 groups take the single-series path, with empty
            // per-group data and table. In summary, 1 group already fails the second test (1 > 1
            // is false) and goes to the split path, so even one category gets its own series and
            // totals row.
            if (2 > selectedFilterPartsPerCategory.size()
             && (!"summary".equals(param) || 1 > selectedFilterPartsPerCategory.size())
            ) {
                visitModel.setVisitsSummarizedPerCategory(new ArrayList<>());
                loadTimeSeriesAcrossCategories();
                visitModel.setVisitsSummarizedPerCategoryForTable(new ArrayList<>());
            } 
            else {
                visitModel.setVisitsSummarizedPerCategory(loadVisitsSummarizedPerFilterPart(param));
                // Runs after the per-group list is set, because it builds the shared time axis
                // from that list; with an empty list the axis is empty.
                loadTimeSeriesAcrossCategories();
                visitModel.setVisitsSummarizedPerCategoryForTable(loadVisitsSummarizedPerCategoryForTable());
            }
            
            // Summary mode takes min/max from the split series, which are the only data it loaded.
            // The other mode takes them from the merged series.
            if ("summary".equals(param)) {
                loadMinMaxDateFromSplitted(param);
            }
            else {
                loadMinMaxDate();
            }
        }
        
        //outside summary mode also reload the latest visits
        if (!"summary".equals(param)) {
            loadVisitsX(param);
        }

    }
    
    /**
     * first and last stay null when no aggregating interval is set, and that clears the selected
     * dates at the end.
     */
    public void prepareRangeForSummary() {        
        Date first = null;
        Date last = null;
        
        // The start date is reset only while no window has been chosen, as after
        // clearAllAndPreload. Afterwards the start date set by loadNextSummaryData is kept.
        if (null == visitModel.getSelectedDateFrom()) {
            visitModel.setStartDate(Utilities.modifyDate(
                    Utilities.modifyDate(
                            Utilities.modifyDate(
                                    new Date(), 0, Calendar.HOUR_OF_DAY, false
                             ), 0, Calendar.MINUTE, false
                      ),  0, Calendar.SECOND, false));
        }
        
        // Converted with the JVM default zone so the day of week, month and leap year match the
        // Date fields that Utilities.modifyDate edits.
        LocalDate startDate = visitModel.getStartDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        
        if (null != visitModel.getAggregatingInterval()) {
            switch (visitModel.getAggregatingInterval()) {
                case DAY: 
                    first = visitModel.getStartDate();
                    last = visitModel.getStartDate();
                    last = Utilities.modifyDate(last, -1, Calendar.SECOND, false); //one second before midnight
                    break;
                case WEEK:
                    // ISO numbering, Monday = 1 to Sunday = 7. For a Wednesday (3) the offsets are
                    // 1-3 = -2 days (Monday) and 7-3 = +4 days (Sunday).
                    int dayOfWeek = startDate.getDayOfWeek().getValue();
                    int daysInWeek = 7;
                    
                    first = Utilities.modifyDate(visitModel.getStartDate(), 0-dayOfWeek+1, Calendar.DATE, true);
                    last = Utilities.modifyDate(visitModel.getStartDate(), daysInWeek-dayOfWeek, Calendar.DATE, true);            
                    last = Utilities.modifyDate(last, -1, Calendar.SECOND, false); //one second before midnight
                    break;
                case MONTH:
                    int dayOfMonth = startDate.getDayOfMonth();
                    // Example: 15 February in a leap year gives 29 days, so the offsets are -14
                    // and +14 days, to the 1st and the 29th.
                    int daysInMonth = startDate.getMonth().length(startDate.isLeapYear());
                    
                    first = Utilities.modifyDate(visitModel.getStartDate(), 0-dayOfMonth+1, Calendar.DATE, true);
                    last = Utilities.modifyDate(visitModel.getStartDate(), daysInMonth-dayOfMonth, Calendar.DATE, true);
                    last = Utilities.modifyDate(last, -1, Calendar.SECOND, false); //one second before midnight
                    break;
                case YEAR:
                    // Example: May (5) gives month offsets -4 (January) and 12-5 = +7 (December).
                    // The DATE values 1 and 31 are then passed with the false flag, unlike the day
                    // offsets above.
                    int monthOfYear = startDate.getMonth().getValue();
                    int monthsInYear = 12;
                    
                    first = Utilities.modifyDate(visitModel.getStartDate(), 0-monthOfYear+1, Calendar.MONTH, true);
                    first = Utilities.modifyDate(first, 1, Calendar.DATE, false);
                    last = Utilities.modifyDate(visitModel.getStartDate(), monthsInYear-monthOfYear, Calendar.MONTH, true);
                    last = Utilities.modifyDate(last, 31, Calendar.DATE, false);
                    last = Utilities.modifyDate(last, -1, Calendar.SECOND, false); //one second before midnight
                    break;
            }
        }
        
        visitModel.setSelectedDateFrom(first);
        visitModel.setSelectedDateTo(last);
    }

    /**
     * now is updated on every call, but before only moves when a reload happens. The throttle
     * window therefore counts from the last real load.
     */
    public void loadVisitsX(String param) {
        visitModel.setNow(LocalDateTime.now());
        
        if (null == visitModel.getBefore()) { //first load
            visitModel.setBefore(LocalDateTime.now());
            visitModel.setLastParam(param);
            visitModel.setVisitsX(visitModel.loadVisitsX(param));
        }
        else if (30000 < Duration.between(visitModel.getBefore(), visitModel.getNow()).toMillis()
          || null == visitModel.getLastParam() 
          || !visitModel.getLastParam().equals(param)
          || "custom".equals(param)
        ) {
            visitModel.setBefore(visitModel.getNow());
            visitModel.setLastParam(param);
            visitModel.setVisitsX(visitModel.loadVisitsX(param));
        }
    }
    
    /**
     * Order matters. Every selection, cached series, date and throttle field is reset first, so
     * the preload below starts from empty state. Also, selectedDateFrom is null, so
     * prepareRangeForSummary falls back to today.
     */
    public void clearAllAndPreload(String param) {
        visitModel.setVisitsX(null);
        visitModel.setVisitsSummarized(new ArrayList<>());
        visitModel.setVisitsSummarizedPerCategory(new ArrayList<>());
        visitModel.setVisitsSummarizedPerCategoryForTable(new ArrayList<>());
        
        visitModel.setBefore(null);
        visitModel.setNow(null);
        visitModel.setLastParam("");
        
        visitModel.setGroupByDomain(false);
        visitModel.setSelectedDays(null);
        visitModel.setSelectedMonths(null);
        visitModel.setSelectedCategories(null);
        visitModel.setSelectedFilterPartsPerCategory(new ArrayList<>());

        visitModel.setSelectedDateFrom(null);
        visitModel.setSelectedDateTo(null);
        visitModel.setSelectedTimeFrom(null);
        visitModel.setSelectedTimeTo(null);
        
        visitModel.setMinDate(null);
        visitModel.setMaxDate(null);
        visitModel.setTimeSeriesAcrossCategories(new ArrayList<>());
        
        visitModel.setSelectedDomain("");
        visitModel.setDomainRegex("");
        
        visitModel.setStartDate(null);
        // Summary starts with a daily window in hourly steps, matching the DAY to HOUR mapping in
        // loadSummaryWithAggregatingInterval.
        visitModel.setAggregatingInterval(AggregatingInterval.DAY);
        if ("summary".equals(param)) {
            visitModel.setTimeInterval(TimeInterval.HOUR);
        }
        else {
            visitModel.setTimeInterval(TimeInterval.DAY);
        }
        
        if (userController.isUserLoggedIn()) {
            if ("summary".equals(param)) {
                // In summary, all categories are preselected so the first view covers everything.
                // The other mode only loads the latest visits.
                preselectAllCategories();
                setVisitsFilter(param);
            }
            else  {
                loadVisitsX(param);
            }
        }
    }
    
    /**
     * Reuses the filter groups already stored on the model and does not rebuild them. Per-group
     * series are reloaded only if a split chart already exists, and the totals table is left as it
     * was.
     */
    public void intervalChangeEvent(String param) {
        visitModel.setVisitsSummarized(loadVisitsSummarized());
        if (canShowSplittedZoomChart()) {
            visitModel.setVisitsSummarizedPerCategory(loadVisitsSummarizedPerFilterPart(param));
            loadTimeSeriesAcrossCategories();
        }
        loadMinMaxDate();
    }
    
    public void datePirckerChangeEvent() {
        setVisitsFilter("summary");
    }
    
    /**
     * All filter parts of all groups are merged into one list for a single model query, so the
     * result is one combined series. With no parts no query runs and an empty list comes back.
     */
    private List<VisitedDomain> loadVisitsSummarized() {
        List<VisitedDomain> visitedDomains = new ArrayList<>();
        List<FilterPart> mergedFilterParts = new ArrayList<>();
        for (Category category : visitModel.getSelectedFilterPartsPerCategory()) {
            for (FilterPart filterPart : category.getFilterParts()) {
                mergedFilterParts.add(filterPart);
            }
        }
        if (!mergedFilterParts.isEmpty()) {
            for (VisitedDomain visitedDomain : visitModel.loadVisitsSummarized(mergedFilterParts)) {
                visitedDomains.add(visitedDomain);
            }
        }
        return visitedDomains;
    }

    private List<Category> loadVisitsSummarizedPerFilterPart(String param) {
        List<Category> categories = new ArrayList<>();
        int max = visitModel.getSelectedFilterPartsPerCategory().size();
        // Outside summary the split chart is capped at Constants.MAX_SPLITTED_CATEGORIES groups,
        // taken from the front of the list (domain, regex, then categories). Summary keeps all
        // groups.
        if (!"summary".equals(param) && Constants.MAX_SPLITTED_CATEGORIES < max) {
            max = Constants.MAX_SPLITTED_CATEGORIES;
        }
        for (int i = 0; i < max; i++) {
            Category category = visitModel.getSelectedFilterPartsPerCategory().get(i);
            category.setVisitedDomains(visitModel.loadVisitsSummarized(category.getFilterParts()));
            categories.add(category);
        }
        return categories;
    }

    /**
     * One row per group plus a final "(SUMMARY)" row, which is added even when there are no
     * groups. rate is the number of rows the group's series holds.
     */
    private List<VisitedDomain> loadVisitsSummarizedPerCategoryForTable() {
        List<VisitedDomain> visitsSummarizedPerCategoryForTable = new ArrayList<>();
        
        int totalTime = 0;
        int totalCount = 0;
        int totalRate = 0;
        
        for (Category category : visitModel.getVisitsSummarizedPerCategory()) {
            VisitedDomain visitedDomain = new VisitedDomain();
            int sumTime = 0;
            int sumCount = 0;
            int rate = category.getVisitedDomains().size();
            for (VisitedDomain categoryVisit : category.getVisitedDomains()) {
                sumTime += categoryVisit.getSumTimeMillis();
                sumCount += categoryVisit.getVisitCount();
            }

            visitedDomain.setDomain(category.getName());
            visitedDomain.setTimeDifference(Utilities.getHumanTimeDifference(sumTime));
            visitedDomain.setSumTimeMillis(sumTime);
            // If sumCount is positive, the group has at least one row, so rate is at least 1 and
            // the division below is safe; the same holds for the totals. Example: 3 rows, 90000
            // ms, 6 visits gives an average of 15000 ms and an average of 2 visits; both use
            // integer division.
            if (sumCount == 0) { //dont divide by zero
                visitedDomain.setAvgTime(Utilities.getHumanTimeDifference(0));
                visitedDomain.setAvgTimeMillis(0);
                visitedDomain.setAvgVisits(0);
            }
            else {
                visitedDomain.setAvgTime(Utilities.getHumanTimeDifference(sumTime / sumCount));
                visitedDomain.setAvgTimeMillis(sumTime / sumCount);
                visitedDomain.setAvgVisits(sumCount / rate);
            }
            visitedDomain.setVisitCount(sumCount);
            visitedDomain.setRate(rate);
            
            totalTime += sumTime;
            totalCount += sumCount;
            totalRate += rate;
            
            visitsSummarizedPerCategoryForTable.add(visitedDomain);
        }

        VisitedDomain visitedDomain = new VisitedDomain();
        visitedDomain.setDomain("(SUMMARY)");
        visitedDomain.setTimeDifference(Utilities.getHumanTimeDifference(totalTime));
        visitedDomain.setSumTimeMillis(totalTime);
        if (totalCount == 0) {
            visitedDomain.setAvgTime(Utilities.getHumanTimeDifference(0));
            visitedDomain.setAvgTimeMillis(0);
            visitedDomain.setAvgVisits(0);
        }
        else {
            visitedDomain.setAvgTime(Utilities.getHumanTimeDifference(totalTime / totalCount));
            visitedDomain.setAvgTimeMillis(totalTime / totalCount);
            visitedDomain.setAvgVisits(totalCount / totalRate);
        }
        visitedDomain.setVisitCount(totalCount);
        visitedDomain.setRate(totalRate);
        
        visitsSummarizedPerCategoryForTable.add(visitedDomain);
        
        
        return visitsSummarizedPerCategoryForTable;
    }
    
    public void loadSummaryWithAggregatingInterval(String aggregatingInterval) {
        // valueOf throws IllegalArgumentException for a name that is not an AggregatingInterval
        // constant, so the param must match a constant exactly.
        visitModel.setAggregatingInterval(AggregatingInterval.valueOf(aggregatingInterval));
        if (null != AggregatingInterval.valueOf(aggregatingInterval)) {
            // Chart step per window: a day shows hours, a week or month shows days, a year shows
            // months.
            switch (AggregatingInterval.valueOf(aggregatingInterval)) {
                case DAY: 
                    visitModel.setTimeInterval(TimeInterval.HOUR);
                    break;
                case WEEK:
                    visitModel.setTimeInterval(TimeInterval.DAY);
                    break;
                case MONTH:
                    visitModel.setTimeInterval(TimeInterval.DAY);
                    break;
                case YEAR:
                    visitModel.setTimeInterval(TimeInterval.MONTH);
                    break;
            }
        }
        setVisitsFilter("summary");
    }
    
    /**
     * Moves the start date one aggregating unit back for "-" or forward for "+". Any other value
     * leaves it as it is, but the summary is still reloaded. The new window is computed in
     * prepareRangeForSummary, because selectedDateFrom is already set at that point.
     */
    public void loadNextSummaryData(String type) {
        if ("-".equals(type)) {
            if (AggregatingInterval.DAY == visitModel.getAggregatingInterval()) {
                visitModel.setStartDate(Utilities.modifyDate(visitModel.getStartDate(), -1, Calendar.DATE, true));
            }
            else if (AggregatingInterval.WEEK == visitModel.getAggregatingInterval()) {
                visitModel.setStartDate(Utilities.modifyDate(visitModel.getStartDate(), -1, Calendar.WEEK_OF_YEAR, true));
            }
            else if(AggregatingInterval.MONTH == visitModel.getAggregatingInterval()) {
                visitModel.setStartDate(Utilities.modifyDate(visitModel.getStartDate(), -1, Calendar.MONTH, true));
            }
            else if(AggregatingInterval.YEAR == visitModel.getAggregatingInterval()) {
                visitModel.setStartDate(Utilities.modifyDate(visitModel.getStartDate(), -1, Calendar.YEAR, true));
            }
        }
        else if ("+".equals(type)) {
            if (AggregatingInterval.DAY == visitModel.getAggregatingInterval()) {
                visitModel.setStartDate(Utilities.modifyDate(visitModel.getStartDate(), 1, Calendar.DATE, true));
            }
            else if (AggregatingInterval.WEEK == visitModel.getAggregatingInterval()) {
                visitModel.setStartDate(Utilities.modifyDate(visitModel.getStartDate(), 1, Calendar.WEEK_OF_YEAR, true));
            }
            else if(AggregatingInterval.MONTH == visitModel.getAggregatingInterval()) {
                visitModel.setStartDate(Utilities.modifyDate(visitModel.getStartDate(), 1, Calendar.MONTH, true));
            }
            else if(AggregatingInterval.YEAR == visitModel.getAggregatingInterval()) {
                visitModel.setStartDate(Utilities.modifyDate(visitModel.getStartDate(), 1, Calendar.YEAR, true));
            }
        }
        setVisitsFilter("summary");
    }

    /**
     * Min and max come from sorting the dateTimeFrom values of the merged series. With no data the
     * previous min/max are kept.
     */
    private void loadMinMaxDate() {
        if (!visitModel.getVisitsSummarized().isEmpty()) {
            List<Date> dates = new ArrayList<>();
            for (VisitedDomain visitedDomain : visitModel.getVisitsSummarized()) {
                dates.add(visitedDomain.getDateTimeFrom());
            }
           
            Collections.sort(dates); 
            if (!dates.isEmpty()) {
                visitModel.setMinDate(dates.get(0));
                visitModel.setMaxDate(dates.get(dates.size()-1));
            }
        }
    }
    
    /**
     * Called only with "summary" in this class. With no split series the previous min/max stay.
     * With series that hold no rows, the selected window is used, and its end gets the same
     * one-day shift as getModifiedDateToForSummary.
     */
    private void loadMinMaxDateFromSplitted(String param) {
        if (!visitModel.getVisitsSummarizedPerCategory().isEmpty()) {
            List<Date> dates = new ArrayList<>();
            for (Category category : visitModel.getVisitsSummarizedPerCategory()) {
                for (VisitedDomain visitedDomain : category.getVisitedDomains()) {
                    dates.add(visitedDomain.getDateTimeFrom());
                }
            }
           
            Collections.sort(dates); 
            if (!dates.isEmpty()) {
                visitModel.setMinDate(dates.get(0));
                visitModel.setMaxDate(dates.get(dates.size()-1));
            }
            else {
                if ("summary".equals(param)) {
                    visitModel.setMinDate(visitModel.getSelectedDateFrom());
                    visitModel.setMaxDate(Utilities.modifyDate(visitModel.getSelectedDateTo(), 1, Calendar.DATE, true));
                }
                else {
                    visitModel.setMinDate(new Date());
                    visitModel.setMaxDate(new Date());
                }
            }
        }
    }
    
    /**
     * Builds the shared x-axis: each distinct dateTimeFrom in first-seen order, by Date equality,
     * and unsorted. Example: group A at t1, t2 and group B at t2, t3 give [t1, t2, t3]. The
     * contains check scans the list, so the cost grows with rows times distinct dates.
     */
    private void loadTimeSeriesAcrossCategories() {
        visitModel.setTimeSeriesAcrossCategories(new ArrayList<>());
        if (null != visitModel.getVisitsSummarizedPerCategory()) {
            for (int i = 0; i < visitModel.getVisitsSummarizedPerCategory().size(); i++) {
                Category category = visitModel.getVisitsSummarizedPerCategory().get(i);
                for (VisitedDomain visitedDomain : category.getVisitedDomains()) {
                    if (!visitModel.getTimeSeriesAcrossCategories().contains(visitedDomain.getDateTimeFrom())) {
                        visitModel.getTimeSeriesAcrossCategories().add(visitedDomain.getDateTimeFrom());
                    }
                }
            }
        }
    }
}
