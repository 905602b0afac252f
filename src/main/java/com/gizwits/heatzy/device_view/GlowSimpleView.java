/*
 * Builds one swipeable list row for a device group whose head child is a GlowSimple, showing its
 * name, mode buttons, lock tag and expand arrow from the child's current state. The inflated
 * content LinearLayout is then moved into a SwipeMenuLayout with a right menu (timer, lock,
 * holiday) and a left menu (measured temperature, comfort and eco setpoints). Controls and menus
 * are live only when the group is virtual or its device reports GizDeviceControlled; otherwise
 * buttons are disabled and both menus are empty. User actions go to setDeviceMode, setAlias,
 * goTiming or onDeviceControlListener. The left menu's open state is stored in leftOpenMap by MAC,
 * so a newly built row reopens it.
 */
package com.gizwits.heatzy.device_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import com.gizwits.heatzy.bean.GlowSimple;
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

public class GlowSimpleView extends BaseDeviceView {

    private static final String TAG = "GlowSimpleView";

    /**
     * Every argument goes to BaseDeviceView; leftOpenMap is later read and written in initView,
     * keyed by the device MAC.
     */
    public GlowSimpleView(Context context, int groupPosition, boolean isExpanded, final Group group, int hidePosition,
                          OnDeviceControlListener onDeviceControlListener, OnExpandCollapseListener onExpandCollapseListener, Map<String, Boolean> leftOpenMap) {
        super(context, groupPosition, isExpanded, group, hidePosition, onDeviceControlListener, onExpandCollapseListener, leftOpenMap);
    }

