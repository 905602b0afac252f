/*
 * Builds the list row for a group whose head child is a ROCKET device. The row holds a status
 * label (PROG, OFF, VAC or BOOST), comfort, eco and freeze buttons, a lock tag, an expand arrow
 * and swipe menus on both sides. initView reads the head child's fields and sets what each control
 * shows. It then wires handlers that forward requests through setDeviceMode, setAlias,
 * onDeviceControlListener and onExpandCollapseListener from BaseDeviceView. Last, it moves the
 * inflated content into a SwipeMenuLayout. A real group that is not controlled gets disabled
 * buttons, no handlers and empty menus on both sides.
 */
package com.gizwits.heatzy.device_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.ROCKET;
import com.gizwits.heatzy.device_view.listener.OnDeviceControlListener;
import com.gizwits.heatzy.device_view.listener.OnExpandCollapseListener;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.TmpModifyDialog;
import com.gizwits.heatzy.widget.VACDaysDialog;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenu;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuItem;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuLayout;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuView;

public class RocketView extends BaseDeviceView {

    /**
     * Passes every argument unchanged to BaseDeviceView; the row itself is built in initView.
     */
    public RocketView(Context context, int position, boolean isExpanded, Group group, int hiddenPosition, OnDeviceControlListener onDeviceControlListener, OnExpandCollapseListener onExpandCollapseListener) {
        super(context, position, isExpanded, group, hiddenPosition, onDeviceControlListener, onExpandCollapseListener);
    }

