/*
 * Applies the city picked from the list CityClickListener built. It resolves the name to a child
 * node of the chosen province and shows it in the city field. It then resets the district field to
 * its disabled any-value look, asks the dialog state to refresh districts and closes the popup.
 */
package com.sq.sdk.cloudgame.ui.help;

import android.view.View;
import android.widget.AdapterView;

import com.sq.base.pub.ToastUtils;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

import java.util.List;

public class CityItemClickListener implements AdapterView.OnItemClickListener {

    public final ModifyAreaHelper.ModifyAreaDialog state;

    public final List<String> cityNames;

    public CityItemClickListener(ModifyAreaHelper.ModifyAreaDialog state, List<String> cityNames) {
        this.state = state;
        this.cityNames = cityNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        state.selectedCity = cityNames.get(position);
        // position indexes cityNames, the same list the adapter shows, so get(position) matches
        // the tapped row. If no child carries that name, a toast is shown and the popup and fields
        // stay as they were; selectedCity already holds the new name at that point.
        state.selectedCityNode = state.selectedProvinceNode.findChild(state.selectedCity);
        if (state.selectedCityNode == null) {
            Log.w("SdkHotFixHandler", "showCitySelectionPopup: failed to find city node for " + state.selectedCity);
            ToastUtils.showToast(state.context, HotFixHandler.getString(R.string.unisdk_toast_modify_area_city_not_found));
            return;
        }

        state.cityText.setText(state.selectedCity);
        state.cityText.setTextColor(state.context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text));
        state.cityText.setEnabled(true);

        state.selectedDistrict = null;
        state.districtText.setText(HotFixHandler.getString(R.string.unisdk_dialog_modify_area_any_value));
        state.districtText.setTextColor(state.context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text_disabled));
        state.districtText.setEnabled(false);
        state.updateDistricts();
        state.cityPopup.dismiss();
    }
}
