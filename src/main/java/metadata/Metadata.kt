/*
 * A thin layer over kotlin-reflect's metadata reader: it reads package data from a class's two
 * metadata string arrays and checks whether a class's metadata version is one that reader
 * supports.
 */
package metadata

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.MetadataVersion as ReaderVersion
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmNameResolver
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmProtoBufUtil

/** Resolves the names a package part refers to. */
typealias NameTable = JvmNameResolver

/** Reads Kotlin metadata with kotlin-reflect's own reader. */
object MetadataReader {
    /**
     * data is the encoded proto and strings its string table, the same arrays as ClassHeader.data
     * and strings; the result pairs the name table with the package proto.
     */
    fun readPackage(data: Array<String>, strings: Array<String>) = JvmProtoBufUtil.readPackageDataFrom(data, strings)
}

/** The metadata version of a compiled Kotlin class. */
class MetadataVersion(vararg val numbers: Int) {
    /** Whether kotlin-reflect's reader can read this version. */
    fun isCompatible() = ReaderVersion(*numbers).isCompatible(ReaderVersion.INSTANCE)
}
