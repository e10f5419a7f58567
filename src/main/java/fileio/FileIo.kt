/*
 * File access for zip reading: the system file system opens read-only handles, each reporting its
 * file's size and handing out streams that start at any offset. A ZipFileStore ties a zip's path
 * to that file system and to an index of its entries by path.
 */
package fileio

import java.io.Closeable
import java.io.FileInputStream
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.file.Path

import zip.ZipRecord

/** An open file: its [size], and sources that read it from any offset. */
class FileHandle(private val path: Path) : Closeable {
    /**
     * Opened when the handle is built, so a missing file throws FileNotFoundException at once;
     * close releases it.
     */
    private val file = RandomAccessFile(path.toFile(), "r")

    fun size() = file.length()

    /**
     * Each call opens a new stream on the path, moved to offset, apart from the handle's
     * RandomAccessFile; the caller must close it.
     */
    fun source(offset: Long): InputStream = FileInputStream(path.toFile()).apply { channel.position(offset) }

    override fun close() = file.close()
}

/** The machine's own file system. */
class SystemFileSystem {
    fun openReadOnly(path: Path) = FileHandle(path)
}

object FileSystems {
    val SYSTEM = SystemFileSystem()
}

/** The files of the zip at [zipPath], read through [fileSystem], found through [index]. */
class ZipFileStore(val zipPath: Path, val fileSystem: SystemFileSystem, val index: Map<Path, ZipRecord>)
