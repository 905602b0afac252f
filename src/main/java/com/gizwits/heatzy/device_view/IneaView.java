/*
 * Builds the list row for a device group whose head child is an Inea heater. It inflates the group
 * layout, shows the group name, and reflects the head device's on/off, program and mode state on
 * an off button and three mode icons; taps on these go to setDeviceMode from BaseDeviceView. The
 * content layout is then wrapped in a SwipeMenuLayout: its right menu leads to timing, and its
 * left menu shows the group temperature and the comfort and eco setpoints, which open
 * TmpModifyDialog. Whether each row's left menu is open is kept in the shared leftOpenMap, keyed
 * by MAC, so a rebuilt row reopens it. Controls and menus are active only for virtual groups or
 * devices whose net status is GizDeviceControlled.
 */
package com.gizwits.heatzy.device_view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.Inea;
import com.gizwits.heatzy.device_view.listener.OnDeviceControlListener;
import com.gizwits.heatzy.device_view.listener.OnExpandCollapseListener;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.TmpModifyDialog;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenu;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuItem;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuLayout;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuView;

import java.util.Map;

public class IneaView extends BaseDeviceView {
    /**
     * All arguments pass unchanged to BaseDeviceView; this class adds only the row layout in
     * initView and the two swipe-menu builders.
     */
    public IneaView(Context context, int groupPosition, boolean isExpanded, Group group, int hidePosition, OnDeviceControlListener onDeviceControlListener, OnExpandCollapseListener onExpandCollapseListener, Map<String, Boolean> leftOpenMap) {
        super(context, groupPosition, isExpanded, group, hidePosition, onDeviceControlListener, onExpandCollapseListener, leftOpenMap);
    }


    /**
     * Used only for the debug log written when a left menu is reopened.
     */
    private static final String TAG = "IneaView";

    @Override
    protected void initView(final int groupPosition, final boolean isExpanded, final Group group, final int hidePosition) {
        // The cast assumes the head child is an Inea; any other ChildDevice type throws
        // ClassCastException here.
        final Inea headChild= (Inea) group.getHeadChild();
        LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_list_group_heat, this);
        TextView tvStr = (TextView) findViewById(R.id.tv_str);
        tvStr.setText(group.name);

        // INVISIBLE rather than GONE, so the hidden row still takes up its place in the list.
        if (groupPosition == hidePosition) {
            setVisibility(View.INVISIBLE);
        }
        TextView tvOff = (TextView) findViewById(R.id.tv_off);
        ImageView ivComfort = (ImageView) findViewById(R.id.iv_comfort);
        ImageView ivEco = (ImageView) findViewById(R.id.iv_eco);
        ImageView ivFreeze = (ImageView) findViewById(R.id.iv_freeze);

