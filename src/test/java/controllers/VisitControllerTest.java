/*
 * Tests VisitController and ChartController over visits posted through the Json servlet: the
 * history, top and custom views, their charts, and the summary with its date ranges. Each test
 * stores visits, sets VisitModel fields as the page would, calls a controller action, and reads
 * the resulting lists or chart series from the models. Visit lengths are given in minutes and show
 * as text such as "20m", so expected lists read as domain plus length.
 */
package controllers;

import entities.VisitedDomain;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import other.Constants.FilterPartType;
import other.Constants.TimeInterval;
import servlets.Json;
import support.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.post;
import static support.TestSupport.visit;
import static support.TestSupport.visits;

public class VisitControllerTest {
    private static final String EMAIL = "jan@example.com";
    private TestSupport app;

    @Before
    public void setUp() throws Exception {
        app = new TestSupport();
        app.registerAndLogin(EMAIL, "secret1");
    }

    /**
     * Parses in the JVM's default time zone. The pattern has no seconds.
     */
    private static Date at(String dateTime) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime);
    }

    private void store(String... visits) throws Exception {
        // Every store must be answered with "json ok", so a refused visit fails the test at once.
        assertEquals("json ok", post(new Json(), visits(visits)));
    }

    /** Thu, Mon, Tue of one week in December, a Sunday in March and a Friday of the year before. */
    private void storeWeek() throws Exception {
        // Three visits share one host under different paths and two share another host, so tests
        // can check per-domain sums as well as text and regex matches.
        store(visit(EMAIL, "https://github.com/a", at("2026-12-10 09:00"), 20),
                visit(EMAIL, "https://www.seznam.cz", at("2026-12-10 10:00"), 2),
                visit(EMAIL, "https://github.com/b", at("2026-12-07 23:30"), 10),
                visit(EMAIL, "https://www.youtube.com", at("2026-12-08 20:00"), 45),
                visit(EMAIL, "https://www.seznam.cz", at("2026-03-15 08:00"), 2),
                visit(EMAIL, "https://github.com/c", at("2025-06-20 02:00"), 30));
    }

    /**
     * Creates a category with one filter part.
     */
    private void category(String name, String segment, FilterPartType type) {
        app.categoryModel.setCategoryName(name);
        app.categoryController.createCategory();
        app.categoryModel.setFilterPartSegment(segment);
        app.categoryModel.setFilterPartType(type);
        // Uses the last index, relying on the new category being appended to the model's list.
        app.categoryController.addItemIntoCategory(app.categoryModel.getUserCategories().size() - 1);
    }

    private List<String> domains() {
        List<String> domains = new ArrayList<>();
        for (VisitedDomain visit : app.visitModel.getVisitsX()) {
            // Drops the scheme and trims the length text, which carries a trailing space ("20m "),
            // so each entry reads like "host/path 20m".
            domains.add(visit.getDomain().replace("https://", "") + " " + visit.getTimeDifference().trim());
        }
        return domains;
    }

    private List<String> custom() {
        // Applies the filters set so far to the custom view.
        app.visitController.setVisitsFilter("custom");
        List<String> domains = domains();
        // Sorted so the expectations do not depend on the order the view returns.
        domains.sort(null);
        // The next expectations show that each query sees only the filters set after this reset.
        app.visitController.clearAllAndPreload("custom");
        return domains;
    }

    @Test
    public void historyListsEveryVisitNewestFirst() throws Exception {
        storeWeek();
        // Lowers this visit's length from 60000 to 59500 milliseconds. The expected list shows it
        // still reads "1m".
        store(visit(EMAIL, "https://x.cz", at("2026-12-11 09:00"), 1).replace("60000", "59500"));
        app.visitController.clearAllAndPreload("all");
        // Newest start first, across both years, with each visit listed separately even when its
        // domain repeats.
        assertEquals(List.of("x.cz 1m", "www.seznam.cz 2m", "github.com/a 20m", "www.youtube.com 45m", "github.com/b 10m",
                "www.seznam.cz 2m", "github.com/c 30m"), domains());
    }

    @Test
    public void topSumsTheTimePerDomainWithAPieOfTheFirstFive() throws Exception {
        storeWeek();
        store(visit(EMAIL, "https://github.com/a", at("2026-12-11 09:00"), 1), visit(EMAIL, "https://x.cz", at("2026-12-11 09:00"), 1));
        app.visitController.clearAllAndPreload("top");
        // Lengths add up per domain and sort by the total. The path stored twice reads 21m from 20
        // + 1, and the host visited twice reads 4m from 2 + 2.
        assertEquals(List.of("www.youtube.com 45m", "github.com/c 30m", "github.com/a 21m", "github.com/b 10m",
                "www.seznam.cz 4m", "x.cz 1m"), domains());

        // The pie takes only the first five entries of the top list, so the sixth, at 1m, is left
        // out.
        app.chartController.createPieTopVisitsModel();
        assertEquals(List.of("www.youtube.com - 45m ", "github.com/c - 30m ", "github.com/a - 21m ", "github.com/b - 10m ",
                "www.seznam.cz - 4m "), new ArrayList<>(app.chartModel.getPieTopVisits().getData().keySet()));
        // Pie values are in milliseconds: 45 minutes × 60000 = 2700000.
        assertEquals(2700000, app.chartModel.getPieTopVisits().getData().get("www.youtube.com - 45m "));
    }

    @Test
    public void customFilterNarrowsTheVisitsAndChartsThem() throws Exception {
        storeWeek();
        app.visitController.clearAllAndPreload("custom");
        // A domain text matches as a substring, which keeps the three visits of that host.
        app.visitModel.setSelectedDomain("github");
        app.visitController.setVisitsFilter("custom");
        assertEquals(List.of("github.com/a 20m", "github.com/b 10m", "github.com/c 30m"), domains());
        assertTrue(app.visitController.canShowZoomChart());
        assertEquals(3, app.visitModel.getVisitsSummarized().size());
        app.chartController.createZoomModels();
        // The zoom series hold summed minutes per day, keyed by the start of the day. 30.0 is the
        // one visit of the earlier year.
        assertEquals(30.0, app.chartModel.getZoomSumTime().getSeries().get(0).getData().get("2025-06-20 00:00:00"));

        app.visitModel.setTimeInterval(TimeInterval.YEAR);
        // With yearly buckets, the two later-year visits of that host count as 2 in one bar.
        app.visitController.intervalChangeEvent("custom");
        app.chartController.createZoomModels();
        assertEquals(2, app.chartModel.getZoomSumCount().getSeries().get(0).getData().get("2026-01-01 00:00:00"));

        // the same month of two years stays two bars
        store(visit(EMAIL, "https://github.com/d", at("2025-12-01 10:00"), 5));
        // A third visit of that host falls in the same month one year earlier.
        app.visitModel.setTimeInterval(TimeInterval.MONTH);
        app.visitController.intervalChangeEvent("custom");
        app.chartController.createZoomModels();
        assertEquals(1, app.chartModel.getZoomSumCount().getSeries().get(0).getData().get("2025-12-01 00:00:00"));
        // Monthly keys carry the year, so the earlier year's month holds 1 and the later one 2,
        // rather than merging into 3.
        assertEquals(2, app.chartModel.getZoomSumCount().getSeries().get(0).getData().get("2026-12-01 00:00:00"));
    }

    @Test
    public void customFilterChartsEachSelectedCategory() throws Exception {
        storeWeek();
        category("Work", "github", FilterPartType.WILDCARD);
        category("Fun", "https://www.youtube.com", FilterPartType.STRICT);
        app.visitController.clearAllAndPreload("custom");
        // Selects both categories by their model index.
        app.visitModel.setSelectedCategories(new Integer[]{0, 1});
        app.visitController.setVisitsFilter("custom");
        assertTrue(app.visitController.canShowSplittedZoomChart());
        app.chartController.createZoomModelsSplitted("custom");
        // There is one series per selected category, in selection order. Index 1 is the
        // strict-match category, holding 45 minutes on its day, and index 0 is the wildcard one,
        // with one visit on the Monday.
        assertEquals(2, app.chartModel.getZoomSplittedSumTime().getSeries().size());
        assertEquals(45.0, app.chartModel.getZoomSplittedSumTime().getSeries().get(1).getData().get("2026-12-08 00:00:00"));
        assertEquals(1, app.chartModel.getZoomSplittedSumCount().getSeries().get(0).getData().get("2026-12-07 00:00:00"));
    }

    @Test
    public void customFilterQueries() throws Exception {
        storeWeek();
        category("Fun", "https://www.youtube.com", FilterPartType.STRICT);
        app.visitController.clearAllAndPreload("custom");

        // a category, domain text and a regex add up
        app.visitModel.setSelectedCategories(new Integer[]{0});
        // The selected category, the domain text and the regex each add their own matches: the
        // category gives one visit, the text two, and the regex the path ending in "/c".
        app.visitModel.setSelectedDomain("seznam");
        app.visitModel.setDomainRegex("/c$");
        assertEquals(List.of("github.com/c 30m", "www.seznam.cz 2m", "www.seznam.cz 2m", "www.youtube.com 45m"), custom());

        // Days and months narrow the list to visits on one of the days within one of the months,
        // leaving the Monday and Tuesday visits.
        app.visitModel.setSelectedDays(new String[]{"Monday", "Tuesday"});
        app.visitModel.setSelectedMonths(new String[]{"December"});
        assertEquals(List.of("github.com/b 10m", "www.youtube.com 45m"), custom());

        // The end day counts whole, so visits later on that day are kept.
        app.visitModel.setSelectedDateFrom(at("2026-12-08 00:00"));
        app.visitModel.setSelectedDateTo(at("2026-12-10 00:00"));
        assertEquals(List.of("github.com/a 20m", "www.seznam.cz 2m", "www.youtube.com 45m"), custom());

        // a time range across midnight
        app.visitModel.setSelectedTimeFrom(at("1970-01-01 20:00"));
        // Only clock times count here. With the start after the end, the range runs through
        // midnight, keeping the visits at 20:00, 23:30 and 02:00.
        app.visitModel.setSelectedTimeTo(at("1970-01-01 03:00"));
        assertEquals(List.of("github.com/b 10m", "github.com/c 30m", "www.youtube.com 45m"), custom());

        app.visitModel.setSelectedDomain("seznam");
        // Grouping by domain merges the two 2-minute visits into one 4-minute row.
        app.visitModel.setGroupByDomain(true);
        assertEquals(List.of("www.seznam.cz 4m"), custom());
    }

    @Test
    public void summaryTotalsTodayPerCategory() throws Exception {
        // Uses the current date because the summary starts on today, so the visit one day earlier
        // stays out.
        String today = LocalDate.now().toString();
        store(visit(EMAIL, "https://github.com/a", at(today + " 12:00"), 20),
                visit(EMAIL, "https://www.youtube.com", at(today + " 13:00"), 45),
                visit(EMAIL, "https://github.com/b", at(LocalDate.now().minusDays(1) + " 12:00"), 10));
        category("Work", "github", FilterPartType.WILDCARD);
        category("Fun", "youtube", FilterPartType.WILDCARD);

        app.visitController.clearAllAndPreload("summary");
        List<VisitedDomain> table = app.visitModel.getVisitsSummarizedPerCategoryForTable();
        assertEquals(3, table.size());
        // Rows follow the categories' order, then the totals row: 20 + 45 = 65 minutes, shown as
        // "1h 5m ", over two visits.
        assertEquals("20m ", table.get(0).getTimeDifference());
        assertEquals("45m ", table.get(1).getTimeDifference());
        assertEquals("(SUMMARY)", table.get(2).getDomain());
        assertEquals("1h 5m ", table.get(2).getTimeDifference());
        assertEquals(2, table.get(2).getVisitCount());

        app.chartController.createZoomModelsSplitted("summary");
        // In the summary the split chart is keyed by hour, so the 45 minutes sit at 13:00 of
        // today.
        assertEquals(45.0, app.chartModel.getZoomSplittedSumTime().getSeries().get(1).getData().get(today + " 13:00:00"));
    }

    private String range() {
        // The bounds of the current summary range, joined so one assertion covers both.
        return app.visitController.getModifiedDateFromForSummary() + " - " + app.visitController.getModifiedDateToForSummary();
    }

    @Test
    public void summaryRangesMoveByTheirInterval() throws Exception {
        category("Work", "github", FilterPartType.WILDCARD);
        app.visitController.clearAllAndPreload("summary");
        // A Thursday, used as the anchor for each interval below.
        app.visitModel.setStartDate(at("2026-12-10 00:00"));

        app.visitController.loadSummaryWithAggregatingInterval("DAY");
        assertEquals("2026-12-10 00:00:00 - 2026-12-10 23:59:59", range());
        app.visitController.loadSummaryWithAggregatingInterval("WEEK");
        // Weeks run from Monday 00:00:00 to Sunday 23:59:59 around the start date.
        assertEquals("2026-12-07 00:00:00 - 2026-12-13 23:59:59", range());
        app.visitController.loadSummaryWithAggregatingInterval("MONTH");
        assertEquals("2026-12-01 00:00:00 - 2026-12-31 23:59:59", range());
        app.visitController.loadSummaryWithAggregatingInterval("YEAR");
        assertEquals("2026-01-01 00:00:00 - 2026-12-31 23:59:59", range());
        // The year summary switches the charting interval to months.
        assertEquals(TimeInterval.MONTH, app.visitModel.getTimeInterval());

        // "-" moves the range back by one of its intervals, here a year.
        app.visitController.loadNextSummaryData("-");
        assertEquals("2025-01-01 00:00:00 - 2025-12-31 23:59:59", range());
        app.visitController.loadSummaryWithAggregatingInterval("WEEK");
        // Takes the week holding the moved start date, then "+" moves on by one Monday-to-Sunday
        // week.
        app.visitController.loadNextSummaryData("+");
        assertEquals("2025-12-15 00:00:00 - 2025-12-21 23:59:59", range());
        app.visitController.loadSummaryWithAggregatingInterval("MONTH");
        app.visitController.loadNextSummaryData("-");
        // Month ranges end on the month's last day, here the 30th.
        assertEquals("2025-11-01 00:00:00 - 2025-11-30 23:59:59", range());

        // no visits in the range: the totals row holds zeros
        VisitedDomain total = app.visitModel.getVisitsSummarizedPerCategoryForTable().get(1);
        // With one category, index 1 is the totals row.
        assertEquals("(SUMMARY)", total.getDomain());
        // With no visits, the time text is "0" and not an empty length.
        assertEquals("0", total.getTimeDifference());
        assertEquals(0, total.getVisitCount());

        // visits of no length still count in the totals row
        store(visit(EMAIL, "https://github.com/a", at("2025-11-05 10:00"), 0));
        app.visitController.loadSummaryWithAggregatingInterval("MONTH");
        // The single zero-minute visit gives getAvgVisits a value of 1, though it adds no time.
        assertEquals(1, app.visitModel.getVisitsSummarizedPerCategoryForTable().get(1).getAvgVisits());
    }
}
