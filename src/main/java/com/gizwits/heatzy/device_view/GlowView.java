/*
 * Builds the expandable-list row for a group whose head child is a Glow heater. It reads the head
 * child's on/off flag, derogation mode, current mode and lock flag to set up a mode bar, then
 * wraps the row content in a SwipeMenuLayout with a right menu and a left menu. Taps, long presses
 * and dialog confirmations are passed on to the OnDeviceControlListener from BaseDeviceView, each
 * after a null check; this view never changes device state itself. Expand and collapse go to the
 * OnExpandCollapseListener. Whether the left menu is open is saved in the shared leftOpenMap,
 * keyed by the head child's MAC, and read back when the row is built again, so the menu reopens.
 */
package com.gizwits.heatzy.device_view;

import android.content.Context;
import android.graphics.Color;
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
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Glow;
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
 * Row view for one Glow group. Everything it shows is read from the Group passed to initView, and
 * its only field of its own is TAG.
 */
public class GlowView extends BaseDeviceView {

    /**
     * Log tag, used only when a saved open left menu is restored.
     */
    private static final String TAG = "GlowView";

    /**
     * Passes every argument to BaseDeviceView. The listeners and leftOpenMap used later in
     * initView and the menu builders are reached through the base class.
     */
    public GlowView(Context context, int groupPosition, boolean isExpanded, Group group, int hidePosition,
                    OnDeviceControlListener onDeviceControlListener, OnExpandCollapseListener onExpandCollapseListener,
                    Map<String, Boolean> leftOpenMap) {
        super(context, groupPosition, isExpanded, group, hidePosition, onDeviceControlListener, onExpandCollapseListener, leftOpenMap);
    }

    @Override
    protected void initView(final int groupPosition, final boolean isExpanded, final Group group, int hidePosition) {
        // The head child is cast to Glow without a check, so a group whose head child is another
        // ChildDevice type throws ClassCastException here.
        final Glow headChild = (Glow) group.getHeadChild();
        LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_list_group_heat, this);
        //名称
        final TextView tv_str = (TextView) findViewById(R.id.tv_str);
        tv_str.setText(group.name);
        // The row at hidePosition keeps its place in the layout but is not drawn, so the list does
        // not shift around it.
        if (groupPosition == hidePosition) {
            setVisibility(View.INVISIBLE);
        }
        final TextView tv_off = (TextView) findViewById(R.id.tv_off);
        final ImageView iv_comfort = (ImageView) findViewById(R.id.iv_comfort);
        final ImageView iv_eco = (ImageView) findViewById(R.id.iv_eco);
        final ImageView iv_freeze = (ImageView) findViewById(R.id.iv_freeze);

