/*
 * Builds one group row of the expandable device list for a Glow heater. It inflates the row layout
 * and paints the name, mode label and mode icons from the group's head child. It then wraps the
 * content in a SwipeMenuLayout with a right menu (timer, lock, holiday, auto) and a left menu
 * (temperature, power, comfort and eco set points). Each tap either calls onDeviceControlListener
 * or onExpandCollapseListener directly, or opens a dialog whose confirm button makes that call.
 * The only state carried across rebuilds is leftOpenMap, keyed by the head child's MAC, which lets
 * a rebuilt row reopen its left menu.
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

public class ShineView extends BaseDeviceView {
    private static final String TAG = "ShineView";

    /**
     * Hands leftOpenMap to the base view; initView reads and writes it through the inherited
     * member, since this class declares no field of its own.
     */
    public ShineView(Context context, int groupPosition, boolean isExpanded, Group group,
                     int hidePosition, OnDeviceControlListener onDeviceControlListener,
                     OnExpandCollapseListener onExpandCollapseListener,
                     Map<String, Boolean> leftOpenMap) {
        super(context, groupPosition, isExpanded, group, hidePosition, onDeviceControlListener,
                onExpandCollapseListener, leftOpenMap);
    }

    @Override
    protected void initView(final int groupPosition, final boolean isExpanded, final Group group, int hidePosition) {
        // Everything the row shows is read once from the head child cast to Glow, so labels, icons
        // and menu decisions reflect the values at build time, and a head child of another type
        // fails here with ClassCastException.
        final Glow headChild = (Glow) group.getHeadChild();

        LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_list_group_heat, this);
        TextView tv_str = findViewById(R.id.tv_str);
        tv_str.setText(group.name);
        // INVISIBLE rather than GONE keeps the row's space in the list while hiding the row at
        // hidePosition.
        if (groupPosition == hidePosition) {
            setVisibility(View.INVISIBLE);
        }
        final TextView tv_off = findViewById(R.id.tv_off);
        ImageView iv_comfort = findViewById(R.id.iv_comfort);
        ImageView iv_eco = findViewById(R.id.iv_eco);
        ImageView iv_freeze = findViewById(R.id.iv_freeze);
        // A virtual group counts as connected whatever its network status; a real one only when
        // its head device reports GizDeviceControlled, so the test below is true exactly for a
        // real device that is not controlled.
        boolean isConnected = group.isVirtual || (headChild.device
                .getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled);
        // A disconnected row greys out the name, disables OFF and the three mode icons, and never
        // gets click listeners, because they are only attached in the connected branch.
        if (!group.isVirtual && !isConnected) { //未连接
            tv_str.setSelected(false);
            tv_off.setEnabled(false);
            iv_comfort.setEnabled(false);
            iv_eco.setEnabled(false);
            iv_freeze.setEnabled(false);
        } else {
            tv_str.setSelected(true);
            iv_comfort.setEnabled(true);
            iv_eco.setEnabled(true);
            iv_freeze.setEnabled(true);
            // PROG needs both derog_mode 1 and the heater on; with derog_mode 1 and on_off false
            // the chain falls through to the OFF label, which stays clickable.
            boolean isProg = headChild.derog_mode == 1 && headChild.on_off;
            if (isProg) {
                tv_off.setText("PROG");
                tv_off.setBackgroundResource(R.drawable.rect_bg_on_off);
                // 此时不可手动操作
                tv_off.setEnabled(false);
            } else if (headChild.derog_mode == 2) {
                // The VAC branch does not call setEnabled, so tv_off keeps the enabled state it
                // had after inflation.
                tv_off.setText("VAC");
                tv_off.setBackgroundResource(R.drawable.rect_bg_vac);
            } else if (headChild.derog_mode == 3) {
                // Auto mode locks the OFF button like PROG does; it is left through the AU item of
                // the right menu.
                tv_off.setText("AU");
                tv_off.setBackgroundResource(R.drawable.rect_bg_on_off);
                tv_off.setEnabled(false);
            }  else {
                tv_off.setText("OFF");
                tv_off.setBackgroundResource(R.drawable.sel_rect_bg_on_off);
                tv_off.setEnabled(true);
            }
            // 此时根据开关来判断模式
            if (!headChild.on_off) {
                // 关闭状态
                setCheck(tv_off, iv_comfort, iv_eco, iv_freeze, 3);
            } else {
                // 正常开启状态设置对应模式
                setCheck(tv_off, iv_comfort, iv_eco, iv_freeze, headChild.cur_mode);
            }
            if (headChild.LOCK_C == 1) {
                // setCompoundDrawables draws each drawable with its own bounds, which start empty,
                // so the bounds are set to the intrinsic size first or the lock tag would not
                // appear.
                Drawable lockTag = getContext().getResources().getDrawable(R.mipmap.ic_lock_tag);
                lockTag.setBounds(0, 0, lockTag.getIntrinsicWidth(), lockTag.getIntrinsicHeight());
                tv_str.setCompoundDrawables(lockTag, null, null, null);
            } else {
                tv_str.setCompoundDrawables(null, null, null, null);
            }
            tv_off.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icons send 0, 1 and 2 and OFF sends 3, the same index space that
                    // setCheck receives above, where a switched-off heater is shown as 3.
                    setDeviceMode(group, 3, false);
                }
            });
            // The click handlers capture isProg; it is fixed when the row is built, so a later
            // mode change only reaches these handlers once the view is rebuilt.
            iv_comfort.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDeviceMode(group, 0, isProg);
                }
            });
            iv_eco.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDeviceMode(group, 1, isProg);
                }
            });
            iv_freeze.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDeviceMode(group, 2, isProg);
                }
            });
        }
        ImageView iv_arrow = findViewById(R.id.iv_arrow);
        // A single-child group has nothing to expand, so the arrow is hidden but keeps its space;
        // otherwise its selected state mirrors isExpanded.
        if (group.isSingleChild()) {
            iv_arrow.setVisibility(View.INVISIBLE);
        } else {
            iv_arrow.setVisibility(View.VISIBLE);
            iv_arrow.setSelected(isExpanded);
        }
        FrameLayout layout_root = findViewById(R.id.root);
        LinearLayout layout_content = findViewById(R.id.ll_content);
        // A View can have only one parent, so the content is detached from the root before being
        // handed to the SwipeMenuLayout, which is then added back to the same root below.
        layout_root.removeView(layout_content);
        SwipeMenuLayout layout;
        // Disconnected rows get empty menus on both sides, so no device command can be reached
        // from a swipe.
        if (!group.isVirtual && !isConnected) { //未连接
            layout = new SwipeMenuLayout(layout_content, createEmptyMenu(), createEmptyMenu());
        } else {
            // The constructor takes the right menu first and the left menu second.
            layout = new SwipeMenuLayout(layout_content, createGlowRightMenu(group), createGlowLeftMenu(group));
        }
        layout.setPosition(groupPosition);
        layout.setOnLayoutTouchListener(new SwipeMenuLayout.OnLayoutTouchListener() {
            @Override
            public void onMacClick() {
                if (onExpandCollapseListener != null) {
                    // isExpanded is the value captured when the row was built, so a tap asks for
                    // the opposite state.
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

            }
        });

        layout.setOnSwipeChangeListener(new SwipeMenuLayout.OnSwipeChangeListener() {
            @Override
            public void onLeftChange(boolean open) {
                // The left-menu open state is stored per MAC so that a rebuilt row can restore it
                // at the end of this method.
                leftOpenMap.put(headChild.getMac(), open);
            }
        });
        // Fixed 80 dp row height, converted to pixels for the current screen by Tools.dp2px.
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Tools.dp2px(80, getContext())));
        layout_root.addView(layout);
        ImageView iv_device = findViewById(R.id.iv_tag);
        iv_device.setImageResource(R.mipmap.ic_shine);
        // The containsKey check keeps the Boolean from get from being unboxed when the MAC was
        // never stored, which would throw NullPointerException; onLeftChange only ever stores
        // non-null values.
        if (leftOpenMap.containsKey(headChild.getMac()) && leftOpenMap.get(headChild.getMac())) {
            layout.openLeftMenu();
            Log.d(TAG, "layout.openLeftMenu");
        }
    }

    /**
     * Builds the right swipe menu. Items are indexed by the order of addMenuItem: timer 0, lock 1,
     * holiday 2, auto 3. The click handler below relies on that order, so inserting an item shifts
     * every index after it.
     */
    private SwipeMenuView createGlowRightMenu(final Group group) {
        SwipeMenu menu = new SwipeMenu(getContext());
        //定时
        SwipeMenuItem menuTiming = new SwipeMenuItem(getContext());
        menuTiming.setIcon(R.mipmap.ic_clock);
        menuTiming.setWidth(Tools.dp2px(45, getContext()));
        menuTiming.setIconWidth(Tools.dp2px(25, getContext()));
        menu.addMenuItem(menuTiming);

        // glow is read once, so the lock and holiday icons and the toggle decisions in the click
        // handler all use LOCK_C and derog_mode as they were when the menu was built.
        final Glow glow = (Glow) group.getHeadChild();
        //锁定
        SwipeMenuItem menuLock = new SwipeMenuItem(getContext());
        if (glow.LOCK_C == 1) {
            menuLock.setIcon(R.mipmap.ic_lock_on);
        } else {
            menuLock.setIcon(R.mipmap.ic_lock_off);
        }
        menuLock.setWidth(Tools.dp2px(45, getContext()));
        menuLock.setIconWidth(Tools.dp2px(21, getContext()));
        menuLock.setBackground(R.drawable.bg_lock);
        menu.addMenuItem(menuLock);

        //假日模式
        SwipeMenuItem menuHoliday = new SwipeMenuItem(getContext());
        if (glow.derog_mode == 2) {
            menuHoliday.setIcon(R.mipmap.ic_holiday_on);
        } else {
            menuHoliday.setIcon(R.mipmap.ic_holiday_off);
        }
        menuHoliday.setWidth(Tools.dp2px(45, getContext()));
        menuHoliday.setBackground(R.drawable.bg_holiday);
        menuHoliday.setIconWidth(Tools.dp2px(30, getContext()));
        menu.addMenuItem(menuHoliday);

        //自动模式
        SwipeMenuItem menuAuto = new SwipeMenuItem(getContext());
        menuAuto.setTitle("AU");
        menuAuto.setTitleSize(16);
        menuAuto.setTitleColor(Color.WHITE);
        menuAuto.setWidth(Tools.dp2px(45, getContext()));
        menu.addMenuItem(menuAuto);

        SwipeMenuView swipeMenuView = new SwipeMenuView(menu);
        swipeMenuView.setBackgroundColor(0xFF153F35);
        swipeMenuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                if (index == 0) {
                    goTiming(group);
                } else if (index == 1) {
                    if (onDeviceControlListener != null) {
                        onDeviceControlListener.setLock(group);
                    }
                } else if (index == 2) {
                    // Holiday is a toggle. From any other derogation mode it asks for a number of
                    // days and sends setDerog(group, 2, days, 2). When VAC is already active it
                    // sends setDerog(group, 0, 0, -1) at once, without a dialog.
                    if (glow.derog_mode != 2) {
                        VACDaysDialog dialog = new VACDaysDialog(getContext());
                        dialog.setOnConfirmClicked(new VACDaysDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(int days) {
                                if (onDeviceControlListener != null) {
                                    onDeviceControlListener.setDerog(group, 2, days, 2);
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        if (onDeviceControlListener != null) {
                            onDeviceControlListener.setDerog(group, 0, 0, -1);
                        }
                    }
                } else if (index == 3) {
                    // AU sends setAuto with 3 when derog_mode is not 3 and with 0 when it is,
                    // matching the AU label shown on tv_off.
                    if (glow.derog_mode != 3) {
                        if (onDeviceControlListener != null) {
                            onDeviceControlListener.setAuto(group, 3);
                        }
                    } else {
                        // 如果已经处于自动模式，此时点击退出自动模式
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
     * Builds the left swipe menu, indexed by insertion order as temperature 0, power 1, comfort 2,
     * eco 3; both the click and the long-click handler below depend on these indices.
     */
    private SwipeMenuView createGlowLeftMenu(final Group group) {
        SwipeMenu menu = new SwipeMenu(getContext());
        final ChildDevice headDevice = group.getHeadChild();

        //温度
        SwipeMenuItem menuTemp = new SwipeMenuItem(getContext());
        menuTemp.setIcon(R.mipmap.ic_temp);
        menuTemp.setIconWidth(Tools.dp2px(16, getContext()));
        menuTemp.setIconHeight(Tools.dp2px(29, getContext()));
        menuTemp.setWidth(Tools.dp2px(50, getContext()));
        menuTemp.setTitle(Tools.floatFormat1(group.getTmp()) + "°");
        menuTemp.setTitleColor(Color.BLACK);
        menuTemp.setTitleSize(12);
        menu.addMenuItem(menuTemp);


        //当前功率
        SwipeMenuItem menuPower = new SwipeMenuItem(getContext());
        int power_cnt = ((Glow) headDevice).power_cnt;
        // power_cnt values 1 to 4 each pick their own icon; 0, negatives or anything above 4 fall
        // back to the plain power icon.
        switch (power_cnt) {
            case 1:
                menuPower.setIcon(R.mipmap.ic_power_1j);
                break;
            case 2:
                menuPower.setIcon(R.mipmap.ic_power_1s);
                break;
            case 3:
                menuPower.setIcon(R.mipmap.ic_power_1m);
                break;
            case 4:
                menuPower.setIcon(R.mipmap.ic_power_6m);
                break;
            default:
                menuPower.setIcon(R.mipmap.ic_power);
                break;
        }

        menuPower.setIconWidth(Tools.dp2px(25, getContext()));
        menuPower.setIconHeight(Tools.dp2px(29, getContext()));
        menuPower.setWidth(Tools.dp2px(55, getContext()));
        menuPower.setTitle(Tools.floatFormat1(group.getPow()) + "W");
        menuPower.setTitleColor(Color.BLACK);
        menuPower.setTitleSize(12);
        menu.addMenuItem(menuPower);


        //舒适
        SwipeMenuItem menuComfort = new SwipeMenuItem(getContext());
        menuComfort.setIcon(R.mipmap.ic_comfort_sel);
        menuComfort.setWidth(Tools.dp2px(55, getContext()));
        menuComfort.setIconWidth(Tools.dp2px(25, getContext()));
        menuComfort.setIconHeight(Tools.dp2px(29, getContext()));
        menuComfort.setTitle(Tools.floatFormat1(headDevice.getCftTemp()) + "°");
        menuComfort.setTitleColor(Color.BLACK);
        menuComfort.setTitleSize(12);
        menu.addMenuItem(menuComfort);

        //经济
        SwipeMenuItem menuEco = new SwipeMenuItem(getContext());
        menuEco.setIcon(R.mipmap.ic_eco_sel);
        menuEco.setWidth(Tools.dp2px(45, getContext()));
        menuEco.setIconWidth(Tools.dp2px(25, getContext()));
        menuEco.setIconHeight(Tools.dp2px(29, getContext()));
        menuEco.setTitle(Tools.floatFormat1(headDevice.getEcoTemp()) + "°");
        menuEco.setTitleColor(Color.BLACK);
        menuEco.setTitleSize(12);
        menu.addMenuItem(menuEco);

        SwipeMenuView swipeMenuView = new SwipeMenuView(menu);
        swipeMenuView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_device));

        swipeMenuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                // Index 0 has no tap branch, so the temperature item only reacts to a long press.
                if (index == 1) {
                    if (onDeviceControlListener != null) {
                        onDeviceControlListener.switchPow(group);
                    }
                } else if (index == 2) {
                    TmpModifyDialog dialog = new TmpModifyDialog(getContext());
                    // The comfort dialog receives the current comfort temperature, then 0.0f and
                    // the eco temperature as its other two values; both the chosen value and
                    // otherTmp are forwarded to setCftTmp.
                    dialog.setInfo("Mode confort", headDevice.getCftTemp(), 0.0f,
                            headDevice.getEcoTemp());
                    dialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                        @Override
                        public void confirmClick(float tmp, float otherTmp) {
                            if (onDeviceControlListener != null) {
                                onDeviceControlListener.setCftTmp(group, tmp, otherTmp);
                            }
                        }
                    });
                    dialog.show();
                } else if (index == 3) {
                    TmpModifyDialog dialog = new TmpModifyDialog(getContext());
                    // The eco dialog mirrors the comfort one, with the comfort temperature in the
                    // other slot, but only tmp reaches setEcoTmp and otherTmp is not used.
                    dialog.setInfo("Mode eco", headDevice.getEcoTemp(), headDevice.getCftTemp(),
                            0.0f);
                    dialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                        @Override
                        public void confirmClick(float tmp, float otherTmp) {
                            if (onDeviceControlListener != null) {
                                onDeviceControlListener.setEcoTmp(group, tmp);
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
                // A long press on power calls powReset, where a plain tap calls switchPow.
                if (index == 1) {
                    if (onDeviceControlListener != null) {
                        onDeviceControlListener.powReset(group);
                    }
                } else if (index == 0) {
                    // A long press on temperature edits the head child's getRectifyTmp value under
                    // the bias title, passing the fixed arguments shown, and the confirmed value
                    // goes to setPlugTmg.
                    TmpModifyDialog dialog = new TmpModifyDialog(getContext());
                    dialog.setInfo(getContext().getString(R.string.bias),
                            ((Glow) group.getHeadChild()).getRectifyTmp(), 5.0f, -5.0f, true, 1.0f);
                    dialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                        @Override
                        public void confirmClick(float tmp, float otherTmp) {
                            if (onDeviceControlListener != null) {
                                onDeviceControlListener.setPlugTmg(group, tmp);
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
        return swipeMenuView;
    }
}
