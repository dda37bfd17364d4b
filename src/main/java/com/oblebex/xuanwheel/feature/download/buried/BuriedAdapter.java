/*
 * Supplies the list adapter for one download category by creating a BuriedVH row for each Pictures
 * item; the rest of the adapter's behaviour comes from BaseAdapter.
 */
package com.oblebex.xuanwheel.feature.download.buried;

import android.content.Context;
import android.view.ViewGroup;

import com.oblebex.xuanwheel.framework.BaseAdapter;
import com.oblebex.xuanwheel.framework.BaseViewHolder;
import com.oblebex.xuanwheel.model.download.bean.Pictures;

/**
 * Adapter class of the download module
 *
 */

public class BuriedAdapter extends BaseAdapter<Pictures> {
    @Override
    protected BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new BuriedVH(context, parent);
    }
}
