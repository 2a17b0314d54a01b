package com.tencent.tcr.sdk.api;

import com.tencent.tcr.sdk.api.data.MultiUser;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 提供云渲染的所有能力
 * Provide all capabilities of cloud rendering
 */
public interface TcrSession {

    /**
     * 获取唯一请求 ID
     * Gets the only request ID
     */
    String getRequestId();

    /**
     * 获取登录工具
     * Get login tool
     * 该功能已废弃
     */
    @Deprecated
    LoginHelper getLoginHelper();

    /**
     * 获取陀螺仪回调接口
     * Get gyro callback interface
     */
    MotionSensor getMotionSensor();

    /**
     * 获取鼠标事件输入接口
     * Get mouse event input interface
     */
    Mouse getMouse();

    /**
     * 获取触摸屏事件输入接口
     * Get touch screen event input interface
     */
    TouchScreen getTouchScreen();

    /**
     * 键盘事件输入
     * Keyboard event input
     */
    Keyboard getKeyboard();

    /**
     * 游戏手柄事件输入
     * Game handle event input
     */
    Gamepad getGamepad();

    /**
     * 启动会话
     * Start the session
     *
     * @param config 会话参数
     * @return true 表示成功
     */
    boolean start(String config);

    /**
     * 设置远端视频参数
     * Set remote video profile
     */
    void setRemoteVideoProfile(
            int width,
            int height,
            int fps,
            int lowBitrateKbps,
            int highBitrateKbps,
            AsyncCallback<String> callback);

    /**
     * 设置远端视频参数
     * Set remote video profile
     */
    void setRemoteVideoProfile(
            int fps,
            int lowBitrateKbps,
            int highBitrateKbps,
            AsyncCallback<String> callback);

    /**
     * 设置发送给远端本地视频的编码参数
     *
     * @param width       编码宽度
     * @param height      编码高度
     * @param frameRate   编码帧率
     * @param minBitrate  最低码率
     * @param maxBitrate  最高码率
     * @param preferHevc  是否优先使用hevc编码
     */
    void setLocalVideoProfile(int width, int height, int frameRate, int minBitrate, int maxBitrate, boolean preferHevc);

    /**
     * 发送自定义视频帧
     *
     * @param videoFrame 视频数据
     */
    void sendCustomVideo(VideoFrame videoFrame);

    /**
     * 发送自定义音频数据
     * Sends custom audio data
     *
     * @param data     自定义输入的音频数据 Custom audio data
     * @param dataSize data数据大小 The data size
     */
    void sendCustomAudioData(ByteBuffer data, long dataSize);

    /**
     * 设置远端桌面分辨率
     * Set the remote desktop resolution
     */
    void setRemoteDesktopResolution(int width, int height);

    /**
     * 设置远端媒体音量
     * Sets the volume of the remote media
     *
     * @param volume 音量大小 The volume size
     */
    void setRemoteAudioPlayProfile(float volume);

    /**
     * 设置是否静音
     * Sets mute state
     *
     * @param userId   设置静音的用户ID
     * @param mute     静音状态
     * @param callback 结果回调 Result callback
     */
    void setMicMute(String userId, int mute, AsyncCallback<Void> callback);

    /**
     * 设置是否播放音频
     * Enable or disable audio playback
     *
     * @param enabled 是否播放
     */
    void setEnableAudioPlaying(boolean enabled);

    /**
     * 设置是否禁用云端键鼠
     * Set whether to disable the cloud keyboard and mouse
     *
     * @param disableCloudInput true - 禁用，false - 可用
     */
    void setDisableCloudInput(boolean disableCloudInput);

    /**
     * 注入文字，无需控制 capsLock等按键切换
     * Inject text without controlling capsLock and other key switches
     */
    void inputText(String text, boolean asyncEvent, int delay);

    /**
     * 在云端粘贴文本
     * Paste text on the cloud
     *
     * @param text 本地的粘贴内容 Local copy content
     */
    void pasteText(String text);

    /**
     * 保活应用
     * Keep app
     *
     * @param appId app ID
     */
    void keepAppInForeground(String appId);

    /**
     * 关闭前台保活
     * Disable foreground keep alive
     */
    void disableForegroundApp();

    /**
     * 预留应用
     * Reserve applications
     *
     * @param appIds App's appid
     */
    void preserveApps(List<String> appIds);

    /**
     * 分发应用
     * Distribute application
     * <p>
     * 结果请监听事件 Event.DISTRIBUTE_STATUS_CHANGED
     * </p>
     *
     * @param appId App's appId
     */
    void distributeApp(String appId);

    /**
     * 重新启动云端应用
     * Restart cloud applications
     */
    void restartCloudApp();

    /**
     * 启用/停用本地音频
     * Enable/disable local audio
     */
    void setEnableLocalAudio(boolean enabled);

    /**
     * 启用/停用画面推流功能
     * Enable/Deactivate Screen Streaming Function
     *
     * @param enabled 是否启用本地画面推流
     *                use local screen streaming
     */
    void setEnableLocalVideo(boolean enabled);

