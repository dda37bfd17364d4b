/*
 * Supplies a LoopPreviewVH for each preview item; data handling and listener delivery are left to
 * BaseAdapter.
 */
package com.oblebex.xuanwheel.feature.gif;

import android.content.Context;
import android.view.ViewGroup;

import com.oblebex.xuanwheel.framework.BaseAdapter;
import com.oblebex.xuanwheel.framework.BaseViewHolder;
import com.oblebex.xuanwheel.model.gif.bean.ImageBean;

public class LoopPreviewAdapter extends BaseAdapter<ImageBean> {
    @Override
    protected BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new LoopPreviewVH(context, parent);
    }
}
