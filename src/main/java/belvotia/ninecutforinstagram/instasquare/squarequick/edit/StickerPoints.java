/*
 * Adds to Sticker a start and an end point, stored as PointF and exchanged as float arrays of x
 * then y. Setters ignore null arrays or ones shorter than two, keeping the previous point
 * (initially 0,0), and read only the first two values. Getters build a new array each call, so
 * changing it leaves the stored point unchanged. flipped defaults to false.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.edit;

import android.graphics.PointF;

import belvotia.ninecutforinstagram.instasquare.lib.sticker.model.Sticker;

public class StickerPoints extends Sticker {
    private boolean flipped;
    private PointF startPoint = new PointF();
    private PointF endPoint = new PointF();

    public void setStartPoint(float[] startPoint) {
        if (startPoint != null && startPoint.length >= 2) {
            this.startPoint.set(startPoint[0], startPoint[1]);
        }
    }

    public void setEndPoint(float[] endPoint) {
        if (endPoint != null && endPoint.length >= 2) {
            this.endPoint.set(endPoint[0], endPoint[1]);
        }
    }

    public boolean isFlipped() {
        return this.flipped;
    }

    public float[] getStartPoint() {
        return new float[]{this.startPoint.x, this.startPoint.y};
    }

    public float[] getEndPoint() {
        return new float[]{this.endPoint.x, this.endPoint.y};
    }
}
