/*
 * Helpers: one replaces a type's arguments with star projections, so List<String> becomes List<*>,
 * and one wraps a stream in a buffered little-endian reader of integers, skips and UTF-8 strings,
 * which ZipFormat uses to parse zip records.
 */
package shared

import java.io.BufferedInputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.InputStream

import types.SimpleKotlinType

object SharedFunctions {
    /** [type] with each of its arguments replaced by a star projection. */
    fun adjustType(type: SimpleKotlinType) = type.copy(arguments = type.arguments.map { null })

    fun buffer(source: InputStream) = BufferedSource(source)
}

/** Reads little-endian values from a buffered [source]. */
class BufferedSource(source: InputStream) : Closeable {
    private val data = DataInputStream(BufferedInputStream(source))

    /**
     * DataInputStream reads big-endian, so the bytes are reversed: the bytes 50 4B 01 02 read as
     * 0x02014b50.
     */
    fun readIntLe() = Integer.reverseBytes(data.readInt())

    fun readShortLe() = java.lang.Short.reverseBytes(data.readShort())

    fun readLongLe() = java.lang.Long.reverseBytes(data.readLong())

    /**
     * skipNBytes throws EOFException when fewer bytes remain, where plain skip could skip fewer
     * without failing.
     */
    fun skip(byteCount: Long) = data.skipNBytes(byteCount)

    /**
     * readFully reads exactly byteCount bytes or throws EOFException.
     */
    fun readString(byteCount: Int) = String(ByteArray(byteCount).also { data.readFully(it) }, Charsets.UTF_8)

    override fun close() = data.close()
}
