/*
 * Handles a tap on the city field of the area dialog whose state it shares. Without a chosen
 * province it only shows a toast. If the province has no level-3 children it fills the city in
 * from the province and locks both lower fields. Otherwise it opens a drop-down list of city names
 * whose item taps go to CityItemClickListener.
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

public class CityClickListener implements View.OnClickListener {


    public final ModifyAreaHelper.ModifyAreaDialog state;

    public CityClickListener(ModifyAreaHelper.ModifyAreaDialog state) {
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        if (state.selectedProvinceNode == null) {
            Log.w("SdkHotFixHandler", "setupListeners: city click but province not selected");
            ToastUtils.showToast(state.context, HotFixHandler.getString(R.string.unisdk_toast_modify_area_please_select_province_first));
            return;
        }
        // Level 3: cities
        List<String> cityNames = state.selectedProvinceNode.getChildNames(3);
        if (cityNames.isEmpty()) {
            Log.d("SdkHotFixHandler", "showCitySelectionPopup: no cities, province is special administrative region");
            // Mark cityName as equal to provinceName
            state.selectedCity = state.selectedProvince;
            state.selectedCityNode = state.selectedProvinceNode;
            state.cityText.setText(HotFixHandler.getString(R.string.unisdk_dialog_modify_area_any_value));
            state.cityText.setTextColor(state.context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text_disabled));
            state.cityText.setEnabled(false);
            state.districtText.setText(HotFixHandler.getString(R.string.unisdk_dialog_modify_area_any_value));
            state.districtText.setTextColor(state.context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text_disabled));
            state.districtText.setEnabled(false);
            // Only this branch clears hasDistrict; selectedDistrict is left as it was.
            state.hasDistrict = false;
            return;
        }
        ListView listView = new ListView(state.context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(state.context,
                android.R.layout.simple_list_item_1, cityNames);
        listView.setAdapter(adapter);

        // The popup is at least as wide as the dimension resource: a 150 px field with the
        // resource at 400 px gives a 400 px popup, while a wider field sets the width itself.
        state.cityPopup = new PopupWindow(listView, Math.max(state.cityText.getWidth(),
                state.context.getResources().getDimensionPixelSize(R.dimen.unisdk_dp_200)), WindowManager.LayoutParams.WRAP_CONTENT);
        // With a background set and outside touches enabled, a tap outside closes the popup, and
        // focus lets it take key input.
        state.cityPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        state.cityPopup.setOutsideTouchable(true);
        state.cityPopup.setFocusable(true);

        listView.setOnItemClickListener(new CityItemClickListener(state, cityNames));

        state.cityPopup.showAsDropDown(state.cityText);
    }
}
