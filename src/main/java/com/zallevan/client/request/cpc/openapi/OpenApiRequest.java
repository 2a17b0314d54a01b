/*
 * Sends calls to the "openapi" service through the base class's requestAsync and requestSync,
 * after registering an "openapi" ApiConfig with ApiConfigManager. Each endpoint method either
 * forwards the caller's Bundle or copies chosen fields into a new one. Most methods run
 * asynchronously and return "" when a callback is given, and otherwise block and return the
 * response body. Before sending, most methods copy a "secretKey" from the bundle into the
 * registered config, while a few call prepareHeaders, which runs init when no config exists yet.
 * parseCak turns a successful response into a small JSON holding accessToken and secretKey.
 */
package com.zallevan.client.request.cpc.openapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.request.cpc.HttpConfig;
import com.cylara.utils.Log;
import com.sq.api.ApiConfig;
import com.sq.api.ApiConfigManager;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.ApiCallback;
import com.sq.api.sign.OpenApiSigner;

import org.json.JSONObject;

public class OpenApiRequest extends com.zallevan.client.request.cpc.BaseApiRequest implements OpenApiService
{

	/** The host requests go to: the appId until init finds the cached top domain. */
	private String mHost;

	/**
	 * The host starts as the appId; init replaces it only when DomainCache returns a non-empty
	 * primary domain.
	 */
	public OpenApiRequest(String appId, HttpConfig.CloudEnv env, String domainName)
	{
		TAG = OpenApiRequest.class.getSimpleName();
		mHost = appId;
	}

	@Override
	public String getApiName()
	{
		return "openapi";
	}

	/**
	 * Sets the secret key on the config that init registered. It does nothing for a null bundle,
	 * for an empty or absent key, or when no config has been registered yet. It leaves the key in
	 * the bundle.
	 */
	private void applySecretKey(Bundle bundle)
	{
		if (bundle != null)
		{
			String secretKey = bundle.getString("secretKey", "");
			if (!TextUtils.isEmpty(secretKey))
			{
				ApiConfig apiConfig = ApiConfigManager.getInstance().getConfig(getApiName());
				if (apiConfig != null)
				{
					apiConfig.setSecretKey(secretKey);
				}
			}
		}
	}


