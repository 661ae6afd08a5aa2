package belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters run one after another, in the order they were added.
 */
public class FilterGroup extends ImageFilter {

    private List<ImageFilter> filters = new ArrayList<ImageFilter>();

    public void addFilter(ImageFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    /**
     * The list itself, not a copy.
     */
    public List<ImageFilter> getFilters() {
        return filters;
    }
}
