// Stand-in for WaveDrawable of race604's WaveDrawable library (com.race604:wavedrawable, not served by any
// registry): draws the drawable it wraps, with no wave animation.
package com.race604.drawable.wave;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class WaveDrawable extends Drawable {
    private final Drawable drawable;

    public WaveDrawable(Drawable drawable) { this.drawable = drawable; }

    public void setIndeterminate(boolean indeterminate) {} // no animation to run

    @Override protected void onBoundsChange(Rect bounds) { drawable.setBounds(bounds); }
    @Override public void draw(Canvas canvas) { drawable.draw(canvas); }
    @Override public void setAlpha(int alpha) { drawable.setAlpha(alpha); }
    @Override public int getAlpha() { return drawable.getAlpha(); }
    @Override public void setColorFilter(ColorFilter colorFilter) { drawable.setColorFilter(colorFilter); }
    @Override public int getIntrinsicWidth() { return drawable.getIntrinsicWidth(); }
    @Override public int getIntrinsicHeight() { return drawable.getIntrinsicHeight(); }
    @SuppressWarnings("deprecation")
    @Override public int getOpacity() { return drawable.getOpacity(); }
}
