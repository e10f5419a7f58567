/*
 * Tests kind 18 of SwitchLambda, which turns a JavaPackageScope into a list of PackageMemberScope,
 * one for each package part whose binary metadata can be read. Parts come lazily from the
 * JavaPackageFragment, and a shared BinaryDataResolver counts the reads that fail. When unreadable
 * data carries a compatible metadata version it throws; when the version is incompatible it is
 * skipped.
 */
package app.dispatch

import binary.BinaryClass
import descriptors.ModuleRef
import deserialization.BinaryDataResolver
import deserialization.DeserializationComponents
import javascope.JavaComponents
import javascope.JavaContext
import javascope.JavaPackageFragment
import javascope.JavaPackageScope
import javascope.TypeParameterResolver
import scopes.PackageMemberScope

import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class PackageScopeTest {
    /**
     * Loaded by name, so this facade class must be on the test classpath. Its metadata lists
     * exactly one function, main.
     */
    private val facade = Class.forName("app.dispatch.ResourceRootsExampleKt")
    /**
     * Each test gets a new resolver, because JUnit builds a new instance per test, so readFailures
     * starts at 0 and components start unset.
     */
    private val resolver = BinaryDataResolver()

    /**
     * The metadata kind and data are fixed, so only the version argument decides between throwing
     * and skipping.
     */
    private fun bad(vararg v: Int) = Metadata(kind = 2, metadataVersion = v, data1 = arrayOf("\u0000" + "\u00ff".repeat(11)), data2 = arrayOf("x"))

    private fun scope(vararg parts: BinaryClass) = JavaPackageScope(
        JavaPackageFragment { parts.toList() },
        JavaContext(JavaComponents(resolver), TypeParameterResolver(facade)),
    )

    @Test
    fun facadeGivesOneScopeAndClassPartNone() {
        resolver.components = DeserializationComponents(ModuleRef(facade.classLoader))
        // Of the two parts, only the facade yields a scope; the SwitchLambda class part yields
        // none.
        val s = scope(BinaryClass(facade), BinaryClass(SwitchLambda::class.java))
        val m = (SwitchLambda(s, 18).invoke() as List<*>).single() as PackageMemberScope
        assertSame(s.packageFragment, m.packageFragment)
        assertEquals(listOf("main"), m.proto.functionList.map { m.nameTable.getString(it.name) })
        assertSame(m.proto, m.source.proto)
        assertEquals("app/dispatch/ResourceRootsExampleKt.class", m.source.kotlinClass.location())
        assertTrue(m.metadataVersion.isCompatible())
        assertEquals(0, resolver.readFailures)
    }

    @Test
    fun unreadableCompatibleDataThrows() {
        // Version 2.2.0 counts as compatible, so the read failure surfaces as
        // IllegalStateException naming the class file.
        val e = assertThrows(IllegalStateException::class.java) { SwitchLambda(scope(BinaryClass(javaClass, bad(2, 2, 0))), 18).invoke() }
        assertEquals("Could not read data from app/dispatch/PackageScopeTest.class", e.message)
        assertTrue(e.cause is InvalidProtocolBufferException)
        assertEquals(1, resolver.readFailures)
    }

    @Test
    fun unreadableIncompatibleDataIsSkipped() {
        // Version 99.0.0 is incompatible, so the part is dropped silently, but the failure is
        // still counted.
        assertEquals(emptyList<Any>(), SwitchLambda(scope(BinaryClass(javaClass, bad(99, 0, 0))), 18).invoke())
        assertEquals(1, resolver.readFailures)
    }

    @Test
    fun unsetComponentsFailAtOnce() {
        // Components were never assigned, so the call fails before any read and no failure is
        // counted.
        assertThrows(UninitializedPropertyAccessException::class.java) { SwitchLambda(scope(BinaryClass(facade)), 18).invoke() }
        assertEquals(0, resolver.readFailures)
    }
}
