/*
 * Builds the PrimeFaces chart models that the views render for visit statistics: a pie of leading
 * visits, and zoomable bar charts of summed time and visit count, either as one series or stacked
 * per category. Public entry points delegate to private builders. Each builder replaces one chart
 * object on the injected ChartModel, reads its data from the injected VisitModel, and styles the
 * result. Every bar chart brackets its data with zero points at padded start and end dates from
 * getModifiedMinDate and getModifiedMaxDate, and picks x-axis tick formats from VisitModel's time
 * interval. VisitModel must already hold the lists, dates and interval for the request before a
 * builder runs.
 */
package controllers;

import entities.Category;
import entities.VisitedDomain;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.RequestScoped;

import models.ChartModel;
import models.VisitModel;

import org.primefaces.model.chart.Axis;
import org.primefaces.model.chart.AxisType;
import org.primefaces.model.chart.BarChartModel;
import org.primefaces.model.chart.BarChartSeries;
import org.primefaces.model.chart.DateAxis;
import org.primefaces.model.chart.PieChartModel;

import other.Constants;
import other.Utilities;

@ManagedBean
@RequestScoped
public class ChartController implements Serializable {

    /**
     * JSF injects these three beans through the public setters below. The controller itself is
     * request scoped, so all state that outlives a request sits in the injected models.
     */
    @ManagedProperty("#{chartModel}")
    ChartModel chartModel;
    @ManagedProperty("#{visitModel}")
    VisitModel visitModel;
    @ManagedProperty("#{visitController}")
    VisitController visitController;



    public VisitModel getVisitModel() {
        return visitModel;
    }

    public void setVisitModel(VisitModel visitModel) {
        this.visitModel = visitModel;
    }

    public VisitController getVisitController() {
        return visitController;
    }

    public void setVisitController(VisitController visitController) {
        this.visitController = visitController;
    }

    public ChartModel getChartModel() {
        return chartModel;
    }

    public void setChartModel(ChartModel chartModel) {
        this.chartModel = chartModel;
    }



    public void createPieTopVisitsModel() {
        createTopVisitsPieChartModel();
    }

    /**
     * Rebuilds both unsplit bar charts from the same summarized visit list. Neither call reads
     * what the other writes, so their order does not matter.
     */
    public void createZoomModels() {
        createZoomModelSumTime();
        createZoomModelSumCount();
    }

    /**
     * param goes to the time builder as well, where it changes the title suffix and the x-axis
     * start.
     */
    public void createZoomModelsSplitted(String param) {
        createZoomModelSplittedSumTime(param);
        //if it is rather a "summary" part of custom filters, chart for "Count" is not supposed to be here
        if (!"summary".equals(param)) {
            createZoomModelSplittedSumCount(param);
        }
    }



    /**
     * Replaces the pie model and fills it from the first entries of getVisitsX, in list order, so
     * that order decides what counts as top. Each slice is valued by the entry's time difference
     * in milliseconds. Its label is the domain after Utilities.removeHttpProtocols and cropString
     * with limit 20, followed by " - " and the formatted time difference; cropString with limit 37
     * is then applied to the whole label.
     */
    private void createTopVisitsPieChartModel()
    {
        chartModel.setPieTopVisits(new PieChartModel());
        List<VisitedDomain> visits = visitModel.getVisitsX();
        int max;
        if (null != visits) {
            max = visits.size();
            // Caps the slice count at five, matching the five colours set below; a list of three
            // entries gives three slices.
            if (max > 5) {
                max = 5;
            }
            for (int i = 0; i < max; i++) {
                chartModel.getPieTopVisits().set(Utilities.cropString(
                        Utilities.cropString(Utilities.removeHttpProtocols(
                                visits.get(i).getDomain()), 20)
                                + " - " + visits.get(i).getTimeDifference(), 37),
                                visits.get(i).getTimeDifferenceMillis());
            }
        }
        else {
            // A null list still yields a model with one slice that has an empty label and a null
            // value, so the view always receives a pie object.
            chartModel.getPieTopVisits().set("", null);
        }
        chartModel.getPieTopVisits().setTitle("Top 5 visits");
        chartModel.getPieTopVisits().setDatatipFormat("%s");
        chartModel.getPieTopVisits().setDiameter(165);
        chartModel.getPieTopVisits().setFill(false);
        chartModel.getPieTopVisits().setLegendPosition("ne");
        chartModel.getPieTopVisits().setShowDataLabels(true);
        // With the percent data format, each slice label shows its share of the summed
        // milliseconds, and %d%% prints that share as a whole number followed by a percent sign.
        chartModel.getPieTopVisits().setDataFormat("percent");
        chartModel.getPieTopVisits().setDataLabelFormatString("%d%%");
        chartModel.getPieTopVisits().setShadow(false);
        chartModel.getPieTopVisits().setSeriesColors("33AACC,FFCC33,FF5555,AAAAAA,44DD11");
        // Names a client-side script function that PrimeFaces calls to adjust the chart options
        // before rendering; every chart built here uses the same one.
        chartModel.getPieTopVisits().setExtender("chartExtender");
    }


