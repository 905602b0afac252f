/*
 * Shows a lock and an unlock image that fan out diagonally from a tapped point with a radius
 * animation, and reports the choice together with the position given when the popup was shown.
 * showAtLocation sets the fan direction, moves the window by the negative offsets and plays
 * openAnim. dismiss plays closeAnim instead of closing, and the window really closes in
 * onAnimationEnd or onAnimationCancel. A tap on ivLock reports mode 0 and a tap on ivUnLock
 * reports mode 1. Every tap on the root or on an image then dismisses.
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
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.gizwits.heatzy.R;

public class UPMenuPopupWindow extends PopupWindow implements Animator.AnimatorListener, View.OnClickListener {

    private FrameLayout flRoot;
    private ImageView ivLock, ivUnLock;

    private ValueAnimator openAnim, closeAnim;
    private int maxR;
    private int offsetX, offsetY;
    /**
     * Holds the position from showAtLocation; dismiss resets it to -1, but onClick reads it before
     * dismissing.
     */
    private int index = -1;
    private OnModeClickListener onModeClickListener;

    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int curR = (int) valueAnimator.getAnimatedValue();
            // Opacity follows the radius as a fraction of maxR, so the images are invisible at
            // radius 0 and fully opaque at maxR.
            float alpha = (curR * 1.0f) / maxR;
            // Dividing the radius by the square root of 2 splits it equally between X and Y,
            // keeping each image on a 45-degree line; a radius of 62 px gives about 43.8 px per
            // axis.
            float off = (float) (curR / Math.sqrt(2));
            ivLock.setTranslationX(off);
            ivLock.setTranslationY(-off);
            ivLock.setAlpha(alpha);
            ivUnLock.setTranslationX(off);
            ivUnLock.setTranslationY(off);
            ivUnLock.setAlpha(alpha);
        }
    };

    /**
     * Left-facing variant, used for position 6: both images move to negative X, with ivLock rising
     * and ivUnLock dropping.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListenerL = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int curR = (int) valueAnimator.getAnimatedValue();
            float alpha = (curR * 1.0f) / maxR;
            float off = (float) (curR / Math.sqrt(2));
            ivLock.setTranslationX(-off);
            ivLock.setTranslationY(-off);
            ivLock.setAlpha(alpha);
            ivUnLock.setTranslationX(-off);
            ivUnLock.setTranslationY(off);
            ivUnLock.setAlpha(alpha);
        }
    };

    public UPMenuPopupWindow(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.popup_mode_menu_up, null);
        setContentView(view);
        setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165, context.getResources().getDisplayMetrics()));
        setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, context.getResources().getDisplayMetrics()));
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        setTouchable(true);
        setOutsideTouchable(true);

        // Minus 80 dp on each axis moves the window's top-left corner so the requested point sits
        // near the centre of the 165 x 160 dp window.
        offsetX = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
        offsetY = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());

        ivLock = (ImageView) view.findViewById(R.id.iv_lock);
        ivUnLock = (ImageView) view.findViewById(R.id.iv_unlock);
        flRoot = (FrameLayout) view.findViewById(R.id.root);
        flRoot.setOnClickListener(this);
        ivLock.setOnClickListener(this);
        ivUnLock.setOnClickListener(this);

        // The radius is converted to pixels once here; both animators run between 0 and this
        // value.
        maxR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, context.getResources().getDisplayMetrics());
        openAnim = ValueAnimator.ofInt(0, maxR);
        openAnim.setDuration(300L);
        closeAnim = ValueAnimator.ofInt(maxR, 0);
        closeAnim.setDuration(300L);
        // closeAnim alone carries this listener, so a finished or cancelled closing animation is
        // what finally closes the popup.
        closeAnim.addListener(this);
    }

    public void showAtLocation(View parent, int gravity, int x, int y, int position) {
        index = position;
        // Clearing the update listeners before adding one keeps a single direction active, even
        // when the same popup is shown for different positions.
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
     * Overrides the superclass's immediate close; the window closes for real only after closeAnim
     * finishes.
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
        // Calls the superclass version directly, since the overridden dismiss would only restart
        // the closing animation.
        super.dismiss();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Closes the window even when the closing animation is cancelled.
        super.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onClick(View view) {
        // Tapping the root around the images reports nothing; it only falls through to dismiss.
        switch (view.getId()) {
            case R.id.root:
                break;
            case R.id.iv_lock:
                if (onModeClickListener != null) {
                    onModeClickListener.onModeClick(0, index);
                }
                break;
            case R.id.iv_unlock:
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
