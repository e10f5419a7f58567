/*
 * Implements a zero-argument function whose body is chosen by the integer kind. Each branch casts
 * the captured value to the type it expects and builds one result, such as an error type, a
 * property accessor, an annotation argument map, a navigation object, a package member scope or a
 * list of resource file systems. Any kind with no listed branch falls through to building a
 * ConfigRunner. Callers must pair each kind with a captured value of the matching type, because a
 * mismatched value makes the branch's cast throw when invoke runs. Kind 8 creates nested kind-7
 * instances that capture this lambda itself.
 */
package app.dispatch

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.SavedStateProvider
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment

import annotations.BuiltInAnnotation
import binary.BinaryClass
import builtins.BuiltinNames
import config.RunConfig
import constants.EnumConstant
import decoding.DecodedTypeParameter
import descriptors.TypeParameterRef
import descriptorutil.ClassQueries
import deserialization.BinaryDataResolver
import deserialization.EmptyNames
import deserialization.PackagePartSource
import extras.EmptyExtras
import fileio.FileSystems
import fileio.ZipFileStore
import filters.PathFilters
import holders.Wrapper
import javaannotations.AnnotationMappings
import javaannotations.AnnotationNames
import javaannotations.RetentionAnnotation
import javaannotations.TargetAnnotation
import javascope.JavaPackageFragment
import javascope.JavaPackageScope
import javascope.LazyJavaClass
import javastructure.JavaArrayArgument
import javastructure.JavaClassRef
import javastructure.JavaEnumArgument
import javastructure.JavaTypes
import lazyvalues.ScopeHolder
import metadata.MetadataReader
import metadata.MetadataVersion
import metadata.NameTable
import names.ClassIdentifier
import names.Identifier
import nav.BackStackEntry
import nav.ControllerViewModel
import nav.DeepLink
import nav.EntryState
import nav.GraphInflater
import nav.NavigationController
import navfragments.DialogScreenNavigator
import navfragments.FragmentScreenNavigator
import pathutil.PathFactory
import prefs.FileProducer
import proto.PackageProto
import runners.ConfigRunner
import scopes.DecodedClassOwner
import scopes.PackageMemberScope
import shared.SharedFunctions
import storage.StorageValues
import store.Message
import store.MessageQueue
import store.ModeMessage
import store.StoreActor
import store.StoreTask
import store.UpdateMode
import types.ErrorTypes
import types.SimpleKotlinType
import zip.EndOfCentralDirectory
import zip.ResourceFiles
import zip.ZipFormat
import zip.ZipRecord

import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.net.URI
import java.util.Collections

import kotlin.jvm.internal.Lambda
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException

/** Zero-argument function; [kind] selects the body, which works on [captured]. */
class SwitchLambda(
    @JvmField val captured: Any?,
    @JvmField val kind: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Builds an error type whose message carries the name of the captured Java class reference;
     * kind 25 routes here.
     */
    fun unresolvedJavaClass(): SimpleKotlinType =
        ErrorTypes.create("Unresolved java class " + (captured as JavaClassRef).name.toString())

    /**
     * Dispatches on kind on every call with nothing cached, so each invoke rebuilds its result and
     * repeats any side effects, such as completing a task or registering saved-state providers.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> ClassConverter.convert((captured as ClassOwner).data.descriptor())
        1 -> Property0Accessor(captured as Property0)
        2 -> Property1Accessor(captured as Property1)
        3 -> Property2Accessor(captured as Property2)
        4 -> GenericPropertyAccessor(captured as GenericProperty)
        5 -> CallableConverter.convert((captured as CallableOwner).descriptor())
        6 -> {
            val type = (captured as TypeHolder).type
            // Hands JavaTypes.of whatever the holder's type has cached as its Java reflection
            // type; a null cache value passes through the nullable cast unchanged.
            JavaTypes.of(type.javaTypeCache.get() as Type?)
        }
        7 -> TODO(
            "Java type is not yet supported for type parameters: " +
                ((captured as SwitchLambda).captured as ReflectTypeParameter).descriptor,
        )
        // Maps each upper bound of the type parameter to a ReflectType whose deferred function is
        // a kind-7 lambda capturing this instance, so the nested lambda reaches the parameter
        // through this lambda's captured value.
        8 -> (captured as ReflectTypeParameter).descriptor.upperBounds.map { kotlinType ->
            ReflectType(kotlinType, SwitchLambda(this, 7))
        }
        9 -> {
            // Produces the file first; the check then requires the text after the last dot to
            // equal preferences_pb, so settings.preferences_pb passes while settings.pb, or a name
            // with no dot (read as an empty extension), throws IllegalStateException.
            val file = (captured as FileProducer).produce()
            check(file.name.substringAfterLast('.', "") == "preferences_pb") {
                "File extension for file: $file does not match required extension for Preferences file: " +
                    "preferences_pb"
            }
            // Uses the absolute form of the file, so the resulting path does not depend on the
            // working directory.
            PathFactory.fromFile(file.absoluteFile)
        }
        10 -> {
            val annotation = captured as BuiltInAnnotation
            // Resolves the annotation's fully qualified name in the module of its built-ins and
            // returns that class's default type.
            ClassQueries.resolveClassByFqName(annotation.builtIns.module, annotation.fqName).defaultType()
        }
        11 -> {
            // A missing argument or a non-enum argument gives null here, and the branch then ends
            // with an empty map.
            val enumArgument = (captured as RetentionAnnotation).argument as? JavaEnumArgument
            val retention = enumArgument?.let {
                // Looks the enum entry's name text up in the retention table; an unknown name also
                // gives null.
                AnnotationMappings.retentionByName[Identifier.of(it.entry.name).text]
            }
            val constant = if (retention != null) {
                // Wraps the matched retention as an enum constant of the top-level built-in
                // retention class, using the retention's own name as the entry.
                EnumConstant(
                    ClassIdentifier.topLevel(BuiltinNames.fqNames.annotationRetention),
                    Identifier.of(retention.name),
                )
            } else {
                null
            }
            // Produces a one-entry map under RETENTION_VALUE only when a constant was built.
            if (constant != null) {
                mapOf(Pair(AnnotationNames.RETENTION_VALUE, constant))
            } else {
                emptyMap()
            }
        }
        12 -> {
            val argument = (captured as TargetAnnotation).argument
            // An array argument maps all of its elements, a single enum argument is wrapped in a
            // one-item list, and any other argument gives null targets.
            val targets = when (argument) {
                is JavaArrayArgument -> AnnotationMappings.mapTargets(argument.elements())
                is JavaEnumArgument -> AnnotationMappings.mapTargets(listOf(argument))
                else -> null
            }
            // A null targets value, from the else case above, yields an empty map instead of a map
            // holding null.
            if (targets != null) {
                mapOf(Pair(AnnotationNames.TARGET_VALUE, targets))
            } else {
                emptyMap()
            }
        }
        13 -> {
            val entry = captured as BackStackEntry
            // Both steps are optional: an entry without a context, or an application context that
            // is not an Application, passes null as the application.
            val applicationContext = entry.context?.applicationContext
            val application = applicationContext as? Application
            // Passes the entry as the saved-state owner and its arguments as the default arguments
            // of the factory.
            SavedStateViewModelFactory(application, entry, entry.arguments())
        }
        14 -> {
            val controller = captured as NavigationController
            // Builds the inflater from the controller's context and navigator provider.
            GraphInflater(controller.context, controller.navigatorProvider)
        }
        // Passes the captured string as the first argument and null for the other two.
        15 -> DeepLink(captured as String, null, null)
        16 -> {
            val loader = captured as ClassLoader
            // Lists the resource roots the class loader reports for the empty name and keeps only
            // file: URLs, pairing each with the system file system and its path; URLs with any
            // other protocol are dropped here.
            val directories = Collections.list(
                loader.getResources(""),
            ).mapNotNull { url ->
                if (url.protocol != "file") {
                    null
                } else {
                    Pair(FileSystems.SYSTEM, PathFactory.fromFile(File(url.toURI())))
                }
            }
            // Finds jars through their manifests: a URL such as
            // jar:file:/libs/a.jar!/META-INF/MANIFEST.MF leads to the jar file itself.
            val jars = Collections.list(
                loader.getResources("META-INF/MANIFEST.MF"),
            ).mapNotNull { url ->
                val urlString = url.toString()
                if (!urlString.startsWith("jar:file:")) {
                    return@mapNotNull null
                }
                // The last '!' separates the jar location from the entry path; for the example
                // above, the substring from index 4 up to it is file:/libs/a.jar. URLs without
                // jar:file: or without '!' are skipped.
                val i = urlString.lastIndexOf("!")
                if (i == -1) {
                    return@mapNotNull null
                }
                val jarPath = PathFactory.fromFile(
                    File(URI.create(urlString.substring("jar:".length, i))),
                )
                val fileSystem = FileSystems.SYSTEM
                // Reads the end of central directory record (and its zip64 form when present) to index the jar
                val zipFileSystem = fileSystem.openReadOnly(jarPath).use { handle ->
                    var scanOffset = handle.size() - 22
                    // A file shorter than 22 bytes cannot hold the record and is rejected before
                    // any scanning.
                    if (scanOffset < 0L) {
                        throw IOException("not a zip: size=" + handle.size())
                    }
                    // Limits the backward scan to 65536 bytes below the first candidate, clamped
                    // at the file start; a 1000-byte file starts at offset 978 and may scan down
                    // to 0.
                    val stopOffset = Math.max(scanOffset - 65536L, 0L)
                    // Set only when the signature matches; the loop below exits only by break
                    // after a match or by throwing, so the value is set before it is used.
                    lateinit var record: EndOfCentralDirectory
                    var commentByteCount = 0
                    // Each pass opens a fresh buffered source at scanOffset and reads a
                    // little-endian int there, stepping one byte earlier on a mismatch, so the
                    // record is found even when a trailing comment follows it.
                    while (true) {
                        val source = SharedFunctions.buffer(handle.source(scanOffset))
                        val found = try {
                            if (source.readIntLe() == 101010256) {
                                // Masking each 16-bit field with 0xffff keeps values above 32767
                                // positive as unsigned counts.
                                val diskNumber = source.readShortLe().toInt() and 0xffff
                                val diskWithCentralDir = source.readShortLe().toInt() and 0xffff
                                val entryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                                val totalEntryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                                // Rejects multi-disk archives: both disk numbers must be 0 and the
                                // entry count on this disk must equal the total.
                                if (entryCount != totalEntryCount || diskNumber != 0 || diskWithCentralDir != 0) {
                                    throw IOException("unsupported zip: spanned")
                                }
                                // Skips the 4-byte central directory size, which is never read.
                                source.skip(4L)
                                // Masks the offset to an unsigned 32-bit value, so offsets up to 4
                                // GiB minus one stay positive as a Long.
                                val centralDirectoryOffset = source.readIntLe().toLong() and 0xffffffffL
                                commentByteCount = source.readShortLe().toInt() and 0xffff
                                record = EndOfCentralDirectory(
                                    commentByteCount,
                                    entryCount,
                                    centralDirectoryOffset,
                                )
                                // Reads and discards the comment bytes that follow the fixed
                                // fields.
                                source.readString(commentByteCount)
                                true
                            } else {
                                false
                            }
                        } finally {
                            // Closing in finally releases the source even when one of the reads or
                            // the spanning check throws.
                            source.close()
                        }
                        if (found) {
                            break
                        }
                        scanOffset -= 1L
                        if (scanOffset < stopOffset) {
                            throw IOException("not a zip: end of central directory signature not found")
                        }
                    }
                    // A zip64 locator sits in the 20 bytes just before the classic record; the
                    // check requires a positive offset before looking there.
                    val zip64LocatorOffset = scanOffset - 20
                    if (zip64LocatorOffset > 0L) {
                        SharedFunctions.buffer(handle.source(zip64LocatorOffset)).use { locator ->
                            if (locator.readIntLe() == 117853008) {
                                // Locator fields are read in order: the disk that holds the zip64
                                // record, that record's 64-bit offset, and a total disk count that
                                // must be 1.
                                val diskWithCentralDir = locator.readIntLe()
                                val zip64RecordOffset = locator.readLongLe()
                                if (locator.readIntLe() != 1 || diskWithCentralDir != 0) {
                                    throw IOException("unsupported zip: spanned")
                                }
                                SharedFunctions.buffer(handle.source(zip64RecordOffset)).use { zip64 ->
                                    val signature = zip64.readIntLe()
                                    // The record at the located offset must carry the expected
                                    // signature; otherwise both values are reported in hex.
                                    if (signature != 101075792) {
                                        throw IOException(
                                            "bad zip: expected " + ZipFormat.hex(101075792) +
                                                " but was " + ZipFormat.hex(signature),
                                        )
                                    }
                                    // Skips the record size and the two version fields to reach
                                    // the disk numbers.
                                    zip64.skip(12L)
                                    val diskNumber = zip64.readIntLe()
                                    val diskWithCd = zip64.readIntLe()
                                    val entryCount = zip64.readLongLe()
                                    // Applies the same spanning check as the classic record, using
                                    // 64-bit entry counts.
                                    if (entryCount != zip64.readLongLe() || diskNumber != 0 || diskWithCd != 0) {
                                        throw IOException("unsupported zip: spanned")
                                    }
                                    // Skips the 8-byte directory size; the comment length found in
                                    // the classic record carries over.
                                    zip64.skip(8L)
                                    val centralDirectoryOffset = zip64.readLongLe()
                                    // Replaces the classic record, so the zip64 entry count and
                                    // offset take precedence over the 16-bit and 32-bit values.
                                    record = EndOfCentralDirectory(
                                        commentByteCount,
                                        entryCount,
                                        centralDirectoryOffset,
                                    )
                                }
                            }
                        }
                    }
                    val centralDirectoryOffset = record.centralDirectoryOffset
                    val entries = ArrayList<ZipRecord>()
                    SharedFunctions.buffer(handle.source(centralDirectoryOffset)).use { directory ->
                        val entryCount = record.entryCount
                        // Reads entryCount entries back to back from the directory start; any
                        // entry whose local header offset is not below the directory offset fails
                        // the whole jar with IOException.
                        for (index in 0L until entryCount) {
                            val entry = ZipFormat.readEntry(directory)
                            if (entry.offset >= centralDirectoryOffset) {
                                throw IOException("bad zip: local file header offset >= central directory offset")
                            }
                            // Every entry is read so the stream advances, but only entries
                            // accepted by PathFilters.keep go into the index.
                            if (PathFilters.keep(entry.path)) {
                                entries.add(entry)
                            }
                        }
                    }
                    // The store receives the jar path and file system, not the handle, which use
                    // closes once this block returns.
                    ZipFileStore(jarPath, fileSystem, ZipFormat.buildIndex(entries))
                }
                // Pairs each jar's zip store with the resource root.
                Pair(zipFileSystem, ResourceFiles.ROOT)
            }
            // Directory roots come first, then jars, each in the order the loader enumerated them.
            directories + jars
        }
        17 -> {
            val innerFragment = captured as NavHostFragment
            // Requires an attached fragment, because the controller is built from its context.
            val context = innerFragment.context ?: throw IllegalStateException(
                "NavController cannot be created before the fragment is attached",
            )
            val nav = NavigationController(context)
            // Moves the controller's lifecycle observer from its previous owner, if any, onto the
            // fragment, so the listener follows only the fragment's lifecycle.
            if (innerFragment != nav.lifecycleOwner) {
                val lifecycleOwner = nav.lifecycleOwner
                val listener = nav.lifecycleObserver
                lifecycleOwner?.lifecycle?.removeObserver(listener)
                nav.lifecycleOwner = innerFragment
                innerFragment.lifecycle.addObserver(listener)
            }

            val viewModelStore = innerFragment.viewModelStore
            val factory = ControllerViewModel.FACTORY
            val defaultExtras = EmptyExtras.INSTANCE
            val viewModelProvider = ViewModelProvider(viewModelStore, factory, defaultExtras)
            val klassViewModel = ControllerViewModel::class
            // Fetches the controller view model from the fragment's store under the default key
            // built from the class's qualified name, so a view model already in that store is
            // reused rather than created again.
            val navControllerViewModel = viewModelProvider.get(
                klassViewModel,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:" + (
                    klassViewModel.qualifiedName
                        ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                    ),
            ) as ControllerViewModel
            // A different view model can be assigned only while the back stack is empty; otherwise
            // check throws IllegalStateException.
            if (nav.viewModel != navControllerViewModel) {
                check(nav.backQueue.isEmpty()) { "ViewModelStore should be set before setGraph call" }
                val provider = ViewModelProvider(viewModelStore, factory, defaultExtras)
                val klass = ControllerViewModel::class
                val vm = provider.get(
                    klass,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:" + (
                        klass.qualifiedName
                            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                        ),
                ) as ControllerViewModel
                nav.viewModel = vm
            }

            // Registers a dialog navigator and a fragment navigator, both backed by the fragment's
            // child fragment manager.
            val navigatorProvider = nav.navigatorProvider
            navigatorProvider.addNavigator(
                DialogScreenNavigator(innerFragment.requireContext(), innerFragment.childFragmentManager),
            )
            val fragmentId = innerFragment.id
            // Uses the fragment's own id as the container unless that id is 0 or -1, in which case
            // the fixed resource id is used instead.
            val containerId = if (fragmentId != 0 && fragmentId != -1) fragmentId else 2131296599
            navigatorProvider.addNavigator(
                FragmentScreenNavigator(innerFragment.requireContext(), innerFragment.childFragmentManager, containerId),
            )

            // Restore the controller state saved under the fragment's registry key
            val savedState = innerFragment.savedStateRegistryController.savedStateRegistry
                .consumeRestored("android-support-nav:fragment:navControllerState")
            // Without a restored bundle the controller starts with no restored state; otherwise
            // each saved piece is copied onto it before the graph is set below.
            if (savedState != null) {
                // Setting the class loader before reading parcelables lets the saved classes be
                // unmarshalled.
                savedState.classLoader = context.classLoader
                nav.navigatorStateToRestore = savedState.getBundle("android-support-nav:controller:navigatorState")
                nav.backStackToRestore = savedState.getParcelableArray("android-support-nav:controller:backStack")
                val backStackStates = nav.backStackStates
                // Clears existing saved back stacks first, so only the restored ones remain.
                backStackStates.clear()
                val destIds = savedState.getIntArray("android-support-nav:controller:backStackDestIds")
                val ids = savedState.getStringArrayList("android-support-nav:controller:backStackIds")
                // Pairs destination ids with back stack ids by position; destIds [5, 9] with ids
                // [a, b] map 5 to a and 9 to b.
                if (destIds != null && ids != null) {
                    var index = 0
                    for (destId in destIds) {
                        nav.backStackMap[destId] = ids[index]
                        index++
                    }
                }
                val stateIds = savedState.getStringArrayList("android-support-nav:controller:backStackStates")
                if (stateIds != null) {
                    for (id in stateIds) {
                        val states = savedState.getParcelableArray(
                            "android-support-nav:controller:backStackStates:" + id,
                        )
                        if (states != null) {
                            // Rebuilds each id's parcelable array into a deque in the same order;
                            // ids whose array is missing are skipped.
                            val deque = ArrayDeque<EntryState>(states.size)
                            for (state in states) {
                                deque.addLast(state as EntryState)
                            }
                            backStackStates[id] = deque
                        }
                    }
                }
                nav.deepLinkHandled = savedState.getBoolean("android-support-nav:controller:deepLinkHandled")
            }
            // Registers a provider under the same key that was just consumed, so the controller
            // state is saved again later.
            innerFragment.savedStateRegistryController.savedStateRegistry.registerProvider(
                "android-support-nav:fragment:navControllerState",
                SavedStateProvider(nav, 4),
            )

            val graphState = innerFragment.savedStateRegistryController.savedStateRegistry
                .consumeRestored("android-support-nav:fragment:graphId")
            // A restored graph id overrides whatever id the fragment already held.
            if (graphState != null) {
                innerFragment.graphId = graphState.getInt("android-support-nav:fragment:graphId")
            }
            innerFragment.savedStateRegistryController.savedStateRegistry.registerProvider(
                "android-support-nav:fragment:graphId",
                SavedStateProvider(innerFragment, 5),
            )

            // Set the graph, either from the saved graph id or from the fragment arguments
            val savedGraphId = innerFragment.graphId
            // A nonzero saved id is inflated and set without start arguments; otherwise the id and
            // start arguments come from the fragment arguments, and a missing or zero id leaves
            // the controller without a graph.
            if (savedGraphId != 0) {
                val g = (nav.inflater.value as GraphInflater).inflate(savedGraphId)
                nav.setGraph(g, null)
            } else {
                val args: Bundle? = innerFragment.arguments
                val graphId = args?.getInt("android-support-nav:fragment:graphId") ?: 0
                val startDestinationArgs = args?.getBundle("android-support-nav:fragment:startDestinationArgs")
                if (graphId != 0) {
                    val g = (nav.inflater.value as GraphInflater).inflate(graphId)
                    nav.setGraph(g, startDestinationArgs)
                }
            }
            nav
        }
        18 -> {
            // Builds one member scope per binary class of the package fragment; classes without
            // package data or string tables are dropped, and so are classes whose metadata fails
            // to parse under an incompatible version.
            val scope = captured as JavaPackageScope
            (
                StorageValues.get(
                    scope.packageFragment.binaryClassesValue,
                    JavaPackageFragment.PROPERTIES[0],
                ) as Map<*, *>
                ).values
                .mapNotNull { item ->
                    val kotlinClass = item as BinaryClass
                    val resolver = scope.context.components.binaryResolver as BinaryDataResolver
                    val descriptor = scope.packageFragment
                    val data = BinaryDataResolver.readData(kotlinClass, BinaryDataResolver.PACKAGE_KINDS)
                        ?: return@mapNotNull null
                    val header = kotlinClass.header
                    val strings = header.strings as Array<String>? ?: return@mapNotNull null
                    // A protobuf error is rethrown as IllegalStateException naming the class
                    // location; the outer catch then reports the failure and rethrows only for a
                    // compatible metadata version, while an incompatible one yields null and the
                    // class is skipped.
                    val parsed = try {
                        try {
                            MetadataReader.readPackage(data, strings)
                        } catch (e: InvalidProtocolBufferException) {
                            throw IllegalStateException("Could not read data from " + kotlinClass.location(), e)
                        }
                    } catch (e: Throwable) {
                        resolver.onReadFailure()
                        if ((header.metadataVersion as MetadataVersion).isCompatible()) {
                            throw e
                        }
                        null
                    } ?: return@mapNotNull null
                    val nameTable = parsed.first as NameTable
                    val packageProto = parsed.second as PackageProto
                    resolver.inspect(kotlinClass)
                    // Fails early when the components are not initialized yet
                    resolver.components
                    // Ties the parsed proto and name table back to the binary class as the scope's
                    // source.
                    val source = PackagePartSource(kotlinClass, packageProto, nameTable)
                    val components = resolver.components
                    PackageMemberScope(
                        descriptor,
                        packageProto,
                        nameTable,
                        header.metadataVersion as MetadataVersion,
                        source,
                        components,
                        EmptyNames.INSTANCE,
                    )
                }
                .toList()
        }
        19 -> {
            ClassQueries.collect((captured as DecodedClassOwner).owner)
        }
        20 -> {
            val javaClassDescriptor = captured as LazyJavaClass
            // Resolves each type parameter of the Java class; a parameter the resolver returns
            // null for throws AssertionError, because it is expected to belong to this class.
            javaClassDescriptor.jClass.typeParameters().map {
                javaClassDescriptor.context.typeParameterResolver.resolve(it) ?: throw AssertionError(
                    "Parameter $it surely belongs to class ${javaClassDescriptor.jClass}, " +
                        "so it must be resolved",
                )
            }
        }
        21 -> {
            val holder = captured as ScopeHolder
            // Joins the scope's method names and field names with plus, method names first.
            holder.scope.methodNames() + holder.scope.fieldNames()
        }
        22 -> {
            // Looks at the first pending message in the actor's queue; an empty queue gives null.
            val message = ((((captured as StoreActor).channel.state as Wrapper).value as MessageQueue).pending()
                .firstOrNull() as Message?) as? ModeMessage
            // Returns the message only when it is a REFRESH mode message; any other message type
            // or mode gives null.
            message?.takeIf { it.mode == UpdateMode.REFRESH }
        }
        23 -> {
            val done = (captured as StoreTask).done
            // Completing the task's done signal is the side effect; the branch then returns Unit.
            done.complete(Unit)
            Unit
        }
        24 -> {
            // The !! throws NullPointerException when the type constructor has no declaration;
            // otherwise the declaration's default type is adjusted.
            SharedFunctions.adjustType(
                (captured as DecodedTypeParameter).typeConstructor.declaration()!!
                    .defaultType(),
            )
        }
        25 -> unresolvedJavaClass()
        // Builds an error type that names the captured parameter through its string form.
        26 -> ErrorTypes.create(
            "Can't compute erased upper bound of type parameter `" + (captured as TypeParameterRef) + "`",
        )
        else -> ConfigRunner(captured as RunConfig)
    }
}
