/*
 * Supplies a RecentVH for each item view; the rest of the list handling comes from BaseAdapter.
 */
package com.oblebex.xuanwheel.feature.main.recent;

import android.content.Context;
import android.view.ViewGroup;

import com.oblebex.xuanwheel.framework.BaseAdapter;
import com.oblebex.xuanwheel.framework.BaseViewHolder;
import com.oblebex.xuanwheel.model.bean.LocalPicture;

class RecentAdapter extends BaseAdapter<LocalPicture> {

    @Override
    protected BaseViewHolder createViewHolder(Context context,ViewGroup parent) {
        return new RecentVH(context,parent);
    }
}
