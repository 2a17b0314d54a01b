/*
 * Keeps two domain settings in a private SharedPreferences file and in memory: a backup domain
 * list and a last usable worker domain. The list is stored as a ciphertext that decrypts, with the
 * member id from PlayerRequestFactory, to a comma-separated list, while the worker domain is
 * stored through CacheUtils encryption. init must run first: it opens the file and loads both
 * values, and until then writes reach memory only, because CacheUtils skips a null
 * SharedPreferences. Setters ignore empty or unchanged values. The backup list is accepted only if
 * at least one of its domains is reachable, and getPrimaryDomain returns its first entry.
 */
package com.zallevan.client.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zallevan.client.exception.ForceCloseException;
import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.request.cpc.HttpDomainHelper;
import com.zallevan.client.utils.AesUtils;
import com.cylara.utils.Log;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public final class DomainCache {
    private SharedPreferences domainCachePrefs;
    /**
     * Holds the still-encrypted string, which setBakTopDomainNameToCache compares new input
     * against; bakDomains is its decrypted form.
     */
    private String bakTopDomainNameEncrypt;
    private List<String> bakDomains;
    private String localAvailableWorkerDomain;

    public void setLocalAvailableWorkerDomain(String localAvailableWorkerDomain) {
        try {
            if (!TextUtils.isEmpty(localAvailableWorkerDomain)) {
                // Comparing with the in-memory value avoids a disk write when the domain has not
                // changed.
                if (localAvailableWorkerDomain.equals(this.localAvailableWorkerDomain)) {
                    Log.info("DomainHelper", "setLocalAvailableWorkerDomain same with the local config return ");
                    return;
                }
                this.localAvailableWorkerDomain = localAvailableWorkerDomain;
                // The write is queued on the CacheUtils pool, so memory is updated at once and the
                // stored value shortly after.
                CacheUtils.getInstance().writeString(domainCachePrefs, "local_available_worker_domain", localAvailableWorkerDomain);
            }
        } catch (Exception e) {
            Log.info("DomainHelper", " setLocalAvailableWorkerDomain failed " + e.getMessage());
        }

    }

    public static class InstanceHolder {
        private static final DomainCache instance = new DomainCache();

        public static DomainCache getInstance() {
            return instance;
        }
    }

    public static DomainCache getInstance() {
        return InstanceHolder.getInstance();
    }

    public  void init(Context context) {
        try {
            domainCachePrefs = context.getSharedPreferences(context.getPackageName() + "_domainCache", Context.MODE_PRIVATE);
            // Read with encode false because the value is stored exactly as received, already
            // encrypted, and is decrypted with the member id instead.
            bakTopDomainNameEncrypt = CacheUtils.getInstance().readString(false, domainCachePrefs, "bak_top_domain_name");
            Log.info("DomainHelper", "init bakTopDomainNameEncrypt " + bakTopDomainNameEncrypt);
            if (!TextUtils.isEmpty(bakTopDomainNameEncrypt)) {
                // If the member id cannot be obtained or decryption fails, bakDomains stays null
                // and getPrimaryDomain returns null.
                bakDomains = convertLocalDomainNameArrays(bakTopDomainNameEncrypt);
            }
            localAvailableWorkerDomain = CacheUtils.getInstance().readString(domainCachePrefs, "local_available_worker_domain");
            Log.info("DomainHelper", "init bakTopDomainNameEncrypt " + bakTopDomainNameEncrypt + ", localAvailableWorkerDomain " + localAvailableWorkerDomain);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLocalAvailableWorkerDomain() {
        return localAvailableWorkerDomain;
    }

    private DomainCache() {

    }

    @SneakyThrows
    public void setBakTopDomainNameToCache(String realWorkerBakTopDomainName) {

        if (!TextUtils.isEmpty(realWorkerBakTopDomainName)) {
            if (realWorkerBakTopDomainName.equals(bakTopDomainNameEncrypt)) {
                Log.info("DomainHelper", "setBakTopDomainNameToCache same with the local config return ");
                return;
            }
            Log.info("DomainHelper", "setBakTopDomainNameToCache bakTopDomainNameEncrypt " + realWorkerBakTopDomainName);
            //检查域名连接状态，如果连接都失败了，不更新缓存并抛出异常。
            List<String> domainNames = convertLocalDomainNameArrays(realWorkerBakTopDomainName);
            boolean hasSuccessful = false;
            if (domainNames != null && domainNames.size() > 0) {
                // Every domain is probed even after one succeeds; a ciphertext that fails to
                // decrypt gives a null list, which counts as no success.
                for (String domainName : domainNames) {
                    boolean isConnSuc = HttpDomainHelper.getInstance().isUrlAccessible(domainName, null);
                    if (isConnSuc) {
                        hasSuccessful = true;
                    }
                }
            }

            if (!hasSuccessful) {
                // Neither memory nor disk has been changed at this point, so a rejected list
                // leaves the previous one in place.
                throw new ForceCloseException(5021308, "setBakTopDomainNameToCache error");
            }

            //只有域名存在差异的时候，才去更新
            bakTopDomainNameEncrypt = realWorkerBakTopDomainName;
            bakDomains = domainNames;
            CacheUtils.getInstance().writeString(false, domainCachePrefs, "bak_top_domain_name", realWorkerBakTopDomainName);

        }
    }

    /**
     * 获取当前选中的域名
     *
     * @return
     */
    public String getPrimaryDomain() {
        // Returns the first decrypted entry, e.g. "a.com,b.com" gives "a.com"; null until a list
        // has been loaded or accepted.
        if (bakDomains != null && bakDomains.size() > 0) {
            return bakDomains.get(0);
        }
        return null;
    }

    private List<String> convertLocalDomainNameArrays(String realWorkerBakTopDomainName) {
        try {
            if (!TextUtils.isEmpty(realWorkerBakTopDomainName)) {
                //获取解密key
                String realMemId = PlayerRequestFactory.getRequest().getMemId();
                String domainNameStrings = AesUtils.decrypt(realWorkerBakTopDomainName, realMemId);
                Log.info("DomainHelper", " convertLocalDomainNameArrays decrypt domainNameStrings " + domainNameStrings);
                //解析存储域名数组
                String[] strings = domainNameStrings.split(",");
                if (strings != null && strings.length > 0) {
                    List<String> localDomainNames = new ArrayList<>(strings.length);
                    for (String domain : strings) {
                        localDomainNames.add(domain);
                    }
                    return localDomainNames;
                }
            }
        } catch (Exception e) {
            Log.info("DomainHelper", "convertLocalDomainNameArrays error " + e.getMessage());
        }
        return null;
    }

    public List<String> getBakDomains() {
        // Returns the live list, so any change a caller makes to it also changes what
        // getPrimaryDomain returns.
        return bakDomains;
    }
}
