package com.google.android.material.datepicker

import kotlin.reflect.KClass

/** Gives the view models kept in [store], made by [factory] the first time. */
class c_2(
    private val store: MutableMap<String, Any>,
    private val factory: (KClass<*>, Map<String, Any>) -> Any,
    private val extras: Map<String, Any>,
) {
    fun l(klass: KClass<*>, key: String) = store.getOrPut(key) { factory(klass, extras) }
}
