/*
 * Shared base for expandable device rows: it keeps the control and expand/collapse listeners and
 * an optional per-device swipe-state map, then lets each subclass build its row in initView, which
 * is called from the constructor. The helpers below turn button presses and dialog answers into
 * calls on OnDeviceControlListener, and each call is skipped silently when that listener is null.
 * setCheck maps a mode number onto four selectable views, and createEmptyMenu gives rows a swipe
 * menu with no items.
 */
package com.gizwits.heatzy.device_view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.device_view.listener.OnDeviceControlListener;
import com.gizwits.heatzy.device_view.listener.OnExpandCollapseListener;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenu;
import com.gizwits.heatzy.widget.slideMenu.SwipeMenuView;

import java.util.Map;

public abstract class BaseDeviceView extends FrameLayout {
    protected OnDeviceControlListener onDeviceControlListener;
    protected OnExpandCollapseListener onExpandCollapseListener;
    /**
     * Optional map from a device key to whether its left swipe menu is open; the seven-argument
     * constructor passes null for it.
     */
    protected Map<String, Boolean> leftOpenMap;

    public BaseDeviceView(Context context, int position, boolean isExpanded, Group group, int hidePosition,
                          OnDeviceControlListener onDeviceControlListener, OnExpandCollapseListener onExpandCollapseListener) {
        this(context, position, isExpanded, group, hidePosition, onDeviceControlListener, onExpandCollapseListener, null);
    }

    public BaseDeviceView(Context context, int position, boolean isExpanded, Group group, int hidePosition,
                          OnDeviceControlListener onDeviceControlListener, OnExpandCollapseListener onExpandCollapseListener,
                          Map<String, Boolean> leftOpenMap) {
        super(context);
        this.onDeviceControlListener = onDeviceControlListener;
        this.onExpandCollapseListener = onExpandCollapseListener;
        this.leftOpenMap = leftOpenMap;
        // initView runs inside the superclass constructor, before any subclass constructor body or
        // instance field initializer executes, so an implementation must rely only on its
        // parameters and the fields assigned just above.
        initView(position, isExpanded, group, hidePosition);
    }

    protected abstract void initView(int position, boolean isExpanded, Group group, int hidePosition);

    // 模式: 0 舒适, 1 经济, 2 防冻, 3 关闭
    protected void setCheck(TextView tvOff, ImageView ivComfort, ImageView ivEco, ImageView ivFreeze, int mode) {
        switch (mode) {
            case 0:
                ivComfort.setSelected(true);
                ivEco.setSelected(false);
                ivFreeze.setSelected(false);
                tvOff.setSelected(false);
                break;
            case 1:
                ivComfort.setSelected(false);
                ivEco.setSelected(true);
                ivFreeze.setSelected(false);
                tvOff.setSelected(false);
                break;
            case 2:
                ivComfort.setSelected(false);
                ivEco.setSelected(false);
                ivFreeze.setSelected(true);
                tvOff.setSelected(false);
                break;
            case 3:
                ivComfort.setSelected(false);
                ivEco.setSelected(false);
                ivFreeze.setSelected(false);
                tvOff.setSelected(true);
                break;
            default:
                ivComfort.setSelected(false);
                ivEco.setSelected(false);
                ivFreeze.setSelected(false);
                tvOff.setSelected(false);
                break;
        }
    }

    // 设置模式
    protected void setDeviceMode(Group group, int mode, boolean isProg) {
        // Does nothing when no control listener was supplied, so the press is dropped instead of
        // throwing.
        if (onDeviceControlListener != null) {
            onDeviceControlListener.setMode(group, mode, isProg);
        }
    }

    // 进入编程
    protected void goTiming(Group group) {
        if (onDeviceControlListener != null) {
            onDeviceControlListener.setProg(group);
        }
    }

    // 创建一个空的侧滑菜单
    protected SwipeMenuView createEmptyMenu() {
        SwipeMenu swipeMenu = new SwipeMenu(getContext());
        return new SwipeMenuView(swipeMenu);
    }

    // 设置设备别名
    protected void setAlias(final Group group) {
        final EditText etAlias = new EditText(getContext());
        // The current name appears only as a hint, so the field starts empty and the user types
        // the full new alias.
        etAlias.setHint(group.name);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Nom du produit");
        builder.setView(etAlias);
        builder.setPositiveButton("VALIDER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onDeviceControlListener != null) {
                    // The text is trimmed but not checked, so an empty or all-space entry reaches
                    // onSetAlias as an empty string.
                    onDeviceControlListener.onSetAlias(group, etAlias.getText().toString().trim());
                }
            }
        });
        // The cancel handler does nothing itself; closing the dialog is left to AlertDialog's own
        // button handling.
        builder.setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    // 重置电能统计
    protected void resetPow(final Group group) {
        // The reset is sent only after the user confirms; cancel closes the dialog without calling
        // the listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Êtes-vous sûr de vouloir réinitialiser le compteur ?");
        builder.setPositiveButton("VALIDER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onDeviceControlListener != null) {
                    onDeviceControlListener.powReset(group);
                }
            }
        });

        builder.setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
}
