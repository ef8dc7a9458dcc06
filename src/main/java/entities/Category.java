/*
 * Holds a category's id and name, the filter parts that define it and the visited domains grouped
 * under it.
 */
package entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Category implements Serializable {
    private final int id;
    private String name;
    /**
     * This list is created once and cannot be replaced, so parts are added through the list the
     * getter returns.
     */
    private final List<FilterPart> filterParts = new ArrayList<>();
    /**
     * Unlike filterParts, this list can be swapped whole through setVisitedDomains.
     */
    private List<VisitedDomain> visitedDomains = new ArrayList<>();

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public List<FilterPart> getFilterParts() { return filterParts; }

    public List<VisitedDomain> getVisitedDomains() { return visitedDomains; }

    public void setVisitedDomains(List<VisitedDomain> visitedDomains) { this.visitedDomains = visitedDomains; }
}
