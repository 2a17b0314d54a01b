/*
 * Binds member avatars into RecyclerView rows. An empty member becomes an add slot with an add
 * icon and its nickname, and the invest view is hidden. Any other member gets a fixed avatar and a
 * shortened display name. The focus view is always hidden, and clicks on the invest view go to the
 * item click listener.
 */
package com.sq.sdk.cloudgame.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sq.base.BaseRecyclerViewAdapter;
import com.sq.base.BaseViewHolder;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.live.bean.MemberBean;

public class MemberAvatarAdapter extends BaseRecyclerViewAdapter {


    public MemberAvatarAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemType(int position) {
        return R.layout.unisdk_item_live_im_avatar;
    }

    @Override
    public void onBindData(BaseViewHolder holder, Object data, int position, int itemType) {
        MemberBean memberBean = (MemberBean) data;
        ImageView masterIc = holder.getView(R.id.sq_live_im_master_ic);
        TextView masterNick = holder.getView(R.id.sq_live_im_master_nick);
        TextView masterInvest = holder.getView(R.id.sq_live_im_master_invest);
        // This is reset to visible on every bind because a recycled row may still be GONE from an
        // add slot.
        masterInvest.setVisibility(View.VISIBLE);
        //隐藏关注按钮
        holder.getView(R.id.sq_live_im_master_focus).setVisibility(View.GONE);
        if (memberBean != null) {
            if (memberBean.isEmpty()) {
                masterIc.setImageResource(R.mipmap.unisdk_ic_user_add);
                masterInvest.setVisibility(View.GONE);
                masterNick.setText(memberBean.getNickname());
            } else {
                masterIc.setImageResource(R.mipmap.unisdk_tphd_user_avatar);
                //优先显示昵称，超过6个字符截断
                String userNick = memberBean.getUid();
                if (!TextUtils.isEmpty(memberBean.getNickname())) {
                    userNick = memberBean.getNickname();
                }
                if (!TextUtils.isEmpty(userNick)) {
                    if (userNick.length() > 6) {
                        userNick = userNick.substring(0, 6) + "***";
                    }
                }
                // When both nickname and uid are empty, a label is built from the position, so
                // position 0 shows "观众1".
                masterNick.setText(TextUtils.isEmpty(userNick) ? "观众"+(position + 1) : userNick);
            }
        }
        // This is set even for a null member and reports the data and position captured at this
        // bind.
        masterInvest.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(data, position);
            }
        });
    }

}