        //判断设备是否连接网络
        boolean isControlled=!group.isVirtual&&headChild.device.getNetStatus()== GizWifiDeviceNetStatus.GizDeviceControlled;
        //非虚拟且未连接的设备禁用控制
        if (!group.isVirtual&&!isControlled) {
            // isControlled is always false for a virtual group, so this branch runs only for a
            // real device that is not GizDeviceControlled; its four controls are disabled and no
            // click listeners are attached.
            tvStr.setSelected(false);

            tvOff.setEnabled(false);
            ivComfort.setEnabled(false);
            ivEco.setEnabled(false);
            ivFreeze.setEnabled(false);
        } else {
            // Virtual groups and controlled devices get enabled mode icons; whether the off button
            // is enabled depends on the program check below.
            tvStr.setSelected(true);

            ivComfort.setEnabled(true);
            ivEco.setEnabled(true);
            ivFreeze.setEnabled(true);

            //判断是否在跑上下电程序
            final boolean isProg=headChild.timer_switch==1&&headChild.on_off;
            // The program counts as running only when timer_switch is 1 and the device is on; for
            // example, timer_switch 1 with on_off false still shows an enabled OFF button.
            if(isProg){
                // While a program runs, the off button shows PROG with a fixed background and
                // cannot be tapped, so the device can't be switched off from this row.
                tvOff.setText("PROG");
                tvOff.setBackgroundResource(R.drawable.rect_bg_on_off);
                tvOff.setEnabled(false);
            }else {
                tvOff.setText("OFF");
                tvOff.setBackgroundResource(R.drawable.sel_rect_bg_on_off);
                tvOff.setEnabled(true);
            }
            //判断en_mode
            if (!headChild.on_off) {
                // A device that is off is shown with value 3, the same value the off button sends;
                // otherwise the stored mode is used, which matches the clicks below: 0 comfort, 1
                // eco, 2 freeze.
                setCheck(tvOff, ivComfort, ivEco, ivFreeze, 3);
            } else {
                setCheck(tvOff, ivComfort, ivEco, ivFreeze, headChild.mode);
            }
            //添加点击事件
            tvOff.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The off button always passes false, while the mode icons pass isProg. isProg
                    // is captured when the row is built, so it reflects the state at that moment,
                    // not at the time of the tap.
                    setDeviceMode(group, 3, false);
                }
            });
            ivComfort.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    setDeviceMode(group, 0, isProg);
                }
            });
            ivEco.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    setDeviceMode(group, 1, isProg);
                }
            });
            ivFreeze.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    setDeviceMode(group, 2, isProg);
                }
            });
        }

        // A group with a single child keeps the arrow's space but hides it; otherwise the arrow's
        // selected state mirrors isExpanded.
        ImageView ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        //只有单个设备隐藏箭头
        if (group.isSingleChild()) {
            ivArrow.setVisibility(View.INVISIBLE);
        } else {
            ivArrow.setVisibility(View.VISIBLE);
            ivArrow.setSelected(isExpanded);
        }

        //右滑菜单
        FrameLayout root = (FrameLayout) findViewById(R.id.root);
        final LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_content);

        //将内容布局从集合父布局中移除
        root.removeView(llContent);
        // llContent has just been removed from root because a View can have only one parent, and
        // SwipeMenuLayout takes it as its content before being added back to root.
        SwipeMenuLayout layout;
        // An unreachable real device gets empty menus on both sides, so swiping reveals nothing.
        if (group.isVirtual||isControlled) {
             layout = new SwipeMenuLayout(llContent, createHeatRightMenu( group), createIneaLeftMenu(group));
        } else {
             layout = new SwipeMenuLayout(llContent, createEmptyMenu(), createEmptyMenu());
        }
        layout.setPosition(groupPosition);
        layout.setOnLayoutTouchListener(new SwipeMenuLayout.OnLayoutTouchListener() {
            @Override
            public void onMacClick() {
                // isExpanded is the value captured when the row was built, so a tap collapses a
                // row that was expanded at build time and expands one that was not.
                if (onExpandCollapseListener != null) {
                    if (isExpanded) {
                        //控制折叠
                        onExpandCollapseListener.collapse(groupPosition);

                    } else {
                        //控制展开
                        onExpandCollapseListener.expand(groupPosition);
                    }
                }
            }

            @Override
            public void onMacDoubleClick() {
                // A double tap on the row calls setAlias for the group.
                setAlias(group);
            }

            // Long press is deliberately a no-op for this device type.
            @Override
            public void onPowLongPress() {

            }

            @Override
            public void onSwipeOver() {
                // Swiping past the menu calls the same goTiming as the right menu's clock item.
                goTiming(group);
            }
        });
        layout.setOnSwipeChangeListener(new SwipeMenuLayout.OnSwipeChangeListener() {
            @Override
            public void onLeftChange(boolean isOpen) {
                // The map is shared by all rows and keyed by the head child's MAC, so the open
                // state survives rebuilding this view.
                leftOpenMap.put(headChild.getMac(),isOpen);
            }
        });
        // Every row gets the same fixed height of 80dp, whatever its content.
        layout.setLayoutParams(
                new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        Tools.dp2px(80,getContext())));

        root.addView(layout);
        //重新打开左侧菜单
        if (leftOpenMap.containsKey(headChild.getMac())&&leftOpenMap.get(headChild.getMac())){
            layout.openLeftMenu();
            Log.d(TAG, "layout.openLeftMenu");
        }

        //添加Inea标识
        ImageView imageView = (ImageView) findViewById(R.id.iv_tag);
        // Marks the row as an Inea device with its own tag icon.
        imageView.setImageResource(R.mipmap.ic_stony);

    }

    /**
     * Builds a right menu with a single 45dp clock item; index 0 is the only index handled, and it
     * opens timing.
     */
    private SwipeMenuView createHeatRightMenu(final Group group) {
        SwipeMenu menu = new SwipeMenu(getContext());
        //时钟
        SwipeMenuItem clockItem = new SwipeMenuItem(getContext());
        clockItem.setIcon(R.mipmap.ic_clock);
        clockItem.setWidth(Tools.dp2px(45, getContext()));
        clockItem.setIconWidth(Tools.dp2px(25, getContext()));
        menu.addMenuItem(clockItem);


        SwipeMenuView swipeMenuView = new SwipeMenuView(menu);
        swipeMenuView.setBackgroundColor(Color.rgb(0x15, 0x3F, 0x35));
        swipeMenuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        goTiming(group);
                        break;
                }
            }
        });
        return swipeMenuView;
    }

    /**
     * 生成左侧菜单
     */
    private SwipeMenuView createIneaLeftMenu(final Group group) {
        // The order in which items are added fixes the indices used by the listeners: 0
        // temperature, 1 comfort, 2 eco. A tap handles only 1 and 2, and a long press handles only
        // 0.
        SwipeMenu menu = new SwipeMenu(getContext());
        final ChildDevice headDevice=group.getHeadChild();
        //温度
        SwipeMenuItem tempItem = new SwipeMenuItem(getContext());
        tempItem.setIcon(R.mipmap.ic_temp);
        tempItem.setIconWidth(Tools.dp2px(16, getContext()));
        tempItem.setIconHeight(Tools.dp2px(29, getContext()));
        tempItem.setWidth(Tools.dp2px(50, getContext()));
        // The title shows the group temperature from group.getTmp(), formatted by
        // Tools.floatFormat1, with a degree sign.
        tempItem.setTitle(Tools.floatFormat1(group.getTmp()) + "°");
        tempItem.setTitleColor(Color.BLACK);
        tempItem.setTitleSize(12);
        menu.addMenuItem(tempItem);

        //舒适
        SwipeMenuItem comfortItem = new SwipeMenuItem(getContext());
        comfortItem.setIcon(R.mipmap.ic_comfort_sel);
        comfortItem.setWidth(Tools.dp2px(55, getContext()));
        comfortItem.setIconWidth(Tools.dp2px(25, getContext()));
        comfortItem.setIconHeight(Tools.dp2px(29, getContext()));
        // The comfort and eco titles come from the head device's setpoints, not from group values.
        comfortItem.setTitle(Tools.floatFormat1(headDevice.getCftTemp()) + "°");
        comfortItem.setTitleColor(Color.BLACK);
        comfortItem.setTitleSize(12);
        menu.addMenuItem(comfortItem);

        //经济
        SwipeMenuItem ecoItem = new SwipeMenuItem(getContext());
        ecoItem.setIcon(R.mipmap.ic_eco_sel);
        ecoItem.setWidth(Tools.dp2px(45, getContext()));
        ecoItem.setIconWidth(Tools.dp2px(25, getContext()));
        ecoItem.setIconHeight(Tools.dp2px(29, getContext()));
        ecoItem.setTitle(Tools.floatFormat1(headDevice.getEcoTemp()) + "°");
        ecoItem.setTitleColor(Color.BLACK);
        ecoItem.setTitleSize(12);
        menu.addMenuItem(ecoItem);

        SwipeMenuView swipeMenuView = new SwipeMenuView(menu);
        swipeMenuView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_device));
        swipeMenuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                switch (index) {
                    case 1:
                        TmpModifyDialog dialog1 = new TmpModifyDialog(getContext());
                        // The comfort dialog gets the current comfort setpoint, 0, and the current
                        // eco setpoint; on confirm, both temp and dTemp are forwarded to
                        // setCftTmp.
                        dialog1.setInfo("Mode confort", headDevice.getCftTemp(), 0, headDevice.getEcoTemp());
                        dialog1.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float temp, float dTemp) {
                                if (onDeviceControlListener != null) {
                                    onDeviceControlListener.setCftTmp(group, temp, dTemp);
                                }
                            }
                        });
                        dialog1.show();
                        break;
                    case 2:
                        TmpModifyDialog dialog2 = new TmpModifyDialog(getContext());
                        // The eco dialog gets the eco setpoint, the comfort setpoint and 0. Its
                        // confirm forwards only temp; dTemp is dropped.
                        dialog2.setInfo("Mode eco", headDevice.getEcoTemp(), headDevice.getCftTemp(), 0);
                        dialog2.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float temp, float dTemp) {
                                if (onDeviceControlListener != null) {
                                    onDeviceControlListener.setEcoTmp(group, temp);
                                }
                            }
                        });
                        dialog2.show();
                        break;
                }
            }
        });
        swipeMenuView.setOnItemCustomLongClick(new SwipeMenuView.OnItemCustomLongClick() {
            @Override
            public void onItemLongClick(SwipeMenuView view, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        TmpModifyDialog dialog = new TmpModifyDialog(getContext());
                        // A long press on the temperature item opens a bias dialog seeded with the
                        // Inea head child's rectify temperature and the values 5f, -5f, true and
                        // 1f; the confirmed temp goes to setPlugTmg.
                        dialog.setInfo(getContext().getString(R.string.bias), ((Inea) (group.getHeadChild())).getRectifyTmp(), 5f, -5f, true, 1f);
                        dialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float temp, float dTemp) {
                                if (onDeviceControlListener != null) {
                                    onDeviceControlListener.setPlugTmg(group, temp);
                                }
                            }
                        });
                        dialog.show();
                        break;
                }
            }
        });
        return swipeMenuView;
    }
}
