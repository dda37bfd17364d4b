/*
 * Adapter for the image list that gives each item an ImageVH; data handling and click wiring come
 * from BaseAdapter.
 */
package com.oblebex.xuanwheel.feature.main.image;

import android.content.Context;
import android.view.ViewGroup;

import com.oblebex.xuanwheel.framework.BaseAdapter;
import com.oblebex.xuanwheel.framework.BaseViewHolder;
import com.oblebex.xuanwheel.model.bean.LocalPicture;

class ImageAdapter extends BaseAdapter <LocalPicture> {
    @Override
    protected BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new ImageVH(context,parent);
    }
}
