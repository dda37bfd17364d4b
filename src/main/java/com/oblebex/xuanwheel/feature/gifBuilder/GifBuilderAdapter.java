/*
 * Adapter for the loaded-frame list. For each row it creates a GifBuilderVH, which draws either a
 * frame or the add entry.
 */
package com.oblebex.xuanwheel.feature.gifBuilder;

import android.content.Context;
import android.view.ViewGroup;

import com.oblebex.xuanwheel.framework.BaseAdapter;
import com.oblebex.xuanwheel.framework.BaseViewHolder;

public class GifBuilderAdapter extends BaseAdapter<GifFrameBean> {
    @Override
    protected BaseViewHolder createViewHolder(Context mContext, ViewGroup parent) {
        return new GifBuilderVH(mContext, parent);
    }
}
