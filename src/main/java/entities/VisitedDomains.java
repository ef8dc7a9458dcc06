/*
 * Wraps a list of VisitedDomain rows in one object; the list is null until setVisitedDomains is
 * called.
 */
package entities;

import java.util.List;

public class VisitedDomains {
    private List<VisitedDomain> visitedDomains;

    public List<VisitedDomain> getVisitedDomains() {
        return visitedDomains;
    }

    public void setVisitedDomains(List<VisitedDomain> visitedDomains) {
        this.visitedDomains = visitedDomains;
    }
}
