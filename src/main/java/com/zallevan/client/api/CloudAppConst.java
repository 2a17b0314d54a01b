/*
 * Holds the client's shared constants as public static final fields: string keys for launch, init,
 * config, request, screenshot and message data, integer codes for modes, frame aspects, profiles
 * and player views, timeout values, menu and message ids, and numeric result and error codes.
 * There are no methods, so there is no call order and no state beyond these fixed values. Other
 * classes refer to the fields by name so that they all use the same text or number. Result codes
 * use 5020000 for success and 5021xxx bands for failures, plus one eight-digit code outside those
 * bands.
 */
package com.zallevan.client.api;

/**
 * Declared final, so it cannot be subclassed. Every field is a compile-time constant, so javac
 * copies each value into the classes that reference it. After a value changes here, every
 * dependent class must be recompiled, or it keeps the old text or number.
 */
public final class CloudAppConst {

    /***************************************HTTP常量***************************************/
    public static final int REQUEST_TIMEOUT = 20000;
    /**
     * REQUEST_TIMEOUT (20000) is four times this value, and UPLOAD_TIMEOUT (30000) is one and a
     * half times REQUEST_TIMEOUT. If one of them is retuned, check that the ordering 5000 < 20000
     * < 30000 still holds.
     */
    public static final int REQUEST_TIMEOUT_5S = 5000;
    /**
     * Largest of the timeout values here; REQUEST_I18N_TIMEOUT below has the same 5000 as
     * REQUEST_TIMEOUT_5S.
     */
    public static final int UPLOAD_TIMEOUT = 30000;
    /***************************************i18n常量***************************************/
    public static final String LANGUAGE_MACHINE_REGIONAL = "LANGUAGE_MACHINE_REGIONAL";
    /**
     * The value of each of these keys is the same as its field name. Renaming the field therefore
     * leaves the key text unchanged, while editing the string means data stored under the old text
     * is no longer found by it.
     */
    public static final String LANGUAGE_PACKAGE_UPDATETIME = "LANGUAGE_PACKAGE_UPDATETIME";
    /**
     * Same number as REQUEST_TIMEOUT_5S but a separate field, so the i18n timeout can change
     * without affecting the other.
     */
    public static final int REQUEST_I18N_TIMEOUT = 5000;

    /**
     * Like the language keys, the value spells the field name; this key and
     * REQUEST_RATE_GET_JOB_RESULT must stay different strings, or lookups by key would collide.
     */
    public static final String REQUEST_RATE_ISOK = "REQUEST_RATE_ISOK";
    public static final String REQUEST_RATE_GET_JOB_RESULT = "REQUEST_RATE_GET_JOB_RESULT";
    /**
     * A separate int field. It has the same value as MODE_CLOUD_APP_N, but changing that mode code
     * does not change this one.
     */
    public static final int WORK_MODE = 1;

    /***************************************应用模式常量***************************************/
    /** 操作手机模式 */
    public static final String MODE_CLOUD_PHONE = "cloudphone";
    /**
     * Each string mode has an int twin: cloudphone 0, cloudapp 1, cloudgame 2. Code that maps
     * between text and number depends on both members of a pair changing together, and on the
     * three ints staying distinct.
     */
    public static final int MODE_CLOUD_PHONE_N = 0;
    /** 托管模式 */
    public static final String MODE_CLOUD_APP = "cloudapp";
    public static final int MODE_CLOUD_APP_N = 1;
    /** 云游戏模式 */
    public static final String MODE_CLOUD_GAME = "cloudgame";
    /**
     * The three mode numbers run 0, 1, 2 with no gap, so they can index a three-element array in
     * the same order as the strings.
     */
    public static final int MODE_CLOUD_GAME_N = 2;

    /***************************************初始化参数常量***************************************/
    /** 应用的签名密钥 */
    public static final String CLOUD_APP_LAUNCH_KEY_SIGN_KEY = "signKey";
    /** 应用工作模式，有普通模式（Normal） */
    public static final String CLOUD_APP_LAUNCH_KEY_WORK_MODE = "workmode";
    /** 开放平台用户的AK，只有普通模式下需要 */
    public static final String CLOUD_APP_LAUNCH_KEY_AK = "ak";
    /** 初始化TOKEN */
    public static final String CLOUD_APP_LAUNCH_KEY_TOKEN = "token";
    /** 上下文 */
    public static final String CLOUD_APP_LAUNCH_KEY_INTERNAL = "internal";
    /** 上下文1 */
    public static final String CLOUD_APP_LAUNCH_KEY_EXTERNAL = "external";
    /** 应用的包名 */
    public static final String CLOUD_APP_LAUNCH_KEY_PKG_NAME = "pkgName";
    /** 实例的ID */
    public static final String CLOUD_APP_LAUNCH_KEY_INSTANCE_ID = "instanceId";
    /** 实例数组，可以通过该数组一次性启动多个实例 */
    public static final String CLOUD_APP_LAUNCH_KEY_PKGS = "pkgs";
    /** 访问实例需要的鉴权信息 */
    public static final String CLOUD_APP_LAUNCH_KEY_ACCESS_TOKEN = "accessToken";

