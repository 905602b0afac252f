/*
 * Builds the list header row for a Pilote heater group from the shared heat-group layout. The head
 * child's isProg flag picks the PROG or OFF badge, and its mode drives the icon highlight. When
 * the group is virtual or its device is controlled, the badge and three mode icons send modes 3,
 * 0, 1 and 2 through the base setDeviceMode; otherwise they are disabled. The content is re-hosted
 * in a SwipeMenuLayout. For reachable rows its right menu holds a single timing item, and swiping
 * to the end also opens timing. There is no derogation, boost, lock or VAC handling here.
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
import com.gizwits.heatzy.bean.Pilote;
import com.gizwits.heatzy.device_view.listener.OnDeviceControlListener;
import com.gizwits.heatzy.device_view.listener.OnExpandCollapseListener;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenu;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuItem;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuLayout;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuView;

/**
 * Pilote类型设备view
 */

public class PiloteView extends BaseDeviceView {

    public PiloteView(Context context, int groupPosition, boolean isExpanded, final Group group, int hiddenPosition, OnDeviceControlListener deviceControlListener, OnExpandCollapseListener expandCollapseListener) {
        super(context, groupPosition, isExpanded, group, hiddenPosition,deviceControlListener, expandCollapseListener);
    }

    @Override
    protected void initView(final int groupPosition, final boolean isExpanded, final Group group, int hiddenPosition) {
        final Pilote headChild = (Pilote) group.getHeadChild();//获取组头数据

        LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_list_group_heat, this);
        final TextView tvName = (TextView) findViewById(R.id.tv_str);
        tvName.setText(group.name);
        if (groupPosition == hiddenPosition)    // 隐藏滑动的view
            this.setVisibility(INVISIBLE);

        final TextView tvOff = (TextView) findViewById(R.id.tv_off);
        final ImageView ivComfort = (ImageView) findViewById(R.id.iv_comfort);
        final ImageView ivEco = (ImageView) findViewById(R.id.iv_eco);
        final ImageView ivFreeze = (ImageView) findViewById(R.id.iv_freeze);

        boolean isDeviceConnected = false;  // 设备是否在线
        //判断是否是虚拟VIRTUAL或者设备可控
        if (group.isVirtual ||
                headChild.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled)
            isDeviceConnected = true;

        //如果是设备可控或者是虚拟设备
        if (group.isVirtual || isDeviceConnected) {
            tvName.setSelected(true);
            ivComfort.setEnabled(true);
            ivEco.setEnabled(true);
            ivFreeze.setEnabled(true);

            // When isProg is set the badge shows PROG, and its tap handler below then does
            // nothing.
            if (headChild.isProg) {
                tvOff.setText("PROG");
                tvOff.setBackgroundResource(R.drawable.rect_bg_on_off);
            } else {
                tvOff.setText("OFF");
                tvOff.setBackgroundResource(R.drawable.sel_rect_bg_on_off);
            }
            setCheck(tvOff, ivComfort, ivEco, ivFreeze, headChild.mode);    //默认选中的模式
            tvOff.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isProg is read from group.getHeadChild() at tap time, so it reflects that
                    // flag when tapped rather than when the row was built.
                    if (!group.getHeadChild().isProg)
                        setDeviceMode(group, 3, false); //Off模式
                }
            });
            // Unlike the badge, the three mode taps are not gated by any state and always forward
            // their mode.
            ivComfort.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDeviceMode(group, 0, false);    //舒适模式
                }
            });
            ivEco.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDeviceMode(group, 1, false);    //经济模式
                }
            });
            ivFreeze.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDeviceMode(group, 2, false);    //防冻模式
                }
            });
        } else {
            tvName.setSelected(false);
            tvOff.setEnabled(false);
            ivComfort.setEnabled(false);
            ivEco.setEnabled(false);
            ivFreeze.setEnabled(false);
        }

        ImageView ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        if (group.isSingleChild()) {
            ivArrow.setVisibility(View.INVISIBLE);//箭头不可见
        } else {
            ivArrow.setVisibility(View.VISIBLE);//箭头可见
            ivArrow.setSelected(isExpanded);
        }

        FrameLayout rootView = (FrameLayout) findViewById(R.id.root);
        final LinearLayout llcontent = (LinearLayout) findViewById(R.id.ll_content);
        // llcontent is detached first because a view can have only one parent; SwipeMenuLayout
        // re-hosts it and is then added back to root.
        rootView.removeView(llcontent);

        SwipeMenuLayout swipeMenuLayout;
        if (group.isVirtual || isDeviceConnected) //是虚拟或是在线设备
            swipeMenuLayout = new SwipeMenuLayout(llcontent, createHeatRightMenu(group), createEmptyMenu());//右侧菜单滑动
        else
            swipeMenuLayout = new SwipeMenuLayout(llcontent, createEmptyMenu(), createEmptyMenu());     //离线设备无菜单
        swipeMenuLayout.setPosition(groupPosition);
        swipeMenuLayout.setOnLayoutTouchListener(new SwipeMenuLayout.OnLayoutTouchListener() {
            @Override
            public void onMacClick() {      // 点击展开或者收缩
                if (onExpandCollapseListener != null) {
                    // isExpanded is fixed at build time, so the tap toggles relative to the state
                    // the row was built with.
                    if (isExpanded)
                        onExpandCollapseListener.collapse(groupPosition);
                    else
                        onExpandCollapseListener.expand(groupPosition);
                }
            }

            @Override
            public void onMacDoubleClick() {    // 双击设备备注
                setAlias(group);
            }

            @Override
            public void onPowLongPress() {

            }

            @Override
            public void onSwipeOver() {     //滑动到底部，显示定时
                goTiming(group);
            }
        });
        //LayoutParams() 创建设置滑动view布局参数
        swipeMenuLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Tools.dp2px(80, getContext())));
        rootView.addView(swipeMenuLayout);

        ImageView ivTag = (ImageView) findViewById(R.id.iv_tag);
        ivTag.setImageResource(R.mipmap.ic_pilote);
    }

    // 右侧菜单栏
    private SwipeMenuView createHeatRightMenu(final Group group) {
        // The menu holds only the timing item, so index 0 is the only index the click handler acts
        // on.
        SwipeMenu menu = new SwipeMenu(getContext());

        // 定时功能
        SwipeMenuItem item = new SwipeMenuItem(getContext());
        item.setIcon(R.mipmap.ic_clock);
        item.setWidth(Tools.dp2px(45, getContext()));
        item.setIconWidth(Tools.dp2px(25, getContext()));
        menu.addMenuItem(item);

        SwipeMenuView menuView = new SwipeMenuView(menu);
        // Opaque ARGB background, the same value used for the Pilote2 menu.
        menuView.setBackgroundColor(0xff153f35);
        menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                if (index == 0) {
                    goTiming(group);
                }

            }
        });

        return menuView;
    }
}
