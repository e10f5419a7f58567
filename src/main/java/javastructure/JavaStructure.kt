/*
 * Reflective views of Java classes and annotation arguments, plus JavaTypes.of, which turns a
 * java.lang.reflect.Type into the model type. A class stays raw, a parameterized type keeps
 * converted arguments, a type variable becomes its parameter's type, and a wildcard or null
 * becomes null, which the model reads as a star projection.
 */
package javastructure

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

import descriptors.ClassDescriptor
import descriptors.TypeParameterRef
import names.Identifier
import types.SimpleKotlinType

/** A Java class. */
class JavaClassRef(val klass: Class<*>) {
    /**
     * The simple name, which is empty for an anonymous class and only the innermost name for a
     * nested one.
     */
    val name get() = Identifier.of(klass.simpleName)

    fun typeParameters() = klass.typeParameters.toList()
}

/** An annotation argument naming an enum constant. */
class JavaEnumArgument(val entry: Enum<*>)

/** An annotation argument holding an array of arguments. */
class JavaArrayArgument(private val elements: List<Any?>) {
    fun elements() = elements
}

/**
 * Recursive on type arguments, so Map<String, ?> gives java.util.Map<java.lang.String, *>; generic
 * array types and other Type kinds throw IllegalArgumentException.
 */
object JavaTypes {
    /** The model type of a reflect type; a wildcard is a star projection. */
    fun of(type: Type?): SimpleKotlinType? = when (type) {
        is Class<*> -> SimpleKotlinType(ClassDescriptor(type))
        is ParameterizedType -> SimpleKotlinType(ClassDescriptor(type.rawType as Class<*>), type.actualTypeArguments.map { of(it) })
        is TypeVariable<*> -> TypeParameterRef(type).defaultType()
        is WildcardType, null -> null
        else -> throw IllegalArgumentException("Unsupported type: $type")
    }
}
