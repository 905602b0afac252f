/*
 * Builds one list row for a group of heaters. It inflates a layout into this view and fills in the
 * name, the on/off label, the temperature and the mode buttons from the group's head child. It
 * then moves the content into a SwipeMenuLayout with a timing menu on one side and a comfort/eco
 * temperature menu on the other. A row counts as live when the group is virtual or its head
 * device's net status is GizDeviceControlled. Non-live rows get disabled controls and empty swipe
 * menus. Control requests go to the inherited onDeviceControlListener and expand/collapse requests
 * go to onExpandCollapseListener, and each call is guarded by a null check.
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
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Flam;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.device_view.listener.OnDeviceControlListener;
import com.gizwits.heatzy.device_view.listener.OnExpandCollapseListener;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.TmpModifyDialog;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenu;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuItem;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuLayout;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuView;

/**
 * 电暖气群控组View
 */
public class FlamView extends BaseDeviceView {

    /**
     * 构造函数
     *
     * @param context          Context
     * @param groupPosition    组位置
     * @param isExpanded       是否已展开
     * @param group            组数据
     * @param hidePosition     隐藏组位置
     * @param deviceController 控制接口
     * @param expandCollapse   展开收起操作接口
     */
    public FlamView(Context context, int groupPosition, boolean isExpanded, final Group group, int hidePosition,
                    OnDeviceControlListener deviceController, OnExpandCollapseListener expandCollapse) {
        super(context, groupPosition, isExpanded, group, hidePosition, deviceController, expandCollapse);
    }

