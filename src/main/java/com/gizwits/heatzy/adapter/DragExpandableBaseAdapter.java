package com.gizwits.heatzy.adapter;

/**
 * 拖动时处理
 * 
 */
public interface DragExpandableBaseAdapter {
	/**
	 * 拖动变换顺序时处理
	 * 
	 * @param oldPosition
	 *            之前位置
	 * @param newPosition
	 *            更新位置
	 */
	public void groupIn(int oldPosition, int newPosition);
	
	/**
	 * Counterpart of groupIn; the list adapter clamps only oldPosition before forwarding.
	 */
	public void groupOut(int oldPosition, int newPosition);

}
