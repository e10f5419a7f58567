/*
 * Tests SwitchLambda by kind through what invoke gives back: kind 9 resolves the preferences file,
 * kind 16 lists a class loader's resource roots and indexes jars, kind 22 reads a store actor's
 * queue, kind 23 completes a store task, and kinds 27 and -1 build a ConfigRunner. run builds the
 * lambda around a captured value and invokes it once; the jars are written into a temporary
 * folder.
 */
package app.dispatch

import java.io.File
import java.io.IOException
import java.net.URL
import java.net.URLClassLoader
import java.util.Collections
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import config.RunConfig
import fileio.FileSystems
import fileio.ZipFileStore
import prefs.FileProducer
import runners.ConfigRunner
import store.Message
import store.MessageQueue
import store.ModeMessage
import store.StoreActor
import store.StoreTask
import store.UpdateMode
import zip.ResourceFiles

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class FileStoreKindsTest {
    @get:Rule val tmp = TemporaryFolder()

    private fun run(captured: Any?, kind: Int) = SwitchLambda(captured, kind).invoke()

    /**
     * The loader has no parent and reports one jar URL, to the manifest, so kind 16 must open that
     * jar; the helper gives back the message of the IOException it expects.
     */
    private fun rootsError(jar: File) = assertThrows(IOException::class.java) {
        run(object : ClassLoader(null) {
            override fun getResources(name: String) =
                Collections.enumeration(listOf(URL("jar:${jar.toURI()}!/META-INF/MANIFEST.MF")))
        }, 16)
    }.message

    @Test
    fun preferencesPathIsAbsoluteAndChecked() {
        // A relative file, so the expected result is its absolute path.
        val file = File("x.preferences_pb")
        assertEquals(file.absoluteFile.toPath(), run(FileProducer { file }, 9))
        // A name whose extension is not preferences_pb, here .bak, fails with
        // IllegalStateException.
        val e = assertThrows(IllegalStateException::class.java) { run(FileProducer { File("a.preferences_pb.bak") }, 9) }
        assertEquals("File extension for file: a.preferences_pb.bak does not match required extension for Preferences file: preferences_pb", e.message)
    }

    @Test
    fun loaderGivesDirectoryThenIndexedJar() {
        val dir = tmp.newFolder()
        val jar = tmp.newFile("lib.jar")
        ZipOutputStream(jar.outputStream()).use { z ->
            for (name in listOf("META-INF/MANIFEST.MF", "r/data.txt", "r/A.class")) {
                // Entry comments and an archive comment make the reader skip comment bytes, both
                // inside central-directory records and after the end record.
                z.putNextEntry(ZipEntry(name).apply { comment = "entry" })
            }
            z.setComment("archive")
        }
        // Roots are expected in URL order: the directory first, then the jar.
        val roots = URLClassLoader(arrayOf(dir.toURI().toURL(), jar.toURI().toURL()), null).use { run(it, 16) } as List<*>
        val store = (roots[1] as Pair<*, *>).first as ZipFileStore
        // The directory pairs with the system file system and its own path, the jar with its store
        // and the root /.
        assertEquals(listOf(Pair(FileSystems.SYSTEM, dir.toPath()), Pair(store, ResourceFiles.ROOT)), roots)
        assertEquals(jar.toPath(), store.zipPath)
        // r/A.class is missing from the index, so class files are filtered out.
        assertEquals(setOf("/META-INF/MANIFEST.MF", "/r/data.txt"), store.index.keys.map { "$it" }.toSet())
        val bytes = jar.readBytes()
        for ((path, record) in store.index) {
            val name = "$path".drop(1)
            val at = record.offset.toInt()
            // Each offset must point at a local file header: the four signature bytes, then the
            // name at byte 30, where the header's fixed part ends.
            assertEquals("PK\u0003\u0004$name", String(bytes, at, 4) + String(bytes, at + 30, name.length))
        }
    }

    @Test
    fun nonZipJarIsRejected() {
        // 100 bytes of value 7: room for a search, but no end-record signature in them.
        val junk = tmp.newFile("x.jar").apply { writeBytes(ByteArray(100) { 7 }) }
        assertEquals("not a zip: end of central directory signature not found", rootsError(junk))
        // 21 bytes is below the 22-byte minimum end record, so the size check fails before any
        // search.
        junk.writeBytes(ByteArray(21))
        assertEquals("not a zip: size=21", rootsError(junk))
    }

    @Test
    fun onlyLeadingRefreshIsReturned() {
        val refresh = ModeMessage(UpdateMode.REFRESH)
        val cached = ModeMessage(UpdateMode.CACHED)
        // A REFRESH at the head of the queue comes back as the same object.
        assertSame(refresh, run(StoreActor(MessageQueue(listOf(refresh, cached))), 22))
        // Null when the first message is CACHED or not a ModeMessage, or when the queue is empty,
        // even with a REFRESH later in the queue.
        for (messages in listOf(listOf(cached), listOf(object : Message {}, refresh), emptyList())) {
            assertNull(run(StoreActor(MessageQueue(messages)), 22))
        }
    }

    @Test
    fun storeTaskIsCompleted() = assertTrue(StoreTask().also { run(it, 23) }.done.isDone)

    @Test
    fun otherKindsWrapRunConfig() {
        val config = RunConfig()
        // Kind 27 and kind -1 both give a runner holding the captured config object itself.
        for (kind in listOf(27, -1)) assertSame(config, (run(config, kind) as ConfigRunner).config)
    }
}
