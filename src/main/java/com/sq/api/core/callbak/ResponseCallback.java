package com.sq.api.core.callbak;

/**
 * A response callback usable wherever the api takes one of its callback kinds.
 */
public interface ResponseCallback extends HttpCallback, OperateCallBack, ApiCallback {
}
