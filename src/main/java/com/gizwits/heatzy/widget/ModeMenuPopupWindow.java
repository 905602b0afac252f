/*
 * A popup menu that fans three mode icons out from a point and pulls them back in before it
 * closes. showAtLocation records the slot the menu was opened for, gives both animators the
 * right-opening or left-opening update listener, shows the window shifted by offsetX/offsetY, and
 * then runs openAnim. Tapping an icon reports the matching HoursSeekBar mode with that slot to
 * OnModeClickListener. Every click, including one on the background, then goes through dismiss,
 * which runs closeAnim. The window is only removed when closeAnim ends or is cancelled.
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

public class ModeMenuPopupWindow extends PopupWindow implements Animator.AnimatorListener, View.OnClickListener {


    /**
     * The slot the menu is open for, or -1 while closed. It is passed back with each mode click,
     * and the value 6 makes the icons fan out to the left.
     */
    private int index = -1;

    private ImageView ivMoon, ivSun, ivSnow;

    /**
     * Distance in pixels (62dp) that each icon travels when fully open. It is also the denominator
     * of the icons' alpha.
     */
    private int maxR;
    private FrameLayout flRoot;
    private OnModeClickListener onModeClickListener;

    private ValueAnimator openAnim;
    private ValueAnimator closeAnim;

    /**
     * Rightward fan. The sun moves up-right and the snow down-right along 45° diagonals, and the
     * moon moves straight right. With maxR = 62px at density 1, currR = 62 gives shift ≈ 43.8, so
     * the sun ends at (43.8, -43.8) with alpha 1.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int currR = (int) animation.getAnimatedValue();
            // Alpha grows linearly with the radius (currR 31 of 62 gives 0.5), so the icons fade
            // in while opening and fade out while closing.
            float alpha = 1f * currR / maxR;
            float shift = (float) (currR / Math.sqrt(2));
            ivSun.setTranslationX(shift);
            ivSun.setTranslationY(-shift);
            ivSun.setAlpha(alpha);

            ivMoon.setTranslationX(currR);
            ivMoon.setAlpha(alpha);

            ivSnow.setTranslationX(shift);
            ivSnow.setTranslationY(shift);
            ivSnow.setAlpha(alpha);

        }
    };
    /**
     * Mirror of the rightward listener with every X translation negated. It is used for slot 6, so
     * the icons fan out to the left.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListenerL = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int currR = (int) animation.getAnimatedValue();
            float alpha = 1f * currR / maxR;
            float shift = (float) (currR / Math.sqrt(2));
            ivSun.setTranslationX(-shift);
            ivSun.setTranslationY(-shift);
            ivSun.setAlpha(alpha);

            ivMoon.setTranslationX(-currR);
            ivMoon.setAlpha(alpha);

            ivSnow.setTranslationX(-shift);
            ivSnow.setTranslationY(shift);
            ivSnow.setAlpha(alpha);

        }
    };

    public ModeMenuPopupWindow(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.popup_mode_menu, null);
        setContentView(view);
        setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165, context.getResources().getDisplayMetrics()));
        setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, context.getResources().getDisplayMetrics()));
        setFocusable(true);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it. That call lands in the overridden dismiss, so the popup still animates out.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        setTouchable(true);
        setOutsideTouchable(true);

        // Shifts the window, which is about 165x160dp, 80dp left and up, so it sits roughly
        // centred on the requested point instead of having its top-left corner there.
        offsetX = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
        offsetY = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());

        ivMoon = ((ImageView) view.findViewById(R.id.iv_moon));
        ivSun = ((ImageView) view.findViewById(R.id.iv_sun));
        ivSnow = ((ImageView) view.findViewById(R.id.iv_snow));
        flRoot = ((FrameLayout) view.findViewById(R.id.root));
        // The root listens too. A tap on empty space inside the popup matches no case in onClick
        // and only closes the menu.
        flRoot.setOnClickListener(this);
        ivMoon.setOnClickListener(this);
        ivSun.setOnClickListener(this);
        ivSnow.setOnClickListener(this);
        maxR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, context.getResources().getDisplayMetrics());
        openAnim = ValueAnimator.ofInt(0, maxR).setDuration(300);
        closeAnim = ValueAnimator.ofInt(maxR, 0).setDuration(300);
        // Only the close animator has this listener. onAnimationEnd/Cancel therefore always mean
        // the collapse has finished and the real PopupWindow.dismiss can run.
        closeAnim.addListener(this);

    }

    public void showAtLocation(View parent, int gravity, int x, int y, int index) {
        this.index = index;
        // 索引为6时菜单向左展开
        if (index == 6) {
            // The animators are reused across shows, so their listeners are replaced rather than
            // added. Without the removal, both directions would drive the icons at the same time.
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


    @Override
    public void dismiss() {
        index = -1;
        // Starts the collapse instead of closing at once, and super.dismiss waits for the
        // closeAnim callbacks. index is cleared first, so a click that arrives during the collapse
        // reports -1.
        closeAnim.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.dismiss();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled collapse still removes the window, so it never stays shown with its icons
        // hidden.
        super.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onClick(View v) {
        // index is read here, before dismiss below clears it.
        switch (v.getId()) {
            case R.id.iv_moon:
                if (onModeClickListener != null) onModeClickListener.onModeClick(HoursSeekBar.modeEco, index);
                break;
            case R.id.iv_snow:
                if (onModeClickListener != null) onModeClickListener.onModeClick(HoursSeekBar.modeAntiFreezing, index);
                break;
            case R.id.iv_sun:
                if (onModeClickListener != null) onModeClickListener.onModeClick(HoursSeekBar.modeComfort, index);
                break;
        }
        dismiss();
    }

    public void setOnModeClickListener(OnModeClickListener onModeClickListener) {
        this.onModeClickListener = onModeClickListener;
    }

    public interface OnModeClickListener {
        void onModeClick(int mode, int index);
    }

    /**
     * Pixel offsets (-80dp each) added to the x and y passed to showAtLocation.
     */
    private int offsetX;// 针对parent的位移
    private int offsetY;

}
