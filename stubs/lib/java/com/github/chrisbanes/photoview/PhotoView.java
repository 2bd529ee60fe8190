/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView, served only by JitPack): an ImageView
 * with a zoom level kept between a minimum and a maximum, shown by scaling the view.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private float minimumScale = 1f, mediumScale = 1.75f, maximumScale = 3f, scale = 1f;
    private boolean zoomable = true;
    private boolean allowParentInterceptOnEdge = true;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        // Accepts equal levels such as 1, 1, 3, which PhotoView rejects, as it needs each level
        // strictly below the next.
        if (!(minimumScale < mediumScale && mediumScale < maximumScale) && !(minimumScale <= mediumScale && mediumScale <= maximumScale)) {
            throw new IllegalArgumentException("scale levels must be ordered");
        }
        this.minimumScale = minimumScale;
        this.mediumScale = mediumScale;
        this.maximumScale = maximumScale;
    }

    public void setScale(float scale, boolean animate) {
        if (scale < minimumScale || scale > maximumScale) {
            throw new IllegalArgumentException("Scale must be within the range of minScale and maxScale");
        }
        this.scale = scale;
        // Scales the whole view, not the drawable inside it as PhotoView does.
        setScaleX(zoomable ? scale : 1f);
        setScaleY(zoomable ? scale : 1f);
    }

    /** The drawable's bounds as drawn, or null without a drawable. */
    public RectF getDisplayRect() {
        if (getDrawable() == null) return null;
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        return rect;
    }

    public float getScale() {
        return scale;
    }

    public float getMinimumScale() {
        return minimumScale;
    }

    public void setMinimumScale(float v) {
        minimumScale = v;
    }

    public float getMediumScale() {
        return mediumScale;
    }

    public void setMediumScale(float v) {
        mediumScale = v;
    }

    public float getMaximumScale() {
        return maximumScale;
    }

    public void setMaximumScale(float v) {
        maximumScale = v;
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /**
     * Only stored; PhotoView uses it to hand drags at the image's edge to the parent.
     */
    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }
}
