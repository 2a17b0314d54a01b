/*
 * Keeps one process-wide cache of device facts and turns it into request maps. initDeviceInfo
 * fills most fields once, guarded by isInitDeviceInfo, and must run before getDeviceInfo or
 * getDeviceInfoV2, which otherwise report the empty-string and zero defaults. Both map builders
 * read the network type again on every call and write it back into NETWORK_TYPE. The V2 map also
 * samples available RAM, available storage, battery temperature and CPU usage live. The battery
 * and CPU helpers come from their own init methods, and whether ANDROID_ID and MAC_ADDRESS are
 * read depends on flags in SDKConstant.accessAppInfo.
 */
package com.galravex.lib.constant

import android.content.Context
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.bean.AccessAppInfo
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.oaid.OAIDConstants
import com.galravex.lib.util.deviceutils.BatteryUtil
import com.galravex.lib.util.deviceutils.CPUUtil
import com.galravex.lib.util.deviceutils.GMDeviceUtils
import com.galravex.lib.util.deviceutils.GMNetworkUtils
import com.galravex.lib.util.deviceutils.GMScreenUtils
import com.galravex.lib.util.deviceutils.MacUtil
import com.galravex.lib.util.deviceutils.SystemInfoUtils
import com.galravex.lib.util.deviceutils.SystemManager
import java.io.UnsupportedEncodingException

/**
 * @description 设备信息
 */
object DeviceInfoConstant {
    // 设备唯一标识，参考:[SystemInfoUtils.getDeviceId]
    private var ID = ""

    /**
     * Left empty when isAndroidIdEnabled is false at the moment initDeviceInfo runs.
     */
    private var ANDROID_ID = ""

    private var IMEI = ""

    private var DEVICE_MODEL = ""

    private var DEVICE_SYSTEM_VERSION = ""

    private var DEVICE_SYSTEM_LANGUAGE = ""

    /**
     * Screen sizes are stored as strings, and getDeviceInfoV2 parses them back to Int, so any
     * non-numeric value is sent as 0.
     */
    private var SCREEN_WIDTH = ""

    private var SCREEN_HEIGHT = ""

    /**
     * Refreshed by both map builders on every call, not only by initDeviceInfo.
     */
    private var NETWORK_TYPE = ""

    private var CPU_ABI = ""

    //是否初始化设备数据
    private var isInitDeviceInfo: Boolean = false

    //是否是鸿蒙系统
    private var HARMONY: Boolean = false

    //鸿蒙系统版本号
    private var HARMONY_SYSTEM_VERSION = ""

    // 是否root
    private var ROOT = false

    //电池信息
    private var batteryUtil: BatteryUtil? = null

    /**
     * Filled from GMDeviceUtils.getTotalRAM cut down to Int; stays 0 until initDeviceInfo runs.
     */
    private var TOTAL_RAM = 0

    private var TOTAL_STORAGE = 0L

    private var cpuUtil: CPUUtil? = null

    /**
     * Left empty when isMacEnabled is false at the moment initDeviceInfo runs.
     */
    private var MAC_ADDRESS = ""

    private var IPV6 = ""

    @JvmStatic
    fun getDeviceInfoV2(context: Context): MutableMap<String, Any> {
        // linkedMapOf keeps insertion order, so the keys come out in the order they are put below.
        val hashMap = linkedMapOf<String, Any>()
        // When HARMONY is true, type becomes "harmony" and os carries HARMONY_SYSTEM_VERSION
        // instead of DEVICE_SYSTEM_VERSION.
        hashMap["type"] = if (HARMONY) "harmony" else "android"
        hashMap["model"] = DEVICE_MODEL
        hashMap["os"] = if (HARMONY) HARMONY_SYSTEM_VERSION else DEVICE_SYSTEM_VERSION
        // For example, SCREEN_WIDTH "1080" gives 1080, and the empty default before initDeviceInfo
        // gives 0.
        hashMap["width"] = SCREEN_WIDTH.toIntOrNull() ?: 0
        hashMap["height"] = SCREEN_HEIGHT.toIntOrNull() ?: 0
        hashMap["lang"] = DEVICE_SYSTEM_LANGUAGE
        hashMap["id"] = ID
        // Uses the application context from SDKContextHolder rather than the context passed in,
        // and overwrites the cached value.
        NETWORK_TYPE = GMNetworkUtils.getNetworkType(SDKContextHolder.getApplicationContext())
        hashMap["net_type"] = NETWORK_TYPE
        hashMap["cpu_abi"] = CPU_ABI
        hashMap["ram"] = TOTAL_RAM
        // Available RAM and storage are sampled on each call, unlike the totals cached at init.
        hashMap["avail_ram"] = GMDeviceUtils.getAvailRAM(context).toInt()
        hashMap["storage"] = TOTAL_STORAGE
        hashMap["avail_storage"] = GMDeviceUtils.getAvailStorage(context)
        hashMap["root"] = if (ROOT) 1 else 0
        // Empty string until initBatteryUtil has been called.
        hashMap["battery_temp"] = batteryUtil?.getTemperature()?.toString() ?: ""
        // Empty string until initCPUUtil has been called.
        hashMap["cpu_usage"] = cpuUtil?.getCPUUsage()?.toString() ?: ""
        return hashMap
    }