    /**
     * A plural key that exact string matching treats as separate from accessToken; both can sit
     * side by side in one map.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_ACCESS_INFOS = "accessInfos";
    /** 实例的权限信息 */
    public static final String CLOUD_APP_LAUNCH_KEY_PERMISSIONS = "permissions";
    /** 实例所在节点的信息 */
    public static final String CLOUD_APP_LAUNCH_KEY_LOCATION = "location";
    /** 节点的地址 */
    public static final String CLOUD_APP_LAUNCH_KEY_ADDRESS = "address";
    /** 标识码 */
    public static final String CLOUD_APP_LAUNCH_KEY_CODE = "code";
    /** 端口信息 */
    public static final String CLOUD_APP_LAUNCH_KEY_PORT = "aport";
    /** 显示端口 */
    public static final String CLOUD_APP_LAUNCH_KEY_ACCESS_PORTS = "portmaps";
    /** 访问端口 */
    public static final String CLOUD_APP_LAUNCH_KEY_ACSDEMO_PORTS = "ports";

    /**
     * Like the port keys just above, whose values aport, portmaps and ports do not follow their
     * field names, this name mentions an upload port while the value is portAdd2. Matching uses
     * the value alone.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_APPUPLOAD_PORT_USE_ADD_2  = "portAdd2";
    /** 消息数据 */
    public static final String CLOUD_APP_LAUNCH_KEY_MESSAGE = "message";
    /** 音频 */
    public static final String CLOUD_APP_LAUNCH_KEY_REAL_ATYPE = "realAtype";

    /**
     * roomSession and roomPlayerSession below are separate keys; neither is a prefix of the other.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_ROOM_SESSION = "roomSession";

    public static final String CLOUD_APP_LAUNCH_KEY_ROOM_PLAYER_SESSION = "roomPlayerSession";

    /**
     * The key text is cloudRegionIds, including the cloud prefix that the field name leaves out.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_REGION_IDS = "cloudRegionIds";

    /** 音频 */
    public static final String CLOUD_APP_LAUNCH_KEY_TYPE = "atype";

    /**
     * apiVersion is a key name, not a version number; the int CLOUD_APP_DEMARCATION_VERSION
     * further down is an unrelated constant.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_API_VERSION = "apiVersion";

    /** ws鉴权需要的token */
    public static final String CLOUD_APP_LAUNCH_KEY_SHARED_TOKEN = "sharedToken";

    /**
     * rtsaAppId here differs only in the case of one letter from
     * CLOUD_APP_LAUNCH_KEY_RTSA_SERVER_APPID (rtsaAppid) below. String.equals is case-sensitive,
     * so the two never match each other.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_RTSA_APPID = "rtsaAppId";

    public static final String CLOUD_APP_LAUNCH_KEY_RTSA_ROOMID = "rtsaRoomId";

    /**
     * rtsaToken is a separate key from sharedToken and accessToken; each names its own entry.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_RTSA_TOKEN = "rtsaToken";

    public static final String CLOUD_APP_LAUNCH_KEY_RTSA_USERID = "rtsaUserId";

    public static final String CLOUD_APP_LAUNCH_KEY_APP_STORE_DOWNLOAD_URL = "appStoreDownloadUrl";

    /**
     * The share keys are not uniform: two begin with userDeviceShare, the role key is
     * roomMemberRole and the status key is shareStatus, so no common prefix finds them all.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_SHARE_ROOM_ID = "userDeviceShareRoomId";
    public static final String CLOUD_APP_LAUNCH_KEY_SHARE_ROOM_MEMBER_ID = "userDeviceShareRoomMemberId";
    public static final String CLOUD_APP_LAUNCH_KEY_SHARE_ROOM_MEMBER_ROLE = "roomMemberRole";
    public static final String CLOUD_APP_LAUNCH_KEY_SHARE_STATUS = "shareStatus";
    /**
     * Same text, deviceId, as CLOUD_APP_REQUEST_KEY_DEVICE_ID. Equal strings cannot both label
     * cases in one string switch, because duplicate case labels fail to compile.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_DEVICE_ID = "deviceId";

    public static final String CLOUD_APP_LAUNCH_KEY_WALLPAPER_URL = "wallpaperUrl";


    /**
     * Caller-type codes 0 and 1. Because 0 is also Java's default for an int field, an int that
     * was never assigned compares equal to the normal caller type.
     */
    public static final int CLOUD_APP_LAUNCH_KEY_CALLER_TYPE_NORMAL = 0;

    public static final int CLOUD_APP_LAUNCH_KEY_CALLER_TYPE_CACHE_LAUNCH = 1;

    /**
     * A string key whose value has no numeric link to the int caller-type codes 0 and 1 above.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_CACHE_LAUNCH = "cacheLaunch";

    public static final String CLOUD_APP_LAUNCH_KEY_START_STREAMING_FLOW_CALLER_TYPE = "startStreamingFlowCallerType";

    /**
     * Same text, memberId, as CLOUD_APP_INIT_MEMBER_ID further down; either field gives an equal
     * key.
     */
    public static final String CLOUD_APP_LAUNCH_MEMBER_ID = "memberId";

    public static final String CLOUD_APP_LAUNCH_KEY_ALIGWTOKEN = "aliGwToken";

    /**
     * Written in snake case as player_type. CLOUD_APP_KEY_PLAYER_TYPE below is playerType, a
     * different key under exact matching.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_PLAYER_TYPE = "player_type";

    public static final String CLOUD_APP_LAUNCH_KEY_VENC_TYPE = "vencType";

    /**
     * The three app_ config keys use snake case with an app_ prefix, unlike most launch keys;
     * CLOUD_APP_LAUNCH_KEY_APP_EXTRAS (app_extras) follows the same style.
     */
    public static final String CLOUD_APP_CONFIG_KEY_KEEP_ALIVE = "app_keepalive";

    public static final String CLOUD_APP_CONFIG_KEY_SCHEME = "app_scheme";

    public static final String CLOUD_APP_CONFIG_KEY_CLASS_NAME = "app_clazz";

    public static final String CLOUD_APP_LAUNCH_KEY_USER_TOKEN = "userToken";

