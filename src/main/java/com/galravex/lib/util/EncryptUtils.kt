/*
 * AES helpers. The two keys are read from SensitiveReader on first access and then kept. encrypt
 * turns UTF-8 text into Base64 (NO_WRAP) ciphertext and decrypt reverses it; both return an empty
 * string instead of throwing. The key string's UTF-8 bytes are the raw AES key, so it must be 16,
 * 24 or 32 bytes long.
 */
package com.galravex.lib.util

import android.util.Base64
import com.galravex.lib.util.log.GMLogUtils
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** AES (ECB, PKCS5 padding, Base64 text) with the keys of assets/sensitive.properties. */
object EncryptUtils {

    private const val TAG = "EncryptUtils"

    @JvmStatic
    val AES_KEY_ENV: String by lazy { SensitiveReader.getString(SensitiveReader.KEY_ENV_ENCRYPT, "") }

    @JvmStatic
    val AES_KEY_STS_TOKEN: String by lazy { SensitiveReader.getString(SensitiveReader.KEY_STS_TOKEN_DECRYPT, "") }

    @JvmStatic
    fun encryptForAES(key: String?, content: String?): String = encrypt(key, content)

    @JvmStatic
    fun decryptForAES(key: String?, content: String?): String = decrypt(key, content)

    /** "" when the key or the text is missing or the key is no AES key. */
    @JvmStatic
    fun encrypt(key: String?, content: String?): String {
        // Only a null text is refused; an empty text still encrypts to one 16-byte padding block,
        // which is 24 Base64 characters.
        if (key.isNullOrEmpty() || content == null) return ""
        return try {
            val bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(bytes, Base64.NO_WRAP)
        } catch (e: Exception) {
            GMLogUtils.e(TAG, "encrypt fail,$e")
            ""
        }
    }

    @JvmStatic
    fun decrypt(key: String?, content: String?): String {
        // Unlike encrypt, this also returns "" for an empty text.
        if (key.isNullOrEmpty() || content.isNullOrEmpty()) return ""
        return try {
            // Bad Base64, a wrong key or broken padding throws, and the catch turns it into "".
            val bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content, Base64.NO_WRAP))
            String(bytes, Charsets.UTF_8)
        } catch (e: Exception) {
            GMLogUtils.e(TAG, "decrypt fail,$e")
            ""
        }
    }

    private fun cipher(mode: Int, key: String): Cipher {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        // A key of the wrong length, e.g. 10 bytes, makes init throw InvalidKeyException, which
        // the calling method catches.
        cipher.init(mode, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        return cipher
    }
}
