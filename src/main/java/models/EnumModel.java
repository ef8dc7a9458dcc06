/*
 * Session-scoped JSF bean holding five lists of SelectItem choices for days, months, filter part
 * types, categories and time intervals.
 */
package models;

import java.io.Serializable;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.model.SelectItem;

@ManagedBean
@SessionScoped
public class EnumModel implements Serializable {
    /**
     * Nothing in this class fills these lists, so each getter returns null until its setter has
     * run.
     */
    private List<SelectItem> days;
    private List<SelectItem> months;
    private List<SelectItem> filterPartTypes;
    private List<SelectItem> categories;
    private List<SelectItem> timeIntervals;

    public List<SelectItem> getDays() { return days; }

    public void setDays(List<SelectItem> days) { this.days = days; }

    public List<SelectItem> getMonths() { return months; }

    public void setMonths(List<SelectItem> months) { this.months = months; }

    public List<SelectItem> getFilterPartTypes() { return filterPartTypes; }

    public void setFilterPartTypes(List<SelectItem> filterPartTypes) { this.filterPartTypes = filterPartTypes; }

    public List<SelectItem> getCategories() { return categories; }

    public void setCategories(List<SelectItem> categories) { this.categories = categories; }

    public List<SelectItem> getTimeIntervals() { return timeIntervals; }

    public void setTimeIntervals(List<SelectItem> timeIntervals) { this.timeIntervals = timeIntervals; }
}