    public static final String CLOUD_APP_LAUNCH_KEY_SECRET_KEY = "secretKey";

    /**
     * originalAccessToken is a different key from accessToken, so both values can be held at once.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_ORIGINAL_ACCESS_TOKEN = "originalAccessToken";

    public static final String CLOUD_APP_LAUNCH_KEY_LOCAL_IME = "enableLocalIME";

    public static final String CLOUD_APP_LAUNCH_KEY_IS_OPEN_SYSTEM_ANNOUNCE = "isOpenSystemAnnounce";

    public static final String CLOUD_APP_LAUNCH_KEY_IS_TRANSFER_PHONE = "transferPhone";

    public static final String CLOUD_APP_LAUNCH_KEY_CLIENT_GROUP_CODE = "clientGroupCode";

    public static final String CLOUD_APP_LAUNCH_KEY_APP_EXTRAS = "app_extras";

    public static final String CLOUD_APP_LAUNCH_KEY_TRACE_ID = "traceId";

    public static final String CLOUD_APP_LAUNCH_KEY_TRACE_CODE = "traceCode";

    /**
     * The key text is just retry, shorter than the field name suggests.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_DO_RETRY = "retry";

    public static final String CLOUD_APP_LAUNCH_KEY_ERR_MAX_TIMES_CLEAR_CACHE = "errMaxTimesClearCache";

    public static final String CLOUD_APP_LAUNCH_KEY_USE_HEVC = "useHEVC";

    public static final String CLOUD_APP_LAUNCH_KEY_TRACE_COST_TIME = "traceCostTime";

    /**
     * The method key; its four possible values are the CLOUD_APP_LAUNCH_METHOD_ constants just
     * below.
     */
    public static final String CLOUD_APP_LAUNCH_METHOD = "method";

    public static final String CLOUD_APP_LAUNCH_HEADERS = "headers";

    public static final String CLOUD_APP_KEY_CONFIG = "config";

    /**
     * start, join, share and direct are all lower case and compared exactly, so Start would not
     * match.
     */
    public static final String CLOUD_APP_LAUNCH_METHOD_START = "start";
    public static final String CLOUD_APP_LAUNCH_METHOD_JOIN = "join";
    public static final String CLOUD_APP_LAUNCH_METHOD_SHARE = "share";
    public static final String CLOUD_APP_LAUNCH_METHOD_DIRECT = "direct";

    /**
     * config_pkg_name is distinct from pkgName, pkg and android, all of which are package-related
     * keys elsewhere in this class.
     */
    public static final String CLOUD_APP_KEY_CONFIG_PKG_NAME = "config_pkg_name";

    public static final String CLOUD_APP_LAUNCH_KEY_BUILD_DEVICE = "buildDevice";
    /***************************************初始化config参数常量***************************************/
    public static final String CLOUD_APP_KEY_COMPRESS = "compress";
    /** 云手机个性配置 */
    public static final String CLOUD_APP_KEY_CUSTOMIZE = "customize";
    /** 游戏方向 */
    public static final String CLOUD_APP_KEY_ORIENTATION = "orientation";
    /** 需要服务端处理的自定义配置 */
    public static final String CLOUD_APP_KEY_PROFILE_JSON = "profileJson";

    public static final String CLOUD_APP_KEY_FRAME_ASPECT = "frameAspect";

    /**
     * autoFrameAspect and frameAspect are two separate keys.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_AUTO_FRAME_ASPECT = "autoFrameAspect";

    public static final String CLOUD_APP_KEY_FAST_LAUNCH = "fastLaunch";

    /**
     * FRAME_ASPECT_NON is 0, the default value of an int field, so an unset int compares equal to
     * it.
     */
    public static final int FRAME_ASPECT_NON = 0;
    /**
     * The codes 1, 2 and 3 follow 16:9, 18:9 and 20:9 in rising width, while 1:1 comes last at 4.
     * The code order therefore does not sort by width-to-height ratio: 1:1 is the narrowest yet
     * has the highest code.
     */
    public static final int FRAME_ASPECT_16_9 = 1;
    public static final int FRAME_ASPECT_18_9 = 2;
    public static final int FRAME_ASPECT_20_9 = 3;
    public static final int FRAME_ASPECT_1_1 = 4;

    /**
     * The key text is maxTrialTime, not the expired-time wording of the field name.
     */
    public static final String CLOUD_APP_KEY_EXPIRED_TIME = "maxTrialTime";

    public static final String CLOUD_APP_KEY_SUPPLIER_TYPE = "supplierType";

    /**
     * show_menu is snake case, while the neighbouring config keys such as supplierType are camel
     * case; only the exact form matches.
     */
    public static final String CLOUD_APP_KEY_SHOW_MENU = "show_menu";

    public static final String CLOUD_APP_KEY_ENABLE_ERR_1104_RETRY_GO_APP_APPLY = "enableRetryGoAppApply";

    public static final String CLOUD_APP_KEY_PRE_INSTALL_APPS = "preInstallApps";

    public static final String CLOUD_APP_KEY_SPEEDSHIELD_COLLECT = "speedshieldCollect";

    public static final String CLOUD_APP_KEY_NOT_DOWNLOAD_PROFILE = "notDownloadProfile";
    /** 是否使用排队 */
    public static final String CLOUD_APP_KEY_USE_QUEUE = "useQueue";
    /** 日志文件路径 */
    public static final String CLOUD_APP_KEY_LOG_FILE_PATH = "logFilePath";

    public static final String CLOUD_APP_KEY_APP_BACKUP_FILE_RESTORE_PATH = "appBackupFileRestorePath";

