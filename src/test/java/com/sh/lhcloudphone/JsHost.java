package com.sh.lhcloudphone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The JS side, for the start command and the tests: boots the app, plays calls, collects the printed lines. */
public class JsHost {
    public final ActivityController<MainActivity> controller;
    public final ReactInstanceManager host;
    /**
     * This is a copy-on-write list because lines are added from whichever thread prints while the
     * test thread reads them.
     */
    public final List<String> lines = new CopyOnWriteArrayList<>();

    public JsHost(boolean echo) {
        // The output is hooked before the activity is built, so lines printed during start-up are
        // collected too.
        ReactInstanceManager.setOutput(line -> {
            lines.add(line);
            if (echo) System.out.println(line);
        });
        // The network and storage must exist before the app starts, since start-up may read them.
        setUpDevice(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        host = controller.get().getReactInstanceManager();
        // Robolectric's package manager has no icon for an app until told; a device has the manifest's.
        MainActivity app = controller.get();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.mipmap.ic_launcher));
    }

    /** The device as a phone has it: a connected Wi-Fi network and a primary external storage volume. */
    public static void setUpDevice(Context context) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // getTypeName reads this field, so it is set to "WIFI" to match the Wi-Fi type above.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
    }

    /** Plays one line; returns its answer once given (null if none came), after the events it caused. */
    public String call(String line) {
        // Lines before this index belong to earlier calls and are never searched for this answer.
        int from = lines.size();
        ReactInstanceManager.JSCall call = host.call(line);
        if (call == null) return null;
        long deadline = System.currentTimeMillis() + 15000;
        while (!call.isAnswered() && System.currentTimeMillis() < deadline) step();
        // After the answer arrives, stepping goes on until no new line has come for 300 ms, so the
        // events the call caused are printed first. printed starts at -1, so the first pass always
        // resets the quiet time.
        int printed = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 300) {
            step();
            if (printed != lines.size()) {
                printed = lines.size();
                quietSince = System.currentTimeMillis();
            }
        }
        if (!call.isAnswered()) {
            System.out.println(call.label() + " no answer in 15 s");
            return null;
        }
        for (String printedLine : lines.subList(from, lines.size())) {
            // The answer is the first new line that starts with the call's label and a space.
            // Event lines start with "event" and so never match.
            if (printedLine.startsWith(call.label() + " ")) return printedLine;
        }
        return null;
    }

    /** Waits for a printed line that starts with prefix. */
    public String await(String prefix, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            // All lines are searched, including those from before the wait began, so an event that
            // came early is still found.
            for (String line : lines) {
                if (line.startsWith(prefix)) return line;
            }
            step();
        }
        return null;
    }

    /**
     * Runs what is due on the main thread; an exception there is the app crashing, and is printed. With the
     * Choreographer paused (a shown SqCloudView lays its player out on every frame), one frame at a time.
     */
    public void step() {
        try {
            if (ShadowChoreographer.isPaused()) {
                // Each step moves the main looper's clock on by one 16 ms frame.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (RuntimeException e) {
            // A crash becomes a printed line, so call and await still return and the test can
            // check for it.
            lines.add("crash on the main thread: " + e);
            System.out.println("crash on the main thread: " + e);
        }
        try {
            // The short sleep gives background threads time to post work and print between steps.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
