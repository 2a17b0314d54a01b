/*
 * Abstract generic adapter that keeps items in a single list, mDatas, and leaves view types and
 * binding to subclasses. getItemViewType returns the subclass's getItemType value, and
 * onCreateViewHolder inflates that value as a layout resource. onBindViewHolder hands the matching
 * list item to onBindData. The add, remove and setData methods change mDatas and then send the
 * matching RecyclerView change notifications.
 */
package com.sq.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的RecyclerView的Adapter基类，带点击事件
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public OnItemClickListener mOnItemClickListener;
    public Context mContext;
    public List<T> mDatas;

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
        this.mDatas = new ArrayList<>();
    }

    public BaseRecyclerViewAdapter(Context context, List<T> data) {
        this.mContext = context;
        // A null list becomes an empty one. A non-null list is kept by reference, so later adds
        // and removes here also change the caller's list.
        this.mDatas = null == data ? new ArrayList<T>() : data;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    /**
     * 获得dataItem的view类型
     * @param position 索引
     * @return 数据类型
     */
    public abstract int getItemType(int position);

    public List<T> getListData() {
        return mDatas;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is passed straight to inflate, so getItemType must return a layout
        // resource id.
        return new BaseViewHolder(LayoutInflater.from(mContext).
                inflate(viewType, parent, false));
    }

    /**
     * 绑定实体bean数据
     */
    public abstract void onBindData(BaseViewHolder holder, T dataItem, int position, int type);


    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Positions at or beyond the list size bind nothing and leave the holder unchanged.
        if (position < mDatas.size()) {
            int viewType = getItemViewType(position);
            onBindData(holder, mDatas.get(position), position, viewType);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickLitener) {
        this.mOnItemClickListener = onItemClickLitener;
    }

    // 长按事件
    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(T data, int position);
    }

    // 点击回调事件
    public interface OnItemClickListener<T> {

        /**
         * 事件回调
         */
        void onItemClick(T data, int position);

        /**
         * 创建快照
         */
        void onCloudPhoneCreateShare(String androidId);

        /**
         * 云机刷新
         */
        void onCloudReboot(String androidId, String reboot);

        /**
         * 截屏
         */
        void onCloudScreenShot(String androidId, String tips, int type);

        /**
         * 打开充值
         */
        void onCloudPhoneRecharge(String envId, String accountBalance, String billingMode);
    }


    public void setData(List<T> data) {
        if (mDatas == null) {
            return;
        }
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 添加一个元素
     */
    public void addData(T data) {
        mDatas.add(data);
        // After the add, the new item sits at size minus one, so that index is reported as
        // inserted.
        notifyItemInserted(mDatas.size() - 1);
    }

    /***
     * add data to list end
     */
    public void addDataToEnd(T data) {
        // The size is read before adding because it is the index the new item will take.
        int startIndex = mDatas.size();
        mDatas.add(data);
        notifyItemInserted(startIndex);
        compatibilityDataSizeChanged(1);
    }

    public void addDatasToEnd(List<T> datas) {
        int startIndex = mDatas.size();
        mDatas.addAll(datas);
        // With 3 items and 2 added, this reports 2 items inserted starting at index 3.
        notifyItemRangeInserted(startIndex, datas.size());
        compatibilityDataSizeChanged(datas.size());
    }

    /**
     * 在指定位置添加元素
     */
    public void addData(int position, T data) {
        mDatas.add(position, data);
        notifyItemInserted(position);
        compatibilityDataSizeChanged(1);
    }

    public void remove(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
        // Items after the removed one move up, so they are rebound to pass current positions to
        // onBindData. Removing index 2 from 5 items rebinds 2 items starting at index 2.
        notifyItemRangeChanged(position, mDatas.size() - position);
    }


    private void compatibilityDataSizeChanged(int size){
        int dataSize = mDatas == null ? 0 : mDatas.size();
        // The size equals the added count only when the list was empty before the add, for example
        // 0 plus 2 gives 2. In that case the whole list is refreshed.
        if (dataSize == size){
            notifyDataSetChanged();
        }
    }
}
