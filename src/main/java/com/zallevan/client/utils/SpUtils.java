/*
 * Keeps an in-memory map from an address key "ip;port;boxId" to a userPhoneId, persisted as a JSON
 * array of {address, userPhoneId} objects under KEY_V2 through CacheUtils. init must run first: it
 * binds the preferences, clears LicenseCache when data under the older KEY_OLD or KEY_V1 is found,
 * and loads KEY_V2 into the map. addUserPhoneInfo and exit write the map back, and the getters
 * scan it by value and split the key to return one field.
 */
package com.zallevan.client.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.cache.LicenseCache;
import com.zallevan.client.cache.CacheUtils;
import com.cylara.utils.Log;
import com.cylara.utils.StreamSdkG;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpUtils {
  /**
   * Set by the first init through getPrefs and reused by later calls whatever context they pass;
   * while null, saves and clears skip the disk.
   */
  private static SharedPreferences sharedPreferences;
  private static String KEY_V2 = "user_phone_info_v2";
  private static String KEY_V1 = "user_phone_info_v1";
  private static String KEY_OLD = "user_phone_info";
  /**
   * Address key to userPhoneId; addUserPhoneInfo keeps one key per id, while keys loaded from disk
   * are taken as stored.
   */
  private static Map<String, String> userPhoneInfo = new HashMap<>();

  private static void printUserPhoneInfo () {
    Set<Map.Entry<String, String>> entries = userPhoneInfo.entrySet();
    for (Map.Entry<String, String> entry : entries) {
      Log.info("spUtils", "print  key " + entry.getKey() + ", value " + entry.getValue()) ;
    }
  }

  private static boolean loadLocalData(String userPhoneInfoStr) {
    if (TextUtils.isEmpty(userPhoneInfoStr)) {
      return false;
    }

    try {
      JSONArray jsonArray = new JSONArray(userPhoneInfoStr);
      boolean isOldVersionData = false;
      for (int i = 0; i < jsonArray.length(); ++i) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        if (jsonObject != null) {
          String address = jsonObject.optString("address");
          String userPhoneId = jsonObject.optString("userPhoneId");
          if(!TextUtils.isEmpty(address)) {
            //兼容之前的版本，如果老的版本，则直接清空
            String[] split = address.split(";", -1);
            int srcIpPortLen = split.length;
            Log.info("spUtils", "srcIpPort len " + srcIpPortLen);
            if (srcIpPortLen < 3) {
              isOldVersionData = true;
              break;
            }
          }
          // An entry with an empty address is still put, under the key "".
          userPhoneInfo.put(address, userPhoneId);
        }
      }

      Log.info("spUtils", "readLocalData isOldVersionData " + isOldVersionData);
      if (isOldVersionData) {
        // Clearing wipes the whole map, including entries put earlier in this loop, and blanks
        // KEY_V2 on disk.
        SpUtils.clearUserPhoneCache();
      }

      return false;
    } catch (JSONException jx) {
      jx.printStackTrace();
    }
    return false;
  }

  /**
   * 添加或更新一个映射关系
   * @param userPhoneId 机型id
   * @param ip 机型的ip或者域名
   * @param port 机型虚拟机端口号
   * @param boxId 机型的BoxId
   */
  public static synchronized void addUserPhoneInfo(String userPhoneId, String ip, int port, String boxId) {
    Log.info("spUtils", " **** addUserPhoneInfo **** ");
    // An empty id or ip, or port 0, returns with nothing stored.
    if (TextUtils.isEmpty(userPhoneId) || TextUtils.isEmpty(ip) || port == 0) {
      return;
    }
    // Removing the id's current key first means moving an id to a new address replaces its entry
    // instead of adding a second one.
    if (isExistUserId(userPhoneId)) {
      String srcIpPort = findKeyByUserId(userPhoneId);
      if (!TextUtils.isEmpty(srcIpPort)) {
        userPhoneInfo.remove(srcIpPort);
      }
    }

    String ipPortKey = ip + ";" + port + ";" + boxId;
    userPhoneInfo.put(ipPortKey, userPhoneId);
    // Each add rewrites the whole array under KEY_V2.
    saveUserPhoneInfo();
    printUserPhoneInfo();
  }

  /**
   * 清除缓存
   */
  public static void clearUserPhoneCache() {
    getUserPhoneInfoMap().clear();

    if (sharedPreferences != null) {
      SharedPreferences.Editor editor = sharedPreferences.edit();
      // KEY_V2 is set to an empty string rather than removed, written straight through the editor
      // rather than CacheUtils.
      editor.putString(KEY_V2, "");
      editor.commit();
    }

    Log.info("spUtils", "clearUserPhoneCache");
  }

  public static String decodeString(byte[] paramArrayOfByte) {
    return StreamSdkG.StreamSdkW(paramArrayOfByte);
  }

  public static void exit() {
    Log.info("spUtils", " exit");
    saveUserPhoneInfo();
  }

  /**
   * 获取机型的BoxId
   * @param userPhoneId 机型id
   * @return 返回BoxId
   */
  public static String getBoxId(String userPhoneId) {
    Set<Map.Entry<String, String>> entries = userPhoneInfo.entrySet();
    for (Map.Entry<String, String> entry : entries) {
      if (!TextUtils.isEmpty(entry.getValue()) && entry.getValue().equals(userPhoneId)) {
        String ipPortKey  = entry.getKey();
        if (TextUtils.isEmpty(ipPortKey)) {
          continue;
        }
        // The -1 limit keeps an empty third field, so a key ending in ";" returns ""; getIP and
        // getPort below use plain split, which still keeps fields 0 and 1.
        return ipPortKey.split(";", -1)[2];
      }
    }
    return "";
  }

  public static Bundle getCacheBundle(String paramString) {
    return LicenseCache.getInstance().getBundle(paramString);
  }


  /**
   * 获取机型的Ip
   * @param userPhoneId 机型id
   * @return 返回Ip或者域名
   */
  public static String getIP(String userPhoneId) {
    Set<Map.Entry<String, String>> entries = userPhoneInfo.entrySet();
    for (Map.Entry<String, String> entry : entries) {
      if (!TextUtils.isEmpty(entry.getValue()) && entry.getValue().equals(userPhoneId)) {
        String ipPortKey = entry.getKey();
        if (TextUtils.isEmpty(ipPortKey)) {
          continue;
        }
        return ipPortKey.split(";")[0];
      }
    }
    return "";
  }

  public static String getPort(String userPhoneId) {
    Set<Map.Entry<String, String>> entries = userPhoneInfo.entrySet();
    for (Map.Entry<String, String> entry : entries) {
      if (!TextUtils.isEmpty(entry.getValue()) && entry.getValue().equals(userPhoneId)) {
        String ipPortKey = entry.getKey();
        if (TextUtils.isEmpty(ipPortKey)) {
          continue;
        }
        return ipPortKey.split(";")[1];
      }
    }
    return "";
  }

  public static Map<String, String> getUserPhoneInfoMap() {
    return userPhoneInfo;
  }

  public static void init(Context paramContext) {
    // Clearing first makes a repeat init replace the map rather than merge into it.
    userPhoneInfo.clear();
    sharedPreferences = getPrefs(paramContext);
    try {
      String localOldData = sharedPreferences.getString(KEY_OLD, "");
      if(!TextUtils.isEmpty(localOldData)) {
        Log.info("spUtils", " It is old version data ");
        // Either legacy key clears every LicenseCache entry and is then removed, so each wipe runs
        // once.
        LicenseCache.getInstance().clearAll();
        Log.info("spUtils", " del KEY_SP_NAME_OLD ");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_OLD);
        editor.commit();
      }
      //兼容之前的版本，有人曾经用过v1的版本，那么清除缓存
      String localV1Data = sharedPreferences.getString(KEY_V1, "");
      if (!TextUtils.isEmpty(localV1Data)) {
        Log.info("spUtils", " It is v1 version data ");
        LicenseCache.getInstance().clearAll();
        Log.info("spUtils", " del KEY_SP_NAME_v1 ");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_V1);
        editor.commit();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Loaded only after the legacy cleanup; loadLocalData fills userPhoneInfo directly and its
    // return value is not used.
    String s = CacheUtils.getInstance().readString(sharedPreferences, KEY_V2);
    Log.info("spUtils", "init " + s);
    if (!TextUtils.isEmpty(s)) {
      try {
        loadLocalData(s);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    printUserPhoneInfo();
    Log.info("spUtils", "init end ");
    CacheUtils.getInstance().init(paramContext);
  }

  public static boolean isExistIpPort(String ipPort) {
    return userPhoneInfo.containsKey(ipPort);
  }

  public static boolean isExistUserId(String userPhoneId) {
    Set<Map.Entry<String, String>> entries = userPhoneInfo.entrySet();
    boolean isContains = false;
    for (Map.Entry<String, String> entry : entries) {
      if (!TextUtils.isEmpty(entry.getValue()) && entry.getValue().equals(userPhoneId)) {
        isContains = true;
        break;
      }
    }
    return isContains;
  }

  private static String findKeyByUserId(String userPhoneId) {
    if (TextUtils.isEmpty(userPhoneId)) {
      return "";
    }

    Set<Map.Entry<String, String>> entries = userPhoneInfo.entrySet();
    for (Map.Entry<String, String> entry : entries) {
      if (!TextUtils.isEmpty(entry.getValue()) && entry.getValue().equals(userPhoneId)) {
        return entry.getKey();
      }
    }
    return "";
  }

  private static SharedPreferences getPrefs(Context paramContext) {
    if (sharedPreferences == null) {
      try {
        // Named after the app's package, mode 0 (private); a failure is printed and leaves the
        // field null.
        sharedPreferences = paramContext.getSharedPreferences(paramContext.getPackageName(), 0);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return sharedPreferences;
  }

  //保存新的UserPhoneInfo数据
  private synchronized static void saveUserPhoneInfo() {
    // An empty map writes nothing, so the last saved array stays on disk and only
    // clearUserPhoneCache blanks it; pairs with an empty key or value are left out of the array.
    if (userPhoneInfo.size() > 0) {
      JSONArray array = new JSONArray();
      Set<Map.Entry<String, String>> entries = userPhoneInfo.entrySet();
      for (Map.Entry<String, String> entry : entries) {
        try{
          JSONObject jsonObject = new JSONObject();
          String key = entry.getKey();
          String value = entry.getValue();
          if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            continue;
          }
          jsonObject.put("address", key);
          jsonObject.put("userPhoneId", value);
          array.put(jsonObject);
        }catch (JSONException jx) {
          jx.printStackTrace();
        }
      }
      if (sharedPreferences != null && !TextUtils.isEmpty(array.toString())) {
        CacheUtils.getInstance().writeString(sharedPreferences, KEY_V2, array.toString());
      }
    }
  }
}
