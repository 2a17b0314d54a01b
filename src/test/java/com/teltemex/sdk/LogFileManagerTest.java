/*
 * Checks that a line logged through LogUtils after LogFileManager.init is written, once flushSync
 * has run, as the last line of a "log_" file under the app's external files dir. That line must be
 * Base64 AES/CBC ciphertext that decrypts to text ending in "[INFO/LogTest] hello log file".
 */
package com.teltemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogFileManagerTest {
    @Test
    public void loggedLineLandsEncryptedInTheLogFile() throws Exception {
        // A 16-byte key and IV are set only when none is configured, so decryption below uses
        // whatever LogConfig holds; 16 UTF-8 bytes give an AES-128 key and a full CBC block for
        // the IV.
        if (LogConfig.AES_KEY == null) {
            LogConfig.AES_KEY = "0123456789abcdef";
            LogConfig.AES_IV = "fedcba9876543210";
        }
        Application app = RuntimeEnvironment.getApplication();
        LogFileManager.init(app);
        LogUtils.i("LogTest", "hello log file");
        LogFileManager.flushSync();

        File dir = new File(app.getExternalFilesDir(null), LogConfig.LOG_DIR_NAME);
        File[] files = dir.listFiles((d, name) -> name.startsWith("log_"));
        assertTrue(files != null && files.length > 0);
        List<String> lines = Files.readAllLines(files[0].toPath());
        String last = lines.get(lines.size() - 1);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(LogConfig.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(LogConfig.AES_IV.getBytes(StandardCharsets.UTF_8)));
        String plain = new String(cipher.doFinal(Base64.decode(last, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        assertTrue(plain, plain.endsWith("[INFO/LogTest] hello log file"));
        // The stored line must not contain the message text, which shows it was written encrypted
        // rather than in plain text.
        assertEquals(-1, last.indexOf("hello"));
    }
}
