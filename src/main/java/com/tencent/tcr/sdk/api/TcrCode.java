/*
 * Error and status codes for the SDK, as integer constants grouped by offsets from base codes.
 * Common errors sit just above 100009, multi-player errors at 101000, data channel errors at
 * 102000, plugin and SDK-state errors at 103000, and session-stop reasons in the nested
 * SessionStop interface at 104000. Each code is a base plus a small offset, so the range of a code
 * shows which group it belongs to.
 */
package com.tencent.tcr.sdk.api;

/**
 * @brief sdk 错误码
 */
public interface TcrCode {
    /** 成功 */
    int SUCCESS = 0;

    /**
     * SDK ERROR CODE 初始化使用的错误码区间为[100000~103000]
     * 创建时序使用的的错误码区间为[103000~104000]
     * 创建成功后的会话错误码区间为[104000~]
     * 错误码分类分三类：
     * 1.输入校验
     * 2.网络请求
     * 3.其他
    */

    /** SDK Base Code */
    int ERR_COMMON_BASE_CODE = 100009;

    /** 输入参数错误 */
    int ERR_TIMEOUT = ERR_COMMON_BASE_CODE + 1;
    /**
     * Evaluates to 100011. The common offsets cover +1 to +8, but declaration order differs from
     * numeric order because the state-machine codes below take +4 and +5.
     */
    int ERR_INVALID_PARAMS = ERR_COMMON_BASE_CODE + 2;
    int ERR_UNKNOWN = ERR_COMMON_BASE_CODE + 3;

    /** 网络请求错误类型*/
    int ERR_NETWORK_BUILD_REQ = ERR_COMMON_BASE_CODE + 6;
    /**
     * Evaluates to 100016; ERR_NETWORK_BUILD_REQ above is 100015 and ERR_NETWORK_VOLLEY is 100017.
     */
    int ERR_NETWORK_PARSE_RESP = ERR_COMMON_BASE_CODE + 7;
    int ERR_NETWORK_VOLLEY = ERR_COMMON_BASE_CODE + 8;

    /** 状态机错误类型*/
    int ERR_INTERNAL_ERROR = ERR_COMMON_BASE_CODE + 4;
    /**
     * Evaluates to 100014, which fills the gap between ERR_UNKNOWN (100012) and the network codes
     * starting at 100015.
     */
    int ERR_STATE_ILLEGAL = ERR_COMMON_BASE_CODE + 5;
    /**
     * The data channel codes derived from this base are 102001 and 102002, below the SDK base of
     * 103000.
     */
    int ERR_DATA_CHANNEL_BASE_CODE = 102000;
    /** 数据通道层错误类型 Base Code*/
    int ERR_CREATE_FAILURE = ERR_DATA_CHANNEL_BASE_CODE + 1;
    int ERR_CLOSED = ERR_DATA_CHANNEL_BASE_CODE + 2;

    /**
     * Multi-player codes run from 101001 to 101006, between the common block and the data channel
     * block.
     */
    int ERR_MULTI_PLAYER_BASE_CODE = 101000;
    /** 多玩家Base Code*/
    int MULTI_PLAYER_INVALID_SEAT_INDEX = ERR_MULTI_PLAYER_BASE_CODE + 1;
    int MULTI_PLAYER_NO_AUTHORIZED = ERR_MULTI_PLAYER_BASE_CODE + 2;
    int MULTI_PLAYER_NO_SUCH_ROLE = ERR_MULTI_PLAYER_BASE_CODE + 3;
    int MULTI_PLAYER_NO_SUCH_USER = ERR_MULTI_PLAYER_BASE_CODE + 4;
    int MULTI_PLAYER_ASSIGN_SEAT_FAILED = ERR_MULTI_PLAYER_BASE_CODE + 5;
    int MULTI_PLAYER_IGNORED_HOST_SUBMIT = ERR_MULTI_PLAYER_BASE_CODE + 6;

    /** SDK Base Code */
    int ERR_TCRSDK_BASE_CODE = 103000;
    /** 插件不存在 */
    int ERR_PLUGIN_DO_NOT_EXIST = ERR_TCRSDK_BASE_CODE + 1;
    /** 插件 MD5 校验失败 */
    int ERR_PLUGIN_MD5_VERIFY_FAILED = ERR_TCRSDK_BASE_CODE + 2;
    /** 创建目录失败 */
    int ERR_CREATE_DIRECTORY_FAILED = ERR_TCRSDK_BASE_CODE + 3;
    /** 插件解压失败 */
    int ERR_EXTRACT_PLUGIN_FAILED = ERR_TCRSDK_BASE_CODE + 4;
    /** 插件安装失败 */
    int ERR_INSTALL_PLUGIN_FAILED = ERR_TCRSDK_BASE_CODE + 5;
    /** SDK 状态异常：正在初始化中，请稍后重试 */
    int ERR_SDK_STATE_INITIALIZING = ERR_TCRSDK_BASE_CODE + 6;

    /** 会话关闭 */
    int SESSION_STOP_BASE_CODE = 104000;

    /**
     * Session stop reasons run from 104001 to 104011. An interface nested in an interface is
     * implicitly public and static, so it is reached as TcrCode.SessionStop.
     */
    public interface SessionStop {
        /*
         * Server Fail
         *   服务器中断 1 丢数据
         *   服务器异常 2 崩溃，强杀 3 和 5
         */
        /**
         * 服务器内部错误（未知情况）
         */
        int SERVER_UNKNOWN = SESSION_STOP_BASE_CODE + 1;

        /**
         * 服务器重复连接
         */
        int SERVER_DUPLICATE_CONNECT = SESSION_STOP_BASE_CODE + 2;

        /**
         * 服务器正常停止
         */
        int SERVER_STOP_GAME = SESSION_STOP_BASE_CODE + 3;

        /**
         * 会话出错，已断开连接
         */
        int SERVER_EXIT = SESSION_STOP_BASE_CODE + 4;

        /**
         * 管理后台手动强制停止会话
         */
        int STOP_MANUALLY = SESSION_STOP_BASE_CODE + 5;

        /**
         * 重连失败
         */
        int RECONNECT_FAILED = SESSION_STOP_BASE_CODE + 6;

        /**
         * 连接失败（未知错误）
         */
        int CONNECT_FAILED = SESSION_STOP_BASE_CODE + 7;

        /**
         * 连接失败（SessionID 失效）
         */
        int SERVER_SESSION_INVALID = SESSION_STOP_BASE_CODE + 8;

        /**
         * 连接失败（服务端拒绝）
         */
        int CONNECT_FAILED_SERVER_REJECTED = SESSION_STOP_BASE_CODE + 9;

        /**
         * 连接失败（SDP 异常）
         */
        int CONNECT_FAILED_SDP = SESSION_STOP_BASE_CODE + 10;

        /**
         * 担忧网络问题，连接失败
         */
        int CONNECT_FAILED_DISCONNECTED = SESSION_STOP_BASE_CODE + 11;
    }
}
