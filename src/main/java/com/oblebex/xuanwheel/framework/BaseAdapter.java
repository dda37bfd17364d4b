/*
 * Handles the position arithmetic and data storage shared by the app's lists, leaving subclasses
 * only the item view holder to create. The header holder is supplied ready-made and returned as
 * is, while item holders come from createViewHolder. A header needs hasHeader(true), a holder and
 * a value, all set before the list is bound. Every row, header included, receives the same click
 * listener through bindData.
 */
package com.oblebex.xuanwheel.framework;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.oblebex.xuanwheel.api.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of values, with an optional header at position 0. The value
 * list does not hold the header, so with a header the value of position p is at p - 1.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View type of the header; MainTouchHelperCallback keeps it from being dragged.
     */
    public static final int TYPE_HEADER = 666;
    private static final int TYPE_ITEM = 0;

    /**
     * Owned by the adapter: refreshData and addData copy values into it, so later changes to the
     * caller's list have no effect.
     */
    private final List<T> mValueList = new ArrayList<>();
    private OnItemClickListener<T> mListener;
    private boolean mHasHeader;
    private BaseViewHolder mHeaderVH;
    private T mHeaderValue;

    protected abstract BaseViewHolder createViewHolder(Context context, ViewGroup parent);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Returns the holder given to setHeaderVH instead of inflating a new one.
            return mHeaderVH;
        }
        return createViewHolder(parent.getContext(), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (mHasHeader) {
            if (position == 0) {
                holder.bindData(mHeaderValue, position, mListener);
                return;
            }
            // With a header, position 3 shows mValueList[2], while the position passed to bindData
            // is still the adapter position, 3.
            holder.bindData(mValueList.get(position - 1), position, mListener);
        } else {
            holder.bindData(mValueList.get(position), position, mListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only with the header on, has TYPE_HEADER; every other row shares
        // one item type.
        return mHasHeader && position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Three values with a header give 4 rows; zero values with a header still give 1 row, the
        // header.
        return mValueList.size() + (mHasHeader ? 1 : 0);
    }

    public void setOnClickListener(OnItemClickListener<T> listener) {
        mListener = listener;
    }

    public void hasHeader(boolean hasHeader) {
        // No notify is sent here, so the rows on screen change only at the next refresh or notify.
        mHasHeader = hasHeader;
    }

    public void setHeaderVH(BaseViewHolder headerVH) {
        mHeaderVH = headerVH;
    }

    public void setHeaderValue(T headerValue) {
        mHeaderValue = headerValue;
    }

    /**
     * Replaces all values. A null list empties the adapter.
     */
    public void refreshData(List<T> list) {
        mValueList.clear();
        if (list != null) {
            mValueList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends values after the current ones.
     */
    public void addData(List<T> list) {
        // Read before the values are added. With a header and 4 values, start is 5, the adapter
        // position of the first new value; without a header it is 4. A null list throws here,
        // unlike in refreshData.
        int start = getItemCount();
        mValueList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public List<T> getValueList() {
        return mValueList;
    }
}