        // For a virtual group the network status is never read, because the first operand is
        // already false. Example: a real device whose status is not GizDeviceControlled gives
        // isNetOn false and isVirtual false, so isDisabled is true.
        boolean isNetOn = !group.isVirtual && headChild.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled;
        // true when a real device is not controllable
        boolean isDisabled = !(group.isVirtual || isNetOn);
        // The disabled branch sets no click listeners, and further down it gets empty swipe menus.
        // Such a row can only expand or collapse and edit its alias.
        if (isDisabled) { //不可控制状态
            tv_str.setSelected(false);
            tv_off.setEnabled(false);
            iv_comfort.setEnabled(false);
            iv_eco.setEnabled(false);
            iv_freeze.setEnabled(false);
        } else {//控制状态
            tv_str.setSelected(true);
            iv_comfort.setEnabled(true);
            iv_eco.setEnabled(true);
            iv_freeze.setEnabled(true);


            // PROG needs derogation mode 1 and the device switched on together. Mode 1 with the
            // device off falls through to the OFF branch. The click handlers below keep this value
            // from when the row was built.
            final boolean isProg = headChild.derog_mode == 1 && headChild.on_off;
            if (isProg) {  //PROG
                tv_off.setText("PROG");
                tv_off.setBackgroundResource(R.drawable.rect_bg_on_off);
                tv_off.setEnabled(false);
            } else if (headChild.derog_mode == 2) {  //VAC
                tv_off.setText("VAC");
                tv_off.setBackgroundResource(R.drawable.rect_bg_vac);
            } else if (headChild.derog_mode == 3) {  //AU
                tv_off.setText("AU");
                tv_off.setBackgroundResource(R.drawable.rect_bg_on_off);
                tv_off.setEnabled(false);
            } else {
                tv_off.setText("OFF");
                tv_off.setBackgroundResource(R.drawable.sel_rect_bg_on_off);
                tv_off.setEnabled(true);
            }

            // While the device is off, 0x03 is passed so that the OFF label is marked. Otherwise
            // cur_mode is used, where 0, 1 and 2 are the same values the comfort, eco and freeze
            // handlers send.
            if (!headChild.on_off) {
                setCheck(tv_off, iv_comfort, iv_eco, iv_freeze, 0x03);
            } else {
                setCheck(tv_off, iv_comfort, iv_eco, iv_freeze, headChild.cur_mode);
            }
            // setBounds is needed because setCompoundDrawables uses the drawable's current bounds,
            // and an unbounded drawable would draw nothing.
            if (headChild.LOCK_C == 1) {
                Drawable drawable = getContext().getResources().getDrawable(R.mipmap.ic_lock_tag);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tv_str.setCompoundDrawables(drawable, null, null, null);
            } else {
                tv_str.setCompoundDrawables(null, null, null, null);
            }

            //模式控制
            tv_off.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OFF always sends mode 0x03 with false as the last argument, whatever the
                    // PROG state is.
                    setDeviceMode(group, 0x03, false);
                }
            });
            iv_comfort.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isProg is the PROG state at build time, so a later change on the device is
                    // only seen once the row is rebuilt.
                    setDeviceMode(group, 0, isProg);
                }
            });
            iv_eco.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceMode(group, 1, isProg);
                }
            });
            iv_freeze.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceMode(group, 2, isProg);
                }
            });
        }

        ImageView iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        // A group with a single child has nothing to expand, so the arrow is hidden. Otherwise its
        // selected state follows the expansion.
        if (group.isSingleChild()) {
            iv_arrow.setVisibility(INVISIBLE);
        } else {
            iv_arrow.setVisibility(VISIBLE);
            iv_arrow.setSelected(isExpanded);
        }
        FrameLayout root = (FrameLayout) findViewById(R.id.root);
        LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
        // ll_content is removed from root so that SwipeMenuLayout can take it as content. The
        // wrapping layout is then added to root in its place.
        root.removeView(ll_content);

        final SwipeMenuLayout layout;
        // Disabled rows get an empty menu on each side, so a swipe shows nothing that can be
        // tapped.
        if (isDisabled) {
            layout = new SwipeMenuLayout(ll_content, createEmptyMenu(), createEmptyMenu());
        } else {
            // The constructor takes the right menu first and the left menu second.
            layout = new SwipeMenuLayout(ll_content, createGlowRightMenu(group), createGlowLeftMenu(group));
        }
        layout.setPosition(groupPosition);
        // onMacClick toggles based on isExpanded as it was when the row was built. The listener
        // decides what actually expands or collapses.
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

            // Swipe-over and power long press are not handled for this device type.
            @Override
            public void onSwipeOver() {

            }

            @Override
            public void onPowLongPress() {

            }

            @Override
            public void onMacDoubleClick() {
                // A double tap on the row opens alias editing through the base class.
                setAlias(group);
            }
        });
        layout.setOnSwipeChangeListener(new SwipeMenuLayout.OnSwipeChangeListener() {
            @Override
            public void onLeftChange(boolean isLeftOpen) {
                // Saves the open state under the head child's MAC, so the check at the end of
                // initView can reopen the menu after the row is rebuilt.
                leftOpenMap.put(headChild.getMac(), isLeftOpen);
            }
        });
        // The width matches the parent. The height is fixed at 80dp whatever the content.
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Tools.dp2px(80, getContext())));
        root.addView(layout);

        ImageView iv_tag = (ImageView) findViewById(R.id.iv_tag);
        iv_tag.setImageResource(R.mipmap.ic_stony);
        // containsKey is checked first because get on a missing key returns null, and unboxing
        // that null to boolean would throw NullPointerException.
        if (leftOpenMap.containsKey(headChild.getMac()) && leftOpenMap.get(headChild.getMac())) {
            layout.openLeftMenu();
            Log.d(TAG, "layout.openLeftMenu");
        }
    }


    /**
     * Builds four items, and their order fixes the click indices: 0 timing, 1 lock, 2 holiday
     * (VAC), 3 AU. Adding or reordering items means changing the index checks in the click
     * listener.
     */
    private SwipeMenuView createGlowRightMenu(final Group group) {
        SwipeMenu menu = new SwipeMenu(getContext());
        SwipeMenuItem item1 = new SwipeMenuItem(getContext());
        item1.setIcon(R.mipmap.ic_clock);
        item1.setWidth(Tools.dp2px(45, getContext()));
        item1.setIconWidth(Tools.dp2px(25, getContext()));
        menu.addMenuItem(item1);

        final Glow headChild = (Glow) group.getHeadChild();
        SwipeMenuItem item2 = new SwipeMenuItem(getContext());
        // The lock and holiday icons show the state at build time. They only update when the row
        // is rebuilt.
        if (headChild.LOCK_C == 1) {
            item2.setIcon(R.mipmap.ic_lock_on);
        } else {
            item2.setIcon(R.mipmap.ic_lock_off);
        }
        item2.setWidth(Tools.dp2px(45, getContext()));
        item2.setIconWidth(Tools.dp2px(21, getContext()));
        item2.setBackground(R.drawable.bg_lock);
        menu.addMenuItem(item2);

        SwipeMenuItem item3 = new SwipeMenuItem(getContext());
        // The holiday icon shows as on only while derogation mode is 2, the same test the index 2
        // click uses.
        if (headChild.derog_mode == 2) {
            item3.setIcon(R.mipmap.ic_holiday_on);
        } else {
            item3.setIcon(R.mipmap.ic_holiday_off);
        }
        item3.setWidth(Tools.dp2px(45, getContext()));
        item3.setBackground(R.drawable.bg_holiday);
        item3.setIconWidth(Tools.dp2px(30, getContext()));
        menu.addMenuItem(item3);

        SwipeMenuItem item4 = new SwipeMenuItem(getContext());
        item4.setTitle("AU");
        item4.setTitleSize(16);
        item4.setTitleColor(Color.WHITE);
        item4.setWidth(Tools.dp2px(45, getContext()));
        menu.addMenuItem(item4);
        SwipeMenuView swipeMenuView = new SwipeMenuView(menu);
        swipeMenuView.setBackgroundColor(0xFF153F35);
        swipeMenuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                // Index 0 opens the timing screen through goTiming, whether or not a listener is
                // set.
                if (index == 0) {
                    goTiming(group);
                } else if (index == 1) {  //锁定
                    if (onDeviceControlListener != null) {
                        onDeviceControlListener.setLock(group);
                    }
                } else if (index == 2) { //VAC
                    // If the device is not in VAC, a dialog asks for a day count and the confirm
                    // sends setDerog(group, 2, cnt, 2). If it is already in VAC, setDerog(group,
                    // 0, 0, -1) is sent at once with no dialog.
                    if (headChild.derog_mode != 2) {  //开
                        final VACDaysDialog dialog = new VACDaysDialog(getContext());
                        dialog.setOnConfirmClicked(new VACDaysDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(int cnt) {
                                if (onDeviceControlListener != null) {
                                    onDeviceControlListener.setDerog(group, 2, cnt, 2);
                                }
                            }
                        });
                        dialog.show();
                    } else {//关
                        if (onDeviceControlListener != null) {
                            onDeviceControlListener.setDerog(group, 0, 0, -1);
                        }
                    }
                } else if (index == 3) { //AU
                    // AU switches between derogation mode 3 and 0 with no confirmation. It uses
                    // the mode captured when the menu was built.
                    if (headChild.derog_mode != 3) {  //开
                        if (onDeviceControlListener != null) {
                            onDeviceControlListener.setAuto(group, 3);
                        }
                    } else {//关
                        if (onDeviceControlListener != null) {
                            onDeviceControlListener.setAuto(group, 0);
                        }
                    }
                }
            }
        });
        return swipeMenuView;
    }

    /**
     * Builds four items in order: 0 temperature, 1 power, 2 comfort, 3 eco. A tap on index 0 does
     * nothing, and long presses act only on indices 0 and 1.
     */
    private SwipeMenuView createGlowLeftMenu(final Group group) {
        SwipeMenu menu = new SwipeMenu(getContext());
        // The head child is kept as a ChildDevice for the temperature getters. It is cast to Glow
        // only where power_cnt and the rectify temperature are read.
        final ChildDevice headChild = group.getHeadChild();

        SwipeMenuItem temp = new SwipeMenuItem(getContext());
        temp.setIcon(R.mipmap.ic_temp);
        temp.setIconWidth(Tools.dp2px(16, getContext()));
        temp.setIconHeight(Tools.dp2px(29, getContext()));
        temp.setWidth(Tools.dp2px(50, getContext()));
        // The title uses the group's temperature rather than the head child's, with a degree sign
        // added.
        temp.setTitle(Tools.floatFormat1(group.getTmp()) + "°");
        temp.setTitleColor(Color.BLACK);
        temp.setTitleSize(12);
        menu.addMenuItem(temp);

        SwipeMenuItem power = new SwipeMenuItem(getContext());
        int power_cnt = ((Glow) headChild).power_cnt;
        // power_cnt values 1 to 4 each pick their own power icon. Any other value, 0 or negative
        // included, falls back to the plain power icon.
        switch (power_cnt) {
            case 1:
                power.setIcon(R.mipmap.ic_power_1j);
                break;
            case 2:
                power.setIcon(R.mipmap.ic_power_1s);
                break;
            case 3:
                power.setIcon(R.mipmap.ic_power_1m);
                break;
            case 4:
                power.setIcon(R.mipmap.ic_power_6m);
                break;
            default:
                power.setIcon(R.mipmap.ic_power);
                break;
        }
        power.setIconWidth(Tools.dp2px(25, getContext()));
        power.setIconHeight(Tools.dp2px(29, getContext()));
        power.setWidth(Tools.dp2px(55, getContext()));
        // The title shows the group's power value followed by "W".
        power.setTitle(Tools.floatFormat1(group.getPow()) + "W");
        power.setTitleColor(Color.BLACK);
        power.setTitleSize(12);
        menu.addMenuItem(power);

        SwipeMenuItem comfort = new SwipeMenuItem(getContext());
        comfort.setIcon(R.mipmap.ic_comfort_sel);
        comfort.setWidth(Tools.dp2px(55, getContext()));
        comfort.setIconWidth(Tools.dp2px(25, getContext()));
        comfort.setIconHeight(Tools.dp2px(29, getContext()));
        comfort.setTitle(Tools.floatFormat1(headChild.getCftTemp()) + "°");
        comfort.setTitleColor(Color.BLACK);
        comfort.setTitleSize(12);
        menu.addMenuItem(comfort);

        SwipeMenuItem eco = new SwipeMenuItem(getContext());
        eco.setIcon(R.mipmap.ic_eco_sel);
        eco.setWidth(Tools.dp2px(45, getContext()));
        eco.setIconWidth(Tools.dp2px(25, getContext()));
        eco.setIconHeight(Tools.dp2px(29, getContext()));
        eco.setTitle(Tools.floatFormat1(headChild.getEcoTemp()) + "°");
        eco.setTitleColor(Color.BLACK);
        eco.setTitleSize(12);
        menu.addMenuItem(eco);

        SwipeMenuView swipeMenuView = new SwipeMenuView(menu);
        swipeMenuView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_device));
        swipeMenuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                // A tap on the power item calls switchPow, while a long press on the same item
                // calls powReset. The two gestures on index 1 do different things.
                if (index == 1) {  //电量计量
                    if (onDeviceControlListener != null) {
                        onDeviceControlListener.switchPow(group);
                    }
                } else if (index == 2) {  //Confort
                    TmpModifyDialog dialog = new TmpModifyDialog(getContext());
                    // The comfort dialog gets the comfort temperature first, 0 in the middle and
                    // the eco temperature last. On confirm both values go to setCftTmp.
                    dialog.setInfo("Mode confort", headChild.getCftTemp(), 0, headChild.getEcoTemp());
                    dialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                        @Override
                        public void confirmClick(float mainTmp, float subTmp) {
                            if (onDeviceControlListener != null) {
                                onDeviceControlListener.setCftTmp(group, mainTmp, subTmp);
                            }
                        }
                    });
                    dialog.show();
                } else if (index == 3) {  //eco
                    TmpModifyDialog dialog = new TmpModifyDialog(getContext());
                    // For eco the outer arguments swap: the comfort temperature goes in the middle
                    // slot and 0 goes last. Only mainTmp is passed on to setEcoTmp.
                    dialog.setInfo("Mode eco", headChild.getEcoTemp(), headChild.getCftTemp(), 0);
                    dialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                        @Override
                        public void confirmClick(float mainTmp, float subTmp) {
                            if (onDeviceControlListener != null) {
                                onDeviceControlListener.setEcoTmp(group, mainTmp);
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        swipeMenuView.setOnItemCustomLongClick(new SwipeMenuView.OnItemCustomLongClick() {
            @Override
            public void onItemLongClick(SwipeMenuView view, SwipeMenu menu, int index) {
                // A long press on the power item resets the power count through powReset.
                if ((index == 1)) { //power reset
                    if (onDeviceControlListener != null) {
                        onDeviceControlListener.powReset(group);
                    }
                } else if (index == 0) { //bias
                    TmpModifyDialog dialog = new TmpModifyDialog(getContext());
                    // The bias dialog starts from the Glow head child's rectify temperature, read
                    // again from the group when the long press happens.
                    dialog.setInfo(getContext().getString(R.string.bias), ((Glow) group.getHeadChild()).getRectifyTmp(), 5, -5, true, 1.0f);
                    dialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                        @Override
                        public void confirmClick(float bias, float min) {
                            if (onDeviceControlListener != null) {
                                // Only the first dialog value is forwarded; the min argument of
                                // confirmClick is not used.
                                onDeviceControlListener.setPlugTmg(group, bias);
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        // Returned to initView, which passes it to SwipeMenuLayout as the left menu.
        return swipeMenuView;
    }
}
