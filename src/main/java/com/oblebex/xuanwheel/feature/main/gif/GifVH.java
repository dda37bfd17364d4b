/*
 * Shows one GIF picture from a local file path in a grid cell and forwards clicks on the cell to
 * the adapter's listener. A null path hides the cell while keeping its space, and a path to a
 * missing file leaves the image empty.
 */
package com.oblebex.xuanwheel.feature.main.gif;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.custom.view.RatioLayout;
import com.oblebex.xuanwheel.framework.BaseViewHolder;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.garrenia.xuanwheel.R;

import java.io.File;

class GifVH extends BaseViewHolder<LocalPicture> {

	@BindView(R.id.gif_item_layout)
	RatioLayout mGifItemLayout;
	@BindView(R.id.gif_item_iv)
	ImageView mGifItemIv;

	GifVH(Context context, ViewGroup parent) {
		super(context, parent, R.layout.main_gif_item);
	}

	@Override
	protected void bindData(final LocalPicture itemValue, int pos,
							final OnItemClickListener listener) {
		// The listener gets the item, but index and position are always passed as 0.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null){
					return;
				}
				listener.onItemClick(itemValue, 0, 0);
			}
		});
		final String path = itemValue.getPath();
		if (null == path) {
			// INVISIBLE keeps the cell's space in the grid, so surrounding items do not shift.
			mGifItemLayout.setVisibility(View.INVISIBLE);
		} else {
			mGifItemLayout.setVisibility(View.VISIBLE);
			File file = new File(path);
			// If the file is missing, nothing is loaded and the image view shows nothing.
			if (!file.exists()) {
				// Holders are reused, so clearing drops any image or load left over from an
				// earlier item.
				Glide.clear(mGifItemIv);
				return;
			}
			BaseUtil.loadWithTransform(file, getContext()).into(mGifItemIv);
		}

	}
}
