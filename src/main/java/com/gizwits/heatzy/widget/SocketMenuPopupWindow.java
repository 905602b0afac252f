/*
 * Shows a two-button popup whose buttons fan out diagonally from a point while fading in, and
 * reports which button was tapped together with the position given when it was shown.
 * showAtLocation picks the fan direction, moves the window by the negative offsets and starts
 * openAnim. dismiss does not close at once: it plays closeAnim, and the window really closes only
 * from the animator callbacks when that animation ends or is cancelled. Every click on the root or
 * on a button ends in dismiss, and a button click first reports mode 0 for tvOFF or 1 for tvOn.
 */
package com.gizwits.heatzy.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gizwits.heatzy.R;

public class SocketMenuPopupWindow extends PopupWindow implements Animator.AnimatorListener, View.OnClickListener {

    private FrameLayout flRoot;
    private TextView tvOn, tvOFF;

    private ValueAnimator openAnim, closeAnim;
    private int maxR;
    private int offsetX, offsetY;
    /**
     * Position passed to the latest showAtLocation, or -1 after dismiss; onClick reports it before
     * calling dismiss, so listeners still receive the real position.
     */
    private int index = -1;
    private OnModeClickListener onModeClickListener;

    /**
     * Fans the buttons to the right. tvOn goes up-right and tvOFF goes down-right, both fading in
     * as the radius grows.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int curR = (int) valueAnimator.getAnimatedValue();
            // Alpha grows linearly with the radius, from 0 at radius 0 to 1 at maxR, so the
            // buttons fade in while opening and fade out while closing.
            float alpha = (curR * 1.0f) / maxR;
            // Dividing by the square root of 2 puts each button at distance curR along a 45-degree
            // diagonal; with maxR at 62 px, the last frame gives off of about 43.8 px on each
            // axis.
            float off = (float) (curR / Math.sqrt(2));
            tvOn.setTranslationX(off);
            tvOn.setTranslationY(-off);
            tvOn.setAlpha(alpha);
            tvOFF.setTranslationX(off);
            tvOFF.setTranslationY(off);
            tvOFF.setAlpha(alpha);
        }
    };

    /**
     * Mirror of the listener above: both buttons move left (negative X), with tvOn still going up
     * and tvOFF down. It is used when the popup is shown for position 6.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListenerL = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int curR = (int) valueAnimator.getAnimatedValue();
            float alpha = (curR * 1.0f) / maxR;
            float off = (float) (curR / Math.sqrt(2));
            tvOn.setTranslationX(-off);
            tvOn.setTranslationY(-off);
            tvOn.setAlpha(alpha);
            tvOFF.setTranslationX(-off);
            tvOFF.setTranslationY(off);
            tvOFF.setAlpha(alpha);
        }
    };

    public SocketMenuPopupWindow(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.popup_mode_menu_socket, null);
        setContentView(view);
        setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165, context.getResources().getDisplayMetrics()));
        setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, context.getResources().getDisplayMetrics()));
        setFocusable(true);
        // A BitmapDrawable with a null bitmap gives the window a background that draws nothing.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        setTouchable(true);
        setOutsideTouchable(true);

        // Shifting left and up by 80 dp puts the given point near the middle of the 165 x 160 dp
        // window, so the buttons fan out around it.
        offsetX = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
        offsetY = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());

        tvOn = (TextView) view.findViewById(R.id.tv_on);
        tvOFF = (TextView) view.findViewById(R.id.tv_off);
        flRoot = (FrameLayout) view.findViewById(R.id.root);
        flRoot.setOnClickListener(this);
        tvOn.setOnClickListener(this);
        tvOFF.setOnClickListener(this);

        // Fan radius in pixels; both animators run between 0 and this value, and the update
        // listeners divide by it for alpha.
        maxR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, context.getResources().getDisplayMetrics());
        openAnim = ValueAnimator.ofInt(0, maxR);
        openAnim.setDuration(300L);
        closeAnim = ValueAnimator.ofInt(maxR, 0);
        closeAnim.setDuration(300L);
        // Only closeAnim gets this listener, so the window closes after the closing motion ends
        // and opening never triggers a close.
        closeAnim.addListener(this);
    }

    public void showAtLocation(View parent, int gravity, int x, int y, int position) {
        index = position;
        // Position 6 fans the buttons left, and any other position fans them right. Old update
        // listeners are removed first, so each animator keeps exactly one listener across repeated
        // shows.
        if (position == 6) {
            openAnim.removeAllUpdateListeners();
            openAnim.addUpdateListener(animatorUpdateListenerL);
            closeAnim.removeAllUpdateListeners();
            closeAnim.addUpdateListener(animatorUpdateListenerL);
        } else {
            openAnim.removeAllUpdateListeners();
            openAnim.addUpdateListener(animatorUpdateListener);
            closeAnim.removeAllUpdateListeners();
            closeAnim.addUpdateListener(animatorUpdateListener);
        }
        super.showAtLocation(parent, gravity, x + offsetX, y + offsetY);
        openAnim.start();
    }

    /**
     * Replaces the immediate close with the closing animation; the real close runs in
     * onAnimationEnd or onAnimationCancel.
     */
    public void dismiss() {
        index = -1;
        closeAnim.start();
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Calls the superclass version, because this class's dismiss would start closeAnim again
        // instead of closing.
        super.dismiss();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A cancelled close still closes the window, so the popup is not left open half faded.
        super.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onClick(View view) {
        // A tap on the root reports nothing and only dismisses.
        switch (view.getId()) {
            case R.id.root:
                break;
            case R.id.tv_off:
                if (onModeClickListener != null) {
                    onModeClickListener.onModeClick(0, index);
                }
                break;
            case R.id.tv_on:
                if (onModeClickListener != null) {
                    onModeClickListener.onModeClick(1, index);
                }
                break;
        }
        dismiss();
    }

    public void setOnModeClickListener(OnModeClickListener l) {
        onModeClickListener = l;
    }

    public interface OnModeClickListener {
        void onModeClick(int mode, int position);
    }
}