    public static final String CLOUD_APP_KEY_IS_STREAMING = "isStreaming";

    public static final String CLOUD_APP_KEY_CHECK_PHONE_STATUS = "checkPhoneStatus";

    /**
     * cloud_type and show_profile use snake case among camel-case neighbours.
     */
    public static final String CLOUD_APP_KEY_CLOUD_TYPE = "cloud_type";

    public static final String CLOUD_APP_KEY_SHOW_PROFILE = "show_profile";

    /**
     * Lower-case android differs from ANDROID_OS (Android): String.equals treats them as unequal,
     * and only equalsIgnoreCase would match them.
     */
    public static final String CLOUD_APP_KEY_PKG_ANDROID = "android";

    public static final String CLOUD_APP_KEY_PLAYER_TYPE = "playerType";

    public static final String CLOUD_APP_KEY_TRANSPORT_MODE = "transportMode";

    public static final String CLOUD_APP_KEY_THIRD_NETWORK_OPERATOR_SPECIFIED = "networkOperatorSpecified";

    /**
     * Profile codes run 0 to 3 without gaps; PROFILE_AUTO at 0 equals an int that was never
     * assigned.
     */
    public static final int PROFILE_AUTO = 0;
    public static final int PROFILE_SPEED = 1;
    public static final int PROFILE_NORMAL = 2;
    /**
     * PROFILE_HIGH is the largest, so the four codes fit indices 0 to 3 of a four-element array.
     */
    public static final int PROFILE_HIGH = 3;

    public static final String CLOUD_APP_KEY_RTSA_INTERFACE = "rtsaInterface";

    public static final String CLOUD_APP_KEY_ENABLE_MODE_INTERACTION = "enable_mode_interaction";

    public static final String CLOUD_APP_KEY_SHORTCUT_LAUNCH_APP = "shortcutLaunchApp";

    public static final String CLOUD_APP_MSG_ACTION = "action";

    /**
     * keeping_time and adjustKeepingTime below share words but differ in case style, so they are
     * different keys.
     */
    public static final String CLOUD_APP_MSG_KEEPING_TIME = "keeping_time";

    public static final String CLOUD_APP_MSG_ADJUST_KEEPING_TIME = "adjustKeepingTime";

    /** 延长计费时间 */
    public static final String CLOUD_2_SDK_EXTEND_MESSAGE_ACTION_PAYMENT = "cpPayment";

    /**
     * The action names here mix camelCase, snake_case and a leading _cp_ prefix. The text must
     * match exactly, so renaming is not enough to change an action; the string itself must be
     * changed.
     */
    public static final String CLOUD_2_SDK_EXTEND_MESSAGE_ACTION_PHONE_CONFIG_DEFAULT = "phone_config_default";

    public static final String CLOUD_2_SDK_EXTEND_MESSAGE_ACTION_MAINTENANCE = "maintenance";

    public static final String CLOUD_2_SDK_EXTEND_MESSAGE_ACTION_PLATFORM_MESSAGE = "platformMessage";

    public static final String CLOUD_2_SDK_EXTEND_MESSAGE_ACTION_EXTRA_MESSAGE = "extraMessage";

    public static final String CLOUD_2_SDK_EXTEND_MESSAGE_ACTION_UNINSTALL_REJECTED_APPS = "uninstallRejectedApps";

    public static final String CLOUD_2_SDK_EXTEND_MESSAGE_ACTION_GET_LOCAL_UPLOAD_LIST = "getLocalUploadList";

    /**
     * One of three actions that begin with _cp_ (installed apps, uninstall, install). A prefix
     * test on _cp_ picks out exactly these three and no other action here; cpPayment lacks the
     * underscore.
     */
    public static final String CLOUD_2_SDK_EXTEND_MESSAGE_ACTION_CP_INSTALLED_APPS = "_cp_installedApps";

    public static final String CLOUD_2_SDK_EXTEND_MESSAGE_ACTION_CP_UNINSTALL_APP = "_cp_uninstallApp";

    public static final String CLOUD_2_SDK_EXTEND_MESSAGE_ACTION_CP_INSTALL_APP = "_cp_installApp";

    public static final String CLOUD_2_SDK_EXTEND_MESSAGE_ACTION_REBOOT_PROGRESS = "reboot_progress";

    public static final String CLOUD_2_SDK_EXTEND_MESSAGE_ACTION_DISPLAY_CHANGED = "displayChanged";

    public static final String CLOUD_2_SDK_EXTEND_MESSAGE_ACTION_ADD_APPLICATION = "add_application";

