/*
 * Fills EnumModel with the JSF SelectItem lists that drop-downs bind to. Days, months, filter part
 * types and time intervals come from Constants enums, with labels passed through
 * Utilities.getFirstCharBigOthersSmall; categories come from CategoryModel's user categories. Each
 * enum list is built only while EnumModel holds null for it, whereas the category list is rebuilt
 * on every call so it follows the current user categories.
 */
package controllers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.RequestScoped;
import javax.faces.model.SelectItem;

import models.CategoryModel;
import models.EnumModel;

import other.Constants;
import other.Utilities;

@ManagedBean
@RequestScoped
public class EnumController implements Serializable {

    @ManagedProperty("#{enumModel}")
    EnumModel enumModel;
    @ManagedProperty("#{categoryModel}")
    CategoryModel categoryModel;


    public EnumModel getEnumModel() {
        return enumModel;
    }

    public void setEnumModel(EnumModel enumModel) {
        this.enumModel = enumModel;
    }

    public CategoryModel getCategoryModel() {
        return categoryModel;
    }

    public void setCategoryModel(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }


    /**
     * The null check makes repeated calls harmless, since items are never added twice. A
     * one-argument SelectItem uses that string as both value and label, so the submitted value is
     * the formatted name, not the enum constant; the same holds for months.
     */
    public void initEnumDays() {
        if (null == enumModel.getDays()) {
            enumModel.setDays(new ArrayList<SelectItem>());

            for (Constants.Day day : Constants.Day.values()) {
                enumModel.getDays().add(new SelectItem(
                        Utilities.getFirstCharBigOthersSmall(day.name())));
            }
        }
    }


    public void initEnumMonths() {
        if (null == enumModel.getMonths()) {
            enumModel.setMonths(new ArrayList<SelectItem>());

            for (Constants.Month month : Constants.Month.values()) {
                enumModel.getMonths().add(new SelectItem(
                        Utilities.getFirstCharBigOthersSmall(month.name())));
            }
        }
    }


    public void initEnumFilterPartTypes() {
        if (null == enumModel.getFilterPartTypes()) {
            enumModel.setFilterPartTypes(new ArrayList<SelectItem>());

            // Unlike days and months, each item's value is the enum constant itself, and the
            // formatted name is only its label; time intervals follow the same pattern.
            for (Constants.FilterPartType type : Constants.FilterPartType.values()) {
                enumModel.getFilterPartTypes()
                        .add(new SelectItem(type, Utilities.getFirstCharBigOthersSmall(type.name())));
            }
        }
    }


    public void initEnumCategories() {
        List <SelectItem> categories = new ArrayList<>();

        // Each item's value is the list index rather than the category id, so a selection is
        // resolved by its position in getUserCategories.
        for (int i = 0; i < categoryModel.getUserCategories().size(); i++) {
            categories.add(new SelectItem(i, categoryModel.getUserCategories().get(i).getName()));
        }

        enumModel.setCategories(categories);
    }


    public void initEnumTimeIntervals() {
        if (null == enumModel.getTimeIntervals()) {
            enumModel.setTimeIntervals(new ArrayList<SelectItem>());

            for (Constants.TimeInterval timeInterval : Constants.TimeInterval.values()) {
                enumModel.getTimeIntervals()
                        .add(new SelectItem(
                                timeInterval, Utilities.getFirstCharBigOthersSmall(timeInterval.name())));
            }
        }
    }
}
