package com.gizwits.heatzy.widget.pullToRefresh;

/**
 * A view inside RefreshOnlyLayout that says when a pull may start.
 */
public interface Pullable {
    /**
     * True when a downward pull should refresh (for a list: it is at its top).
     */
    boolean canPullDown();

    /**
     * True when an upward pull should load more.
     */
    boolean canPullUp();
}