    /** 返回结果：5020000成功 */
    public static final int CLOUD_APP_RET_OK = 5020000;
    /** 返回结果：5021000内部错误 */
    public static final int CLOUD_APP_RET_CODE_INTERNAL_ERROR = 5021000;
    /** 返回结果：5021001参数错误 */
    public static final int CLOUD_APP_RET_CODE_INVALID_PARAMS = 5021001;
    /** 返回结果：5021002鉴权无效 */
    public static final int CLOUD_APP_RET_CODE_INVALID_TOKEN = 5021002;
    /** 返回结果：5021003版本无效 */
    public static final int CLOUD_APP_RET_CODE_INVALID_VERSION = 5021003;
    /** 返回结果：5021004游戏无效 */
    public static final int CLOUD_APP_RET_CODE_GAME_NOT_FOUND = 5021004;
    /** 返回结果：5021005游戏发起失败 */
    public static final int CLOUD_APP_RET_CODE_GAME_LAUNCH_FAIL = 5021005;
    /** 返回结果：5021006过期 */
    public static final int CLOUD_APP_RET_CODE_EXPIRED = 5021006;
    /** 返回结果：5021007排队退出*/
    public static final int CLOUD_APP_RET_CODE_QUIT_QUEUE = 5021007;
    /** 返回结果：5021008用户退出*/
    public static final int CLOUD_APP_RET_CODE_USER_EXIT = 5021008;
    /** 返回结果：5021009重复用户*/
    public static final int CLOUD_APP_RET_CODE_DUPLICATE_USER = 5021009;
    /** 返回结果：5021010停止服务*/
    public static final int CLOUD_APP_RET_STOP_STREAMING = 5021010;
    /** 返回结果：5021011踢人*/
    public static final int CLOUD_APP_RET_CODE_KICKED = 5021011;
    /** 返回结果：5021012设备过期 */
    public static final int CLOUD_APP_RET_CODE_DEVICE_EXPIRED = 5021012;
    /** 返回结果：5021014无效连接 */
    public static final int CLOUD_APP_RET_CODE_INVALID_CONNECTION = 5021014;
    /** 返回结果：5021013AFK时间到 */
    public static final int CLOUD_APP_RET_CODE_AFK_FINISH = 5021013;
    /** 返回结果：5021018游戏维护 */
    public static final int CLOUD_APP_RET_CODE_GAME_MAINTENANCE = 5021018;
    /** 返回结果：5021200缓存启动失败 */
    public static final int CLOUD_APP_RET_CODE_CACHE_START_ERROR = 5021200;
    /** 返回结果：5021102连接错误，会自动重试 */
    public static final int CLOUD_APP_RET_CODE_REQUEST_ERROR = 5021102;
    /** 返回结果：5021202连接错误，会自动重试，请求真机失败，设备过期，需退出游戏 */
    public static final int CLOUD_APP_RET_CODE_REQUEST_ERROR_APP_APPLY = 5021202;
    /** 返回结果：5021205连接错误，会自动重试 获取真手机失败 */
    public static final int CLOUD_APP_RET_CODE_REQUEST_ERROR_CHECK_PHONE_STATUS = 5021205;
    /**
     * With this value, the 5021200 band runs from 5021200 to 5021208 with each value used once, so
     * the next free code in that band is 5021209. The 5021000 to 5021019 band above is likewise
     * filled with no gaps.
     */
    public static final int CLOUD_APP_RET_CODE_REQUEST_ERROR_CHECK_PHONE_WITHOUT_DEVICE_ID = 5021208;
    /** 返回结果：5021100连接错误，无法重试，排队异常等错误 */
    public static final int CLOUD_APP_RET_CODE_CONNECT_FAIL = 5021100;
    /** 返回结果：5021110连接错误，无法重试，排队已满等错误 */
    public static final int CLOUD_APP_RET_CODE_CONNECT_LIMITED_ERROR = 5021110;
    /** 返回结果：5021101连接异常错误，无法重试 */
    public static final int CLOUD_APP_RET_CODE_CONNECT_ERROR = 5021101;
    /** 返回结果：5021103断网 */
    public static final int CLOUD_APP_RET_CODE_DROP_LINE = 5021103;
    /** 返回结果：5021015重置自动挂机时间错误 */
    public static final int CLOUD_APP_RET_CODE_SET_AFK_TIME_FAIL = 5021015;
    /** 返回结果：5021016游戏已经下架 */
    public static final int CLOUD_APP_RET_CODE_GAME_DISCONTINUED = 5021016;
    /** 返回结果：5021017游戏排队超时 */
    public static final int CLOUD_APP_RET_CODE_PAUSE_TIMEOUT = 5021017;
    /** 返回结果：5021104心跳超时 */
    public static final int CLOUD_APP_RET_CODE_HEARTBEAT_TIMEOUT = 5021104;
    /** 返回结果：5021203连接错误，会自动重试，请求从未排队/无阻塞排队/有阻塞排队真机失败 */
    public static final int CLOUD_APP_RET_CODE_REQUEST_ERROR_PHONE_APPLY = 5021203;
    /** 返回结果：5021204请求凭证失败 */
    public static final int CLOUD_APP_RET_CODE_REQUEST_ERROR_GET_PHONE_INFO = 5021204;
    /** 返回结果：5021207请求从未排队/无阻塞排队/有阻塞排队真机失败，通过phoneStatus字段获取错误类型 */
    public static final int CLOUD_APP_RET_CODE_REQUEST_ERROR_PHONE_APPLY_FLOW = 5021207;
    /** 返回结果：5021206请求开始流传失败 */
    public static final int CLOUD_APP_RET_CODE_REQUEST_ERROR_OPEN_STREAMING = 5021206;
    /** 返回结果：5021105使用云游戏助手登录时，不允许手机端主动退出 */
    public static final int CLOUD_APP_RET_CODE_ADMIN_EXIT = 5021105;
    /** 返回结果：5021106使用strm服务故障，比如mpp创建失败，这种情况不可恢复，需要重新进入游戏 */
    public static final int CLOUD_APP_RET_CODE_STRM_SERVER_ERROR = 5021106;
    /** 返回结果：5021201任务被用户操作打断，比如进了队列取消时 */
    public static final int CLOUD_APP_RET_CODE_START_USER_INTERRUPTED = 5021201;
    /**
     * Together with their neighbours, these three fill 5021100 through 5021110 with no gap:
     * 5021107, 5021108 and 5021109 sit between STRM_SERVER_ERROR (5021106) and
     * CONNECT_LIMITED_ERROR (5021110).
     */
    public static final int CLOUD_APP_RET_CODE_STRM_SERVICE_BUSY = 5021107;
    public static final int CLOUD_APP_RET_CODE_VIDEO_CONNECT_FAIL = 5021108;
    public static final int CLOUD_APP_RET_RTSA_ERROR = 5021109;
    /** 返回结果：5021019在进入游戏前网络检测失败导致进入游戏失败，退出游戏 */
    public static final int CLOUD_APP_RET_CODE_POOR_NETWORK = 5021019;
    // 错误码类型 errorCode-type  错误码-描述
    public static final int ERR_CODE_CLOUD2SDK_AUTH_FAILED_AND_AUTO_RETRY = 5021301;
    /**
     * This block runs from 5021301 to 5021308, and the http block continues from 5021309 to
     * 5021341 without a gap, so the next unused value after both blocks is 5021342.
     */
    public static final int ERR_CODE_RTSA_AUTH_FAILED_501_AUTO_RETRY = 5021302;
    public static final int ERR_CODE_RTSA_MODE_CHANGE_RTSA2STREAM = 5021303;
    public static final int ERR_CODE_RTSA_CHANGE_ERR_AUTO_RETRY = 5021304;
    public static final int ERR_CODE_NETWORK_UNAVAILABLE = 5021305;
    public static final int ERR_CODE_TOP_BAK_DOMAIN_UNAVAILABLE = 5021306;
    public static final int ERR_CODE_WORKER_DOMAIN_UNAVAILABLE = 5021307;
    public static final int ERR_CODE_TOP_BAK_DOMAIN_UPDATE_FAILED = 5021308;

