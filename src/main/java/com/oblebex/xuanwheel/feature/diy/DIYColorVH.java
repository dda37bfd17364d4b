/*
 * One row of the color picker: it inflates the color-item layout, fills a circle with the paint
 * color, shows a check mark for the checked color, and reports taps on the circle to the listener.
 */
package com.oblebex.xuanwheel.feature.diy;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.custom.view.CircleImageView;
import com.oblebex.xuanwheel.model.diy.bean.PaintColor;
import com.garrenia.xuanwheel.R;

public class DIYColorVH extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_color)
    CircleImageView mIvColor;
    @BindView(R.id.iv_checked)
    ImageView mIvChecked;

    DIYColorVH(Context context, ViewGroup parent) {
        // Passing false inflates with the parent's layout params but leaves attaching the row to
        // the RecyclerView.
        super(LayoutInflater.from(context).inflate(R.layout.diy_paint_popup_color_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    /**
     * The position given here is the one at bind time, and the click handler reports that value.
     */
    void setData(final PaintColor color, final OnItemClickListener<PaintColor> onItemClickListener, final int position) {
        mIvColor.setImageDrawable(new ColorDrawable(color.getColor()));
        if (color.isChecked()) {
            mIvChecked.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so checked and unchecked rows
            // keep the same layout.
            mIvChecked.setVisibility(View.INVISIBLE);
        }
        mIvColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes taps do nothing instead of failing.
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(color, v.getId(), position);
                }
            }
        });
    }


}
