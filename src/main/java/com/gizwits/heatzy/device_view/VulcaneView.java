/*
 * Builds the list row for a Vulcane heater group. It inflates the standard group layout and shows
 * the group name. The OFF/PROG, comfort, eco and freeze controls are enabled only when the group
 * is virtual or its head device is controlled over the network. The highlighted button comes from
 * the head device's state, and each button sends a mode number through the inherited
 * setDeviceMode. The row content is then wrapped in a SwipeMenuLayout: its right menu opens
 * timing, and its left menu shows temperature and power or energy, and opens dialogs that send
 * comfort or eco setpoints to the OnDeviceControlListener.
 */
package com.gizwits.heatzy.device_view;

import android.content.Context;
import android.graphics.Color;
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
import com.gizwits.heatzy.bean.Vulcane;
import com.gizwits.heatzy.device_view.listener.OnDeviceControlListener;
import com.gizwits.heatzy.device_view.listener.OnExpandCollapseListener;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.TmpModifyDialog;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenu;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuItem;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuLayout;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuView;

/**
 * Vulcane 设备视图
 */
public class VulcaneView extends BaseDeviceView {


    public VulcaneView(Context context, int groupPosition, boolean isExpanded, Group group, int hidePosition, OnDeviceControlListener onDeviceControlListener, OnExpandCollapseListener onExpandCollapseListener) {
        super(context, groupPosition, isExpanded, group, hidePosition, onDeviceControlListener, onExpandCollapseListener);
    }

    /**
     * Fills this view from group; groupPosition, isExpanded and group are captured by the
     * anonymous listeners built here, so they keep the values this row was built with.
     */
    @Override
    protected void initView(final int groupPosition, final boolean isExpanded, final Group group, int hidePosition) {
        // The head child is cast to Vulcane without a check, so a group whose head child is
        // another type throws ClassCastException here.
        Vulcane headDevice = (Vulcane) group.getHeadChild();
        // 填入标准group布局
        LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_list_group_heat, this);
        //设备名称
        TextView groupNameTv = (TextView) this.findViewById(R.id.tv_str);
        groupNameTv.setText(group.name);

        // The row at hidePosition is still laid out but made INVISIBLE, so it keeps its space in
        // the list.
        if (groupPosition == hidePosition) {
            this.setVisibility(View.INVISIBLE);
        }
        // PROG/OFF按键
        TextView btnOff = (TextView) this.findViewById(R.id.tv_off);
        //舒适,经济,防冻
        ImageView ivComfort = (ImageView) this.findViewById(R.id.iv_comfort);
        ImageView ivEco = (ImageView) this.findViewById(R.id.iv_eco);
        ImageView ivFreeze = (ImageView) this.findViewById(R.id.iv_freeze);
        boolean isControllable = false;

        // A virtual group counts as controllable whatever the head device's network status; a real
        // group only when that status is GizDeviceControlled.
        if (group.isVirtual || headDevice.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
            isControllable = true;
        }

