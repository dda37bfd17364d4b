/*
 * Supplies a GifVH for each item of a LocalPicture list; everything else comes from BaseAdapter.
 */
package com.oblebex.xuanwheel.feature.main.gif;

import android.content.Context;
import android.view.ViewGroup;

import com.oblebex.xuanwheel.framework.BaseAdapter;
import com.oblebex.xuanwheel.framework.BaseViewHolder;
import com.oblebex.xuanwheel.model.bean.LocalPicture;

public class GifAdapter extends BaseAdapter<LocalPicture> {

	public GifAdapter() {
	}

	@Override
	protected BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
		return new GifVH(context, parent);
	}

}
