/*
 * Declares what the adapter of a drag-reorderable grid exposes: reordering items by old and new
 * position, hiding or deleting an item by position, toggling delete mode, and reading the items
 * and their count.
 */
package com.bravimex.hub.phone.component.phonegridview;

import java.util.List;

public interface DragGridBaseAdapter {
	public void updateItmes();
	/**
	 * 重新排列数据
	 * 
	 * @param oldPosition
	 * @param newPosition
	 */
	public void reorderItems(int oldPosition, int newPosition);

	public void setHideItem(int hidePosition);

	public void setDeleteItme(int deletePosition);

	public void setAllIsDel(boolean isDel);

	public boolean isDisplayDelete();

	public void notifyDataSetChanged();

	public int getCount() ;

	public Object getItem(int position) ;
	
	public List getItmes();
}
