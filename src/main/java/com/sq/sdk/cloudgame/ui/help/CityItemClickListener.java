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
 * Handles a city pick under selectedProvince.
 */
public class CityItemClickListener implements AdapterView.OnItemClickListener {

    public final ModifyAreaHelper.State state;

    public final List<String> cityNames;

    public CityItemClickListener(ModifyAreaHelper.State state, List<String> cityNames) {
        this.state = state;
        this.cityNames = cityNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        state.cityName = cityNames.get(position);
        // Lookup is by display name, so cityNames must match the node's child names exactly.
        state.selectedCity = state.selectedProvince.getChild(state.cityName);
        // On failure cityName keeps the picked name while selectedCity is null, so district clicks
        // are refused until a valid pick.
        if (state.selectedCity == null) {
            Log.w("SdkHotFixHandler", "showCitySelectionPopup: failed to find city node for " + state.cityName);
            ToastUtils.showToast(state.context, HotFixHandler.getString(R.string.unisdk_toast_modify_area_city_not_found));
            return;
        }

        state.cityView.setText(state.cityName);
        state.cityView.setTextColor(state.context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text));
        state.cityView.setEnabled(true);

        // The district is reset because a district from the previous city no longer applies.
        state.districtName = null;
        state.districtView.setText(HotFixHandler.getString(R.string.unisdk_dialog_modify_area_any_value));
        state.districtView.setTextColor(state.context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text_disabled));
        state.districtView.setEnabled(false);
        // Runs after the district reset, so the callback sees the cleared district state.
        state.onCitySelected();
        state.cityPopup.dismiss();
    }
}