    // http errorcode-type  errorcode-description
    public static final int ERR_CODE_REQUEST_ERROR_CLOUD_PHONE_ROOT_APPLY = 5021309;
    public static final int ERR_CODE_REQUEST_ERROR_CLOUD_PHONE_REBOOT = 5021310;
    public static final int ERR_CODE_REQUEST_ERROR_CLOUD_SET_PHONE_CLASSIFY = 5021311;
    public static final int ERR_CODE_HTTP_SPEED_SHIELD_CONFIG_MISSING = 5021312;
    public static final int ERR_CODE_HTTP_SPEED_SHIELD_PHONE_FINGER_MATCH_FAILED = 5021313;
    public static final int ERR_CODE_HTTP_SPEED_SHIELD_API_CHECK_FAILED = 5021314;
    public static final int ERR_CODE_HTTP_SPEED_SHIELD_CHECK_EXCEPTION = 5021315;
    public static final int ERR_CODE_REQUEST_ERROR_CLOUD_GET_PHONE_CLASSIFY = 5021316;
    public static final int ERR_CODE_HTTP_SHARE_GET_PHONE_INFO_FAILED = 5021317;
    /**
     * The four share-related http codes take the consecutive values 5021317 to 5021320.
     */
    public static final int ERR_CODE_HTTP_SHARE_CHECK_PHONE_STATUS_FAILED= 5021318;
    public static final int ERR_CODE_HTTP_SHARE_OPEN_STREAMING_FAILED= 5021319;
    public static final int ERR_CODE_HTTP_SHARE_START_FAILED= 5021320;
    public static final int ERR_CODE_HTTP_ERROR_LOG_UPLOAD_OBS_URL = 5021321;
    public static final int ERR_CODE_REQUEST_ERROR_CLOUD_PHONE_LOG_STATS = 5021322; //异步任务统计信息
    public static final int ERR_CODE_RESOLUTION_CHANGED = 5021323; //分辨率宽高变换
    public static final int ERR_CODE_USER_MANUAL_TASK_CANCELED = 5021324; //用户主动取消任务
    public static final int ERR_CODE_REQUEST_ERROR_CLOUD_CREATE_DEVICE_BATCH_TASK = 5021325; // 异步任务错误码
    public static final int ERR_CODE_REQUEST_ERROR_CLOUD_GET_DEVICE_APP_INTERSECT = 5021326; // 获取可拉起应用包名列表
    public static final int ERR_CODE_HTTP_ERROR_GET_FIRESHIELD_TENANT_INFO = 5021327; // 获取租户ID失败
    public static final int ERR_CODE_HTTP_ERROR_GET_FIRESHIELD_STRATEGY_FORBIDDEN = 5021328; // 获取租户策略，当前设备禁止使用云服务
    public static final int ERR_CODE_REQUEST_ERROR_CLOUD_GET_DEVICE_LOCATION_STATUS = 5021329;
    public static final int ERR_CODE_REQUEST_ERROR_CLOUD_GET_DEVICE_LOCATION_AREAS = 5021330;
    public static final int ERR_CODE_REQUEST_ERROR_CLOUD_MODIFY_DEVICE_LOCATION = 5021331;
    public static final int ERR_CODE_REQUEST_ERROR_CLOUD_CANCEL_MODIFIED_DEVICE_LOCATION = 5021332;
    public static final int ERR_CODE_REQUEST_ALIWY_PHONE_SETUP = 5021333;
    public static final int ERR_CODE_REQUEST_ALIWY_PHONE_SETUP_FAILED = 5021334;
    /**
     * These five gateway codes run 5021335 to 5021339 in the same order as the suffixes 7100 to
     * 7104 in their names, so code = 5021335 + (suffix - 7100); for example, 7103 gives 5021338.
     */
    public static final int ERR_CODE_ALIWY_GATEWAY_FAILED_7100 = 5021335;
    public static final int ERR_CODE_ALIWY_GATEWAY_TOKEN_NOT_FOUND_7101 = 5021336;
    public static final int ERR_CODE_ALIWY_GATEWAY_CONN_7102 = 5021337;
    public static final int ERR_CODE_ALIWY_GATEWAY_TIMEOUT_7103 = 5021338;
    public static final int ERR_CODE_ALIWY_GATEWAY_DROPLINE_7104 = 5021339;
    public static final int ERR_CODE_REQUEST_HTTP_ALIWY_PHONE_FAILED = 5021340;
    public static final int ERR_CODE_REQUEST_HTTP_REFRESH_REAL_DEVICE_ID_MAPPING = 5021341;

