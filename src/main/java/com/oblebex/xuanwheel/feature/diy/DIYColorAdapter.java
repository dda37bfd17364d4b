/*
 * Feeds a list of paint colors into a RecyclerView of DIYColorVH rows, passing each row its color,
 * its position and the shared click listener. Callers swap the list through refreshData, which
 * redraws every row.
 */
package com.oblebex.xuanwheel.feature.diy;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.model.diy.bean.PaintColor;

import java.util.List;

public class DIYColorAdapter extends RecyclerView.Adapter<DIYColorVH> {

    private List<PaintColor> mColorList;
    private OnItemClickListener<PaintColor> mOnItemClickListener;

    @Override
    public DIYColorVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DIYColorVH(parent.getContext(), parent);
    }

    @Override
    public void onBindViewHolder(DIYColorVH holder, int position) {
        holder.setData(mColorList.get(position), mOnItemClickListener, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return null == mColorList ? 0 : mColorList.size();
    }

    public void setOnItemClickListener(OnItemClickListener<PaintColor> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * The list is kept by reference, not copied, so later changes to it show only after another
     * refresh or notify call.
     */
    public void refreshData(List<PaintColor> list) {
        mColorList = list;
        notifyDataSetChanged();
    }

    public List<PaintColor> getColorList() {
        return mColorList;
    }
}
