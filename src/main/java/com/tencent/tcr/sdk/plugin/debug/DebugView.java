/*
 * Renders a debug overlay: a checkbox on top and four DebugTextView panels for sent events, local
 * events, stats and delay, arranged by screen orientation at construction. The checkbox gates
 * visibility: unchecking hides all four panels, and checking calls applyVisibility, which follows
 * displayMode. updatePerfValue, setDisplayMode and the event setters post their work to the UI
 * thread through ThreadUtils. DebugViewManager reaches the private setters through the static post
 * methods. updatePerfText formats a PerfValue snapshot into the delay panel alone in DELAY mode,
 * or into the stats and delay panels otherwise.
 */
package com.tencent.tcr.sdk.plugin.debug;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.tencent.component.utils.LogUtils;
import com.tencent.component.utils.ThreadUtils;
import com.tencent.tcr.sdk.plugin.bean.ServerSession;
import com.tencent.tcr.sdk.plugin.constant.PerfValue;

import java.text.DecimalFormat;
import java.util.Locale;

public final class DebugView extends LinearLayout {
    /**
     * Formats with at most three decimals and no trailing zeros, so 0.12345 gives "0.123" and 3.0
     * gives "3". It uses the default locale's symbols and is used only from updatePerfText.
     */
    public final DecimalFormat decimalFormat = new DecimalFormat("#.###");

    /**
     * Current layout mode, starting at DELAY. setDisplayMode writes it on the UI thread, and
     * applyVisibility and updatePerfText read it.
     */
    public volatile DisplayMode displayMode = DisplayMode.DELAY;

    /**
     * Its checked state is the master switch: unchecked hides every panel, and DebugViewManager
     * forwards event text only while it is checked.
     */
    public CheckBox displayModeToggle;
    public DebugTextView sentEventText;
    public DebugTextView localEventText;
    public DebugTextView statsText;
    public DebugTextView delayText;

    /**
     * Builds the whole view tree at once, so the orientation chosen by initViews stays fixed for
     * this instance.
     */
    public DebugView(Context context) {
        super(context, null, 0);
        initViews();
    }