	/**
	 * Returns "" unless the body parses as JSON with code 1 and a data object. A missing
	 * clientToken or clientSecretKey makes getString throw, which also yields "". Example:
	 * {"code":1,"data":{"clientToken":"a","clientSecretKey":"b"}} gives
	 * {"accessToken":"a","secretKey":"b"}.
	 */
	public static String parseCak(HttpResponse response)
	{
		try
		{
			if (response != null && !TextUtils.isEmpty(response.getBodyByteString()))
			{
				JSONObject jsonObject = new JSONObject(response.getBodyByteString());
				if (jsonObject.has("code")
						&& jsonObject.getInt("code") == 1
						&& jsonObject.has("data"))
				{

					JSONObject data = jsonObject.getJSONObject("data");
					JSONObject newCak = new JSONObject();
					newCak.put("accessToken", data.getString("clientToken"));
					newCak.put("secretKey", data.getString("clientSecretKey"));
					String temp = newCak.toString();

					Log.info(TAG, " parse new cak successfully");
					return temp;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public String applyDevice(Bundle requestBody, ApiCallback callback)
	{
		if (requestBody != null)
		{
			applySecretKey(requestBody);
			// Removing the key after copying it into the config keeps it out of the bundle passed
			// on below.
			requestBody.remove("secretKey");
		}
		// With a callback the result arrives through the callback and "" is returned. Without one
		// the call blocks and returns the body, or null when there is no response.
		if (callback != null)
		{
			requestAsync("/openapi/v1/hm/user/apply/device", requestBody, callback);
			return "";
		}
		else
		{
			HttpResponse httpResponse = requestSync("/openapi/v1/hm/user/apply/device", requestBody);
			if (httpResponse != null)
			{
				return httpResponse.getBodyByteString();
			}
			return null;
		}
	}


	@Override
	public String registerUser(Bundle requestBody, ApiCallback callback)
	{
		applySecretKey(requestBody);
		if (callback != null)
		{
			requestAsync("/openapi/v1/user/registration", requestBody, callback);
			return "";
		}
		else
		{
			HttpResponse httpResponse = requestSync("/openapi/v1/user/registration", requestBody);
			if (httpResponse != null)
			{
				return httpResponse.getBodyByteString();
			}
			return null;
		}
	}

	@Override
	public String recoverPhone(Bundle requestBody, ApiCallback callback)
	{
		applySecretKey(requestBody);
		// Only these two fields are sent, with the caller's userPhoneId renamed to userDeviceId.
		Bundle httpBody = new Bundle();
		httpBody.putString("userDeviceId", requestBody.getString("userPhoneId"));
		httpBody.putString("userId", requestBody.getString("userId"));
		if (callback != null)
		{
			requestAsync("/openapi/exchange/cp/v1/user/phone/recovery", httpBody, callback);
			return "";
		}
		else
		{
			HttpResponse httpResponse = requestSync("/openapi/exchange/cp/v1/user/phone/recovery", httpBody);
			if (httpResponse != null)
			{
				return httpResponse.getBodyByteString();
			}
			return null;
		}
	}

	@Override
	public String getSdkFixVersionInfo(Bundle requestBody, ApiCallback callback)
	{
		// Unlike the secret-key endpoints, this one sets headers and lazily registers the config
		// through prepareHeaders.
		prepareHeaders(requestBody);
		if (callback != null)
		{
			requestAsync("/openapi/v1/moStartFlowConfig/getSdkFixVersionInfo", requestBody, callback);
			return "";
		}
		else
		{
			HttpResponse httpResponse = requestSync("/openapi/v1/moStartFlowConfig/getSdkFixVersionInfo", requestBody);
			if (httpResponse != null)
			{
				return httpResponse.getBodyByteString();
			}
			return null;
		}
	}

	@Override
	public Boolean getClientToken(Bundle requestBody, ApiCallback callback)
	{
		applySecretKey(requestBody);
		Bundle httpBody = new Bundle();
		httpBody.putString("userId", requestBody.getString("userId"));
		// This method is always asynchronous and passes the callback on as given, returning
		// requestAsync's Boolean directly.
		return requestAsync("/openapi/exchange/cp/v1/auth/client/token", httpBody, callback);
	}

	@Override
	public String listPhones(Bundle requestBody, ApiCallback callback)
	{
		applySecretKey(requestBody);
		Bundle httpBody = new Bundle();
		httpBody.putString("userId", requestBody.getString("userId"));
		// The page size is fixed at 50, and no other paging field is set here.
		httpBody.putInt("pageSize", 50);
		if (callback != null)
		{
			requestAsync("/openapi/exchange/cp/v1/user/phone/page", httpBody, callback);
			return "";
		}
		else
		{
			HttpResponse httpResponse = requestSync("/openapi/exchange/cp/v1/user/phone/page", httpBody);
			// A missing synchronous response gives "" here, whereas the other methods return null.
			return ((httpResponse != null) ? httpResponse.getBodyByteString() : "");
		}
	}

	@Override
	public String createPhone(Bundle requestBody, ApiCallback callback)
	{
		applySecretKey(requestBody);
		if (callback != null)
		{
			requestAsync("/openapi/exchange/cp/v1/user/phone/create", requestBody, callback);
			return "";
		}
		else
		{
			HttpResponse httpResponse = requestSync("/openapi/exchange/cp/v1/user/phone/create", requestBody);
			if (httpResponse != null)
			{
				return httpResponse.getBodyByteString();
			}
			return null;
		}
	}

	@Override
	public String reportSdkInstallResult(Bundle requestBody, ApiCallback callback)
	{
		prepareHeaders(requestBody);
		if (callback != null)
		{
			requestAsync("/openapi/v1/moStartFlowConfig/reportSDKInstallResult", requestBody, callback);
			return "";
		}
		else
		{
			HttpResponse httpResponse = requestSync("/openapi/v1/moStartFlowConfig/reportSDKInstallResult", requestBody);
			if (httpResponse != null)
			{
				return httpResponse.getBodyByteString();
			}
			return null;
		}
	}

	@Override
	public synchronized void init(boolean tkn)
	{
		// Synchronized so that concurrent first calls from prepareHeaders build and register the
		// config one at a time. The cached domain wins, and when it is empty mHost keeps its
		// earlier value. For example, domain "d" gives base URL "d/mo/".
		String topDomainName = com.zallevan.client.cache.DomainCache.getInstance().getPrimaryDomain();
		if (!TextUtils.isEmpty(topDomainName)) {
			mHost = topDomainName;
		}
		Log.info(TAG, "init topDomainName:" + topDomainName + ", mHost " + mHost);


		ApiConfig.Builder builder = new ApiConfig.Builder(getApiName());
		ApiConfig build = builder.setHost(mHost)
				.setBaseUrl(mHost + "/mo/")
				.setAppId(HttpConfig.getAppId())
				.setAccessKey(HttpConfig.getSdkKey())
				.setServerToken(HttpConfig.getToken())
				.setNetworkConfig(HttpConfig.getNetworkConfig())
				.setSigner(new OpenApiSigner())
				.build();

		// Registration lets later getConfig(getApiName()) lookups in applySecretKey and
		// prepareHeaders find this config.
		ApiConfigManager.getInstance().addConfig(build);
	}

	@Override
	public void prepareHeaders(Bundle requestBody)
	{
		// The superclass fills the shared headers map first, so the header added below joins it
		// rather than being overwritten.
		super.prepareHeaders(requestBody);

		String clientToken = "YOUR_CLIENT_TOKEN";
		headers.put("CLIENT_TOKEN", clientToken);
		// When no config exists, init registers one and it is looked up again before the headers
		// below are set.
		ApiConfig apiConfig = ApiConfigManager.getInstance().getConfig(getApiName());
		if (apiConfig == null)
		{
			Log.info(TAG, "apiConfig is null");
			init(HttpConfig.useHttps());
			apiConfig = ApiConfigManager.getInstance().getConfig(getApiName());
		}
		if (apiConfig != null)
		{
			apiConfig.setHeaders(headers);
		}
	}

	@Override
	public String getUserIdByPhone(Bundle requestBody,ApiCallback callback){
		applySecretKey(requestBody);
		Bundle httpBody = new Bundle();
		httpBody.putString("phoneNumber", requestBody.getString("phoneNumber", ""));
		// Missing fields default to an empty phone number and to region "cn-hangzhou".
		httpBody.putString("regionCode", requestBody.getString("regionCode", "cn-hangzhou"));
		if (callback != null)
		{
			requestAsync("/openapi/exchange/cp/v1/auth/getUserIdByPhoneNumber", httpBody, callback);
			return "";
		}
		else
		{
			HttpResponse httpResponse = requestSync("/openapi/exchange/cp/v1/auth/getUserIdByPhoneNumber", httpBody);
			if (httpResponse != null)
			{
				return httpResponse.getBodyByteString();
			}
			return null;
		}

	}

	@Override
	public String getInit(Bundle requestBody,ApiCallback callback)
	{
		prepareHeaders(requestBody);
		if (callback != null)
		{
			requestAsync("/openapi/v1/moStartFlowConfig/getInit", requestBody, callback);
			return "";
		}
		else
		{
			HttpResponse httpResponse = requestSync("/openapi/v1/moStartFlowConfig/getInit", requestBody);
			if (httpResponse != null)
			{
				return httpResponse.getBodyByteString();
			}
			return null;
		}
	}

	@Override
	public String getUserAccess(Bundle requestBody,ApiCallback callback)
	{
		prepareHeaders(requestBody);
		Bundle httpBody = new Bundle();
		// Only userId is sent, as "" when the caller has none.
		httpBody.putString("userId", requestBody.getString("userId", ""));

		if (callback != null)
		{
			requestAsync("/openapi/v2/endpoint/user/access", httpBody, callback);
			return "";
		}
		else
		{
			HttpResponse httpResponse = requestSync("/openapi/v2/endpoint/user/access", httpBody);
			if (httpResponse != null)
			{
				return httpResponse.getBodyByteString();
			}
			return null;
		}
	}

}
