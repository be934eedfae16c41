/*
 * Coroutine body that shows a short toast built from the captured context and message;
 * displayToast launches it on the main dispatcher.
 */
package com.obvizo.redux

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.CoroutineScope

internal class BaseSideEffectDisplayToastClosure(
    private val context: Context,
    private val message: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
