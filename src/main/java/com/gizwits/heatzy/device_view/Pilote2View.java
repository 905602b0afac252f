/*
 * Builds the list header row for a Pilote2 heater group from the shared heat-group layout. The
 * group's head child supplies every state shown: derogation, timer, lock and mode. When the group
 * is virtual or its device is controlled, the badge, the three mode icons and a right swipe menu
 * (timing, lock, VAC) forward requests to the base view's helpers and to onDeviceControlListener.
 * Otherwise the controls are disabled and both swipe menus are empty. The mode and derogation
 * handlers read the captured head child's fields when they fire, not when the row is built.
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
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.Pilote2;
import com.gizwits.heatzy.device_view.listener.OnDeviceControlListener;
import com.gizwits.heatzy.device_view.listener.OnExpandCollapseListener;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.VACDaysDialog;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenu;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuItem;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuLayout;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuView;

/**
 * Pilote2 类型控件
 */

public class Pilote2View extends BaseDeviceView {
    public static final String TAG = "Pilote2View";

    public Pilote2View(Context context, int groupPosition, boolean isExpanded, final Group group, int hiddenPosition,
                       OnDeviceControlListener deviceControlListener, OnExpandCollapseListener expandCollapseListener) {
        super(context, groupPosition, isExpanded, group, hiddenPosition,deviceControlListener, expandCollapseListener);
    }

    @Override
    protected void initView(final int groupPosition, final boolean isExpanded, final Group group, int hiddenPosition) {
        // derog_mode, timer_switch, lock_switch and mode all come from this one head child, and
        // the listeners below capture it, so they see its field values at the moment they fire.
        final Pilote2 headChild = (Pilote2) group.getHeadChild();

        LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_list_group_heat, this);
        final TextView tvName = (TextView) findViewById(R.id.tv_str);
        tvName.setText(group.name);
        // INVISIBLE rather than GONE hides the row at hiddenPosition while keeping its space in
        // the list.
        if (groupPosition == hiddenPosition)
            this.setVisibility(INVISIBLE);

        final TextView tvOff = (TextView) findViewById(R.id.tv_off);
        final ImageView ivComfort = (ImageView) findViewById(R.id.iv_comfort);
        final ImageView ivEco = (ImageView) findViewById(R.id.iv_eco);
        final ImageView ivFreeze = (ImageView) findViewById(R.id.iv_freeze);

        boolean isDeviceConnected = false;
        // headChild.device is dereferenced only for non-virtual groups, because || stops at
        // group.isVirtual; a virtual group counts as connected without touching the device.
        if (group.isVirtual || headChild.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled)
            isDeviceConnected = true;