    /**
     * Builds the single-series bar chart of summed time from getVisitsSummarized, with one bar per
     * entry keyed by its start date formatted to the second.
     */
    private void createZoomModelSumTime() {
        //summarized visits
        chartModel.setZoomSumTime(new BarChartModel());
        List<VisitedDomain> visits = visitModel.getVisitsSummarized();

        BarChartSeries series = new BarChartSeries();
        series.setLabel("Specific filters");
        double visitTimeInMinutes;

        // Non-empty data is bracketed by zero-valued points at the padded min and max dates, so
        // the series spans the same range as the x axis set below.
        if (!visits.isEmpty()) {
            series.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getModifiedMinDate(null)), 0);

            for (int i = 0; i < visits.size(); i++) {
                //partial minutes are rounded up to whole minutes
                visitTimeInMinutes = Math.ceil((visits.get(i).getSumTimeMillis() / 1000.0) / 60.0);
                // Example: 90000 ms is 90 s, or 1.5 min, and is shown as 2. 60000 ms stays 1 and 0
                // ms stays 0. Any nonzero time under a minute therefore shows as a one-minute bar.
                series.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(visits.get(i).getDateTimeFrom()), visitTimeInMinutes);
                }

            series.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getModifiedMaxDate()), 0);
            chartModel.getZoomSumTime().addSeries(series);
        }
        else {
            // With no visits, a single zero point at today's date, without a time part, keeps the
            // series non-empty so the chart still renders.
            series.set(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 0);
            chartModel.getZoomSumTime().addSeries(series);
        }

        chartModel.getZoomSumTime().setAnimate(true);
        chartModel.getZoomSumTime().setTitle("Summarized time statistic");
        chartModel.getZoomSumTime().setZoom(true);
        chartModel.getZoomSumTime().setLegendPosition("ne");
        chartModel.getZoomSumTime().setBarWidth(10);
        chartModel.getZoomSumTime().setShadow(false);
        chartModel.getZoomSumTime().setSeriesColors("44CCBB");

        Axis yAxis = chartModel.getZoomSumTime().getAxis(AxisType.Y);
        yAxis.setLabel("Time in minutes");
        yAxis.setMin(0);

        DateAxis xAxis = new DateAxis();
        xAxis.setTickAngle(-60);
        // The axis bounds use the same padded dates as the bracketing points but are formatted to
        // the day only, unlike the series keys, which carry the time.
        xAxis.setMin(new SimpleDateFormat("yyyy-MM-dd").format(getModifiedMinDate(null)));
        xAxis.setMax(new SimpleDateFormat("yyyy-MM-dd").format(getModifiedMaxDate()));

        // The tokens are jqPlot date formats chosen by VisitModel's interval. An interval that
        // matches none of the four branches leaves the format empty.
        String tickFormat = "";
        if (Constants.TimeInterval.YEAR == visitModel.getTimeInterval()) {
            tickFormat = "%Y";
        }
        else if (Constants.TimeInterval.MONTH == visitModel.getTimeInterval()) {
            tickFormat = "%Y-%m";
        }
        else if (Constants.TimeInterval.DAY == visitModel.getTimeInterval()) {
            tickFormat = "%Y-%m-%d";
        }
        else if (Constants.TimeInterval.HOUR == visitModel.getTimeInterval()) {
            tickFormat = "%Y-%m-%d %H:%M";
        }
        xAxis.setTickFormat(tickFormat);
        chartModel.getZoomSumTime().getAxes().put(AxisType.X, xAxis);
        chartModel.getZoomSumTime().setExtender("chartExtender");
    }


    /**
     * Same construction as the summed-time chart, except that each bar holds the entry's visit
     * count as it is, with no rounding, and the y axis is labelled as a count.
     */
    private void createZoomModelSumCount() {
        //summarized visits
        chartModel.setZoomSumCount(new BarChartModel());
        List<VisitedDomain> visits = visitModel.getVisitsSummarized();

        BarChartSeries series = new BarChartSeries();
        series.setLabel("Specific filters");

        if (!visits.isEmpty()) {
            series.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getModifiedMinDate(null)), 0);

            for (int i = 0; i < visits.size(); i++) {
                series.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(visits.get(i).getDateTimeFrom()), visits.get(i).getVisitCount());
            }

            series.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getModifiedMaxDate()), 0);
            chartModel.getZoomSumCount().addSeries(series);
        }
        else {
            series.set(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 0);
            chartModel.getZoomSumCount().addSeries(series);
        }

        chartModel.getZoomSumCount().setAnimate(true);
        chartModel.getZoomSumCount().setTitle("Summarized count statistic");
        chartModel.getZoomSumCount().setZoom(true);
        chartModel.getZoomSumCount().setLegendPosition("ne");
        chartModel.getZoomSumCount().setBarWidth(10);
        chartModel.getZoomSumCount().setShadow(false);
        chartModel.getZoomSumCount().setSeriesColors("44CCBB");

        Axis yAxis = chartModel.getZoomSumCount().getAxis(AxisType.Y);
        yAxis.setLabel("Count of visits");
        yAxis.setMin(0);

        DateAxis xAxis = new DateAxis();
        xAxis.setTickAngle(-60);
        xAxis.setMin(new SimpleDateFormat("yyyy-MM-dd").format(getModifiedMinDate(null)));
        xAxis.setMax(new SimpleDateFormat("yyyy-MM-dd").format(getModifiedMaxDate()));

        String tickFormat = "";
        if (Constants.TimeInterval.YEAR == visitModel.getTimeInterval()) {
            tickFormat = "%Y";
        }
        else if (Constants.TimeInterval.MONTH == visitModel.getTimeInterval()) {
            tickFormat = "%Y-%m";
        }
        else if (Constants.TimeInterval.DAY == visitModel.getTimeInterval()) {
            tickFormat = "%Y-%m-%d";
        }
        else if (Constants.TimeInterval.HOUR == visitModel.getTimeInterval()) {
            tickFormat = "%Y-%m-%d %H:%M";
        }
        xAxis.setTickFormat(tickFormat);
        chartModel.getZoomSumCount().getAxes().put(AxisType.X, xAxis);
        chartModel.getZoomSumCount().setExtender("chartExtender");
    }


    /**
     * Builds the stacked per-category time chart. Each category from
     * getVisitsSummarizedPerCategory is first copied into a new Category aligned to the shared
     * date list getTimeSeriesAcrossCategories, so every stacked series has a value at every shared
     * date. param only changes the title and the x-axis start.
     */
    private void createZoomModelSplittedSumTime(String param) {
        chartModel.setZoomSplittedSumTime(new BarChartModel());
        List<Category> visitsSplitted = visitModel.getVisitsSummarizedPerCategory();
        List<Category> supplementedVisitsSplitted = new ArrayList<>();

        //check whether search in all categories returned any matching result or not
        if (0 == visitsSplitted.size()) {
            // No categories: a single unlabeled series with one zero point at the current time,
            // formatted to the second.
            BarChartSeries series = new BarChartSeries();
            series.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 0);
            chartModel.getZoomSplittedSumTime().addSeries(series);
        }
        else {
            for (int i = 0; i < visitsSplitted.size(); i++) {
                Category category = visitsSplitted.get(i);
                // The copy keeps the id and name. Its visited-domain list is filled below in
                // shared-date order, not in the category's own order.
                Category revisedCategory = new Category(category.getId(), category.getName());
                // Holds this category's dates in the same order as getVisitedDomains, so indexOf
                // on a date gives the index of the matching entry.
                List<Date> categoryTimeSeries = new ArrayList<>();
                for (VisitedDomain visitedDomain : category.getVisitedDomains()) {
                    categoryTimeSeries.add(visitedDomain.getDateTimeFrom());
                }

                //when no visits matching time interval exist
                if (0 == visitModel.getTimeSeriesAcrossCategories().size()) {
                    // Two zero entries derived from the selected from and to dates stand in for
                    // the missing shared dates, so the series still has points to plot.
                    revisedCategory.getVisitedDomains().add(new VisitedDomain(Utilities.modifyDate(visitModel.getSelectedDateFrom(), 1, Calendar.DATE, true), 0, 0));
                    revisedCategory.getVisitedDomains().add(new VisitedDomain(Utilities.modifyDate(visitModel.getSelectedDateTo(), 2, Calendar.DATE, true), 0, 0));
                }

                // Example: shared dates d1, d2 and d3, with a category that has entries only at d1
                // and d3, give d1 (real entry), d2 (zero filler) and d3 (real entry). Matching
                // uses Date.equals, so timestamps must agree to the millisecond. A date that
                // repeats within a category resolves to its first entry.
                for (Date date : visitModel.getTimeSeriesAcrossCategories()) {
                    if (categoryTimeSeries.contains(date)) {
                        revisedCategory.getVisitedDomains().add(category.getVisitedDomains().get(categoryTimeSeries.indexOf(date)));
                    }
                    else {
                        revisedCategory.getVisitedDomains().add(new VisitedDomain(date, 0, 0));
                    }
                }
                supplementedVisitsSplitted.add(revisedCategory);
            }


            // Series are added in category order, one per revised category, with the same minute
            // rounding as the unsplit time chart.
            for (Category category : supplementedVisitsSplitted) {
                BarChartSeries series = new BarChartSeries();
                // Legend labels pass the category name through cropString with a limit of 20.
                series.setLabel(Utilities.cropString(category.getName(), 20));
                double visitTimeInMinutes;

                if (!category.getVisitedDomains().isEmpty()) {
                    // The bracketing zero points use getModifiedMinDate(null) even in summary
                    // mode; only the x-axis start below passes param.
                    series.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getModifiedMinDate(null)), 0);

                    for (VisitedDomain visitedDomain : category.getVisitedDomains()) {
                        visitTimeInMinutes = Math.ceil((visitedDomain.getSumTimeMillis() / 1000.0) / 60.0);
                        series.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(visitedDomain.getDateTimeFrom()), visitTimeInMinutes);
                    }

                    series.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getModifiedMaxDate()), 0);
                    chartModel.getZoomSplittedSumTime().addSeries(series);
                }
            }
        }

        chartModel.getZoomSplittedSumTime().setAnimate(true);
        // Stacking places each category's bar at a date on top of the others at that date, which
        // is why every series was aligned to the shared dates above.
        chartModel.getZoomSplittedSumTime().setStacked(true);
        chartModel.getZoomSplittedSumTime().setTitle("Splitted summarized time statistics");

        //end user informed about that just 5 filtered categories are displayed
        if ("custom".equals(param)) {
            chartModel.getZoomSplittedSumTime().setTitle(chartModel.getZoomSplittedSumTime().getTitle() + " (5 max)");
        }
        else if ("summary".equals(param)) {
            // Summary mode appends the aggregating interval name, passed through
            // getAllCharsAsSmall, and then the from-to dates supplied by VisitController. The
            // dates go on a new line in a smaller font, so the title carries HTML markup.
            chartModel.getZoomSplittedSumTime().setTitle(chartModel.getZoomSplittedSumTime().getTitle()
                    + " of " + Utilities.getAllCharsAsSmall(visitModel.getAggregatingInterval().name()) + "<br><font style='font-size: 0.81em;'>" + visitController.getModifiedDateFromForSummary() + " - " + visitController.getModifiedDateToForSummary() + "</font>");
        }

        chartModel.getZoomSplittedSumTime().setZoom(true);
        chartModel.getZoomSplittedSumTime().setLegendPosition("ne");
        chartModel.getZoomSplittedSumTime().setBarWidth(10);
        chartModel.getZoomSplittedSumTime().setShadow(false);


        Axis yAxis = chartModel.getZoomSplittedSumTime().getAxis(AxisType.Y);
        yAxis.setLabel("Time in minutes");
        yAxis.setMin(0);

        DateAxis xAxis = new DateAxis();
        xAxis.setTickAngle(-60);
        // Only this axis start passes param, so in HOUR summary mode the axis begins at the
        // selected from date rather than at a padded one.
        xAxis.setMin(new SimpleDateFormat("yyyy-MM-dd").format(getModifiedMinDate(param)));
        xAxis.setMax(new SimpleDateFormat("yyyy-MM-dd").format(getModifiedMaxDate()));

        String tickFormat = "";
        if (Constants.TimeInterval.YEAR == visitModel.getTimeInterval()) {
            tickFormat = "%Y";
        }
        else if (Constants.TimeInterval.MONTH == visitModel.getTimeInterval()) {
            tickFormat = "%Y-%m";
        }
        else if (Constants.TimeInterval.DAY == visitModel.getTimeInterval()) {
            tickFormat = "%Y-%m-%d";
        }
        else if (Constants.TimeInterval.HOUR == visitModel.getTimeInterval()) {
            tickFormat = "%Y-%m-%d %H:%M";
        }
        xAxis.setTickFormat(tickFormat);
        chartModel.getZoomSplittedSumTime().getAxes().put(AxisType.X, xAxis);
        chartModel.getZoomSplittedSumTime().setExtender("chartExtender");
    }


    /**
     * Count counterpart of the splitted time chart. It uses the same shared-date alignment and
     * zero filling, each bar holds the entry's visit count, and only the custom param changes the
     * title. The x-axis start always uses getModifiedMinDate(null), so param does not affect the
     * axis here.
     */
    private void createZoomModelSplittedSumCount(String param) {
        chartModel.setZoomSplittedSumCount(new BarChartModel());
        List<Category> visitsSplitted = visitModel.getVisitsSummarizedPerCategory();
        List<Category> supplementedVisitsSplitted = new ArrayList<>();

        //check whether search in all categories returned any matching result or not
        if (0 == visitsSplitted.size()) {
            BarChartSeries series = new BarChartSeries();
            series.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 0);
            chartModel.getZoomSplittedSumCount().addSeries(series);
        }
        else {
            for (int i = 0; i < visitsSplitted.size(); i++) {
                Category category = visitsSplitted.get(i);
                Category revisedCategory = new Category(category.getId(), category.getName());
                List<Date> categoryTimeSeries = new ArrayList<>();
                for (VisitedDomain visitedDomain : category.getVisitedDomains()) {
                    categoryTimeSeries.add(visitedDomain.getDateTimeFrom());
                }

                //when no visits matching time interval exist
                if (0 == visitModel.getTimeSeriesAcrossCategories().size()) {
                    revisedCategory.getVisitedDomains().add(new VisitedDomain(Utilities.modifyDate(visitModel.getSelectedDateFrom(), 1, Calendar.DATE, true), 0, 0));
                    revisedCategory.getVisitedDomains().add(new VisitedDomain(Utilities.modifyDate(visitModel.getSelectedDateTo(), 2, Calendar.DATE, true), 0, 0));
                }

                // Same alignment as in the time chart; filler entries contribute zero counts at
                // dates where the category has no entry.
                for (Date date : visitModel.getTimeSeriesAcrossCategories()) {
                    if (categoryTimeSeries.contains(date)) {
                        revisedCategory.getVisitedDomains().add(category.getVisitedDomains().get(categoryTimeSeries.indexOf(date)));
                    }
                    else {
                        revisedCategory.getVisitedDomains().add(new VisitedDomain(date, 0, 0));
                    }
                }
                supplementedVisitsSplitted.add(revisedCategory);
            }


            for (Category category : supplementedVisitsSplitted) {
                BarChartSeries series = new BarChartSeries();
                series.setLabel(Utilities.cropString(category.getName(), 20));

                if (!category.getVisitedDomains().isEmpty()) {
                    series.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getModifiedMinDate(null)), 0);

                    for (VisitedDomain visitedDomain : category.getVisitedDomains()) {
                        series.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(visitedDomain.getDateTimeFrom()), visitedDomain.getVisitCount());
                    }

                    series.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getModifiedMaxDate()), 0);
                    chartModel.getZoomSplittedSumCount().addSeries(series);
                }
            }
        }

        chartModel.getZoomSplittedSumCount().setAnimate(true);
        chartModel.getZoomSplittedSumCount().setStacked(true);
        chartModel.getZoomSplittedSumCount().setTitle("Splitted summarized count statistics");

        //end user informed about that just 5 filtered categories are displayed
        if ("custom".equals(param)) {
            chartModel.getZoomSplittedSumCount().setTitle(chartModel.getZoomSplittedSumCount().getTitle() + " (5 max)");
        }

        chartModel.getZoomSplittedSumCount().setZoom(true);
        chartModel.getZoomSplittedSumCount().setLegendPosition("ne");
        chartModel.getZoomSplittedSumCount().setBarWidth(10);
        chartModel.getZoomSplittedSumCount().setShadow(false);


        Axis yAxis = chartModel.getZoomSplittedSumCount().getAxis(AxisType.Y);
        yAxis.setLabel("Count of visits");
        yAxis.setMin(0);

        DateAxis xAxis = new DateAxis();
        xAxis.setTickAngle(-60);
        xAxis.setMin(new SimpleDateFormat("yyyy-MM-dd").format(getModifiedMinDate(null)));
        xAxis.setMax(new SimpleDateFormat("yyyy-MM-dd").format(getModifiedMaxDate()));

        String tickFormat = "";
        if (Constants.TimeInterval.YEAR == visitModel.getTimeInterval()) {
            tickFormat = "%Y";
        }
        else if (Constants.TimeInterval.MONTH == visitModel.getTimeInterval()) {
            tickFormat = "%Y-%m";
        }
        else if (Constants.TimeInterval.DAY == visitModel.getTimeInterval()) {
            tickFormat = "%Y-%m-%d";
        }
        else if (Constants.TimeInterval.HOUR == visitModel.getTimeInterval()) {
            tickFormat = "%Y-%m-%d %H:%M";
        }
        xAxis.setTickFormat(tickFormat);
        chartModel.getZoomSplittedSumCount().getAxes().put(AxisType.X, xAxis);
        chartModel.getZoomSplittedSumCount().setExtender("chartExtender");
    }


    /**
     * Chooses the axis start from VisitModel's interval and min date, with each branch passing a
     * different amount and calendar field to Utilities.modifyDate. HOUR outside summary chains -1
     * on DATE and then 12 on HOUR_OF_DAY; HOUR in summary returns the selected from date
     * unchanged. The final branch covers YEAR and any interval not matched above.
     */
    private Date getModifiedMinDate(String param) {
        //pads the start of the axis range by one unit of the selected time interval
        if (Constants.TimeInterval.HOUR == visitModel.getTimeInterval() && !"summary".equals(param)) {
            return Utilities.modifyDate(Utilities.modifyDate(visitModel.getMinDate(), -1, Calendar.DATE, true), 12, Calendar.HOUR_OF_DAY, false);
        }
        else if (Constants.TimeInterval.HOUR == visitModel.getTimeInterval() && "summary".equals(param)) {
            return visitModel.getSelectedDateFrom();
        }
        else if (Constants.TimeInterval.DAY == visitModel.getTimeInterval()) {
            return Utilities.modifyDate(visitModel.getMinDate(), -1, Calendar.DATE, true);
        }
        else if (Constants.TimeInterval.MONTH == visitModel.getTimeInterval()) {
            return Utilities.modifyDate(visitModel.getMinDate(), -1, Calendar.MONTH, true);
        }
        else {
            return
                        Utilities.modifyDate(
                                        Utilities.modifyDate(visitModel.getMinDate(), 1, Calendar.MONTH, false),
                           -1, Calendar.YEAR, true);
        }
    }


    /**
     * Mirrors getModifiedMinDate for the axis end, driven by VisitModel's max date and with no
     * summary case. The last branch again covers YEAR and any other interval.
     */
    private Date getModifiedMaxDate() {
        //pads the end of the axis range by one unit of the selected time interval
        if (Constants.TimeInterval.HOUR == visitModel.getTimeInterval()) {
            return Utilities.modifyDate(Utilities.modifyDate(visitModel.getMaxDate(), 1, Calendar.DATE, true), 0, Calendar.HOUR_OF_DAY, false);
        }
        else if (Constants.TimeInterval.DAY == visitModel.getTimeInterval()) {
            return Utilities.modifyDate(visitModel.getMaxDate(), 1, Calendar.DATE, true);
        }
        else if (Constants.TimeInterval.MONTH == visitModel.getTimeInterval()) {
            return Utilities.modifyDate(visitModel.getMaxDate(), 1, Calendar.MONTH, true);
        }
        else {
            return
                        Utilities.modifyDate(
                                Utilities.modifyDate(visitModel.getMaxDate(), 1, Calendar.MONTH, false),
                                1, Calendar.YEAR, true);
        }
    }

}
