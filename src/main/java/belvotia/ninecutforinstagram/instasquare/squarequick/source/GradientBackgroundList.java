/*
 * Builds a single shared list of 39 background swatches: 15 full-size image patterns keyed C1 to
 * C15, followed by 24 solid colours keyed C18 to C41. Each entry is a BaseBackground made by one
 * of two factory methods. Patterns point at JPEG assets, while colours carry only an ARGB int.
 * getInstance creates the list on first use with the application context, and get and size expose
 * it in insertion order, so patterns sit at positions 0 to 14 and colours at 15 to 38.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.source;

import android.content.Context;
import android.graphics.Color;

import belvotia.ninecutforinstagram.instasquare.lib.resource.ImageRequest;
import belvotia.ninecutforinstagram.instasquare.lib.resource.ImageSource;
import belvotia.ninecutforinstagram.instasquare.lib.resource.manager.ItemProvider;
import belvotia.ninecutforinstagram.instasquare.squarequick.background.BaseBackground;

import java.util.ArrayList;
import java.util.List;

public class GradientBackgroundList implements ItemProvider {

    /**
     * Holds every entry in display order. It is filled once in the constructor and not changed
     * afterwards.
     */
    private List<ImageRequest> items = new ArrayList<ImageRequest>();

    private static GradientBackgroundList instance;

    private GradientBackgroundList(Context context) {
        // Pattern entries use the same asset string for both name and path, and each passes 0 as
        // the kind.
        items.add(this.createPatternItem(context, "C1", "bg/icons/img_bg_gra_01.jpeg", 0));
        items.add(this.createPatternItem(context, "C2", "bg/icons/img_bg_gra_02.jpeg", 0));
        items.add(this.createPatternItem(context, "C3", "bg/icons/img_bg_gra_03.jpeg", 0));
        items.add(this.createPatternItem(context, "C4", "bg/icons/img_bg_gra_04.jpeg", 0));
        items.add(this.createPatternItem(context, "C5", "bg/icons/img_bg_gra_05.jpeg", 0));
        items.add(this.createPatternItem(context, "C6", "bg/icons/img_bg_gra_06.jpeg", 0));
        items.add(this.createPatternItem(context, "C7", "bg/icons/img_bg_gra_07.jpeg", 0));
        items.add(this.createPatternItem(context, "C8", "bg/icons/img_bg_gra_08.jpeg", 0));
        items.add(this.createPatternItem(context, "C9", "bg/icons/img_bg_gra_09.jpeg", 0));
        items.add(this.createPatternItem(context, "C10", "bg/icons/img_bg_gra_10.jpeg", 0));
        items.add(this.createPatternItem(context, "C11", "bg/icons/img_bg_gra_11.jpeg", 0));
        items.add(this.createPatternItem(context, "C12", "bg/icons/img_bg_gra_12.jpeg", 0));
        items.add(this.createPatternItem(context, "C13", "bg/icons/img_bg_gra_13.jpeg", 0));
        items.add(this.createPatternItem(context, "C14", "bg/icons/img_bg_gra_14.jpeg", 0));
        items.add(this.createPatternItem(context, "C15", "bg/icons/img_bg_gra_15.jpeg", 0));

        // Color.parseColor reads each six-digit hex string as an opaque colour, so "#ff3e81"
        // becomes 0xFFFF3E81. A malformed string would throw IllegalArgumentException while the
        // list is being built.
        items.add(this.createColorItem(context, "C18", Color.parseColor("#ff3e81")));
        items.add(this.createColorItem(context, "C19", Color.parseColor("#ff0033")));
        items.add(this.createColorItem(context, "C20", Color.parseColor("#ff768c")));
        items.add(this.createColorItem(context, "C21", Color.parseColor("#ffa640")));
        items.add(this.createColorItem(context, "C22", Color.parseColor("#ff5423")));
        items.add(this.createColorItem(context, "C23", Color.parseColor("#ff7830")));
        items.add(this.createColorItem(context, "C24", Color.parseColor("#fff391")));
        items.add(this.createColorItem(context, "C25", Color.parseColor("#fffd42")));
        items.add(this.createColorItem(context, "C26", Color.parseColor("#e4fe40")));
        items.add(this.createColorItem(context, "C27", Color.parseColor("#efec20")));
        items.add(this.createColorItem(context, "C28", Color.parseColor("#4eff84")));
        items.add(this.createColorItem(context, "C29", Color.parseColor("#4eb90e")));
        items.add(this.createColorItem(context, "C30", Color.parseColor("#8feb57")));
        items.add(this.createColorItem(context, "C31", Color.parseColor("#b8fbff")));
        items.add(this.createColorItem(context, "C32", Color.parseColor("#00fef8")));
        items.add(this.createColorItem(context, "C33", Color.parseColor("#00b6c0")));
        items.add(this.createColorItem(context, "C34", Color.parseColor("#76b4fb")));
        items.add(this.createColorItem(context, "C35", Color.parseColor("#0067f9")));
        items.add(this.createColorItem(context, "C36", Color.parseColor("#4967b2")));
        items.add(this.createColorItem(context, "C37", Color.parseColor("#4285f4")));
        items.add(this.createColorItem(context, "C38", Color.parseColor("#ff92d5")));
        items.add(this.createColorItem(context, "C39", Color.parseColor("#ce00f6")));
        items.add(this.createColorItem(context, "C40", Color.parseColor("#ff10af")));
        items.add(this.createColorItem(context, "C41", Color.parseColor("#d0d0d0")));
    }

    public static GradientBackgroundList getInstance(Context context) {
        if(instance == null) {
            // Only the first call runs the constructor, and later calls return the same list
            // whatever context they pass. Every item receives the application context, so no item
            // keeps the caller's activity.
            instance = new GradientBackgroundList(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * A solid-colour swatch with COLOR as both source kind and source. No asset is set and the
     * kind is 0.
     */
    private BaseBackground createColorItem(Context context, String key, int color) {
        BaseBackground item = new BaseBackground();
        item.setContext(context);
        // The short key, for example C18, becomes the cache path. Colour entries have no other
        // string field set here.
        item.setCachePath(key);
        item.setColor(color);
        item.setKind(0);
        item.setSourceKind(ImageSource.COLOR);
        item.setSource(ImageSource.COLOR);

        return item;
    }

    /**
     * Patterns are flagged as full size.
     */
    private BaseBackground createPatternItem(Context context, String key, String image, int kind) {
        // Each call makes a fresh BaseBackground, so no two entries share an object.
        BaseBackground item = new BaseBackground();
        item.setContext(context);
        item.setCachePath(key);
        item.setAssetName(image);
        item.setAssetPath(image);
        item.setSourceKind(ImageSource.ASSERT);
        item.setSource(ImageSource.ASSERT);
        item.setKind(kind);
        item.setFullSize(true);

        return item;
    }

    @Override
    public int size() {
        // Always 39 once the constructor has run.
        return this.items.size();
    }

    @Override
    public ImageRequest get(int position) {
        // Position 0 is C1, and position 15 is C18, the first colour. Out-of-range positions throw
        // IndexOutOfBoundsException from the list.
        return this.items.get(position);
    }
}
