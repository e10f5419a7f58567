/*
 * Tests SwitchLambda kinds that convert reflection and descriptor objects. Kinds 0 and 5 unwrap
 * class and method owners, 1 to 4 build property accessors, and 6, 10, 24, 25 and 26 produce
 * types. Kind 8 gives upper bounds, 11 and 12 map Java Retention and Target arguments to Kotlin
 * arguments, and 19 to 21 read a Java class's supertypes, type parameters and member names.
 */
package app.dispatch

import java.lang.annotation.ElementType
import java.lang.annotation.RetentionPolicy

import annotations.BuiltInAnnotation
import annotations.BuiltIns
import constants.EnumConstant
import decoding.DecodedTypeParameter
import descriptors.ClassDescriptor
import descriptors.ModuleRef
import descriptors.TypeParameterRef
import deserialization.BinaryDataResolver
import javaannotations.RetentionAnnotation
import javaannotations.TargetAnnotation
import javascope.JavaComponents
import javascope.JavaContext
import javascope.JavaMemberScope
import javascope.LazyJavaClass
import javascope.TypeParameterResolver
import javastructure.JavaArrayArgument
import javastructure.JavaClassRef
import javastructure.JavaEnumArgument
import lazyvalues.ScopeHolder
import names.ClassIdentifier
import names.Identifier
import scopes.DecodedClassOwner
import types.SimpleKotlinType
import types.TypeConstructorRef

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ReflectionKindsTest {
    /**
     * Has exactly one field and one method, so kind 21 must report exactly these two names.
     */
    class Sample {
        @JvmField var field = 0

        fun method() {}
    }

    private fun run(captured: Any?, kind: Int) = SwitchLambda(captured, kind).invoke()

    /**
     * The owner defaults to klass; resolving type parameters against any other class makes kind 20
     * throw AssertionError.
     */
    private fun javaClass(klass: Class<*>, owner: Class<*> = klass) = LazyJavaClass(
        JavaClassRef(klass),
        JavaContext(JavaComponents(BinaryDataResolver()), TypeParameterResolver(owner)),
    )

    /**
     * E of Enum<E>, whose single upper bound is Enum<E> itself.
     */
    private val enumParameter = TypeParameterRef(Enum::class.java.typeParameters[0])

    @Test
    fun convertsDescriptorsToClassesMembersAndAccessors() {
        assertSame(String::class.java, run(ClassOwner(String::class.java), 0))
        val method = String::class.java.getMethod("length")
        assertSame(method, run(CallableOwner(method), 5))
        val property = Property0("p")
        // The accessor keeps the very property it was built from.
        assertSame(property, (run(property, 1) as Property0Accessor).property)
        assertTrue(run(Property1("p"), 2) is Property1Accessor)
        assertTrue(run(Property2("p"), 3) is Property2Accessor)
        assertTrue(run(GenericProperty("p"), 4) is GenericPropertyAccessor)
    }

    @Test
    fun modelsTheTypesOfReflection() {
        // The lambda supplies the Java type; kind 6 prints it, so ArrayList's generic superclass
        // shows as AbstractList<E>.
        val cached = ReflectType(SimpleKotlinType(null)) { ArrayList::class.java.genericSuperclass }
        assertEquals("java.util.AbstractList<E>", run(TypeHolder(cached), 6).toString())
        val loader = ModuleRef(javaClass.classLoader)
        assertEquals("kotlin.Pair<A, B>", run(BuiltInAnnotation(BuiltIns(loader), "kotlin.Pair"), 10).toString())
        val declaration = TypeConstructorRef(ClassDescriptor(Map::class.java))
        // Kind 24 prints an unapplied declaration with star projections, one for each of Map's two
        // parameters.
        assertEquals("java.util.Map<*, *>", run(DecodedTypeParameter(declaration), 24).toString())
        // Kind 25 gives an error type for a Java class reference it cannot resolve.
        assertEquals("[Error type: Unresolved java class String]", run(JavaClassRef(String::class.java), 25).toString())
        assertTrue(run(enumParameter, 26).toString().contains("upper bound of type parameter `E`"))
    }

    @Test
    fun upperBoundsCarryAJavaTypeThatIsNotSupported() {
        val bounds = run(ReflectTypeParameter(enumParameter), 8) as List<*>
        val bound = bounds.single() as ReflectType
        assertEquals("java.lang.Enum<E>", bound.kotlinType.toString())
        // The bound's Kotlin type is known, but asking for its Java type throws
        // NotImplementedError naming the type parameters.
        val error = assertThrows(NotImplementedError::class.java) { bound.javaTypeCache.get() }
        assertTrue(error.message!!.endsWith("type parameters: E"))
    }

    @Test
    fun mapsJavaRetentionAndTargetsToKotlin() {
        val retention = EnumConstant(ClassIdentifier("kotlin.annotation", "AnnotationRetention"), Identifier("BINARY"))
        // RetentionPolicy.CLASS maps to BINARY under the name "value"; a missing argument gives an
        // empty map.
        assertEquals(mapOf(Identifier("value") to retention), run(RetentionAnnotation(JavaEnumArgument(RetentionPolicy.CLASS)), 11))
        assertEquals(emptyMap<Any, Any>(), run(RetentionAnnotation(null), 11))

        // METHOD expands to FUNCTION, PROPERTY_GETTER and PROPERTY_SETTER, and TYPE to CLASS and
        // FILE, in argument order.
        val array = JavaArrayArgument(listOf(JavaEnumArgument(ElementType.METHOD), JavaEnumArgument(ElementType.TYPE)))
        val targets = listOf(
            AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER,
            AnnotationTarget.CLASS, AnnotationTarget.FILE,
        )
        assertEquals(mapOf(Identifier("allowedTargets") to targets), run(TargetAnnotation(array), 12))
        // A single enum argument that is not wrapped in an array is still accepted and gives a
        // one-element list.
        val field = run(TargetAnnotation(JavaEnumArgument(ElementType.FIELD)), 12)
        assertEquals(mapOf(Identifier("allowedTargets") to listOf(AnnotationTarget.FIELD)), field)
        assertEquals(emptyMap<Any, Any>(), run(TargetAnnotation(null), 12))
    }

    @Test
    fun readsTheSupertypesTypeParametersAndMemberNamesOfAJavaClass() {
        val supertypes = run(DecodedClassOwner(javaClass(ArrayList::class.java)), 19) as Set<*>
        // Supertypes include indirect ones, such as Iterable and Any, not only the direct
        // superclass.
        assertTrue(supertypes.containsAll(listOf(java.util.AbstractList::class.java, Iterable::class.java, Any::class.java)))
        assertEquals("[K, V]", run(javaClass(HashMap::class.java), 20).toString())
        assertThrows(AssertionError::class.java) { run(javaClass(HashMap::class.java, Map::class.java), 20) }
        val names = run(ScopeHolder(JavaMemberScope(JavaClassRef(Sample::class.java))), 21)
        assertEquals(setOf(Identifier("method"), Identifier("field")), names)
    }
}
