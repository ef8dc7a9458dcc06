/*
 * Runs a JSF page's actions on the current user's categories and the filter parts inside them,
 * working only through an injected CategoryModel. The model holds the form inputs (category name,
 * filter part segment and type) and the cached list of user categories. Each action checks its
 * input, looks for a duplicate in the cached list, and calls a model method whose result counts as
 * success only when it is the string "ok". It then reports the outcome through Utilities messages.
 * Create and add attempts reset their form inputs to null on every path, so the next request
 * starts blank.
 */
package controllers;

import entities.Category;
import entities.FilterPart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.RequestScoped;

import models.CategoryModel;

import other.Utilities;

@ManagedBean
@RequestScoped
public class CategoryController implements Serializable {

    /**
     * JSF injects the model through this EL name and the setter, and every action dereferences it.
     */
    @ManagedProperty(value = "#{categoryModel}")
    CategoryModel categoryModel;

    public CategoryModel getCategoryModel() {
        return categoryModel;
    }

    public void setCategoryModel(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    public boolean existAnyUserCategory() {
        return 0 < categoryModel.getUserCategories().size();
    }

    public void loadUserCategories() {
        // A null or empty result is replaced by a fresh empty list, so code that iterates or
        // indexes the cached list never gets null from this path.
        List<Category> categories = categoryModel.loadUserCategories();
        if (null == categories || categories.isEmpty())
            categoryModel.setUserCategories(new ArrayList<>());
        else
            categoryModel.setUserCategories(categories);
    }

    /**
     * Clears the inputs and the cache, so existAnyUserCategory returns false until
     * loadUserCategories runs again.
     */
    public void clear() {
        categoryModel.setFilterPartSegment(null);
        categoryModel.setFilterPartType(null);
        categoryModel.setCategoryName(null);
        categoryModel.setUserCategories(new ArrayList<>());
    }
    
    //region Category
    
    public void createCategory() {
        // A null or empty name skips creation but still reaches the reset at the end.
        if (null != categoryModel.getCategoryName() && !"".equals(categoryModel.getCategoryName())) {
            for (Category item : categoryModel.getUserCategories()) {
                // Matching is exact and case-sensitive against the cached list only, so "Work" and
                // "work" both pass.
                if (item.getName().equals(categoryModel.getCategoryName())) {
                    Utilities.addErrorMessage("Already added");
                    categoryModel.setCategoryName(null);
                    return;
                }
            }

            String result = categoryModel.createUserCategory(categoryModel.getCategoryName());
            if ("ok".equals(result)) {
                // Reloads from the model so the cached list includes the new category.
                loadUserCategories();
                Utilities.addSuccessMessage("New category has been created");
            } else {
                Utilities.addErrorMessage("New category has not been created");
            }
        }
        categoryModel.setCategoryName(null);
    }
    
    public void removeCategory(int index) {
        // The index is a position in the cached list, and the entry is dropped locally only after
        // the model reports "ok".
        String result = categoryModel.removeUserCategory(categoryModel.getUserCategories().get(index).getId());
        if ("ok".equals(result)) {
            categoryModel.getUserCategories().remove(index);
            Utilities.addSuccessMessage("Category has been removed");
        } else {
            Utilities.addErrorMessage("Category has not been removed");
        }
    }
    
    //endregion
    
    //region FilterPart
    
    public void addItemIntoCategory(int index) {
        if (null != categoryModel.getFilterPartSegment() && !"".equals(categoryModel.getFilterPartSegment())) {
            // The new part is built with id -1. A duplicate needs both segment and type to match,
            // so the same segment with another type is accepted.
            FilterPart filterPart = new FilterPart(-1, categoryModel.getFilterPartSegment(), categoryModel.getFilterPartType());
            for (FilterPart item : categoryModel.getUserCategories().get(index).getFilterParts()) {
                if (item.getSegment().equals(filterPart.getSegment()) && item.getType() == filterPart.getType()) {
                    Utilities.addErrorMessage("Already added");
                    categoryModel.setFilterPartSegment(null);
                    categoryModel.setFilterPartType(null);
                    return;
                }
            }

            // The part is added to the cached category before the write, and both outcomes reload
            // the list, so the cache is rebuilt from the model either way.
            categoryModel.getUserCategories().get(index).getFilterParts().add(filterPart);

            String result = categoryModel.writeFilterPart(categoryModel.getUserCategories().get(index).getId(), filterPart);
            if ("ok".equals(result)) {
                loadUserCategories();
                Utilities.addSuccessMessage("Filter part has been added");
            } else {
                loadUserCategories();
                Utilities.addErrorMessage("Filter part has not been added");
            }
        }
        categoryModel.setFilterPartSegment(null);
        categoryModel.setFilterPartType(null);
    }
    
    public void removeItemFromCategory(FilterPart filterPart, int index) {
        // Removal depends on FilterPart equality, and when nothing matches the model is never
        // called. When the model removal fails, the list is reloaded to bring the cache back in
        // step.
        if (categoryModel.getUserCategories().get(index).getFilterParts().remove(filterPart)) {
            String result = categoryModel.removeFilterPart(filterPart.getId());
            if ("ok".equals(result)) {
                Utilities.addSuccessMessage("Filter part has been removed");
            } else {
                loadUserCategories();
                Utilities.addErrorMessage("Filter part has not been removed");
            }
        } else {
            Utilities.addErrorMessage("Filter part has not been removed");
        }
    }
    
    //endregion
}
