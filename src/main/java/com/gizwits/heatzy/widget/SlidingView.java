/*
 * A horizontal scroll view used as a side menu. Its single LinearLayout child holds the menu and
 * then the content. Scroll x = 0 shows the menu and x = menu width shows only the content. The
 * first onMeasure sizes both panes from the screen width and sets the snap thresholds. onLayout
 * snaps to the current state, and releasing a drag snaps open or closed. OnSlidingChanged receives
 * both the scroll ratio and the open/closed changes.
 */
package com.gizwits.heatzy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.gizwits.heatzy.R;

/**
 * 侧拉菜单
 */
public class SlidingView extends HorizontalScrollView {

    /**
     * 手动计算以后菜单页的宽度
     */
    private int mMenuWidth;
    /**
     * 里面的容器
     */
    private LinearLayout mWrapper;
    /**
     * 菜单页
     */
    private ViewGroup mMenu;
    /**
     * 内容页
     */
    private ViewGroup mContent;
    /**
     * 手动定菜单页出现之后的右侧空白部分
     */
    private int mMenuRightPadding = 100;
    /**
     * 打开菜单
     */
    private boolean mOpenMenu = false;
    /**
     * Display width in pixels, read once in the constructor. The content pane takes exactly this
     * width.
     */
    private int mScreenWidth;
    /**
     * 进行手势的分发管理，防止发生抖动
     */
    private boolean scrollable = false;

