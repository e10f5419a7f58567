/*
 * Reads a compiled Kotlin class's @Metadata into a header holding its kind, its metadata version
 * and its two string arrays; BinaryClass also gives the path of the class file as a resource.
 */
package binary

import metadata.MetadataVersion

/** The header of a compiled Kotlin class, from its [Metadata]. */
class ClassHeader(metadata: Metadata) {
    val kind = metadata.kind
    val metadataVersion = MetadataVersion(*metadata.metadataVersion)
    /**
     * An empty array becomes null, so readers test for null rather than for emptiness.
     */
    val data: Array<String>? = metadata.data1.takeIf { it.isNotEmpty() }
    val strings: Array<String>? = metadata.data2.takeIf { it.isNotEmpty() }
}

/** A compiled Kotlin class, read through its [Metadata]. */
class BinaryClass(private val klass: Class<*>, metadata: Metadata = klass.getAnnotation(Metadata::class.java)) {
    val header = ClassHeader(metadata)

    /**
     * Only dots are replaced, so a.b.C gives a/b/C.class and a nested class keeps its $ name.
     */
    fun location() = klass.name.replace('.', '/') + ".class"
}
