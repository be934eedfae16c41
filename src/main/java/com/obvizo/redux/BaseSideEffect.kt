/*
 * Base for effects that turn an action and the store's current state into the action to reduce;
 * the store blocks on run in the context from getCoroutineContext, while displayToast posts a
 * toast on the main dispatcher under this effect's job.
 */
package com.obvizo.redux

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

abstract class BaseSideEffect<ActionType : BaseActionStore, StateType> {

    private val job = Job()

    init {
        // Main and IO scopes bound to the job; they are not kept
        CoroutineScope(job + Dispatchers.Main)
        CoroutineScope(job + Dispatchers.IO)
    }

    fun displayToast(context: Context, message: String) {
        CoroutineScope(job + Dispatchers.Main).launch(block = BaseSideEffectDisplayToastClosure(context, message))
    }

    open fun getCoroutineContext(): CoroutineContext {
        return Dispatchers.Default
    }

    abstract suspend fun run(action: ActionType, storeState: StateType?) : BaseActionStore
}
