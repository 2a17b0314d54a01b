/*
 * Handles a tap on the district field and needs a city node, which CityClickListener may have set
 * to the province node itself. If that node has no level-4 children, the district becomes the
 * any-value string and the field is disabled. Otherwise a drop-down list of district names opens
 * and item taps go to DistrictItemClickListener.
 */
package com.sq.sdk.cloudgame.ui.help;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sq.base.pub.ToastUtils;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

import java.util.List;

public class DistrictClickListener implements View.OnClickListener {


    public final ModifyAreaHelper.ModifyAreaDialog state;

    public DistrictClickListener(ModifyAreaHelper.ModifyAreaDialog state) {
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        if (state.selectedCityNode == null) {
            Log.w("SdkHotFixHandler", "setupListeners: district click but city not selected");
            ToastUtils.showToast(state.context, HotFixHandler.getString(R.string.unisdk_toast_modify_area_please_select_city_first));
            return;
        }
        // Level 4: districts
        List<String> districtNames = state.selectedCityNode.getChildNames(4);
        if (districtNames.isEmpty()) {
            Log.d("SdkHotFixHandler", "showDistrictSelectionPopup: no district data for city");
            // Here the selection holds the displayed any-value text rather than null, which is
            // what ProvinceItemClickListener and CityItemClickListener store when they reset it.
            state.selectedDistrict = HotFixHandler.getString(R.string.unisdk_dialog_modify_area_any_value);
            state.districtText.setText(HotFixHandler.getString(R.string.unisdk_dialog_modify_area_any_value));
            state.districtText.setTextColor(state.context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text_disabled));
            state.districtText.setEnabled(false);
            return;
        }
        ListView listView = new ListView(state.context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(state.context,
                android.R.layout.simple_list_item_1, districtNames);
        listView.setAdapter(adapter);

        // Same width rule as the other pickers: the larger of the field's measured width and the
        // dimension resource, with the height wrapping the list.
        state.districtPopup = new PopupWindow(listView, Math.max(state.districtText.getWidth(),
                state.context.getResources().getDimensionPixelSize(R.dimen.unisdk_dp_200)), WindowManager.LayoutParams.WRAP_CONTENT);
        state.districtPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        state.districtPopup.setOutsideTouchable(true);
        state.districtPopup.setFocusable(true);

        listView.setOnItemClickListener(new DistrictItemClickListener(state, districtNames));

        // The popup is kept in state so DistrictItemClickListener can dismiss it after a valid
        // pick.
        state.districtPopup.showAsDropDown(state.districtText);
    }
}
