/*
 * Builds one group row for a socket device, showing the name, an ON/OFF/PROG label and the group
 * temperature taken from the head child. The content is wrapped in a SwipeMenuLayout whose only
 * active menu is a single timer item on the right. A tap on the label toggles the socket through
 * onDeviceControlListener; a tap on the row expands or collapses the group, onMacDoubleClick calls
 * setAlias, and a completed swipe calls goTiming. Unlike the heater row, no swipe state is kept
 * between rebuilds.
 */
package com.gizwits.heatzy.device_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.Socket;
import com.gizwits.heatzy.device_view.listener.OnDeviceControlListener;
import com.gizwits.heatzy.device_view.listener.OnExpandCollapseListener;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenu;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuItem;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuLayout;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuView;

public class SocketView extends BaseDeviceView {

    public SocketView(Context context, int groupPosition, boolean isExpanded, Group group,
                      int hidePosition, OnDeviceControlListener onDeviceControlListener,
                      OnExpandCollapseListener onExpandCollapseListener) {
        super(context, groupPosition, isExpanded, group, hidePosition, onDeviceControlListener,
                onExpandCollapseListener);
    }

    @Override
    protected void initView(final int groupPosition, final boolean isExpanded, final Group group, int hidePosition) {
        // The on_off and timer_switch flags and the network status all come from this head child,
        // cast to Socket.
        final Socket headChild = (Socket) group.getHeadChild();

        LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_list_group_socket,
                this);
        TextView tv_str = findViewById(R.id.tv_str_plugzy);
        tv_str.setText(group.name);
        if (groupPosition == hidePosition) {
            setVisibility(View.INVISIBLE);
        }
        TextView tv_off = findViewById(R.id.tv_plugzy_off);
        final TextView tv_tmp = findViewById(R.id.tv_tmp);

        // The listener is attached before the connection check, but a disconnected row disables
        // tv_off, and a disabled view does not perform clicks. Taps only act when timer_switch is
        // 0, so in PROG the label does nothing.
        tv_off.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (headChild.timer_switch == 0) {
                    if (onDeviceControlListener != null) {
                        onDeviceControlListener.onPlugzyOnOff(group);
                    }
                }
            }
        });

        // Same rule as the heater row: virtual groups count as connected, real ones only when the
        // head device is GizDeviceControlled.
        boolean isConnected = group.isVirtual || (headChild.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled);
        if (!group.isVirtual && !isConnected) { //未连接
            tv_off.setSelected(false);
            tv_off.setEnabled(false);
            tv_str.setSelected(false);
            // A disconnected socket shows a fixed 0.0° instead of the group temperature.
            tv_tmp.setText("0.0°");
        } else {
            tv_off.setSelected(true);
            tv_str.setSelected(true);
            tv_off.setEnabled(true);
            tv_tmp.setEnabled(true);
            tv_tmp.setText(Tools.floatFormat1(group.getTmp()) + "°");
            // timer_switch 1 takes precedence over on_off: the label reads PROG and the
            // temperature stays highlighted whatever the relay state; otherwise ON or OFF follows
            // on_off, and the highlight follows it too.
            if (headChild.timer_switch == 1) {
                tv_off.setText("PROG");
                tv_tmp.setSelected(true);
            } else {
                if (headChild.on_off) {
                    tv_off.setText("ON");
                    tv_tmp.setSelected(true);
                } else {
                    tv_off.setText("OFF");
                    tv_tmp.setSelected(false);
                }
            }
        }
        ImageView iv_arrow = findViewById(R.id.iv_arrow);
        if (group.isSingleChild()) {
            iv_arrow.setVisibility(View.INVISIBLE);
        } else {
            iv_arrow.setVisibility(View.VISIBLE);
            iv_arrow.setSelected(isExpanded);
        }
        FrameLayout layout_root = findViewById(R.id.root);
        LinearLayout layout_content = findViewById(R.id.ll_content);
        // The content is detached first because a View can have only one parent; the
        // SwipeMenuLayout wrapping it is added back to this root below.
        layout_root.removeView(layout_content);
        SwipeMenuLayout layout;
        if (!group.isVirtual && !isConnected) { //未连接
            layout = new SwipeMenuLayout(layout_content, createEmptyMenu(), createEmptyMenu());
        } else {
            // A connected socket only gets a right menu; the left side is always empty.
            layout = new SwipeMenuLayout(layout_content, createHeatRightMenu(group), createEmptyMenu());
        }
        layout.setPosition(groupPosition);
        layout.setOnLayoutTouchListener(new SwipeMenuLayout.OnLayoutTouchListener() {
            @Override
            public void onMacClick() {
                if (onExpandCollapseListener != null) {
                    if (isExpanded) {
                        onExpandCollapseListener.collapse(groupPosition);
                    } else {
                        onExpandCollapseListener.expand(groupPosition);
                    }
                }
            }

            @Override
            public void onMacDoubleClick() {
                setAlias(group);
            }

            @Override
            public void onPowLongPress() {

            }

            @Override
            public void onSwipeOver() {
                // Finishing a swipe calls goTiming directly, the same action as the single
                // right-menu item.
                goTiming(group);
            }
        });
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                Tools.dp2px(80, getContext())));
        layout_root.addView(layout);
    }

    /**
     * The timer item is index 0, the only index the click handler acts on.
     */
    private SwipeMenuView createHeatRightMenu(final Group group) {
        SwipeMenu menu = new SwipeMenu(getContext());
        //定时
        SwipeMenuItem menuTiming = new SwipeMenuItem(getContext());
        menuTiming.setIcon(R.mipmap.ic_clock);
        menuTiming.setWidth(Tools.dp2px(45, getContext()));
        menuTiming.setIconWidth(Tools.dp2px(25, getContext()));
        menu.addMenuItem(menuTiming);

        SwipeMenuView swipeMenuView = new SwipeMenuView(menu);
        swipeMenuView.setBackgroundColor(0xFF153F35);
        swipeMenuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                if (index == 0) {
                    goTiming(group);
                }
            }
        });
        return swipeMenuView;
    }
}
