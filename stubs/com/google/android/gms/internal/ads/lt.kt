// Stand-in for a class of the Google Mobile Ads SDK, which cannot be had here. Ads are not rebuilt:
// the call the permission listener makes does nothing.
package com.google.android.gms.internal.ads

object lt {
    fun q() {}
}
