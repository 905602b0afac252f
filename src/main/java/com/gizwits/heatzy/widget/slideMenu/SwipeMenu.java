package com.gizwits.heatzy.widget.slideMenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one side menu of a row, in the order they are shown. It may stay empty.
 */
public class SwipeMenu {

    private Context mContext;
    private List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
