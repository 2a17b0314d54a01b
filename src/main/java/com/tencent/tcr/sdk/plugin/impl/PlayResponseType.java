package com.tencent.tcr.sdk.plugin.impl;

import com.google.gson.reflect.TypeToken;
import com.tencent.tcr.sdk.plugin.bean.GroupControlResponse;

/**
 * A concrete subclass keeps the play reply's type available to Gson at runtime.
 */
class PlayResponseType extends TypeToken<GroupControlResponse> {
}
