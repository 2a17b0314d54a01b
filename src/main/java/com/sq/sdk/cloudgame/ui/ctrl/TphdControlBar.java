/*
 * Shows the members of a shared cloud-game device as a row of avatar views and runs the dialogs
 * that grant, request or revoke control permission. addUsers rebuilds the whole row from a members
 * JSON payload. It records the host in adminSlot and refills members, flagging entries that were
 * not in the previous payload. A tap on an avatar is routed, by the tapped member's role and
 * control state and by whether the local user is host, to toggleUserAvatars, applyUserAuth or one
 * of the static dialog builders. Each dialog builder dismisses the dialog held in playerDialog
 * before storing its own. The static share helpers turn the StartConfig into a share link and show
 * it as a copyable QR code.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.CloudAppEnv;
import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.utils.SpUtils;
import com.google.gson.Gson;
import com.king.zxing.util.CodeUtils;
import com.cylara.acsdk.core.Slot;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.SPlatform;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.live.bean.MemberBean;
import com.sq.sdk.cloudgame.ui.CloudPlayerDialog;
import com.sq.sdk.cloudgame.ui.MoveTouchListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A horizontal LinearLayout whose children are rebuilt from scratch on each accepted addUsers
 * payload; the static helpers take the bar as a parameter so they can reach its dialog and flags.
 */
public class TphdControlBar extends LinearLayout {
    /**
     * Set to true by addUsers when a payload holds exactly one member; addUsers does not set it
     * back to false.
     */
    public boolean isAdminUser;
    /**
     * The local user as parsed by getCurrentUserInfo. It is fetched on the first addUsers call
     * while still null and then reused; isMasterUser reads its admin flag.
     */
    public Slot currentUser;
	/**
	 * Holds the host's id, token and uid from the latest payload's admin entry. The same object is
	 * overwritten on each rebuild, and it becomes null when a payload has no admin entry.
	 */
	public Slot adminSlot;
    /**
     * String form of the last payload addUsers accepted, compared against the next payload to skip
     * identical rebuilds.
     */
    public String lastUsersInfo;
    /**
     * Receives the token of every non-host member whose permissions.control is 1; addUsers appends
     * on each rebuild and does not clear the list first.
     */
    public List<String> authorizedTokens = new ArrayList<>();
    /**
     * Holds the latest dialog shown by this bar; every dialog method dismisses it before building
     * a replacement.
     */
    public CloudPlayerDialog playerDialog;
    public AtomicBoolean tipShown = new AtomicBoolean(false);
    public boolean showUserAvatar = true;
    /**
     * Rebuilt by addUsers in display order, with the host moved to the front; each entry carries a
     * new-member flag.
     */
    public List<MemberBean> members = new ArrayList<>();
    /**
     * When true, the apply, grant, revoke and self-revoke methods return right after dismissing
     * any open dialog, so no permission dialog appears.
     */
    public boolean disableSdkAuthCtrl = false;
    /**
     * Static, so one value is shared by every bar; set by showShareQrCode and read back through
     * getCurShareLinkUrl.
     */
    public static String shareLinkUrl;

    /**
     * The room id comes from the StartConfig extended params when that value is non-empty.
     * Otherwise it comes from the cached bundle stored under the user phone id.
     */
    private String getUserDeviceShareRoomId() {
        String STR_USER_DEVICE_SHARE_ROOM_ID = "userDeviceShareRoomId";
        Bundle extParams = getStartConfigExtParams();
        if (extParams != null) {
            String roomId = extParams.getString(STR_USER_DEVICE_SHARE_ROOM_ID);
            if (!TextUtils.isEmpty(roomId)) {
                return roomId;
            }
        }
        Bundle mBundle = SpUtils.getCacheBundle(((CloudSdk) CloudSdk.getInstance()).getStartConfig().getUserPhoneId());
        return mBundle.getString(STR_USER_DEVICE_SHARE_ROOM_ID);
    }

    /**
     * Static access to the private room-id lookup for callers that only hold a bar reference.
     */
    public static String getUserDeviceShareRoomId(TphdControlBar bar) {
        return bar.getUserDeviceShareRoomId();
    }

    /**
     * Returns null while no StartConfig exists, and otherwise returns whatever getExpendParams
     * gives, so callers check for null.
     */
    private Bundle getStartConfigExtParams() {
        StartConfig mStartConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (mStartConfig == null) {
            return null;
        }
        return mStartConfig.getExpendParams();
    }

    public List<MemberBean> getListMemberBean() {
        return members;
    }
    /**
     * Returns the first member that the last addUsers run flagged as absent from the previous
     * payload, or null when every member was already known.
     */
    public MemberBean getNewUser() {
        for (MemberBean member : members) {
            if (member.isNewAdd()) {
                return member;
            }
        }
        return null;
    }

