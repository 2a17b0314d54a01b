package com.sq.sdk.cloudgame.ui.help;

import com.sq.base.pub.ToastUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sq.base.pub.ToastUtil;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

import java.util.List;

/**
 * Handles a province pick: it resolves the node and resets everything below it.
 */
public class ProvinceItemClickListener implements AdapterView.OnItemClickListener {

    public final ModifyAreaHelper.State state;

    public final List<String> provinceNames;

    public ProvinceItemClickListener(ModifyAreaHelper.State state, List<String> provinceNames) {
        this.state = state;
        this.provinceNames = provinceNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        state.provinceName = provinceNames.get(position);
        // Lookup is by display name, so provinceNames must match the node's child names exactly.
        state.selectedProvince = state.selectedCountry.getChild(state.provinceName);
        // On a failed lookup provinceName already holds the new name while selectedProvince is
        // null, and the popup stays open.
        if (state.selectedProvince == null) {
            Log.w("SdkHotFixHandler", "showProvinceSelectionPopup: failed to find province node for " + state.provinceName);
            ToastUtils.showToast(state.context, HotFixHandler.getString(R.string.unisdk_toast_modify_area_province_not_found));
            return;
        }
        // Click province to clear the lower two
        state.provinceView.setText(state.provinceName);
        // Lower levels are cleared so a city or district from the old province cannot survive the
        // change.
        state.cityName = null;
        state.districtName = null;
        state.cityView.setText(HotFixHandler.getString(R.string.unisdk_dialog_modify_area_any_value));
        state.cityView.setTextColor(state.context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text_disabled));
        state.cityView.setEnabled(false);
        state.districtView.setText(HotFixHandler.getString(R.string.unisdk_dialog_modify_area_any_value));
        state.districtView.setTextColor(state.context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text_disabled));
        state.districtView.setEnabled(false);
        state.onProvinceSelected();
        // Dismiss comes last, after all state is updated.
        state.provincePopup.dismiss();
    }
}