        if (group.isVirtual || isDeviceConnected) {
            tvName.setSelected(true);
            ivComfort.setEnabled(true);
            ivEco.setEnabled(true);
            ivFreeze.setEnabled(true);

            Log.d(TAG, "derog_mode = " + headChild.derog_mode);

            // Derogation takes priority in the badge: derog_mode 1 gives VAC and 2 gives BOOST.
            // Only for any other value does timer_switch choose between PROG (1) and OFF.
            if (headChild.derog_mode == 1) {
                tvOff.setText("VAC");
                tvOff.setBackgroundResource(R.drawable.rect_bg_vac);
            } else if (headChild.derog_mode == 2) {
                tvOff.setText("BOOST");
                tvOff.setBackgroundResource(R.drawable.rect_bg_boost);
            } else {
                if (headChild.timer_switch == 1) {
                    tvOff.setText("PROG");
                    tvOff.setBackgroundResource(R.drawable.rect_bg_on_off);
                } else {
                    tvOff.setText("OFF");
                    tvOff.setBackgroundResource(R.drawable.sel_rect_bg_on_off);
                }
            }

            // The icon highlight is handed to the base setCheck with the head child's mode, after
            // the badge text and background are set.
            setCheck(tvOff, ivComfort, ivEco, ivFreeze, headChild.mode);

            tvOff.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While VAC or BOOST is active, a tap on the badge cancels it via
                    // setDerog(group, 0, 0, -1). In normal mode it requests mode 3 unless
                    // timer_switch is 1, so tapping PROG does nothing.
                    if (headChild.derog_mode == 1 || headChild.derog_mode == 2) {
                        if (onDeviceControlListener != null)
                            onDeviceControlListener.setDerog(group, 0, 0, -1);
                    } else if (headChild.timer_switch != 1){  // 处于普通模式
                        setDeviceMode(group, 3, false);
                    }
                }
            });

            // 显示加锁标志
            if (headChild.lock_switch == 1) {
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its intrinsic size first.
                Drawable drawable = getContext().getResources().getDrawable(R.mipmap.ic_lock_tag);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvName.setCompoundDrawables(drawable, null, null, null);
            } else {
                tvName.setCompoundDrawables(null, null, null, null);
            }

            // Comfort, eco and freeze taps request modes 0, 1 and 2 only when derog_mode is 0;
            // during VAC or BOOST they are ignored.
            ivComfort.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 处于普通模式
                    if (headChild.derog_mode == 0)
                        setDeviceMode(group, 0, false);
                }
            });

            // 设置快热模式
            ivComfort.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // With no derogation, a long press starts boost through setBoost and passes
                    // the icon's centre in window coordinates. During a derogation it clears it
                    // with setDerog(group, 0, 0, 0).
                    if (headChild.derog_mode == 0) {
                        if (onDeviceControlListener != null) {
                            int[] location = new int[2];
                            ivComfort.getLocationInWindow(location); // 返回一个包含控件x，y坐标的数组
                            // Example: an icon at window position (100, 300) that is 60 by 40 px
                            // gives x = 100 + 30 = 130 and y = 300 + 20 = 320.
                            int x = location[0] + ivComfort.getWidth() / 2;
                            int y = location[1] + ivComfort.getHeight() / 2;
                            onDeviceControlListener.setBoost(group, 0, x, y);
                        }
                    } else {
                        // 关闭快热 or VAC 模式
                        if (onDeviceControlListener != null)
                            onDeviceControlListener.setDerog(group, 0, 0, 0);
                    }
                    // Returning true consumes the long press, so the comfort tap handler does not
                    // also run on release.
                    return true;
                }
            });

            ivEco.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 处于普通模式
                    if (headChild.derog_mode == 0)
                        setDeviceMode(group, 1, false);
                }
            });

            ivFreeze.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 处于普通模式
                    if (headChild.derog_mode == 0)
                        setDeviceMode(group, 2, false);
                }
            });

            ivFreeze.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The freeze long press acts only during a derogation, where it calls
                    // setDerog(group, 0, 0, 2).
                    if (headChild.derog_mode != 0) {
                        if (onDeviceControlListener != null)
                            onDeviceControlListener.setDerog(group, 0, 0, 2);
                        return true;
                    }
                    // Returning false leaves the press unconsumed, so with derog_mode 0 the
                    // ordinary freeze tap handler still runs.
                    return false;
                }
            });
        } else {
            // Offline rows get no listeners; the name and the four controls are only shown as
            // unselected or disabled.
            tvName.setSelected(false);
            tvOff.setEnabled(false);
            ivComfort.setEnabled(false);
            ivEco.setEnabled(false);
            ivFreeze.setEnabled(false);
        }

        ImageView ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        // The expand arrow is hidden for single-child groups; otherwise its selected state mirrors
        // isExpanded.
        if (group.isSingleChild()) {
            ivArrow.setVisibility(View.INVISIBLE);
        } else {
            ivArrow.setVisibility(View.VISIBLE);
            ivArrow.setSelected(isExpanded);
        }

        FrameLayout rootView = (FrameLayout) findViewById(R.id.root);
        final LinearLayout llcontent = (LinearLayout) findViewById(R.id.ll_content);
        // llcontent must leave root before SwipeMenuLayout wraps it, since an Android view can
        // have only one parent; the wrapper is then added back to root.
        rootView.removeView(llcontent);

        SwipeMenuLayout swipeMenuLayout;
        // Only virtual or controlled groups get the timing, lock and VAC menu; the third
        // constructor argument is an empty menu in both branches.
        if (group.isVirtual || isDeviceConnected) {
            swipeMenuLayout = new SwipeMenuLayout(llcontent, createPilote2RightMenu(group), createEmptyMenu());
        } else {
            swipeMenuLayout = new SwipeMenuLayout(llcontent, createEmptyMenu(), createEmptyMenu());
        }
        swipeMenuLayout.setPosition(groupPosition);
        // setCanRightOver is turned off here, and onSwipeOver below is left empty, so swiping to
        // the end triggers nothing.
        swipeMenuLayout.setCanRightOver(false);
        swipeMenuLayout.setOnLayoutTouchListener(new SwipeMenuLayout.OnLayoutTouchListener() {
            @Override
            public void onMacClick() {
                if (onExpandCollapseListener != null) {
                    // isExpanded is the value captured when this row was built. A tap therefore
                    // collapses a row that was built expanded and expands one that was built
                    // collapsed.
                    if (isExpanded)
                        onExpandCollapseListener.collapse(groupPosition);
                    else
                        onExpandCollapseListener.expand(groupPosition);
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
        // The row is fixed at 80 dp high, converted to pixels for the current display.
        swipeMenuLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Tools.dp2px(80, getContext())));
        rootView.addView(swipeMenuLayout);

        ImageView ivTag = (ImageView) findViewById(R.id.iv_tag);
        ivTag.setImageResource(R.mipmap.ic_pilote);
    }

    // Pilote2 右侧菜单栏
    private SwipeMenuView createPilote2RightMenu(final Group group) {
        // Items are added in a fixed order: timing (index 0), lock (1) and VAC (2). The click
        // handler below depends on these indices.
        SwipeMenu menu = new SwipeMenu(getContext());

        // 定时功能
        SwipeMenuItem itemTiming = new SwipeMenuItem(getContext());
        itemTiming.setIcon(R.mipmap.ic_clock);
        itemTiming.setWidth(Tools.dp2px(45, getContext()));
        itemTiming.setIconWidth(Tools.dp2px(25, getContext()));
        menu.addMenuItem(itemTiming);

        final Pilote2 pilote2 = (Pilote2) group.getHeadChild();

        // 加锁解锁功能
        SwipeMenuItem itemSwitch = new SwipeMenuItem(getContext());
        // The lock and holiday icons reflect lock_switch and derog_mode as they are when the menu
        // is built; nothing here updates them afterwards.
        if (pilote2.lock_switch == 1) {
            itemSwitch.setIcon(R.mipmap.ic_lock_on);
        } else {
            itemSwitch.setIcon(R.mipmap.ic_lock_off);
        }
        itemSwitch.setWidth(Tools.dp2px(45, getContext()));
        itemSwitch.setIconWidth(Tools.dp2px(21, getContext()));
        itemSwitch.setBackground(R.drawable.bg_lock);
        menu.addMenuItem(itemSwitch);

        // VAC 模式
        SwipeMenuItem itemHoliday = new SwipeMenuItem(getContext());
        if (pilote2.derog_mode == 1) {
            itemHoliday.setIcon(R.mipmap.ic_holiday_on);
        } else {
            itemHoliday.setIcon(R.mipmap.ic_holiday_off);
        }
        itemHoliday.setWidth(Tools.dp2px(45, getContext()));
        itemHoliday.setBackground(R.drawable.bg_holiday);
        itemHoliday.setIconWidth(Tools.dp2px(30, getContext()));
        menu.addMenuItem(itemHoliday);

        SwipeMenuView menuView = new SwipeMenuView(menu);
        menuView.setBackgroundColor(0xff153f35);
        menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {

                // index follows the order of the addMenuItem calls, so reordering those calls
                // changes which action each item triggers.
                if (index == 0) {
                    goTiming(group);
                } else if (index == 1) {
                    if (onDeviceControlListener != null)
                        onDeviceControlListener.setLock(group);
                } else {
                    // Any index other than 0 or 1 reaches this VAC branch. Without active VAC it
                    // asks for a day count; with VAC active it cancels through setDerog(group, 0,
                    // 0, -1).
                    if (pilote2.derog_mode != 1) {
                        VACDaysDialog dialog = new VACDaysDialog(getContext());
                        dialog.setOnConfirmClicked(new VACDaysDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(int days) {
                                if (onDeviceControlListener != null) {
                                    // The day count arrives through confirmClick, so nothing is
                                    // sent until that callback is called.
                                    onDeviceControlListener.setDerog(group, 1, days, 2);
                                }
                            }
                        });
                        dialog.show();
                    } else if (pilote2.derog_mode == 1) {
                        // 关闭 vac 模式
                        if (onDeviceControlListener != null)
                            onDeviceControlListener.setDerog(group, 0, 0, -1);
                    }
                }
            }
        });

        return menuView;
    }
}
