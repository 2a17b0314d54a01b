/*
 * Shows the cloud device names in a recycler list and lets the user switch between them. The row
 * count comes from deviceNames, and the panel's devicePosition marks the selected row. Tapping a
 * different row updates devicePosition and the panel title, calls LaunchHelper.actionChangeDevice
 * with the panel's start config, then collapses the menu. Tapping the row that is already selected
 * does nothing.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sq.base.BaseRecyclerViewAdapter;
import com.sq.base.BaseViewHolder;
import com.sq.sdk.cloudgame.LaunchHelper;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;

import java.util.List;

/**
 * 云机列表适配器，用于显示所有可用云机并支持切换
 */
public class DeviceListAdapter extends BaseRecyclerViewAdapter {
    public final CloudPlayControlPanel controlPanel;
    public final List deviceNames;

    public DeviceListAdapter(CloudPlayControlPanel controlPanel, Context context, List data, List deviceNames) {
        super(context, data);
        this.controlPanel = controlPanel;
        this.deviceNames = deviceNames;
    }

    /**
     * Selection is shown both by setSelected on the name view and by whether the check view is
     * visible. A custom row layout may lack either view, hence the null checks.
     */
    public void bindDeviceItem(BaseViewHolder holder, final String deviceName, final int position) {
        // 名称视图不一定是 TextView，按 View 处理
        View nameView = holder.getView(R.id.sq_cloudplay_ctrl_panel_device_list_item_name);
        if (nameView != null) {
            if (nameView instanceof TextView) {
                ((TextView) nameView).setText(deviceName);
            }
            nameView.setSelected(position == controlPanel.devicePosition);
        }
        
        View checkboxView = holder.getView(R.id.sq_cloudplay_ctrl_panel_device_list_item_selected);
        if (checkboxView != null) {
            checkboxView.setVisibility(position == controlPanel.devicePosition ? View.VISIBLE : View.GONE);
        }
        try {
            // Only the row at deviceNames.size() - 1 hides its divider; with three names, that is
            // position 2.
            if (position == deviceNames.size() - 1) {
                View dividerView = holder.getView(R.id.sq_cloudplay_ctrl_panel_device_list_item_divider);
                if (dividerView != null) {
                    // 最后一项隐藏分割线
                    dividerView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The click handler keeps this bind's name and position, and it is set again each time the
        // holder is rebound.
        holder.itemView.setOnClickListener(v -> {
            selectDevice(deviceName, position, v);
        });
    }

    @Override
    public int getItemCount() {
        return deviceNames.size();
    }

    @Override
    public int getItemType(int position) {
        // The layout resource id doubles as the view type. A nonzero deviceListItemLayoutResId in
        // the float UI config therefore replaces the default layout for every row. Any exception
        // while reading the config falls back to the default layout.
        try {
            if (controlPanel.startConfig != null && controlPanel.startConfig.getFloatUIConfig() != null && controlPanel.startConfig.getFloatUIConfig().deviceListItemLayoutResId != 0) {
                Log.i(AbsControlPanel.TAG, "showDeviceList customize layout");
                return controlPanel.startConfig.getFloatUIConfig().deviceListItemLayoutResId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.layout.unisdk_item_cloudplay_ctr_hook_device_list_name;
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, Object itemData, int position, int viewType) {
        bindDeviceItem(baseViewHolder, (String) itemData, position);
    }

    private void selectDevice(String deviceName, int position, View deviceSelectLayout) {
        Log.d(AbsControlPanel.TAG, "change to device " + deviceName);
        // Tapping the selected row returns early, so no device change is requested and the menu
        // stays open.
        if (controlPanel.devicePosition == position) {
            // 未切换机器
            return;
        }
        // devicePosition is set before the launch call, which is passed the new index.
        controlPanel.devicePosition = position;
        
        try {
            TextView titleTextView = controlPanel.menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_txt_title);
            if (titleTextView != null) {
                titleTextView.setText(deviceName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LaunchHelper.actionChangeDevice(mContext, controlPanel.startConfig, controlPanel.devicePosition, controlPanel.commonClickListener);
        controlPanel.collapseMenu();
    }
}
