/*
 * Keeps the event date display type in the default shared preferences and publishes each change to
 * observers. setContext must be called on the single instance before any get, set or observe,
 * because the lazy preferences and subject both need the context. The subject is seeded from the
 * stored value on first use, so new subscribers get the current type at once.
 */
package com.lanvilor.android.network.helpers

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.lanvilor.android.network.model.events.EventDateDisplayType
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject

class EventDatePreferences private constructor() {
    private lateinit var context: Context


    private val sharedPreferences: SharedPreferences by lazy {
        return@lazy PreferenceManager.getDefaultSharedPreferences(context)
    }

    private val eventDateDisplayTypeChangePublisher: BehaviorSubject<EventDateDisplayType> by lazy {
        return@lazy BehaviorSubject.createDefault(getEventDateDisplayType())
    }

    fun observeEventDateDisplayType(): Flowable<EventDateDisplayType> = eventDateDisplayTypeChangePublisher.toFlowable(BackpressureStrategy.LATEST)

    fun setEventDateDisplayType(value : EventDateDisplayType) {
        sharedPreferences.edit().putString("eventDateDisplayTypeKey", value.name).apply()
        eventDateDisplayTypeChangePublisher.onNext(value)
    }

    /**
     * Falls back to LOCAL when nothing is stored; a stored name that is not an enum constant makes
     * valueOf throw.
     */
    fun getEventDateDisplayType(): EventDateDisplayType
            = EventDateDisplayType.valueOf(sharedPreferences.getString("eventDateDisplayTypeKey", "LOCAL") ?: "LOCAL")

    fun setContext(context: Context) {
        this.context = context
    }

    companion object {
        private val instance = EventDatePreferences()
        fun getInstance() : EventDatePreferences { return instance }
    }
}
