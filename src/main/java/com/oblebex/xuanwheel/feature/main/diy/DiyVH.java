/*
 * Binds a LocalPicture to a grid cell. A click passes the picture to the item listener. A picture
 * with no path leaves the cell invisible, so it keeps its slot in the layout but shows nothing.
 */
package com.oblebex.xuanwheel.feature.main.diy;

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

class DiyVH extends BaseViewHolder<LocalPicture>{

    @BindView(R.id.diy_item_iv)
    CircleImageView mDiyItemIv;
    @BindView(R.id.diy_item_layout)
    RatioLayout mDiyItemLayout;

    DiyVH(Context context, ViewGroup parent) {
        super(context, parent, R.layout.main_diy_item);
    }

    @Override
    protected void bindData(final LocalPicture itemValue, int position, final OnItemClickListener listener) {
        // A new listener is set on every bind and replaces the one from the holder's earlier item,
        // so a click always reports the current item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                // The two trailing arguments are always 0 here.
                listener.onItemClick(itemValue, 0, 0);
            }
        });
        // INVISIBLE, not GONE, keeps the grid spacing; the else branch must restore VISIBLE
        // because recycled holders may still be hidden from an earlier entry.
        if (itemValue.getPath() == null) {
            mDiyItemLayout.setVisibility(View.INVISIBLE);
        }else {
            mDiyItemLayout.setVisibility(View.VISIBLE);
            BaseUtil.load(itemValue.getPath()).into(mDiyItemIv);
        }
    }

}