    /**
     * 电池信息
     */
    @JvmStatic
    fun initBatteryUtil(context: Context) {
        // Creates the helper only once; later calls with another context keep the first instance.
        if (batteryUtil == null) {
            batteryUtil = BatteryUtil(context)

        }
    }

    /**
     * CPU信息
     */
    @JvmStatic
    fun initCPUUtil() {
        if (cpuUtil == null) {
            cpuUtil = CPUUtil()
        }
    }

    /**
     * 初始化设备信息
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun initDeviceInfo(context: Context) {
        // Once the flag is set, later calls do nothing until setInitDeviceInfo(false) clears it.
        if (isInitDeviceInfo) {// 设备信息和网络信息获取一次即可
            return
        }
        DEVICE_MODEL = SystemManager.getDeviceBrand() + ":" + SystemManager.getSystemModel()
        NETWORK_TYPE = GMNetworkUtils.getNetworkType(context)
        GMSDKUtil.setUserAgent()
        DEVICE_SYSTEM_LANGUAGE = SystemManager.getSystemLanguage()
        SCREEN_HEIGHT = GMScreenUtils.getAppScreenHeight(context).toString()
        SCREEN_WIDTH = GMScreenUtils.getAppScreenWidth(context).toString()
        DEVICE_SYSTEM_VERSION = SystemManager.getSystemVersion()

        ANDROID_ID =
            if (isAndroidIdEnabled) GMDeviceUtils.getAndroidID(context) else ""

        IMEI = GMDeviceUtils.getImei(context)
        // Copies the IMEI into HttpConstant.IMEI as well as into the local cache.
        HttpConstant.IMEI = IMEI
        CPU_ABI = GMDeviceUtils.getABIs()
        TOTAL_RAM = GMDeviceUtils.getTotalRAM(context).toInt()
        TOTAL_STORAGE = GMDeviceUtils.getTotalStorage(context)
        ROOT = GMDeviceUtils.isDeviceRooted()
        HARMONY = SystemManager.isHarmonyOs()
        HARMONY_SYSTEM_VERSION = SystemManager.getHarmonyVersion()
        MAC_ADDRESS = if (isMacEnabled) MacUtil.getMac() else ""
        // Set last, so an exception thrown partway, such as the declared
        // UnsupportedEncodingException, leaves the flag false and the next call collects
        // everything again.
        isInitDeviceInfo = true
    }

    /**
     * Creates a default AccessAppInfo in SDKConstant when none is set, so reading this getter has
     * a side effect and the default object's flag then decides; true is used only when the read
     * yields null.
     */
    private val isAndroidIdEnabled: Boolean
        private get() {
            if (SDKConstant.accessAppInfo == null) {
                SDKConstant.accessAppInfo = AccessAppInfo()
            }
            val accessAppInfo = SDKConstant.accessAppInfo
            return accessAppInfo?.isAndroidIdEnabled ?: true
        }
    /**
     * Same lazy default as isAndroidIdEnabled, applied to the MAC flag.
     */
    private val isMacEnabled: Boolean
        private get() {
            if (SDKConstant.accessAppInfo == null) {
                SDKConstant.accessAppInfo = AccessAppInfo()
            }
            val accessAppInfo = SDKConstant.accessAppInfo
            return accessAppInfo?.isMacEnabled ?: true
        }

    @JvmStatic
    fun getDeviceInfo(): MutableMap<String, Any> {
        val hashMap = linkedMapOf<String, Any>()
        // Here type is always "android" and os is always DEVICE_SYSTEM_VERSION, whatever HARMONY
        // holds.
        hashMap["type"] = "android"
        hashMap["model"] = DEVICE_MODEL
        hashMap["id1"] = IMEI
        hashMap["id2"] = ANDROID_ID
        // String concatenation turns OAIDConstants.OAID into its text form before it goes into the
        // map.
        hashMap["id3"] = "" + OAIDConstants.OAID
        hashMap["os"] = DEVICE_SYSTEM_VERSION
        // Unlike getDeviceInfoV2, width and height are sent here as the raw strings.
        hashMap["width"] = SCREEN_WIDTH
        hashMap["height"] = SCREEN_HEIGHT
        hashMap["lang"] = DEVICE_SYSTEM_LANGUAGE
        hashMap["id"] = ID
        NETWORK_TYPE = GMNetworkUtils.getNetworkType(SDKContextHolder.getApplicationContext())
        hashMap["net_type"] = NETWORK_TYPE
        hashMap["mac"] = MAC_ADDRESS
        hashMap["oaid_ver"] = "" + OAIDConstants.OAID_VERSION
        hashMap["ua"] = SDKConstant.USER_AGENT
        return hashMap
    }

