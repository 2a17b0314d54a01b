/*
 * Applies the district tapped in the list built by DistrictClickListener. It looks the name up
 * among the chosen city node's children; on success it shows the name in the district field,
 * re-enables the field and closes the popup.
 */
package com.sq.sdk.cloudgame.ui.help;

import android.view.View;
import android.widget.AdapterView;

import com.sq.base.pub.ToastUtils;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

import java.util.List;

public class DistrictItemClickListener implements AdapterView.OnItemClickListener {

    public final ModifyAreaHelper.ModifyAreaDialog state;

    public final List<String> districtNames;

    public DistrictItemClickListener(ModifyAreaHelper.ModifyAreaDialog state, List<String> districtNames) {
        this.state = state;
        this.districtNames = districtNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        state.selectedDistrict = districtNames.get(position);
        // A missing node shows a toast, keeps the popup open and leaves the field unchanged;
        // selectedDistrict already holds the tapped name at this point.
        state.selectedDistrictNode = state.selectedCityNode.findChild(state.selectedDistrict);
        if (state.selectedDistrictNode == null) {
            Log.w("SdkHotFixHandler", "showDistrictSelectionPopup: failed to find district node for " + state.selectedDistrict);
            ToastUtils.showToast(state.context, HotFixHandler.getString(R.string.unisdk_toast_modify_area_district_not_found));
            return;
        }
        state.districtText.setText(state.selectedDistrict);
        state.districtText.setTextColor(state.context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text));
        // The enabled state and normal text color mark a concrete district, as against the
        // disabled any-value look.
        state.districtText.setEnabled(true);
        state.districtPopup.dismiss();
    }
}