        // Since virtual groups are already controllable, this branch is taken exactly when
        // isControllable is false; no click listeners are set here.
        if (!group.isVirtual && !isControllable) {// !虚拟设备 && !在线
            // 控件不可用
            groupNameTv.setSelected(false);// 设备名不可用
            btnOff.setEnabled(false);
            ivComfort.setEnabled(false);
            ivEco.setEnabled(false);
            ivFreeze.setEnabled(false);
        } else {// 可用
            groupNameTv.setSelected(true);

            ivComfort.setEnabled(true);
            ivEco.setEnabled(true);
            ivFreeze.setEnabled(true);

            boolean isProg = false;
            // is prog mode can not be controlled
            //PROG模式
            if (!group.isVirtual && headDevice.timer_switch == 1 || group.isVirtual && group.getHeadChild().isProg) {
                isProg = true;//开启了PROG模式,正常模式无法调节
            }

            // In PROG the OFF button shows PROG, gets the plain background instead of the selector
            // and is disabled, while the three mode icons stay enabled.
            if (isProg) {
                btnOff.setText("PROG");
                btnOff.setBackgroundResource(R.drawable.rect_bg_on_off);
                btnOff.setEnabled(false);
            } else {
                btnOff.setText("OFF");
                btnOff.setBackgroundResource(R.drawable.sel_rect_bg_on_off);
                btnOff.setEnabled(true);
            }

            // HEATED, POW, MOD按键
            if (headDevice.on_off) {// on
                // With the device on, the highlight follows mode normally and timer_mode under
                // PROG; with it off, 3 is passed, the same number the OFF button sends below
                // (comfort 0, eco 1, freeze 2, off 3).
                if (!isProg)// not prog
                    setCheck(btnOff, ivComfort, ivEco, ivFreeze, headDevice.mode);
                else
                    setCheck(btnOff, ivComfort, ivEco, ivFreeze, headDevice.timer_mode);
            } else {// off
                setCheck(btnOff, ivComfort, ivEco, ivFreeze, 3);
            }


            // 设置点击监听
            final boolean isProgClick = isProg;

            // OFF always sends mode 3 with prog false; the mode buttons pass isProgClick, the PROG
            // state captured when this row was built, not a value read at click time.
            btnOff.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceMode(group, 3, false);
                }
            });

            ivComfort.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceMode(group, 0, isProgClick);
                }
            });

            ivEco.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceMode(group, 1, isProgClick);
                }
            });

            ivFreeze.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceMode(group, 2, isProgClick);
                }
            });

        }
        // 展开箭头
        ImageView iv_arrow = (ImageView) this.findViewById(R.id.iv_arrow);

        // A single-child group hides the arrow but keeps its space; otherwise the arrow's selected
        // state mirrors isExpanded.
        if (group.isSingleChild()) {
            iv_arrow.setVisibility(View.INVISIBLE);
        } else {
            iv_arrow.setVisibility(View.VISIBLE);
            iv_arrow.setSelected(isExpanded);
        }

        FrameLayout root = (FrameLayout) this.findViewById(R.id.root);
        LinearLayout llcontent = (LinearLayout) this.findViewById(R.id.ll_content);
        // The content is detached from root so it can become the content view of the
        // SwipeMenuLayout, which is added back to root below.
        root.removeView(llcontent);

        SwipeMenuLayout menuLayout;
        // A real device that is not controlled gets createEmptyMenu() on both sides instead of the
        // timing and temperature menus.
        if (group.isVirtual || isControllable) {
            menuLayout = new SwipeMenuLayout(llcontent, createHeatRightMenu(group), createHeatLeftMenu(group));
        } else {
            menuLayout = new SwipeMenuLayout(llcontent, createEmptyMenu(), createEmptyMenu());
        }
        menuLayout.setPosition(groupPosition);
        // Tap toggles expand or collapse using the isExpanded captured at build time; double tap
        // calls setAlias, swiping over calls goTiming, long press on power calls resetPow. These
        // handlers are set whether or not the group is controllable.
        menuLayout.setOnLayoutTouchListener(new SwipeMenuLayout.OnLayoutTouchListener() {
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
            public void onSwipeOver() {
                goTiming(group);
            }

            @Override
            public void onPowLongPress() {
                resetPow(group);
            }
        });
        // Row height is fixed at 80dp, converted to pixels for this context.
        menuLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Tools.dp2px(80, getContext())));

        root.addView(menuLayout);
        //title左边图标
        ImageView iv_tag = (ImageView) this.findViewById(R.id.iv_tag);
        iv_tag.setImageResource(R.mipmap.ic_vulcane);

    }

    /**
     * create right menu
     */
    private SwipeMenuView createHeatRightMenu(final Group group) {
        // create menu
        SwipeMenu menu = new SwipeMenu(getContext());
        // menu item
        SwipeMenuItem item = new SwipeMenuItem(getContext());
        item.setIcon(R.mipmap.ic_clock);
        item.setWidth(Tools.dp2px(45, getContext()));
        item.setIconWidth(Tools.dp2px(25, getContext()));
        menu.addMenuItem(item);
        // create SwipeMenuView
        SwipeMenuView menuView = new SwipeMenuView(menu);
        menuView.setBackgroundColor(0xff153f35);
        menuView.setOnSwipeItemClickListener(new SwipeMenuView.
                OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                // The clock is the only item in this menu, at index 0, so a click on it opens
                // timing just as swiping over does.
                if (index == 0)
                    goTiming(group);
            }
        });
        return menuView;
    }

    /**
     * create left menu
     */
    private SwipeMenuView createHeatLeftMenu(final Group group) {
        // Item order fixes the indices handled below: 0 room temperature, 1 power or energy, 2
        // comfort setpoint, 3 eco setpoint; index 0 has no click action.
        SwipeMenu menu = new SwipeMenu(getContext());

        final ChildDevice headDevice = group.getHeadChild();

        //当前温度
        SwipeMenuItem item1 = new SwipeMenuItem(getContext());
        item1.setIcon(R.mipmap.ic_temp);
        item1.setIconWidth(Tools.dp2px(16, getContext()));
        item1.setIconHeight(Tools.dp2px(29, getContext()));
        item1.setWidth(Tools.dp2px(50, getContext()));
        item1.setTitle(Tools.floatFormat1(group.getTmp()) + "°");
        item1.setTitleColor(Color.BLACK);
        item1.setTitleSize(12);
        menu.addMenuItem(item1);

        //功率或电量
        final SwipeMenuItem itemPow = new SwipeMenuItem(getContext());
        itemPow.setIcon(R.mipmap.ic_pow);
        itemPow.setIconWidth(Tools.dp2px(18, getContext()));
        itemPow.setIconHeight(Tools.dp2px(29, getContext()));
        itemPow.setWidth(Tools.dp2px(50, getContext()));
        // The title shows power in W when group.isPow is set, otherwise energy in kWh; the click
        // handler repeats the same choice after toggling.
        if (group.isPow)
            itemPow.setTitle(group.getPow() + "W");
        else
            itemPow.setTitle(group.getElectricity() + "kWh");
        itemPow.setTitleColor(Color.BLACK);
        itemPow.setTitleSize(12);
        menu.addMenuItem(itemPow);

        SwipeMenuItem item2 = new SwipeMenuItem(getContext());
        item2.setIcon(R.mipmap.ic_comfort_sel);
        item2.setWidth(Tools.dp2px(55, getContext()));
        item2.setIconWidth(Tools.dp2px(25, getContext()));
        item2.setIconHeight(Tools.dp2px(29, getContext()));
        item2.setTitle(Tools.floatFormat1(headDevice.getCftTemp()) + "°");
        item2.setTitleColor(Color.BLACK);
        item2.setTitleSize(12);
        menu.addMenuItem(item2);

        SwipeMenuItem item3 = new SwipeMenuItem(getContext());
        item3.setIcon(R.mipmap.ic_eco_sel);
        item3.setWidth(Tools.dp2px(45, getContext()));
        item3.setIconWidth(Tools.dp2px(25, getContext()));
        item3.setIconHeight(Tools.dp2px(29, getContext()));
        item3.setTitle(Tools.floatFormat1(headDevice.getEcoTemp()) + "°");
        item3.setTitleColor(Color.BLACK);
        item3.setTitleSize(12);
        menu.addMenuItem(item3);

        // create SwipeMenuView
        final SwipeMenuView menuView = new SwipeMenuView(menu);
        menuView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_device));
        menuView.setOnSwipeItemClickListener(new SwipeMenuView.
                OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu,
                                    int index) {
                switch (index) {
                    case 1://功率或电量
                        // The flag is toggled on the Group itself, so the chosen reading stays
                        // with the group and is used again when the row is rebuilt.
                        group.isPow = !group.isPow;
                        if (group.isPow)
                            itemPow.setTitle(group.getPow() + "W");
                        else
                            itemPow.setTitle(group.getElectricity() + "kWh");

                        try {
                            // The title on screen is patched in place: the menu view's second
                            // child is taken as the power item's container and its second child as
                            // the title text; any exception from a different view tree is ignored.
                            LinearLayout linearLayout = (LinearLayout) menuView.getChildAt(1);
                            TextView textView = (TextView) linearLayout.getChildAt(1);
                            textView.setText(itemPow.getTitle());
                        } catch (Exception e) {
                        }
                        break;
                    case 2:
                        //设置正常温度
                        final TmpModifyDialog tmpModifyDialog1 = new TmpModifyDialog(getContext());
                        // The comfort dialog gets 0 as its third argument and the eco temperature
                        // as its fourth; the eco dialog mirrors this with the comfort temperature
                        // third and 0 fourth.
                        tmpModifyDialog1.setInfo("Mode confort", headDevice.getCftTemp(), 0, headDevice.getEcoTemp());
                        tmpModifyDialog1.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float newValue, float otherValue) {
                                // Nothing is sent without a control listener; the comfort path
                                // forwards both values from the dialog, while the eco path below
                                // forwards only the new value.
                                if (onDeviceControlListener != null) {
                                    onDeviceControlListener.setCftTmp(group, newValue, otherValue);
                                }
                            }
                        });
                        tmpModifyDialog1.show();
                        break;
                    case 3:
                        //设置eco温度
                        final TmpModifyDialog tmpModifyDialog2 = new TmpModifyDialog(getContext());
                        tmpModifyDialog2.setInfo("Mode eco", headDevice.getEcoTemp(), headDevice.getCftTemp(), 0);
                        tmpModifyDialog2.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float newValue, float otherValue) {
                                if (onDeviceControlListener != null) {
                                    onDeviceControlListener.setEcoTmp(group, newValue);
                                }
                            }
                        });
                        tmpModifyDialog2.show();
                        break;
                }
            }
        });
        return menuView;
    }

}
