/*
 * Generic over the item type, so each adapter passes its own item without casts.
 */
package com.oblebex.xuanwheel.api;

/**
 * Click on a list item. The item may be null, and the middle argument is a view id or an item
 * type, depending on the holder.
 */
public interface OnItemClickListener<T> {

    void onItemClick(T item, int viewIdOrType, int position);
}
