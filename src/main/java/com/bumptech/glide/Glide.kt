package com.bumptech.glide

import descriptors.ClassDescriptor
import descriptors.ModuleRef

object f_2 {
    /** The class named [fqName] in [module]. */
    fun q(module: ModuleRef, fqName: String) = ClassDescriptor(Class.forName(fqName, false, module.classLoader))
}

object c_2 {
    fun n(element: Any?) = listOf(element)
}
