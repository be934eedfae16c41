/*
 * Coroutine body launched by dispatchAction that runs the action through the store, then publishes
 * the original action, not an effect's replacement, on actionsFlow.
 */
package com.obvizo.redux

import kotlinx.coroutines.CoroutineScope

internal class BaseStoreManagementDispatchActionClosure(
    private val management: BaseStoreManagement<*, *>,
    private val action: BaseActionStore
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        management.onActionReceived(action)
        management.actionsFlow.value = action
    }
}