    /**
     * Registered as the checkbox listener. Checking defers to applyVisibility for the current
     * mode, and unchecking hides all four panels. The null checks matter because the listener is
     * attached before initViews creates the panels.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            applyVisibility();
            return;
        }
        if (sentEventText != null) {
            sentEventText.setVisibility(GONE);
        }
        if (localEventText != null) {
            localEventText.setVisibility(GONE);
        }
        if (statsText != null) {
            statsText.setVisibility(GONE);
        }
        if (delayText != null) {
            delayText.setVisibility(GONE);
        }
    }

    /**
     * Adds the checkbox first, then places the four panels in one of two layouts. Every -2 passed
     * to LayoutParams means WRAP_CONTENT for both width and height.
     */
    public void initViews() {
        setGravity(Gravity.START | Gravity.TOP);
        setOrientation(VERTICAL);

        displayModeToggle = new CheckBox(getContext());
        displayModeToggle.setOnCheckedChangeListener(this::onCheckedChanged);
        displayModeToggle.setChecked(false);

        LayoutParams lp2 = new LayoutParams(-2, -2);
        lp2.setMargins(10, 10, 0, 0);
        displayModeToggle.setLayoutParams(lp2);
        addView(displayModeToggle);

        sentEventText = new DebugTextView(getContext());
        localEventText = new DebugTextView(getContext());
        statsText = new DebugTextView(getContext());
        delayText = new DebugTextView(getContext());

        // Orientation is read only here, so a rotation does not rearrange the panels unless the
        // view is rebuilt.
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == orientation;
        // Landscape puts the sent and local event panels in a column inside a horizontal row. A
        // second column below holds the delay panel above the stats panel.
        if (isLandscape) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            LayoutParams lp = new LayoutParams(-2, -2);
            linearLayout.setLayoutParams(lp);
            linearLayout.setOrientation(HORIZONTAL);

            LinearLayout linearLayout1 = new LinearLayout(getContext());
            linearLayout1.setOrientation(VERTICAL);
            linearLayout1.addView(sentEventText);
            linearLayout1.addView(localEventText);
            LayoutParams layoutParams = new LayoutParams(-2, -2);
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            linearLayout1.setLayoutParams(layoutParams);

            linearLayout.addView(linearLayout1);
            addView(linearLayout);

            LinearLayout linearLayout2 = new LinearLayout(getContext());
            linearLayout2.setLayoutParams(new LayoutParams(-2, -2));
            linearLayout2.setOrientation(VERTICAL);

            delayText.setLayoutParams(lp);
            linearLayout2.addView(delayText);
            statsText.setLayoutParams(lp);
            linearLayout2.addView(statsText);

            addView(linearLayout2);
        } else {
            // Portrait stacks all panels in one column, in the order local events, sent events,
            // delay, stats, so the two event panels swap places compared with landscape.
            LayoutParams clp = new LayoutParams(-2, -2);
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(VERTICAL);
            localEventText.setLayoutParams(clp);
            sentEventText.setLayoutParams(clp);
            delayText.setLayoutParams(clp);
            statsText.setLayoutParams(clp);
            linearLayout.setLayoutParams(clp);
            linearLayout.addView(localEventText);
            linearLayout.addView(sentEventText);
            linearLayout.addView(delayText);
            linearLayout.addView(statsText);
            addView(linearLayout);
        }
    }

    /**
     * Shows the delay panel in both modes; DELAY hides the other three, and any other mode shows
     * all four. It is called only while the checkbox is checked, from onCheckedChanged and
     * setDisplayMode.
     */
    public void applyVisibility() {
        if (displayMode == DisplayMode.DELAY) {
            if (delayText != null) {
                delayText.setVisibility(VISIBLE);
            }
            if (sentEventText != null) {
                sentEventText.setVisibility(GONE);
            }
            if (localEventText != null) {
                localEventText.setVisibility(GONE);
            }
            if (statsText != null) {
                statsText.setVisibility(GONE);
            }
            return;
        }
        if (delayText != null) {
            delayText.setVisibility(VISIBLE);
        }
        if (sentEventText != null) {
            sentEventText.setVisibility(VISIBLE);
        }
        if (localEventText != null) {
            localEventText.setVisibility(VISIBLE);
        }
        if (statsText != null) {
            statsText.setVisibility(VISIBLE);
        }
    }

    /**
     * Touches views, so it must run on the UI thread, as updatePerfValue arranges. A null
     * serverSession only logs a warning and leaves every panel unchanged, while a null perf throws
     * NullPointerException at the first field read.
     */
    public void updatePerfText(PerfValue perf, ServerSession serverSession) {
        if (serverSession == null) {
            LogUtils.w("DebugViewManager", "setSdkTextInternal() serverSession=null");
            return;
        }
        // Each field is copied into a local once. The copies are not one atomic snapshot, since
        // writers may change other fields between these reads.
        long framesReceived = perf.framesReceived;
        long framesDecode = perf.framesDecoded;
        long framesDrop = perf.framesDropped;

        long packetsReceived = perf.packetsReceived;
        long videoPacketsSent = perf.videoPacketsSent;
        long packetsLost = perf.packetsLost;
        long audioPacketReceived = perf.audioPacketsReceived;
        long audioPacketSent = perf.audioPacketsSent;
        long audioPacketLost = perf.audioPacketsLost;
        long freezeCount = perf.freezeCount;
        String freezeDuration = String.format(Locale.ENGLISH, "", perf.freezeDuration);
        String freezeDurationLast10s = String.format(Locale.ENGLISH, "", perf.freezeDurationLast10s);

        // Each rate divides by 1024 twice, that is by 1048576. A videoBitrate of 3145728 gives
        // 3.0, shown as "3.0" by %.1f and as "3" where decimalFormat is used.
        double videoBitrateReceived = (double) perf.videoBitrate / 1024 / 1024;
        double videoBitrateSent = (double) perf.videoBytesSentTotal / 1024 / 1024;
        double audioBitrateReceived = (double) perf.audioBitrate / 1024 / 1024;
        double audioBitrateSent = (double) perf.audioBytesSentTotal / 1024 / 1024;


        String videoBitrateSentStr = decimalFormat.format(videoBitrateSent);
        String audioBitrateReceivedStr = decimalFormat.format(audioBitrateReceived);
        String audioBitrateSentStr = decimalFormat.format(audioBitrateSent);
        long googFrameRateReceived = perf.receiveFrameRate;
        long googFrameRateDecoded = perf.decodedFrameRate;
        int googFrameRateOutput = perf.getFps();
        long stunPingRequest = perf.stunPingRequest;
        long stunPingResponse = perf.stunPingResponse;
        int googJitterBufferMs = perf.jitterBufferMs;
        int googTargetDelayMs = perf.targetDelayMs;
        int googCurrentDelayMs = perf.currentDelayMs;

        long heartbeatLatency = perf.probeLatency;
        long inputLatency = perf.responseCost;
        long nackCount = perf.nackCount;

        // The resolution shown is videoWidth by videoHeight, not the frameWidth and frameHeight
        // that PerfValue.toMap uses.
        int x = perf.videoWidth;
        int y = perf.videoHeight;
        // DELAY mode writes only the delay panel, so the stats panel keeps whatever verbose text
        // it last received.
        if (displayMode == DisplayMode.DELAY) {
            // The codec line adds the session's profileLevelId in parentheses and puts the codec
            // implementation name on its own indented line. The fps and Frames lines read
            // received, then decoded, then output or dropped.
            String sb = "res: " + x + "x" + y +
                    System.lineSeparator() +
                    String.format("fps: %d/%d/%d", googFrameRateReceived, googFrameRateDecoded,
                            googFrameRateOutput) +
                    System.lineSeparator() +
                    String.format("vBitrate: %.1f", videoBitrateReceived) +
                    System.lineSeparator() +
                    String.format("", heartbeatLatency) +
                    System.lineSeparator() +
                    String.format("", perf.stunProbeCost) +
                    System.lineSeparator() +
                    String.format("", inputLatency) +
                    System.lineSeparator() +
                    String.format("TargetDelay: %d", googTargetDelayMs) +
                    System.lineSeparator() +
                    String.format("CurrentDelay: %d", googCurrentDelayMs) +
                    System.lineSeparator() +
                    String.format("JitterBuffer: %d", googJitterBufferMs) +
                    System.lineSeparator() +
                    String.format("decode: %d", perf.decodeMs) +
                    System.lineSeparator() +
                    String.format("render: %d", perf.renderDelayMs) +
                    System.lineSeparator() +
                    "codec: " + perf.codecName + "(" + serverSession.profileLevelId + ")\n" +
                    "    " + perf.codecImplementationName + System.lineSeparator() +
                    String.format("Frames: %d/%d/%d", framesReceived,
                            framesDecode,
                            framesDrop) +
                    System.lineSeparator();
            delayText.setText(sb);
        } else {
            // Verbose mode fills the stats panel with counters; the video packet line pairs the
            // overall packetsReceived and packetsLost with videoPacketsSent.
            String sb = "Frames: Received/Decode/Drop: " +
                    framesReceived + "/" + framesDecode + "/" + framesDrop +
                    System.lineSeparator() +
                    "Video Packet: Received/Sent/Lost: " +
                    packetsReceived + "/" + videoPacketsSent + "/" + packetsLost +
                    System.lineSeparator() +
                    "Audio Packet: Received/Sent/Lost: " +
                    audioPacketReceived + "/" + audioPacketSent + "/" + audioPacketLost +
                    System.lineSeparator() +
                    "FreezeCnt/FreezeDuration/FreezeLast10s: " +
                    freezeCount + "/" + freezeDuration + "/" + freezeDurationLast10s +
                    System.lineSeparator() +
                    String.format("VideoBitrate(Received): %.1fMbit/s", videoBitrateReceived) +
                    System.lineSeparator() +
                    "VideoBitrate(sent): " + videoBitrateSentStr + "Mbit/s" +
                    System.lineSeparator() +
                    "AudioBitrate(Received): " + audioBitrateReceivedStr + "Mbit/s" +
                    System.lineSeparator() +
                    "AudioBitrate(Sent): " + audioBitrateSentStr + "Mbit/s" +
                    System.lineSeparator() +
                    "Fps:Received/Decode/Render: " +
                    googFrameRateReceived +
                    "/" +
                    googFrameRateDecoded + "/" + googFrameRateOutput +
                    System.lineSeparator();
            statsText.setText(sb);

            //@formatter:off
            StringBuilder sb1 = new StringBuilder();
            // In verbose mode, the delay panel's DELAY-mode text is replaced with resolution, STUN
            // ping counts, jitter buffer, the probe and input latencies, NACK count, and the
            // target and current delays.
            sb1.append("resolution: ")
                    .append(x).append("/").append(y)
                    .append(System.lineSeparator())
                    .append("Stun Ping(Request/Response): ").append(stunPingRequest).append("/")
                    .append(stunPingResponse).append(System.lineSeparator())
                    .append("JitterBuffer: ").append(googJitterBufferMs)
                    .append(System.lineSeparator())
                    .append("")
                    .append(heartbeatLatency).append(System.lineSeparator())
                    .append("")
                    .append(System.lineSeparator())
                    .append("")
                    .append(System.lineSeparator())
                    .append("").append(inputLatency)
                    .append(System.lineSeparator())
                    .append("Nack: ").append(nackCount).append(System.lineSeparator())
                    .append("Target Delay: ").append(googTargetDelayMs)
                    .append("").append(System.lineSeparator())
                    .append("Current Delay: ").append(googCurrentDelayMs)
                    .append("").append(System.lineSeparator());
            delayText.setText(sb1.toString());
            //@formatter:on
        }
    }

    /**
     * The parameter has the same name as the field, so the lambda reaches the panel through this.
     * DebugViewManager reaches this setter through postSentEventText.
     */
    private void setSentEventText(final String sentEventText) {
        ThreadUtils.runOnUiThread(() -> this.sentEventText.setText(sentEventText));
    }

    /**
     * Posts the text to the UI thread, so callers of postLocalEventMsg need not be on it.
     */
    private void setLocalEventMsg(final String msg) {
        ThreadUtils.runOnUiThread(() -> localEventText.setText(msg));
    }

    /**
     * Both the write and the visibility update run on the UI thread. While the checkbox is
     * unchecked, the new mode is only stored and takes effect at the next check. Panel text keeps
     * the old mode's format until updatePerfText runs again.
     */
    private void setDisplayMode(final DisplayMode mode) {
        ThreadUtils.runOnUiThread(() -> {
            displayMode = mode;
            if (displayModeToggle != null && displayModeToggle.isChecked()) {
                applyVisibility();
            }
        });
    }

    /**
     * Entry point for stats updates from any thread; the formatting itself happens later on the UI
     * thread.
     */
    public void updatePerfValue(final PerfValue perfValue, final ServerSession serverSession) {
        ThreadUtils.runOnUiThread(() -> updatePerfText(perfValue, serverSession));
    }

    /**
     * These static helpers give DebugViewManager, in the same package, access to the private
     * setters.
     */
    static void postDisplayMode(DebugView view, DisplayMode mode) {
        view.setDisplayMode(mode);
    }

    static void postLocalEventMsg(DebugView view, String msg) {
        view.setLocalEventMsg(msg);
    }

    static void postSentEventText(DebugView view, String text) {
        view.setSentEventText(text);
    }
}
