/*
 * Runs each submitted Runnable as its own coroutine in GlobalScope, unbound to any lifecycle.
 */
package com.fennotix.vpn.db

import java.util.concurrent.Executor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object CoroutineExecutor : Executor {
    override fun execute(runnable: Runnable) {
        GlobalScope.launch {
            runnable.run()
        }
    }
}