    /**
     * Attributes are matched by their R.styleable.SlidingView indexes: openMenu opens at start,
     * rightPadding sets the right padding, scrollable sets scrollable.
     */
    public SlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getIndexCount only covers attributes that are actually set, so the defaults passed to
        // the getters never apply. Unset attributes keep the field initialisers: padding 100px,
        // menu closed, and scrollable false, which means touch does nothing.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlidingView, defStyleAttr, 0);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.SlidingView_openMenu:
                    mOpenMenu = typedArray.getBoolean(attr, false);
                    break;
                case R.styleable.SlidingView_rightPadding:
                    mMenuRightPadding = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics()));
                    break;
                case R.styleable.SlidingView_scrollable:
                    scrollable = typedArray.getBoolean(attr, true);
                    break;
            }
        }
        typedArray.recycle();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        setHorizontalScrollBarEnabled(false);// 隐藏水平滚动条

    }

    public SlidingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * 设置布局的宽和高
     */
    private boolean isFirst = true;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Panes are sized only on the first measure. Later setMenuRightPadding calls do not resize
        // them.
        if (isFirst) {
            mWrapper = (LinearLayout) getChildAt(0);
            mMenu = (ViewGroup) mWrapper.getChildAt(0);
            mContent = (ViewGroup) mWrapper.getChildAt(1);
            // 指定宽高
            // 宽度
            mContent.getLayoutParams().width = mScreenWidth;
            // menu
            mMenuWidth = mMenu.getLayoutParams().width = mScreenWidth - mMenuRightPadding;
            // Snap thresholds at a quarter and three quarters of the menu width. For example, a
            // 1080px screen with padding 100 gives a 980px menu, closing above scrollX 245 and
            // opening below scrollX 735.
            triggerClose = mMenuWidth/4;
            triggerOpen = mMenuWidth*3/4;
            isFirst = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 是否打开，记录关闭的状态防止抖动
     */
    private boolean isOpen = false;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
        // On a layout change the position comes from the attribute, and isOpen follows it;
        // otherwise it comes from isOpen, which holds the position across re-layouts.
        if (changed) {
            // A changed layout resets the state to the openMenu attribute. Otherwise isOpen holds
            // the position across re-layouts.
            isOpen = mOpenMenu;
            if (mOpenMenu)
                scrollTo(0, 0); // 进行打开状态的偏移
            else
                scrollTo(mMenuWidth, 0); // 关闭
        } else {
            // 根据当前状态进行偏移。防止出现一些诡异的bug
            if (isOpen)
                scrollTo(0, 0);
            else
                scrollTo(mMenuWidth, 0);
        }

    }

    float xDistance, yDistance, lastX, lastY;

    /**
     * 拦截touch事件，用来控制slidingview内部scrollview的滑动事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When not scrollable nothing is intercepted, so children receive every event.
        if (!scrollable) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Travel accumulates over the whole gesture. Once vertical travel exceeds
                // horizontal, this view stops intercepting so an inner vertical scroller keeps the
                // gesture. Equal totals fall through to the base class.
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;

                if (xDistance < yDistance) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 关闭的阈值，超过则认为是自动在不应该关闭的时候关闭了。
     */
    private int triggerClose;
    /**
     * 打开的阈值
     */
    private int triggerOpen;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is consumed without scrolling, so when not scrollable the menu moves only
        // through open, close or toggle.
        if (!scrollable) return true;
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                // 获取scrollview水平方向的偏移
                int scrollX = getScrollX();
                if (isOpen) {
                    // When open (scrollX 0), a drag further than a quarter of the menu width
                    // closes it. When closed (scrollX = menu width), a drag back further than a
                    // quarter opens it. With a 980px menu, releasing at 300 closes an open menu
                    // and opens a closed one, while releasing at 200 keeps an open menu open.
                    if (scrollX > triggerClose){
                        close();
                    } else {
                        open();
                    }
                } else {
                    if (scrollX < triggerOpen)
                        open();
                    else
                        close();
                }
                // Returning true skips the base class's fling, so only the snap animates.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 打开菜单
     */

    public void open() {
        // 开启一个平滑的动画，移动的x，y
        this.smoothScrollTo(0, 0);
        // The state flips before the smooth scroll finishes. A layout pass during the animation
        // therefore jumps straight to the new position.
        this.isOpen = true;
        if (onSlidingChanged != null) {
            onSlidingChanged.onChanged(isOpen);
        }
    }

    /**
     * 关闭菜单
     */

    public void close() {
        // 开启一个平滑的动画，移动的x，y
        this.smoothScrollTo(mMenu.getLayoutParams().width, 0);
        // Closing scrolls to the menu's layout width, which equals mMenuWidth after the first
        // measure.
        this.isOpen = false;
        if (onSlidingChanged != null) {
            onSlidingChanged.onChanged(isOpen);
        }

    }

    /**
     * 切换菜单状态
     */

    public void toggle() {
        if (isOpen)
            close();
        else
            open();
    }

    /**
     * 打开菜单为真，关闭为假
     */

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * 右侧内边距
     */

    public void setMenuRightPadding(int mMenuRightPadding) {
        // Only takes effect before the first measure, because pane sizes are computed once.
        this.mMenuRightPadding = mMenuRightPadding;
    }

    /**
     * 通过scroll的移动，不断改变菜单页的偏移。
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Translating the menu by the scroll offset keeps it fixed on screen while the content
        // slides over it. For example, l = 490 of 980 gives scale 0.5 and shifts the menu by
        // 490px.
        super.onScrollChanged(l, t, oldl, oldt);

        // l : [0,menu.width -> 右移 0。menu.width 滑动到 最大是 menu的width]
        // 计算比例
        float scale = l * 1.0f / mMenuWidth;

        // 设置TranslationX。实现向右偏移百分比
        mMenu.setTranslationX(mMenuWidth * scale);

        // 返回一个移动的滑动比例
        if (onSlidingChanged != null) {
            // Listeners get 0 when fully open and 1 when fully closed.
            onSlidingChanged.onScaleChange(scale);
        }

    }

    /**
     * 添加一个内部接口，用来记录自身需要被观察的动画的
     * 维护自己的侧拉状态进行返回
     */
    public interface OnSlidingChanged {
        void onChanged(boolean isOpen);// 当开关状态改变时候，需要回调

        void onScaleChange(float scale);// 当滑动过程当中，会回调自身的滑动比例。相当于scrollview的onscrollchanged监听
    }
    /**
     * 设置菜单侧拉的状态监听
     */
    private OnSlidingChanged onSlidingChanged;

    public void setOnSlidingChanged(OnSlidingChanged onSlidingChanged) {
        this.onSlidingChanged = onSlidingChanged;
    }

    /**
     * Treats a scroll as horizontal when its X distance exceeds its Y distance.
     */
    class XScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return Math.abs(distanceY) < Math.abs(distanceX);
        }

    }

}
