package belvotia.ninecutforinstagram.instasquare.effect.resource;

import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.FilterType;
import belvotia.ninecutforinstagram.instasquare.lib.resource.ResourceRequest;

/**
 * An entry that applies a filter. Its label is the URL it was given.
 */
public class EffectItem extends ResourceRequest {

    private FilterType filterType = FilterType.NOFILTER;

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public String getDisplayName() {
        return getUrl();
    }
}
