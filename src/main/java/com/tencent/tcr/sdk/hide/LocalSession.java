/*
 * Marker interface that adds nothing to TcrSession and gives local sessions their own type.
 */
package com.tencent.tcr.sdk.hide;

import com.tencent.tcr.sdk.api.TcrSession;

public interface LocalSession extends TcrSession {
}
