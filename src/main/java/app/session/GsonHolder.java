package app.session;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * Holder for single instance of Gson for JSON serialization
 */
public class GsonHolder {
  /**
   * Gson is thread-safe, so one instance can be shared across threads.
   */
  private static final Gson gson = new Gson();

  @NonNull
  public static Gson getGson() {
    return gson;
  }
}
