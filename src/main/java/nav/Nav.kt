/*
 * Navigation model: back-stack entries carrying arguments, graphs known by resource id, a registry
 * of navigators and a controller holding the back stack, saved entry states and restore data.
 * EntryState is Parcelable and writes only its id. The controller builds its inflater lazily, on
 * first use, from SwitchLambda kind 14, and every setGraph call adds a start entry to the back
 * stack.
 */
package nav

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.navigation.fragment.NavHostFragment

import app.dispatch.SwitchLambda

/** An entry of the back stack. */
class BackStackEntry(val context: Context?, private val arguments: Bundle?) {
    fun arguments() = arguments
}

/** A navigation graph, known by its resource id. */
class NavGraph(val id: Int)

/** Makes navigation graphs from their resource ids. */
class GraphInflater(val context: Context, val navigatorProvider: NavigatorProvider) {
    /**
     * Builds a graph holding only the id; no resource is read here.
     */
    fun inflate(graphId: Int) = NavGraph(graphId)
}

/** Keeps the navigators of a controller. */
class NavigatorProvider {
    val navigators = mutableListOf<Any>()

    fun addNavigator(navigator: Any) {
        navigators.add(navigator)
    }
}

/** A deep link. */
class DeepLink(val uriPattern: String?, val action: String?, val mimeType: String?)

/** Keeps a controller's state across configuration changes. */
class ControllerViewModel {
    companion object {
        /**
         * The factory ignores its class and extras and makes a new ControllerViewModel on every
         * call; a ViewModelProvider keeps the first one made under each key.
         */
        val FACTORY = { _: kotlin.reflect.KClass<*>, _: Map<String, Any> -> ControllerViewModel() }
    }
}

/** The saved state of a back-stack entry. */
class EntryState(val id: String) : Parcelable {
    override fun describeContents() = 0

    /**
     * Only id is written, so createFromParcel reads back one string; the two must stay in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(id)

    companion object CREATOR : Parcelable.Creator<EntryState> {
        // readString gives null when the parcel holds null, and !! then throws; writeToParcel
        // never writes null, since id is non-null.
        override fun createFromParcel(parcel: Parcel) = EntryState(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<EntryState>(size)
    }
}

/** Moves between the destinations of a graph. */
class NavigationController(val context: Context) {
    val navigatorProvider = NavigatorProvider()
    /**
     * Made on the first inflater.value, by a SwitchLambda that captures this controller with kind
     * 14.
     */
    val inflater = lazy(SwitchLambda(this, 14))
    var lifecycleOwner: NavHostFragment? = null
    val lifecycleObserver = Any()
    var viewModel: ControllerViewModel? = null
    /**
     * setGraph appends at the end, so the newest entry is the last one.
     */
    val backQueue = ArrayDeque<BackStackEntry>()
    var graph: NavGraph? = null
        private set
    var navigatorStateToRestore: Bundle? = null
    var backStackToRestore: Array<Parcelable>? = null
    val backStackStates = mutableMapOf<String, ArrayDeque<EntryState>>()
    val backStackMap = mutableMapOf<Int, String?>()
    var deepLinkHandled = false

    /** Sets [graph] and puts its start destination, with [args], on the back stack. */
    fun setGraph(graph: NavGraph, args: Bundle?) {
        this.graph = graph
        // An earlier entry stays in the queue, so a second setGraph leaves two entries.
        backQueue.addLast(BackStackEntry(context, args))
    }
}
