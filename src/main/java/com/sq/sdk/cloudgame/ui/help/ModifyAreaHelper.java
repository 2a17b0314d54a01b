/*
 * Drives a flow for changing a device's region. It fetches the device's current location-change
 * status and the list of selectable regions from CloudSdk, builds the regions into a
 * country/province/city/district tree, and shows a cascading picker dialog. startModifyArea runs
 * the status request first, stores the target region and status in this helper's fields, then
 * loads or reuses the cached tree and calls showModifyDialog. Confirming a choice submits it
 * through modifyDeviceArea; when the server accepts it, the status becomes DOING and is polled up
 * to three times, five seconds apart. Status changes made here go through postStatusChange, and
 * the nested ModifyAreaDialog keeps its own copy of the selection and reports back through two
 * listener interfaces.
 */
package com.sq.sdk.cloudgame.ui.help;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sq.base.pub.ToastUtils;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.bean.AreaInfo;
import com.sq.sdk.cloudgame.bean.AreaNode;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.ui.CloudPlayerDialog;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改设备大区域帮助类
 */
public class ModifyAreaHelper {
    //常量
    private static final String TAG = "SdkHotFixHandler";
    // 默认国家
    private static final String DEFAULT_COUNTRY = "中国";
    // 修改区域状态枚举
    public enum MLS {
        /**
         * parseDeviceLocationStatus maps the server's resultStatus 0 to DOING, 2 to SUCCESS and 3
         * to FAILED. NONE is posted when the status response carries no data object, and the
         * dialog also sends it when the user asks to undo a modification.
         */
        NONE,           // 无修改
        DOING,          // 修改中
        SUCCESS,        // 修改成功
        FAILED          // 修改失败
    }

    public Context context;
    /**
     * Bound to the context's main looper; it runs the delayed status retries and carries status
     * changes posted from other threads.
     */
    public Handler mainHandler;

    //变量
    public OnDeviceAreaStatusListener statusListener; // 区域修改状态变化监听器
    /**
     * Stays null until the first postStatusChange. A null value is not NONE, so cancelModifyArea
     * does not skip it.
     */
    public MLS status = null; // 当前状态
    /**
     * Filled by parseDeviceLocationStatus with optString, which yields an empty string rather than
     * null for a missing key, and then handed to the dialog to pre-select the target region.
     */
    public String targetProvince; // 目标省份
    public String targetCity; // 目标城市
    public String targetDistrict; // 目标区县
    /**
     * Counts status checks in the current polling round. It is reset to 0 when a modification is
     * accepted and when the maximum is reached.
     */
    public int retryCount = 0; // 重试次数
    /**
     * Set just before a status request in checkModifyStatus and cleared in its callback, so
     * checkStatusWithRetry will not start a second request while one is in flight.
     */
    public boolean checking = false; // 是否正在检查状态
    /**
     * Set only by setRootAreaData, together with rootNode, so the cached country node always
     * belongs to the cached tree.
     */
    public AreaNode selectedCountryNode; // 当前选中的国家节点
    /**
     * Cached region tree; getDeviceAreaList reuses it instead of asking the server again while it
     * has at least one child.
     */
    public AreaNode rootNode; // 根节点
    //监听器
    public interface OnDeviceAreaStatusListener {
        void onStatusChanged(MLS status);
    }
    /**
     * Creates the main-thread Handler from context.getMainLooper, so context must be non-null
     * here.
     */
    public ModifyAreaHelper(Context context) {
        this.context = context;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * 开始执行
     */
    public void startModifyArea() {
        Log.d(TAG, "showModifyDialog: start");
        // Asks for the current status before loading regions, so targetProvince/City/District and
        // status are already set when the dialog reads them.
        requestDeviceLocationStatus((msgCode, response) -> {
            if (msgCode == 200) {
                parseDeviceLocationStatus(response);
            } else {
                Log.w(TAG, "showModifyDialog: requestDeviceLocationStatus failed, code=" + msgCode);
            }
            // Runs in both branches, so a failed status request still leads to the picker, just
            // without a pre-selected target.
            getDeviceAreaList(this::showModifyDialog);
            return false;
        });
    }
    /**
     * 设置设备区域状态变化监听器
     */
    public void setOnDeviceAreaStatusListener(OnDeviceAreaStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * 显示区域修改弹窗
     * <p>
     * 在获取到设备区域状态和区域数据后调用此方法展示区域修改对话框
     */
    public void showModifyDialog() {
        // Reads the fields into locals; both must already have been set by setRootAreaData, or a
        // toast is shown and no dialog opens.
        AreaNode rootNode = this.rootNode;
        if (rootNode == null) {
            Log.w(TAG, "showModifyDialog: mRootNode is null after getDeviceAreaList");
            ToastUtils.showToast(context, HotFixHandler.getString(R.string.unisdk_toast_modify_area_get_area_data_failed));
            return;
        }

        AreaNode selectedCountryNode = this.selectedCountryNode;
        if (selectedCountryNode == null) {
            Log.w(TAG, "showModifyDialog: mSelectedCountryNode is null after getDeviceAreaList");
            ToastUtils.showToast(context, HotFixHandler.getString(R.string.unisdk_toast_modify_area_get_country_data_failed));
            return;
        }
        // 使用DialogParams构建对话框（可能抛出IllegalArgumentException）
        try {
            // The DialogParams constructor throws IllegalArgumentException for any null argument,
            // which the catch below turns into a toast.
            ModifyAreaDialog.DialogParams params = new ModifyAreaDialog.DialogParams(
                    context,
                    rootNode,
                    selectedCountryNode
            );
            params.targetProvince = targetProvince;
            params.targetCity = targetCity;
            params.targetDistrict = targetDistrict;
            // The dialog uses this status to decide whether to show the undo button (SUCCESS only)
            // and whether to pre-select the targets (DOING or SUCCESS).
            params.status = status;
            ModifyAreaDialog dialog = new ModifyAreaDialog(params);
            // A confirmed choice goes to the private modifyDeviceArea(AreaInfo) overload, which
            // serialises it and sends it to the server.
            dialog.setOnAreaSelectedListener(this::modifyDeviceArea);
            // The dialog's undo button reports NONE through this listener, which
            // handleStatusUpdate turns into a restore confirmation.
            dialog.setOnStatusUpdateListener(this::handleStatusUpdate);

            // 显示弹窗并按当前状态回填选中值
            dialog.updateUiByStatus();

            Log.d(TAG, "showModifyDialog: dialog shown");
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "showModifyDialog: failed to create dialog, error=" + e);
            ToastUtils.showToast(context, HotFixHandler.getString(R.string.unisdk_toast_modify_area_create_dialog_failed));
        }
    }
    /**
     * 构建区域树（用于城市选择）
     *
     * @param jsonArray 完整的区域数据JSON数组
     * @return 城市树对象
     */
    public static AreaNode buildAreaTree(JSONArray jsonArray) {
        // An empty array returns null, and setRootAreaData ignores null, so the cached tree is
        // left as it was.
        if (jsonArray.length()==0) {
            Log.w(TAG, "buildAreaTree: jsonArray is null or empty");
            return null;
        }

        try {
            // 创建虚拟根节点
            AreaNode rootNode = new AreaNode("root", -1);

            // Levels are fixed numbers: the root is -1, a country 1, a province 2, a city 3 and a
            // district 4; the dialog later asks getChildNames for these same levels.
            Log.d(TAG, "buildAreaTree: start, total items=" + jsonArray.length());
            // Each row is merged into the tree by find-or-create, so rows that share a country,
            // province or city name share one node at that level.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject areaJson = jsonArray.getJSONObject(i);
                // AreaInfo.fromJson turns each row into the payload stored on a leaf node and
                // later sent by modifyDeviceArea.
                AreaInfo areaInfo = AreaInfo.fromJson(areaJson);

                String country = areaInfo.country;
                String province = areaInfo.province;
                String city = areaInfo.city;
                String district = areaInfo.district;

                // 1. 查找或创建国家节点（作为根节点子节点）
                AreaNode countryNode = rootNode.findChild(country);
                // For example, rows (c, p, a) and (c, p, b) give one country node c with one
                // province node p and two city children a and b.
                if (countryNode == null) {
                    countryNode = new AreaNode(country, 1);
                    rootNode.children.add(countryNode);
                }

                // 2. 查找或创建省级节点
                AreaNode provinceNode = countryNode.findChild(province);
                if (provinceNode == null) {
                    provinceNode = new AreaNode(province, 2);
                    countryNode.children.add(provinceNode);
                }

                // 特殊情况，没有city信息
                if (null==city || city.isEmpty()) {
                    //这里肯定不会有district，因为district节点在是在city节点下创建
                    provinceNode.areaInfo = areaInfo;
                    // A row with no city stores its AreaInfo on the province node. If a later row
                    // has the same province and also no city, it replaces the earlier AreaInfo.
                    continue;
                }

                // 3. 查找或创建市级节点
                AreaNode cityNode = provinceNode.findChild(city);
                if (cityNode == null) {
                    cityNode = new AreaNode(city, 3);
                    provinceNode.children.add(cityNode);
                }

                // 特殊情况，没有district信息
                if (null==district || district.isEmpty()) {
                    // A row with a city but no district stores its AreaInfo on the city node. A
                    // later row for the same city without a district replaces it.
                    cityNode.areaInfo = areaInfo;
                    continue;
                }

                // 4. 查找或创建区县节点
                AreaNode districtNode = cityNode.findChild(district);
                if (districtNode == null) {
                    districtNode = new AreaNode(district, 4);
                    // AreaInfo is set only when the district node is first created, so for two
                    // rows with the same district name the first row's data is kept.
                    districtNode.areaInfo = areaInfo;
                    cityNode.children.add(districtNode);
                }
            }

            Log.d(TAG, "buildAreaTree: completed, countries=" + rootNode.children.size());
            return rootNode;
        } catch (JSONException e) {
            Log.w(TAG, "buildAreaTree: JSON parsing error, error=" + e);
            return null;
        }
    }

