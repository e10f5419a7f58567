/*
 * Classifier descriptors read through Java reflection: a class, a type parameter and the class
 * loader of a module. A class's default type applies it to its own type variables; for
 * java.util.Map this gives java.util.Map<K, V>.
 */
package descriptors

import java.lang.reflect.TypeVariable

import javastructure.JavaTypes
import types.Classifier
import types.SimpleKotlinType

/** A class, read through reflection. */
data class ClassDescriptor(val klass: Class<*>) : Classifier {
    override val name: String get() = klass.name

    /** The class applied to its own type parameters. */
    override fun defaultType() = SimpleKotlinType(this, klass.typeParameters.map { TypeParameterRef(it).defaultType() })
}

/** A type parameter, read through reflection; its bounds are read when asked for. */
data class TypeParameterRef(val variable: TypeVariable<*>) : Classifier {
    override val name: String get() = variable.name

    /**
     * Read again on each access, with no caching; the !! holds because JavaTypes.of gives null
     * only for wildcards and null, and a bound is neither.
     */
    val upperBounds get() = variable.bounds.map { JavaTypes.of(it)!! }

    override fun defaultType() = SimpleKotlinType(this)

    override fun toString() = name
}

/** The module that classes are found in: its class loader. */
class ModuleRef(val classLoader: ClassLoader)
