package com.gizwits.heatzy.widget.pullToRefresh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds one Pullable view. Pulling it down from its top shows a header; released past the header's
 * height it refreshes: the header stays while the listener works, until refreshFinish. There is
 * no load-more (onLoadMore is never called).
 */
public class RefreshOnlyLayout extends FrameLayout {

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;

    private int state = INIT;
    private TextView headView;
    private View pullableView;
    private int refreshDist;
    /**
     * How far the content is pulled down, in pixels.
     */
    private float pullDownY;
    private float lastY;
    private Handler handler = new Handler();
    private OnRefreshListener onRefreshListener;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            state = INIT;
            pullDownY = 0;
            requestLayout();
        }
    };

    public RefreshOnlyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDist = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        headView = new TextView(context);
        headView.setGravity(Gravity.CENTER);
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshDist));
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Shows the refreshing header and calls onRefresh, as if the user had pulled.
     */
    public void autoRefresh() {
        handler.removeCallbacks(hideRunnable);
        pullDownY = refreshDist;
        changeState(REFRESHING);
    }

    /**
     * Ends a refresh, 0 for success and 1 for failure: the header tells which, then goes away
     * after a second.
     */
    public void refreshFinish(int refreshResult) {
        changeState(DONE);
        headView.setText(refreshResult == 0 ? "Actualisé" : "Échec de l'actualisation");
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 1000);
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                headView.setText("Tirer pour actualiser");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("Relâcher pour actualiser");
                break;
            case REFRESHING:
                headView.setText("Actualisation...");
                requestLayout();
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if ((state == INIT || state == RELEASE_TO_REFRESH)
                        && (pullDownY > 0 || (dy > 0 && ((Pullable) getPullableView()).canPullDown()))) {
                    // Half the finger's travel, so the pull feels resisted.
                    pullDownY = Math.max(0, pullDownY + dy / 2);
                    changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
                    requestLayout();
                    if (pullDownY > 0) {
                        // The list under the pull gets no scroll, click or long press.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(ev);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    pullDownY = refreshDist;
                    changeState(REFRESHING);
                } else if (state == INIT && pullDownY > 0) {
                    pullDownY = 0;
                    requestLayout();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private View getPullableView() {
        if (pullableView == null) {
            // The child declared in the layout comes after the header added in the constructor.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof Pullable) {
                    pullableView = getChildAt(i);
                }
            }
        }
        return pullableView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int offset = (int) pullDownY;
        headView.layout(0, offset - refreshDist, width, offset);
        View content = getPullableView();
        if (content != null) {
            content.layout(0, offset, width, offset + height);
        }
    }

    public interface OnRefreshListener {
        void onRefresh(RefreshOnlyLayout pullToRefreshLayout);

        void onLoadMore(RefreshOnlyLayout pullToRefreshLayout);
    }
}
