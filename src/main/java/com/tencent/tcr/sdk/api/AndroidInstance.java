package com.tencent.tcr.sdk.api;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.tencent.tcr.sdk.api.data.BatchTaskResponse;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Most calls take a map keyed by instance id with JSON arguments and report through a
 * BatchTaskResponse callback.
 */
public interface AndroidInstance {

    /**
     * 投屏加速接口
     */
    String getInstanceDownloadLogcatAddress(String instanceId, int size);

    /**
     * 投屏加速接口
     */
    void joinGroupControl(List<String> instanceId);

    /**
     * 投屏加速接口
     */
    boolean setMaster(String instanceId);

    /**
     * 投屏加速接口
     */
    boolean transMessage(String instanceId, String data);

    /**
     * 投屏加速接口
     */
    boolean setSyncList(List<String> instanceId);

    /**
     * 投屏加速接口
     */
    void switchIME(String instanceId);

    /**
     * 投屏加速接口
     */
    void moveAppBackground(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 投屏加速接口
     */
    boolean requestStream(String instanceId, String channelType, String msg);

    /**
     * 投屏加速接口
     * camera player start
     *
     * @params  path  视频地址 “/sdcard/视频.mp4”
     */
    void startCameraMediaPlay(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 投屏加速接口
     * camera player stop
     */
    void stopCameraMediaPlay(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 投屏加速接口
     * camera player status
     */
    void describeCameraMediaPlayStatus(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 重启实例
     */
    void reboot( Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 查询实例属性
     */
    void describeInstanceProperties(Map<String, JsonObject> options, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 修改实例属性
     */
    void modifyInstanceProperties( Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 获取导航模式和导航提示条的显隐
     */
    void getNavVisibleStatus(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 执行adb shell命令
     *
     * @param args Map中可以携带如下参数：command = 待执行的命令
     */
    void blow(final Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 列出用户安装的App信息
     */
    void listUserApps(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 列出全部的APP信息
     */
    void listAllApps(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 使能/禁用APP
     */
    void disableApp(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    void enableApp(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 启动/恢复APP
     */
    void startApp(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 暂停APP
     */
    void stopApp(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 清除APP数据
     */
    void clearAppData(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 创建和更新APP保活列表
     */
    void setKeepAliveList(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 查询APP保活列表
     */
    void describeKeepAliveList(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 删除APP保活列表
     */
    void clearKeepAliveList(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 添加APP保活列表
     */
    void addKeepAliveList(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 删除APP保活列表子项
     */
    void removeKeepAliveList(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 创建和更新APP安装黑名单
     */
    void setAppInstallBlackList(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 查询APP安装黑名单
     */
    void describeAppInstallBlackList(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 删除APP安装黑名单
     */
    void clearAppInstallBlackList(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 添加APP安装黑名单
     */
    void addAppInstallBlackList(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 删除APP安装黑名单子项
     */
    void removeAppInstallBlackList(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 设置APP保活开关
     */
    void modifyKeepFrontAppStatus(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 卸载APP
     */
    void unInstallByPackageName(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);


    /**
     * 描述APP保活开关
     */
    void describeKeepFrontAppStatus(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 摇一摇
     */
    void shake(Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 传送剪切板文本
     *
     * @param args 剪贴板内容：clipboard = 剪贴板内容
     */
    void paste(final Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 发送全局剪切板内容到指令流
     */
    void sendClipboard(final Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 上传文件到云机
     */
    void uploadFile(final String instanceId, final UploadFileItem[] paths, final AsyncCallback<String> callback);

    /**
     * 上传媒体文件到云机，上传成功后，底层会发送广播通知系统给图库和音乐添加该资源（可变参数）
     */
    void uploadMedia(final String instanceId, final UploadFileItem[] paths, final AsyncCallback<String> callback);

    /**
     * 下载实例的文件。
     *
     * @param args       Map中可以携带如下参数：file = 云机文件；
     */
    void downloadFile(final Map<String, Object> args, final File targetFile, final AsyncCallback<String> callback);

    /**
     * 显示实例摄像头图像
     *
     * @param args 显示图像：imageUrl = 显示图像
     */
    void displayCameraImage(final Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 拉起发送消息浮窗
     *
     * @param args Map中携带如下参数：messageId | String = String.valueOf(id从1开始自增); message | String = xxx
     */
    void sendTransMessage(final Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * Same map-and-callback form as the other batch calls.
     */
    void mute(final Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 获取实例的摄像头图片
     *
     * @param args Map中可以携带如下参数：picFormat = png(png | jpeg | qoi)；quality = 高(高 | 中 | 低)；size= 小(小 | 大)
     */
    void getInstanceImage(final Map<String, Object> args, AsyncCallback<Bitmap> callback);

    /**
     * 设置实例分辨率。如果设备不支持设定的分辨率，该接口可能运行失败。
     *
     * @param args Map中可以携带如下参数：width = 720；高度 = 1560；DPI = 320
     */
    void setResolution(final Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 获取实例下载链接。根据传入的token值，获取实例的下载链接地址。
     *
     * @param token    这里需要传递业务服务器获取到的token
     * @param filePath 文件路径
     * @return 文件下载链接地址
     */
    String getInstanceDownloadAddress(final String token, final String filePath);

    /**
     * 获取实例的图片下载链接。根据传入的显示参数，返回指定图片的下载地址。
     *
     * @param args Map中可以携带如下参数：picFormat = png(png | jpeg | qoi)；quality = 高(高 | 中 | 低)；size= 小(小 | 大)
     * @return 图片下载链接地址
     */
    String getInstanceImageAddress(final Map<String, Object> args);

    /**
     * 查询多媒体播放进度
     *
     * @param args 多媒体播放控制：MediaId | String = String.valueOf(id从1开始自增)； type | APlayer = APlayerProgress; type | VPlayer = VPlayerProgress; type | Custom = CustomProgress
     */
    void mediaSearch(final Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 设置实例的地理位置。新建实例时，不升级底包启动的实例不会设置地理位置。
     *
     * @param args Map中可以携带如下参数：lat  = 纬度；lon = 经度；speed = 速度；timeUpdate = 更新的utc时间，它是自1970年以来的毫秒数；hasBearing = 展示该位置的设备是否具有方向；bearing = 方向；hasAltitude = 该位置是否有海拔信息；altitude = 海拔
     */
    void setLocation(final Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 设置传感器，新建实例时，不升级底包启动的实例不会设置地理位置
     *
     * @param args Map中可以携带如下参数：w_1 = 加速度计和陀螺仪的值；x_1； z_1； hasAccuracy_1 = 是否有精度；accuracy_1 = 精度；hasAccuracy_2 = 是否有精度；accuracy_2 = 精度；timestamp = 时间戳；type = 传感器类型
     */
    void setSensor(final Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * 获取系统音量
     */
    void getSystemMusicVolume(final Map<String, JsonObject> args, AsyncCallback<BatchTaskResponse> callback);

    /**
     * A file is given either by path or by bytes; both fields may be null.
     */
    class UploadFileItem {
        public String fileName;
        public String filePath;
        public byte[] fileBytes;

        @Override
        public String toString() {
            return "UploadFileItem{" +
                    "fileName='" + fileName + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", fileBytes=" + (fileBytes != null ? "byte[" + fileBytes.length + "]" : "null") +
                    '}';
        }
    }
}
