/*
 * Support for reading compiled Kotlin package parts: components tied to a module, a resolver that
 * counts read failures and records the classes it inspects, and the source that a package scope's
 * members come from.
 */
package deserialization

import binary.BinaryClass
import descriptors.ModuleRef
import metadata.NameTable
import names.Identifier
import proto.PackageProto

/** What deserialized scopes of a module share. */
class DeserializationComponents(val module: ModuleRef)

/** Reads the data of compiled Kotlin classes and keeps count of what it read. */
class BinaryDataResolver {
    /**
     * Must be assigned before it is read; lateinit throws otherwise.
     */
    lateinit var components: DeserializationComponents
    /**
     * Only onReadFailure raises the count, and it never goes down.
     */
    var readFailures = 0
        private set
    val inspected = mutableListOf<BinaryClass>()

    fun onReadFailure() {
        readFailures++
    }

    fun inspect(kotlinClass: BinaryClass) {
        inspected.add(kotlinClass)
    }

    /**
     * readData gives null when the header has no data or its kind is not in kinds; with
     * PACKAGE_KINDS, a header of kind 1 gives null even with data, and kind 2 or 5 gives the data
     * array.
     */
    companion object {
        /** Metadata kinds of package parts: file facades and multi-file class parts. */
        val PACKAGE_KINDS = setOf(2, 5)

        /** The metadata data of [kotlinClass] when its kind is one of [kinds], else null. */
        fun readData(kotlinClass: BinaryClass, kinds: Set<Int>) = kotlinClass.header.data?.takeIf { kotlinClass.header.kind in kinds }
    }
}

/** Where the members of a package scope come from. */
class PackagePartSource(val kotlinClass: BinaryClass, val proto: PackageProto, val nameTable: NameTable)

object EmptyNames {
    /**
     * One shared supplier that always gives an empty list of names.
     */
    val INSTANCE: () -> Collection<Identifier> = { emptyList() }
}