    public void setIsShowUserAvatar(boolean isShowUserAvatar) {
        this.showUserAvatar = isShowUserAvatar;
    }

    public void setDisableSdkAuthCtrl(boolean isDisableSdkAuthCtrl) {
        this.disableSdkAuthCtrl = isDisableSdkAuthCtrl;
    }

    /**
     * Returns false while currentUser is unresolved, so before the first addUsers call a tap on a
     * member always takes the non-host branch.
     */
    public boolean isMasterUser() {
        if (currentUser != null) {
            Log.i("TphdControlBar", "isMasterUser " + currentUser.admin);
            return currentUser.admin;
        }
        return false;
    }

    /**
     * Maps the client's user JSON onto a Slot: uid to userId, id to id, hasAdmin to admin, and
     * enableControl selects setCtrl or clrCtrl. Missing keys fall back to the opt defaults of
     * empty string, 0 and false. An empty string gives null, and so does a parse failure after the
     * stack trace is printed.
     */
    private Slot getCurrentUserInfo() {
        String user = CloudAppClient.getUserInfo();
        Log.i("TphdControlBar", " getCurrentUserInfo " + user);
        if (!TextUtils.isEmpty(user)) {
            Slot slot = null;
            try {
                slot = new Slot();
                JSONObject jsonObject = new JSONObject(user);
                slot.userId = jsonObject.optString("uid");
                slot.id = jsonObject.optInt("id");
                slot.admin = jsonObject.optBoolean("hasAdmin");
                if (jsonObject.optBoolean("enableControl")) {
                    slot.setCtrl();
                } else {
                    slot.clrCtrl();
                }
            } catch (Exception e) {
                e.printStackTrace();
                slot = null;
            }
            return slot;
        }
        return null;
    }

    public TphdControlBar(Context context) {
        super(context);
    }

