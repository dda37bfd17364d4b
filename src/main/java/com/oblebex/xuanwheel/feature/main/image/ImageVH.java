/*
 * Item holder for the image list that shows a picture from its path in a circular image view, or
 * hides the item when there is no path.
 */
package com.oblebex.xuanwheel.feature.main.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.custom.view.CircleImageView;
import com.oblebex.xuanwheel.custom.view.RatioLayout;
import com.oblebex.xuanwheel.framework.BaseViewHolder;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.garrenia.xuanwheel.R;

class ImageVH extends BaseViewHolder<LocalPicture> {

    @BindView(R.id.image_item_iv) CircleImageView mImageItemIv;
    @BindView(R.id.image_item_layout) RatioLayout mImageItemLayout;

    ImageVH(Context context, ViewGroup parent) {
        super(context, parent, R.layout.main_image_item);
    }

    @Override
    protected void bindData(final LocalPicture itemValue, int position, final OnItemClickListener listener) {
        // The listener is set again on every bind because holders are reused. A null listener
        // ignores clicks, and which and position are always 0.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                listener.onItemClick(itemValue, 0, 0);
            }
        });
        // INVISIBLE rather than GONE keeps the cell's space in the grid, and returning here skips
        // the image load.
        if (itemValue.getPath() == null) {
            mImageItemLayout.setVisibility(View.INVISIBLE);
            return;
        } else {
            // A reused holder may have been hidden by an earlier bind, so visibility is restored
            // before the image is loaded.
            mImageItemLayout.setVisibility(View.VISIBLE);
            BaseUtil.load(itemValue.getPath()).into(mImageItemIv);
        }
    }
}