    /**
     * 设置音频数据回调
     * Set audio sink
     *
     * @param audioSink 音频回调
     */
    void setAudioSink(AudioSink audioSink);

    /**
     * 设置视频流回调
     * Set video stream callback
     */
    void setVideoSink(VideoSink videoSink);

    CustomDataChannel createCustomDataChannel(int channel, CustomDataChannel.Observer observer);

    /**
     * 创建带 label 的自定义数据通道
     */
    CustomDataChannel createCustomDataChannel(int channel, String label, CustomDataChannel.Observer observer);

    /**
     * 发起鉴权，判断当前用户是否可以访问指定游戏列表
     * Initiate authentication to determine whether the current user can access the specified game list
     *
     * @param gameNameList 游戏名列表
     */
    boolean access(List<String> gameNameList, boolean resumeGame);

    /**
     * 同步房间信息
     * Sync room information
     */
    void syncRoomInfo();

    // ---------------------------------- 多用户 --------------------------------------

    /**
     * 申请切换角色
     * Request to switch roles
     */
    void requestChangeSeat(String userId, MultiUser.Role role, int mediaId, AsyncCallback<Void> callback);

    /**
     * 切换座位
     * Change seat
     */
    void changeSeat(String userId, MultiUser.Role role, int mediaId, AsyncCallback<Void> callback);

    /**
     * 暂停视频渲染及播放
     */
    void pauseStreaming();

    /**
     * 暂停视频渲染及播放
     */
    void pauseStreaming(String userId);

    /**
     * 恢复视频渲染及播放
     */
    void resumeStreaming();

    /**
     * 恢复视频渲染及播放
     */
    void resumeStreaming(String userId);

    void release();

    /**
     * Observer
     * Listen to SDK events
     */
    interface Observer {
        /**
         * 监听回调事件
         *
         * @param event 事件. Event
         * @param data  视事件而定. Depending on the event
         */
        void onEvent(Event event, Object data);
    }

    /**
     * Events
     */
    enum Event {
        /**
         * 状态: 初始化完成
         */
        STATE_INITED,

        /**
         * 状态: 连接成功
         */
        STATE_CONNECTED,

        /**
         * 状态: 正在重连
         */
        STATE_RECONNECTING,

        /**
         * 状态: 连接断开
         */
        STATE_CLOSED,

        /**
         * 当前客户端状态
         */
        CLIENT_STATS,

        /**
         * 客户端长时间无操作
         */
        CLIENT_IDLE,

        /**
         * 客户端低帧率
         */
        CLIENT_LOW_FPS,

        /**
         * 云端游戏启动完成
         */
        GAME_START_COMPLETE,

        /**
         * 云端应用进程退出
         */
        GAME_PROCESS_STOPPED,

        /**
         * 存档加载结果
         */
        ARCHIVE_LOAD_STATUS,

        /**
         * 存档保存结果
         */
        ARCHIVE_SAVE_STATUS,

        /**
         * 远端输入状态
         */
        INPUT_STATUS_CHANGED,

        /**
         * 云端摄像头状态
         */
        CAMERA_STATUS_CHANGED,

        /**
         * 云端麦克风状态
         */
        MIC_STATUS_CHANGED,

        /**
         * 远端桌面信息
         */
        REMOTE_DESKTOP_INFO,

        /**
         * 屏参变换通知
         */
        SCREEN_CONFIG_CHANGE,

        /**
         * 流配置变换通知
         */
        VIDEO_STREAM_CONFIG_CHANGED,

        /**
         * 光标图像
         */
        CURSOR_IMAGE_INFO,

        /**
         * 光标状态
         */
        CURSOR_STATE_CHANGE,

        /**
         * 多用户，座位信息同步
         */
        MULTI_USER_SEAT_INFO,

        /**
         * 多用户，角色申请
         */
        MULTI_USER_ROLE_APPLY,

        /**
         * 键鼠输入开关
         */
        INPUT_STATE_CHANGE,

        /**
         * 启动自动登录
         */
        START_AUTO_LOGIN,

        /**
         * 云端应用键盘输入模式变更
         */
        IME_TYPE,

        /**
         * 云端要求打开新页面
         */
        OPEN_URL,

        /**
         * proxy relay可用时回调
         * proxy relay availability callback
         */
        PROXY_RELAY_AVAILABLE,

        /**
         * 应用分发状态更新
         */
        DISTRIBUTE_STATUS_CHANGED,

        /**
         * 云手机透传通道消息
         */
        CAI_TRANS_MESSAGE,

        /**
         * 系统使用情况
         */
        CAI_SYSTEM_USAGE,

        /**
         * 剪贴板消息
         */
        CAI_CLIPBOARD,

        /**
         * 通知消息
         */
        CAI_NOTIFICATION,

        /**
         * 系统状态
         */
        CAI_SYSTEM_STATUS,

        /**
         * 收到首帧
         */
        FIRST_FRAME_RECEIVED,

        /**
         * 鉴权过期
         */
        TOKEN_EXPIRED
    }
}
