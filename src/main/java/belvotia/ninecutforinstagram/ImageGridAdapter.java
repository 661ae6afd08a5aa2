/*
 * Feeds a grid widget one cell per bitmap. Each cell shows the bitmap at its position and the
 * label at the same index, and the label's background may be tinted from three static values read
 * from OutputActivity: layout, fillCount and the length of slots. getView builds and tints a cell
 * only when the grid offers no recycled view, and returns any recycled view unchanged. Because
 * getItemViewType gives each position its own type, the grid hands back only a view built earlier
 * for that same position. Tints are counted from the end of slots, so the values in place when a
 * cell is first inflated decide its colors.
 */
package belvotia.ninecutforinstagram;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Holds only its constructor arguments. Everything that decides colors lives in OutputActivity and
 * is read afresh each time a new cell is inflated, not when the adapter is created.
 */
public class ImageGridAdapter extends BaseAdapter {

    /**
     * Used to reach the layout inflater service and to resolve both color resources for every new
     * cell, so it must stay usable for as long as the grid can ask for views.
     */
    private Context context;
    /**
     * The caller's list itself is stored, not a copy, so getCount reports whatever size the list
     * has at that moment, and each position indexes straight into it.
     */
    private final ArrayList<Bitmap> bitmaps;
    /**
     * Indexed by the same position as bitmaps, so it needs at least as many entries as the list
     * has bitmaps; otherwise building the first cell past its end throws
     * ArrayIndexOutOfBoundsException.
     */
    private final String[] labels;

