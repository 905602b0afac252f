/*
 * Shows a day as a vertical capsule of 48 half-hour slots, each holding one of three mode codes,
 * and lets the user edit runs of slots by dragging. On a press, getRange finds the run of equal
 * codes under the finger or turns an eco slot into a one-slot comfort run. Each move and the
 * release go through setSelect, which grows, shrinks or flips that run and shows a floating time
 * tip. A release less than 5px from the press on a comfort or anti-freezing slot reports the run
 * to the period-click listener.
 */
package com.gizwits.heatzy.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gizwits.heatzy.R;

/**
 * 时段选择器
 */

public class HoursSeekBar extends View {
    private final String TAG = "HoursSeekBar";

    /**
     * ARGB colours for the anti-freezing, comfort and eco codes; a slot holding any other code is
     * drawn in whichever colour the paint held last.
     */
    private final int COLOR_ANTI_FREEZING = 0xFF3573B8;
    private final int COLOR_COMFORT = 0xFFBF3623;
    private final int COLOR_ECO = 0xFF163D34;

    // 一天48个时段，每个时段的模式
    private int[] mode = new int[48];
    /**
     * Mode codes are static, so setModeValues on any instance changes them for all; onDraw,
     * getRange and tryClick compare slots against the current values.
     */
    public static int modeComfort = 0;
    public static int modeEco = 1;
    public static int modeAntiFreezing = 2;
    private Context context;

    // 实际高度
    private float mHeight;
    private float mWidth;

    // 圆角矩形区域
    private RectF rectF;

    // 圆角半径
    private float barRadius;

    //单元时段的高度
    private float itemH;

    /**
     * Inclusive slot indices of the run being edited, set by getRange on each press and moved by
     * setSelect.
     */
    private int rangeStart;
    private int rangeEnd;
    /**
     * Left and right edges of the bar, centred in the view by onSizeChanged.
     */
    private float startX;
    private float endX;

    //拖动时设置的模式
    private int targetMode;

    //是否是结束位置/开始位置
    private boolean isEnd;
    /**
     * Which edge of the run the finger holds: neither means it pressed inside the run, both means
     * a one-slot run.
     */
    private boolean isStart;

    private Paint paint;
    private Paint tPaint;
    private int textH;

    private OnSelectedListener onSelectedListener;
    private OnPeriodClickListener onPeriodClickListener;

    private WindowManager.LayoutParams mWindowLayoutParams;
    private TextView tvTip;

    private WindowManager mWindowManager;
    private int statusH;

    /**
     * Lifts the tip 7dp above the slot boundary it labels.
     */
    private int tipOffsetY;
    private int pointOffsetY;
    private int pointOffsetX;
    private int tipOffsetX;
    private WindowManager.LayoutParams lpPoint;

    boolean isFirst = true;

    public HoursSeekBar(Context context) {
        super(context);
        init(context);
    }

    public HoursSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HoursSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        rectF = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint.setTextAlign(Paint.Align.CENTER);
        tPaint.setColor(Color.WHITE);
        tPaint.setTextSize(dp2px(11, context));
        Paint.FontMetrics metrics = tPaint.getFontMetrics();
        textH = (int) Math.ceil(-metrics.ascent);

        //初始化默认模式
        for (int i = 0; i < mode.length; i++) {
            // Every slot starts as eco, the code getRange treats as empty.
            mode[i] = modeEco;
        }


        mWindowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);

        tipOffsetX = dp2px(40, context);
        tipOffsetY = dp2px(7, context);

        statusH = getStatusHeight(context);

        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.width = dp2px(30, context);
        mWindowLayoutParams.height = dp2px(15, context);
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mWindowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        tvTip = new TextView(context);
        tvTip.setText("test");
        tvTip.setTextColor(Color.BLACK);
        tvTip.setTextSize(10);
        tvTip.setBackgroundResource(R.drawable.bg_tag);
        tvTip.setPadding(dp2px(1, context), 0, dp2px(2, context), 0);

        // The tip stays at the window's left edge; showTip only moves it vertically.
        mWindowLayoutParams.x = 0;
        mWindowLayoutParams.y = 0;

        tvTip.setVisibility(View.GONE);
        // Added hidden so that showTip and hideTip only have to update its visibility and
        // position.
        mWindowManager.addView(tvTip, mWindowLayoutParams);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);

        setMeasuredDimension(w, h);
    }

    /**
     * Uses the exact size when given, otherwise 35dp, capped by the limit under AT_MOST.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = dp2px(35, context);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {

        int result = 0;
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = dp2px(420, context);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // The bar takes 15/35 of the width, so the default 35dp width gives a 15dp bar; e.g. w
        // 105px gives barWidth 45, startX 30, endX 75 and barRadius 22.5.
        float barWidth = mWidth * 1f / 35 * 15;
        itemH = mHeight * 1f / mode.length;

        startX = (mWidth - barWidth) / 2f;
        endX = startX + barWidth;
        barRadius = barWidth / 2f;
    }

    private int[] viewLocation = new int[2];

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Cached window position used by showTip; it is only refreshed on layout.
        getLocationInWindow(viewLocation);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each slot is a rectangle stretched 1px up and down so fractional slot heights leave no
        // gaps; the first slot adds a half disc on top and the last a half disc at the bottom.
        float top = 0;
        for (int i = 0; i < mode.length; i++) {
            //设置颜色
            if (mode[i] == modeAntiFreezing) {
                paint.setColor(COLOR_ANTI_FREEZING);
            } else if (mode[i] == modeComfort) {
                paint.setColor(COLOR_COMFORT);
            } else if (mode[i] == modeEco){
                paint.setColor(COLOR_ECO);
            }
            // 对顶部和底部特殊处理（圆角矩形不提供绘制局部圆角的接口）
            if (i == 0) {
                rectF.left = startX;
                rectF.top = 0;
                rectF.right = endX;
                rectF.bottom = barRadius * 2;
                // Starting at 180 degrees and sweeping 180 covers the upper half of the circle;
                // with useCenter it fills as a half disc.
                canvas.drawArc(rectF, 180f, 180f, true, paint);
                canvas.drawRect(startX, top + barRadius - 1, endX, top + itemH + 1, paint);
            } else if (i == mode.length - 1) {
                canvas.drawRect(startX, top - 1, endX, top + itemH - barRadius + 1, paint);
                rectF.left = startX;
                rectF.top = top + itemH - 2 * barRadius;
                rectF.right = endX;
                rectF.bottom = top + itemH;
                canvas.drawArc(rectF, 0f, 180f, true, paint);
            } else {
                canvas.drawRect(startX, top - 1, endX, top + itemH + 1, paint);
            }
            top += itemH;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // When disabled, touches go to the default View handling and nothing is edited.
            return super.onTouchEvent(event);
        }
        int y;
        int x;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                downX = (int) event.getX();
                // 获取选择区域坐标
                getRange(downY);
                // Consuming the press is what makes the view receive the following moves and the
                // release.
                return true;
            case MotionEvent.ACTION_MOVE:
                y = (int) event.getY();
                setSelect(y);
                return true;

            case MotionEvent.ACTION_UP:
                y = (int) event.getY();
                x = (int) event.getX();
                // The release position is applied like a move before the tap test.
                setSelect(y);
                // A tap means the finger moved less than 5px on both axes since the press.
                if (Math.abs(y - downY) < 5 && Math.abs(x-downX) < 5) {
                    tryClick(y);
                }
                hideTip();
                return true;

            case MotionEvent.ACTION_CANCEL:
                hideTip();
                // On cancel the tip is hidden but slots already changed keep their new codes.
                break;

            default:
                break;

        }
        return super.onTouchEvent(event);
    }

    private boolean checkCanAdd(int downY) {
        int preMode = modeAntiFreezing;
        int count = 0;
        for (int i = 0; i < mode.length; i++) {
            if (mode[i] != preMode) {
                count++;
                preMode = mode[i];
            }
        }
        if (count >= 5) {
            int index = (int) (downY / itemH);
            if (index >= 0 && index < mode.length) {
                return mode[index] != modeAntiFreezing;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Only comfort and anti-freezing slots answer a tap; eco slots and positions outside the bar
     * are ignored.
     */
    private boolean tryClick(float downY) {
        int downIndex = (int) (downY / itemH);

        if (downIndex >= 0 && downIndex < mode.length) {
            if (!(mode[downIndex] == modeComfort || mode[downIndex] == modeAntiFreezing)) {
                return false;
            }
        } else {
            return false;
        }
        doClick(downIndex);
        return true;
    }

    private void doClick(int downIndex) {
        if (onPeriodClickListener != null) {
            // The reported run is the one getRange found at the press, not recomputed from the
            // release slot.
            int start = rangeStart;
            int end = rangeEnd;
            // 触发onPeriodClick回调，以tooltip的形式显示该时段的概要信息
            int[] location = new int[2];
            getLocationOnScreen(location);
            int popX = (int) (location[0] + mWidth / 2);
            // Screen y of the run's middle: for run 4..7 with itemH 10px, (5.5 + 0.5) * 10 = 60px
            // below the view top, the centre of the span 40..80.
            int popY = (int) (location[1] + itemH * ((end + start) / 2f + 0.5f));
            onPeriodClickListener.onClick(HoursSeekBar.this, start, end, popX, popY);
        }
    }

    private void getRange(int startY) {
        int downIndex = (int) (startY / itemH);
        // Presses above or below the bar are clamped to the first or last slot.
        if (downIndex < 0) {
            downIndex = 0;
        }
        if (downIndex > mode.length - 1) {
            downIndex = mode.length - 1;
        }

        //点击位置有内容
        if (mode[downIndex] != modeEco) {
            targetMode = mode[downIndex];
            rangeStart = rangeEnd = downIndex;

            // Walks down then up from the pressed slot while the code matches, giving the
            // inclusive run.
            for (int i = downIndex + 1; i < mode.length; i++) {
                if (mode[i] == targetMode)
                    rangeEnd = i;
                else
                    break;
            }
            for (int i = downIndex - 1; i >= 0; i--) {
                if (mode[i] == targetMode)
                    rangeStart = i;
                else
                    break;
            }

            // Pressing the run's first or last slot means a drag moves that edge.
            isStart = downIndex == rangeStart;
            isEnd = downIndex == rangeEnd;
        } else {//点击位置无内容，就是一段的情况，需要设置颜色

            rangeStart = rangeEnd = downIndex;
            isEnd = true;
            isStart = true;

            targetMode = modeComfort;
            // Pressing an eco slot paints a one-slot comfort run at once, reported before any
            // move; with both edges held, setSelect can only grow it.
            mode[downIndex] = targetMode;

            postInvalidate();
            //回调一下
            if (onSelectedListener != null)
                onSelectedListener.onSelected(HoursSeekBar.this);
        }
    }

    private void setSelect(int nowY) {
        // Called for every move and once more on release, with the finger's slot clamped as in
        // getRange.
        int index = (int) (nowY / itemH);

        if (index < 0) {
            index = 0;
        }
        if (index > mode.length - 1) {
            index = mode.length - 1;
        }
        // 根据按下位置处于区域中间、起点或终点，拓宽或收缩区域，结果保存在mode数组中
        if (!isEnd && !isStart) {
            // 向下拓宽区域
            if (index > rangeEnd) {
                // Dragging from inside past an edge extends the run to the finger, and from then
                // on the finger holds that edge; e.g. run 10..15 pressed at 12 and dragged to 18
                // becomes 10..18 with the end held.
                rangeEnd = index;
                isEnd = true;
                isStart = false;
                showTip(index, true);
            }
            // 向上填充区域
            if (index < rangeStart) {
                rangeStart = index;
                isStart = true;
                isEnd = false;
                showTip(index, false);
            }
            // 填充选中区域颜色
            for (int i = rangeStart; i <= rangeEnd; i++) {
                // Slots swept into the run take targetMode whatever code they held before.
                mode[i] = targetMode;
            }

        } else if (isStart && !isEnd) {//按下位置在区域起点

            //起点拖过终点，原区域清除，从终点后向下填充
            if (index > rangeEnd) {
                // E.g. run 10..15 with the start held and the finger at 18: slots 10..15 become
                // eco, 16..18 take targetMode, and the run becomes 16..18 with the end held.
                showTip(index, true);
                for (int i = rangeStart; i <= rangeEnd; i++) {
                    mode[i] = modeEco;
                }
                for (int i = rangeEnd + 1; i <= index; i++) {
                    mode[i] = targetMode;
                }
                rangeStart = rangeEnd + 1;
                rangeEnd = index;

                isEnd = true;
                isStart = false;
            } else if (index < rangeStart) { //起点向上拖动，向上拓宽区域
                showTip(index, false);
                for (int i = index; i < rangeStart; i++) {
                    mode[i] = targetMode;
                }
                rangeStart = index;
            } else if (index > rangeStart) {
                // Dragging the start down inside the run turns the slots above the finger to eco;
                // at index equal to rangeEnd the run shrinks to one slot.
                showTip(index, false);
                for (int i = rangeStart; i < index; i++) {
                    mode[i] = modeEco;
                }
                rangeStart = index;
            }
        } else if (!isStart && isEnd) {
            // Mirror of the start case: dragging the end above the start clears the run and fills
            // upward, e.g. run 10..15 with the finger at 7 becomes 7..9 with the start held.
            if (index < rangeStart) {
                showTip(index, false);
                for (int i = rangeStart; i <= rangeEnd; i++) {
                    mode[i] = modeEco;
                }
                for (int i = index; i < rangeStart; i++) {
                    mode[i] = targetMode;
                }
                rangeEnd = rangeStart - 1;
                rangeStart = index;

                isStart = true;
                isEnd = false;
            } else if (index>rangeEnd){
                showTip(index, true);
                for(int i = rangeEnd;i<=index;i++){
                    mode[i] = targetMode;
                }
                rangeEnd = index;
            } else if (index < rangeEnd){
                // Dragging the end up inside the run turns the slots below the finger to eco.
                showTip(index, true);
                for (int i = index + 1; i <= rangeEnd; i++) {
                    mode[i] = modeEco;
                }
                rangeEnd = index;
            }
        } else {//该区域已经被选择，需要拓宽
            // A one-slot run only grows; the first drag decides which edge the finger holds
            // afterwards.
            if (index < rangeStart) {
                showTip(index, false);
                for (int i = index; i < rangeStart; i++) {
                    mode[i] = targetMode;
                }
                rangeStart = index;

                isStart = true;
                isEnd = false;
            } else if (index > rangeEnd) {
                showTip(index, true);
                for (int i = rangeEnd + 1; i <= index; i++) {
                    // 填充区域
                    mode[i] = targetMode;
                }
                rangeEnd = index;

                isStart = false;
                isEnd = true;

            }
        }
        // 刷新区域
        postInvalidate();
        //回调
        if (onSelectedListener != null)
            onSelectedListener.onSelected(HoursSeekBar.this);
    }

    /**
     * Sets slots startIndex..endIndex inclusive to one code; an empty or out-of-range span is
     * ignored, and the selection listener is not called.
     */
    public void setMode(int startIndex, int endIndex, int mode) {
        if (startIndex < 0 || startIndex >= this.mode.length || endIndex < 0 || endIndex >= this.mode.length || startIndex > endIndex) {
            return;
        }

        for (int i = startIndex; i <= endIndex; i++) {
            this.mode[i] = mode;
        }
        postInvalidate();
    }

    public void setMode(int[] mode) {
        // Arrays shorter than 48 are ignored; only the first 48 entries of a longer one are
        // copied.
        if (mode.length < this.mode.length) {
            return;
        }

        for (int i = 0; i < this.mode.length; i++) {
            this.mode[i] = mode[i];
        }
        postInvalidate();
    }

    public int[] getMode() {
        // Returns the internal array itself, so edits by the caller change the bar but show only
        // after the next redraw.
        return mode;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    private int dp2px(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public interface OnSelectedListener {
        void onSelected(HoursSeekBar hoursSeekBar);
    }

    public void setOnPeriodClickListener(OnPeriodClickListener onPeriodClickListener) {
        this.onPeriodClickListener = onPeriodClickListener;
    }

    public interface OnPeriodClickListener {
        void onClick(HoursSeekBar hoursSeekBar, int start, int end, int x, int y);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    private int downY;
    private int downX;

    private void showTip(int index, boolean down) {
        if (down) {
            // When dragging down the finger holds the run's end, so the tip labels the slot's
            // bottom boundary; e.g. index 17 gives 18, shown as 09:00, while dragging up at 17
            // shows 08:30.
            index = index + 1;
        }
        // Converts the boundary's offset within the view into the tip window's y by adding the
        // view's cached window top, then removes the status bar height and the tip offset.
        int popY = (int) (index * itemH + viewLocation[1] - statusH - tipOffsetY);
        mWindowLayoutParams.y = popY;
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(int2Hour(index));
        mWindowManager.updateViewLayout(tvTip, mWindowLayoutParams);
    }

    private void hideTip() {
        tvTip.setVisibility(View.GONE);
        mWindowManager.updateViewLayout(tvTip, mWindowLayoutParams);
    }

    private String int2Hour(int index) {
        // Each index is a half hour: odd ones end in :30, and the hour is padded to two digits, so
        // 48 gives 24:00.
        String mm = index % 2 == 1 ? ":30" : ":00";
        int h = index / 2;
        return h < 10 ? ("0" + h + mm) : (h + mm);
    }

    /**
     * Takes the top of the activity's visible display frame and, only when that is 0, reads
     * status_bar_height from the platform dimension class by reflection; any failure there leaves
     * 0. The context must be an Activity, since it is cast.
     */
    private int getStatusHeight(Context context) {

        int statusHeight = 0;
        Rect localRect = new Rect();
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(localRect);
        statusHeight = localRect.top;
        if (0 == statusHeight) {
            Class<?> localClass;
            try {
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int resId = Integer.parseInt(localClass
                        .getField("status_bar_height").get(localObject)
                        .toString());
                statusHeight = context.getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    public void releaseWindow() {
        if (tvTip != null) {
            mWindowManager.removeViewImmediate(tvTip);
        }

    }

    public void setModeValues(int m0, int m1, int m2) {
        // Changes the static codes for every instance; codes already in mode arrays are not
        // remapped.
        modeComfort = m0;
        modeEco = m1;
        modeAntiFreezing = m2;
    }
}
