/*
 * Builds the collapsed list row for a device group whose head child is an Onyx heater. initView
 * inflates the row layout and shows the head device's derogation mode, power state, current mode
 * and lock flag on the on/off label and the three mode icons. Taps on these go to setDeviceMode.
 * It then moves the row content out of its FrameLayout and into a SwipeMenuLayout: a right menu
 * for timer, lock and holiday, and a left menu for temperatures, or empty menus when the group is
 * offline. The shared leftOpenMap, keyed by head device MAC, records whether the left menu was
 * open, so a newly built row can open it again.
 */
package com.gizwits.heatzy.device_view;

import android.content.Context;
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
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.Onyx;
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

public class OnyxView extends BaseDeviceView {
    private static final String TAG="OnyxView";

    /**
     * Passes every argument to BaseDeviceView; the onDeviceControlListener,
     * onExpandCollapseListener and leftOpenMap fields read below are not declared here, so they
     * come from that superclass.
     */
    public OnyxView(Context context, int groupPosition, boolean isExpanded, Group group, int
            editPosition,OnDeviceControlListener onDeviceControlListener,
                    OnExpandCollapseListener onExpandCollapseListener,Map<String,Boolean>
                                leftOpenMap) {
        super(context, groupPosition, isExpanded, group, editPosition,onDeviceControlListener,
                onExpandCollapseListener,leftOpenMap);
    }

    @Override
    protected void initView(final int groupPosition,final boolean isExpanded,final Group group,
                             int editPosition) {
        // The head child is cast to Onyx without a check, so a group headed by another device type
        // throws ClassCastException here.
        final Onyx headDevice=(Onyx)group.getHeadChild();
        LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_list_group_heat,this);
        TextView tv_name = (TextView) findViewById(R.id.tv_str);
        tv_name.setText(group.name);
        // The row under edit is hidden with INVISIBLE rather than GONE, so it still takes up its
        // space in the list.
        if (groupPosition==editPosition){
            setVisibility(View.INVISIBLE);
        }

