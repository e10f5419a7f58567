/*
 * Turns a java.io.File into an NIO Path; a relative file stays relative.
 */
package pathutil

import java.io.File

object PathFactory {
    fun fromFile(file: File) = file.toPath()
}
