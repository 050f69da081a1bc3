/*
 * Declares an AndroidInjector for MyApp along with its abstract Builder.
 */
package com.lanvilor.android.app.injection

import com.lanvilor.android.app.MyApp
import dagger.android.AndroidInjector

interface AppInjectorBuilder : AndroidInjector<MyApp> {
    abstract class Builder : AndroidInjector.Builder<MyApp>()
}
