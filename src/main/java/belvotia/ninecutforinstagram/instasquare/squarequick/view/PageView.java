package belvotia.ninecutforinstagram.instasquare.squarequick.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of a paged filter panel.
 */
public class PageView extends ViewPager {

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
