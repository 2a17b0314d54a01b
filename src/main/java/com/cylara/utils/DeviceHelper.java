/*
 * Derives a MAC-style device id and an IP from network interfaces, stores and reads the id through
 * system properties via reflection, and guesses the hosting vendor from system properties, a file
 * and a shell lookup. getInterfaceInfos builds "name&mac&ip" strings that generateBoxId, pickBoxId
 * and getFirstIp split on "&". getBoxId tries the "persist.sys.boxid" property, then the
 * "gray_boxid" global setting, then interface MACs, then a random id, and writes the chosen id
 * back. BoxId caches one id per process on first use and reads AppInfo's context, so AppInfo.init
 * must run before that. Reflection helpers can overwrite that cached id or swap the class loader's
 * native library directory.
 */
package com.cylara.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.text.TextUtils;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * device desc helper
 * 设备描述辅助接口
 */
public final class DeviceHelper {

  /**
   * Order matters: pickBoxId walks these prefixes in this order, so a "wlan" interface wins over
   * "eth", "br" or "en".
   */
  private final static List<String> PREFIXES = defaultPrefixes();

  /**
   * The id is computed once, when this holder class is first initialized, which happens on the
   * first call to getBoxId or getBoxIdValue.
   */
  public static class BoxId {

    private final static String BOX_ID = DeviceHelper.getBoxId(AppInfo.getContext());

    private BoxId() {
    }

    /**
     * get box id
     * 获取击发器 id
     *
     * @return boxId
     * 击发器 id
     */
    public static String getBoxId() {
      return BOX_ID;
    }
  }


  /**
   * Returns the first declared field of Field named "accessFlags" or "modifiers", whichever the
   * runtime has; throws when neither exists.
   */
  private static Field getModifiersField() throws NoSuchFieldException {
    for (Field declaredField : Field.class.getDeclaredFields()) {
      if (declaredField.getName().equals("accessFlags") || declaredField.getName().equals(
          "modifiers")) {
        return declaredField;
      }
    }
    throw new NoSuchFieldException();
  }

  public static String getBoxIdValue() {
    return BoxId.getBoxId();
  }

  /**
   * set box id field
   * 设置击发器 id  属性
   *
   * @param value value
   * @return result
   */
  @SuppressWarnings("unused")
  public static boolean setBoxIdField(String value) {
    try {
      Field[] fields = BoxId.class.getDeclaredFields();
      // Relies on BoxId declaring exactly one field, the cached id; any other count returns false
      // and writes nothing.
      if (fields == null || fields.length != 1) {
        return false;
      }
      Field field = fields[0];
      int modifiers = field.getModifiers();
      Field modifiersField = getModifiersField();
      boolean accessible = modifiersField.isAccessible();
      modifiersField.setAccessible(true);
      // Clears PRIVATE and FINAL so the static final field can be written; the original flags are
      // put back right after the write.
      modifiersField.setInt(field, modifiers & ~(Modifier.PRIVATE | Modifier.FINAL));
      // For a static field the object argument is ignored, so passing BoxId.class has no effect on
      // which field is written.
      field.set(BoxId.class, value);
      modifiersField.setInt(field, modifiers);
      modifiersField.setAccessible(accessible);
      return true;
    } catch (Exception e) {
      Log.error("DeviceHelper", e.toString());
      e.printStackTrace();
      return false;
    }
  }

