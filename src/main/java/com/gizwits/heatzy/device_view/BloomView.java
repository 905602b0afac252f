/*
 * Builds one list row for a BLOOM heater group from the group's head child: it shows the name,
 * lock tag and mode buttons, and wraps the row content in a SwipeMenuLayout with a timer/holiday
 * menu on one side and a temperature menu on the other. Presses are routed through the base class
 * helpers or straight to OnDeviceControlListener. A real group that is not controlled over the
 * network gets disabled buttons, no press handlers and empty swipe menus, while virtual groups are
 * treated as usable. Labels and icons reflect the state at construction, while the press handlers
 * re-read derog_mode and timer_switch from the same BLOOM object when pressed.
 */
package com.gizwits.heatzy.device_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.bean.BLOOM;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.device_view.listener.OnDeviceControlListener;
import com.gizwits.heatzy.device_view.listener.OnExpandCollapseListener;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.TmpModifyDialog;
import com.gizwits.heatzy.widget.VACDaysDialog;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenu;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuItem;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuLayout;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuView;

import java.util.Map;

/**
 * Bloom设备View
 */
public class BloomView extends BaseDeviceView {
    private static final String TAG = "BloomView";
    public BloomView(Context context, int position, boolean isExpanded, Group group, int hidePosition, OnDeviceControlListener onDeviceControlListener,
                     OnExpandCollapseListener onExpandCollapseListener, Map<String, Boolean> leftOpenMap) {
        super(context, position, isExpanded, group, hidePosition, onDeviceControlListener, onExpandCollapseListener, leftOpenMap);
    }

    @Override
    protected void initView(final int position, final boolean isExpanded, final Group group, int hidePosition) {
        // The cast assumes the group's head child is a BLOOM; any other type throws
        // ClassCastException here.
        final BLOOM headBLOOM = (BLOOM) group.getHeadChild();

        // Inflating with this as root attaches the layout directly to this view, which is why the
        // findViewById calls below resolve on it.
        LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_list_group_heat, this);

        TextView tvStr = findViewById(R.id.tv_str);
        tvStr.setText(group.name);

        // The row whose position equals hidePosition is laid out but hidden.
        if (position == hidePosition) {
            setVisibility(INVISIBLE);
        }

        TextView tvOff = findViewById(R.id.tv_off);
        ImageView ivComfort = findViewById(R.id.iv_comfort);
        ImageView ivEco = findViewById(R.id.iv_eco);
        ImageView ivFreeze = findViewById(R.id.iv_freeze);

