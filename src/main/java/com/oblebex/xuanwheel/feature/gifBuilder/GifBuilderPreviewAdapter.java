/*
 * Adapter for the picked preview frames. For each row it creates a GifBuilderPreviewVH, which
 * shows the frame's original bitmap.
 */
package com.oblebex.xuanwheel.feature.gifBuilder;

import android.content.Context;
import android.view.ViewGroup;

import com.oblebex.xuanwheel.framework.BaseAdapter;
import com.oblebex.xuanwheel.framework.BaseViewHolder;

public class GifBuilderPreviewAdapter extends BaseAdapter<GifFrameBean> {
    @Override
    protected BaseViewHolder createViewHolder(Context mContext, ViewGroup parent) {
        return new GifBuilderPreviewVH(mContext, parent);
    }
}
