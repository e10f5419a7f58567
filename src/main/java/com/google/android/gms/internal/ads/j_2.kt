package com.google.android.gms.internal.ads

/** The end record of a zip: [c] comment bytes, [a] entries, central directory at offset [b]. */
class j_2(@JvmField val c: Int, @JvmField val a: Long, @JvmField val b: Long)
