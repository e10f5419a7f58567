package androidx.lifecycle

import android.app.Application
import android.os.Bundle

import nav.BackStackEntry

/** The view-model factory of a back-stack entry. */
class SavedStateViewModelFactory(val application: Application?, val owner: BackStackEntry, val defaultArgs: Bundle?)

/** Provides the state of [target] to save; [kind] picks which. */
class SavedStateProvider(val target: Any, val kind: Int)