    /**
     * 处理状态更新回调
     * <p>
     * 当弹窗中处理完状态更新后，通过此方法更新本地状态
     *
     * @param status 更新后的状态
     */
    private void handleStatusUpdate(MLS status) {
        // NONE arrives only from the dialog's undo button, so it asks the user before cancelling;
        // any other status is applied directly.
        if(status==MLS.NONE){
            showRestoreDialog();
        }else{
            postStatusChange(status);
        }
    }

    /**
     * 解析设备区域状态（同步状态变量供其他方法使用）
     * @param response 服务端返回的JSON字符串
     */
    public final void parseDeviceLocationStatus(String response) {
        try {
            // A non-JSON response throws JSONException and leaves both the status and the targets
            // unchanged.
            JSONObject result = new JSONObject(response);
            String bodyCode = result.optString("code");

            Log.d(TAG, "parseDeviceLocationStatus: bodyCode=" + bodyCode);

            // Only the string code "1" counts as success; any other code is logged and nothing
            // else changes.
            if ("1".equals(bodyCode)) {
                JSONObject data = result.optJSONObject("data");
                // A success response without a data object means no modification exists, so the
                // status is set to NONE and the stored targets keep their previous values.
                if (null==data) {
                    Log.d(TAG, "parseDeviceLocationStatus: data is null, set status to NONE");
                    postStatusChange(MLS.NONE);
                    return;
                }

                // 解析目标区域信息，供showModifyDialog使用（无论状态如何都保存）
                targetProvince = data.optString("targetProvince");
                // The targets are saved before the status is checked, so they are updated even
                // when resultStatus is not recognised.
                targetCity = data.optString("targetCity");
                targetDistrict = data.optString("targetDistrict");

                // optInt returns 0 when the key is missing or not numeric, and that value is then
                // treated as DOING.
                int resultStatus = data.optInt("resultStatus");


                Log.d(TAG, "parseDeviceLocationStatus: province=" + targetProvince + ", city=" + targetCity + ", district=" + targetDistrict + ", resultStatus=" + resultStatus);

                // Values other than 0, 2 and 3, such as 1, only log a warning and leave status as
                // it was, which also ends the polling in checkModifyStatus unless status was
                // already DOING.
                if (resultStatus == 0) {
                    //修改中
                    postStatusChange(MLS.DOING);
                } else if (resultStatus == 2) {
                    postStatusChange(MLS.SUCCESS);
                } else if (resultStatus == 3) {
                    postStatusChange(MLS.FAILED);
                } else {
                    Log.w(TAG, "parseDeviceLocationStatus: unknown resultStatus=" + resultStatus);
                }
            } else {
                Log.w(TAG, "parseDeviceLocationStatus: invalid bodyCode=" + bodyCode);
            }
        } catch (JSONException e) {
            Log.w(TAG, "parseDeviceLocationStatus: JSON parsing error, error=" + e);
        }
    }
    /**
     * 请求设备位置状态
     * @param listener 请求回调
     */
    public final void requestDeviceLocationStatus(ICloudSdkListener listener) {
        // The cast means the singleton must be a CloudSdk; with no start config the listener is
        // called at once with 400 and an empty response.
        StartConfig sc = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (null == sc) {
            // Reporting 400 instead of staying silent lets startModifyArea still go on to load the
            // area list.
            if (null != listener) {
                listener.onMessage(400, "");
            }
            return;
        }

        // The same credential keys are sent with every request in this class; the area-list
        // request omits userPhoneId.
        Bundle bundle = new Bundle();
        bundle.putString("accessToken", sc.getuToken());
        bundle.putString("secretKey", sc.getuKey());
        bundle.putString("userId", sc.getUserId());
        bundle.putString("userPhoneId", sc.getUserPhoneId());
        CloudSdk.getInstance().getDeviceLocationStatus(bundle, listener);
    }

