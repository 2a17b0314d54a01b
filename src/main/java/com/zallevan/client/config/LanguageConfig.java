package com.zallevan.client.config;

import android.text.TextUtils;

import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;

/**
 * The server's texts for the error codes, in the user's language, fetched in the background and
 * handed to Utils (which falls back to the built-in texts until then).
 */
public final class LanguageConfig {
    private LanguageConfig() {
    }

    public static void reqDownloadI18LanguageCfg(final String domain) {
        // The download runs on the pool, not on the caller's thread.
        ThreadPool.getInstance().execute(() -> {
            // The language is read once, so the text lands in the table it was requested for, even
            // if the locale changes meanwhile.
            boolean english = Utils.isEnglish();
            String config = HttpApiDispatch.reqDownloadI18LanguageConfig(domain, english ? "en" : "cn",
                    PlayerLauncher.getInstance().getBundle());
            Log.info("LanguageConfig", "i18n config loaded " + !TextUtils.isEmpty(config));
            // An empty or failed download leaves Utils on its built-in texts.
            if (TextUtils.isEmpty(config)) {
                return;
            }
            if (english) {
                Utils.setEnConfig(config);
            } else {
                Utils.setCnConfig(config);
            }
        });
    }
}
