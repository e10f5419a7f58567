package proto

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

/** The metadata of a package part. */
typealias PackageProto = ProtoBuf.Package
