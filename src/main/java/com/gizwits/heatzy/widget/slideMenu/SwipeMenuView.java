/*
 * Builds one row menu from a SwipeMenu's items at construction, in list order, one column per
 * item; items added to the SwipeMenu later do not appear. Clicks and long presses on a column
 * report this view, the menu and the item's index to listeners set here. Those listeners are read
 * only when the gesture happens, so they may be set after construction.
 */
package com.gizwits.heatzy.widget.slideMenu;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One side menu of a row: its items side by side, each a vertical LinearLayout holding the icon
 * (child 0) and the title (child 1), both always present so callers can reach the title by index.
 */
public class SwipeMenuView extends LinearLayout {

    /**
     * Kept so the callbacks can hand back the menu this view was built from.
     */
    private SwipeMenu mMenu;
    private OnSwipeItemClickListener onSwipeItemClickListener;
    private OnItemCustomLongClick onItemCustomLongClick;

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        mMenu = menu;
        setOrientation(HORIZONTAL);
        // The list index is what the callbacks report, e.g. the second item reports 1.
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            addItem(menu.getMenuItems().get(i), i);
        }
    }

    private void addItem(SwipeMenuItem item, final int index) {
        LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(VERTICAL);
        parent.setGravity(Gravity.CENTER);
        // The item's width is used directly as the column's pixel width.
        parent.setLayoutParams(new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        // 0 means no background resource, and the column keeps its default.
        if (item.getBackground() != 0) {
            parent.setBackgroundResource(item.getBackground());
        }

        ImageView icon = new ImageView(getContext());
        // Only positive sizes are used, e.g. iconWidth 48 and iconHeight 0 give a 48 px wide icon
        // whose height comes from the drawable.
        icon.setLayoutParams(new LayoutParams(
                item.getIconWidth() > 0 ? item.getIconWidth() : LayoutParams.WRAP_CONTENT,
                item.getIconHeight() > 0 ? item.getIconHeight() : LayoutParams.WRAP_CONTENT));
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (item.getIcon() != 0) {
            icon.setImageResource(item.getIcon());
        } else {
            // GONE takes no space, so a title-only item centres its text.
            icon.setVisibility(GONE);
        }
        parent.addView(icon);

        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(item.getTitle());
        // The size is applied in sp only when positive; otherwise the TextView default stays.
        if (item.getTitleSize() > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        }
        // A colour of 0 counts as unset and keeps the default text colour.
        if (item.getTitleColor() != 0) {
            title.setTextColor(item.getTitleColor());
        }
        // A null or empty title hides the view but keeps it at index 1.
        if (TextUtils.isEmpty(item.getTitle())) {
            title.setVisibility(GONE);
        }
        parent.addView(title);

        // The index is captured per column, so each column reports its own position.
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSwipeItemClickListener != null) {
                    onSwipeItemClickListener.onItemClick(SwipeMenuView.this, mMenu, index);
                }
            }
        });
        // A long press is consumed only when someone listens for it.
        parent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemCustomLongClick == null) {
                    return false;
                }
                onItemCustomLongClick.onItemLongClick(SwipeMenuView.this, mMenu, index);
                return true;
            }
        });
        // Columns are added in index order, left to right.
        addView(parent);
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onSwipeItemClickListener) {
        this.onSwipeItemClickListener = onSwipeItemClickListener;
    }

    public void setOnItemCustomLongClick(OnItemCustomLongClick onItemCustomLongClick) {
        this.onItemCustomLongClick = onItemCustomLongClick;
    }

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    public interface OnItemCustomLongClick {
        void onItemLongClick(SwipeMenuView view, SwipeMenu menu, int index);
    }
}
