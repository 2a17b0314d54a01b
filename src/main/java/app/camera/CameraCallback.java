package app.camera;

/**
 * -------------------------------
 * Describe :
 * 摄像头回调接口
 */
public interface CameraCallback {

    /**
     * 开始初始化摄像头
     */
    void onStart();

    /**
     * 回调结果
     *
     * @param code 结果码 {0：正常
     *                    1：摄像头参数设置或预览失败
     *                    2：摄像头被占用
     *                    }
     */
    void onResult(int code);
}
