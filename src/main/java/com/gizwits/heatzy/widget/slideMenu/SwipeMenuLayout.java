package com.gizwits.heatzy.widget.slideMenu;

import android.support.v4.view.GestureDetectorCompat;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row's content between two menus laid beside it: swiping left slides the content over the
 * right menu, swiping right over the left menu. A release past half a menu leaves it open, and a
 * swipe on past the right menu (when allowed) reports onSwipeOver and closes. Taps, double taps
 * and long presses on the content (outside its own clickable views) go to the touch listener.
 */
public class SwipeMenuLayout extends FrameLayout {

    private static final int STATE_CLOSE = 0;
    private static final int STATE_LEFT_OPEN = 1;
    private static final int STATE_RIGHT_OPEN = 2;

    private View mContentView;
    private SwipeMenuView mRightMenu;
    private SwipeMenuView mLeftMenu;
    /**
     * Group position of the row this layout belongs to.
     */
    private int position;
    private boolean canRightOver = true;
    private int state = STATE_CLOSE;

    private boolean isSwiping;
    /**
     * Content offset while a finger swipes it: > 0 shows the left menu, < 0 the right one.
     */
    private int swipeOffset;
    private float downX, downY, lastX;
    private int touchSlop;
    /**
     * How far the content may travel past the right menu; half of it triggers onSwipeOver.
     */
    private int overDistance;

    private GestureDetectorCompat gestureDetector;
    private OnLayoutTouchListener onLayoutTouchListener;
    private OnSwipeChangeListener onSwipeChangeListener;

    public SwipeMenuLayout(View contentView, SwipeMenuView rightMenu, SwipeMenuView leftMenu) {
        super(contentView.getContext());
        mContentView = contentView;
        mRightMenu = rightMenu;
        mLeftMenu = leftMenu;
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRightMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mLeftMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        overDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                getResources().getDisplayMetrics());
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onLayoutTouchListener != null) {
                    onLayoutTouchListener.onMacClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onLayoutTouchListener != null) {
                    onLayoutTouchListener.onMacDoubleClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onLayoutTouchListener != null) {
                    onLayoutTouchListener.onPowLongPress();
                }
            }
        });
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCanRightOver(boolean canRightOver) {
        this.canRightOver = canRightOver;
    }

    /**
     * Shows the left menu without telling the swipe listener; works before the first layout.
     */
    public void openLeftMenu() {
        state = STATE_LEFT_OPEN;
        requestLayout();
    }

    private int stateOffset() {
        if (state == STATE_LEFT_OPEN) {
            return mLeftMenu.getMeasuredWidth();
        } else if (state == STATE_RIGHT_OPEN) {
            return -mRightMenu.getMeasuredWidth();
        }
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        placeChildren(isSwiping ? swipeOffset : stateOffset());
    }

    /**
     * Places the content at offset with the menus beside it; the list around is not laid out
     * again.
     */
    private void placeChildren(int offset) {
        int width = getWidth();
        int height = getHeight();
        mContentView.layout(offset, 0, offset + width, height);
        mRightMenu.layout(width + offset, 0, width + offset + mRightMenu.getMeasuredWidth(), height);
        mLeftMenu.layout(offset - mLeftMenu.getMeasuredWidth(), 0, offset, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal move taken from a child (a mode icon, a menu item) becomes a swipe.
                if (isHorizontalMove(ev)) {
                    startSwipe();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isSwiping && ev.getActionMasked() != MotionEvent.ACTION_DOWN && isHorizontalMove(ev)) {
            startSwipe();
        }
        if (!isSwiping) {
            gestureDetector.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (isSwiping) {
                    int max = mLeftMenu.getMeasuredWidth();
                    int rightWidth = mRightMenu.getMeasuredWidth();
                    int min = -rightWidth - (canRightOver && rightWidth > 0 ? overDistance : 0);
                    swipeOffset = Math.max(min, Math.min(max, swipeOffset + (int) (ev.getX() - lastX)));
                    placeChildren(swipeOffset);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        finishSwipe();
                    }
                }
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isSwiping) {
                    finishSwipe();
                }
                break;
        }
        return true;
    }

    private boolean isHorizontalMove(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    private void startSwipe() {
        swipeOffset = stateOffset();
        isSwiping = true;
        // The list must neither scroll nor start a drag under a swipe.
        getParent().requestDisallowInterceptTouchEvent(true);
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        gestureDetector.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void finishSwipe() {
        isSwiping = false;
        int leftWidth = mLeftMenu.getMeasuredWidth();
        int rightWidth = mRightMenu.getMeasuredWidth();
        boolean wasLeftOpen = state == STATE_LEFT_OPEN;
        if (leftWidth > 0 && swipeOffset > leftWidth / 2) {
            state = STATE_LEFT_OPEN;
        } else if (canRightOver && rightWidth > 0 && swipeOffset < -rightWidth - overDistance / 2) {
            state = STATE_CLOSE;
            if (onLayoutTouchListener != null) {
                onLayoutTouchListener.onSwipeOver();
            }
        } else if (rightWidth > 0 && swipeOffset < -rightWidth / 2) {
            state = STATE_RIGHT_OPEN;
        } else {
            state = STATE_CLOSE;
        }
        placeChildren(stateOffset());
        if (wasLeftOpen != (state == STATE_LEFT_OPEN) && onSwipeChangeListener != null) {
            onSwipeChangeListener.onLeftChange(state == STATE_LEFT_OPEN);
        }
    }

    public void setOnLayoutTouchListener(OnLayoutTouchListener onLayoutTouchListener) {
        this.onLayoutTouchListener = onLayoutTouchListener;
    }

    public void setOnSwipeChangeListener(OnSwipeChangeListener onSwipeChangeListener) {
        this.onSwipeChangeListener = onSwipeChangeListener;
    }

    public interface OnLayoutTouchListener {
        void onMacClick();

        void onMacDoubleClick();

        void onPowLongPress();

        void onSwipeOver();
    }

    public interface OnSwipeChangeListener {
        void onLeftChange(boolean isOpen);
    }
}