    /**
     * 获取配置的可修改大区域列表
     */
    public final void getDeviceAreaList(Runnable onComplete) {
        // 检查缓存数据是否已存在
        boolean cacheValid = rootNode != null && rootNode.children != null && !rootNode.children.isEmpty();

        // The cache counts as valid only when the tree has at least one country child;
        // setRootAreaData only stores trees that contain DEFAULT_COUNTRY, so a stored tree always
        // passes.
        if (cacheValid) {
            Log.d(TAG, "getDeviceAreaList: using cache");
            // Calling this again on the cached tree looks up DEFAULT_COUNTRY once more and resets
            // selectedCountryNode to that node.
            setRootAreaData(rootNode);
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }

        // 缓存无效，请求网络
        StartConfig sc = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        // Returns without running onComplete, so neither the dialog nor any toast appears in this
        // case.
        if (null == sc) {
            Log.w(TAG, "getDeviceAreaList: startConfig is null");
            return;
        }

        Log.d(TAG, "getDeviceAreaList: requesting from server");
        Bundle bundle = new Bundle();
        bundle.putString("accessToken", sc.getuToken());
        bundle.putString("secretKey", sc.getuKey());
        bundle.putString("userId", sc.getUserId());
        // Each failure branch shows a toast and still runs onComplete, so showModifyDialog runs
        // and works with whatever tree is cached.
        CloudSdk.getInstance().getDeviceLocationAreas(bundle, (msgCode, response) -> {
            if (msgCode != 200) {
                Log.w(TAG, "getDeviceAreaList: request failed, msgCode=" + msgCode);
                ToastUtils.showToast(context, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_get_device_location_areas_fail));
                if (null != onComplete) {
                    onComplete.run();
                }
                return false;
            }

            try {
                Log.i(TAG, "getDeviceAreaList: success, response=" + response);
                JSONObject result = new JSONObject(response);
                String code = result.optString("code");

                // The HTTP call succeeded, but the body code must also be "1" before the data is
                // used.
                if (!"1".equals(code)) {
                    Log.w(TAG, "getDeviceAreaList: invalid response code=" + code);
                    ToastUtils.showToast(context, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_get_device_location_areas_fail));
                    if (null != onComplete) {
                        onComplete.run();
                    }
                    return false;
                }

                JSONArray jsondata = result.optJSONArray("data");
                // A missing or empty data array is handled here before buildAreaTree, which would
                // otherwise return null for an empty array.
                if (null == jsondata || jsondata.length()==0) {
                    ToastUtils.showToast(context, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_get_device_location_areas_fail));
                    Log.w(TAG, "getDeviceAreaList: empty area data");
                    if (null != onComplete) {
                        onComplete.run();
                    }
                    return false;
                }

                // If buildAreaTree returns null, or the tree lacks DEFAULT_COUNTRY,
                // setRootAreaData keeps the previous cache.
                setRootAreaData(buildAreaTree(jsondata));

            } catch (Exception e) {
                // Any exception during parsing is only logged, and control falls through to
                // onComplete below.
                Log.w(TAG, "getDeviceAreaList: parse error, error=" + e);
            }

