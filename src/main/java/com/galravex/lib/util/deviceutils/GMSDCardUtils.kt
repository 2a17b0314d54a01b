/*
 * Persists a device id, a list of game entries and login info as text files in several places: the
 * public Documents folder, the app's own external Documents folder, a gmSDKLogin folder at the
 * external storage root and the app's internal files directory. Readers join a file's lines
 * without separators and return an empty string when it is absent or unreadable. The game list is
 * a JSON array encrypted through EncryptUtils and rewritten on a background thread only when the
 * current package and game id pair is missing. Login info is written and read at a location chosen
 * by the same Android version test.
 */
package com.galravex.lib.util.deviceutils

import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.util.EncryptUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.io.PrintWriter

object GMSDCardUtils {

    /**
     * Folder name under the external storage root holding the game-info file and, before Android
     * 11, the login file.
     */
    private const val GMSDK = "gmSDKLogin"
    private const val GMSDK_GAMEINFO_FILE = "box_game_info.txt"
    const val GMSDK_LOGININFO_FILE = "box_info.txt"
    private const val DEVICE_ID_FILE_NAME = "gmSDK.txt"
    /**
     * Key handed to EncryptUtils for both encrypting and decrypting the game-info file, so writer
     * and reader agree.
     */
    private const val gameInfoSecretKey = "YOUR_GAME_INFO_SECRET_KEY"

    /**
     * JSON field names of each game entry; getGameInfoJsonObject writes them and the duplicate
     * check in saveGameInfoToLocal reads them.
     */
    private const val pkgNameKey = "packageName"
    private const val gameIdKey = "gameId"

    /**
     * Returns the app's external files subfolder when available, otherwise a path built under
     * internal filesDir; only the fallback path ends with a separator.
     */
    private fun getSelfCachePath(context: Context, dirName: String): String {
        val file = context.getExternalFilesDir(dirName)
        return if (null == file) {//优先创建于内置 SD卡中，如果没有内置 SD卡，则创建于内部存储中
            val fileRoot =
                context.filesDir //默认：/data/data/<包名>/files/
            fileRoot.absolutePath + File.separator + dirName + File.separator // /data/data/<包名>/files//dirName/
        } else {//优先创建于内置 SD卡中
            file.absolutePath //默认：mnt/sdcard/Android/data/<包名>/files//dirName
        }
    }

