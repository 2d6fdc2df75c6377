// Stand-in for AdView of the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served by
// any registry). No network: a grey 320x50 dp box with the word "Ad" shows where the banner sits.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdView(Context context) { this(context, null); }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        text.setColor(Color.DKGRAY);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(20 * getResources().getDisplayMetrics().density);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd (stand-in, nothing is loaded)");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(320 * d), widthMeasureSpec),
                resolveSize(Math.round(50 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f - (text.descent() + text.ascent()) / 2f;
        canvas.drawText("Ad", getWidth() / 2f, y, text);
    }
}