    @Override
    protected void initView(final int groupPosition, final boolean isExpanded, final Group group, int hidePosition) {
        // The head child is cast without a check, so a group whose head child is not a GlowSimple
        // throws ClassCastException here.
        GlowSimple glowSimple = (GlowSimple) group.getHeadChild();
        LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_list_group_heat, this);
        TextView tvStr = (TextView) findViewById(R.id.tv_str);
        tvStr.setText(group.name);
        // INVISIBLE, unlike GONE, keeps the hidden row's space in the list.
        if (groupPosition == hidePosition) {
            setVisibility(INVISIBLE);
        }
        TextView tvOff = (TextView) findViewById(R.id.tv_off);
        ImageView ivComfort = (ImageView) findViewById(R.id.iv_comfort);
        ImageView ivEco = (ImageView) findViewById(R.id.iv_eco);
        ImageView ivFreeze = (ImageView) findViewById(R.id.iv_freeze);
        boolean canControl = false;
        // A real group is controllable only while its device reports GizDeviceControlled; virtual
        // groups skip the net status check and are treated as controllable in the next condition.
        if (!group.isVirtual && glowSimple.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
            canControl = true;
        }
        if (group.isVirtual || canControl) {
            tvStr.setSelected(true);
            ivComfort.setEnabled(true);
            ivEco.setEnabled(true);
            ivFreeze.setEnabled(true);

            // PROG is tested before VAC, so derog_mode 1 with on_off true shows PROG, derog_mode 1
            // with on_off false falls to OFF, and derog_mode 2 shows VAC whatever on_off is.
            final boolean isProg = glowSimple.derog_mode == 1 && glowSimple.on_off;
            if (isProg) {
                tvOff.setText("PROG");
                tvOff.setBackgroundResource(R.drawable.rect_bg_on_off);
                tvOff.setEnabled(false);
            } else if (glowSimple.derog_mode == 2) {
                tvOff.setText("VAC");
                tvOff.setBackgroundResource(R.drawable.rect_bg_vac);
            } else {
                tvOff.setText("OFF");
                tvOff.setBackgroundResource(R.drawable.sel_rect_bg_on_off);
                tvOff.setEnabled(true);

            }

            // Index 3 is the OFF slot (the same value the OFF click sends); when the device is on,
            // cur_mode selects comfort 0, eco 1 or freeze 2, matching the click handlers below.
            if (!glowSimple.on_off) {
                setCheck(tvOff, ivComfort, ivEco, ivFreeze, 3);
            } else {
                setCheck(tvOff, ivComfort, ivEco, ivFreeze, glowSimple.cur_mode);
            }

            if (glowSimple.LOCK_C == 1) {
                Drawable leftDrawable = getContext().getResources().getDrawable(R.mipmap.ic_lock_tag);
                // setCompoundDrawables draws with the drawable's own bounds, so without setting
                // them to the intrinsic size the lock tag would not show.
                leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
                tvStr.setCompoundDrawables(leftDrawable, null, null, null);
            } else {
                tvStr.setCompoundDrawables(null, null, null, null);
            }

            tvOff.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OFF always sends isProg false, while the mode icons pass the isProg value
                    // captured when this row was built.
                    setDeviceMode(group, 3, false);
                }
            });
            ivComfort.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceMode(group, 0, isProg);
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

        } else {
            // No click listeners are attached in this branch, so the disabled buttons do nothing.
            tvStr.setSelected(false);
            tvOff.setEnabled(false);
            ivComfort.setEnabled(false);
            ivEco.setEnabled(false);
            ivFreeze.setEnabled(false);
        }


        ImageView ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        // A single-child group has nothing to expand, so the arrow is hidden; otherwise its
        // selected state mirrors isExpanded.
        if (group.isSingleChild()) {
            ivArrow.setVisibility(View.INVISIBLE);
        } else {
            ivArrow.setVisibility(View.VISIBLE);
            ivArrow.setSelected(isExpanded);
        }

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.root);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_content);
        // The content must be detached first: Android throws IllegalStateException when a view
        // that still has a parent is added to another.
        frameLayout.removeView(ll);

        SwipeMenuLayout layout;
        if (group.isVirtual || canControl) {
            // Non-controllable rows get empty menus on both sides.
            layout = new SwipeMenuLayout(ll, createGlowSimpleRightMenu(group), createGlowSimpleLeftMenu(group));
        } else {
            layout = new SwipeMenuLayout(ll, createEmptyMenu(), createEmptyMenu());
        }
        layout.setPosition(groupPosition);
        layout.setOnLayoutTouchListener(new SwipeMenuLayout.OnLayoutTouchListener() {
            @Override
            public void onPowLongPress() {
            }

            @Override
            public void onMacClick() {
                if (onExpandCollapseListener != null) {
                    // isExpanded is the value captured at build time, so each click toggles
                    // relative to the state this row was built with.
                    if (isExpanded) {
                        onExpandCollapseListener.collapse(groupPosition);
                    } else {
                        onExpandCollapseListener.expand(groupPosition);
                    }
                }
            }

            @Override
            public void onSwipeOver() {
            }

            @Override
            public void onMacDoubleClick() {
                // A double tap on the row starts renaming the group.
                setAlias(group);
            }
        });
        layout.setOnSwipeChangeListener(new SwipeMenuLayout.OnSwipeChangeListener() {
            @Override
            public void onLeftChange(boolean isOpen) {
                // Recording the open state by MAC lets the check at the end of initView restore it
                // on the next build.
                leftOpenMap.put(glowSimple.getMac(),isOpen);
            }
        });
        // The swipe layout is given a fixed 80dp height, converted to pixels for this context.
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.dp2px(80, getContext())));
        frameLayout.addView(layout);

        ((ImageView) findViewById(R.id.iv_tag)).setImageResource(R.mipmap.ic_stony);

        // containsKey is checked first because get on a missing MAC returns null, and unboxing
        // that null would throw.
        if (leftOpenMap.containsKey(glowSimple.getMac()) && leftOpenMap.get(glowSimple.getMac())) {
            layout.openLeftMenu();
            Log.d(TAG, "layout.openLeftMenu");
        }

    }

    /**
     * Items are indexed in the order they are added: 0 timer, 1 lock, 2 holiday, and onItemClick
     * dispatches on those indices.
     */
    private SwipeMenuView createGlowSimpleRightMenu(final Group group) {
        SwipeMenu menu = new SwipeMenu(getContext());

        SwipeMenuItem item1 = new SwipeMenuItem(getContext());
        item1.setIcon(R.mipmap.ic_clock);
        item1.setWidth(Tools.dp2px(45, getContext()));
        item1.setIconWidth(Tools.dp2px(25, getContext()));
        menu.addMenuItem(item1);

        final GlowSimple glowSimple = (GlowSimple) group.getHeadChild();
        SwipeMenuItem item2 = new SwipeMenuItem(getContext());
        // Lock and holiday icons reflect the state at build time; they change only when the row is
        // rebuilt.
        if (glowSimple.LOCK_C == 1) {
            item2.setIcon(R.mipmap.ic_lock_on);
        } else {
            item2.setIcon(R.mipmap.ic_lock_off);
        }
        item2.setWidth(Tools.dp2px(45, getContext()));
        item2.setIconWidth(Tools.dp2px(21, getContext()));
        item2.setBackground(R.drawable.bg_lock);
        menu.addMenuItem(item2);

        SwipeMenuItem item3 = new SwipeMenuItem(getContext());
        if (glowSimple.derog_mode == 2) {
            item3.setIcon(R.mipmap.ic_holiday_on);
        } else {
            item3.setIcon(R.mipmap.ic_holiday_off);
        }
        item3.setWidth(Tools.dp2px(45, getContext()));
        item3.setBackground(R.drawable.bg_holiday);
        item3.setIconWidth(Tools.dp2px(30, getContext()));
        menu.addMenuItem(item3);


        SwipeMenuView rightMenu = new SwipeMenuView(menu);
        // 0xFF prefix makes the ARGB colour fully opaque.
        rightMenu.setBackgroundColor(0xFF153F35);
        rightMenu.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                if (index == 0) {
                    //定时
                    goTiming(group);
                } else if (index == 1) {
                    if (onDeviceControlListener != null) {
                        onDeviceControlListener.setLock(group);
                    }
                } else if (index == 2) {
                    // Holiday toggles: when not in vacation mode a VACDaysDialog asks for days and
                    // sends setDerog(group, 2, days, 2), e.g. 7 days gives setDerog(group, 2, 7,
                    // 2); when already in mode 2 it sends setDerog(group, 0, 0, -1) with no
                    // dialog.
                    if (glowSimple.derog_mode != 2) {
                        VACDaysDialog dialog = new VACDaysDialog(getContext());
                        dialog.setOnConfirmClicked(new VACDaysDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(int days) {
                                if (onDeviceControlListener != null) {
                                    onDeviceControlListener.setDerog(group, 2,days,2);
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        if (onDeviceControlListener != null) {
                            onDeviceControlListener.setDerog(group, 0,0,-1);
                        }
                    }

                }
            }

        });
        return rightMenu;

    }

    /**
     * Item indices are 0 measured temperature, 1 comfort setpoint and 2 eco setpoint; a tap on
     * index 0 does nothing, a long press on it opens the bias dialog.
     */
    private SwipeMenuView createGlowSimpleLeftMenu(final Group group) {
        SwipeMenu menu = new SwipeMenu(getContext());
        final ChildDevice childDevice = group.getHeadChild();

        SwipeMenuItem item1 = new SwipeMenuItem(getContext());
        item1.setIcon(R.mipmap.ic_temp);
        item1.setIconWidth(Tools.dp2px(16, getContext()));
        item1.setIconHeight(Tools.dp2px(29, getContext()));
        item1.setWidth(Tools.dp2px(50, getContext()));
        // Titles show each value through floatFormat1 followed by a degree sign.
        item1.setTitle(Tools.floatFormat1(group.getTmp()) + "°");
        item1.setTitleColor(Color.BLACK);
        item1.setTitleSize(12);
        menu.addMenuItem(item1);

        SwipeMenuItem item2 = new SwipeMenuItem(getContext());
        item2.setIcon(R.mipmap.ic_comfort_sel);
        item2.setWidth(Tools.dp2px(55, getContext()));
        item2.setIconWidth(Tools.dp2px(25, getContext()));
        item2.setIconHeight(Tools.dp2px(29, getContext()));
        item2.setTitle(Tools.floatFormat1(childDevice.getCftTemp()) + "°");
        item2.setTitleColor(Color.BLACK);
        item2.setTitleSize(12);
        menu.addMenuItem(item2);

        SwipeMenuItem item3 = new SwipeMenuItem(getContext());
        item3.setIcon(R.mipmap.ic_eco_sel);
        item3.setWidth(Tools.dp2px(45, getContext()));
        item3.setIconWidth(Tools.dp2px(25, getContext()));
        item3.setIconHeight(Tools.dp2px(29, getContext()));
        item3.setTitle(Tools.floatFormat1(childDevice.getEcoTemp()) + "°");
        item3.setTitleColor(Color.BLACK);
        item3.setTitleSize(12);
        menu.addMenuItem(item3);


        SwipeMenuView leftMenu = new SwipeMenuView(menu);
        leftMenu.setBackgroundColor(getContext().getResources().getColor(R.color.bg_device));
        leftMenu.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                if (index == 1) {
                    final TmpModifyDialog dialog = new TmpModifyDialog(getContext());
                    // The comfort and eco dialogs pass each other's setpoint in swapped argument
                    // slots; comfort confirm forwards both returned values, eco forwards only the
                    // first.
                    dialog.setInfo("Mode confort", childDevice.getCftTemp(), 0, childDevice.getEcoTemp());
                    dialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                        @Override
                        public void confirmClick(float t1, float t2) {
                            if (onDeviceControlListener != null) {
                                onDeviceControlListener.setCftTmp(group, t1, t2);
                            }
                        }
                    });
                    dialog.show();
                } else if (index == 2) {
                    final TmpModifyDialog dialog = new TmpModifyDialog(getContext());
                    dialog.setInfo("Mode eco", childDevice.getEcoTemp(), childDevice.getCftTemp(), 0);
                    dialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                        @Override
                        public void confirmClick(float t1, float t2) {
                            if (onDeviceControlListener != null) {
                                onDeviceControlListener.setEcoTmp(group, t1);
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        leftMenu.setOnItemCustomLongClick(new SwipeMenuView.OnItemCustomLongClick() {
            @Override
            public void onItemLongClick(SwipeMenuView view, SwipeMenu menu, int index) {
                if (index == 0) {
                    //设置温度探头偏差值
                    final TmpModifyDialog dialog = new TmpModifyDialog(getContext());
                    // The dialog is seeded with the current rectify value read fresh from the head
                    // child; on confirm only t1 is sent through setPlugTmg and t2 is ignored.
                    dialog.setInfo(getContext().getString(R.string.bias), ((GlowSimple) group.getHeadChild()).getRectifyTmp(), 5, -5, true, 1);
                    dialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                        @Override
                        public void confirmClick(float t1, float t2) {
                            if (onDeviceControlListener != null) {
                                onDeviceControlListener.setPlugTmg(group, t1);
                            }
                        }
                    });
                    dialog.show();
                }

            }
        });

        return leftMenu;
    }

}
