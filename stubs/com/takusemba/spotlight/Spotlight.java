// Stand-in for Spotlight of takusemba's Spotlight library (com.takusemba:spotlight, not served by any
// registry). start() adds a full-screen overlay (colour, a ring round the target, its title and
// description) to the decor view; a tap shows the next target, or removes it after the last. No animation.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.takusemba.spotlight.target.SimpleTarget;

public class Spotlight {
    private final Activity activity;
    private int colorRes;
    private SimpleTarget[] targets = {};
    private OnSpotlightStateChangedListener listener;
    private int index;

    private Spotlight(Activity activity) { this.activity = activity; }

    public static Spotlight with(Activity activity) { return new Spotlight(activity); }

    public Spotlight setOverlayColor(int colorRes) { this.colorRes = colorRes; return this; }
    /**
     * The duration is ignored here, whereas Spotlight uses it to time how its overlay appears and
     * disappears.
     */
    public Spotlight setDuration(long duration) { return this; }
    /**
     * The interpolator is ignored too; Spotlight applies it to those animations.
     */
    public Spotlight setAnimation(TimeInterpolator animation) { return this; }
    public Spotlight setTargets(SimpleTarget... targets) { this.targets = targets; return this; }
    public Spotlight setOnSpotlightStateListener(OnSpotlightStateChangedListener l) { listener = l; return this; }

    @SuppressWarnings("deprecation")
    public void start() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(8);
        ring.setColor(Color.WHITE);
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        FrameLayout overlay = new FrameLayout(activity) {
            @Override protected void onDraw(Canvas canvas) {
                if (index >= targets.length) return;
                PointF p = targets[index].getPoint();
                // A white ring is drawn on top of the overlay, whereas Spotlight cuts a clear hole
                // through the overlay around the target.
                canvas.drawCircle(p.x, p.y, targets[index].getShape().getRadius(), ring);
            }
        };
        overlay.setWillNotDraw(false);
        overlay.setBackgroundColor(colorRes == 0 ? 0xCC000000 : activity.getResources().getColor(colorRes));
        overlay.addView(text, -2, -2);
        overlay.setOnClickListener(v -> {
            index++;
            if (!show(text)) {
                decor.removeView(overlay);
                if (listener != null) listener.onEnded();
            }
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(-1, -1));
        show(text);
        if (listener != null) listener.onStarted();
    }

    private boolean show(TextView text) {
        if (index >= targets.length) return false;
        SimpleTarget t = targets[index];
        text.setText(t.getTitle() + "\n" + t.getDescription());
        text.setTranslationX(t.getOverlayPoint().x);
        text.setTranslationY(t.getOverlayPoint().y);
        ((ViewGroup) text.getParent()).invalidate();
        return true;
    }
}
