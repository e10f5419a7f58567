package scopes

import deserialization.DeserializationComponents
import deserialization.PackagePartSource
import javascope.JavaPackageFragment
import javascope.LazyJavaClass
import metadata.MetadataVersion
import metadata.NameTable
import names.Identifier
import proto.PackageProto

/** A class decoded for [owner]. */
class DecodedClassOwner(val owner: LazyJavaClass)

/** The members of one compiled Kotlin part of [packageFragment]. */
class PackageMemberScope(
    val packageFragment: JavaPackageFragment,
    val proto: PackageProto,
    val nameTable: NameTable,
    val metadataVersion: MetadataVersion,
    val source: PackagePartSource,
    val components: DeserializationComponents,
    val classNames: () -> Collection<Identifier>,
)
