/*
 * Each root is a pair: a jar gives a ZipFileStore with the zip root path, anything else a file
 * system with its directory path.
 */
package app.dispatch

import fileio.ZipFileStore

/** Lists the resource roots of this program's class loader, read by SwitchLambda kind 16, with a few resources of each jar. */
fun main() {
    val roots = SwitchLambda(SwitchLambda::class.java.classLoader, 16).invoke() as List<*>
    for (root in roots) {
        val (fileSystem, path) = root as Pair<*, *>
        if (fileSystem is ZipFileStore) {
            // The sample shows the first three keys in the index's own order.
            println("jar ${fileSystem.zipPath}: ${fileSystem.index.size} resources, such as ${fileSystem.index.keys.take(3)}")
        } else {
            println("directory $path")
        }
    }
}
