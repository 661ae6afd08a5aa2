package belvotia.ninecutforinstagram.instasquare.lib.resource.manager;

import belvotia.ninecutforinstagram.instasquare.lib.resource.ImageRequest;

/**
 * A fixed list of items addressed by position, from 0 to size() - 1.
 */
public interface ItemProvider {
    int size();

    ImageRequest get(int position);
}
