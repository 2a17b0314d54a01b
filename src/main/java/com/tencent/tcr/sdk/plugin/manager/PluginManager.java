package com.tencent.tcr.sdk.plugin.manager;

/**
 * Plugin bookkeeping of a peer connection client; holds nothing in the integrated build.
 */
public final class PluginManager {
}
