/*
 * Wraps the function that gives the preferences file, and each produce call runs it again.
 */
package prefs

import java.io.File

/** Produces the file that preferences are kept in. */
class FileProducer(private val produceFile: () -> File) {
    fun produce() = produceFile()
}