    /**
     * 本地保存设备Id,需要权限：android.permission.WRITE_EXTERNAL_STORAGE
     */
    fun saveDeviceIdToLocal(ids: String) {
        try {
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), DEVICE_ID_FILE_NAME)
            if (!file.exists()) {
                file.createNewFile()
            }
            // PrintWriter truncates the file, so each call replaces the stored id; errors such as
            // a missing Documents folder are caught and printed.
            val writer = PrintWriter(file)
            writer.println(ids)
            writer.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 本地保存设备Id到应用专属外部存储的 Documents 文件夹
     */
    fun saveDeviceIdToLocal(ids: String, context: Context) {
        // Same as the other overload but under the app's own external Documents folder, so only
        // getDeviceIdFromLocal(context) reads this copy back.
        try {
            val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), DEVICE_ID_FILE_NAME)
            if (!file.exists()) {
                file.createNewFile()
            }
            val writer = PrintWriter(file)
            writer.println(ids)
            writer.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reads the public Documents copy; since the writer used println, joining lines without
     * separators returns the id without its trailing newline, and a missing file or any read error
     * yields an empty string.
     */
    fun getDeviceIdFromLocal(): String {
        try {
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                DEVICE_ID_FILE_NAME,
            )
            if (file.exists()) {
                val reader = BufferedReader(
                    InputStreamReader(
                        FileInputStream(
                            file,
                        ),
                    ),
                )
                var line: String?
                var res = ""
                while (reader.readLine().also { line = it } != null) {
                    res += line
                }
                reader.close()
                return res
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Reads the copy under the app-specific folder, with the same joining and empty-string
     * fallback as the public reader.
     */
    fun getDeviceIdFromLocal(context: Context): String {
        try {
            val file = File(
                context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                DEVICE_ID_FILE_NAME,
            )
            if (file.exists()) {
                val reader = BufferedReader(
                    InputStreamReader(
                        FileInputStream(
                            file,
                        ),
                    ),
                )
                var line: String?
                var res = ""
                while (reader.readLine().also { line = it } != null) {
                    res += line
                }
                reader.close()
                return res
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * 保存gameInfo到本地
     */
    fun saveGameInfoToLocal() {
        // The whole read-modify-write runs on a new thread, so the method returns before the file
        // changes and callers get no result or error.
        Thread {
            try {
                val file = File(Environment.getExternalStorageDirectory().absoluteFile
                    .toString() + File.separator + GMSDK
                )
                if (!file.exists()) {
                    file.mkdir()
                }
                val target = File(file.absolutePath + File.separator + GMSDK_GAMEINFO_FILE)
                val json = if (target.exists()) {
                    val reader = BufferedReader(InputStreamReader(FileInputStream(target)))
                    var line: String?
                    var res = ""
                    while (reader.readLine().also { line = it } != null) {
                        res += line
                    }
                    reader.close()

                    // An existing but empty file starts a fresh array holding just the current
                    // entry.
                    if (TextUtils.isEmpty(res)) {
                        JSONArray().apply { put(getGameInfoJsonObject()) }.toString()
                    } else {
                        // A decryption or JSON parsing failure lands in the catch below and leaves
                        // the file untouched.
                        val jsonArray = JSONArray(EncryptUtils.decrypt(gameInfoSecretKey, res))
                        val pkgName = HttpConstant.SDK_PACK_NAME
                        val gameId = HttpConstant.SDK_GAME_ID
                        for (index in 0 until jsonArray.length()) {
                            val item = jsonArray[index] as? JSONObject
                            // item[...] uses JSONObject.get, which throws when a key is absent, so
                            // an entry lacking either field aborts the save through the catch.
                            if (item != null && pkgName == item[pkgNameKey] && gameId == item[gameIdKey]) {
                                Log.d("SDKConfigure", "current gameInfo exist")
                                // Leaves the thread without writing when the current pair is
                                // already stored.
                                return@Thread
                            }
                        }
                        // Example: stored [{A,1}] with current {B,2} finds no match, so the array
                        // becomes [{A,1},{B,2}] before encryption.
                        jsonArray.put(getGameInfoJsonObject())
                        jsonArray.toString()
                    }

                } else {
                    JSONArray().apply { put(getGameInfoJsonObject()) }.toString()
                }
                // The whole array is re-encrypted and PrintWriter truncates the target, so the new
                // ciphertext replaces the old content entirely.
                val json2 = EncryptUtils.encrypt(gameInfoSecretKey, json)
                val writer = PrintWriter(target)
                writer.println(json2)
                writer.close()
                Log.d("SDKConfigure", "save gameInfo success")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("SDKConfigure", "save gameInfo error")
            }
        }.start()
    }

    /**
     * 从本地获取游戏信息
     */
    fun getGameInfoFromLocal(): String {
        // Returns the text as saveGameInfoToLocal wrote it, still encrypted, with lines joined; an
        // absent file or an error gives an empty string.
        try {
            val target = File(Environment.getExternalStorageDirectory().absoluteFile
                .toString() + File.separator + GMSDK, GMSDK_GAMEINFO_FILE)
            if (target.exists()) {
                val reader = BufferedReader(
                    InputStreamReader(
                        FileInputStream(
                            target,
                        ),
                    ),
                )
                var line: String?
                var res = ""
                while (reader.readLine().also { line = it } != null) {
                    res += line
                }
                reader.close()
                return res
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * 保存LoginInfo入本地
     */
    fun saveLoginInfoToLocal(info: String) {
        try {
            // Android 11 is API level 30; at or above it the file goes to internal storage, below
            // it to the gmSDKLogin folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {// android 11
                saveLoginInfoToSandbox(info)
            } else {
                saveLoginInfoToSDCard(info)
            }

            Log.d("SDKConfigure", "saveBoxToken success")
        } catch (e: Exception) {
            // Write failures from either helper are caught here, so callers only see the log line.
            Log.d("SDKConfigure", "saveBoxToken exception")
            e.printStackTrace()
        }
    }

    /**
     * 保存LoginInfo入本地
     */
    private fun saveLoginInfoToSandbox(loginInfo: String) {
        // PrintWriter truncates, so each save replaces the previous login info; IO errors
        // propagate up to saveLoginInfoToLocal.
        val file = File(SDKContextHolder.getContext().filesDir, GMSDK_LOGININFO_FILE)
        if (!file.exists()) {
            file.createNewFile()
        }
        val writer = PrintWriter(file)
        writer.println(loginInfo)
        writer.close()
    }

    /**
     * 保存LoginInfo入本地
     */
    private fun saveLoginInfoToSDCard(loginInfo: String) {
        // mkdir creates only this one folder, not missing parents, before the login file inside it
        // is overwritten.
        val file = File(Environment.getExternalStorageDirectory().absoluteFile.toString() + File.separator + GMSDK)
        if (!file.exists()) {
            file.mkdir()
        }
        val target = File(file.absolutePath + File.separator + GMSDK_LOGININFO_FILE)
        val writer = PrintWriter(target)
        writer.println(loginInfo)
        writer.close()
    }

    /**
     * getLoginInfoFromLocal
     */
    fun getLoginInfoFromLocal(): String {
        try {
            // Uses the same API-level test as saveLoginInfoToLocal, so a read looks where a write
            // on the same OS level stored the data; an error yields an empty string.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {// android 11
                getLoginInfoFromSandbox()
            } else {
                getLoginInfoFromSDCard()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * getLoginInfoFromSandbox
     */
    private fun getLoginInfoFromSandbox(): String {
        // Lines are concatenated without separators, so the trailing newline from println is
        // dropped; a missing file gives an empty string.
        val file = File(SDKContextHolder.getContext().filesDir, GMSDK_LOGININFO_FILE)
        return if (file.exists()) {
            val reader = BufferedReader(
                InputStreamReader(
                    FileInputStream(
                        file,
                    ),
                ),
            )
            var line: String?
            var res = ""
            while (reader.readLine().also { line = it } != null) {
                res += line
            }
            reader.close()
            res
        } else ""
    }

    /**
     * getLoginInfoFromSDCard
     */
    private fun getLoginInfoFromSDCard(): String {
        // The trailing separator before the child name still resolves to the same file
        // saveLoginInfoToSDCard writes.
        val file = File(Environment.getExternalStorageDirectory().absoluteFile.toString() + File.separator + GMSDK + File.separator, GMSDK_LOGININFO_FILE)
        return if (file.exists()) {
            val reader = BufferedReader(
                InputStreamReader(
                    FileInputStream(
                        file,
                    ),
                ),
            )
            var line: String?
            var res = ""
            while (reader.readLine().also { line = it } != null) {
                res += line
            }
            reader.close()
            res
        } else ""
    }

    /**
     * Builds the entry for the running package and game id; its two fields are what the duplicate
     * check compares.
     */
    private fun getGameInfoJsonObject(): JSONObject {
        return JSONObject().apply {
            put(pkgNameKey, HttpConstant.SDK_PACK_NAME)
            put(gameIdKey, HttpConstant.SDK_GAME_ID)
        }
    }
}