    /**
     * An eight-digit value, 50711002, outside the seven-digit 5020000 to 5021999 range used by the
     * other result codes, so a range test over that band will not include it.
     */
    public static final int ERR_REQ_STOP_RESET_TOKEN_CACHE_LAUNCH = 50711002;

    public static final String CLOUD_APP_REQUEST_KEY_URL = "url";
    /**
     * ACCESS_TOKEN is upper case with an underscore, unlike accessToken in
     * CLOUD_APP_LAUNCH_KEY_ACCESS_TOKEN; the two are different keys.
     */
    public static final String CLOUD_APP_REQUEST_KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String CLOUD_APP_REQUEST_KEY_COMMAND = "command";
    /**
     * deviceId, userPhoneId and compress in this group repeat the text of
     * CLOUD_APP_LAUNCH_KEY_DEVICE_ID, CLOUD_APP_LAUNCH_KEY_USER_PHONE_ID and
     * CLOUD_APP_KEY_COMPRESS. Equal text means an equal key at run time, whichever field is used.
     */
    public static final String CLOUD_APP_REQUEST_KEY_DEVICE_ID = "deviceId";
    public static final String CLOUD_APP_REQUEST_KEY_USERPHONEID = "userPhoneId";
    public static final String CLOUD_APP_REQUEST_KEY_TASK_TYPE_ID = "taskTypeId";
    public static final String CLOUD_APP_REQUEST_KEY_SESSION_ID = "sessionId";
    public static final String CLOUD_APP_REQUEST_KEY_USER_DEVICE_IDS = "userDeviceIds";
    public static final String CLOUD_APP_REQUEST_KEY_COMPRESS = "compress";
    public static final String CLOUD_APP_REQUEST_KEY_PKG = "pkg";
    public static final String CLOUD_APP_REQUEST_KEY_UID = "uid";

    /**************后台配置参数常量******************/
    public static final String ANDROID_OS = "Android";

    /**
     * Three upper-case operator codes, compared exactly; cmcc in lower case would not match.
     */
    public static final String NETWORK_OPERATOR_CMCC = "CMCC";
    public static final String NETWORK_OPERATOR_CTCC = "CTCC";
    public static final String NETWORK_OPERATOR_CUCC = "CUCC";

    /**
     * harmony is lower case while ANDROID_OS is capitalised Android, so each comparison must use
     * the casing of its own constant.
     */
    public static final String HARMONY_OS = "harmony";
    public static final String CLOUD_APP_LAUNCH_KEY_USER_ID = "userId";
    public static final String CLOUD_APP_LAUNCH_KEY_USER_PHONE_ID = "userPhoneId";
    public static final String CLOUD_APP_LAUNCH_KEY_MOBILE_PHONE_UID = "mobilePhoneUid";

    /***************************************屏幕截图 HTTP常量***************************************/
    /** screenshotInterval，功能截图的频率 */
    public static final String CLOUD_APP_LAUNCH_KEY_SCREENSHOT_FREQUENCY = "screenshotInterval";
    /** 截图回调地址 */
    public static final String CLOUD_APP_LAUNCH_KEY_SCREENSHOT_CALLBACK_URL = "screenshot_callback_url";

    /*****************截图参数*****************/
    /** 额外上报地址 */
    public static final String CLOUD_APP_SCREEN_SHOT_KEY_EXTRA_REPORT_URL = "extraReportUrl";
    /** 截图周期次数 */
    public static final String CLOUD_APP_SCREEN_SHOT_KEY_CYCLE_TIMES = "cycleTimes";
    /** screenshotPath截图本地路径 */
    public static final String CLOUD_APP_SCREEN_SHOT_KEY_PATH = "screenshotPath";
    /** groupControl分组控制 */
    public static final String CLOUD_APP_SCREEN_SHOT_KEY_GROUP_CONTROL = "groupControl";
    /** devices设备列表 */
    public static final String CLOUD_APP_SCREEN_SHOT_KEY_DEVICES = "devices";
    /** devId */
    public static final String CLOUD_APP_SCREEN_SHOT_KEY_DEV_ID = "devId";
    /** quality截图质量 */
    public static final String CLOUD_APP_SCREEN_SHOT_KEY_QUALITY = "quality";
    /** compressRatio截图大小 */
    public static final String CLOUD_APP_SCREEN_SHOT_KEY_COMPRESS_RATIO = "compressRatio";

    public static final String CLOUD_APP_INIT_WORKSPACE_FOLDER = "workspace";
    public static final String CLOUD_APP_INIT_NOT_NEED_LOAD_LIBS_IN_ACS = "isNotNeedLoadLibsInAcs";
    public static final String CLOUD_APP_INIT_WS_AUTH_ONLY_DEVICE_ID = "wsAuthOnlyDeviceId";

    /**
     * Key for the player view choice; the three PLAYER_VIEW_TYPE codes follow.
     */
    public static final String CLOUD_APP_INIT_PLAYER_VIEW = "init_chose_player_view";

    /**
     * 0, 1 and 2 with no gap; SV at 0 equals an int that was never assigned.
     */
    public static final int PLAYER_VIEW_TYPE_SV = 0;
    public static final int PLAYER_VIEW_TYPE_TV = 1;
    public static final int PLAYER_VIEW_TYPE_GLSV = 2;

