package com.gizwits.heatzy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.bean.Group;

/**
 * Popup centred on a point (the comfort icon that was long pressed) offering boost durations.
 * Choosing one reports the group, the mode given with setInfo and the minutes, then closes.
 */
public class BoostPopupWindow extends PopupWindow implements View.OnClickListener {

    private Group group;
    private int mode;
    private OnBoostSetListener onBoostSetListener;

    public BoostPopupWindow(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.popup_boost, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background, even an empty one, lets an outside touch close the popup.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        setOutsideTouchable(true);
        view.findViewById(R.id.tv_boost_30).setOnClickListener(this);
        view.findViewById(R.id.tv_boost_60).setOnClickListener(this);
        view.findViewById(R.id.tv_boost_90).setOnClickListener(this);
        view.findViewById(R.id.tv_boost_120).setOnClickListener(this);
    }

    public void setInfo(Group group, int mode) {
        this.group = group;
        this.mode = mode;
    }

    /**
     * x and y are the point the popup is centred on.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        View view = getContentView();
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        super.showAtLocation(parent, gravity, x - view.getMeasuredWidth() / 2, y - view.getMeasuredHeight() / 2);
    }

    @Override
    public void onClick(View v) {
        int minutes = 0;
        switch (v.getId()) {
            case R.id.tv_boost_30:
                minutes = 30;
                break;
            case R.id.tv_boost_60:
                minutes = 60;
                break;
            case R.id.tv_boost_90:
                minutes = 90;
                break;
            case R.id.tv_boost_120:
                minutes = 120;
                break;
        }
        if (onBoostSetListener != null) {
            onBoostSetListener.setBoost(group, mode, minutes);
        }
        dismiss();
    }

    public void setOnBoostSetListener(OnBoostSetListener onBoostSetListener) {
        this.onBoostSetListener = onBoostSetListener;
    }

    public interface OnBoostSetListener {
        void setBoost(Group group, int mode, int minutes);
    }
}