        final TextView tv_on_off=(TextView)findViewById(R.id.tv_off);
        ImageView iv_comfort=(ImageView)findViewById(R.id.iv_comfort);
        ImageView iv_eco=(ImageView)findViewById(R.id.iv_eco);
        ImageView iv_freeze=(ImageView)findViewById(R.id.iv_freeze);
        // Short-circuiting means a virtual group never touches headDevice.device; such groups
        // count as usable at the next line whatever their network status.
        boolean isOnLine= !group.isVirtual&&headDevice.device.getNetStatus()== GizWifiDeviceNetStatus
                .GizDeviceControlled;
        if (group.isVirtual||isOnLine){
            tv_name.setSelected(true);
            iv_comfort.setEnabled(true);
            iv_eco.setEnabled(true);
            iv_freeze.setEnabled(true);
            //得到是否在定时模式
            final boolean isProg=headDevice.derog_mode==1&&headDevice.on_off;
            // The branches are chosen by derog_mode: 1 with power on gives PROG and a disabled
            // label, 2 gives VAC, 3 gives AU and a disabled label, and anything else gives an
            // enabled OFF. For example, derog_mode 1 with on_off false falls through to OFF. The
            // VAC branch leaves the label's enabled state as inflated.
            if (isProg){
                tv_on_off.setText("PROG");
                tv_on_off.setBackgroundResource(R.drawable.rect_bg_on_off);
                tv_on_off.setEnabled(false);
            }else if (headDevice.derog_mode==2){
                tv_on_off.setText("VAC");
                tv_on_off.setBackgroundResource(R.drawable.rect_bg_vac);
            }else if (headDevice.derog_mode==3){
                tv_on_off.setText("AU");
                tv_on_off.setBackgroundResource(R.drawable.rect_bg_on_off);
                tv_on_off.setEnabled(false);
            } else{ //不在定时信息中
                tv_on_off.setText("OFF");
                tv_on_off.setBackgroundResource(R.drawable.sel_rect_bg_on_off);
                tv_on_off.setEnabled(true);
            }

            //设置模式选择
            if (!headDevice.on_off){//关机状态
                // setCheck index 3 is the off label, matching the mode 3 that the off label sends.
                // Indexes 0, 1 and 2 match the comfort, eco and freeze buttons.
                setCheck(tv_on_off,iv_comfort,iv_eco,iv_freeze,3);
            }else{  //开机状态
                // cur_mode values 4 and 5 are both shown as comfort (index 0); any other mode is
                // passed to setCheck unchanged.
                if (headDevice.cur_mode==4||headDevice.cur_mode==5){
                    setCheck(tv_on_off,iv_comfort,iv_eco,iv_freeze,0);
                }else{
                    setCheck(tv_on_off,iv_comfort,iv_eco,iv_freeze,headDevice.cur_mode);
                }
            }

            if (headDevice.LOCK_C==1){
                // setBounds is required because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, draws nothing for a drawable that has no bounds.
                Drawable drawableL = getContext().getResources().getDrawable(R.mipmap
                        .ic_lock_tag);
                drawableL.setBounds(0, 0, drawableL.getIntrinsicWidth(),
                        drawableL.getIntrinsicHeight());
                tv_name.setCompoundDrawables(drawableL, null, null, null);
            }else{
                // Clearing the drawables keeps the lock icon from showing when LOCK_C is anything
                // other than 1.
                tv_name.setCompoundDrawables(null,null,null,null);
            }

            //点击事件
            tv_on_off.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The off label always sends mode 3 with false, whatever the programme state.
                    setDeviceMode(group,3,false);

                }
            });
            iv_comfort.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isProg is captured when the row is built, so each mode button reports the
                    // state the device had at that moment, not at click time.
                    setDeviceMode(group,0,isProg);

                }
            });
            iv_eco.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceMode(group,1,isProg);

                }
            });
            iv_freeze.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceMode(group,2,isProg);

                }
            });


        }else{
            tv_name.setSelected(false);
            tv_on_off.setEnabled(false);
            iv_comfort.setEnabled(false);
            iv_eco.setEnabled(false);
            iv_freeze.setEnabled(false);
        }

        ImageView iv_arrow=(ImageView)findViewById(R.id.iv_arrow);
        if (group.isSingleChild()){
            //当Group只有一个子后，隐藏箭头
            iv_arrow.setVisibility(View.INVISIBLE);
        }else{
            iv_arrow.setVisibility(View.VISIBLE);
            // The arrow's selected state follows isExpanded, so its drawable can show which way
            // the group is open.
            iv_arrow.setSelected(isExpanded);
        }

        //右滑菜单
        FrameLayout root=(FrameLayout)findViewById(R.id.root);
        LinearLayout ll_content=(LinearLayout)findViewById(R.id.ll_content);
        // ll_content must leave root before SwipeMenuLayout can parent it; Android throws
        // IllegalStateException when a view that already has a parent is added again.
        root.removeView(ll_content);
        SwipeMenuLayout layout =null;
        // Uses the same usable test as the mode controls, so offline real groups cannot swipe to
        // any action.
        if (group.isVirtual||isOnLine){
            layout=new SwipeMenuLayout(ll_content, createOnyxRightMenu(group),
                    createOnyxLeftMenu(group));
        }else{
            layout=new SwipeMenuLayout(ll_content, createEmptyMenu(), createEmptyMenu());
        }
        // The list position is handed to the layout; the listeners here use groupPosition
        // directly.
        layout.setPosition(groupPosition);
        layout.setOnLayoutTouchListener(new SwipeMenuLayout.OnLayoutTouchListener() {
            @Override
            public void onMacDoubleClick() {
                // Double-tapping the content starts a rename of the group through setAlias.
                setAlias(group);
            }

            @Override
            public void onMacClick() {
                // A single tap toggles the group using the isExpanded captured at build time. With
                // no listener the tap does nothing.
                if (onExpandCollapseListener!=null){
                    if (isExpanded){
                        onExpandCollapseListener.collapse(groupPosition);
                    }else{
                        onExpandCollapseListener.expand(groupPosition);
                    }
                }
            }

            // Long press and swipe-over are deliberately left empty for this device type.
            @Override
            public void onPowLongPress() {

            }

            @Override
            public void onSwipeOver() {

            }
        });
        layout.setOnSwipeChangeListener(new SwipeMenuLayout.OnSwipeChangeListener() {
            @Override
            public void onLeftChange(boolean isLeftOpened) {
                // Stores the left menu state under the head device MAC, which is read back at the
                // end of initView.
                leftOpenMap.put(headDevice.getMac(),isLeftOpened);
            }
        });
        // The swipe layout gets a fixed height of 80dp, converted to pixels for this context.
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Tools.dp2px(80,getContext())));
        root.addView(layout);

        ImageView iv_tag=(ImageView)findViewById(R.id.iv_tag);
        iv_tag.setImageResource(R.mipmap.ic_onyx);


        // containsKey is checked first because get on a missing key returns null, and unboxing
        // that null in the condition would throw NullPointerException.
        if (leftOpenMap.containsKey(headDevice.getMac())&&leftOpenMap.get(headDevice
                .getMac())){
            layout.openLeftMenu();
            Log.d(TAG,"layout.openLeftMenu");
        }
    }

    /**
     * The right menu has items added in the order timer (0), lock (1), holiday (2); the click
     * handler below depends on exactly these indexes, so reordering the additions changes which
     * action fires.
     */
    private SwipeMenuView createOnyxRightMenu(final Group group) {
        SwipeMenu menu = new SwipeMenu(getContext());

        SwipeMenuItem item = new SwipeMenuItem(getContext());
        item.setIcon(R.mipmap.ic_clock);
        item.setWidth(Tools.dp2px(45, getContext()));
        item.setIconWidth(Tools.dp2px(25,getContext()));
        menu.addMenuItem(item);

        final Onyx headDevice=(Onyx)group.getHeadChild();
        //锁
        item = new SwipeMenuItem(getContext());
        // Both the lock icon and the holiday icon reflect the device state when the menu is built,
        // not when it is clicked.
        if (headDevice.LOCK_C==1){
            item.setIcon(R.mipmap.ic_lock_on);
        }else{
            item.setIcon(R.mipmap.ic_lock_off);
        }
        item.setWidth(Tools.dp2px(45, getContext()));
        item.setIconWidth(Tools.dp2px(21,getContext()));
        item.setBackground(R.drawable.bg_lock);
        menu.addMenuItem(item);

        //假期
        item = new SwipeMenuItem(getContext());
        if (headDevice.derog_mode==2){
            item.setIcon(R.mipmap.ic_holiday_on);
        }else{
            item.setIcon(R.mipmap.ic_holiday_off);
        }
        item.setWidth(Tools.dp2px(45, getContext()));
        item.setBackground(R.drawable.bg_holiday);
        item.setIconWidth(Tools.dp2px(30,getContext()));
        menu.addMenuItem(item);

        SwipeMenuView menuView = new SwipeMenuView(menu);
        // An opaque ARGB colour fills the space behind the right menu items.
        menuView.setBackgroundColor(0xff153f35);
        menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                if (index==0){//定时
                    goTiming(group);
                }else if (index==1) {//锁
                    // Locking is left to the listener; the view itself does not change LOCK_C or
                    // the icon.
                    if (onDeviceControlListener!=null){
                        onDeviceControlListener.setLock(group);
                    }
                }else if (index==2){//假期
                    // The holiday item toggles. If the device is not in derog_mode 2, a dialog
                    // asks for a number of days and sends setDerog(group, 2, days, 2). If it is
                    // already in mode 2, setDerog(group, 0, 0, -1) is sent at once with no dialog.
                    if (headDevice.derog_mode != 2) {
                        VACDaysDialog vacDaysDialog = new VACDaysDialog(getContext());
                        vacDaysDialog.setOnConfirmClicked(new VACDaysDialog.OnConfirmClicked() {
                            @Override
                            public void confirmClick(int days) {
                                if (onDeviceControlListener!=null){
                                    onDeviceControlListener.setDerog(group,2,days,2);
                                }
                            }
                        });
                        vacDaysDialog.show();
                    }else{//已在假期模式，取消
                        if (onDeviceControlListener!=null){
                            onDeviceControlListener.setDerog(group,0,0,-1);
                        }
                    }
                }
            }
        });

        return menuView;

    }

    /**
     * The left menu holds three items: index 0 shows the group's current temperature, index 1 the
     * comfort setpoint and index 2 the eco setpoint. Each title is floatFormat1 of the value plus
     * a degree sign.
     */
    private SwipeMenuView createOnyxLeftMenu(final Group group) {
        SwipeMenu menu = new SwipeMenu(getContext());
        final ChildDevice headDevice = group.getHeadChild();
        SwipeMenuItem item = new SwipeMenuItem(getContext());
        item.setIcon(R.mipmap.ic_temp);
        item.setIconWidth(Tools.dp2px(16, getContext()));
        item.setIconHeight(Tools.dp2px(29,getContext()));
        item.setWidth(Tools.dp2px(50, getContext()));
        item.setTitle(Tools.floatFormat1(group.getTmp()) + "°");
        item.setTitleColor(0xff000000);
        item.setTitleSize(12);
        menu.addMenuItem(item);

        item = new SwipeMenuItem(getContext());
        item.setIcon(R.mipmap.ic_comfort_sel);
        item.setWidth(Tools.dp2px(55, getContext()));
        item.setIconWidth(Tools.dp2px(25,getContext()));
        item.setIconHeight(Tools.dp2px(29,getContext()));
        // headDevice is typed ChildDevice here, so only the setpoint getters available on
        // ChildDevice are used; the bias value further down casts back to Onyx.
        item.setTitle(Tools.floatFormat1(headDevice.getCftTemp()) + "°");
        item.setTitleColor(0xff000000);
        item.setTitleSize(12);
        menu.addMenuItem(item);

        item = new SwipeMenuItem(getContext());
        item.setIcon(R.mipmap.ic_eco_sel);
        item.setWidth(Tools.dp2px(45, getContext()));
        item.setIconWidth(Tools.dp2px(25,getContext()));
        item.setIconHeight(Tools.dp2px(29,getContext()));
        item.setTitle(Tools.floatFormat1(headDevice.getEcoTemp()) + "°");
        item.setTitleColor(0xff000000);
        item.setTitleSize(12);
        menu.addMenuItem(item);

        SwipeMenuView menuView = new SwipeMenuView(menu);
        menuView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_device));
        menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                // Tapping the comfort item opens an editor seeded with the current comfort value
                // and the eco value. Both floats returned by the callback are forwarded to
                // setCftTmp.
                if (index==1){//舒适温度
                    TmpModifyDialog dialog = new TmpModifyDialog(getContext());
                    dialog.setInfo("Mode confort",headDevice.getCftTemp(),0,
                            headDevice.getEcoTemp());
                    dialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                        @Override
                        public void confirmClick(float cftTemp, float ecoTemp) {
                            if (onDeviceControlListener!=null){
                                onDeviceControlListener.setCftTmp(group,cftTemp,ecoTemp);
                            }
                        }
                    });
                    dialog.show();
                }else if (index==2){//节能温度
                    TmpModifyDialog dialog = new TmpModifyDialog(getContext());
                    dialog.setInfo("Mode eco",headDevice.getEcoTemp(),headDevice
                            .getCftTemp(),0);
                    dialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                        // The callback parameters are positional, so the first float the dialog
                        // returns goes to setEcoTmp and the second is ignored, whatever the names
                        // say.
                        @Override
                        public void confirmClick(float ecoTemp, float cftTemp) {
                            if (onDeviceControlListener!=null){
                                onDeviceControlListener.setEcoTmp(group,ecoTemp);
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        // Long pressing the comfort item (index 1) triggers powReset. Long pressing the
        // temperature item (index 0) opens a bias editor. Long pressing the eco item does nothing.
        menuView.setOnItemCustomLongClick(new SwipeMenuView.OnItemCustomLongClick() {
            @Override
            public void onItemLongClick(SwipeMenuView view, SwipeMenu menu, int index) {
                if (index == 1) {
                    if (onDeviceControlListener!=null){
                        onDeviceControlListener.powReset(group);
                    }
                }else if (index==0){
                    TmpModifyDialog dialog= new TmpModifyDialog(getContext());
                    dialog.setInfo(getContext().getString(R.string.bias),
                            ((Onyx)group.getHeadChild()).getRectifyTmp(),5,-5,true,1);
                    dialog.setOnConfirmClicked(new TmpModifyDialog.OnConfirmClicked() {
                        @Override
                        public void confirmClick(float rectifyTmp, float tmp2) {
                            if (onDeviceControlListener!=null){
                                // Only the first float from the bias dialog is sent, through
                                // setPlugTmg.
                                onDeviceControlListener.setPlugTmg(group,rectifyTmp);
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
        return menuView;

    }
}
