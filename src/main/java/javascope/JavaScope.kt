/*
 * Java-side resolution context: components shared around the binary-data resolver, a
 * type-parameter resolver bound to one generic declaration, lazily resolved classes, a member
 * scope that lists declared names, and package fragments that read their Kotlin parts on demand.
 * JavaContext bundles the components with the resolver.
 */
package javascope

import java.lang.reflect.GenericDeclaration
import java.lang.reflect.TypeVariable

import binary.BinaryClass
import descriptors.TypeParameterRef
import deserialization.BinaryDataResolver
import javastructure.JavaClassRef
import names.Identifier

/** What the Java resolvers of a module share. */
class JavaComponents(val binaryResolver: BinaryDataResolver)

/** Resolves the type parameters that [owner] declares. */
class TypeParameterResolver(private val owner: GenericDeclaration) {
    /** The descriptor of [typeVariable], or null when [owner] does not declare it. */
    fun resolve(typeVariable: TypeVariable<*>) =
        if (typeVariable.genericDeclaration == owner) TypeParameterRef(typeVariable) else null
}

/**
 * The resolver's owner decides which type variables resolve: a variable declared by a method of
 * that class gives null.
 */
class JavaContext(val components: JavaComponents, val typeParameterResolver: TypeParameterResolver)

/** A Java class resolved lazily in [context]. */
class LazyJavaClass(val jClass: JavaClassRef, val context: JavaContext)

/** The members a Java class declares itself. */
class JavaMemberScope(private val jClass: JavaClassRef) {
    /**
     * Declared methods only, so inherited ones are left out, and toSet merges overloads into one
     * name.
     */
    fun methodNames() = jClass.klass.declaredMethods.map { Identifier.of(it.name) }.toSet()

    fun fieldNames() = jClass.klass.declaredFields.map { Identifier.of(it.name) }.toSet()
}

/** A Java package; its compiled Kotlin parts are read the first time they are asked for. */
class JavaPackageFragment(parts: () -> List<BinaryClass>) {
    /**
     * The parts are listed once, on the first value read, and keyed by class-file path such as
     * a/b/CKt.class; when two parts share a path the last one wins.
     */
    val binaryClassesValue = lazy { parts().associateBy { it.location() } }

    companion object {
        /**
         * A property reference to the lazy, so it can be read through KProperty1 on any fragment.
         */
        val PROPERTIES = arrayOf(JavaPackageFragment::binaryClassesValue)
    }
}

class JavaPackageScope(val packageFragment: JavaPackageFragment, val context: JavaContext)
