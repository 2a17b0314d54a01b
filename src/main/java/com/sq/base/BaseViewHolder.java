/*
 * RecyclerView holder that looks child views up by id once and keeps them in a SparseArray for
 * later binds.
 */
package com.sq.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * recylerView的基本ViewHolder, 对SparseArray 进行缓存
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * recyclerview item view
     */
    private View        mItemView;
    /**
     * item 子view集合
     */
    private SparseArray<View> mViews;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.mItemView = itemView;
        mViews = new SparseArray<>();
    }

    public View getItemView() {
        return mItemView;
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id is stored as null and so is searched again on every call; the cast is
        // unchecked, so a wrong type fails where the result is assigned.
        if (view == null) {
            view = mItemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