    /**
     * Stores the three references exactly as given with no checks. A null list fails later in
     * getCount, and a labels array shorter than the list fails in getView.
     */
    public ImageGridAdapter(Context context, ArrayList<Bitmap> bitmaps, String[] labels) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.labels = labels;
    }

    /**
     * The cell count follows the bitmap list alone. An empty list gives zero cells, and getView is
     * then never called.
     */
    @Override
    public int getCount() {
        return bitmaps.size();
    }

    /**
     * No item object is exposed; a caller asking the adapter for the item at any position receives
     * null.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every position reports the same id, 0, so ids cannot be used to tell cells apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the cell for position. A new cell is inflated, filled with that position's bitmap
     * and label, and tinted. A recycled convertView skips all of that. The tint depends only on
     * the position counted back from the end of OutputActivity.slots, on OutputActivity.layout and
     * on OutputActivity.fillCount, never on bitmaps.size().
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;

        // The system inflater service, fetched through the stored context; only the branch that
        // builds a new cell uses it.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Null means the grid has no earlier view of this position's type. Since each position is
        // its own type, a non-null convertView was already built and tinted for this same
        // position.
        if (convertView == null) {
            grid = new View(context);
            // With a null root, inflate returns the layout's top view unattached, and the grid
            // adds it itself. The two children it needs are found by id next.
            grid = inflater.inflate(R.layout.output_image_grid, null);
            // Both children are looked up in the freshly inflated cell. If the layout lacked
            // grid_image or imageNumber, findViewById would return null and the set calls below
            // would throw.
            ImageView imageView = grid.findViewById(R.id.grid_image);
            TextView textView = grid.findViewById(R.id.imageNumber);
            // The position goes straight into the list, so it must be below bitmaps.size(). Calls
            // from the grid keep it within the range getCount reports.
            imageView.setImageBitmap(bitmaps.get(position));
            // Same index into labels. A labels array shorter than the bitmap list throws here, at
            // the first position past its end.
            textView.setText(labels[position]);
            // Resolved from R.color.selectedimg. In each block below, this value marks a single
            // cell: the one just before the run of gold cells counted from the end of slots.
            int color = ContextCompat.getColor(context, R.color.selectedimg);
            // Resolved from R.color.uploadedimg. The blocks below give it to a run of trailing
            // positions whose length is the branch's reach (3, 6, 9, 12 or 15) minus fillCount;
            // for example, reach 9 and fillCount 6 give a run of 3.
            int gold = ContextCompat.getColor(context, R.color.uploadedimg);

            // Counting back from the last slot: slots already uploaded get the uploaded color,
            // the next one the selected color.
            if (position == OutputActivity.slots.length - 1) {
                // Set before any layout branch runs. Each block below sets this same position to
                // gold, so the selected color survives here only when no block fires. Examples are
                // fillCount 3 under "3x1", a negative fillCount, or a layout value that is none of
                // the five strings.
                textView.setBackgroundColor(color);
            }

            // Runs when OutputActivity.layout is the "3x1" string. The five layout tests are
            // separate ifs, but layout holds one value at a time, so at most one branch fires.
            // This branch reaches back three positions and has blocks for fillCount 2, 1 and 0.
            if (OutputActivity.layout == "3x1") {


                // One trailing gold cell, then the selected one. With slots.length 3, position 2
                // changes from the default selected color to gold, position 1 becomes selected,
                // and position 0 keeps the inflated layout's background.
                if (OutputActivity.fillCount == 2) {
                    if (position == OutputActivity.slots.length - 1) {
                        // This overwrites the selected color set just before the branch on the
                        // same position, so the last cell ends up gold.
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(color);
                    }
                }

                // Two gold cells, then the selected one. With slots.length 3, positions 2 and 1
                // turn gold and position 0 takes the selected color; slots.length - 3 is the
                // furthest back this branch reaches.
                if (OutputActivity.fillCount == 1) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(color);
                    }
                }
                // All three trailing positions turn gold and none is selected, because no test
                // here reaches slots.length - 4. With slots.length 3 that covers every position
                // from 0 to 2; with slots.length 4, position 0 stays untinted.
                if (OutputActivity.fillCount == 0) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }

                }

            }

            // Runs when layout is the "3x2" string. It reaches back six positions, with blocks for
            // fillCount 5 down to 0, and in each block the gold run is 6 minus fillCount long,
            // followed by one selected cell unless fillCount is 0.
            if (OutputActivity.layout == "3x2") {
                // With slots.length 6, position 5 turns gold, overriding the default, and position
                // 4 takes the selected color; positions 0 to 3 keep the inflated layout's
                // background.
                if (OutputActivity.fillCount == 5) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Two gold cells, then the selected one. For slots.length 6, positions 5 and 4 are
                // gold and position 3 is selected.
                if (OutputActivity.fillCount == 4) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Three gold cells, then the selected one. For slots.length 6, positions 5, 4 and
                // 3 are gold and position 2 is selected. If slots.length were 7 with only 6
                // bitmaps, position 6 would never be built, so the visible gold shrinks to
                // positions 5 and 4, with 3 selected.
                if (OutputActivity.fillCount == 3) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Four gold cells, then the selected one. For slots.length 6, positions 5 down to
                // 2 are gold and position 1 is selected.
                if (OutputActivity.fillCount == 2) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Five gold cells, then the selected one at the sixth position from the end, which
                // is as far back as this branch reaches. With slots.length 6, positions 5 to 1 are
                // gold and position 0 is selected.
                if (OutputActivity.fillCount == 1) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(color);
                    }
                }
                // All six trailing positions turn gold and none is selected. With slots.length 6
                // every cell, 0 to 5, is gold; a longer slots array leaves its leading positions
                // untinted.
                if (OutputActivity.fillCount == 0) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                }

            }


            // Runs when layout is the "3x3" string. It reaches back nine positions with blocks for
            // fillCount 8 down to 0. In each block the gold run is 9 minus fillCount long, and the
            // position just before the run is selected.
            if (OutputActivity.layout == "3x3") {
                // With slots.length 9, position 8 turns gold, position 7 takes the selected color,
                // and positions 0 to 6 are not tinted.
                if (OutputActivity.fillCount == 8) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(color);
                    }
                }

                // Two gold cells, then the selected one. For slots.length 9, positions 8 and 7 are
                // gold and position 6 is selected.
                if (OutputActivity.fillCount == 7) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(color);
                    }
                }

                // Three gold cells, then the selected one. With slots.length 9, positions 8, 7 and
                // 6 are gold and position 5 is selected.
                if (OutputActivity.fillCount == 6) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(color);
                    }

                }
                // Four gold cells, then the selected one. With slots.length 9, positions 8 to 5
                // are gold and position 4 is selected.
                if (OutputActivity.fillCount == 5) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(color);
                    }
                }

                // Five gold cells, then the selected one. With slots.length 9, positions 8 to 4
                // are gold and position 3 is selected.
                if (OutputActivity.fillCount == 4) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(color);
                    }
                }

                // Six gold cells, then the selected one. With slots.length 9, positions 8 to 3 are
                // gold and position 2 is selected.
                if (OutputActivity.fillCount == 3) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(color);
                    }

                }


                // Seven gold cells, then the selected one. With slots.length 9, positions 8 to 2
                // are gold and position 1 is selected.
                if (OutputActivity.fillCount == 2) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(color);
                    }

                }


                // Eight gold cells, then the selected one. With slots.length 9, positions 8 to 1
                // are gold and position 0 is selected. With slots.length 8, the ninth offset gives
                // -1, which no position equals, so no cell is selected.
                if (OutputActivity.fillCount == 1) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                   if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                   }
                   if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(gold);
                   }if (position == OutputActivity.slots.length - 9) {
                        // The ninth position from the end, the furthest this block tests. The test
                        // shares a line with the previous closing brace, but like the rest it is
                        // an independent if, not an else.
                        textView.setBackgroundColor(color);
                   }




                }
                // All nine trailing positions turn gold and none is selected. With slots.length 9
                // that covers every cell.
                if (OutputActivity.fillCount == 0) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(gold);
                    }if (position == OutputActivity.slots.length - 9) {
                        textView.setBackgroundColor(gold);
                    }
                }
            }


            // Runs when layout is the "3x4" string. It reaches back twelve positions with blocks
            // for fillCount 11 down to 0, each with a gold run 12 minus fillCount long, then one
            // selected cell unless fillCount is 0.
            if (OutputActivity.layout == "3x4") {
                // With slots.length 12, position 11 turns gold and position 10 takes the selected
                // color; positions 0 to 9 are not tinted.
                if (OutputActivity.fillCount == 11) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(color);
                    }
                }

                // Two gold cells, then the selected one. For slots.length 12, positions 11 and 10
                // are gold and position 9 is selected.
                if (OutputActivity.fillCount == 10) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(color);
                    }
                }


                // Three gold cells, then the selected one. With slots.length 12, positions 11 to 9
                // are gold and position 8 is selected.
                if (OutputActivity.fillCount == 9) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(color);
                    }
                }

                // Four gold cells, then the selected one. With slots.length 12, positions 11 to 8
                // are gold and position 7 is selected.
                if (OutputActivity.fillCount == 8) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(color);
                    }
                }

                // Five gold cells, then the selected one. With slots.length 12, positions 11 to 7
                // are gold and position 6 is selected.
                if (OutputActivity.fillCount == 7) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(color);
                    }
                }

                // Six gold cells, then the selected one. With slots.length 12, positions 11 to 6
                // are gold and position 5 is selected.
                if (OutputActivity.fillCount == 6) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Seven gold cells, then the selected one. With slots.length 12, positions 11 to 5
                // are gold and position 4 is selected.
                if (OutputActivity.fillCount == 5) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Eight gold cells, then the selected one. With slots.length 12, positions 11 to 4
                // are gold and position 3 is selected.
                if (OutputActivity.fillCount == 4) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 9) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Nine gold cells, then the selected one. With slots.length 12, positions 11 to 3
                // are gold and position 2 is selected.
                if (OutputActivity.fillCount == 3) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 9) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 10) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Ten gold cells, then the selected one. With slots.length 12, positions 11 to 2
                // are gold and position 1 is selected.
                if (OutputActivity.fillCount == 2) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 9) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 10) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 11) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Eleven gold cells, then the selected one. With slots.length 12, positions 11 to
                // 1 are gold and position 0 is selected. With slots.length 11, the twelfth offset
                // gives -1 and no cell is selected.
                if (OutputActivity.fillCount == 1) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 9) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 10) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 11) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 12) {
                        textView.setBackgroundColor(color);
                    }
                }
                // All twelve trailing positions turn gold and none is selected. With slots.length
                // 12 every cell is gold.
                if (OutputActivity.fillCount == 0) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 9) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 10) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 11) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 12) {
                        textView.setBackgroundColor(gold);
                    }
                }
            }



            // Runs when layout is the "3x5" string. It reaches back fifteen positions with blocks
            // for fillCount 14 down to 0; each block's gold run is 15 minus fillCount long,
            // followed by one selected cell unless fillCount is 0.
            if (OutputActivity.layout == "3x5") {
                // With slots.length 15, position 14 turns gold and position 13 takes the selected
                // color; positions 0 to 12 are not tinted.
                if (OutputActivity.fillCount == 14) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(color);
                    }
                }

                // Two gold cells, then the selected one. For slots.length 15, positions 14 and 13
                // are gold and position 12 is selected.
                if (OutputActivity.fillCount == 13) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(color);
                    }
                }


                // Three gold cells, then the selected one. With slots.length 15, positions 14 to
                // 12 are gold and position 11 is selected.
                if (OutputActivity.fillCount == 12) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(color);
                    }
                }

                // Four gold cells, then the selected one. With slots.length 15, positions 14 to 11
                // are gold and position 10 is selected.
                if (OutputActivity.fillCount == 11) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(color);
                    }
                }

                // Five gold cells, then the selected one. With slots.length 15, positions 14 to 10
                // are gold and position 9 is selected.
                if (OutputActivity.fillCount == 10) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(color);
                    }
                }

                // Six gold cells, then the selected one. With slots.length 15, positions 14 to 9
                // are gold and position 8 is selected.
                if (OutputActivity.fillCount == 9) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(color);
                    }
                }

                // Seven gold cells, then the selected one. With slots.length 15, positions 14 to 8
                // are gold and position 7 is selected.
                if (OutputActivity.fillCount == 8) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Eight gold cells, then the selected one. With slots.length 15, positions 14 to 7
                // are gold and position 6 is selected.
                if (OutputActivity.fillCount == 7) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 9) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Nine gold cells, then the selected one. With slots.length 15, positions 14 to 6
                // are gold and position 5 is selected.
                if (OutputActivity.fillCount == 6) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 9) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 10) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Ten gold cells, then the selected one. With slots.length 15, positions 14 to 5
                // are gold and position 4 is selected.
                if (OutputActivity.fillCount == 5) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 9) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 10) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 11) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Eleven gold cells, then the selected one. With slots.length 15, positions 14 to
                // 4 are gold and position 3 is selected.
                if (OutputActivity.fillCount == 4) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 9) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 10) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 11) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 12) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Twelve gold cells, then the selected one. With slots.length 15, positions 14 to
                // 3 are gold and position 2 is selected.
                if (OutputActivity.fillCount == 3) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 9) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 10) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 11) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 12) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 13) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Thirteen gold cells, then the selected one. With slots.length 15, positions 14
                // to 2 are gold and position 1 is selected.
                if (OutputActivity.fillCount == 2) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 9) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 10) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 11) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 12) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 13) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 14) {
                        textView.setBackgroundColor(color);
                    }
                }
                // Fourteen gold cells, then the selected one. With slots.length 15, positions 14
                // to 1 are gold and position 0 is selected. With slots.length 14, the fifteenth
                // offset gives -1 and nothing is selected.
                if (OutputActivity.fillCount == 1) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 9) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 10) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 11) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 12) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 13) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 14) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 15) {
                        textView.setBackgroundColor(color);
                    }
                }
                // All fifteen trailing positions turn gold and none is selected. With slots.length
                // 15 every cell is gold.
                if (OutputActivity.fillCount == 0) {
                    if (position == OutputActivity.slots.length - 1) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 2) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 3) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 4) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 5) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 6) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 7) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 8) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 9) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 10) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 11) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 12) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 13) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 14) {
                        textView.setBackgroundColor(gold);
                    }
                    if (position == OutputActivity.slots.length - 15) {
                        textView.setBackgroundColor(gold);
                    }
                }

            }
        } else {
            // A recycled view is returned exactly as it was first built, with no image, label or
            // color reapplied. The tint it shows is therefore the one decided from
            // OutputActivity's values when it was inflated.
            grid = convertView;
        }
        // Either the cell just inflated or the recycled one, so the result is not null on either
        // path.
        return grid;
    }

    /**
     * One view type per cell, so the number of types grows with the bitmap list, and the grid
     * keeps recycled views apart by type.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    /**
     * Each position is its own type. That is why getView can return a recycled view unchanged: the
     * grid only offers a convertView whose type, and so whose position, matches.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
