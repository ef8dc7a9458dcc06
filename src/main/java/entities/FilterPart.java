/*
 * Holds one piece of a category's filter, a text segment with its type, all fixed at construction.
 */
package entities;

import java.io.Serializable;

import other.Constants;

public class FilterPart implements Serializable {
    private final int id;
    private final String segment;
    private final Constants.FilterPartType type;

    public FilterPart(int id, String segment, Constants.FilterPartType type) {
        this.id = id;
        this.segment = segment;
        this.type = type;
    }

    public int getId() { return id; }

    public String getSegment() { return segment; }

    public Constants.FilterPartType getType() { return type; }
}
