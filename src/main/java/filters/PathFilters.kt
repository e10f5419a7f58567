package filters

import java.nio.file.Path

/**
 * Zip entries not ending in .class count as resources.
 */
object PathFilters {
    /** Resources stay; class files go. */
    fun keep(path: Path) = !path.toString().endsWith(".class")
}
