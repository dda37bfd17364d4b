/*
 * Base of RecyclerView holders. The constructor inflates the given layout, binds the holder's
 * fields with ButterKnife and keeps the context for subclasses; bindData then fills the item each
 * time the adapter binds it.
 */
package com.oblebex.xuanwheel.framework;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.oblebex.xuanwheel.api.OnItemClickListener;

import butterknife.ButterKnife;

/**
 * Holder that inflates its item layout (not attached to parent) and binds it.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private final Context mContext;

    public BaseViewHolder(Context context, ViewGroup parent, @LayoutRes int layoutResId) {
        // With attachToRoot false, parent only supplies layout params, because RecyclerView adds
        // the item view itself.
        super(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        mContext = context;
        ButterKnife.bind(this, itemView);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Called by BaseAdapter with the item, its adapter position and the adapter's listener
     * (may be null).
     */
    protected abstract void bindData(T data, int position, OnItemClickListener listener);
}
