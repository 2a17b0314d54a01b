/*
 * Tracks whether the screen is on through a lazily created singleton that owns one ScreenReceiver.
 * register() subscribes that receiver to screen-on and screen-off broadcasts on the application
 * context. The receiver then records the latest state and the time the screen turned on, and
 * forwards each change to the OnScreenListener callbacks. isScreenOn asks PowerManager on API 20
 * and later. On older releases it uses the receiver's recorded state, or, before any broadcast,
 * whether a screen-off timeout is set. unregister() detaches the receiver and drops all listeners.
 */
package com.zallevan.client.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.cylara.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScreenMonitor {

    /**
     * Read by the receiver's log calls through getTag.
     */
    private static String TAG = "ScreenMonitor";

    private static ScreenMonitor instance;

    private ScreenReceiver screenReceiver = new ScreenReceiver();

    /**
     * Guards the receiver's registration state: register() returns early when true, and
     * unregister() only calls unregisterReceiver when true.
     */
    private boolean registered;

    private ScreenMonitor() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static ScreenMonitor getInstance() {
        if (instance == null) {
            instance = new ScreenMonitor();
        }
        return instance;
    }

    public static String getTag() {
        return TAG;
    }
  
    /**
     * Returns 0 until the first screen-on broadcast arrives, then the epoch milliseconds of the
     * latest one.
     */
    public long getScreenOnTime() {
        if (screenReceiver == null) {
            return 0;
        }
        return screenReceiver.getScreenOnTime();
    }

    public boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) com.cylara.utils.AppInfo.getContext().getSystemService(Context.POWER_SERVICE);
        boolean screenOn;
        // PowerManager.isInteractive is available from API 20 (KITKAT_WATCH).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            screenOn = powerManager.isInteractive();
        } else {
            // 低版本改用广播接收器记录的屏幕状态辅助判断
            if (registered && screenReceiver.hasScreenState()) {
                // Holds only if at least one screen broadcast arrived since register().
                screenOn = screenReceiver.isScreenOn();
            } else {
                // 取不到广播记录的状态时，按用户设置的锁屏超时时间来判断
                screenOn = isScreenTimeoutEnabled();
            }
        }

        return screenOn;
    }

    /**
     * Screen on/off broadcasts are delivered to receivers registered in code, so monitoring starts
     * only after this call.
     */
    public void register() {
        if (registered) return;
        try {
            if (screenReceiver == null) {
                screenReceiver = new ScreenReceiver();
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            com.cylara.utils.AppInfo.getContext().registerReceiver(screenReceiver, filter);
            // Set only after registerReceiver succeeds, so a failed attempt leaves the flag false
            // and can be retried.
            registered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister() {
        try {
            if (registered) {
                com.cylara.utils.AppInfo.getContext().unregisterReceiver(screenReceiver);
                registered = false;
            }

            // Runs even if the receiver was never registered. A later addOnScreenOffOnListener
            // starts a new, empty list.
            screenReceiver.clearListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isScreenTimeoutEnabled() {
        int lockMillis = Settings.System.getInt(com.cylara.utils.AppInfo.getContext().getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, -1);
        // A missing setting falls back to -1 and gives false; a timeout of 30000 ms gives true.
        return lockMillis > 0;
    }

    public void addOnScreenOffOnListener(OnScreenListener listener) {
        screenReceiver.addOnScreenOffOnListener(listener);
    }

    public static class ScreenReceiver extends BroadcastReceiver {

        /**
         * null means no broadcast has been seen yet, which hasScreenState reports and isScreenOn
         * treats as on.
         */
        private Boolean screenOn = null;
        private long screenOnTime = 0;
        private long screenOffTime = 0;
        private List<OnScreenListener> listeners;

        private ScreenReceiver() {
        }

        private void notifyListeners(boolean on) {
            if (listeners == null) return;
            // Iterates over a copy so that a listener can add or remove listeners during its
            // callback without a ConcurrentModificationException on the live list.
            ArrayList<OnScreenListener> listenerList = new ArrayList<>(listeners);
            Iterator<OnScreenListener> iterator = listenerList.iterator();
            while (iterator.hasNext()) {
                OnScreenListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onScreenChanged(on);
            }
        }

        public boolean isScreenOn() {
            // Unknown state (null) counts as on; only a recorded screen-off returns false.
            return screenOn == null || screenOn;
        }
       
        public long getScreenOnTime() {
            return screenOnTime;
        }

        public void clearListeners() {
            if (listeners != null) {
                listeners = null;
            }
        }

        public boolean hasScreenState() {
            return screenOn != null;
        }

        /**
         * Duplicates are allowed: a listener added twice is notified twice per change.
         */
        public void addOnScreenOffOnListener(OnScreenListener listener) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }

            try {
                listeners.add(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                screenOn = true;
                // State and timestamp are updated before listeners run, so callbacks that read
                // getScreenOnTime see the new value.
                screenOnTime = System.currentTimeMillis();
                this.notifyListeners(true);

                Log.info(ScreenMonitor.getTag(), "Screen ON time:" + screenOnTime);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenOn = false;
                screenOffTime = System.currentTimeMillis();
                this.notifyListeners(false);

                Log.info(ScreenMonitor.getTag(), "Screen OFF time:" + screenOffTime);
            }
        }

        /**
         * ArrayList.remove(Object) removes only the first matching entry, so a listener added
         * twice stays once.
         */
        public void removeListener(OnScreenListener listener) {
            if (listeners != null) {
                try {
                    listeners.remove(listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface OnScreenListener {

        void onScreenChanged(boolean screen);
    }
}
