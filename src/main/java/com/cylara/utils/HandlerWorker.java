package com.cylara.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

/**
 * handler worker
 * 是个基于 HandlerThread 的一个 handler 封装类, thread 和 handler 有一一对应性
 * 初始生成后不会立即生成 线程 和 handler
 * 通过 start 方法 生成 线程 和 handler
 * 通过 quit 方法 停止 线程 和 handler
 * 可以通过 sendMessageDelayed 自由控制异步消息
 */
public abstract class HandlerWorker implements Handler.Callback {

  public final String tag;
  public Bundle params;
  public boolean stopped;
  private HandlerThread thread;
  private Handler handler;

  public HandlerWorker(String tag) {
    this.tag = tag;
  }

  /**
   * get handler
   * 获取 handler
   *
   * @return handler
   */
  public final Handler getHandler() {
    return handler;
  }

  /**
   * send message
   * 发送消息
   *
   * @param msgId 消息 id
   */
  public final void sendMessage(int msgId) {
    sendMessageDelayed(Message.obtain(null, msgId), 0);
  }

  @SuppressWarnings("WeakerAccess")
  public final void sendMessageDelayed(int msgWhat, long delayMillis) {
    sendMessageDelayed(Message.obtain(null, msgWhat), delayMillis);
  }

  /**
   * Removes any pending message with the same what, so only the latest one stays queued. The
   * message is silently dropped if the thread is not running.
   */
  public final void sendMessageDelayed(Message msg, long delayMillis) {
    if (handler != null && thread != null && thread.isAlive()) {
      handler.removeMessages(msg.what);
      handler.sendMessageDelayed(msg, delayMillis);
    }
  }

  public void onStop() {

  }

  abstract public void onLooperReady();

  abstract public void onThreadExit();

  public void interrupt() {
    stopped = true;
    if (thread != null) {
      Log.info(tag, "[HandlerThread] interrupt.");
      thread.interrupt();
    }
  }

  /**
   * The queue is cleared both before and after join, because messages may be posted while the
   * thread shuts down. thread and handler are nulled even if join fails.
   */
  public void quit() {
    if (thread != null) {
      try {
        stopped = true;
        long start = SystemClock.uptimeMillis();
        Log.info(tag, "[HandlerThread] quit.");
        handler.removeCallbacksAndMessages(null);
        thread.quit();
        thread.interrupt();
        if (Thread.currentThread() != thread) { // quit() from the worker's own callback cannot wait for itself
          thread.join();
        }
        handler.removeCallbacksAndMessages(null);
        Log.info(tag, "[HandlerThread] exit. t=" + (SystemClock.uptimeMillis() - start));
      } catch (Exception ignored) {
      } finally {
        thread = null;
        handler = null;
      }
    }
  }

  /**
   * params is copied. A second start keeps the existing thread but replaces params and clears
   * stopped.
   */
  public void start(Bundle params) {
    stopped = false;
    this.params = new Bundle(params);
    if (thread == null) {
      thread = new HandlerThread(tag) {

        @Override
        protected void onLooperPrepared() {
          onLooperReady();
        }

        @Override
        public void run() {
          Log.info(tag, "[HandlerThread] run.");
          super.run();
          // Runs on the worker thread after the looper has quit.
          onThreadExit();
        }
      };
      thread.start();
      // getLooper blocks until the looper is prepared, so onLooperReady may run before handler is
      // assigned.
      handler = new Handler(thread.getLooper(), this);
    }
  }

}
