/*
 * Applies a province tapped in the list ProvinceClickListener built. It resolves the name under
 * the chosen country node, shows it, clears the city and district choices and greys out both
 * fields. It then asks the dialog state to refresh cities and closes the popup.
 */
package com.sq.sdk.cloudgame.ui.help;

import android.view.View;
import android.widget.AdapterView;

import com.sq.base.pub.ToastUtils;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

import java.util.List;

public class ProvinceItemClickListener implements AdapterView.OnItemClickListener {

    public final ModifyAreaHelper.ModifyAreaDialog state;

    public final List<String> provinceNames;

    public ProvinceItemClickListener(ModifyAreaHelper.ModifyAreaDialog state, List<String> provinceNames) {
        this.state = state;
        this.provinceNames = provinceNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        state.selectedProvince = provinceNames.get(position);
        // On a failed lookup selectedProvince holds the new name but selectedProvinceNode is null,
        // so a later city tap stops at CityClickListener's province check.
        state.selectedProvinceNode = state.selectedCountryNode.findChild(state.selectedProvince);
        if (state.selectedProvinceNode == null) {
            Log.w("SdkHotFixHandler", "showProvinceSelectionPopup: failed to find province node for " + state.selectedProvince);
            ToastUtils.showToast(state.context, HotFixHandler.getString(R.string.unisdk_toast_modify_area_province_not_found));
            return;
        }
        // Click province to clear the lower two
        state.provinceText.setText(state.selectedProvince);
        // updateCities runs only after this reset, so it sees the new province node with city and
        // district names cleared and both fields disabled.
        state.selectedCity = null;
        state.selectedDistrict = null;
        state.cityText.setText(HotFixHandler.getString(R.string.unisdk_dialog_modify_area_any_value));
        state.cityText.setTextColor(state.context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text_disabled));
        state.cityText.setEnabled(false);
        state.districtText.setText(HotFixHandler.getString(R.string.unisdk_dialog_modify_area_any_value));
        state.districtText.setTextColor(state.context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text_disabled));
        state.districtText.setEnabled(false);
        state.updateCities();
        state.provincePopup.dismiss();
    }
}