    public static final int CLOUD_APP_DEMARCATION_VERSION = 22115;
    /**
     * Menu ids 2000 and 2001 lie well below the message ids 5008 to 5014, so the two groups never
     * share a number.
     */
    public static final int CLOUD_APP_MENU_SHARE = 2000;
    public static final int CLOUD_APP_MENU_AFK = 2001;
    /**
     * The seven message ids cover 5008 to 5014 with each value used once, though listed out of
     * order (5011 before 5010). A new id at 5015 or above avoids a clash.
     */
    public static final int CLOUD_APP_MSG_DISMISS_LOADING = 5008;
    public static final int CLOUD_APP_MSG_HIDE_EXPIRED_TIMER = 5009;
    public static final int CLOUD_APP_MSG_DISMISS_AUTH_DLG = 5011;
    public static final int CLOUD_APP_MSG_GET_GAME_EXPIRED_TIME = 5010;
    public static final int CLOUD_APP_MSG_TIMER_TICK = 5012;
    public static final int CLOUD_APP_MSG_SHOW_FLOAT_MENU = 5013;
    public static final int CLOUD_APP_MSG_START_RECONNECT = 5014;

    /**
     * ctime and rtsaCTime are separate keys, as are rtsaAppid here and rtsaAppId above, which
     * differ only in the case of one letter.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_RTSA_CTIME = "ctime";
    public static final String CLOUD_APP_LAUNCH_KEY_RTSA_SIGNATURE  = "rtsaSignature";
    public static final String CLOUD_APP_LAUNCH_KEY_RTSA_SERVER_CTIME = "rtsaCTime";
    public static final String CLOUD_APP_LAUNCH_KEY_RTSA_SERVER_APPID = "rtsaAppid";

    public static final String CLOUD_APP_LAUNCH_KEY_USER_PRIORITY = "userPriority";

    public static final String CLOUD_APP_LAUNCH_KEY_AID = "aid";

    /**
     * Permission names, all lower case except secureInput in camel case; they are matched exactly.
     */
    public static final String CLOUD_APP_PERMISSION_CONTROL = "control";
    public static final String CLOUD_APP_PERMISSION_CAMERA = "camera";
    public static final String CLOUD_APP_PERMISSION_MICROPHONE = "microphone";
    public static final String CLOUD_APP_PERMISSION_SECUREINPUT = "secureInput";

    public static final String CLOUD_APP_LAUNCH_KEY_IDLE_BACKGROUND_TIME = "idleBackgroundTime";
    public static final String CLOUD_APP_LAUNCH_KEY_IDLE_TIME = "idleTime";
    /**
     * The key text is hangUpTime, not the AFK wording of the field name.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_AFK_TIME = "hangUpTime";
    public static final String CLOUD_APP_LAUNCH_KEY_MODE_INTERACTION = "modeInteraction";

    public static final String CLOUD_APP_LAUNCH_KEY_ELK_DOMAIN_NAME = "elkDomainName";

    public static final String CLOUD_APP_LAUNCH_KEY_HTTP_DOMAIN_NAME = "httpDomainName";

    public static final String CLOUD_APP_LAUNCH_KEY_HTTP_BACKUP_TOP_DOMAIN_NAME = "bakTopDomainName";

    public static final String CLOUD_APP_LAUNCH_KEY_SERVER_API_GRAY_TEST = "serverApiGrayTest";

    public static final String CLOUD_APP_KEY_GUAJI_PKG = "guajiModePkgName";
    public static final String CLOUD_APP_KEY_GUAJI_MODE_STATUS = "guajiModeStatus";

    public static final String CLOUD_APP_LAUNCH_KEY_DATA = "data";

    public static final String CLOUD_APP_LAUNCH_KEY_POSITION = "position";

    /**
     * isH265 here and useHEVC in CLOUD_APP_LAUNCH_KEY_USE_HEVC are two different keys.
     */
    public static final String CLOUD_APP_INIT_ENABLE_H265 = "isH265";
    public static final String CLOUD_APP_INIT_FORCE_UDP = "forceUdp";
    public static final String CLOUD_APP_INIT_MTU = "mtu";
    public static final String CLOUD_APP_INIT_ENABLE_STRETCH = "enableStretch";
    public static final String CLOUD_APP_INIT_ENABLE_VIDEO_PROGRESS_BAR = "enableProgressBar";
    /**
     * enable_share_tphd is snake case among camel-case init keys.
     */
    public static final String CLOUD_APP_INIT_ENABLE_SHARE_TPHD  = "enable_share_tphd";

    /**
     * Same text as CLOUD_APP_LAUNCH_MEMBER_ID above, so both fields give an equal key.
     */
    public static final String CLOUD_APP_INIT_MEMBER_ID  = "memberId";
    public static final String CLOUD_APP_INIT_PROJECT_ID  = "projectId";
    public static final String CLOUD_APP_LAUNCH_KEY_PLAY_TRACKS  = "playTracks";

    /**
     * sharedStreamToken is distinct from sharedToken; both may be present together.
     */
    public static final String CLOUD_APP_LAUNCH_KEY_SHARE_STREAM_TOKEN = "sharedStreamToken";

    public static final String CLOUD_APP_LAUNCH_KEY_BIND_STATUS = "bindStatus";

    public static final String CLOUD_APP_INIT_INTEGRATE_DIRECT_NO_HTTP_MODE = "integrate_use_direct_no_http";

    /**
     * A dotted action string rather than a short key. Sender and receiver must use this exact
     * text, and it does not begin with this class's own package name.
     */
    public static final String CLOUD_APP_BROADCAST_ACTION_QUEUE = "com.sqtech.queue.action";

}
