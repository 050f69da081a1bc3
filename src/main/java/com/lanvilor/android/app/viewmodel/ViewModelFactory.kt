/*
 * Creates ViewModels from a map of providers keyed by class. create looks up the exact class
 * first, then falls back to any registered subtype, and wraps provider failures in a
 * RuntimeException.
 */
package com.lanvilor.android.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards javax.inject.Provider<ViewModel>>) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator = creators[modelClass]
        if (creator == null) {
            // Fall back to a creator registered for a subtype of the requested class
            for ((key, value) in creators) {
                // The map's iteration order decides which subtype wins when several registered
                // keys match.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }

        if (creator == null) {
            throw IllegalArgumentException("unknown model class " + modelClass)
        }

        try {
            @Suppress("UNCHECKED_CAST")
            return creator.get() as T
        } catch (e: Exception) {
            // Any exception from creator.get() resurfaces unchecked, with the original kept as its
            // cause.
            throw RuntimeException(e)
        }
    }
}
