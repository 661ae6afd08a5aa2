/*
 * Builds a single shared list of 39 filter choices, each a FilterItem that ties a cache key such
 * as "f32" to a GPU FilterType and a short label. The constructor adds them in display order,
 * starting with the unfiltered "f0" entry, whose label comes from string resources. get and size
 * expose that order through ItemProvider. release frees per-item resources, while the list itself
 * and the singleton stay in place.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.source;

import android.content.Context;

import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.data.filter.FilterItem;
import belvotia.ninecutforinstagram.instasquare.lib.resource.ImageRequest;
import belvotia.ninecutforinstagram.instasquare.lib.resource.ImageSource;
import belvotia.ninecutforinstagram.instasquare.lib.resource.manager.ItemProvider;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.FilterType;

import java.util.ArrayList;
import java.util.List;

public class FilterList implements ItemProvider {
    private static FilterList instance;
    /**
     * The keys are cache paths and are not in numeric order. get(position) uses the position in
     * this list, not the number in the key.
     */
    private List<FilterItem> items = new ArrayList<FilterItem>();
    private Context context;

    private FilterList(Context context) {
        // Assigned first because createFilterItem reads this.context for every entry.
        this.context = context;
        items.add(this.createFilterItem("f0", FilterType.NOFILTER, context.getResources().getString(R.string.original)));
        items.add(this.createFilterItem("f32", FilterType.PIXEL_P13, "N1"));
        items.add(this.createFilterItem("f33", FilterType.PIXEL_P14, "N2"));
        items.add(this.createFilterItem("f34", FilterType.PIXEL_P15, "N3"));
        items.add(this.createFilterItem("f35", FilterType.PIXEL_P16, "N4"));
        items.add(this.createFilterItem("f36", FilterType.PIXEL_P17, "N5"));
        items.add(this.createFilterItem("f37", FilterType.PIXEL_P18, "N6"));
        items.add(this.createFilterItem("f19", FilterType.LOOKUP_01, "A1"));
        items.add(this.createFilterItem("f21", FilterType.LOOKUP_03, "A2"));
        items.add(this.createFilterItem("f23", FilterType.LOOKUP_05, "A3"));
        items.add(this.createFilterItem("f24", FilterType.LOOKUP_12, "A4"));
        items.add(this.createFilterItem("f25", FilterType.LOOKUP_14, "A5"));
        items.add(this.createFilterItem("f38", FilterType.PIXEL_P1, "S1"));
        items.add(this.createFilterItem("f39", FilterType.PIXEL_P2, "S2"));
        items.add(this.createFilterItem("f40", FilterType.PIXEL_P3, "S3"));
        items.add(this.createFilterItem("f41", FilterType.PIXEL_P4, "S4"));
        items.add(this.createFilterItem("f42", FilterType.PIXEL_P5, "S5"));
        items.add(this.createFilterItem("f43", FilterType.PIXEL_P6, "S6"));
        items.add(this.createFilterItem("f1", FilterType.TONE_YOUNG, "YOUNG"));
        items.add(this.createFilterItem("f2", FilterType.TONE_WARM, "WARM"));
        items.add(this.createFilterItem("f3", FilterType.TONE_NATURAL, "NATURAL"));
        items.add(this.createFilterItem("f4", FilterType.TONE_ROMANCE, "ROMANCE"));
        items.add(this.createFilterItem("f5", FilterType.TONE_PURE, "PURE"));
        items.add(this.createFilterItem("f6", FilterType.TONE_TIME, "TIME"));
        items.add(this.createFilterItem("f7", FilterType.TONE_MORNING, "MORNING"));
        items.add(this.createFilterItem("f8", FilterType.TONE_ONCE, "ONCE"));
        items.add(this.createFilterItem("f9", FilterType.TONE_CUPCAKE, "CUPCAKE"));
        items.add(this.createFilterItem("f10", FilterType.TONE_FROYO, "FROYO"));
        items.add(this.createFilterItem("f11", FilterType.TONE_ECLAIR, "ECLAIR"));
        items.add(this.createFilterItem("f12", FilterType.TONE_APPLE, "APPLE"));
        items.add(this.createFilterItem("f13", FilterType.TONE_CHERRY, "CHERRY"));
        items.add(this.createFilterItem("f14", FilterType.TONE_COCONUT, "COCONUT"));
        items.add(this.createFilterItem("f15", FilterType.TONE_PINK, "PINK"));
        items.add(this.createFilterItem("f16", FilterType.TONE_YELLOW, "YELLOW"));
        items.add(this.createFilterItem("f17", FilterType.TONE_HULK, "HULK"));
        items.add(this.createFilterItem("f18", FilterType.TONE_BLUE, "BLUE"));
        items.add(this.createFilterItem("f26", FilterType.Y1978, "1978"));
        items.add(this.createFilterItem("f27", FilterType.ALONE, "ALONE"));
        items.add(this.createFilterItem("f28", FilterType.DREAM, "DREAM"));
    }

    /**
     * Marks the item visible, with FILTERED as its source kind and a sample size of -1. The third
     * argument is stored with setUrl and carries the label, for example "N1" for PIXEL_P13.
     */
    private FilterItem createFilterItem(String key, FilterType type, String url) {
        FilterItem item = new FilterItem();
        item.setContext(this.context);
        item.setCachePath(key);
        item.setSourceKind(ImageSource.FILTERED);
        item.setFilterType(type);
        item.setVisible(true);
        item.setSampleSize(-1);
        item.setUrl(url);

        return item;
    }

    public static FilterList getInstance(Context context) {
        if(instance == null) {
            // Only the first call builds the list, using the application context; arguments to
            // later calls are ignored.
            instance = new FilterList(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public ImageRequest get(int position) {
        // Returns the FilterItem at that position as an ImageRequest. Valid positions run from 0
        // to 38, and any other index makes the list throw IndexOutOfBoundsException.
        return this.items.get(position);
    }

    /**
     * Calls release on each item in list order. items is assigned at its declaration and never
     * reassigned, so the loop covers every entry. The entries stay in the list afterwards, so a
     * later get returns the same objects.
     */
    public void release() {
        if( this.items != null ) {
            for (FilterItem item : this.items) {
                item.release();
            }
        }
    }
}
