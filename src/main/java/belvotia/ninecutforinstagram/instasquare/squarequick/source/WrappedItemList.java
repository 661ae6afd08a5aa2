/*
 * Adapts a caller-supplied list of image requests to ItemProvider, forwarding size and get to that
 * list.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.source;

import belvotia.ninecutforinstagram.instasquare.lib.resource.ImageRequest;
import belvotia.ninecutforinstagram.instasquare.lib.resource.manager.ItemProvider;

import java.util.List;

public class WrappedItemList implements ItemProvider {
    private List<ImageRequest> items;

    public WrappedItemList(List<ImageRequest> items) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // up in size and get.
        this.items = items;
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public ImageRequest get(int position) {
        return this.items.get(position);
    }
}
