// Stand-in for target.SimpleTarget of takusemba's Spotlight library (com.takusemba:spotlight): the view to
// point at, the Circle around it, and the title / description shown at the overlay point.
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.shape.Circle;

public class SimpleTarget {
    private final Builder b;

    private SimpleTarget(Builder b) { this.b = b; }

    /** Centre of the target view in window coordinates, read when it is shown. */
    public PointF getPoint() {
        int[] loc = new int[2];
        if (b.view != null) b.view.getLocationInWindow(loc);
        return b.view == null ? new PointF() : new PointF(loc[0] + b.view.getWidth() / 2f, loc[1] + b.view.getHeight() / 2f);
    }

    public Circle getShape() { return b.shape; }
    public CharSequence getTitle() { return b.title; }
    public CharSequence getDescription() { return b.description; }
    public PointF getOverlayPoint() { return b.overlayPoint; }

    public static class Builder {
        private View view;
        private Circle shape = new Circle(100f);
        private CharSequence title = "", description = "";
        private PointF overlayPoint = new PointF();

        public Builder(Activity activity) {}

        public Builder setPoint(View view) { this.view = view; return this; }
        public Builder setShape(Circle shape) { this.shape = shape; return this; }
        public Builder setTitle(CharSequence title) { this.title = title; return this; }
        public Builder setDescription(CharSequence description) { this.description = description; return this; }
        public Builder setOverlayPoint(float x, float y) { overlayPoint = new PointF(x, y); return this; }

        public SimpleTarget build() { return new SimpleTarget(this); }
    }
}