        // isOnline stays false for virtual groups and whenever checkWifi returns false; only a
        // real device whose SDK net status is GizDeviceControlled counts as online.
        boolean isOnline = false;
        if (!group.isVirtual && headBLOOM.checkWifi()) {
            // 真实在线的设备
            isOnline = headBLOOM.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled;
        }
        // Virtual groups skip this branch even though isOnline is false, so they get live buttons
        // and real swipe menus.
        if (!group.isVirtual && !isOnline) {
            tvStr.setSelected(false);
            tvOff.setEnabled(false);
            ivComfort.setEnabled(false);
            ivEco.setEnabled(false);
            ivFreeze.setEnabled(false);
        } else {
            tvStr.setSelected(true);
            ivComfort.setEnabled(true);
            ivEco.setEnabled(true);
            ivFreeze.setEnabled(true);

            Log.d(TAG, "derog_mode = " + headBLOOM.derog_mode);
            // The OFF button doubles as a state badge, checked in priority order: derog_mode 1
            // shows VAC, 2 shows BOOST, then timer_switch 1 shows PROG, else OFF; e.g. derog_mode
            // 2 with timer_switch 1 shows BOOST.
            if (headBLOOM.derog_mode == 1) {
                tvOff.setText("VAC");
                tvOff.setBackgroundResource(R.drawable.rect_bg_vac);
            } else if (headBLOOM.derog_mode == 2) {
                tvOff.setText("BOOST");
                tvOff.setBackgroundResource(R.drawable.rect_bg_boost);
            } else if (headBLOOM.timer_switch == 1) {
                tvOff.setText("PROG");
                tvOff.setBackgroundResource(R.drawable.rect_bg_on_off);
            } else {
                tvOff.setText("OFF");
                tvOff.setBackgroundResource(R.drawable.sel_rect_bg_on_off);
            }

            // Mode 3 selects tvOff, so an off state highlights the badge whatever text it carries.
            setCheck(tvOff, ivComfort, ivEco, ivFreeze, headBLOOM.mode);

            tvOff.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // During a VAC or BOOST derogation a tap cancels it with setDerog(group, 0, 0,
                    // -1); otherwise a tap switches the heater off unless PROG is active, in which
                    // case it does nothing.
                    if (headBLOOM.derog_mode == 1 || headBLOOM.derog_mode == 2) {
                        if (onDeviceControlListener != null) {
                            onDeviceControlListener.setDerog(group, 0, 0, -1);
                        }
                    } else if (headBLOOM.timer_switch != 1) {
                        setDeviceMode(group, 3, false);
                    }
                }
            });

            if (headBLOOM.lock_switch == 1) {
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // intrinsic size first; without that the lock icon would not be drawn at a visible
                // size.
                Drawable drawable = getContext().getResources().getDrawable(R.mipmap.ic_lock_tag);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvStr.setCompoundDrawables(drawable, null, null, null);
            } else {
                tvStr.setCompoundDrawables(null, null, null, null);
            }

            ivComfort.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode taps are ignored while any derogation is active (derog_mode not 0); the
                    // same check guards the eco and freeze taps.
                    if (headBLOOM.derog_mode == 0) {
                        setDeviceMode(group, 0, false);
                    }
                }
            });

            ivComfort.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no derogation a long press asks for BOOST, passing the icon's centre in
                    // window coordinates, e.g. location (100, 400) and a 60 by 60 icon give (130,
                    // 430); during a derogation it cancels it with last argument 0.
                    if (headBLOOM.derog_mode == 0){
                        if (onDeviceControlListener != null) {
                            int[] location = new int[2];
                            ivComfort.getLocationInWindow(location);
                            onDeviceControlListener.setBoost(group, 0,location[0] + ivComfort.getWidth() / 2,
                                    location[1] + ivComfort.getHeight() / 2);
                        }
                    } else {
                        if (onDeviceControlListener != null) {
                            onDeviceControlListener.setDerog(group, 0, 0, 0);
                        }
                    }
                    // Returning true consumes the long press, so the ordinary click that sets
                    // comfort mode does not also fire.
                    return true;
                }
            });

            ivEco.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headBLOOM.derog_mode == 0) {
                        setDeviceMode(group, 1, false);
                    }
                }
            });

            ivFreeze.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headBLOOM.derog_mode == 0) {
                        setDeviceMode(group, 2, false);
                    }
                }
            });

            ivFreeze.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only during a derogation does a long press act, cancelling it with last
                    // argument 2.
                    if (headBLOOM.derog_mode != 0) {
                        if (onDeviceControlListener != null) {
                            onDeviceControlListener.setDerog(group, 0, 0, 2);
                        }
                        return true;
                    }
                    // Returning false leaves the press unhandled, so with no derogation the view
                    // still delivers the normal click on release and freeze mode is set.
                    return false;
                }
            });


        }

        ImageView ivArrow = findViewById(R.id.iv_arrow);
        // Single-child groups keep the arrow's space but hide it; otherwise its selected state
        // mirrors isExpanded.
        if (group.isSingleChild()) {
            ivArrow.setVisibility(INVISIBLE);
        } else {
            ivArrow.setVisibility(VISIBLE);
            ivArrow.setSelected(isExpanded);
        }

        FrameLayout root = findViewById(R.id.root);
        LinearLayout llContent = findViewById(R.id.ll_content);
        // llContent is detached from root and handed to SwipeMenuLayout, which is then added back
        // to root in its place; a view still attached to a parent cannot be added to another.
        root.removeView(llContent);
        SwipeMenuLayout swipeMenuLayout;
        // Same condition as the button branch above: virtual or online groups get working menus,
        // real offline devices get empty ones.
        if (group.isVirtual || isOnline) {
            swipeMenuLayout = new SwipeMenuLayout(llContent,
                    createBLOOMRightMenu(group), createBLOOMLeftMenu(group));
        } else {
            swipeMenuLayout = new SwipeMenuLayout(llContent,
                    createEmptyMenu(), createEmptyMenu());
        }
        swipeMenuLayout.setPosition(position);
        swipeMenuLayout.setCanRightOver(false);
        swipeMenuLayout.setOnLayoutTouchListener(new SwipeMenuLayout.OnLayoutTouchListener() {
            @Override
            public void onMacClick() {
                // isExpanded is the value captured when the view was built, so each tap requests
                // the opposite of that state; a row built collapsed always calls expand(position).
                if (onExpandCollapseListener != null) {
                    if (isExpanded) {
                        onExpandCollapseListener.collapse(position);
                    } else {
                        onExpandCollapseListener.expand(position);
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
            }
        });
        swipeMenuLayout.setOnSwipeChangeListener(new SwipeMenuLayout.OnSwipeChangeListener() {
            @Override
            public void onLeftChange(boolean isOpen) {
                // Records the left menu's open state keyed by the head device's MAC; leftOpenMap
                // must be non-null here, as put is called on it directly.
                leftOpenMap.put(headBLOOM.getMac(), isOpen);
            }
        });

        // Fixed 80 dp row height, converted to pixels for the current screen density.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, Tools.dp2px(80, getContext()));
        swipeMenuLayout.setLayoutParams(lp);

        root.addView(swipeMenuLayout);

        ImageView ivTag = findViewById(R.id.iv_tag);
        ivTag.setImageResource(R.mipmap.ic_bloom);
    }

    /**
     * Builds the right-hand menu; item indices follow the order of addMenuItem, so 0 is the timer
     * and 1 the holiday item, and onItemClick relies on that order.
     */
    private SwipeMenuView createBLOOMRightMenu(final Group group) {
        SwipeMenu swipeMenu = new SwipeMenu(getContext());
        SwipeMenuItem timerItem = new SwipeMenuItem(getContext());
        timerItem.setIcon(R.mipmap.ic_clock);
        timerItem.setWidth(Tools.dp2px(45, getContext()));
        timerItem.setIconWidth(Tools.dp2px(25, getContext()));
        swipeMenu.addMenuItem(timerItem);

        final BLOOM bloom = (BLOOM) group.getHeadChild();
        SwipeMenuItem holidayItem = new SwipeMenuItem(getContext());
        // The holiday icon reflects derog_mode only at build time; the click handler re-reads it
        // when pressed.
        if (bloom.derog_mode == 1) {
            holidayItem.setIcon(R.mipmap.ic_holiday_on);
        } else {
            holidayItem.setIcon(R.mipmap.ic_holiday_off);
        }
        holidayItem.setWidth(Tools.dp2px(45, getContext()));
        holidayItem.setBackground(R.drawable.bg_holiday);
        holidayItem.setIconWidth(Tools.dp2px(30, getContext()));
        swipeMenu.addMenuItem(holidayItem);

        SwipeMenuView menuView = new SwipeMenuView(swipeMenu);
        menuView.setBackgroundColor(0xff153F35);
        menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                switch (index) {
                    case 0://timer
                        goTiming(group);
                        break;
                    case 1://holiday
                        // Outside a VAC derogation, the days chosen in VACDaysDialog start one via
                        // setDerog(group, 1, days, 2); while VAC is active the same item cancels
                        // it with setDerog(group, 0, 0, -1). A BOOST derogation (derog_mode 2)
                        // also takes the first path.
                        if (bloom.derog_mode != 1) {
                            VACDaysDialog dialog = new VACDaysDialog(getContext());
                            dialog.setOnConfirmClicked(new VACDaysDialog.OnConfirmClicked() {
                                @Override
                                public void confirmClick(int days) {
                                    if (onDeviceControlListener != null){
                                        onDeviceControlListener.setDerog(group,1, days, 2);
                                    }
                                }
                            });
                            dialog.show();
                        } else if (bloom.derog_mode == 1) {
                            if (onDeviceControlListener != null){
                                onDeviceControlListener.setDerog(group, 0, 0, -1);
                            }
                        }
                        break;
                }
            }
        });

        return menuView;
    }

    /**
     * Builds the left-hand menu with three items in order: 0 the group's temperature, 1 the
     * comfort setpoint, 2 the eco setpoint, each titled with the value from Tools.floatFormat0
     * plus a degree sign. Short taps act on items 1 and 2, and a long press acts only on item 0.
     */
    private SwipeMenuView createBLOOMLeftMenu(final Group group) {
        SwipeMenu swipeMenu = new SwipeMenu(getContext());

        final ChildDevice headDevice = group.getHeadChild();
        SwipeMenuItem tempItem = new SwipeMenuItem(getContext());
        tempItem.setIcon(R.mipmap.ic_temp);
        tempItem.setIconWidth(Tools.dp2px(16, getContext()));
        tempItem.setIconHeight(Tools.dp2px(29, getContext()));
        tempItem.setWidth(Tools.dp2px(50, getContext()));
        tempItem.setTitle(Tools.floatFormat0(group.getTmp()) + "°");
        tempItem.setTitleColor(0xff000000);
        tempItem.setTitleSize(12);
        swipeMenu.addMenuItem(tempItem);

        SwipeMenuItem comfortItem = new SwipeMenuItem(getContext());
        comfortItem.setIcon(R.mipmap.ic_comfort_sel);
        comfortItem.setWidth(Tools.dp2px(55, getContext()));
        comfortItem.setIconWidth(Tools.dp2px(25, getContext()));
        comfortItem.setIconHeight(Tools.dp2px(29, getContext()));
        comfortItem.setTitle(Tools.floatFormat0(headDevice.getCftTemp()) + "°");
        comfortItem.setTitleColor(0xff000000);
        comfortItem.setTitleSize(12);
        swipeMenu.addMenuItem(comfortItem);

        SwipeMenuItem ecoItem = new SwipeMenuItem(getContext());
        ecoItem.setIcon(R.mipmap.ic_eco_sel);
        ecoItem.setWidth(Tools.dp2px(45, getContext()));
        ecoItem.setIconWidth(Tools.dp2px(25, getContext()));
        ecoItem.setIconHeight(Tools.dp2px(29, getContext()));
        ecoItem.setTitle(Tools.floatFormat0(headDevice.getEcoTemp()) + "°");
        ecoItem.setTitleColor(0xff000000);
        ecoItem.setTitleSize(12);
        swipeMenu.addMenuItem(ecoItem);

        SwipeMenuView menuView = new SwipeMenuView(swipeMenu);
        menuView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_device));
        menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                switch (index) {
                    case 1://comfort
                        // The comfort dialog is given the current comfort value and the constants
                        // 30, 7 and 1; both floats returned on confirm go to setCftTmp.
                        TmpModifyDialog cftDialog = new TmpModifyDialog(getContext());
                        cftDialog.setInfo("Mode confort", headDevice.getCftTemp(), 30.0F, 7.0F, 1.0F);
                        cftDialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float cftTmp, float ecoTmp) {
                                if (onDeviceControlListener != null) {
                                    onDeviceControlListener.setCftTmp(group, cftTmp, ecoTmp);
                                }
                            }
                        });
                        cftDialog.show();
                        break;
                    case 2://eco
                        TmpModifyDialog ecoDialog = new TmpModifyDialog(getContext());
                        // The eco dialog passes the current comfort setpoint in the slot where the
                        // comfort dialog passes 30, and only the first float returned on confirm
                        // is forwarded to setEcoTmp.
                        ecoDialog.setInfo("Mode eco", headDevice.getEcoTemp(), headDevice.getCftTemp(), 7.0F, 1.0F);
                        ecoDialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float ecoTmp, float cftTmp) {
                                if (onDeviceControlListener != null) {
                                    onDeviceControlListener.setEcoTmp(group, ecoTmp);
                                }
                            }
                        });
                        ecoDialog.show();
                        break;
                }
            }
        });

        menuView.setOnItemCustomLongClick(new SwipeMenuView.OnItemCustomLongClick() {
            @Override
            public void onItemLongClick(SwipeMenuView view, SwipeMenu menu, int index) {
                switch (index) {
                    case 0://temp
                        TmpModifyDialog dialog = new TmpModifyDialog(getContext());
                        BLOOM headBloom = (BLOOM) group.getHeadChild();
                        // The stored com_temp is shifted down by 5 before display, e.g. com_temp 7
                        // shows as 2, and the confirmed value reaches setPlugTmg as returned by
                        // the dialog.
                        dialog.setInfo(getContext().getString(R.string.bias), headBloom.com_temp - 5, 5.0F, -5.0F, true, 1.0F);
                        dialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float tempAdjust, float tempAdjust2) {
                                if (onDeviceControlListener != null) {
                                    onDeviceControlListener.setPlugTmg(group, tempAdjust);
                                }
                            }
                        });
                        dialog.show();
                        break;
                }
            }
        });
        return menuView;
    }
}