    public TphdControlBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TphdControlBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces all child views with avatars built from the payload's members array. The host entry
     * is moved to index 0 before any view is built. The members list is refilled while being
     * compared against a snapshot of the previous list. The row is then padded with empty avatars
     * up to four slots.
     */
    public void addUsers(JSONObject jsonObject) {
        Log.i("TphdControlBar", "addUsers");
        if (currentUser == null) {
            currentUser = getCurrentUserInfo();
        }
        // Identical payload text means nothing changed, so the existing views, members and
        // adminSlot are kept as they are.
        if (!TextUtils.isEmpty(lastUsersInfo) && lastUsersInfo.equals(jsonObject.toString())) {
            Log.i("TphdControlBar", "addUsers same with last info return");
            return;
        }
        // Recorded before the empty check, so a repeated empty payload also takes the early return
        // above.
        lastUsersInfo = jsonObject.toString();
        removeAllViews();
        // Clears the stored payload tag and resets the toggle state to false, so the next
        // toggleUserAvatars call on the new row hides the other avatars.
        setTag(null);
        setTag(R.id.key_animation, false);
        JSONArray userArray = jsonObject.optJSONArray("members");
        // A missing or empty members array hides the bar; the old views were already removed just
        // above.
        if (userArray == null || userArray.length() == 0) {
            Log.i("TphdControlBar", "empty handle");
            this.setVisibility(View.GONE);
            return;
        }
        // The bar is shown only when avatars are enabled; the single-host case below can hide it
        // again.
        if (showUserAvatar) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
        // Left 16, top 6, right 8 and bottom 3 dp, converted to pixels for the current display
        // density.
        int paddingPx16 = Utils.dip2px(getContext(), 16);
        int paddingPx6 = Utils.dip2px(getContext(), 6);
        int paddingPx8 = Utils.dip2px(getContext(), 8);
        int paddingPx3 = Utils.dip2px(getContext(), 3);

        this.setPadding(paddingPx16, paddingPx6, paddingPx8, paddingPx3);
        this.setBackgroundResource(R.drawable.unisdk_shape_tphd_avatar_bg);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // Exactly one member marks this bar as the host's, whichever member it is.
        if (!isAdminUser && userArray.length() == 1) {
            Log.i("TphdControlBar", "current is admin user");
            isAdminUser = true;
        }
        // Copy of the previous members taken before members is cleared; the loop below checks each
        // incoming member against it.
        ArrayList<MemberBean> oldMembers = new ArrayList<>(members.size());
        for (MemberBean member : members) {
            oldMembers.add(member);
        }

        if (members != null) {
            members.clear();
        }
        Log.i("TphdControlBar", "addUsers userArray = " + userArray.toString());
        int count = userArray.length();
        boolean isExistAdmin = false;
        int adminPosition = 0;
        // Stops at the first entry whose admin is true, so when several entries are flagged only
        // the first becomes the host and is moved to the front.
        for (int i = 0; i < count; i++) {
            JSONObject userObj = userArray.optJSONObject(i);
            if (userObj != null) {
                if (userObj.optBoolean("admin") == true) {
                    isExistAdmin = true;
                    adminPosition = i;
                    break;
                }
            }
        }
        //保存主机的账号信息
        if (adminSlot == null){
            adminSlot = new Slot();
        }
        // With a host entry, adminSlot gets its id, token and uid, which applyUserAuth later uses
        // as the target of a control request.
        if (isExistAdmin == true) {
            Slot admin = adminSlot;
            JSONObject adminObj = userArray.optJSONObject(adminPosition);
            admin.admin = true;
            admin.id = adminObj.optInt("id");
            admin.token = adminObj.optString("token");
            admin.userId = adminObj.optString("uid");
        } else {
            adminSlot = null;
        }

        Log.i("TphdControlBar", "isExistAdmin " + isExistAdmin + ", adminPosition " + adminPosition);
        // The admin entry is swapped into index 0, so the admin avatar is always the first child
        // view. toggleUserAvatars(bar) relies on that, because it toggles every child from
        // index 1 onward. For example, admin at index 2 of [A, B, Admin] gives [Admin, B, A].
        if (isExistAdmin&& adminPosition != 0) {
            JSONObject originObj = userArray.optJSONObject(0);
            JSONObject adminObj = userArray.optJSONObject(adminPosition);
            try {
                userArray.put(0, adminObj);
                userArray.put(adminPosition, originObj);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i("TphdControlBar", " reorder exception ");
            }
        }

        // Counts avatar slots used by members plus the host placeholder; four minus this count
        // gives the empty slots added after the loop.
        int authViewCount = 0;
        for (int i = 0; i < count; i++) {
            JSONObject userObj = userArray.optJSONObject(i);
            if (userObj == null) {
                continue;
            }
            String userStr = userObj.toString();
            if (!TextUtils.isEmpty(userStr)) {
                // Each entry is also parsed into a MemberBean. It counts as new when no member in
                // the previous snapshot has the same user id, and that flag is what getNewUser
                // reads.
                MemberBean member = new Gson().fromJson(userStr, MemberBean.class);
                boolean isFind = false;
                if (member != null) {
                    Log.i("TphdControlBar", "addToLocalMembers");
                    for (MemberBean old : oldMembers) {
                        if (old != null && old.getUserID() == member.getUserID()) {
                            isFind = true;
                            break;
                        }
                    }
                }
                if (!isFind) {
                    Log.i("TphdControlBar", "addToLocalMembers new User");
                    member.setNewAdd(true);
                }else {
                    member.setNewAdd(false);
                }
                members.add(member);

                Log.i("TphdControlBar", "addToLocalMembers userList " + members.size());
            }

            // Missing keys read as empty string, 0 or false, so an entry without a uid shows the
            // default name text.
            String userId = userObj.optString("uid");
            int id = userObj.optInt("id");
            String token = userObj.optString("token");
            boolean isAdmin = userObj.optBoolean("admin");
            JSONObject permissions = userObj.optJSONObject("permissions");

            // The avatar is tagged with the uid. Its id is the view class hash plus the member id,
            // so members with different ids get different view ids.
            ViewGroup circleViewRoot = (ViewGroup) inflate(getContext(), R.layout.unisdk_view_circle_item_user, null);
            circleViewRoot.setTag(userId);
            circleViewRoot.setId(circleViewRoot.getClass().hashCode() + id);
            TextView userName = circleViewRoot.findViewById(R.id.user_name);
            ImageView userPhoto = circleViewRoot.findViewById(R.id.user_photo);
            userPhoto.setImageResource(R.mipmap.unisdk_tphd_user_avatar);
            TextView userStatus = circleViewRoot.findViewById(R.id.user_status);
            // The unauthorized color is the default tint; it is swapped below only for non-host
            // members that hold control.
            int colorId = HotFixHandler.getColor(R.color.unisdk_un_auth_color);
            userStatus.setText(HotFixHandler.getString(isAdmin ? R.string.unisdk_ui_user_anchor_text : R.string.unisdk_ui_user_audience_text));
            userStatus.setTextColor(isAdmin ? HotFixHandler.getColor(R.color.unisdk_master_color) : Color.WHITE);

            // only the admin is in the list: hide the bar
            if (isAdmin && count == 1){
                this.setVisibility(View.GONE);
            }
            // When the payload has no host, a host placeholder avatar and a divider are inserted
            // before the first non-host member. Setting isExistAdmin to true afterwards keeps it
            // to one placeholder, and its click listener only logs.
            if (isAdmin == false && isExistAdmin == false) {
                View masterPlaceholder = inflate(getContext(), R.layout.unisdk_view_circle_item_user, null);
                masterPlaceholder.setTag("availableMaster");
                masterPlaceholder.setId(masterPlaceholder.getClass().hashCode());
                masterPlaceholder.setOnTouchListener(new MoveTouchListener(false,TphdControlBar.this));
                ViewGroup.LayoutParams layoutParams = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((LinearLayout.LayoutParams) layoutParams).rightMargin = Utils.dip2px(getContext(), 8);
                ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                masterPlaceholder.setLayoutParams(layoutParams);
                TextView userStatusEmpty = masterPlaceholder.findViewById(R.id.user_status);
                userStatusEmpty.setText(HotFixHandler.getString(R.string.unisdk_ui_user_anchor_text));
                userStatusEmpty.setTextColor(HotFixHandler.getColor(R.color.unisdk_master_color));
                addView(masterPlaceholder);
                // Captured as a final copy so the lambda can log the slot position the placeholder
                // held when it was added.
                int index = authViewCount;
                masterPlaceholder.setOnClickListener(view -> {
                    Log.i("TphdControlBar", "add user index = " + index  + " is empty");
                });
                authViewCount ++;
                addSpaceLine();
                isExistAdmin = true;
            }


            boolean auth = false;
            // A member is authorized only when permissions.control is exactly 1; a missing
            // permissions object or control key reads as 0.
            if (permissions != null && 1 == permissions.optInt("control", 0)) {
                auth = true;
            }
            // Only non-host avatars are tinted and relabeled; the host keeps its anchor label and
            // color.
            if (!isAdmin){
                if (auth) {
                    colorId = HotFixHandler.getColor(R.color.unisdk_auth_color);
                    userStatus.setText(HotFixHandler.getString(R.string.unisdk_ui_user_authorized_text));
                    authorizedTokens.add(token);
                }
                // setBackgroundTintList exists from API 21 onward; older versions tint the same
                // backgrounds through DrawableCompat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    userPhoto.setBackgroundTintList(ColorStateList.valueOf(colorId));
                    userStatus.setBackgroundTintList(ColorStateList.valueOf(colorId));
                } else {
                    DrawableCompat.setTint(userStatus.getBackground(), colorId);
                    DrawableCompat.setTint(userPhoto.getBackground(), colorId);
                }
            }
            // The name label stays hidden on the avatar, but the click handler still reads its
            // text as the member name shown in the dialogs.
            userName.setVisibility(View.GONE);
            userName.setText(TextUtils.isEmpty(userId) ? HotFixHandler.getString(R.string.unisdk_ui_user_name_text) : userId);
            boolean finalAuth = auth;
            // The host avatar toggles the others. For any other member, an unauthorized one opens
            // the grant dialog if the local user is host, or else an apply request. An authorized
            // one opens the revoke dialog for the host, or else the self-revoke dialog.
            circleViewRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("TphdControlBar", " onClick circleViewRoot auth admin "+isAdmin + ", ctrl "+finalAuth);
                    if (isAdmin == true) {
                        toggleUserAvatars(TphdControlBar.this);
                    }else {
                        if (finalAuth == false) {
                            if (isMasterUser()) {
                                Log.i("TphdControlBar", " onClick circleViewRoot to authUser ");
                                showAuthUserDialog(TphdControlBar.this, token, userName.getText().toString());
                            }else {
                                Log.i("TphdControlBar", " onClick circleViewRoot to applyUserAuth ");
                                applyUserAuth(token);
                            }
                        } else {
                            if (isMasterUser()) {
                                showUnAuthUserDialog(TphdControlBar.this, token, userName.getText().toString());
                            } else {
                                showAudienceCloseSelfAuthDialog(TphdControlBar.this, token);
                            }
                        }
                    }
                }
            });
            circleViewRoot.setOnTouchListener(new MoveTouchListener(false,this));

            // A freshly inflated root with a null parent has no layout params, so new wrap-content
            // params are created and given the shared 8 dp right margin.
            LayoutParams layoutParams = (LayoutParams) circleViewRoot.getLayoutParams();
            if (i < count) {
                Log.i("TphdControlBar", " circleViewRoot  layoutParams "+i + ", count = "+count);
                if (layoutParams == null) {
                    layoutParams = new LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.rightMargin = Utils.dip2px(getContext(), 8);
                layoutParams.gravity = Gravity.CENTER;
                circleViewRoot.setLayoutParams(layoutParams);
                Log.i("TphdControlBar", " set layoutParams " );
            }
            addView(circleViewRoot);
            authViewCount ++;
            //主播用户
            if(isAdmin){
                addSpaceLine();
            }
            // The bar's default tag holds the whole payload; it is written once per member with
            // the same object.
            this.setTag(jsonObject);
            Log.i("TphdControlBar", "addUsers add = " + id);
            final View contentView = inflate(getContext(), R.layout.unisdk_view_item_user, null);
            contentView.setTag(userId);
            ImageView contentUserPhoto = contentView.findViewById(R.id.user_photo);
            TextView contentUserName = contentView.findViewById(R.id.user_name);
            TextView authUser = contentView.findViewById(R.id.auth_user);
            TextView unAuthUser = contentView.findViewById(R.id.un_auth_user);

            contentUserName.setText(TextUtils.isEmpty(userId) ? HotFixHandler.getString(R.string.unisdk_ui_user_name_text) : userId);
            contentUserPhoto.setImageResource(R.mipmap.unisdk_tphd_user_avatar);
            authUser.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAuthUserDialog(TphdControlBar.this, token, contentUserName.getText().toString());
                }
            });
            unAuthUser.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnAuthUserDialog(TphdControlBar.this, token, contentUserName.getText().toString());
                }
            });
            // tipShown tracks each member's auth in turn, so after the loop it holds the last
            // member's state.
            if (auth != tipShown.get()) {
                Log.i("TphdControlBar", "showTipDialog");
                tipShown.set(auth);
            }
            if (auth) {
                unAuthUser.setVisibility(View.VISIBLE);
                authUser.setVisibility(View.GONE);
            } else {
                unAuthUser.setVisibility(View.GONE);
                authUser.setVisibility(View.VISIBLE);
            }
            if (id == 0) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
            Log.i("TphdControlBar", "addUsers add = " + id+ "complete");
        }

        //只支持四个用户头像添加，当数量小于4时补齐空头像组件
        int emptyAvatarCount = 4 - authViewCount;

        // Example: two members and no host give a placeholder plus two avatars, so authViewCount
        // is 3 and one empty audience slot is added. A host plus four members gives 5, a negative
        // count, and no empty slots.
        for ( int i = 0; i < emptyAvatarCount; i++ ){
            View circleViewRoot = inflate(getContext(), R.layout.unisdk_view_circle_item_user, null);
            circleViewRoot.setTag("availableAvatar"+i);
            // Empty slots take the view class hash plus their index as id, and tags
            // availableAvatar0, availableAvatar1 and so on.
            circleViewRoot.setId(circleViewRoot.getClass().hashCode() + i);
            circleViewRoot.setOnTouchListener(new MoveTouchListener(false,TphdControlBar.this));
            ViewGroup.LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LayoutParams) layoutParams).rightMargin = Utils.dip2px(getContext(), 8);
            ((LayoutParams) layoutParams).gravity = Gravity.CENTER;
            circleViewRoot.setLayoutParams(layoutParams);
            TextView userStatusEmpty = circleViewRoot.findViewById(R.id.user_status);
            userStatusEmpty.setText(HotFixHandler.getString(R.string.unisdk_ui_user_audience_text));
            userStatusEmpty.setTextColor(Color.WHITE);
            addView(circleViewRoot);
        }
        oldMembers.clear();
        // Moves the bar to the top of its parent's drawing order so the rebuilt row is drawn above
        // its siblings.
        bringToFront();
    }

    /**
     * Appends a 1 by 16 dp white vertical divider with the same 8 dp right margin as the avatars,
     * centered vertically in the row.
     */
    public final void addSpaceLine() {
        View spaceLine = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(
                Utils.dip2px(getContext(), 1), Utils.dip2px(getContext(), 16));
        layoutParams.rightMargin = Utils.dip2px(getContext(), 8);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        spaceLine.setLayoutParams(layoutParams);
        spaceLine.setBackgroundColor(HotFixHandler.getColor(android.R.color.white));
        spaceLine.setId(spaceLine.getClass().hashCode());
        addView(spaceLine);
        Log.i("TphdControlBar", " add space line ");
    }

    // Shows or hides every child after the first one
    public static void toggleUserAvatars(TphdControlBar bar) {
        // With no children there is nothing to toggle; with a single child both loops below do
        // nothing.
        if (bar.getChildCount() < 1) {
            return;
        }
        int currentApiVersion = Build.VERSION.SDK_INT;
        Log.d("TphdControlBar", "VERSION.SDK_INT " + currentApiVersion);
        // Above API 33, visibility flips at once with no animation. Older versions fade each child
        // between alpha 1 and 0.3 over 300 ms and set the child's visibility when its fade ends.
        if (currentApiVersion > Build.VERSION_CODES.TIRAMISU){
            Log.d("TphdControlBar", "toggleUserAvatarAndroid14 " );
            for (int i=1;i<bar.getChildCount(); i++) {
                View childAt = bar.getChildAt(i);
                if (childAt != null) {
                    // A true key_animation tag means the avatars are hidden now. The tag flips
                    // only at the last child, so every child in one pass sees the same state.
                    if (bar.getTag(R.id.key_animation) != null && ((boolean) bar.getTag(R.id.key_animation))){
                        childAt.setVisibility(View.VISIBLE);
                        if (i == bar.getChildCount() - 1){
                            bar.setTag(R.id.key_animation,false);
                        }
                    }else {
                        childAt.setVisibility(View.GONE);
                        if (i == bar.getChildCount() - 1){
                            bar.setTag(R.id.key_animation,true);
                        }
                    }
                }
            }
        }else {
            AnimatorSet animatorSet = new AnimatorSet();
            // A no-op alpha animation on the bar anchors the set, and each child fade is linked to
            // it through builder.after.
            AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofFloat(bar, "alpha", 1f, 1f));
            for (int i=1;i<bar.getChildCount(); i++) {
                View childAt = bar.getChildAt(i);
                if (childAt != null) {
                    if (bar.getTag(R.id.key_animation) != null && ((boolean) bar.getTag(R.id.key_animation))){
                        // On API 33 and below a hidden child stays GONE while it fades in,
                        // becoming visible only in onAnimationEnd.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(childAt, "alpha", 0.3f, 1f).setDuration(300);
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                childAt.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        if (i == bar.getChildCount() - 1){
                            bar.setTag(R.id.key_animation,false);
                        }
                        builder.after(animator);
                    }else {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(childAt, "alpha", 1f, 0.3f).setDuration(300);
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                childAt.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        if (i == bar.getChildCount() - 1){
                            bar.setTag(R.id.key_animation,true);
                        }
                        builder.after(animator);
                    }
                    animatorSet.start();
                }
            }
        }
    }

    /**
     * Sends a host review of a permission request. Both objects must be non-empty, and at least
     * one must carry a non-empty permissions object. The applicant's permissions are used when
     * present, with rightOwner APPLICANT; otherwise the auditor's are used, with rightOwner
     * AUDITOR.
     */
    public static void callAuditPermissionCpcApi(TphdControlBar bar, JSONObject fromObj,JSONObject toObj,boolean isAgree) {
        if (fromObj == null || fromObj.length() == 0 ){
            Log.d("TphdControlBar", "callAuditPermissionCpcApi fromObj is empty" );
            return;
        }
        if (toObj == null || toObj.length() == 0 ){
            Log.d("TphdControlBar", "callAuditPermissionCpcApi toJsonObj is empty" );
            return;
        }
        JSONObject fromPermissions = fromObj.optJSONObject("permissions");
        JSONObject toPermissions = toObj.optJSONObject("permissions");
        boolean  fromPermissionsIsEmpty = fromPermissions == null || fromPermissions.length() == 0;
        boolean  toPermissionsIsEmpty= toPermissions == null || toPermissions.length() == 0;
        if (fromPermissionsIsEmpty && toPermissionsIsEmpty){
            Log.d("TphdControlBar", "callAuditPermissionCpcApi fromPermissions and toPermissions is empty" );
            return;
        }
        String rightOwner = "";
        if (fromPermissions != null && fromPermissions.length() > 0){
            rightOwner = "APPLICANT";
        }else if (toPermissions != null && toPermissions.length() > 0){
            rightOwner = "AUDITOR";
            fromPermissions = toPermissions;
        }else {
            fromPermissions = null;
        }
        // The applying member's token comes from fromObj and the reviewer's token from toObj.
        String applyToken = fromObj.optString("token");
        String proposerToken = toObj.optString("token");
        // Only keys whose value is 1 become rights; for example control 1 and voice 0 give the
        // single right control.
        ArrayList<String> right = new ArrayList<>();
        Iterator<String> keyIterator = fromPermissions.keys();
        while (keyIterator.hasNext()) {
            String current = keyIterator.next();
            int value = fromPermissions.optInt(current);
            if (1 == value) {
                right.add(current);
            }
        }
        // auditStatus is 1 when the request is agreed and 0 when refused; the room id is looked up
        // through this bar.
        Bundle bundle = new Bundle();
        bundle.putString("applyToken", applyToken);
        bundle.putInt("auditStatus", isAgree ? 1 : 0);
        bundle.putString("auditToken", proposerToken);
        bundle.putString("rightOwner", rightOwner);
        bundle.putStringArrayList("rights", right);
        bundle.putString("userDeviceShareRoomId", bar.getUserDeviceShareRoomId());

        CloudSdk.getInstance().requestShareDeviceApi(CloudShareApiType.SHARE_API_TYPE_MASTER_AUTH_REVIEW, bundle, new OperateResultListener(bar));
    }

    //申请用户权限
    private void applyUserAuth(String token) {

        // Lets a non-host ask for control. With adminSlot null it shows a host-offline notice
        // whose button does nothing. Otherwise it shows a confirm dialog that sends a control
        // request to the host's token.
        if (playerDialog != null) {
            playerDialog.dismiss();
        }

        if (this.disableSdkAuthCtrl == true) {
            android.util.Log.i("TphdControlBar", "authUser not to do the switch in up layer return. ");
            return;
        }

        if (adminSlot == null){
            playerDialog = new CloudPlayerDialog.Builder(getContext())
                    .icon(R.drawable.unisdk_ic_bell_white)
                    .title(HotFixHandler.getString(R.string.unisdk_dialog_tips_title))
                    .content(HotFixHandler.getString(R.string.unisdk_dialog_streamer_not_online))
                    .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_got_it))
                    .confirmListener(new CloudPlayerDialog.DialogListener() {
                        @Override
                        public void onClick(AlertDialog v) {
                        }
                    }).build();
        }else {
            playerDialog = new CloudPlayerDialog.Builder(getContext())
                    .icon(R.drawable.unisdk_ic_bell_white)
                    .title(HotFixHandler.getString(R.string.unisdk_dialog_tips_title))
                    .content(HotFixHandler.getString(R.string.unisdk_dialog_user_apply_auth_msg))
                    .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel))
                    .confirm(HotFixHandler.getString(R.string.unisdk_dialog_apply_auth_confirm))
                    .confirmListener(new CloudPlayerDialog.DialogListener() {
                        @Override
                        public void onClick(AlertDialog v) {
                            // adminSlot is checked again at click time because an addUsers run
                            // while the dialog was open may have set it to null.
                            if (adminSlot != null) {
                                CloudAppClient.rightsApply("control", token, adminSlot.token);
                            }
                        }
                    }).build();
        }
        playerDialog.show();
    }

    //取消用户权限
    public static void showUnAuthUserDialog(TphdControlBar bar, String token, String content) {
        // The host-side revoke prompt; content is the member's displayed name, inserted into the
        // prompt through String.format.
        if (bar.playerDialog != null) {
            bar.playerDialog.dismiss();
        }

        if (bar.disableSdkAuthCtrl == true) {
            android.util.Log.i("TphdControlBar", "unAuthUser not to do the switch in up layer return. ");
            return;
        }
        bar.playerDialog = new CloudPlayerDialog.Builder(bar.getContext())
                .icon(R.drawable.unisdk_ic_bell_white)
                .title(HotFixHandler.getString(R.string.unisdk_dialog_tips_title))
                .content(String.format(HotFixHandler.getString(R.string.unisdk_dialog_un_auth_user), content))
                .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel))
                .confirm(HotFixHandler.getString(R.string.unisdk_dialog_un_auth))
                .confirmListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog v) {
                        // Grant and revoke go through CloudAppClient.rightsAdd / rightsCancel with
                        // the member's token.
                        if (v != null) {
                            CloudAppClient.rightsCancel("control", token);
                        }
                    }
                }).build();
        bar.playerDialog.show();
    }


    //授权用户提示框
    public static void showAuthUserDialog(TphdControlBar bar, String token, String content) {
        // The host-side grant prompt. Any open dialog is dismissed even when disableSdkAuthCtrl
        // then makes the method return without showing a new one.
        if (bar.playerDialog != null) {
            bar.playerDialog.dismiss();
        }

        Log.i("TphdControlBar", " to do authUser mIsDisableSdkAuthCtrl " + bar.disableSdkAuthCtrl);
        if (bar.disableSdkAuthCtrl == true) {
            android.util.Log.i("TphdControlBar", "authUser not to do the switch in up layer return. ");
            return;
        }
        Log.i("TphdControlBar", " to do authUser ");

        bar.playerDialog = new CloudPlayerDialog.Builder(bar.getContext())
                .icon(R.drawable.unisdk_ic_bell_white)
                .title(HotFixHandler.getString(R.string.unisdk_dialog_tips_title))
                .content(String.format(HotFixHandler.getString(R.string.unisdk_dialog_auth_user), content))
                .cancel(HotFixHandler.getString(R.string.unisdk_dialog_auth_not))
                .confirm(HotFixHandler.getString(R.string.unisdk_dialog_auth))
                .confirmListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog v) {
                        if (v != null) {
                            CloudAppClient.rightsAdd("control", token);
                        }
                    }
                }).build();
        bar.playerDialog.show();
    }

    /**
     * Lets an authorized non-host give up their own control, and only when the start config allows
     * it.
     */
    public static void showAudienceCloseSelfAuthDialog(TphdControlBar view,String token) {
        if (view.playerDialog != null) {
            view.playerDialog.dismiss();
        }
        if (view.disableSdkAuthCtrl == true) {
            android.util.Log.i("TphdControlBar", "unAuthUser not to do the switch in up layer return. ");
            return;
        }
        // getStartConfigExtParams can return null; absent params or a missing key read as false,
        // which blocks self-revocation.
        Bundle extParams = view.getStartConfigExtParams();
        boolean isAudienceCanCloseControl  =  extParams != null && extParams.getBoolean("isAudienceCanCloseControl");
        if (!isAudienceCanCloseControl) {
            Log.i("TphdControlBar", "callAudienceCloseSelfAuth not to do the switch in up layer return. ");
            return;
        }
        view.playerDialog = new CloudPlayerDialog.Builder(view.getContext())
                .icon(R.drawable.unisdk_ic_bell_white)
                .title(HotFixHandler.getString(R.string.unisdk_dialog_tips_title))
                .content(HotFixHandler.getString(R.string.unisdk_dialog_audience_redaimed_self_permission))
                .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel))
                .confirm(HotFixHandler.getString(R.string.unisdk_dialog_un_auth))
                .confirmListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog v) {
                        if (v != null) {
                            CloudAppClient.rightsCancel("control", token);
                        }
                    }
                }).build();
        view.playerDialog.show();
    }

    public static String getCurShareLinkUrl() {
        return shareLinkUrl;
    }

    /**
     * Builds the share link, stores it in shareLinkUrl and shows it in a QR dialog with close and
     * copy buttons; nothing happens while no StartConfig exists.
     */
    public static void showShareQrCode(Context context, String shareLink) {
        StartConfig mStartConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (mStartConfig == null) {
            return;
        }
        // On the CPC platform the passed link is wrapped as given; elsewhere it is replaced by
        // CloudAppClient.share() before wrapping.
        if (SPlatform.isCpcPlatform()) {
            shareLink = buildShareLink(shareLink, mStartConfig);
        } else {
            shareLink = CloudAppClient.share();
            shareLink = buildShareLink(shareLink, mStartConfig);
        }
        TphdControlBar.shareLinkUrl = shareLink;
        String userPhoneId = mStartConfig.getUserPhoneId();
        Log.i("TphdControlBar", " createTphdLiveIM entry " + userPhoneId);

        shareLink = getCurShareLinkUrl();
        if (TextUtils.isEmpty(shareLink)) {
            return;
        }
        final String finalLink = shareLink;
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_TEXT, finalLink);
        final Dialog dialog = new Dialog(context, R.style.AcsDialog);
        View ruleView = inflate(context, R.layout.unisdk_view_qrcode, null);
        dialog.setContentView(ruleView);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        ImageView close = ruleView.findViewById(R.id.close);
        ImageView qrCode = ruleView.findViewById(R.id.sq_qr_code);
        TextView copyBtn = ruleView.findViewById(R.id.sq_copy_address);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The QR bitmap encodes the complete built link, including all its parameters, and is
        // requested at size 300.
        qrCode.setImageBitmap(CodeUtils.createQRCode(finalLink, 300));
        copyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy button puts the same link on the clipboard as plain text and confirms
                // with a short toast.
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(HotFixHandler.getString(R.string.unisdk_ui_cloudplay_share_link), finalLink);
                cm.setPrimaryClip(clipData);
                Toast.makeText(context, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_share_link_copied), Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Picks the base by environment: PRO and LOCAL each have their own base, while PRO_CLUSTER and
     * any other value use the cluster base. Parameters follow in order: s link, p package name, k
     * always empty, t original token, d phone id and o user id. For example, link abc and package
     * com.demo give the base followed by s=abc&p=com.demo&k=&t= and the remaining values.
     */
    public static String buildShareLink(String shareLink, StartConfig mStartConfig) {
        String preUrl = "https://cluster.cloudgame.example/fastcloud_h5/game.html?cloudsample://open/params?";
        CloudAppEnv cloudAppEnv = ((CloudSdk) CloudSdk.getInstance()).getSdkConfig().getAppEnv();
        if (cloudAppEnv == CloudAppEnv.PRO_CLUSTER) {
            preUrl = "https://cluster.cloudgame.example/fastcloud_h5/game.html?cloudsample://open/params?";
        } else if (cloudAppEnv == CloudAppEnv.PRO) {
            preUrl = "https://pro.cloudgame.example/fastcloud_h5/game.html?cloudsample://open/params?";
        } else if (cloudAppEnv == CloudAppEnv.LOCAL) {
            preUrl = "https://test.cloudgame.example/fastcloud_h5/game.html?cloudsample://open/params?";
        }
        shareLink = String.format("%ss=%s&p=%s&k=%s&t=%s&d=%s&o=%s",
                preUrl,
                shareLink,
                mStartConfig.getPkgName(),
                "",
                mStartConfig.getOriginalToken(),
                mStartConfig.getUserPhoneId(),
                mStartConfig.getUserId());
        return shareLink;
    }
}
