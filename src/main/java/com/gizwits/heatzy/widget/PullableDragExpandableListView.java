/*
 * A DragExpandableListView that tells the pull-to-refresh container when a downward pull may
 * start, and never allows an upward pull. A pull down is refused while isDrag is set. Otherwise it
 * is allowed on an empty list, or when position 0 is first visible and its row either has no child
 * view yet or has its top not above the list's top.
 */
package com.gizwits.heatzy.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.gizwits.heatzy.widget.pullToRefresh.Pullable;

public class PullableDragExpandableListView extends DragExpandableListView implements Pullable {
    public PullableDragExpandableListView(Context context) {

        super(context);
    }

    public PullableDragExpandableListView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public PullableDragExpandableListView(Context context, AttributeSet attrs,
                                          int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canPullDown() {

        if (isDrag) return false;
        // Order matters: the null-child test comes before the branch that calls getTop, so that
        // branch is only reached when child 0 exists.
        if (getCount() == 0) {
            // 没有item的时候也可以下拉刷新
            return true;
        } else if (getFirstVisiblePosition() == 0
                && getChildAt(0) == null) {
            // 滑到顶部了
            return true;
        } else if (getFirstVisiblePosition() == 0
                && getChildAt(0).getTop() >= 0) {
            // 滑到顶部了
            return true;
        } else
            return false;
    }

    @Override
    public boolean canPullUp() {

        return false;
    }

}
