package com.gizwits.heatzy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.gizwits.heatzy.adapter.DragExpandableListAdapter;

/**
 * Expandable list whose rows are dragged after a long press (held still for DRAG_RESPONSE_MS).
 * The row follows the finger as a floating copy while the adapter hides the original. Over
 * another group's far quarter the dragged group takes that place (reorderItems); held over the
 * middle of a group of the same type, a single device joins it on release (groupIn); a device
 * dragged out of its zone leaves it (groupOut) and goes on as a group of its own; released on the
 * delete bar drawn at the bottom, the group is offered for deletion. The list never changes the
 * data itself: the adapter forwards every change to its listener.
 */
public class DragExpandableListView extends ExpandableListView {

    private static final int DRAG_RESPONSE_MS = 1000;

    /**
     * True while a row is being dragged.
     */
    protected boolean isDrag = false;

    private DragExpandableListAdapter adapter;
    private OnLongClickDragListener onLongClickDragListener;
    private Handler handler = new Handler();
    private int touchSlop;
    private int deleteHeight;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int downX, downY, moveY;
    /**
     * Group being dragged, and the child being dragged out of it (-1 once it is a group).
     */
    private int dragGroup = -1;
    private int dragChild = -1;
    /**
     * Group the dragged one joins on release, -1 for none.
     */
    private int groupInTarget = -1;
    private Bitmap dragBitmap;
    private int dragOffsetY;

    private Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragExpandableListView(Context context) {
        this(context, null);
    }

    public DragExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public DragExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        deleteHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = (DragExpandableListAdapter) adapter;
    }

    public void setOnLongClickDragListener(OnLongClickDragListener onLongClickDragListener) {
        this.onLongClickDragListener = onLongClickDragListener;
    }

    /**
     * Cancels a pending drag: a row control has used this long press for itself.
     */
    public void removeLongClick() {
        handler.removeCallbacks(longClickRunnable);
    }

    /**
     * Drops the pending drag and the floating copy (when the screen goes away).
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                if (adapter != null && pointToPosition(downX, downY) != INVALID_POSITION) {
                    handler.postDelayed(longClickRunnable, DRAG_RESPONSE_MS);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrag) {
                    moveY = (int) ev.getY();
                    onDragMove();
                    invalidate();
                    return true;
                }
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    removeLongClick();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeLongClick();
                if (isDrag) {
                    onDrop(ev.getActionMasked() == MotionEvent.ACTION_UP && isOverDelete((int) ev.getY()));
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag() {
        int flat = pointToPosition(downX, downY);
        // A dialog or popup opened by this long press has taken the focus: no drag under it.
        if (flat == INVALID_POSITION || !hasWindowFocus()) {
            return;
        }
        long packed = getExpandableListPosition(flat);
        int group = getPackedPositionGroup(packed);
        boolean isChild = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD;
        if (!isChild && adapter.isLeftMenuOpen(group)) {
            return;
        }
        View row = getChildAt(flat - getFirstVisiblePosition());
        if (row.getWidth() > 0 && row.getHeight() > 0) {
            dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(dragBitmap));
        }
        dragOffsetY = downY - row.getTop();
        moveY = downY;
        dragGroup = group;
        dragChild = isChild ? getPackedPositionChild(packed) : -1;
        groupInTarget = -1;
        isDrag = true;
        // The rows stop tracking this touch: no tap, swipe or scroll when it ends.
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (dragChild == -1) {
            if (onLongClickDragListener != null) {
                onLongClickDragListener.onStartDrag(dragGroup);
            }
            adapter.setHideItem(dragGroup);
        }
        invalidate();
    }

    private void onDragMove() {
        int flat = pointToPosition(downX, moveY);
        long packed = flat == INVALID_POSITION ? PACKED_POSITION_VALUE_NULL : getExpandableListPosition(flat);
        int group = flat == INVALID_POSITION ? -1 : getPackedPositionGroup(packed);
        if (dragChild != -1) {
            // A device of a zone stays in it until the finger leaves the zone's rows.
            if (group == dragGroup && !isOverDelete(moveY)) {
                return;
            }
            adapter.groupOut(dragGroup, dragChild);
            dragGroup = adapter.getGroupCount() - 1;
            dragChild = -1;
            if (onLongClickDragListener != null) {
                onLongClickDragListener.onStartDrag(dragGroup);
            }
            adapter.setHideItem(dragGroup);
            return;
        }
        groupInTarget = -1;
        if (group == -1 || group == dragGroup || isOverDelete(moveY)
                || getPackedPositionType(packed) != PACKED_POSITION_TYPE_GROUP) {
            return;
        }
        View row = getChildAt(flat - getFirstVisiblePosition());
        int height = row.getHeight();
        int y = moveY - row.getTop();
        boolean below = group > dragGroup;
        boolean farHalf = below ? y > height / 2 : y < height / 2;
        boolean farQuarter = below ? y > height * 3 / 4 : y < height / 4;
        boolean canGroupIn = adapter.isSingleChild(dragGroup) && adapter.isSameDevice(dragGroup, group);
        if (canGroupIn ? farQuarter : farHalf) {
            adapter.reorderItems(dragGroup, group);
            dragGroup = group;
            adapter.setHideItem(dragGroup);
        } else if (canGroupIn && y > height / 4 && y < height * 3 / 4) {
            groupInTarget = group;
        }
    }

    private void onDrop(boolean onDelete) {
        isDrag = false;
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        if (dragChild == -1 && groupInTarget != -1) {
            adapter.groupIn(dragGroup, groupInTarget);
        }
        adapter.setHideItem(-1);
        if (dragChild == -1 && onDelete && onLongClickDragListener != null) {
            onLongClickDragListener.delete();
        }
        if (onLongClickDragListener != null) {
            onLongClickDragListener.onEndDrag();
        }
        dragGroup = dragChild = groupInTarget = -1;
        invalidate();
    }

    private boolean isOverDelete(int y) {
        return y > getHeight() - deleteHeight;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!isDrag) {
            return;
        }
        paint.setColor(isOverDelete(moveY) ? 0xFFD32F2F : 0xCCD32F2F);
        canvas.drawRect(0, getHeight() - deleteHeight, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawText("Supprimer", getWidth() / 2f,
                getHeight() - deleteHeight / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        if (dragBitmap != null) {
            paint.setAlpha(200);
            canvas.drawBitmap(dragBitmap, 0, moveY - dragOffsetY, paint);
            paint.setAlpha(255);
        }
    }

    public interface OnLongClickDragListener {
        void onStartDrag(int groupPosition);

        void onEndDrag();

        void delete();
    }
}
