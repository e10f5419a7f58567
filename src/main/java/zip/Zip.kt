/*
 * Parses zip central-directory entries: readEntry checks each record's signature, skips the fields
 * it does not keep, and yields the entry name resolved under the root / with the offset of its
 * local header. buildIndex then keys these records by path.
 */
package zip

import java.io.IOException
import java.nio.file.Path
import java.nio.file.Paths

import shared.BufferedSource

/** An entry of a zip: its [path] and the offset of its local header. */
class ZipRecord(val path: Path, val offset: Long)

/** The end record of a zip: its comment's byte count, its entry count and where its central directory starts. */
class EndOfCentralDirectory(val commentByteCount: Int, val entryCount: Long, val centralDirectoryOffset: Long)

object ResourceFiles {
    /** The root of the resources in a zip. */
    val ROOT: Path = Paths.get("/")
}

object ZipFormat {
    private const val CENTRAL_DIRECTORY_SIGNATURE = 0x02014b50

    /**
     * No leading zeros, so hex(0x02014b50) gives 0x2014b50.
     */
    fun hex(value: Int) = "0x" + Integer.toHexString(value)

    /** Reads one central-directory entry from [source]. */
    fun readEntry(source: BufferedSource): ZipRecord {
        val signature = source.readIntLe()
        if (signature != CENTRAL_DIRECTORY_SIGNATURE) {
            throw IOException("bad zip: expected " + hex(CENTRAL_DIRECTORY_SIGNATURE) + " but was " + hex(signature))
        }
        // Versions, flags, method, time, date, CRC and both sizes.
        source.skip(24L)
        // Unsigned 16-bit fields: masking keeps 0xFFFF as 65535 instead of -1.
        val nameSize = source.readShortLe().toInt() and 0xffff
        val extraSize = source.readShortLe().toInt() and 0xffff
        val commentSize = source.readShortLe().toInt() and 0xffff
        // Disk number and attributes.
        source.skip(8L)
        // Unsigned 32-bit offset: masking keeps offsets above 2 GiB positive, so 0xFFFFFFFF gives
        // 4294967295.
        val offset = source.readIntLe().toLong() and 0xffffffffL
        val name = source.readString(nameSize)
        // The extra field and the comment follow the name; skipping them leaves the source at the
        // next entry.
        source.skip((extraSize + commentSize).toLong())
        // A name such as r/data.txt becomes /r/data.txt.
        return ZipRecord(ResourceFiles.ROOT.resolve(name), offset)
    }

    /**
     * When paths repeat, the last record wins.
     */
    fun buildIndex(entries: List<ZipRecord>) = entries.associateBy { it.path }
}
