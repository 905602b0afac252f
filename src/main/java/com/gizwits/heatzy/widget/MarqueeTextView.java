/*
 * A TextView that always reports itself as focused, so text the framework only scrolls while the
 * view holds focus keeps scrolling even when another view actually has input focus.
 */
package com.gizwits.heatzy.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 重写以返回true，让string总能是获取焦点的状态，只有这样才能滚动
     */
    @Override
    public boolean isFocused() {
        // The real focus state is ignored, so every caller of isFocused gets true.
        return true;
    }
}
