/*
 * A lifecycle observer that passes three events to callbacks set by inject: onCreate calls the
 * reception callback, onStart the foreground callback and onStop the background callback. A
 * callback not yet injected is skipped, so inject must run before the events arrive for them to be
 * handled.
 */
package com.galravex.lib.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Process lifecycle: first start, then every return to the foreground and every move to the background. */
class ProcessLifecycleObserver : DefaultLifecycleObserver {

    /**
     * Null until inject runs.
     */
    private var onReception: (() -> Unit)? = null
    private var onForeground: (() -> Unit)? = null
    private var onBackground: (() -> Unit)? = null

    fun inject(onReception: () -> Unit, onForeground: () -> Unit, onBackground: () -> Unit) {
        this.onReception = onReception
        this.onForeground = onForeground
        this.onBackground = onBackground
    }

    override fun onCreate(owner: LifecycleOwner) {
        onReception?.invoke()
    }

    override fun onStart(owner: LifecycleOwner) {
        onForeground?.invoke()
    }

    override fun onStop(owner: LifecycleOwner) {
        onBackground?.invoke()
    }
}
