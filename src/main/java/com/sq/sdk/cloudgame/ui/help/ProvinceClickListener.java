/*
 * Opens the province picker. It needs the country node held by the dialog state, lists that node's
 * level-2 child names in a drop-down under the province field, and hands item taps to
 * ProvinceItemClickListener. A missing country node or an empty name list only logs and shows a
 * toast, so no popup appears.
 */
package com.sq.sdk.cloudgame.ui.help;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sq.base.pub.ToastUtils;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

import java.util.List;

public class ProvinceClickListener implements View.OnClickListener {


    public final ModifyAreaHelper.ModifyAreaDialog state;

    public ProvinceClickListener(ModifyAreaHelper.ModifyAreaDialog state) {
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        if (state.selectedCountryNode == null) {
            Log.w("SdkHotFixHandler", "showProvinceSelectionPopup: mSelectedCountryNodeCurrent is null, dialog initialization may have failed");
            ToastUtils.showToast(state.context, HotFixHandler.getString(R.string.unisdk_toast_modify_area_data_exception));
            return;
        }

        // Level 2: provinces
        List<String> provinceNames = state.selectedCountryNode.getChildNames(2);
        // Unlike the city step, an empty list here is treated as an error rather than a case to
        // fill in automatically.
        if (provinceNames.isEmpty()) {
            Log.w("SdkHotFixHandler", "showProvinceSelectionPopup: no provinces available");
            ToastUtils.showToast(state.context, HotFixHandler.getString(R.string.unisdk_toast_modify_area_no_province_data));
            return;
        }

        ListView listView = new ListView(state.context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(state.context, android.R.layout.simple_list_item_1,
                provinceNames);
        listView.setAdapter(adapter);

        // Width is the larger of the field's measured width and the dimension resource: a 500 px
        // field against a 400 px resource gives 500 px. The height wraps the list.
        state.provincePopup = new PopupWindow(listView, Math.max(state.provinceText.getWidth(),
                state.context.getResources().getDimensionPixelSize(R.dimen.unisdk_dp_200)), LinearLayout.LayoutParams.WRAP_CONTENT);
        state.provincePopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        state.provincePopup.setOutsideTouchable(true);
        // Focusable lets the popup take key input, and with the white background set, outside
        // touches dismiss it.
        state.provincePopup.setFocusable(true);

        listView.setOnItemClickListener(new ProvinceItemClickListener(state, provinceNames));

        state.provincePopup.showAsDropDown(state.provinceText);
    }
}
