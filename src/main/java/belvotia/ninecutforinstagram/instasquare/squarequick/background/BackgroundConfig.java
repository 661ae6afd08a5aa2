/*
 * Image request that also carries one of six layout values; getRatio returns, and setType
 * replaces, the same public type field, which stays null until set.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.background;

import belvotia.ninecutforinstagram.instasquare.lib.resource.ImageRequest;

public class BackgroundConfig extends ImageRequest {

    public Layout type;


    public enum Layout {
        INS_11, INS_45, PINTEREST, COVER, TWITTER, YOUTUBE
    }


    public Layout getRatio() {
        return type;
    }

    public void setType(Layout type) {
        this.type = type;
    }
}
