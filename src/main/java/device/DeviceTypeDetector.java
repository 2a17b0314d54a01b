/*
 * Classifies the device as TV, tablet or handset. A TV feature flag or the television UI mode wins
 * first, then the smallest screen width in dp, and only if that is unknown the physical diagonal
 * in inches. Each getDeviceType call queries the system afresh; nothing is cached.
 */
package device;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.learnium.RNDeviceInfo.DeviceType;

public class DeviceTypeDetector {
    private final Context context;

    public DeviceTypeDetector(Context context) {
        this.context = context;
    }

    /**
     * 通过物理尺寸判断设备类型
     */
    private DeviceType detectByScreenSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return DeviceType.UNKNOWN;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        // From API level 17 the real metrics cover the whole display, system bars included; older
        // levels report only the app area.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            wm.getDefaultDisplay().getMetrics(metrics);
        }

        // 英寸尺寸计算
        double x = metrics.widthPixels / (double) metrics.xdpi;
        double y = metrics.heightPixels / (double) metrics.ydpi;
        double inches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        // Diagonals under 3 or over 18 inches give UNKNOWN.
        if (inches >= 3.0 && inches <= 6.9) {
            return DeviceType.HANDSET;
        } else if (inches > 6.9 && inches <= 18.0) {
            return DeviceType.TABLET;
        } else {
            return DeviceType.UNKNOWN;
        }
    }


    /**
     * 通过最小宽度（dp）判断设备类型
     */
    private DeviceType detectBySmallestWidth() {
        Configuration config = context.getResources().getConfiguration();
        int smallest = config.smallestScreenWidthDp;
        // A value of 0 means undefined, which hands the decision to the inch-based check.
        if (smallest == 0) return DeviceType.UNKNOWN;
        // Example: 600 dp or more is TABLET, while 411 dp is HANDSET.
        if (smallest >= 600) return DeviceType.TABLET;
        else return DeviceType.HANDSET;
    }

    /**
     * 判断设备类型
     */
    public DeviceType getDeviceType() {
        // 电视（Fire TV）
        if (context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {
            return DeviceType.TV;
        }

        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);

        // ===== 电视 =====
        if (uiModeManager != null &&
                uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return DeviceType.TV;
        }

        // 方式1：最小宽度
        DeviceType byWidth = detectBySmallestWidth();
        // Any nonzero smallest width decides here, so the inch check runs only when the
        // configuration reports 0.
        if (byWidth != null && byWidth != DeviceType.UNKNOWN) {
            return byWidth;
        }

        // 方式2：兜底
        return detectByScreenSize();
    }

    public boolean isTablet() {
        return getDeviceType() == DeviceType.TABLET;
    }
}