    @Override
    protected void initView(final int groupPosition, final boolean isExpanded, final Group group, int hiddenPosition) {
        // The cast requires the group's head child to be a ROCKET; any other ChildDevice type
        // throws ClassCastException here.
        final ROCKET rocket = (ROCKET) group.getHeadChild();
        // Inflating with this as the root attaches the layout to this view, so the findViewById
        // calls below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_list_group_heat, this);

        TextView textView = (TextView) findViewById(R.id.tv_str);
        textView.setText(group.name);
        // The row at hiddenPosition is made INVISIBLE rather than GONE, so it still takes its
        // space in the list.
        if (groupPosition == hiddenPosition) {
            setVisibility(View.INVISIBLE);
        }

        final TextView tvOff = (TextView) findViewById(R.id.tv_off);
        ImageView ivComfort = (ImageView) findViewById(R.id.iv_comfort);
        ImageView ivEco = (ImageView) findViewById(R.id.iv_eco);
        ImageView ivFreeze = (ImageView) findViewById(R.id.iv_freeze);
        // Real devices are only controllable while online; virtual groups always are
        boolean isControlled = !group.isVirtual && rocket.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled;
        if (group.isVirtual || isControlled) {
            textView.setSelected(true);
            ivComfort.setEnabled(true);
            ivEco.setEnabled(true);
            ivFreeze.setEnabled(true);

            // isProg is a snapshot taken at build time: the eco and freeze handlers pass this
            // value, while the OFF handler reads timer_switch again at each click.
            final boolean isProg = rocket.timer_switch == 1;

            // This first pass sets the label's text, background and enabled state. The derog block
            // below may replace the text and background but never touches enabled. For example,
            // timer_switch 1 with derog_mode 2 shows BOOST with the boost background, yet the
            // label stays disabled from this branch.
            if (isProg) {
                tvOff.setText("PROG");
                tvOff.setBackgroundResource(R.drawable.rect_bg_on_off);
                tvOff.setEnabled(false);
            } else {
                tvOff.setText("OFF");
                tvOff.setBackgroundResource(R.drawable.sel_rect_bg_on_off);
                tvOff.setEnabled(true);
            }

            // derog_mode 1 shows VAC and 2 shows BOOST. Any other value repeats the PROG or OFF
            // choice made above, so text and background agree with timer_switch.
            if (rocket.derog_mode == 1) {
                tvOff.setText("VAC");
                tvOff.setBackgroundResource(R.drawable.rect_bg_vac);
            } else if (rocket.derog_mode == 2) {
                tvOff.setText("BOOST");
                tvOff.setBackgroundResource(R.drawable.rect_bg_boost);
            } else {
                if (rocket.timer_switch == 1) {
                    tvOff.setText("PROG");
                    tvOff.setBackgroundResource(R.drawable.rect_bg_on_off);
                } else {
                    tvOff.setText("OFF");
                    tvOff.setBackgroundResource(R.drawable.sel_rect_bg_on_off);
                }

            }

            setCheck(tvOff, ivComfort, ivEco, ivFreeze, rocket.mode);

            tvOff.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a derogation active (1 or 2), a tap sends setDerog(group, 0, 0, -1),
                    // the same call the holiday menu uses to end a vacation. With none, and no
                    // program running, a tap requests mode 3. With a program running and no
                    // derogation, a tap does nothing.
                    if (rocket.derog_mode == 1 || rocket.derog_mode == 2) {
                        if (onDeviceControlListener != null) {
                            onDeviceControlListener.setDerog(group, 0, 0, -1);
                        }
                    } else if (rocket.timer_switch != 1) {
                        setDeviceMode(group, 3, false);
                    }
                }
            });

            // setCompoundDrawables draws a drawable only within the bounds already set on it, so
            // the lock's bounds are set to its intrinsic size first. Clearing all four drawables
            // removes a tag left from an earlier binding.
            if (rocket.lock_switch == 1) {
                Drawable lock = getContext().getResources().getDrawable(R.mipmap.ic_lock_tag);
                lock.setBounds(0, 0, lock.getIntrinsicWidth(), lock.getIntrinsicHeight());
                textView.setCompoundDrawables(lock, null, null, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }

            ivComfort.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comfort is only requested while no derogation is active; the eco and freeze
                    // handlers have no such check.
                    if (rocket.derog_mode == 0) {
                        setDeviceMode(group, 0, false);
                    }
                }
            });

            ivEco.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    setDeviceMode(group, 1, isProg);
                }
            });

            ivFreeze.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceMode(group, 2, isProg);
                }
            });

            ivFreeze.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With a derogation active, a long press on freeze sends setDerog(group, 0, 0,
                    // 2) and returns true to consume the event. Otherwise it returns false, so the
                    // event is not consumed and normal click handling can follow.
                    if (rocket.derog_mode != 0) {
                        if (onDeviceControlListener != null) {
                            onDeviceControlListener.setDerog(group, 0, 0, 2);
                        }
                        return true;
                    }
                    return false;
                }
            });

        } else {
            // No handlers are attached in this branch, so the controls only show a disabled state.
            textView.setSelected(false);
            tvOff.setEnabled(false);
            ivComfort.setEnabled(false);
            ivEco.setEnabled(false);
            ivFreeze.setEnabled(false);
        }

        ImageView ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        // Single-child groups hide the arrow but keep its space. For other groups, its selected
        // state mirrors isExpanded.
        if (group.isSingleChild()) {
            ivArrow.setVisibility(View.INVISIBLE);
        } else {
            ivArrow.setVisibility(View.VISIBLE);
            ivArrow.setSelected(isExpanded);
        }


        FrameLayout root = (FrameLayout) findViewById(R.id.root);

        // ll_content must be removed from root before it is handed to SwipeMenuLayout, because
        // Android refuses to add a view that still has a parent. Once wrapped, swiping slides the
        // content over the menus.
        LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
        root.removeView(ll_content);
        SwipeMenuLayout swipeMenuLayout;
        // Same condition as the control branch above: real menus only for virtual or controlled
        // groups, and createEmptyMenu on both sides otherwise.
        if (group.isVirtual || isControlled) {
            swipeMenuLayout = new SwipeMenuLayout(ll_content,
                    createRocketRightMenu(group), createRocketLeftMenu(group));

        } else {
            swipeMenuLayout = new SwipeMenuLayout(ll_content,
                    createEmptyMenu(), createEmptyMenu());
        }

        swipeMenuLayout.setPosition(groupPosition);
        // setCanRightOver(false) is called on every row, whichever menus it holds.
        swipeMenuLayout.setCanRightOver(false);
        // A single tap toggles the group through the expand/collapse listener, using the
        // isExpanded captured when the row was built, and does nothing if that listener is null. A
        // double tap opens alias editing. Swipe-over and long-press callbacks are left empty.
        swipeMenuLayout.setOnLayoutTouchListener(new SwipeMenuLayout.OnLayoutTouchListener() {
            public void onMacClick() {
                if (onExpandCollapseListener != null) {
                    if (isExpanded) {
                        onExpandCollapseListener.collapse(groupPosition);
                    } else {
                        onExpandCollapseListener.expand(groupPosition);
                    }
                }
            }

            public void onMacDoubleClick() {
                setAlias(group);
            }

            public void onSwipeOver() {
            }

            public void onPowLongPress() {

            }
        });

        // The swipe layout fills root's width and has a fixed height of 80dp, converted to pixels
        // by Tools.dp2px.
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Tools.dp2px(80, getContext()));
        swipeMenuLayout.setLayoutParams(lps);
        root.addView(swipeMenuLayout);
        ImageView ivTag = (ImageView) findViewById(R.id.iv_tag);
        ivTag.setImageResource(R.mipmap.ic_rocket);
    }

    /**
     * Right-hand menu of three items whose indices follow the order of the addMenuItem calls: 0
     * timer, 1 lock, 2 holiday. The click handler dispatches on these indices, so reordering the
     * items means changing the index checks too.
     */
    private SwipeMenuView createRocketRightMenu(final Group group) {
        SwipeMenu menu = new SwipeMenu(getContext());
        SwipeMenuItem timerItem = new SwipeMenuItem(
                getContext());
        timerItem.setIcon(R.mipmap.ic_clock);
        timerItem.setWidth(Tools.dp2px(45, getContext()));
        timerItem.setIconWidth(Tools.dp2px(25, getContext()));
        menu.addMenuItem(timerItem);

        final ROCKET rocket = (ROCKET) group.getHeadChild();

        SwipeMenuItem lockItem = new SwipeMenuItem(getContext());
        // The lock and holiday icons reflect lock_switch and derog_mode as they were when the menu
        // was built.
        if (rocket.lock_switch == 1) {
            lockItem.setIcon(R.mipmap.ic_lock_on);
        } else {
            lockItem.setIcon(R.mipmap.ic_lock_off);
        }
        lockItem.setWidth(Tools.dp2px(45, getContext()));
        lockItem.setIconWidth(Tools.dp2px(21, getContext()));
        lockItem.setBackground(R.drawable.bg_lock);
        menu.addMenuItem(lockItem);

        SwipeMenuItem holidayItem = new SwipeMenuItem(getContext());
        if (rocket.derog_mode == 1) {
            holidayItem.setIcon(R.mipmap.ic_holiday_on);
        } else {
            holidayItem.setIcon(R.mipmap.ic_holiday_off);
        }
        holidayItem.setWidth(Tools.dp2px(45, getContext()));
        holidayItem.setBackground(R.drawable.bg_holiday);
        holidayItem.setIconWidth(Tools.dp2px(30, getContext()));
        menu.addMenuItem(holidayItem);

        SwipeMenuView menuView = new SwipeMenuView(menu);
        menuView.setBackgroundColor(0xFF153F35);
        menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                // Index 0 opens the timing screen through goTiming. Index 1 sends setLock only
                // when a listener is set.
                if (index == 0) {
                    goTiming(group);
                } else if (index == 1) {
                    if (onDeviceControlListener != null)
                        onDeviceControlListener.setLock(group);
                } else {
                    // With no vacation active, including during BOOST (derog_mode 2), a
                    // VACDaysDialog collects a day count. On confirm, it sends setDerog(group, 1,
                    // days, 2). With a vacation active, the tap ends it with setDerog(group, 0, 0,
                    // -1) and shows no dialog.
                    if (rocket.derog_mode != 1) {
                        VACDaysDialog dialog = new VACDaysDialog(getContext());
                        dialog.setOnConfirmClicked(new VACDaysDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(int days) {
                                if (onDeviceControlListener != null)
                                    onDeviceControlListener.setDerog(group, 1, days, 2);
                            }
                        });
                        dialog.show();

                    } else {
                        if (rocket.derog_mode == 1) {
                            if (onDeviceControlListener != null)
                                onDeviceControlListener.setDerog(group, 0, 0, -1);
                        }
                    }
                }

            }

        });
        return menuView;
    }

    /**
     * Left-hand menu of four items, dispatched by index in the same way: 0 options, 1 temperature
     * and bias, 2 comfort, 3 eco. Each title is a value formatted by Tools.floatFormat1 with a
     * degree sign appended.
     */
    private SwipeMenuView createRocketLeftMenu(final Group group) {
        SwipeMenu menu = new SwipeMenu(getContext());
        final ChildDevice headDevice = group.getHeadChild();

        SwipeMenuItem item = new SwipeMenuItem(
                getContext());
        item.setIcon(R.mipmap.ic_options);
        item.setWidth(Tools.dp2px(55, getContext()));
        item.setIconWidth(Tools.dp2px(25, getContext()));
        item.setIconHeight(Tools.dp2px(29, getContext()));
        item.setTitle(getContext().getString(R.string.options));
        item.setTitleColor(Color.BLACK);
        item.setTitleSize(12);
        item.setBackground(R.drawable.bg_rocket_options);
        menu.addMenuItem(item);

        item = new SwipeMenuItem(getContext());
        item.setIcon(R.mipmap.ic_temp);
        item.setIconWidth(Tools.dp2px(16, getContext()));
        item.setIconHeight(Tools.dp2px(29, getContext()));
        item.setWidth(Tools.dp2px(50, getContext()));
        // The title shows the group temperature from group.getTmp(), but tapping this item opens
        // the bias dialog, not a temperature setting.
        item.setTitle(Tools.floatFormat1(group.getTmp()) + "°");
        item.setTitleColor(Color.BLACK);
        item.setTitleSize(12);
        menu.addMenuItem(item);

        item = new SwipeMenuItem(getContext());
        item.setIcon(R.mipmap.ic_comfort_sel);
        item.setWidth(Tools.dp2px(55, getContext()));
        item.setIconWidth(Tools.dp2px(25, getContext()));
        item.setIconHeight(Tools.dp2px(29, getContext()));
        // The comfort and eco titles show the head device's set points as they were when the menu
        // was built.
        item.setTitle(Tools.floatFormat1(headDevice.getCftTemp()) + "°");
        item.setTitleColor(Color.BLACK);
        item.setTitleSize(12);
        menu.addMenuItem(item);

        item = new SwipeMenuItem(
                getContext());
        item.setIcon(R.mipmap.ic_eco_sel);
        item.setWidth(Tools.dp2px(45, getContext()));
        item.setIconWidth(Tools.dp2px(25, getContext()));
        item.setIconHeight(Tools.dp2px(29, getContext()));
        item.setTitle(Tools.floatFormat1(headDevice.getEcoTemp()) + "°");
        item.setTitleColor(Color.BLACK);
        item.setTitleSize(12);
        menu.addMenuItem(item);


        SwipeMenuView menuView = new SwipeMenuView(menu);
        menuView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_device));
        menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {

                switch (index) {
                    case 0:
                        // Options only forwards the group to optionsClick; this view opens no
                        // dialog for it.
                        if (onDeviceControlListener != null) onDeviceControlListener.optionsClick(group);
                        break;
                    case 1:
                        // Bias dialog, seeded with the current rectify value and given the bounds
                        // 5 and -5. The confirmed value arrives in the first callback parameter,
                        // named eco here as in the eco dialog.
                        TmpModifyDialog rectify = new TmpModifyDialog(getContext());
                        rectify.setInfo(getContext().getString(R.string.bias),
                                ((ROCKET) group.getHeadChild()).getRectifyTmp(),
                                5f, -5f, true, 1f);
                        rectify.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float eco, float confort) {
                                if (onDeviceControlListener != null)
                                    onDeviceControlListener.setPlugTmg(group, eco);
                            }
                        });
                        rectify.show();
                        break;
                    case 2:
                        // The comfort dialog uses the four-argument setInfo overload: current
                        // comfort, then 0, then the current eco temperature. On confirm, both
                        // returned values go to setCftTmp.
                        TmpModifyDialog comfort = new TmpModifyDialog(getContext());
                        comfort.setInfo("Mode confort", headDevice.getCftTemp(),
                                0,
                                headDevice.getEcoTemp());
                        comfort.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float cftTmp, float ecoTmp) {
                                if (onDeviceControlListener != null)
                                    onDeviceControlListener.setCftTmp(group, cftTmp, ecoTmp);
                            }
                        });
                        comfort.show();
                        break;
                    case 3:
                        TmpModifyDialog eco = new TmpModifyDialog(getContext());
                        // The eco dialog passes its arguments in the mirrored order: current eco,
                        // current comfort, then 0. Only the first confirmed value is forwarded, to
                        // setEcoTmp.
                        eco.setInfo("Mode eco", headDevice.getEcoTemp(), headDevice.getCftTemp(),
                                0);
                        eco.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float eco, float confort) {
                                if (onDeviceControlListener != null)
                                    onDeviceControlListener.setEcoTmp(group, eco);
                            }
                        });
                        eco.show();
                        break;
                }
            }

        });
        return menuView;
    }
}
