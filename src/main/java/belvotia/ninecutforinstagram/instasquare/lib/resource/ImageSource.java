/*
 * Kinds of image origin; ImageRequest and ResourceRequest decode only RES and ASSERT.
 */
package belvotia.ninecutforinstagram.instasquare.lib.resource;

public enum ImageSource {
    RES,
    ASSERT,
    FILTERED,
    ONLINE,
    CACHE,
    COLOR
}
