/*
 * Builds one row of an expandable device list for a group whose head child is a UP, showing the
 * group name, a lock/unlock pair and an expand arrow inside a swipeable SwipeMenuLayout. initView
 * works out once whether the row is live (a virtual group or a controlled device), and that flag
 * both enables the buttons and decides whether the right swipe menu holds a timer item. Lock and
 * unlock clicks send mode 0 or 1 to the OnDeviceControlListener and then update the selection
 * locally. Taps, double taps and a full swipe on the content are routed to expand/collapse,
 * setAlias and goTiming.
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
import com.gizwits.heatzy.bean.UP;
import com.gizwits.heatzy.device_view.listener.OnDeviceControlListener;
import com.gizwits.heatzy.device_view.listener.OnExpandCollapseListener;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenu;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuItem;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuLayout;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuView;

public class UpView extends BaseDeviceView {
    public UpView(Context context, int currentPosition, boolean isExpanded, final Group group, int selectPos, OnDeviceControlListener onDeviceControlListener
            , OnExpandCollapseListener onExpandCollapseListener) {
        super(context, currentPosition, isExpanded, group, selectPos, onDeviceControlListener, onExpandCollapseListener);
    }

    @Override
    protected void initView(final int groupPos, final boolean isExpanded, final Group group, int selectPos) {
        // The cast needs the group's head child to be a UP; any other child type throws
        // ClassCastException here.
        final UP up = (UP) group.getHeadChild();
        // Inflating with this as the root attaches the layout to this view, which is what lets the
        // findViewById calls below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_list_group_up, this);
        TextView tv = (TextView) findViewById(R.id.tv_str);
        final ImageView ivLock = (ImageView) findViewById(R.id.iv_lock);
        final ImageView ivUnlock = (ImageView) findViewById(R.id.iv_unlock);
        tv.setText(group.name);
        // The row at the selected position stays in the layout but is not drawn, because INVISIBLE
        // keeps its space. For example, selectPos 2 hides only the row built with groupPos 2.
        if (groupPos == selectPos) {
            setVisibility(INVISIBLE);
        }
        boolean isControlled = false;
        // Only a non-virtual group whose device reports GizDeviceControlled counts as
        // isControlled. Virtual groups skip the net-status check.
        if (!group.isVirtual && up.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
            isControlled = true;
        }
        // When the row is not live nothing is set here, so the text and buttons keep whatever
        // selected and enabled state the layout gives them.
        if (group.isVirtual || isControlled) {
            tv.setSelected(true);
            ivLock.setEnabled(true);
            ivUnlock.setEnabled(true);
        }

        // Only mode 0 shows lock as selected; every other value, not just 1, shows unlock.
        if (up.mode == 0) {
            ivLock.setSelected(true);
            ivUnlock.setSelected(false);
        } else {
            ivLock.setSelected(false);
            ivUnlock.setSelected(true);
        }
        // The selection is flipped right after the request is sent, without waiting for the device
        // to report the new mode.
        ivLock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeviceControlListener.setUPMode(group, 0);
                ivLock.setSelected(true);
                ivUnlock.setSelected(false);
            }
        });
        ivUnlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeviceControlListener.setUPMode(group, 1);
                ivLock.setSelected(false);
                ivUnlock.setSelected(true);
            }
        });
        ImageView ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        // A single-child group has nothing to expand, so its arrow is hidden. Otherwise the
        // arrow's selected state mirrors isExpanded.
        if (group.isSingleChild()) {
            ivArrow.setVisibility(INVISIBLE);
        } else {
            ivArrow.setVisibility(VISIBLE);
            ivArrow.setSelected(isExpanded);
        }

        FrameLayout root = (FrameLayout) findViewById(R.id.root);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_content);
        // ll must leave root before it is handed to SwipeMenuLayout, because an Android view with
        // a parent cannot be added to another parent.
        root.removeView(ll);
        SwipeMenuLayout contentView;
        if (group.isVirtual || isControlled) {
            SwipeMenuView rightView = createHeatRightMenu(group);
            contentView = new SwipeMenuLayout(ll, rightView, createEmptyMenu());
        } else {
            // Both menus are empty, so a row that is neither virtual nor isControlled has no timer
            // swipe action.
            contentView = new SwipeMenuLayout(ll, createEmptyMenu(), createEmptyMenu());
        }
        contentView.setPosition(groupPos);
        contentView.setOnLayoutTouchListener(new SwipeMenuLayout.OnLayoutTouchListener() {
            @Override
            public void onMacClick() {
                if (onExpandCollapseListener != null) {
                    // isExpanded is the value captured when the row was built, so a tap asks for
                    // the opposite of that state.
                    if (isExpanded) {
                        onExpandCollapseListener.collapse(groupPos);
                    } else {
                        onExpandCollapseListener.expand(groupPos);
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
                // Swiping all the way opens timing, the same action as tapping the clock item in
                // the right menu.
                goTiming(group);
            }
        });
        // Every row gets a fixed height of 80dp, converted to pixels for the current screen.
        contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                Tools.dp2px(80, getContext())));
        root.addView(contentView);
    }

    /**
     * 创建对应的右滑菜单，即定时
     *
     * @param group group信息
     * @return menu
     */
    private SwipeMenuView createHeatRightMenu(final Group group) {
        // The menu holds a single clock item, so index 0 in the click handler below is that item.
        SwipeMenu menu = new SwipeMenu(getContext());
        SwipeMenuItem item = new SwipeMenuItem(getContext());
        item.setIcon(R.mipmap.ic_clock);
        item.setWidth(Tools.dp2px(45, getContext()));
        item.setIconWidth(Tools.dp2px(25, getContext()));
        menu.addMenuItem(item);
        SwipeMenuView menuView = new SwipeMenuView(menu);
        menuView.setBackgroundColor(0xff153f35);
        menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView swipeMenuView, SwipeMenu menu, int index) {
                // Index 0 is the only case handled; any other index is ignored.
                switch (index) {
                    case 0: {
                        goTiming(group);
                        break;
                    }
                }
            }
        });
        return menuView;
    }
}
