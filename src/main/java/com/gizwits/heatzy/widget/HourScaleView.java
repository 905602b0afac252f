/*
 * Draws the hour labels 0 to 23 evenly down the view and keeps a small arrow image, placed in its
 * own window through the window manager, beside the current time. init prepares the label paint,
 * adds the arrow window and reads the current hour and minute from the clock. onSizeChanged
 * derives the per-hour row height that both onDraw and showCurTime rely on. Each layout pass and
 * each refreshCurTime call moves the arrow through showCurTime, and releaseWindow removes it from
 * the window manager.
 */
package com.gizwits.heatzy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gizwits.heatzy.R;

import java.util.Calendar;

/**
 * 小时刻度尺
 */

public class HourScaleView extends View {

    private Context context;
    private Paint mPaint;
    private int mWidth;
    private int mHeight;

    /**
     * Time the arrow points at; starts as the clock time read in init.
     */
    private int hour;
    private int minute;

    /**
     * Height in pixels of one hour row, zero until onSizeChanged runs.
     */
    private float itemH;
    private int textH;


    private WindowManager mWindowManager;
    private WindowManager.LayoutParams arrowLp;
    private ImageView ivArrow;

    private int statusH;


    public HourScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HourScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HourScaleView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics()));
        mPaint.setColor(Color.BLACK);
        mPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Ascent is negative, so negating and rounding up gives the label's height above its
        // baseline; onDraw uses it as the first baseline so label 0 starts at the view top.
        textH = (int) Math.ceil(-metrics.ascent);


        mWindowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        arrowLp = new WindowManager.LayoutParams();
        arrowLp.width = dp2px(8);
        arrowLp.height = dp2px(8);
        arrowLp.format = PixelFormat.TRANSLUCENT;
        arrowLp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // Left/top gravity makes x and y plain offsets from the top-left corner; x stays fixed at
        // 12dp and only y is moved later.
        arrowLp.gravity = Gravity.LEFT | Gravity.TOP;

        arrowLp.x = dp2px(12);
        ivArrow = new ImageView(context);
        ivArrow.setImageResource(R.mipmap.ic_cur_time);
        ivArrow.setScaleType(ImageView.ScaleType.FIT_XY);

        // The arrow window is added at construction, before the view has a size, and stays until
        // releaseWindow.
        mWindowManager.addView(ivArrow, arrowLp);

        statusH = getStatusHeight(context);

        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label baseline is one row below the last: with itemH 20px, label 23 sits at textH +
        // 460px.
        float y = textH;
        for (int i = 0; i < 24; i++) {
            canvas.drawText(String.valueOf(i), mWidth / 2, y, mPaint);
            y += itemH;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout runs after onSizeChanged, so itemH is already set when the arrow is placed here,
        // and the arrow follows the view each time it is laid out again.
        showCurTime();
    }

    /**
     * Expects hour in 0..23 and minute in 0..59; other values put the arrow outside the scale.
     */
    public void refreshCurTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        showCurTime();
    }

    private void showCurTime() {
        int[] location = new int[2];
        this.getLocationInWindow(location);
        // The arrow sits hour hours plus minute/60 of an hour below the view top. For example,
        // with itemH 20px, 13:30 gives 13*20 + 30*20/60 = 270px. The status bar height is then
        // subtracted, half the text height is added to reach the label's middle, and the result
        // is raised by 3dp.
        arrowLp.y = location[1] + (int) (hour * itemH + minute * itemH / 60) - statusH + textH / 2 - dp2px(3);
        mWindowManager.updateViewLayout(ivArrow, arrowLp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Kept as a float so 24 rows fill the height without rounding drift.
        itemH = mHeight * 1f / 24;

    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private int getStatusHeight(Context context) {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform status_bar_height dimension and falls back to 0 when it is absent.
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public void releaseWindow(){
        if (ivArrow != null) {
            mWindowManager.removeViewImmediate(ivArrow);
        }
    }
}
