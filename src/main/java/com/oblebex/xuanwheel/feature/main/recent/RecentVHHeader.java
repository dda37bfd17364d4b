/*
 * View holder for the header cell of the recent grid: it binds no picture data and forwards each
 * click on the cell to an OnHeadClickListener, passing the item view itself.
 */
package com.oblebex.xuanwheel.feature.main.recent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.framework.BaseViewHolder;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.garrenia.xuanwheel.R;

class RecentVHHeader extends BaseViewHolder<LocalPicture> {
    private OnHeadClickListener mOnHeadClickListener;

    void setOnHeadClickListener(OnHeadClickListener onHeadClickListener) {
        this.mOnHeadClickListener = onHeadClickListener;
    }

    RecentVHHeader(Context context, ViewGroup parent) {
        super(context, parent, R.layout.main_recent_header);
    }

    @Override
    protected void bindData(LocalPicture localPicture, int position, final OnItemClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set through setOnHeadClickListener before the first click,
                // because it is called without a null check.
                mOnHeadClickListener.onHeadClick(itemView);
            }
        });
    }

    interface OnHeadClickListener {
        void onHeadClick(View view);
    }
}
