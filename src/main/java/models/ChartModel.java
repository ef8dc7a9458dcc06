/*
 * Holds one pie and four bar PrimeFaces chart models for a page. Being view-scoped, the instance
 * and its charts last only while the user stays on the same view, and every model is null until
 * other code sets it.
 */
package models;

import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;

import org.primefaces.model.chart.BarChartModel;
import org.primefaces.model.chart.PieChartModel;

@ManagedBean
@ViewScoped
public class ChartModel implements Serializable {
    /**
     * Getters return the stored model itself, so changes made through them alter what the page
     * renders without calling the setter.
     */
    private PieChartModel pieTopVisits;
    private BarChartModel zoomSumTime;
    private BarChartModel zoomSumCount;
    private BarChartModel zoomSplittedSumTime;
    private BarChartModel zoomSplittedSumCount;

    public PieChartModel getPieTopVisits() {
        return pieTopVisits;
    }

    public void setPieTopVisits(PieChartModel pieTopVisits) {
        this.pieTopVisits = pieTopVisits;
    }

    public BarChartModel getZoomSumTime() {
        return zoomSumTime;
    }

    public void setZoomSumTime(BarChartModel zoomSumTime) {
        this.zoomSumTime = zoomSumTime;
    }

    public BarChartModel getZoomSumCount() {
        return zoomSumCount;
    }

    public void setZoomSumCount(BarChartModel zoomSumCount) {
        this.zoomSumCount = zoomSumCount;
    }

    public BarChartModel getZoomSplittedSumTime() {
        return zoomSplittedSumTime;
    }

    public void setZoomSplittedSumTime(BarChartModel zoomSplittedSumTime) {
        this.zoomSplittedSumTime = zoomSplittedSumTime;
    }

    public BarChartModel getZoomSplittedSumCount() {
        return zoomSplittedSumCount;
    }

    public void setZoomSplittedSumCount(BarChartModel zoomSplittedSumCount) {
        this.zoomSplittedSumCount = zoomSplittedSumCount;
    }
}
