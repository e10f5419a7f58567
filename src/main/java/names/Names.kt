/*
 * Simple names and class names as value types: equality compares their text, and toString gives
 * the plain name.
 */
package names

/** A simple name. */
data class Identifier(val text: String) {
    override fun toString() = text

    companion object {
        fun of(text: String) = Identifier(text)
    }
}

/** A class known by its package and its name. */
data class ClassIdentifier(val packageName: String, val className: String) {
    /**
     * topLevel("kotlin.Unit") gives package kotlin and class Unit, printed as kotlin.Unit; a name
     * with no dot gets an empty package and prints alone.
     */
    override fun toString() = if (packageName.isEmpty()) className else "$packageName.$className"

    companion object {
        /** The top-level class of a dotted name. */
        fun topLevel(fqName: String) =
            ClassIdentifier(fqName.substringBeforeLast('.', ""), fqName.substringAfterLast('.'))
    }
}