  /**
   * replace nativeLib dir
   * 替换 nativeLib 目录
   *
   * @param context context
   * @param file    file
   */
  public static void replaceNativeLibDir(Context context, File file) {
    // Looks for the entry equal to applicationInfo.nativeLibraryDir in the loader's pathList and
    // replaces only that first match with the given file; when nothing matches the list is left as
    // it was.
    try {
      PathClassLoader pathClassLoader = (PathClassLoader) context.getClassLoader();
      final String FIELD_PATHLIST = "pathList";
      Object pathList = ReflectUtils.getField(pathClassLoader, FIELD_PATHLIST);
      Object nativeLibraryDirectories = ReflectUtils.getField(pathList, "nativeLibraryDirectories");
      final ApplicationInfo applicationInfo = context.getApplicationInfo();
      // Handles both forms the field may take, a List or a File array; either is changed in place.
      if (nativeLibraryDirectories instanceof List) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        List<File> libDirs = (List) nativeLibraryDirectories;
        for (int i = 0; i < libDirs.size(); i++) {
          if (libDirs.get(i).getAbsolutePath().equals(applicationInfo.nativeLibraryDir)) {
            libDirs.set(i, file);
            break;
          }
        }
      } else {
        if (nativeLibraryDirectories instanceof File[]) {
          File[] libDirs = (File[]) nativeLibraryDirectories;
          for (int i = 0; i < libDirs.length; i++) {
            if (libDirs[i].getAbsolutePath().equals(applicationInfo.nativeLibraryDir)) {
              libDirs[i] = file;
              break;
            }
          }
        }
      }
      // Writes the same, now modified, object back; any Throwable on the way is logged and
      // swallowed, so callers get no failure signal.
      ReflectUtils.setField(pathList, "nativeLibraryDirectories", nativeLibraryDirectories);
    } catch (Throwable e) {
      Log.error("DeviceHelper", e.toString());
      e.printStackTrace();
    }
  }

  private static List<String> defaultPrefixes() {
    List<String> prefixes = new ArrayList<>(10);
    prefixes.add("wlan");
    prefixes.add("eth");
    prefixes.add("br");
    prefixes.add("en");
    return prefixes;
  }

  /**
   * Callers pass a lowercased name, so the match is effectively case-insensitive.
   */
  private static boolean matchesPrefix(final String name) {
    for (String prefix : PREFIXES) {
      if (name.startsWith(prefix)) {
        return true;
      }
    }
    return false;
  }

  /**
   * get box id
   * 获取 BoxId
   *
   * @param context context
   * @return boxId
   */
  @SuppressWarnings("JavaReflectionMemberAccess")
  public synchronized static String getBoxId(Context context) {
    // Starts from a string that fails isBoxIdFormat, so if reflection throws before the first
    // read, the final check still regenerates an id from the interfaces.
    String boxId = "00000000-0000-0000-C000-000000000046";
    String randomId = null;
    try {
      Class<?> clsSystemProperties = ReflectUtils.forName("android.os.SystemProperties");
      boxId = (String) ReflectUtils.invoke(clsSystemProperties, "get",
          new Object[]{"persist.sys.boxid", ""});
      // A valid property is returned through the final check below. Otherwise the sources are
      // tried in order: the "gray_boxid" global setting, the interface MAC, then a random id.
      // Whichever is chosen is persisted.
      if (!isBoxIdFormat(boxId)) {
        // 读 gray_boxid 作为 boxId
        boxId = Settings.Global.getString(context.getContentResolver(), "gray_boxid");
        // 不是有效的 boxId 重新生成
        if (!isBoxIdFormat(boxId)) {
          // 生成 boxId
          boxId = generateBoxId();
          // 生成失败了
          if (!isBoxIdFormat(boxId)) {
            // Builds a MAC-like id from the top 48 bits of a random UUID, six bytes formatted as
            // two-digit hex.
            long bits = UUID.randomUUID().getMostSignificantBits();
            // randomId keeps this exact String instance so the final check can recognize it by
            // reference with ==.
            boxId = randomId = String.format("%02x:%02x:%02x:%02x:%02x:%02x",
                (bits >>> 56) & 0xff, (bits >>> 48) & 0xff, (bits >>> 40) & 0xff,
                (bits >>> 32) & 0xff, (bits >>> 24) & 0xff, (bits >>> 16) & 0xff);
          }
        }
        // 设置到 SystemProperties 里
        ReflectUtils.invoke(clsSystemProperties, "set",
            new Object[]{"persist.sys.boxid", boxId});

        // 再次读出来并返回
        return (String) ReflectUtils.invoke(clsSystemProperties, "get",
            new Object[]{"persist.sys.boxid", boxId});
      }
    } catch (Throwable e) {
      e.printStackTrace();
      Log.error("DeviceHelper", e.toString());
    }

    // 典型的保险; a random id that could not be persisted is not handed out
    if (!isBoxIdFormat(boxId) || boxId == randomId) {
      boxId = generateBoxId();
    }

    return boxId;
  }

  private static String generateBoxId() {
    String boxId = "";
    List<String> infoList = getInterfaceInfos();
    if (infoList != null && !infoList.isEmpty()) {
      for (String info : infoList) {
        Log.info("DeviceHelper", info);
      }
      boxId = pickBoxId(infoList);
    }
    // With no usable interface the constant default comes back; it fails isBoxIdFormat, so callers
    // can still tell it apart from a real id.
    if (boxId.isEmpty()) {
      return "00000000-0000-0000-C000-000000000046";
    }
    return boxId.split("&")[1];
  }

  /**
   * Priority follows PREFIXES order, not enumeration order; within one prefix the first listed
   * entry wins, so an interface with several IPv4 addresses is picked by its first one.
   */
  private static String pickBoxId(List<String> list) {
    for (String prefix : PREFIXES) {
      for (String str : list) {
        if (str.startsWith(prefix)) {
          return str;
        }
      }
    }
    return "";
  }

  /**
   * get first ip
   * 获取一个 ip
   *
   * @return ip
   */
  public static String getFirstIp() {
    // Uses the first entry in enumeration order, not prefix priority; index 2 is the IPv4 host
    // address.
    String ip = com.cylara.https.HttpHelper.DEFAULT_VALUE;
    List<String> infoList = getInterfaceInfos();
    if (infoList != null && !infoList.isEmpty()) {
      ip = infoList.get(0).split("&")[2];
    }
    return ip;
  }

  private static boolean isIpv4(InetAddress addr) {
    byte[] address = addr.getAddress();
    return address != null && address.length == 4;
  }

  /**
   * Pattern.matches must cover the whole string, and "." accepts any character, so any
   * 17-character string with colons at every third position passes, not only hex.
   */
  private static boolean isBoxIdFormat(String name) {
    // 11:22:33:44:55:66
    return name != null && Pattern.matches("..:..:..:..:..:..", name);
  }

  /**
   * Checks fixed probes in order and returns the first hit, so a device matching several probes
   * gets the earliest vendor; a probe counts as present when it yields a non-empty value.
   */
  public static String getManufacturer() {
    String result = "";

    // rom
    result = StreamSdkG.getSystemProperty("ro.rom.manufacturer", "");
    if (!TextUtils.isEmpty(result)) {
      return result;
    }

    // volce
    result = StreamSdkG.getSystemProperty("ro.bd.serialno", "");
    if (!TextUtils.isEmpty(result)) {
      return "Volce";
    }

    // Phone580
    result = StreamSdkG.getSystemProperty("ro.phid", "");
    if (!TextUtils.isEmpty(result)) {
      return "Phone580";
    }

    // Huawei
    result = StreamSdkG.getSystemProperty("phone.id", "");
    if (!TextUtils.isEmpty(result)) {
      result = StreamSdkG.getSystemProperty("image.id", "");
      if (!TextUtils.isEmpty(result)) {
        return "Huawei";
      }
    }

    // Tencent
    result = StreamSdkG.getSystemProperty("ro.boot.HOSTNAME", "");
    if (!TextUtils.isEmpty(result)) {
      return "Tencent";
    }
    result = StreamSdkG.getSystemProperty("ro.boot.instance.id", "");
    if (!TextUtils.isEmpty(result)) {
      return "Tencent";
    }

    // Cheersu
    result = StreamSdkG.getSystemProperty("init.svc.cimi", "");
    if (!TextUtils.isEmpty(result)) {
      return "Cheersu";
    }

    // Aliyun
    result = StreamSdkG.getSystemProperty("persist.acp.instance_id", "");
    if (!TextUtils.isEmpty(result)) {
      result = StreamSdkG.getSystemProperty("ro.wy.display.id", "");
      if (!TextUtils.isEmpty(result)) {
        return "Aliyun";
      }

      result = StreamSdkG.getSystemProperty("ro.boot.aliyun.instance-id", "");
      if (!TextUtils.isEmpty(result)) {
        return "Aliyun";
      }
    }

    // Cmcc
    File file = new File("/data/local/cphnative/cphinstance.id");
    if (file.exists()) {
      // The instance file's content must start with "pod-"; an existing file with other content
      // falls through to the next probe.
      result = readFirstLine(file.getPath());
      if (result.startsWith("pod-")) {
        return "CmccKbox";
      }
    }

    // Baidu
    String bin =
        ShellExecutor.getInstance().exec("which dg");
    if (!TextUtils.isEmpty(bin)) {
      bin = bin.replace("\n", "");
      if (bin.endsWith("/dg")) {
        return "Baidu";
      }
    }

    result = "Unknown";
    return result;
  }

  /**
   * Reads at most 128 bytes and strips every CR and LF within them; an empty file makes read
   * return -1, the String constructor throws, and "" is returned.
   */
  private static String readFirstLine(String path) {
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(path);
      byte[] buf = new byte[128];
      int len = fis.read(buf);
      String value = new String(buf, 0, len).replace("\r", "").replace("\n", "");
      return value;
    } catch (Exception e) {
      return "";
    } finally {
      FileHelper.closeQuietly(fis);
    }
  }

  /**
   * Adds one entry per non-loopback, non-link-local IPv4 address on interfaces whose lowercased
   * name matches a prefix and whose MAC is 6 bytes; an exception stops the scan but keeps the
   * entries already collected.
   */
  public static List<String> getInterfaceInfos() {
    List<String> list = new LinkedList<>();
    try {
      Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
      while (nifs != null && nifs.hasMoreElements()) {
        NetworkInterface nif = nifs.nextElement();
        InetAddress addr;
        String name = nif.getName().toLowerCase();

        //进行前缀过滤
        if (!matchesPrefix(name)) {
          continue;
        }

        Enumeration<InetAddress> eadrs = nif.getInetAddresses();
        while (eadrs != null && eadrs.hasMoreElements()) {
          addr = eadrs.nextElement();
          Log.info("DeviceHelper", "[" + name + "]" + addr + ", isIpv4=" + isIpv4(addr)
              + ", isLoopbackAddress=" + addr.isLoopbackAddress()
              + ", isLinkLocalAddress=" + addr.isLinkLocalAddress());
          if (addr.isLoopbackAddress() || addr.isLinkLocalAddress()) {
            continue;
          }
          if (isIpv4(addr)) {
            byte[] mac = nif.getHardwareAddress();
            if (mac != null && mac.length == 6) {
              // %02x on a byte argument prints it unsigned, so a byte of -85 becomes "ab", not a
              // sign-extended value.
              list.add(String.format("%s&%02x:%02x:%02x:%02x:%02x:%02x&%s",
                  name, mac[0], mac[1], mac[2], mac[3], mac[4], mac[5],
                  addr.getHostAddress()));
            }
          }
        }
      }
    } catch (Exception e) {
      Log.error("DeviceHelper", e.toString());
      e.printStackTrace();
    }
    return list;
  }

}
