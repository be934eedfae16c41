/*
 * Singleton that maps storeId to each BaseStoreManagement, which registers itself while being
 * constructed, and acts as a ViewModel factory; logEnabled, settable only inside this object,
 * gates the stores' debug logging.
 */
package com.obvizo.redux

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object RootStoreManagement : ViewModelProvider.Factory {

    private var TAG                             : String                                = "GBRedux.rootStore"
    private val mapRootStores                                                  : HashMap<String, BaseStoreManagement<*,*>> = HashMap()
    var logEnabled                                                                      = false
        private set

    fun <StateType : ObservableData<StateType>, StoreType: BaseStoreManagement<StateType, *>> registerStore(baseStoreManagement: StoreType) {

        if (logEnabled)
            Log.d(TAG,"registerStore - ${baseStoreManagement.storeId}")

        // A second store with the same storeId replaces the earlier entry.
        mapRootStores[baseStoreManagement.storeId] = baseStoreManagement
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        try {
            // Reflection needs an accessible no-argument constructor; failures are rethrown as
            // RuntimeException naming the class.
            return modelClass.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }
}
