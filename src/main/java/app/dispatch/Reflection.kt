/*
 * Wraps reflected classes and members in owners that hand out descriptors, and converters map
 * those descriptors back to the Java class or member, so a round trip ClassOwner, descriptor,
 * convert gives the starting class. The property and accessor classes only carry a name or a
 * property. ReflectType holds a Kotlin type and defers computing its Java type until the first
 * read.
 */
package app.dispatch

import java.lang.reflect.Member
import java.util.function.Supplier

import descriptors.ClassDescriptor
import descriptors.TypeParameterRef
import types.SimpleKotlinType

/** A class seen through reflection; its [data] gives its descriptor. */
class ClassOwner(klass: Class<*>) {
    val data = ClassData(klass)
}

class ClassData(private val klass: Class<*>) {
    /**
     * Each call makes a new descriptor, and since ClassDescriptor is a data class, two of them for
     * the same class are equal.
     */
    fun descriptor() = ClassDescriptor(klass)
}

object ClassConverter {
    /** The Java class of [descriptor]. */
    fun convert(descriptor: ClassDescriptor) = descriptor.klass
}

/** A function or property seen through reflection. */
class CallableOwner(private val member: Member) {
    fun descriptor() = CallableDescriptor(member)
}

class CallableDescriptor(val member: Member)

object CallableConverter {
    /** The Java member of [descriptor]. */
    fun convert(descriptor: CallableDescriptor) = descriptor.member
}

class Property0(val name: String)

class Property1(val name: String)

class Property2(val name: String)

class GenericProperty(val name: String)

class Property0Accessor(val property: Property0)

class Property1Accessor(val property: Property1)

class Property2Accessor(val property: Property2)

class GenericPropertyAccessor(val property: GenericProperty)

/** A type whose Java type is computed the first time it is asked for. */
class ReflectType(val kotlinType: SimpleKotlinType, computeJavaType: () -> Any?) {
    /**
     * Computed once, on first access, by computeJavaType; later reads reuse that value, a null
     * result included.
     */
    private val javaType by lazy(computeJavaType)
    /**
     * A Supplier view for callers that want a getter object; each get reads through the lazy
     * delegate, so the first one runs the computation.
     */
    val javaTypeCache = Supplier { javaType }
}

class TypeHolder(val type: ReflectType)

class ReflectTypeParameter(val descriptor: TypeParameterRef)
