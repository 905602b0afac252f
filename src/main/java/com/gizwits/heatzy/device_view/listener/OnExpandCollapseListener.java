/*
 * Callbacks a row uses to expand or collapse its group.
 */
package com.gizwits.heatzy.device_view.listener;

/**
 * 设备组展开收起
 */
public interface OnExpandCollapseListener {
    void expand(int groupPosition);

    void collapse(int groupPosition);
}