    @JvmStatic
    fun unRegisterBatteryUtil() {
        // Does not clear batteryUtil, so a later initBatteryUtil call keeps the same, unregistered
        // instance.
        batteryUtil?.unRegister()
    }

    fun getDeviceId(context: Context) {
        // Fetches the ID only while it is blank, so a value set earlier through setID is kept;
        // nothing is returned, and the result is read with getID.
        if (ID.isBlank()) {
            ID = SystemInfoUtils.getDeviceId(context)
        }
    }

    fun getID() = ID

    fun setID(ID: String) {
        this.ID = ID
    }

    fun getANDROID_ID() = ANDROID_ID

    fun setANDROID_ID(ANDROID_ID: String) {
        this.ANDROID_ID = ANDROID_ID
    }

    fun getIMEI() = IMEI

    fun setIMEI(IMEI: String) {
        this.IMEI = IMEI
    }

    fun getDEVICE_MODEL() = DEVICE_MODEL

    fun setDEVICE_MODEL(DEVICE_MODEL: String) {
        this.DEVICE_MODEL = DEVICE_MODEL
    }

    fun getDEVICE_SYSTEM_VERSION() = DEVICE_SYSTEM_VERSION

    fun setDEVICE_SYSTEM_VERSION(DEVICE_SYSTEM_VERSION: String) {
        this.DEVICE_SYSTEM_VERSION = DEVICE_SYSTEM_VERSION
    }

    fun getDEVICE_SYSTEM_LANGUAGE() = DEVICE_SYSTEM_LANGUAGE

    fun setDEVICE_SYSTEM_LANGUAGE(DEVICE_SYSTEM_LANGUAGE: String) {
        this.DEVICE_SYSTEM_LANGUAGE = DEVICE_SYSTEM_LANGUAGE
    }

    fun getSCREEN_WIDTH() = SCREEN_WIDTH

    fun setSCREEN_WIDTH(SCREEN_WIDTH: String) {
        this.SCREEN_WIDTH = SCREEN_WIDTH
    }

    fun getSCREEN_HEIGHT() = SCREEN_HEIGHT

    fun setSCREEN_HEIGHT(SCREEN_HEIGHT: String) {
        this.SCREEN_HEIGHT = SCREEN_HEIGHT
    }

    fun getNETWORK_TYPE() = NETWORK_TYPE

    fun setNETWORK_TYPE(NETWORK_TYPE: String) {
        this.NETWORK_TYPE = NETWORK_TYPE

    }

    fun getCPU_ABI() = CPU_ABI

    fun setCPU_ABI(CPU_ABI: String) {
        this.CPU_ABI = CPU_ABI
    }

    fun isInitDeviceInfo() = isInitDeviceInfo

    /**
     * Passing false lets the next initDeviceInfo call collect every field again.
     */
    fun setInitDeviceInfo(initDeviceInfo: Boolean) {
        isInitDeviceInfo = initDeviceInfo
    }

    fun getHARMONY_SYSTEM_VERSION() = HARMONY_SYSTEM_VERSION

    fun setHARMONY_SYSTEM_VERSION(HARMONY_SYSTEM_VERSION: String) {
        this.HARMONY_SYSTEM_VERSION = HARMONY_SYSTEM_VERSION
    }

    fun getHARMONY() = HARMONY

    fun setHARMONY(HARMONY: Boolean) {
        this.HARMONY = HARMONY
    }

    fun getROOT() = ROOT

    fun setROOT(ROOT: Boolean) {
        this.ROOT = ROOT
    }

    fun getBatteryUtil() = batteryUtil

    fun setBatteryUtil(batteryUtil: BatteryUtil?) {
        this.batteryUtil = batteryUtil
    }

    fun getTOTAL_RAM() = TOTAL_RAM

    fun setTOTAL_RAM(TOTAL_RAM: Int) {
        this.TOTAL_RAM = TOTAL_RAM
    }

    fun getTOTAL_STORAGE() = TOTAL_STORAGE

    fun setTOTAL_STORAGE(TOTAL_STORAGE: Long) {
        this.TOTAL_STORAGE = TOTAL_STORAGE
    }

    fun getCPUUtil() = cpuUtil

    fun setCPUUtil(cpuUtil: CPUUtil?) {
        this.cpuUtil = cpuUtil
    }

    fun getMAC_ADDRESS() = MAC_ADDRESS

    fun setMAC_ADDRESS(MAC_ADDRESS: String) {
        this.MAC_ADDRESS = MAC_ADDRESS
    }

    fun getIPV6() = IPV6

    fun setIPV6(IPV6: String) {
        this.IPV6 = IPV6
    }
}
