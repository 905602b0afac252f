package com.gizwits.heatzy.adapter;

/**
 * 拖动时处理
 * 
 */
public interface DragGridBaseAdapter {
	/**
	 * 拖动变换顺序时处理
	 * 
	 * @param oldPosition
	 *            之前位置
	 * @param newPosition
	 *            更新位置
	 */
	public void reorderItems(int oldPosition, int newPosition);

	/**
	 * Position of the group to hide while dragging; -1 hides none.
	 */
	public void setHideItem(int hidePosition);

}
