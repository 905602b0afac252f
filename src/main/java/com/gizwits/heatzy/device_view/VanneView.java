/*
 * Builds one row of an expandable device list for a group whose head child is a Vanne, showing an
 * OFF/PROG label, comfort, eco and freeze buttons and an expand arrow inside a swipeable
 * SwipeMenuLayout. initView decides once whether the row is live (a virtual group or a controlled
 * device). A live row shows the current on/off state and mode, routes button clicks through
 * setDeviceMode and gets a timer menu on the right and a temperature menu on the left. A row that
 * is not live has both swipe menus empty. The left menu opens TmpModifyDialog instances whose
 * confirmed values go to the OnDeviceControlListener as a bias, a comfort/eco pair or an eco
 * value.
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
import com.gizwits.heatzy.bean.Vanne;
import com.gizwits.heatzy.device_view.listener.OnDeviceControlListener;
import com.gizwits.heatzy.device_view.listener.OnExpandCollapseListener;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.TmpModifyDialog;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenu;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuItem;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuLayout;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuView;

public class VanneView extends BaseDeviceView {

    public VanneView(Context context, int currentPosition, boolean isExpanded, final Group group, int selectPos, OnDeviceControlListener onDeviceControlListener
            , OnExpandCollapseListener onExpandCollapseListener) {
        super(context, currentPosition, isExpanded, group, selectPos, onDeviceControlListener, onExpandCollapseListener);
    }

    @Override
    protected void initView(final int groupPos, final boolean isExpanded, final Group group, int selectPos) {
        // The cast needs the group's head child to be a Vanne, otherwise it throws
        // ClassCastException.
        final Vanne vanne = (Vanne) group.getHeadChild();
        // This reuses the heat row layout; the only Vanne-specific visual is the tag icon swapped
        // in at the end of initView.
        LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_list_group_heat, this);

        final TextView tvStr = (TextView) findViewById(R.id.tv_str);
        tvStr.setText(group.name);
        if (groupPos == selectPos) {
            setVisibility(INVISIBLE);
        }
        final TextView tvOff = (TextView) findViewById(R.id.tv_off);
        final ImageView ivComfort = (ImageView) findViewById(R.id.iv_comfort);
        final ImageView ivEco = (ImageView) findViewById(R.id.iv_eco);
        final ImageView ivFreeze = (ImageView) findViewById(R.id.iv_freeze);
        boolean isControlled = false;
        // Only a non-virtual group whose device reports GizDeviceControlled counts as
        // isControlled. Virtual groups skip the net-status check.
        if (!group.isVirtual && vanne.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
            isControlled = true;
        }
        if (group.isVirtual || isControlled) {
            tvStr.setSelected(true);
            ivComfort.setEnabled(true);
            ivEco.setEnabled(true);
            ivFreeze.setEnabled(true);
            // timer_switch must be exactly 1 for PROG, and any other value shows OFF. isProg is
            // final, so the mode click handlers keep the value read while the row was built.
            final boolean isProg = vanne.timer_switch == 1;
            if (isProg) {
                tvOff.setText("PROG");
                tvOff.setBackgroundResource(R.drawable.rect_bg_on_off);
                // In PROG the label is disabled and gets a plain background instead of the
                // selector, so its OFF click handler cannot fire while a program is running.
                tvOff.setEnabled(false);
            } else {
                tvOff.setText("OFF");
                tvOff.setBackgroundResource(R.drawable.sel_rect_bg_on_off);
                tvOff.setEnabled(true);
            }

            // Switching off takes priority over mode: with on_off false, index 3 is checked
            // whatever mode holds. These indices match the codes the click handlers send, which
            // are 0 for comfort, 1 for eco, 2 for freeze and 3 for off.
            if (!vanne.on_off) {
                setCheck(tvOff, ivComfort, ivEco, ivFreeze, 3);
            } else {
                setCheck(tvOff, ivComfort, ivEco, ivFreeze, vanne.mode);
            }

            tvOff.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OFF always passes false as the program flag, while the three mode buttons
                    // pass the captured isProg.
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
            // Neither virtual nor isControlled: every control is disabled. The buttons get no
            // click listeners in this branch.
            tvStr.setSelected(false);
            tvOff.setEnabled(false);
            ivComfort.setEnabled(false);
            ivEco.setEnabled(false);
            ivFreeze.setEnabled(false);
        }

        ImageView ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        if (group.isSingleChild()) {
            ivArrow.setVisibility(INVISIBLE);
        } else {
            ivArrow.setVisibility(VISIBLE);
            ivArrow.setSelected(isExpanded);
        }

        FrameLayout root = (FrameLayout) findViewById(R.id.root);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_content);
        root.removeView(ll);
        SwipeMenuLayout contentView;
        // Both menus are built only for a live row, so the temperature dialogs can only be reached
        // from one.
        if (group.isVirtual || isControlled) {
            SwipeMenuView rightView = createHeatRightMenu(group);
            SwipeMenuView leftView = createVanneLeftMenu(group);
            // The argument order is content, then the right (timer) menu, then the left
            // (temperature) menu.
            contentView = new SwipeMenuLayout(ll, rightView, leftView);
        } else {
            contentView = new SwipeMenuLayout(ll, createEmptyMenu(), createEmptyMenu());
        }

        contentView.setPosition(groupPos);
        contentView.setOnLayoutTouchListener(new SwipeMenuLayout.OnLayoutTouchListener() {
            @Override
            public void onMacClick() {
                if (onExpandCollapseListener != null) {
                    // The toggle is relative to the isExpanded value captured at build time, not
                    // the list's current state.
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
                // A full swipe opens timing, the same action as the clock item in the right menu.
                goTiming(group);
            }
        });
        contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                Tools.dp2px(80, getContext())));

        root.addView(contentView);

        // The tag view is looked up only after contentView has been added back to root. That way
        // it is found even if it sits inside ll, which was detached from the hierarchy between the
        // removeView and addView calls.
        ImageView ivTag = (ImageView) findViewById(R.id.iv_tag);
        ivTag.setImageResource(R.mipmap.ic_vanne);
    }

    /**
     * 创建对应的右滑菜单，即定时
     *
     * @param group group信息
     * @return menu
     */
    private SwipeMenuView createHeatRightMenu(final Group group) {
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

    /**
     * 创建对应的左滑菜单，即温度
     *
     * @param group group信息
     * @return menu
     */
    private SwipeMenuView createVanneLeftMenu(final Group group) {
        // The three items are added in a fixed order that the click handler's indices depend on: 0
        // is the group temperature, 1 is comfort and 2 is eco. Reordering the items means
        // reordering the cases too.
        SwipeMenu menu = new SwipeMenu(getContext());
        // head is read once, while the menu is built, and cases 1 and 2 use that same object. Case
        // 0 instead reads the head child again when the item is clicked.
        final ChildDevice head = group.getHeadChild();
        SwipeMenuItem item = new SwipeMenuItem(getContext());
        item.setIcon(R.mipmap.ic_temp);
        item.setIconWidth(Tools.dp2px(16, getContext()));
        item.setIconHeight(Tools.dp2px(29, getContext()));
        item.setWidth(Tools.dp2px(50, getContext()));
        // Each item title is a formatted value followed by a degree sign. This first item shows
        // the group's temperature, and the next two show the head's comfort and eco temperatures.
        item.setTitle(Tools.floatFormat1(group.getTmp()) + "°");
        item.setTitleColor(Color.BLACK);
        item.setTitleSize(12);
        menu.addMenuItem(item);

        item = new SwipeMenuItem(getContext());
        item.setIcon(R.mipmap.ic_comfort_sel);
        item.setWidth(Tools.dp2px(55, getContext()));
        item.setIconWidth(Tools.dp2px(25, getContext()));
        item.setIconHeight(Tools.dp2px(29, getContext()));
        item.setTitle(Tools.floatFormat1(head.getCftTemp()) + "°");
        item.setTitleColor(Color.BLACK);
        item.setTitleSize(12);
        menu.addMenuItem(item);

        item = new SwipeMenuItem(getContext());
        item.setIcon(R.mipmap.ic_eco_sel);
        item.setWidth(Tools.dp2px(45, getContext()));
        item.setIconWidth(Tools.dp2px(25, getContext()));
        item.setIconHeight(Tools.dp2px(29, getContext()));
        item.setTitle(Tools.floatFormat1(head.getEcoTemp()) + "°");
        item.setTitleColor(Color.BLACK);
        item.setTitleSize(12);
        menu.addMenuItem(item);

        SwipeMenuView menuView = new SwipeMenuView(menu);
        menuView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_device));
        menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView swipeMenuView, SwipeMenu menu, int index) {
                switch (index) {
                    case 0: {
                        final TmpModifyDialog rectifyDialog = new TmpModifyDialog(getContext());
                        Vanne vanne = (Vanne) group.getHeadChild();
                        // The dialog is given the string resource for its title, the current value
                        // of vanne.getRectifyTmp(), the constants 5f and -5f, and true.
                        rectifyDialog.setInfo(
                                getContext().getString(R.string.bias),
                                vanne.getRectifyTmp(), 5f, -5f, true);
                        // Only the first callback value is forwarded, as the bias for setPlugTmg;
                        // the second is ignored. The null check means a row built without a
                        // control listener silently drops the change.
                        rectifyDialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float bias, float min) {
                                if (onDeviceControlListener != null) {
                                    onDeviceControlListener.setPlugTmg(group, bias);
                                }
                            }
                        });
                        rectifyDialog.show();
                        break;
                    }
                    case 1: {
                        final TmpModifyDialog cftTmpModify = new TmpModifyDialog(getContext());
                        // The comfort dialog receives the current comfort value, then 0f, then the
                        // current eco value. Its callback forwards both returned values to
                        // setCftTmp, so a comfort change also reports an eco value.
                        cftTmpModify.setInfo("Mode confort", head.getCftTemp(), 0f, head.getEcoTemp());
                        cftTmpModify.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float cft, float eco) {
                                if (onDeviceControlListener != null) {
                                    onDeviceControlListener.setCftTmp(group, cft, eco);
                                }
                            }
                        });
                        cftTmpModify.show();
                        break;
                    }
                    case 2: {
                        TmpModifyDialog ecoTmpModify = new TmpModifyDialog(getContext());
                        // The eco dialog receives the current eco value, the current comfort value
                        // and 0f. Only the first returned value reaches setEcoTmp.
                        ecoTmpModify.setInfo("Mode eco", head.getEcoTemp(), head.getCftTemp(), 0f);
                        ecoTmpModify.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float eco, float min) {
                                if (onDeviceControlListener != null) {
                                    onDeviceControlListener.setEcoTmp(group, eco);
                                }
                            }
                        });
                        ecoTmpModify.show();
                        break;
                    }
                }
            }
        });

        return menuView;
    }
}