    /**
     * Wires every widget from the group's state as it is at build time. Listeners capture group,
     * headChild and isExpanded, so a later state change shows up only when the row is built again.
     */
    @Override
    protected void initView(final int groupPosition, final boolean isExpanded, final Group group, int hidePosition) {
        // The cast requires the group's head child to be a Flam; any other ChildDevice type throws
        // ClassCastException here.
        final Flam headChild = (Flam) group.getHeadChild();
        // Passing this as the parent attaches the inflated layout to this view, which is why the
        // findViewById calls below can find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_list_group_plug, this);
        //获取视图对象
        TextView tv_str = (TextView) findViewById(R.id.tv_str);
        TextView tv_str_plugzy = (TextView) findViewById(R.id.tv_str_plugzy);
        //重置名称
        tv_str.setText(group.name);
        LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
        FrameLayout root = (FrameLayout) findViewById(R.id.root);
        // The hidden row keeps its place in the layout but is not drawn.
        if (groupPosition == hidePosition) {
            setVisibility(View.INVISIBLE);
        }
        final TextView tv_plugzy_off = (TextView) findViewById(R.id.tv_plugzy_off);
        TextView tv_tmp = (TextView) findViewById(R.id.tv_tmp);
        // The toggle always sends the whole group; in a non-live row the label is disabled below,
        // so the listener stays attached but gets no clicks.
        tv_plugzy_off.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeviceControlListener != null) {
                    onDeviceControlListener.onPlugzyOnOff(group);
                }
            }
        });

        //设备是否在线
        boolean isConnect = !group.isVirtual && headChild.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled;
        //新添加的假群控默认设备类型
        isConnect = group.isVirtual || isConnect;
        // isConnect is true for every virtual group; a real group needs its head device's net
        // status to be GizDeviceControlled.
        if (isConnect) {
            tv_str.setSelected(true);
            tv_plugzy_off.setSelected(true);
            tv_str_plugzy.setSelected(true);
            tv_plugzy_off.setEnabled(true);
            tv_tmp.setEnabled(true);
            // The group temperature is shown through Tools.floatFormat1 with a degree sign; the
            // label and the selected state of tv_tmp both follow the head child's on_off flag.
            tv_tmp.setText(Tools.floatFormat1(group.getTmp()) + "°");
            if (headChild.on_off){
                tv_plugzy_off.setText("ON");
                tv_tmp.setSelected(true);
            }else {
                tv_plugzy_off.setText("OFF");
                tv_tmp.setSelected(false);
            }
            tv_tmp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 设置整组校准温度
                    TmpModifyDialog updateTmpDialog = new TmpModifyDialog(getContext());
                    // The bias dialog starts from the head child's rectify temperature; setInfo
                    // also receives 5f, -5f and true.
                    updateTmpDialog.setInfo(getContext().getString(R.string.bias), headChild.getRectifyTmp(), 5f, -5f, true);

                    updateTmpDialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                        @Override
                        public void confirmClick(float param1, float param2) {
                            if (onDeviceControlListener != null){
                                // Only the first confirmed value is forwarded as the group's plug
                                // temperature; param2 is ignored.
                                onDeviceControlListener.setPlugTmg(group, param1);
                            }
                        }
                    });
                    updateTmpDialog.show();
                }
            });
        } else {
            // A non-live row shows a fixed "0.0°", and tv_tmp gets no click listener.
            tv_str.setSelected(false);
            tv_plugzy_off.setSelected(false);
            tv_plugzy_off.setEnabled(false);
            tv_str_plugzy.setSelected(false);
            tv_tmp.setText("0.0°");
        }
        TextView tv_off = (TextView) findViewById(R.id.tv_off);
        ImageView iv_comfort = (ImageView) findViewById(R.id.iv_comfort);
        ImageView iv_eco = (ImageView) findViewById(R.id.iv_eco);
        ImageView iv_freeze = (ImageView) findViewById(R.id.iv_freeze);

        // The mode buttons are disabled for a real group that is not live, or whose head child has
        // if_online equal to 1. For example, a real group that is controlled but has if_online 1
        // has isConnect true, yet its mode buttons are disabled and tv_str is unselected. The
        // tv_str selection set here overrides the one set above.
        if (!group.isVirtual && (!isConnect || headChild.if_online == 1)) {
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
            // While the head child is in programmed mode, the OFF button reads PROG, uses a fixed
            // background and is disabled, so its click listener cannot fire; the mode icons stay
            // enabled.
            if (group.getHeadChild().isProg) {
                tv_off.setText("PROG");
                tv_off.setBackgroundResource(R.drawable.rect_bg_on_off);
                tv_off.setEnabled(false);
            } else {
                tv_off.setText("OFF");
                tv_off.setBackgroundResource(R.drawable.sel_rect_bg_on_off);
                tv_off.setEnabled(true);
            }
            //设置默认状态
            setCheck(tv_off, iv_comfort, iv_eco, iv_freeze, headChild.mode);
            // The buttons send these mode codes to setDeviceMode: 3 for OFF, 0 for comfort, 1 for
            // eco and 2 for freeze, each with false as the third argument.
            tv_off.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceMode(group, 3, false);
                }
            });
            iv_comfort.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceMode(group, 0, false);
                }
            });
            iv_eco.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceMode(group, 1, false);
                }
            });
            iv_freeze.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceMode(group, 2, false);
                }
            });
        }

        // ll_content must leave root before SwipeMenuLayout takes it, because a view can have only
        // one parent; the wrapper is added back to root at the end.
        root.removeView(ll_content);
        SwipeMenuLayout mSwipeMenuLayout;
        // Non-live rows get empty menus on both sides. Live rows pass the timing menu first and
        // the comfort/eco menu second.
        if (!isConnect) {
            mSwipeMenuLayout = new SwipeMenuLayout(ll_content, createEmptyMenu(), createEmptyMenu());
        } else {
            mSwipeMenuLayout = new SwipeMenuLayout(ll_content, createHeatRightMenu(group), createFlamLeftMenu(group));
        }

        mSwipeMenuLayout.setPosition(groupPosition);
        mSwipeMenuLayout.setOnLayoutTouchListener(new SwipeMenuLayout.OnLayoutTouchListener() {

            @Override
            public void onMacClick() {
                // The tap action depends on isExpanded as it was when this row was built: an
                // expanded row asks to collapse and a collapsed row asks to expand.
                if (onExpandCollapseListener != null) {
                    if (isExpanded) {
                        onExpandCollapseListener.collapse(groupPosition);
                    } else {
                        onExpandCollapseListener.expand(groupPosition);
                    }
                }
            }

            // A long press does nothing.
            @Override
            public void onPowLongPress() {

            }

            @Override
            public void onMacDoubleClick() {
                setAlias(group);
            }

            // Swiping fully across opens timing, the same action as the clock item in the timing
            // menu.
            @Override
            public void onSwipeOver() {
                goTiming(group);
            }
        });

        // The swipe layout gets a fixed height of 160 dp and fills the parent's width.
        mSwipeMenuLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Tools.dp2px(160, getContext())));

        root.addView(mSwipeMenuLayout);

        ImageView icon = (ImageView) findViewById(R.id.iv_tag);
        icon.setImageResource(R.mipmap.ic_flam);
    }

    /**
     * 创建右侧 滑动菜单
     */
    private SwipeMenuView createHeatRightMenu(final Group group) {

        // The menu has a single clock item at index 0, which opens timing; any other index is
        // ignored.
        SwipeMenu menu = new SwipeMenu(getContext());
        SwipeMenuItem timingItem = new SwipeMenuItem(getContext());
        timingItem.setIcon(R.mipmap.ic_clock);
        timingItem.setWidth(Tools.dp2px(45, getContext()));
        timingItem.setIconWidth(Tools.dp2px(25, getContext()));
        menu.addMenuItem(timingItem);

        SwipeMenuView menuView = new SwipeMenuView(menu);
        menuView.setBackgroundColor(0xFF153F35);
        menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        goTiming(group);
                        break;
                    default:
                        break;
                }
            }
        });
        return menuView;
    }

    /**
     * Two items: index 0 shows the comfort temperature and index 1 the eco temperature, each
     * formatted with a degree sign. The head device is read once here, so the titles and the
     * dialogs' starting values reflect the state at build time.
     */
    private SwipeMenuView createFlamLeftMenu(final Group group) {
        SwipeMenu menu = new SwipeMenu(getContext());
        final ChildDevice headDevice = group.getHeadChild();
        SwipeMenuItem item1 = new SwipeMenuItem(getContext());
        item1.setIcon(R.mipmap.ic_comfort_sel);
        item1.setWidth(Tools.dp2px(55, getContext()));
        item1.setIconWidth(Tools.dp2px(25, getContext()));
        item1.setIconHeight(Tools.dp2px(29, getContext()));
        item1.setTitle(Tools.floatFormat1(headDevice.getCftTemp()) + "°");
        item1.setTitleColor(0xff000000);
        item1.setTitleSize(12);
        menu.addMenuItem(item1);
        SwipeMenuItem item2 = new SwipeMenuItem(getContext());
        item2.setIcon(R.mipmap.ic_eco_sel);
        item2.setWidth(Tools.dp2px(45, getContext()));
        item2.setIconWidth(Tools.dp2px(25, getContext()));
        item2.setIconHeight(Tools.dp2px(29, getContext()));
        item2.setTitle(Tools.floatFormat1(headDevice.getEcoTemp()) + "°");
        item2.setTitleColor(0xff000000);
        item2.setTitleSize(12);
        menu.addMenuItem(item2);

        SwipeMenuView menuView = new SwipeMenuView(menu);
        menuView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_device));
        menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        TmpModifyDialog updateCftTmpDialog = new TmpModifyDialog(getContext());
                        // The comfort dialog starts from the current comfort temperature and also
                        // receives 0f and the eco temperature.
                        updateCftTmpDialog.setInfo("Mode confort",
                                headDevice.getCftTemp(), 0f, headDevice.getEcoTemp());

                        updateCftTmpDialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float param1, float param2) {
                                if (onDeviceControlListener != null) {
                                    // Both confirmed values are forwarded for the comfort setting,
                                    // unlike the eco case below.
                                    onDeviceControlListener.setCftTmp(group, param1, param2);
                                }
                            }
                        });
                        updateCftTmpDialog.show();
                        break;
                    case 1:
                        TmpModifyDialog updateEcoTmpDialog = new TmpModifyDialog(getContext());
                        // The eco dialog starts from the current eco temperature and also receives
                        // the comfort temperature and 0f.
                        updateEcoTmpDialog.setInfo("Mode eco",
                                headDevice.getEcoTemp(), headDevice.getCftTemp(), 0f);

                        updateEcoTmpDialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(float param1, float param2) {
                                if (onDeviceControlListener != null) {
                                    // Only the first confirmed value is forwarded for the eco
                                    // setting.
                                    onDeviceControlListener.setEcoTmp(group, param1);
                                }
                            }
                        });
                        updateEcoTmpDialog.show();
                        break;
                    default:
                        break;
                }
            }
        });
        return menuView;
    }

}
