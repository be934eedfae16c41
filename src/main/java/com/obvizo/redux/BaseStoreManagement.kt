/*
 * ViewModel store that keeps one state in LiveData and reduces dispatched actions into it.
 * dispatchAction queues work on the main dispatcher; onActionReceived finds the action's side
 * effect and waits for it to return a replacement action. onReduceByAction then queues the
 * reducer, whose result becomes the new LiveData value. The first init block registers the store
 * with RootStoreManagement by storeId before stateLiveData and actionsFlow are assigned.
 */
package com.obvizo.redux

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * GBReduxStore
 *
 */
abstract class BaseStoreManagement<StateType : ObservableData<StateType>, SelectorStore : BaseStoreSelector> : ViewModel() {

    private val job = Job()

    private val scopeMainThread = CoroutineScope(job + Dispatchers.Main)

    protected abstract fun reduce(state: StateType, action: BaseActionStore) : StateType
    abstract val storeId           : String

    init {
        factorySelectorStore() // store selector initialization
        RootStoreManagement.registerStore(this)
    }

    protected abstract fun factorySelectorStore() : SelectorStore

    private val stateLiveData   : MutableLiveData<StateType>
    val actionsFlow             : MutableLiveData<BaseActionStore>

    init {
        stateLiveData = MutableLiveData()
        // postValue sets the value later on the main thread, so stateData and stateLiveData.value
        // read null until that runs.
        stateLiveData.postValue(initializeState())
        actionsFlow   = MutableLiveData()
    }

    protected abstract fun initializeState(): StateType
    private val mapEffects : HashMap<String?, BaseSideEffect<*, StateType>?> = HashMap()

    // The live data is still unset while the constructor runs
    val stateData: StateType?
        get() = stateLiveData?.value

    fun dispatchAction(action : BaseActionStore) {
        scopeMainThread.launch(block = BaseStoreManagementDispatchActionClosure(this, action))
    }

    internal fun onActionReceived(action : BaseActionStore) {
        if (RootStoreManagement.logEnabled)
            Log.d(TAG,"$storeId - onActionReceived: ${action.actionName}")

        @Suppress("UNCHECKED_CAST")
        val actionSideEffect = getSideEffect(action) as BaseSideEffect<BaseActionStore, StateType>?
        var finalEffectAction : BaseActionStore = action

        // has an Effect : Execute the Effect
        if (actionSideEffect != null) {
            if (RootStoreManagement.logEnabled)
                Log.d(TAG,"$storeId - onActionReceived - Run actionSideEffect: ${action.actionName}")

            // The calling thread, which is the main dispatcher when reached through
            // dispatchAction, waits here until run returns; the effect's own context only chooses
            // where run executes.
            runBlocking(actionSideEffect.getCoroutineContext()) {
                finalEffectAction = actionSideEffect.run(action, this@BaseStoreManagement.stateData)
            }
        }

        // Reduce the Action or the Action returned by the Effect
        onReduceByAction(finalEffectAction)
    }

    private fun onReduceByAction(action : BaseActionStore) {
        scopeMainThread.launch { // Process and Reduce in the Main Thread
            @Suppress("UNCHECKED_CAST")
            stateLiveData.value = reduce(stateLiveData.value as StateType, action)
        }

        // The launch above is only queued, so this logs the state from before this action is
        // reduced.
        if (RootStoreManagement.logEnabled)
            Log.d(TAG,"$storeId - onReduceByAction: ${action.actionName} State: ${stateLiveData.value}")
    }

    private fun getSideEffect(action : BaseActionStore) : BaseSideEffect<*, StateType>? {

        var effect = mapEffects[action.actionName]

        // A stored null is indistinguishable from a missing key, so actions without an effect call
        // mapSideEffects on every dispatch.
        if (effect == null) {
            effect = mapSideEffects(action)

            if (effect == null && action.hasSideEffect)
                // The exception propagates out of onActionReceived, so the action is neither
                // reduced nor published on actionsFlow.
                throw Exception("Action ${action.actionName} should have a side effect but didn't found any. Remove the 'hasSideEffect' property from the action or implement the Side Effect")

            // Keyed by actionName, the javaClass name, so every instance of an action class shares
            // one cached effect.
            mapEffects[action.actionName] = effect
        }

        return effect
    }

    protected abstract fun mapSideEffects(action : BaseActionStore)  : BaseSideEffect<*, StateType>?

    companion object {
        private var TAG      : String = "GBRedux.store"
    }
}