            // The success path and the exception path both end here, so onComplete runs exactly
            // once per completed request.
            if (null != onComplete) {
                onComplete.run();
            }
            return false;
        });
    }
    /**
     * 设置根节点数据并初始化
     *
     * @param newRootNode 完整的根节点
     */
    public void setRootAreaData(AreaNode newRootNode) {
        // Updates both cache fields together and only when the new tree has a DEFAULT_COUNTRY
        // child; otherwise the old rootNode and selectedCountryNode stay in place.
        if (newRootNode == null) {
            Log.w(TAG, "setRootAreaData: rootNode is null");
            return;
        }

        // Regions under any other country are kept in the tree, but the picker only ever offers
        // this country's provinces.
        AreaNode countryNode = newRootNode.findChild(DEFAULT_COUNTRY);
        if (null == countryNode) {
            Log.w(TAG, "findCountryNode: country not found, name=" + DEFAULT_COUNTRY);
        }

        if (null == countryNode) {
            Log.w(TAG, "setAreaData: default country not found, name=" + DEFAULT_COUNTRY);
            return;
        }


        this.rootNode = newRootNode;
        this.selectedCountryNode = countryNode;
        Log.d(TAG, "setAreaData: initialization successful, default country=" + DEFAULT_COUNTRY);
    }

    /**
     * 修改设备大区域（通过JSON）
     *
     * @param areaInfo 修改区域数据
     */
    private void modifyDeviceArea(AreaInfo areaInfo) {
        // Copies each AreaInfo field into JSON. JSONObject.put with a null value removes the key,
        // so null fields are simply left out of the request.
        JSONObject data = new JSONObject();
        try {
            data.put("id", areaInfo.id);
            data.put("country", areaInfo.country);
            data.put("province", areaInfo.province);
            data.put("city", areaInfo.city);
            data.put("district", areaInfo.district);
            data.put("timezone", areaInfo.timezone);
            data.put("language", areaInfo.language);
            data.put("longitude", areaInfo.longitude);
            data.put("latitude", areaInfo.latitude);
        } catch (JSONException e) {
            // A failure part-way through is only printed, and the partly filled object is still
            // sent below.
            e.printStackTrace();
        }
        modifyDeviceArea(data);
    }
    /**
     * 修改设备位置区域
     *
     * @param data JSON数据
     */
    public final void modifyDeviceArea(JSONObject data) {
        // Reused for every submission; with no start config it returns without posting any status,
        // so the UI stays as it was.
        StartConfig sc = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (null == sc) {
            Log.w(TAG, "modifyDeviceArea: startConfig is null");
            return;
        }

        Log.d(TAG, "modifyDeviceArea: start, areaInfo=" + data.toString());
        Bundle bundle = new Bundle();

        // The data keys are copied after the credentials, so a data key with the same name as a
        // credential key replaces it in the Bundle.
        Iterator<String> keys = data.keys();
        bundle.putString("accessToken", sc.getuToken());
        bundle.putString("secretKey", sc.getuKey());
        bundle.putString("userId", sc.getUserId());
        bundle.putString("userPhoneId", sc.getUserPhoneId());
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = data.opt(key);
            // Strings and boxed numbers are Serializable and keep their type. Values that are not,
            // such as nested JSON objects or JSONObject.NULL, are stored as their string form.
            if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                bundle.putString(key, "" + value);
            }
        }
        // The server only acknowledges the command here; the actual outcome is found by polling
        // the status afterwards.
        CloudSdk.getInstance().modifyDeviceLocation(bundle, (msgCode, response) -> {
            if (msgCode != 200) {
                Log.w(TAG, "modifyDeviceArea: request failed, code=" + msgCode);
                // A transport failure counts as FAILED immediately, with no polling.
                postStatusChange(MLS.FAILED);
                ToastUtils.showToast(context, R.string.unisdk_toast_modify_area_modify_fail);
                return false;
            }

            try {
                Log.d(TAG, "modifyDeviceArea: success, response=" + response);
                JSONObject result = new JSONObject(response);
                String returnCode = result.optString("code");

                if ("1".equals(returnCode)) {
                    Log.d(TAG, "modifyDeviceArea: command sent successfully, status set to DOING");
                    postStatusChange(MLS.DOING);
                    // retryCount must be 0 before checkStatusWithRetry so that the first check in
                    // this round runs immediately rather than after five seconds.
                    retryCount = 0;
                    checkStatusWithRetry();
                } else {
                    Log.w(TAG, "modifyDeviceArea: invalid bodyCode=" + returnCode);
                    postStatusChange(MLS.FAILED);
                    ToastUtils.showToast(context, R.string.unisdk_toast_modify_area_modify_fail);
                }
            } catch (JSONException e) {
                Log.w(TAG, "modifyDeviceArea: JSON parsing error, error=" + e);
                postStatusChange(MLS.FAILED);
            }
            return false;
        });
    }


    /**
     * 取消修改区域（取消正在进行中的区域修改提交）
     *
     * @param dialog 确认对话框
     */
    private void cancelModifyArea(AlertDialog dialog) {
        // Nothing is pending when status is NONE; a null status is not equal to NONE and goes on
        // to the request.
        if (MLS.NONE == status) {
            Log.d(TAG, "performCancelModifyArea: status is NONE, no need to cancel");
            return;
        }

        StartConfig sc = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (null == sc) {
            Log.w(TAG, "performCancelModifyArea: startConfig is null");
            return;
        }

        Log.d(TAG, "performCancelModifyArea: start");
        Bundle bundle = new Bundle();
        bundle.putString("accessToken", sc.getuToken());
        bundle.putString("secretKey", sc.getuKey());
        bundle.putString("userId", sc.getUserId());
        bundle.putString("userPhoneId", sc.getUserPhoneId());
        // The result of the cancel request is handled by CancelLocationListener, which receives
        // this helper.
        CloudSdk.getInstance().cancelDeviceLocation(bundle, new CancelLocationListener(this));
    }


    /**
     * 检查设备区域状态（带重试机制）
     * 每次重试间隔5秒，最多检查3次，超过后直接设为FAILED
     */
    public final void checkStatusWithRetry() {
        // A check that is still in flight makes this call a no-op, and that call does not count as
        // an attempt.
        if (checking) {
            Log.d(TAG, "checkModifyDeviceLocationStatusWithRetry: already checking status, skip duplicate request");
            return;
        }
        final int MAX_RETRY_COUNT = 3;

        // Example: the first call raises retryCount to 1 and checks at once, the next two raise it
        // to 2 and 3 and check after 5 s each; a fourth call while still DOING finds 3, resets it
        // to 0 and posts FAILED.
        if (retryCount >= MAX_RETRY_COUNT) {
            Log.w(TAG, "checkModifyDeviceLocationStatusWithRetry: max retry count reached (" + retryCount + "), set to FAILED");
            retryCount = 0;
            postStatusChange(MLS.FAILED);
            return;
        }

        retryCount++;
        Log.d(TAG, "checkModifyDeviceLocationStatusWithRetry: retry count=" + retryCount);

        // 立即执行第一次检查，后续检查延迟执行
        if (retryCount == 1) {
            checkModifyStatus();
        } else {
            // Later attempts wait 5000 ms on the main handler before issuing the request.
            mainHandler.postDelayed(this::checkModifyStatus, 5000);
        }
    }

    /**
     * 检查修改设备位置状态
     */
    public final void checkModifyStatus() {
        // Set before the request is issued, so a second checkStatusWithRetry that arrives during
        // the request is ignored.
        checking = true;
        requestDeviceLocationStatus((msgCode, response) -> {
            if (msgCode == 200) {
                parseDeviceLocationStatus(response);
            } else {
                Log.w(TAG, "checkModifyDeviceLocationStatus request failed with code: " + msgCode);
            }
            // Cleared before the next step is scheduled, so the posted checkStatusWithRetry call
            // is not blocked by its own guard.
            checking = false;
            // Posting to the main queue means that, when this callback runs off the main thread,
            // the status change queued by parseDeviceLocationStatus is applied before this check
            // reads status.
            mainHandler.post(() -> {
                // Polling goes on only while the server still reports DOING and the round has not
                // been reset; SUCCESS, FAILED, NONE or an unchanged non-DOING status stop it.
                if (MLS.DOING == status && retryCount > 0) {
                    checkStatusWithRetry();
                }
            });
            return false;
        });
    }
 
    /**
     * Makes the status field and the listener callback change only on the main thread: it runs
     * inline when already there and otherwise posts to mainHandler.
     */
    public final void postStatusChange(MLS status) {
        Runnable task = () -> applyStatus(status);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * The field is written before the listener runs, so a listener that reads status sees the new
     * value.
     */
    private void applyStatus(MLS status) {
        this.status = status;
        notifyStatusChange(status);
    }

    /**
     * 通知设备区域状态变化
     * @param status 设备区域状态
     */
    public final void notifyStatusChange(MLS status) {
        // The status field has already been updated, so a missing listener only means that nobody
        // is notified.
        if (null == statusListener) {
            Log.d(TAG, "notifyAreaStatusChange: listener is null");
            return;
        }
        Log.d(TAG, "notifyAreaStatusChange: mls=" + status);
        statusListener.onStatusChanged(status);
    }




    /**
     * 显示恢复自动修改对话框
     */
    public final void showRestoreDialog() {

        // Confirming this dialog calls cancelModifyArea; cancelling only closes the dialog.
        new CloudPlayerDialog.Builder(context)
                .title(HotFixHandler.getString(R.string.unisdk_dialog_tips_title))
                .content(HotFixHandler.getString(R.string.unisdk_dialog_modify_area_confirm_restore))
                .cancel(context.getString(android.R.string.cancel))
                .confirm(context.getString(android.R.string.ok))
                .confirmListener(dialog -> {
                    cancelModifyArea(dialog);
                })
                .build()
                .show();
    }


    /**
     * 区域修改弹窗类，包含完整的UI显示和选择逻辑
     * <p>
     * 使用DialogParams参数对象封装所有必需参数
     */
    public static class ModifyAreaDialog {
        // 接口定义
        public interface OnAreaSelectedListener {
            /**
             * Receives the AreaInfo of the deepest selected level that has one.
             */
            void onAreaSelected(AreaInfo area);
        }

        public interface OnStatusUpdateListener {
            /**
             * The dialog sends only NONE through this listener, from its undo button.
             */
            void onStatusUpdate(MLS newStatus);
        }
        // UI组件
        public Dialog dialog;
        /**
         * Assigned in show(); they are null until show() has run.
         */
        public TextView provinceText, cityText, districtText;
        public TextView cancelText;

        /**
         * 对话框参数对象
         * <p>
         * 封装ModifyAreaDialog构造时所需的所有参数（包括必需和可选参数）
         * 直接设置字段来配置对话框
         */
        public static class DialogParams {
            /**
             * Built by showModifyDialog; the constructor rejects null for the three final fields,
             * while the optional target fields and status may stay null.
             */
            public final Context context;

            public final AreaNode rootNode;       // 必需参数


            public final AreaNode selectedCountry; // 必需参数

            public String targetProvince;          // 可选参数
            public String targetCity;              // 可选参数
            public String targetDistrict;          // 可选参数
            public MLS status;            // 可选参数

            /**
             * 构建对话框参数（包含所有必需参数）
             *
             * @param context         上下文
             * @param rootNode        根节点
             * @param selectedCountry 选中的国家节点
             */
            public DialogParams(Context context,
                                AreaNode rootNode,
                                AreaNode selectedCountry) {
                // Failing early here lets the caller catch a single exception type instead of
                // meeting a null later in show().
                if (context == null) {
                    throw new IllegalArgumentException("context cannot be null");
                }
                if (rootNode == null) {
                    throw new IllegalArgumentException("rootNode cannot be null");
                }
                if (selectedCountry == null) {
                    throw new IllegalArgumentException("selectedCountryNode cannot be null");
                }

                this.context = context;
                this.rootNode = rootNode;
                this.selectedCountry = selectedCountry;
            }
        }

        // 数据
        public final AreaNode rootNode;              // 完整的根节点
        /**
         * Starts as the node passed in the params but is replaced in show() by rootNode's
         * DEFAULT_COUNTRY child.
         */
        public AreaNode selectedCountryNode;    // 当前选中的国家节点（从rootNode获取）
        public AreaNode selectedProvinceNode;   // 当前选中的省节点
        public AreaNode selectedCityNode;   // 当前选中的城市节点
        public AreaNode selectedDistrictNode;   // 当前选中的区域节点
        /**
         * selectedDistrict may hold the localized "any value" text when the current city has no
         * districts, and confirmSelection checks for that text.
         */
        public String selectedProvince, selectedCity, selectedDistrict; // 当前选择的文本
        /**
         * False when the current province has no cities or the current city has no districts;
         * confirmSelection then uses the city-level AreaInfo.
         */
        public boolean hasDistrict = true;   // 当前选择的城市是否有区属
        /**
         * Copied from the helper at construction; updateUiByStatus tests them only for null before
         * looking them up in the tree.
         */
        public final String targetProvince, targetCity, targetDistrict; // 当前状态信息
        /**
         * Set just before the selection is passed to areaSelectedListener.
         */
        public AreaInfo selectedArea;      // 选择的大区域
        /**
         * Decides whether the undo button is visible and whether updateUiByStatus pre-selects the
         * targets.
         */
        public final MLS status;                // 修改状态

        // 列表选择弹窗
        public PopupWindow provincePopup, cityPopup, districtPopup;

        // 上下文和接口
        public final Context context;
        /**
         * Both listeners are optional; when they are null the matching click is only logged, or in
         * confirmSelection the dialog is closed.
         */
        public OnAreaSelectedListener areaSelectedListener;
        public OnStatusUpdateListener statusListener;

        /**
         * 构造函数，通过DialogParams创建实例
         * <p>
         * 用于区域选择的新构造方式，从DialogParams中提取参数
         *
         * @param params 对话框参数对象
         */
        public ModifyAreaDialog(DialogParams params) {
            // Only copies values; no views exist until show() runs.
            this.context = params.context;
            this.rootNode = params.rootNode;
            this.selectedCountryNode = params.selectedCountry;

            // 初始化对话框相关字段（默认无状态）
            this.targetProvince = params.targetProvince;
            this.targetCity = params.targetCity;
            this.targetDistrict = params.targetDistrict;
            this.status = params.status;
        }

        /**
         * 设置区域选择监听器
         */
        public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
            this.areaSelectedListener = listener;
        }

        /**
         * 设置状态更新监听器
         */
        public void setOnStatusUpdateListener(OnStatusUpdateListener listener) {
            this.statusListener = listener;
        }


        /**
         * 显示对话框
         */
        public final void show() {
            // Each call creates a new Dialog and inflates a new layout, so the view fields always
            // point at the latest dialog.
            dialog = new Dialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.unisdk_dialog_modify_device_area, null);
            dialog.setContentView(view);

            Window window = dialog.getWindow();
            if (null != window) {
                // Centres the window at a fixed width with a transparent background and no decor
                // padding, so the layout's own background is what shows.
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER;
                lp.width = context.getResources().getDimensionPixelSize(R.dimen.unisdk_dp_300);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setAttributes(lp);
            }

            // 初始化视图
            cancelText = view.findViewById(R.id.tv_cancel_area_modify);
            // This is the undo button for a modification that has already been applied.
            cancelText.setOnClickListener(this::onCancelModifyClicked);
            // 根据状态显示/隐藏取消按钮
            boolean showCancel = (MLS.SUCCESS == status);
            // Visible only in SUCCESS; in DOING, FAILED, NONE or null there is nothing applied to
            // undo.
            cancelText.setVisibility(showCancel ? View.VISIBLE : View.GONE);
            provinceText = view.findViewById(R.id.textview_province);
            cityText = view.findViewById(R.id.textview_city);
            districtText = view.findViewById(R.id.textview_district);
            // 初始化省级选项
            boolean initSuccess = false;
            // Default selection cascade: first province, then updateCities picks the first city,
            // and that call picks the first district. Any missing level leaves initSuccess false.
            if (rootNode == null) {
                Log.w(TAG, "updateProvinceList: mRootNode is null");
            } else {
                // 直接使用中国作为默认国家（无需遍历查找）
                AreaNode countryNode = rootNode.findChild(DEFAULT_COUNTRY);
                // The picker is always rooted at DEFAULT_COUNTRY, whatever country node came in
                // the params.
                if (countryNode == null) {
                    // 中国节点不存在，输出警告日志并记录失败
                    Log.w(TAG, "updateProvinceList: default country node not found, country=" + DEFAULT_COUNTRY);
                } else {
                    // 中国节点存在，更新选中状态
                    selectedCountryNode = countryNode;
                    // Province names are taken from the country's level-2 children, and the first
                    // one becomes the default.
                    List<String> provinces = selectedCountryNode.getChildNames(2);
                    if (provinces.isEmpty()) {
                        // 省数据为空，输出警告日志并记录失败
                        Log.w(TAG, "updateProvinceList: no provinces available for country=" + DEFAULT_COUNTRY);
                    } else {
                        // 设置默认选中的省级名称（选第一个）
                        selectedProvince = provinces.get(0);
                        // 获取默认省级节点
                        selectedProvinceNode = countryNode.findChild(selectedProvince);
                        // Looks the name up again to get the node that updateCities will read its
                        // cities from.
                        if (selectedProvinceNode == null) {
                            // 省级节点获取失败，输出警告日志并记录失败
                            Log.w(TAG, "updateProvinceList: failed to get province node for " + selectedProvince);
                        } else {
                            // 设置省级显示文本
                            provinceText.setText(selectedProvince);
                            Log.d(TAG, "updateProvinceList: default province=" + selectedProvince + ", country=" + DEFAULT_COUNTRY);

                            // 设置默认选中的省级后，调用 updateCities() 更新城市列表
                            // updateCities内部会调用 updateDistricts，完成后续的级联更新
                            if (!updateCities()) {
                                // 城市数据更新失败，记录警告日志
                                Log.w(TAG, "updateProvinceList: updateCities failed");
                            } else {
                                // 成功完成
                                initSuccess = true;
                            }
                        }
                    }
                }
            }
            // On failure only a toast appears and dialog.show is never reached; updateUiByStatus
            // still continues after this method returns.
            if (!initSuccess) {
                Log.w(TAG, "initView: updateProvinceList failed, cannot show dialog");
                ToastUtils.showToast(context, HotFixHandler.getString(R.string.unisdk_toast_modify_area_init_failed));
                return;
            }
            // Each list view gets a listener object that receives this dialog, so it can read and
            // change the selection fields.
            provinceText.setOnClickListener(new ProvinceClickListener(this));
            cityText.setOnClickListener(new CityClickListener(this));
            districtText.setOnClickListener(new DistrictClickListener(this));
            // The dialog is shown before the bottom buttons are wired, and these two handlers are
            // attached only after a successful initialisation.
            dialog.show();

            // The bottom cancel button only dismisses the picker; the confirm button asks for a
            // second confirmation before submitting.
            TextView cancel = view.findViewById(R.id.sq_cloudplay_msg_dialog_cancel);
            TextView confirm = view.findViewById(R.id.sq_cloudplay_msg_dialog_confirm);

            cancel.setOnClickListener(this::onDialogCancelClick);
            confirm.setOnClickListener(this::onConfirmClick);
        }

        /**
         * 根据当前状态显示选中的值
         */
        public void updateUiByStatus() {
            // show() runs first so the views exist and hold default values; the code below then
            // replaces the defaults with the server's targets where they can be found.
            show();
            // Any early return below keeps the defaults chosen by show().
            if (rootNode == null) {
                Log.w(TAG, "updateUiByStatus: mRootNode is null");
                return;
            }

            // 只有DOING/SUCCESS状态需要显示目标配置
            if (MLS.DOING != status && MLS.SUCCESS != status) {
                // FAILED, NONE and null statuses keep the first-item defaults.
                Log.d(TAG, "updateUiByStatus: status not DOING or SUCCESS, skip");
                return;
            }
            // 如果省份为空，直接返回（不需要修改状态）
            if (targetProvince == null) {
                Log.d(TAG, "updateUiByStatus: mTargetProvince is null, skip");
                return;
            }

            // 必须先获取国家节点
            AreaNode countryNode = rootNode.findChild(DEFAULT_COUNTRY);
            // The targets are resolved under DEFAULT_COUNTRY, the same country that show() uses.
            if (countryNode == null) {
                Log.w(TAG, "updateUiByStatus: default country node not found, country=" + DEFAULT_COUNTRY);
                return;
            }

            // 获取目标省级节点
            AreaNode provinceNode = countryNode.findChild(targetProvince);
            // A target province not found in the tree keeps the whole default selection, including
            // city and district.
            if (provinceNode == null) {
                Log.w(TAG, "updateUiByStatus: provinceNode not found, province=" + targetProvince);
                return;
            }

            // 更新省级
            selectedProvince = targetProvince;
            // The province node must be updated together with its name, because updateCities reads
            // the node and not the text.
            selectedProvinceNode = provinceNode;
            provinceText.setText(targetProvince);
            Log.d(TAG, "updateUiByStatus: set target province=" + targetProvince);

            // 处理城市：直接检查目标城市是否存在，不存在则选第一个（避免重复更新）
            if (targetCity == null) {
                // updateCities picks the first city of the target province and cascades to its
                // districts.
                Log.d(TAG, "updateUiByStatus: mTargetCity is null, use default");
                updateCities();
                return; // updateCities内部会调用updateDistricts
            }

            // If the target city is missing, the fallback picks the first city and then the first
            // district of the target province.
            AreaNode cityNode = provinceNode.findChild(targetCity);
            if (cityNode == null) {
                Log.w(TAG, "updateUiByStatus: cityNode not found, city=" + targetCity + ", use default");
                updateCities();
                return; // updateCities内部会调用updateDistricts
            }

            // 城市存在，更新状态
            selectedCity = targetCity;
            // The city text is re-enabled, because show() may have disabled it when the default
            // province had no cities.
            selectedCityNode = cityNode;
            cityText.setText(targetCity);
            cityText.setTextColor(context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text));
            cityText.setEnabled(true);
            Log.d(TAG, "updateUiByStatus: set target city=" + targetCity);

            // 处理区域：直接检查目标区域是否存在，不存在则选第一个（避免重复更新）
            if (targetDistrict == null) {
                // updateDistricts picks the first district of the target city, or sets the "any
                // value" state when it has none.
                Log.d(TAG, "updateUiByStatus: mTargetDistrict is null, use default");
                updateDistricts();
                return;
            }

            // A target district not found under the target city falls back to the first district
            // of that city.
            AreaNode districtNode = cityNode.findChild(targetDistrict);
            if (districtNode == null) {
                Log.w(TAG, "updateUiByStatus: districtNode not found, district=" + targetDistrict + ", use default");
                updateDistricts();
                return;
            }

            // 区域存在，更新状态
            selectedDistrict = targetDistrict;
            // Storing the node matters because confirmSelection reads
            // selectedDistrictNode.areaInfo.
            selectedDistrictNode = districtNode;
            districtText.setText(targetDistrict);
            districtText.setTextColor(context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text));
            districtText.setEnabled(true);
            // Restores hasDistrict, which show() may have set to false for a default city without
            // districts.
            hasDistrict = true;
            Log.d(TAG, "updateUiByStatus: set target district=" + targetDistrict);
        }
        // ========== 更新列表内容方法 ==========
        /**
         * 更新城市列表（当省级选择改变时调用）
         */
        public final boolean updateCities() {
            // Returns false only when the province node is missing or the first city name cannot
            // be found again; a province with no cities counts as success.
            if (selectedProvinceNode == null) {
                Log.w(TAG, "updateCities: mSelectedProvinceNode is null");
                return false;
            }
            // Level 3 holds city names; the first one becomes the default.
            List<String> cities = selectedProvinceNode.getChildNames(3);
            // A province with no cities acts as its own city, which matches buildAreaTree storing
            // such rows' AreaInfo on the province node.
            if (cities.isEmpty()) {
                Log.d(TAG, "updateCities: no city data, province is special administrative region");
                //市一级就是省级
                //例如直辖市、香港等特殊行政区域等
                selectedCity = selectedProvince;//同名
                // With the province node as the city, confirmSelection picks up the province's
                // AreaInfo through selectedCityNode.
                selectedCityNode = selectedProvinceNode;
                //无需city选择
                cityText.setText(HotFixHandler.getString(R.string.unisdk_dialog_modify_area_any_value));
                cityText.setTextColor(context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text_disabled));
                cityText.setEnabled(false);
                //无需district选择
                districtText.setText(HotFixHandler.getString(R.string.unisdk_dialog_modify_area_any_value));
                districtText.setTextColor(context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text_disabled));
                districtText.setEnabled(false);
                // Clearing hasDistrict makes confirmSelection skip the district level for this
                // province.
                hasDistrict = false;
                return true;
            }
            //设置默认显示第一个
            selectedCity = cities.get(0);
            //同步更新cityNode
            selectedCityNode = selectedProvinceNode.findChild(selectedCity);
            // Getting the first name back from findChild is expected; if it fails, show() reports
            // that initialisation failed.
            if(selectedCityNode == null){
                Log.w(TAG, "updateCities: failed to get city node for " +selectedCity);
                return false;
            }
            cityText.setText(selectedCity);
            cityText.setTextColor(context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text));
            cityText.setEnabled(true);
            Log.d(TAG, "updateCities: default city=" + selectedCity);
            // A city change always resets the district to that city's first one.
            updateDistricts();
            return true;
        }
        /**
         * 更新区域列表（当城市选择改变时调用）
         */
        public final void updateDistricts() {
            // Needs selectedCityNode, which is set by updateCities, updateUiByStatus or the city
            // list handler.
            if (selectedCityNode == null) {
                Log.w(TAG, "updateDistricts: mSelectedCityNode is null");
                return;
            }
            // Level 4 holds district names; the first one becomes the default.
            List<String> districts = selectedCityNode.getChildNames(4);
            // A city without districts has its AreaInfo on the city node, so the district
            // selection is cleared and the city level is used.
            if (districts.isEmpty()) {
                hasDistrict = false;
                Log.d(TAG, "updateDistricts: no district data");
                //无需district选择
                districtText.setText(HotFixHandler.getString(R.string.unisdk_dialog_modify_area_any_value));
                districtText.setTextColor(context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text_disabled));
                districtText.setEnabled(false);
                // The placeholder text is stored as the district name, and confirmSelection
                // compares against this same string to detect it.
                selectedDistrict = HotFixHandler.getString(R.string.unisdk_dialog_modify_area_any_value);
                // Cleared so that a district from a previous city cannot be submitted.
                selectedDistrictNode = null;
                return;
            }
            hasDistrict = true;
            //设置默认显示第一个
            selectedDistrict = districts.get(0);
            // The node carries the AreaInfo set when buildAreaTree first created this district.
            selectedDistrictNode = selectedCityNode.findChild(selectedDistrict);
            districtText.setText(selectedDistrict);
            districtText.setTextColor(context.getResources().getColor(R.color.unisdk_color_dialog_tip_content_text)
            );
            districtText.setEnabled(true);
            Log.d(TAG, "updateDistricts: default district=" + selectedDistrict);
        }
        /**
         * 显示修改确认弹窗
         */
        public final void showChangeConfirmDialog() {
            // A second confirmation is needed before anything is sent; confirming calls
            // confirmSelection.
            new CloudPlayerDialog.Builder(context)
                    .title(HotFixHandler.getString(R.string.unisdk_dialog_tips_title))
                    .content(HotFixHandler.getString(R.string.unisdk_dialog_modify_area_confirm_change))
                    .cancel(context.getString(android.R.string.cancel))
                    .confirm(context.getString(android.R.string.ok))
                    .confirmListener(this::confirmSelection)
                    .build()
                    .show();

        }
        // ========== 点击事件处理 ==========
        private void onDialogCancelClick(View v) {
            // Only closes the picker; the status and any pending modification stay as they are.
            dialog.dismiss();
        }

        /**
         * Sends NONE to the helper, which shows the restore confirmation instead of changing the
         * status itself.
         */
        private void onCancelModifyClicked(View v) {
            if (null != statusListener) {
                statusListener.onStatusUpdate(MLS.NONE);
            } else {
                Log.w(TAG, "initView: cancel modify clicked but listener is null");
            }
        }

        /**
         * Submission goes through showChangeConfirmDialog so an accidental tap does not send a
         * request.
         */
        private void onConfirmClick(View v) {
            // 显示确认弹窗
            showChangeConfirmDialog();
        }

        /**
         * 内部接口：当用户确认弹窗后调用，完成区域选择并修改
         *
         * @param dialog 确认弹窗对象
         */
        private void confirmSelection(AlertDialog dialog) {
            // 创建AreaInfo对象，优先选择最小级别（区县 > 城市）
            AreaInfo areaInfo = null;

            // 如果有选择区县，创建AreaInfo
            if (hasDistrict && selectedDistrict != null &&
                    !selectedDistrict.equals(HotFixHandler.getString(R.string.unisdk_dialog_modify_area_any_value))) {
                // The district level is preferred; for example, with a district picked, its
                // AreaInfo is used even when the city node also has one.
                if (selectedDistrictNode != null) {
                    areaInfo = selectedDistrictNode.areaInfo;
                } else {
                    Log.w(TAG, "showConfirmDialog: district selected but node is null");
                }
            }

            // 如果没有选择区县，选择城市对应的AreaInfo（如有区域则为null，没有则有值）
            if (areaInfo == null) {
                // Falls back to the city node, which holds an AreaInfo only when some row for that
                // city had no district, or when it is a province without cities.
                if (selectedCityNode != null) {
                    areaInfo = selectedCityNode.areaInfo;
                }
            }

            // 检查AreaInfo是否有效
            if (areaInfo == null) {
                // Neither level had data, so nothing is sent and the picker stays open.
                Log.w(TAG, "showConfirmDialog: failed to get AreaInfo, province=" + selectedProvince +
                        ", city=" + selectedCity +
                        ", district=" + selectedDistrict);
                ToastUtils.showToast(context, HotFixHandler.getString(R.string.unisdk_toast_modify_area_get_info_failed));
                return;
            }

            // 调用接口回调
            if (null == areaSelectedListener) {
                // With no listener the choice is dropped and the picker closes.
                Log.w(TAG, "showConfirmDialog: listener is null");
                this.dialog.dismiss();
                return;
            }

            Log.d(TAG, "showConfirmDialog: area confirmed, province=" + selectedProvince +
                    ", city=" + selectedCity + ", district=" + selectedDistrict);
            // The chosen AreaInfo is stored before the listener runs, so the listener can read it
            // back from the dialog.
            this.selectedArea = areaInfo;
            // For the helper this calls modifyDeviceArea, which serialises the AreaInfo and sends
            // the modify request.
            areaSelectedListener.onAreaSelected(areaInfo);
            // The outer picker dialog is closed after the selection has been handed off.
            this.dialog.dismiss();
        }
    }

}
