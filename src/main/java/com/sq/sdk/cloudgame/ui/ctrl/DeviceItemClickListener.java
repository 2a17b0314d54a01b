/*
 * Click handler for one device-list entry that switches the session to that device. It closes and
 * forgets the panel's device popup if it is showing. It then acts only when the chosen index
 * differs from the panel's devicePosition. In that case it stores the new index, retitles the menu
 * and asks LaunchHelper to change device using the panel's startConfig and listener. Finally it
 * notifies the panel of the click.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.view.View;
import android.widget.TextView;

import com.sq.sdk.cloudgame.LaunchHelper;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;

public class DeviceItemClickListener implements View.OnClickListener {
    public final AbsControlPanel.DeviceAdapter adapter;
    public final String deviceName;
    public final int deviceIndex;

    public DeviceItemClickListener(AbsControlPanel.DeviceAdapter adapter, String deviceName, int deviceIndex) {
        this.adapter = adapter;
        this.deviceName = deviceName;
        this.deviceIndex = deviceIndex;
    }

    @Override
    public void onClick(View v) {
        Log.d(AbsControlPanel.TAG, "change to device " + deviceName);
        if (null != adapter.panel.deviceListPopup && adapter.panel.deviceListPopup.isShowing()) {
            adapter.panel.deviceListPopup.dismiss();
            adapter.panel.deviceListPopup = null;
        }

        // Picking the current device again does nothing beyond closing the popup, so no device
        // change is launched.
        if (adapter.panel.devicePosition != deviceIndex) {
            adapter.panel.devicePosition = deviceIndex;

            try {
                TextView deviceStuffTxt = adapter.panel.menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_txt_title);
                if (null != deviceStuffTxt) {
                    deviceStuffTxt.setText(deviceName);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            LaunchHelper.actionChangeDevice(adapter.mContext, adapter.panel.startConfig,
                    adapter.panel.devicePosition,
                    adapter.panel.commonClickListener);

            adapter.panel.notifyViewClicked(v);
        }
    }
}
