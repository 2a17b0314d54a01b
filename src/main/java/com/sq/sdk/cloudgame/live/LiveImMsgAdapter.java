/*
 * Binds chat messages into RecyclerView rows through the base adapter. Each row shares one layout
 * and gets the common background, an avatar picked by row parity or by the message, and the sender
 * and text.
 */
package com.sq.sdk.cloudgame.live;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sq.base.BaseRecyclerViewAdapter;
import com.sq.base.BaseViewHolder;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.live.bean.LiveImMsgBean;

import java.util.List;

public class LiveImMsgAdapter extends BaseRecyclerViewAdapter {

    /**
     * This is public and read on every bind, so changing it restyles only rows that are bound
     * again.
     */
    public int msgBackgroundRes = R.drawable.unisdk_live_im_message_item_bg;

    public LiveImMsgAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemType(int position) {
        // Every position returns the same layout, so there is a single view type.
        return R.layout.unisdk_item_live_im_message;
    }

    @Override
    public void onBindData(BaseViewHolder holder, Object data, int position, int itemType) {
        LiveImMsgBean msgBean = (LiveImMsgBean) data;
        LinearLayout msgContainer = holder.getView(R.id.sq_im_msg_container_bg);
        ImageView mImg = holder.getView(R.id.sq_im_img);
        TextView mUid = holder.getView(R.id.sq_im_uid);
        TextView mMsg = holder.getView(R.id.sq_im_message);

        if (msgContainer != null) {
            msgContainer.setBackgroundResource(msgBackgroundRes);
        }
        //默认头像按位置交替
        if(position % 2 == 0){
            // Even positions get the first default icon and odd positions the second, so rows 0,
            // 1, 2 alternate icon 1, 2, 1.
            mImg.setImageResource(R.mipmap.unisdk_msgicon_1);
        } else {
            mImg.setImageResource(R.mipmap.unisdk_msgicon_2);
        }

        if(msgBean!=null){
            // Zero means no image was given, so the parity default stays. Any other value replaces
            // it.
            if(msgBean.getMsgImageResId()!=0){
                mImg.setImageResource(msgBean.getMsgImageResId());
            }
            mUid.setText(msgBean.getSenderUid());
            mMsg.setText(msgBean.getMessage());
        }
    }

}
