/*
 * Publishes audio and video samples to up to maxConnections RTMP endpoints, driven by this
 * worker's own handler messages. consume caches config samples and waits until publishing can
 * start. It then wraps each sample in a pooled RTMP.Packet and puts it on an audio or a video
 * queue. On the handler, MSG_OPEN_COMPLETE connects endpoints and MSG_SEND drains both queues in
 * timestamp order to every connected endpoint. MSG_CHECK_IDLE runs each second and uses per-URL
 * ConnState timestamps to mark stalled endpoints closed. onInit must have run before consume
 * publishes; consume waits up to 2 s for it.
 */
package com.cylara.acsdk.rtmp;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.cylara.acsdk.core.Clock;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.MediaMonitor;
import com.cylara.acsdk.media.StreamWorker;
import com.cylara.acsdk.media.TrackStats;
import com.cylara.utils.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RtmpPublisher extends StreamWorker {
  /**
   * Codes dispatched by handleMessage; only their distinctness matters, not their numeric order.
   */
  private static final int MSG_OPEN = 100;
  private static final int MSG_SEND = 105;
  private static final int MSG_CLOSE = 102;
  private static final int MSG_CLOSE_ALL = 103;
  private static final int MSG_OPEN_COMPLETE = 101;
  private static final int MSG_CACHE_FRAMEID = 106;

  private static final int MSG_CHECK_IDLE = 107;

  public static boolean debugLog = false;

  /**
   * Values of ConnState.state; checkConnections acts only on STATE_PUBLISHING and STATE_START, and
   * refreshConnections sets STATE_CAN_PUBLISH on URLs it abandons after too many retries.
   */
  private static final int STATE_START = 0;
  private static final int STATE_OPEN = 1;
  private static final int STATE_OPEN_COMPLETE = 2;
  private static final int STATE_CAN_PUBLISH = 3;
  private static final int STATE_CLOSED = 4;
  private static final int STATE_PUBLISHING = 5;

  // indices into ConnState.timestamps
  private static final int FRAME_VIDEO_CFG = 1;
  /**
   * Index 0 has no name here and holds the time the URL entered STATE_START. Indices 3 and 6 are
   * also written as literals by refreshConnections and read by checkConnections.
   */
  private static final int FRAME_VIDEO_KEY = 2;
  private static final int FRAME_VIDEO_SENT = 3;
  private static final int FRAME_AUDIO_CFG = 4;
  private static final int FRAME_AUDIO_FRAME = 5;
  private static final int FRAME_AUDIO_SENT = 6;

  /**
   * Caps how many ';'-separated URLs start takes, and sizes the two connection lists when the
   * publisher is constructed.
   */
  public static int maxConnections = 5;
  /**
   * When true, consume drops samples that AsyncGate rejects or whose queue is over its limit.
   */
  private static boolean asyncEnabled = true;

  /**
   * Bit 1 is audio and bit 2 is video. The bit value equals the sample trackId, so cacheConfig and
   * markTrack OR trackId straight in. The value comes from params "trackIds", default 3 (both
   * tracks).
   */
  private int trackMask;
  /**
   * Tracks whose config sample (subtype 3) has been cached; stopAll keeps it, and onRelease clears
   * it.
   */
  private int configTrackMask;
  /**
   * Tracks that have had a subtype 1 sample since the last stopAll; canPublish reads bit 2 as a
   * video key frame having arrived.
   */
  private int pendingTrackMask;
  /**
   * Set by onInit through signalInit and cleared by onRelease; consume waits on initLock while it
   * is false.
   */
  private boolean initialized;

  private final Object initLock = new Object();
  /**
   * Endpoints in connections receive every packet from sendNext. Endpoints in inactiveConnections
   * are not yet connected, or were dropped after a failed send, and refreshConnections retries
   * them.
   */
  private final List<RTMP> connections = new ArrayList<RTMP>(maxConnections);
  private final List<RTMP> inactiveConnections = new ArrayList<RTMP>(maxConnections);
  /**
   * Keyed by URL; an entry is created only by a STATE_START transition, so every other transition
   * for an unknown URL is ignored.
   */
  private final Map<String, ConnState> connStates = new HashMap<String, ConnState>();
  /**
   * The packet queues are ConcurrentLinkedQueues, so consume and the handler can offer and poll
   * them. Packets move from the pool to a queue and back to the pool through recycle.
   */
  private final Queue<RTMP.Packet> packetPool = new ConcurrentLinkedQueue<RTMP.Packet>();
  private final Queue<RTMP.Packet> audioQueue = new ConcurrentLinkedQueue<RTMP.Packet>();
  private final Queue<RTMP.Packet> videoQueue = new ConcurrentLinkedQueue<RTMP.Packet>();
  /**
   * The last config of each track, already built as a packet; flushConfig resends it to every
   * newly opened connection.
   */
  private final RTMP.Packet audioCfgPacket = new RTMP.Packet();
  private final RTMP.Packet videoCfgPacket = new RTMP.Packet();
  /**
   * Every send copies the packet into this one scratch packet; onInit gives it a 2 MiB native
   * body.
   */
  private final RTMP.Packet chunkPacket = new RTMP.Packet();
  /**
   * Raw config bytes passed to nativeSendMetadata, left flipped so they read from the start.
   */
  private final ByteBuffer audioCfgBuffer = ByteBuffer.allocateDirect(16);
  /**
   * Starts at 64 bytes (2 * 4 * 8); cacheConfig replaces it with a larger buffer when a video
   * config does not fit.
   */
  private ByteBuffer videoCfgBuffer = ByteBuffer.allocateDirect(2 * 4 * 8);
  /**
   * First byte of every audio packet body; onInit picks it from the channel count.
   */
  private byte audioHeader;
  /**
   * Counts refreshConnections passes that left endpoints unconnected. start and any successful
   * open reset it to 0.
   */
  private int retryCount;

  private final AsyncGate asyncGate = new AsyncGate();

  private final MediaMonitor mediaHelper = new MediaMonitor();
  private final Clock clock = new Clock();
  /**
   * Per-track queue statistics; their pending() counts drive isQueueFull.
   */
  private final TrackStats audioStats = new TrackStats("a" + tag, 1);
  private final TrackStats videoStats = new TrackStats("v" + tag, 2);

  public RtmpPublisher() {
    super("RtmpPublish", 0, null);

    audioHeader = (byte) 0xAE;
    initialized = false;
    retryCount = 0;
  }

  /**
   * state starts at -1, so the first STATE_START always counts as a change. Each timestamps entry
   * is wall-clock millis, or 0 when not yet seen.
   */
  public static class ConnState {
    public int state;
    public long[] timestamps;

    private ConnState() {
      state = -1;
      timestamps = new long[7];
    }
  }

  /**
   * Video samples record their ticks as the anchor, and audio samples are dropped once they trail
   * that anchor by the tolerance or more. Example with tolerance 200 and anchor 1000: audio at 850
   * gives -150 > -200 and is accepted. Audio at 800 gives -200, which is not greater, so it is
   * rejected. While no video has been seen the anchor is 0, and all audio passes.
   */
  public static class AsyncGate {
    private long tolerance;
    private long lastTicks;
    private long anchor;

    private AsyncGate() {
    }

    private boolean anchorVideo(long ticks) {
      anchor = ticks;
      return true;
    }

    /**
     * lastTicks only feeds toString for the drop log.
     */
    private boolean checkAudio(long ticks) {
      if (anchor > 0) {
        lastTicks = ticks;
        return ticks - anchor > -tolerance;
      }
      return true;
    }

    /**
     * The tolerance is in the same units as sampleTicks; start passes params "syncTimeSlider",
     * default 200.
     */
    public void reset(long tol) {
      tolerance = tol;
      anchor = 0;
      lastTicks = 0;
    }

    @Override
    public String toString() {
      return tolerance + "," + lastTicks + "," + anchor;
    }

    /**
     * trackId 1 is checked as audio; any other trackId updates the anchor and is always accepted.
     */
    public boolean accept(StreamSample s) {
      long ticks = sampleTicks(s);
      return s.trackId == 1 ? checkAudio(ticks) : anchorVideo(ticks);
    }
  }

  @Override
  public void onInit() {
    // audio header depends on the channel count (mono/stereo).
    audioHeader = params.getInt("channels", 1) == 1 ? (byte) 0xAE : (byte) 0xAF;
    // Config packets get 256-byte native bodies. Resetting the clock offset to 0 arms consume's
    // first-sample step that opens the connections.
    audioCfgPacket.reset();
    videoCfgPacket.reset();
    chunkPacket.reset();
    audioCfgPacket.nativeAlloc(256);
    videoCfgPacket.nativeAlloc(256);
    chunkPacket.nativeAlloc(2 * 1024 * 1024);
    clock.setOffset(0);
    // Wakes any consume call blocked in waitForInit.
    signalInit(true);
  }

  /**
   * States are reported before connStates is cleared, so listeners still see STATE_CLOSED for each
   * URL. Native memory of queued and pooled packets is freed here, unlike stopAll, which only
   * recycles them, and the freed count is logged.
   */
  @Override
  public void onRelease() {
    for (RTMP conn : connections) {
      conn.close();
      setState(conn.url, STATE_CLOSED);
    }
    for (RTMP conn : inactiveConnections) {
      conn.close();
      setState(conn.url, STATE_CLOSED);
    }

    connections.clear();
    inactiveConnections.clear();
    connStates.clear();

    audioCfgPacket.nativeFree();
    videoCfgPacket.nativeFree();
    chunkPacket.nativeFree();

    configTrackMask = pendingTrackMask = 0;
    initialized = false;

    int freed = 0;
    RTMP.Packet pkt;
    while ((pkt = audioQueue.poll()) != null) {
      freed += 1;
      pkt.nativeFree();
    }
    while ((pkt = videoQueue.poll()) != null) {
      freed += 1;
      pkt.nativeFree();
    }
    while ((pkt = packetPool.poll()) != null) {
      freed += 1;
      pkt.nativeFree();
    }

    Log.info(tag, "mPktPool=" + freed);
  }

  /**
   * Called on every accepted transition, including repeated STATE_PUBLISHING and STATE_OPEN; here
   * it only logs.
   */
  public void onStateChanged(String url, int state, String reason) {
    Log.info(tag, "state change(%s, %d, %s)", url, state, reason);
  }

  /**
   * Runs on the worker's handler, so the connection lists and connStates are touched only from
   * here, start and onRelease. Always returns true.
   */
  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_OPEN:
        markConnecting((String) msg.obj);
        break;
      case MSG_OPEN_COMPLETE:
        refreshConnections();
        break;
      case MSG_CLOSE:
        closeByUrl((Bundle) msg.obj);
        break;
      case MSG_CLOSE_ALL:
        stopAll();
        break;
      case MSG_SEND:
        sendNext();
        break;
      case MSG_CACHE_FRAMEID:
        touchAll(msg.arg1);
        break;
      case MSG_CHECK_IDLE:
        checkConnections();
        break;
    }

    return true;
  }

  /**
   * Resets stats and the retry count, then reads the track mask and URLs from params.
   */
  @Override
  public void start() {
    Log.info(tag, "-- start -- " + params);
    audioStats.reset();
    videoStats.reset();
    retryCount = 0;
    trackMask = params.getInt("trackIds", 3);
    String urls = params.getString("rtmp_push_url");
    int tolerance = params.getInt("syncTimeSlider", 200);
    // With no URL it returns before the gate and connection lists change, so the previous setup
    // stays.
    if (urls == null || urls.isEmpty()) {
      return;
    }
    asyncGate.reset(tolerance);
    mediaHelper.setType(46);
    String[] list = urls.split(";");
    // Only inactive endpoints are closed and replaced; endpoints already in connections keep
    // running.
    for (RTMP conn : inactiveConnections) {
      conn.close();
    }
    inactiveConnections.clear();
    // Example: six URLs with maxConnections 5 keep the first five. MSG_OPEN only creates each
    // URL's state; connecting waits for the MSG_OPEN_COMPLETE that consume posts once publishing
    // can start.
    for (int i = 0; i < list.length && i < maxConnections; i++) {
      inactiveConnections.add(new RTMP(list[i]));
      sendMessage(Message.obtain(null, MSG_OPEN, list[i]));
    }
    sendEmptyMessage(MSG_CHECK_IDLE);
  }

  @Override
  public String toString() {
    return String.format("conn=(%d,%d) queue=(%d,%d,%d)", connections.size(),
        inactiveConnections.size(), packetPool.size(), audioQueue.size(), videoQueue.size());
  }

  /**
   * Only acts while initialized is false; notifyAll under initLock releases waitForInit.
   */
  private void signalInit(boolean value) {
    if (initialized == false) {
      synchronized (initLock) {
        try {
          initialized = value;
          initLock.notifyAll();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Drops all pending work, then closes connected endpoints and moves them to inactiveConnections.
   * They stay there until consume posts MSG_OPEN_COMPLETE again.
   */
  private void stopAll() {
    getHandler().removeMessages(MSG_OPEN);
    getHandler().removeMessages(MSG_OPEN_COMPLETE);
    getHandler().removeMessages(MSG_SEND);
    getHandler().removeMessages(MSG_CACHE_FRAMEID);
    getHandler().removeMessages(MSG_CHECK_IDLE);
    for (Iterator<RTMP> it = connections.iterator(); it.hasNext(); ) {
      RTMP conn = it.next();
      Log.info(tag, conn + "1-close");
      conn.close();
      setState(conn.url, STATE_CLOSED);
      Log.info(tag, conn + "2-close");
      it.remove();
      inactiveConnections.add(conn);
    }

    // Queued packets return to the pool without being freed.
    RTMP.Packet pkt;
    while ((pkt = audioQueue.poll()) != null) {
      recycle(pkt);
    }
    while ((pkt = videoQueue.poll()) != null) {
      recycle(pkt);
    }
    // Clearing pendingTrackMask means a new video key frame is needed when video config is cached.
    // Offset 0 re-arms the open in consume. configTrackMask is kept, so cached config still
    // counts.
    pendingTrackMask = 0;
    clock.setOffset(0);
    audioStats.reset();
    videoStats.reset();
  }

  @Override
  public void pause(boolean wantPause) {
    super.pause(wantPause);

    if (wantPause) {
      // Closing is posted so it runs on the handler with the other connection work.
      sendEmptyMessage(MSG_CLOSE_ALL);
    }
  }

  /**
   * Returns false when init did not finish or the sample was dropped. It returns true otherwise,
   * including samples ignored while paused or stopped, or before canPublish.
   */
  @Override
  public boolean consume(Object data) {
    if (waitForInit() == false) {
      Log.error(tag, "Thread is not initialized");
      return false;
    }

    StreamSample sample = (StreamSample) data;
    switch (sample.subtype) {
      // Config samples are cached even while paused or stopped.
      case 3:
        cacheConfig(sample);
        break;
      default:
        if (!paused && !stopped) {
          if (sample.subtype == 1) {
            markTrack(sample);
          }
          if (canPublish()) {
            // The first publishable sample sets the clock to zero and starts the connections;
            // setOffset(0) in onInit or stopAll re-arms this.
            if (clock.getOffset() == 0) {
              // If this sample's ticks are 0 the offset stays 0, so the next publishable sample
              // repeats this step.
              clock.setOffset(-sampleTicks(sample));
              Log.warn(tag, "=====canPublish, now send message:ACTION_OPEN");
              sendEmptyMessage(MSG_OPEN_COMPLETE);
            }

            // skip if can't keep pace with audio/video.
            if (asyncEnabled) {
              if (!asyncGate.accept(sample)) {
                long ticks = sampleTicks(sample);
                Log.warn(tag, "[ASync]" + asyncGate + " drop sample=" + ticks);
                return false;
              }
              if (isQueueFull(sample.trackId)) {
                Log.warn(tag, "Queue is full. drop sample=" + sample);
                return false;
              }
            }

            // Reserves 256 bytes over the payload for headers. A sample of an untracked track
            // returns the packet to the pool, and break leads to return true.
            RTMP.Packet pkt = obtainPacket(256 + sample.data.remaining());
            if (!hasTrack(sample.trackId)) {
              recycle(pkt);
              break;
            }
            switch (sample.trackId) {
              case 1:
                enqueueAudio(buildAudioPacket(sample, pkt));
                break;
              case 2:
                enqueueVideo(buildVideoPacket(sample, pkt));
                break;
            }
          } else {
            Log.info(tag, "trackIds=" + trackMask + ","
                    + configTrackMask + ","
                    + pendingTrackMask + ", sample=" + sample);
          }
        }
        break;
    }
    return true;
  }

  private void enqueueAudio(RTMP.Packet pkt) {
    audioStats.onEnqueue();
    audioQueue.offer(pkt);
  }

  private void enqueueVideo(RTMP.Packet pkt) {
    videoStats.onEnqueue();
    videoQueue.offer(pkt);
  }

  /**
   * Limits are 1380 pending audio and 900 pending video, as counted by TrackStats.
   */
  private boolean isQueueFull(int trackId) {
    return trackId == 1
        ? audioStats.pending() > 1380
        : videoStats.pending() > 900;
  }

  /**
   * Example with trackMask 3: config for both tracks and only audio frames seen gives false. The
   * first video subtype 1 sample sets pending bit 2 and it becomes true. With trackMask 1 it is
   * true as soon as audio config is cached.
   */
  private boolean canPublish() {
    boolean hasConfig = trackMask > 0 && (configTrackMask & trackMask) == trackMask;

    // true when no SPS/PPS has been cached
    boolean hasVideoConfig = (configTrackMask & 2) != 2;

    // a video key frame has arrived
    boolean isVideoFirst = (pendingTrackMask & 2) == 2;

    return hasConfig && (hasVideoConfig || isVideoFirst);
  }

  /**
   * Waits at most once for 2000 ms; an early wake or interrupt just returns the current flag.
   */
  private boolean waitForInit() {
    if (!initialized) {
      synchronized (initLock) {
        try {
          initLock.wait(2000);
        } catch (Exception e) {
        }
      }
    }
    return initialized;
  }

  private void markConnecting(String url) {
    setState(url, STATE_START);
  }

  /**
   * Each URL gets its config-arrival stamp through a message handled on the handler thread.
   */
  private void cacheConfig(StreamSample sample) {
    int startAt = sample.data.position();
    int endAt = sample.data.limit();
    configTrackMask |= sample.trackId;
    switch (sample.trackId) {
      case 1:
        sendMessage(Message.obtain(null, MSG_CACHE_FRAMEID, FRAME_AUDIO_CFG, 0));
        ((Buffer) audioCfgBuffer).clear();
        // keep a copy of the config for the metadata
        ((Buffer) audioCfgBuffer.put(sample.data)).flip();
        ((Buffer) sample.data).position(startAt).limit(endAt);
        // The copy above consumed sample.data, so it was rewound first; building the packet
        // consumes it again.
        audioCfgPacket.reset();
        buildAudioPacket(sample, audioCfgPacket);
        Log.info(tag, "save audioCfgPkt=" + audioCfgPacket.m_nBodySize);
        break;
      case 2:
        sendMessage(Message.obtain(null, MSG_CACHE_FRAMEID, FRAME_VIDEO_CFG, 0));
        // The buffer only grows; smaller configs reuse the current one.
        if (videoCfgBuffer.capacity() < sample.data.remaining()) {
          videoCfgBuffer = ByteBuffer.allocateDirect(sample.data.remaining());
        }
        ((Buffer) videoCfgBuffer).clear();
        // keep a copy of the config for the metadata
        ((Buffer) videoCfgBuffer.put(sample.data)).flip();
        ((Buffer) sample.data).position(startAt).limit(endAt);
        videoCfgPacket.reset();
        buildVideoPacket(sample, videoCfgPacket);
        Log.info(tag, "save videoCfgPkt=" + videoCfgPacket.m_nBodySize);
        break;
    }
    ((Buffer) sample.data).position(startAt).limit(endAt);
  }

  /**
   * Each inactive endpoint gets STATE_OPEN and a connect attempt; a success moves it to
   * connections.
   */
  private void refreshConnections() {
    for (Iterator<RTMP> it = inactiveConnections.iterator(); it.hasNext(); ) {
      RTMP conn = it.next();
      setState(conn.url, STATE_OPEN);
      if (openConnection(conn)) {
        it.remove();
        connections.add(conn);
        // rtmp server connected, reset the try count.
        retryCount = 0;
      }
    }

    // Every connected URL, new or old, is re-marked publishing, and its sent times are set to now,
    // so the 5 s and 10 s stall checks restart.
    for (RTMP conn : connections) {
      setState(conn.url, STATE_OPEN_COMPLETE);

      // connected, mark as publishing.
      setState(conn.url, STATE_PUBLISHING);

      ConnState state = connStates.get(conn.url);
      if (state != null) {
        state.timestamps[3] = System.currentTimeMillis();
        if (hasTrack(1)) {
          state.timestamps[6] = System.currentTimeMillis();
        }
      }
    }

    // retryCount only increments on passes that leave endpoints unconnected. The give-up happens
    // on the 11th such pass, roughly 20 s apart at the 2 s retry delay. Abandoned URLs lose their
    // state entry.
    if (!inactiveConnections.isEmpty() && retryCount++ >= 10) {
      for (RTMP conn : inactiveConnections) {
        setState(conn.url, STATE_CAN_PUBLISH);
        conn.close();
        connStates.remove(conn.url);
      }

      inactiveConnections.clear();
    }

    // Starts sending immediately and books a retry in 2 s if endpoints remain unconnected.
    scheduleWork(0);
  }

  /**
   * Removes any queued check first, so only one one-second loop runs.
   */
  private void checkConnections() {
    getHandler().removeMessages(MSG_CHECK_IDLE);
    long now = System.currentTimeMillis();
    for (Map.Entry<String, ConnState> it : connStates.entrySet()) {
      String key = it.getKey();
      ConnState val = it.getValue();
      switch (val.state) {
        case STATE_PUBLISHING:
          // Only the state entry becomes STATE_CLOSED; the RTMP object stays in its list.
          if (now - val.timestamps[3] > 5 * 1000) {
            setStateWithReason(key, STATE_CLOSED, "no.video.frame.pushing");
            continue;
          }

          if (hasTrack(1) && now - val.timestamps[6] > 10 * 1000) {
            setStateWithReason(key, STATE_CLOSED, "no.audio.frame.pushing");
            continue;
          }

          // Re-setting STATE_PUBLISHING always counts as a change, so onStateChanged fires again
          // while both tracks sent within the last second. This happens only when audio is
          // tracked.
          if (now - val.timestamps[3] < 1 * 1000 && hasTrack(1)
              && now - val.timestamps[6] < 1 * 1000) {
            setState(key, STATE_PUBLISHING);
          }
          break;
        case STATE_START:
          // After 5 s in STATE_START the reason is chosen by the first missing stamp. Video config
          // (index 1) is checked first, then audio config (index 4) when audio is tracked, and
          // otherwise the key frame is blamed.
          if (now - val.timestamps[0] > 5 * 1000) {
            String info = val.timestamps[1] == 0
                ? "no.video.config.frame"
                : (hasTrack(1) && val.timestamps[4] == 0)
                ? "no.audio.config.frame"
                : "no.video.key.frame";
            setStateWithReason(key, STATE_CLOSED, info);
          }
          break;
      }
    }
    sendEmptyMessageDelayed(MSG_CHECK_IDLE, 1000);
  }

  /**
   * Closes first, so each attempt starts from a fresh connection. Metadata and cached config are
   * sent before the endpoint joins connections, so they precede any queued media. The result is
   * the connection's own isConnected.
   */
  private boolean openConnection(RTMP conn) {
    try {
      conn.close();
      Log.info(tag, conn + "1-open");
      if (conn.connect(200, true)) {
        dispatch(conn);
        sendMetadata(conn);
        flushConfig(conn);
      }
      Log.info(tag, conn + "2-open, isConnected() = " + conn.isConnected());
    } catch (Exception e) {
      Log.error(tag, e.toString());
      e.printStackTrace();
    }

    return conn.isConnected();
  }

  public void dispatch(RTMP conn) {
    throw null;
  }

  /**
   * Sends only configs already cached (body size > 0) for tracked tracks. A failed send closes the
   * connection, which openConnection then reports as not connected.
   */
  private void flushConfig(RTMP conn) {
    if (audioCfgPacket.m_nBodySize > 0 && hasTrack(1)) {
      Log.info(tag, conn + "flush audioCfgPkt=" + audioCfgPacket);
      sendPacket(conn, audioCfgPacket);
    }
    if (videoCfgPacket.m_nBodySize > 0 && hasTrack(2)) {
      Log.info(tag, conn + "flush videoCfgPkt=" + videoCfgPacket);
      sendPacket(conn, videoCfgPacket);
    }
  }

  /**
   * An untracked track's buffer is passed as null.
   */
  private void sendMetadata(RTMP conn) {
    conn.nativeSendMetadata(hasTrack(1) ? audioCfgBuffer : null,
        hasTrack(2) ? videoCfgBuffer : null);
  }

  /**
   * Sends at most one packet per call, the older of the two queue heads. Example: audio 40 and
   * video 33 sends video; audio 33 and video 40 sends audio. Audio stamped 0, a config packet,
   * goes first. A connection whose send fails moves to inactiveConnections. The 1 ms reschedule
   * keeps the loop going while any connection exists.
   */
  private void sendNext() {
    RTMP.Packet audio = audioQueue.peek();
    RTMP.Packet video = videoQueue.peek();
    if (audio != null || video != null) {
      // pick the packet to send
      RTMP.Packet pkt = null;
      try {
        if (video == null) {
          pkt = pollAudio();
        } else if (audio == null) {
          pkt = pollVideo();
        } else if (audio.m_nTimeStamp != 0 && audio.m_nTimeStamp > video.m_nTimeStamp) {
          if (video.m_nTimeStamp == 0 || video.m_nTimeStamp <= audio.m_nTimeStamp) {
            // video is older, send it first.
            pkt = pollVideo();
          }
        } else {
          pkt = pollAudio();
        }

        if (pkt == null) throw new RuntimeException("Fkkk, it must be code issue!!!");
        if (debugLog) {
          Log.info(tag, pkt.toString());
        }

        // send packet.
        for (Iterator<RTMP> it = connections.iterator(); it.hasNext(); ) {
          RTMP conn = it.next();
          if (!sendPacket(conn, pkt)) {
            it.remove();
            inactiveConnections.add(conn);
          }
        }

        recycle(pkt);
      } catch (Exception e) {
        Log.error(tag, e.toString());
        e.printStackTrace();
      }
    }
    scheduleWork(1);
  }

  /**
   * Copies into chunkPacket before sending. A thrown error closes the connection, and success is
   * judged by isConnected afterwards.
   */
  private boolean sendPacket(RTMP conn, RTMP.Packet pkt) {
    try {
      conn.send(chunkPacket.copyFrom(pkt));
    } catch (Exception e) {
      Log.error(tag, e.toString());
      conn.close();
    }
    return conn.isConnected();
  }

  /**
   * With no connected endpoint the send loop stops, and the queues fill until isQueueFull starts
   * dropping. The hasMessages check keeps at most one retry pending.
   */
  private void scheduleWork(long delay) {
    if (!connections.isEmpty()) {
      sendEmptyMessageDelayed(MSG_SEND, delay);
    }
    if (!inactiveConnections.isEmpty() && !hasMessages(MSG_OPEN_COMPLETE)) {
      Log.info(tag, "try again in 2s. conn=%d,%d",
          connections.size(), inactiveConnections.size());
      sendEmptyMessageDelayed(MSG_OPEN_COMPLETE, 2000);
    }
  }

  /**
   * Only the pool head is examined; a too-small head goes to the tail. Example: needing 300 KiB
   * with a 128 KiB head allocates a new 300 KiB packet. Needing 1 KiB with an empty pool allocates
   * 128 KiB.
   */
  private RTMP.Packet obtainPacket(int size) {
    RTMP.Packet pkt = packetPool.poll();

    // put a too small packet back and create a larger one.
    if (pkt != null && pkt.m_body.capacity() < size) {
      packetPool.offer(pkt);
      pkt = null;
    }
    if (pkt == null) {
      size = Math.max(128 * 1024, size);
      pkt = new RTMP.Packet(size);
    }

    pkt.reset();
    // Big-endian, so the putShort and putInt length fields are written most significant byte
    // first.
    pkt.m_body.order(ByteOrder.BIG_ENDIAN);

    return pkt;
  }

  private void recycle(RTMP.Packet pkt) {
    packetPool.offer(pkt);
  }

  /**
   * The body is audioHeader, then 0 for config or 1 for a frame, then the payload, which consumes
   * sample.data. Config is stamped 0 and frames by the publish clock. Audio uses packet type 8 and
   * video type 9, both on channel 4.
   */
  private RTMP.Packet buildAudioPacket(StreamSample sample, RTMP.Packet pkt) {
    if (sample.subtype == 3) {
      pkt.m_body.put(audioHeader);
      pkt.m_body.put((byte) 0);
      pkt.m_body.put(sample.data);
      pkt.m_nBodySize = pkt.m_body.position();
      pkt.m_headerType = 1;
      pkt.m_nTimeStamp = 0;
    } else {
      pkt.m_body.put(audioHeader);
      pkt.m_body.put((byte) 1);
      pkt.m_body.put(sample.data);
      pkt.m_nBodySize = pkt.m_body.position();
      pkt.m_headerType = 0;
      pkt.m_nTimeStamp = clock.elapsed(sampleTicks(sample));
    }

    pkt.frameType = sample.subtype;
    pkt.m_packetType = 8;
    pkt.m_nChannel = 4;

    return pkt;
  }

  private RTMP.Packet buildVideoPacket(StreamSample sample, RTMP.Packet pkt) {
    if (sample.subtype == 3) {
      // Copies the config out so findNalUnits can scan it by index.
      byte[] result = new byte[sample.data.remaining()];
      sample.data.get(result);

      int[] units = findNalUnits(result);

      int spsLen = units[1];
      int ppsLen = units[3];

      pkt.m_body.put((byte) 0x17);
      pkt.m_body.put((byte) 0x00).put((byte) 0x00).put((byte) 0x00).put((byte) 0x00);

      // Configuration version
      pkt.m_body.put((byte) 0x01);
      // Profile, Profile Compatibility, Profile Level
      pkt.m_body.put(result[units[0] + 1]);
      pkt.m_body.put(result[units[0] + 2]);
      pkt.m_body.put(result[units[0] + 3]);
      // Nal size item length
      pkt.m_body.put((byte) 0xff);

      // sps unit.
      pkt.m_body.put((byte) 0xe1);
      // SPS and PPS lengths are written as 16-bit values, so units above 65535 bytes would be
      // truncated by the cast.
      pkt.m_body.putShort((short) units[1]);
      pkt.m_body.put(result, units[0], units[1]);

      // pps unit.
      pkt.m_body.put((byte) 1);
      pkt.m_body.putShort((short) units[3]);
      pkt.m_body.put(result, units[2], units[3]);

      pkt.m_nBodySize = pkt.m_body.position();
      pkt.m_headerType = 0;
      pkt.m_nTimeStamp = 0;
    } else {
      // key frame or inter frame
      pkt.m_body.put(sample.subtype == 1 ? (byte) 0x17 : (byte) 0x27);

      pkt.m_body.put((byte) 0x01);
      pkt.m_body.put((byte) 0x00);
      pkt.m_body.put((byte) 0x00);
      pkt.m_body.put((byte) 0x00);

      // Only the leading start code is removed; the rest of the sample is copied as one unit with
      // a 4-byte length prefix.
      skipStartCode(sample.data);
      sample.data.remaining();
      pkt.m_body.putInt(sample.data.remaining());
      pkt.m_body.put(sample.data);

      pkt.m_nBodySize = pkt.m_body.position();
      pkt.m_headerType = 0;
      pkt.m_nTimeStamp = clock.elapsed(sampleTicks(sample));
    }

    pkt.frameType = sample.subtype;
    pkt.m_packetType = 9;
    pkt.m_nChannel = 4;

    return pkt;
  }

  /**
   * Expects a start code at the current position. Example: 00 00 01 xx has 1 at +2, so 3 bytes are
   * skipped; 00 00 00 01 is skipped as 4.
   */
  private static final void skipStartCode(ByteBuffer src) {
    int offset = src.position();
    int len = src.get(offset + 2) == 1 ? 3 : 4;
    ((Buffer) src).position(offset + len);
  }

  /**
   * Example: a 22-byte array holding a 4-byte start code, a 10-byte SPS, a 4-byte start code and a
   * 4-byte PPS gives {4, 10, 18, 4}. The first code sets the SPS start, the second ends it, and
   * the PPS runs to the end of the array.
   */
  private static final int[] findNalUnits(byte[] result) {
    // 0-sps offset 1-sps len 2-pps offset 3-pps len
    int[] offsets = new int[4];

    int offset = 0;
    while (offset < result.length) {
      int codeLen;
      if (result[offset + 0] == 0
          && result[offset + 1] == 0
          && result[offset + 2] == 0
          && result[offset + 3] == 1) {
        codeLen = 4;
      } else if (result[offset + 0] == 0 && result[offset + 1] == 0 && result[offset + 2] == 1) {
        codeLen = 3;
      } else {
        offset++;
        continue;
      }
      if (offsets[0] == 0) {
        offset += codeLen;
        offsets[0] = offset;
        continue;
      }
      if (offsets[1] != 0) {
        continue;
      }
      offsets[1] = offset - offsets[0];
      offsets[2] = offset + codeLen;
      offsets[3] = result.length - offsets[2];
      break;
    }

    return offsets;
  }

  /**
   * Stamps the same index for every URL in both lists; touchConn skips URLs without a state entry.
   */
  private void touchAll(int at) {
    for (RTMP conn : inactiveConnections) {
      if (conn != null) {
        touchConn(conn.url, at);
      }
    }
    for (RTMP conn : connections) {
      if (conn != null) {
        touchConn(conn.url, at);
      }
    }
  }

  private void touchConn(String url, int at) {
    ConnState state = connStates.get(url);
    if (state != null) {
      state.timestamps[at] = System.currentTimeMillis();
    }
  }

  /**
   * Called for subtype 1 samples; audio stamps FRAME_AUDIO_FRAME and video stamps FRAME_VIDEO_KEY.
   */
  private void markTrack(StreamSample sample) {
    pendingTrackMask |= sample.trackId;
    if (sample.trackId == 1) {
      sendMessage(Message.obtain(null, MSG_CACHE_FRAMEID, FRAME_AUDIO_FRAME, 0));
    } else if (sample.trackId == 2) {
      sendMessage(Message.obtain(null, MSG_CACHE_FRAMEID, FRAME_VIDEO_KEY, 0));
    }
  }

  /**
   * The sample's timeline is the third entry of sample.perf.ticks, used by the clock and
   * AsyncGate.
   */
  private static long ticksOf(StreamSample sample) {
    return sample.perf.ticks[2];
  }

  public static long sampleTicks(StreamSample sample) {
    return ticksOf(sample);
  }

  /**
   * Stamps the sent time for every URL through a message, and records a toString snapshot with the
   * stats.
   */
  private RTMP.Packet pollVideo() {
    RTMP.Packet pkt = videoQueue.poll();
    if (pkt != null) {
      sendMessage(Message.obtain(null, MSG_CACHE_FRAMEID, FRAME_VIDEO_SENT, 0));
      videoStats.setInfo(toString());
      videoStats.onDequeue(pkt.m_nTimeStamp, pkt.m_nBodySize);
    }
    return pkt;
  }

  private RTMP.Packet pollAudio() {
    RTMP.Packet pkt = audioQueue.poll();
    if (pkt != null) {
      sendMessage(Message.obtain(null, MSG_CACHE_FRAMEID, FRAME_AUDIO_SENT, 0));
      audioStats.setInfo(toString());
      audioStats.onDequeue(pkt.m_nTimeStamp, pkt.m_nBodySize);
    }
    return pkt;
  }

  /**
   * Needs a "url" key, and uses "message" as the reason; a null bundle or empty URL does nothing.
   * Every entry with that URL in either list is closed, so a URL listed twice is closed twice.
   */
  private void closeByUrl(Bundle bundle) {
    if (bundle == null) {
      return;
    }
    String url = bundle.getString("url");
    String reason = bundle.getString("message");
    if (TextUtils.isEmpty(url)) {
      return;
    }

    // close all targets.
    for (Iterator<RTMP> it = connections.iterator(); it.hasNext(); ) {
      RTMP val = it.next();
      if (url.equals(val.url)) {
        Log.info(tag, "close inactiveConn rtmp " + val + ", by:" + reason);
        it.remove();
        val.close();
        setStateWithReason(val.url, STATE_CLOSED, reason);
      }
    }

    for (Iterator<RTMP> it = inactiveConnections.iterator(); it.hasNext(); ) {
      RTMP val = it.next();
      if (url.equals(val.url)) {
        Log.info(tag, "close inactiveConn rtmp " + val + ", by:" + reason);
        val.close();
        setStateWithReason(val.url, STATE_CLOSED, reason);
        it.remove();
      }
    }
  }

  /**
   * Example: mask 3 has both tracks; mask 2 has no audio, so hasTrack(1) is false.
   */
  private boolean hasTrack(int code) {
    return (trackMask & code) == code;
  }

  private void setState(String url, int state) {
    setStateWithReason(url, state, "");
  }

  /**
   * A state that equals the current one is ignored, except STATE_PUBLISHING and STATE_OPEN, which
   * always re-notify. Entering STATE_START sets index 0 to now and zeroes every other stamp, so
   * checkConnections times the new attempt from scratch.
   */
  private void setStateWithReason(String url, int state, String reason) {
    ConnState val = connStates.get(url);
    if (val == null && state == STATE_START) {
      val = new ConnState();
      connStates.put(url, val);
    }
    if (val != null) {
      if (val.state != state || state == STATE_PUBLISHING || state == STATE_OPEN) {
        val.state = state;
        if (state == STATE_START) {
          val.timestamps[0] = System.currentTimeMillis();
          val.timestamps[1] = 0;
          val.timestamps[2] = 0;
          val.timestamps[3] = 0;
          val.timestamps[4] = 0;
          val.timestamps[5] = 0;
          val.timestamps[6] = 0;
        }
        onStateChanged(url, val.state, reason);
      }
    }
  }
}
