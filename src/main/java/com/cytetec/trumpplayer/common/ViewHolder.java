/*
 * Looks up each child view with findViewById once per id and caches it in a SparseArray kept as
 * the parent view's tag.
 */
package com.cytetec.trumpplayer.common;

import android.util.SparseArray;
import android.view.View;

/**
 * 控件ViewHolder
 */
public class ViewHolder 
{

	/**
	 * 查找控件
	 * @param <T>
	 * @param convertView
	 * @param id
	 * @return
	 */
	public static <T extends View> T get(View convertView, int id) {
		// A tag of another type makes this cast throw ClassCastException.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if(viewHolder == null)
		{
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		// A missing child is cached as null, so it is searched for again on every call.
		if (childView == null) 
		{
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
