/*
 * Adapter that shows LocalPicture items, with every row built as a DiyVH holder.
 */
package com.oblebex.xuanwheel.feature.main.diy;

import android.content.Context;
import android.view.ViewGroup;

import com.oblebex.xuanwheel.framework.BaseAdapter;
import com.oblebex.xuanwheel.framework.BaseViewHolder;
import com.oblebex.xuanwheel.model.bean.LocalPicture;

/**
 * The base adapter calls createViewHolder for new rows; all of them use the single DiyVH layout.
 */
public class DiyAdapter extends BaseAdapter<LocalPicture> {
    @Override
    protected BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new DiyVH(context, parent);
    }
}
