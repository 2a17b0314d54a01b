/*
 * Abstract base for calls to the "speedshieldapi" service, where each subclass supplies the path
 * appended to the domain. The constructor stores credentials and uses HttpConfig's HTTP domain
 * when no domain is given. On first use, prepareHeaders adds an SDKVERSION header and registers
 * the config through initConfig, then attaches the headers. initConfig registers nothing unless
 * all five required fields are non-empty.
 */
package com.zallevan.client.request.cpc.speedshieldapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.request.cpc.HttpConfig;
import com.zallevan.client.trace.TraceReporter;
import com.cylara.utils.AppInfo;
import com.cylara.utils.Log;
import com.sq.api.ApiConfig;
import com.sq.api.ApiConfigManager;
import com.sq.api.sign.SpeedShieldSigner;
import com.sq.sdk.cloudgame.R;

public abstract class SpeedShieldApiRequest extends com.zallevan.client.request.cpc.BaseApiRequest
{
	public String appId;

	public String appKey;

	public String serverToken;

	public String tenantId;

	public String domainName;

	public String signName;

	/** Path appended to the domain name to form the base URL. */
	public abstract String getBasePath();

	public SpeedShieldApiRequest(String appId, String appKey, String serverToken, String tenantId, String domainName, String signName)
	{
		TAG = getClass().getSimpleName();
		this.appId = appId;
		this.appKey = appKey;
		this.serverToken = serverToken;
		this.tenantId = tenantId;
		// An empty or null domain falls back to the shared HTTP domain, so domainName is non-empty
		// whenever that domain is.
		this.domainName = TextUtils.isEmpty(domainName) ? HttpConfig.getHttpDomain() : domainName;
		this.signName = signName;
	}

	@Override
	public String getApiName()
	{
		return "speedshieldapi";
	}


	@Override
	public void prepareHeaders(Bundle requestBody)
	{
		super.prepareHeaders(requestBody);
		headers.put("SDKVERSION", CloudAppClient.version());
		ApiConfig apiConfig = ApiConfigManager.getInstance().getConfig(getApiName());
		if (apiConfig == null)
		{
			Log.info(TAG, "apiConfig is null");
			initConfig(HttpConfig.useHttps());
			apiConfig = ApiConfigManager.getInstance().getConfig(getApiName());
		}
		// Headers are applied only when a config exists, either found by the lookup above or
		// registered by initConfig.
		if (apiConfig != null)
		{
			apiConfig.setHeaders(headers);
		}
	}

	/**
	 * The base URL is the domain followed by getBasePath(); for example, "d" with "/p" gives
	 * "d/p". Only these five fields are checked, not signName.
	 */
	public void initConfig(boolean isHttps)
	{
		if (!TextUtils.isEmpty(appId)
				&& !TextUtils.isEmpty(appKey)
				&& !TextUtils.isEmpty(serverToken)
				&& !TextUtils.isEmpty(tenantId)
				&& !TextUtils.isEmpty(domainName))
		{
			ApiConfig.Builder builder = new ApiConfig.Builder(getApiName());
			ApiConfig build = builder.setHost(domainName)
					.setBaseUrl(domainName + getBasePath())
					.setAppKey(appKey)
					.setAppId(appId)
					.setServerToken(serverToken)
					.setNetworkConfig(HttpConfig.getNetworkConfig())
					.setSigner(new SpeedShieldSigner(signName,true))
					.build();
			ApiConfigManager.getInstance().addConfig(build);

		}
		else
		{
			Log.info(TAG, "appId or appKey or serverToken or tenantId or domainName invalid params return .");
			// On this path no config is registered, so the second lookup in prepareHeaders still
			// returns null and no headers are set.
			TraceReporter.getInstance().report(new Bundle(), "SpeedShieldApiReqImpl-init", 5021312L, AppInfo.getContext().getString(R.string.streamsdk_dialog_msg_params_loss));
		}
	}

}
