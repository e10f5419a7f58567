/*
 * Tests the SwitchLambda branches that build navigation objects, run under Robolectric. Kind 13
 * turns a back-stack entry into a SavedStateViewModelFactory, kind 15 turns a string into a
 * DeepLink, and kind 17 turns a NavHostFragment into its NavigationController. The fragment
 * helpers put keys under the "android-support-nav:fragment:" prefix. The controller tests check
 * which state comes from the fragment's arguments and which comes from its saved-state bundle when
 * both are present.
 */
package app.dispatch

import android.content.ContextWrapper
import android.os.Bundle

import androidx.lifecycle.SavedStateViewModelFactory
import androidx.navigation.fragment.NavHostFragment

import nav.BackStackEntry
import nav.DeepLink
import nav.EntryState
import nav.GraphInflater
import nav.NavigationController
import navfragments.DialogScreenNavigator
import navfragments.FragmentScreenNavigator

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NavigationKindsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Keys are the prefix plus a name, as in "android-support-nav:fragment:graphId", and must
     * match exactly what the code reads.
     */
    private val fragmentKey = "android-support-nav:fragment:"
    private val controllerKey = "android-support-nav:controller:"

    /**
     * Builds a SwitchLambda and invokes it at once; the kind number alone picks the branch, so a
     * wrong number reaches a different conversion.
     */
    private fun run(captured: Any?, kind: Int) = SwitchLambda(captured, kind).invoke()

    /**
     * Calling this twice on the same fragment must reuse its view model, as the fresh-controller
     * test checks.
     */
    private fun controller(fragment: NavHostFragment) = run(fragment, 17) as NavigationController

    /**
     * Relies on the navigator order: index 0 holds the DialogScreenNavigator and index 1 holds the
     * FragmentScreenNavigator.
     */
    private fun containerId(controller: NavigationController) =
        (controller.navigatorProvider.navigators[1] as FragmentScreenNavigator).containerId

    /**
     * A null startArguments is stored as a null bundle, which the restore test passes for graph 9.
     */
    private fun graphArguments(graphId: Int, startArguments: Bundle?) = Bundle().apply {
        putInt(fragmentKey + "graphId", graphId)
        putBundle(fragmentKey + "startDestinationArgs", startArguments)
    }

    @Test
    fun entryFactoryHoldsTheApplicationEntryAndArguments() {
        val arguments = Bundle()
        val entry = BackStackEntry(app, arguments)
        val factory = run(entry, 13) as SavedStateViewModelFactory
        assertSame(app, factory.application)
        assertSame(entry, factory.owner)
        assertSame(arguments, factory.defaultArgs)
        // This wrapper returns itself as application context, which is not an Application, so the
        // factory is expected to have a null application.
        val wrapper = object : ContextWrapper(app) {
            override fun getApplicationContext() = this
        }
        assertNull((run(BackStackEntry(wrapper, null), 13) as SavedStateViewModelFactory).application)
    }

    @Test
    fun controllerInflatesGraphsAndDeepLinksKeepTheirPattern() {
        val controller = NavigationController(app)
        // The inflater is read through value and shares the controller's navigatorProvider, so it
        // sees the same navigators.
        val inflater = controller.inflater.value as GraphInflater
        assertSame(controller.navigatorProvider, inflater.navigatorProvider)
        assertEquals(7, inflater.inflate(7).id)
        assertEquals("a://b", (run("a://b", 15) as DeepLink).uriPattern)
    }

    @Test
    fun freshControllerTakesTheFragmentsStoreNavigatorsAndArguments() {
        // A fragment built with a null context must make controller creation throw
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { controller(NavHostFragment(null, null, 1, null)) }
        val startArguments = Bundle()
        val fragment = NavHostFragment(app, graphArguments(5, startArguments), 42, null)
        val controller = controller(fragment)
        assertEquals(listOf(controller.lifecycleObserver), fragment.lifecycle.observers)
        assertSame(fragment, controller.lifecycleOwner)
        assertSame(fragment.viewModelStore.values.single(), controller.viewModel)
        assertTrue(controller.navigatorProvider.navigators[0] is DialogScreenNavigator)
        assertEquals(42, containerId(controller))
        // Exactly these two saved-state providers are registered; adding another key would change
        // this set.
        assertEquals(setOf(fragmentKey + "navControllerState", fragmentKey + "graphId"), fragment.savedStateRegistryController.savedStateRegistry.providers.keys)
        assertEquals(5, controller.graph!!.id)
        // The start entry is given the very bundle passed as startDestinationArgs, not a copy.
        assertSame(startArguments, controller.backQueue.single().arguments())
        assertSame(controller.viewModel, controller(fragment).viewModel)
        // With id 0 or -1 the container id falls back to a fixed value. With no arguments there is
        // also no graph to set.
        for (id in listOf(0, -1)) {
            val withoutId = controller(NavHostFragment(app, null, id, null))
            assertEquals(2131296599, containerId(withoutId))
            assertNull(withoutId.graph)
        }
    }

    @Test
    fun restoredControllerTakesTheSavedStateAndGraph() {
        val navigatorState = Bundle()
        val backStack = arrayOf(EntryState("e"))
        val state = EntryState("s")
        // Each key is the controller prefix plus a name; the restored controller reads every one
        // of them.
        val saved = Bundle().apply {
            putBundle(controllerKey + "navigatorState", navigatorState)
            putParcelableArray(controllerKey + "backStack", backStack)
            putIntArray(controllerKey + "backStackDestIds", intArrayOf(3))
            putStringArrayList(controllerKey + "backStackIds", arrayListOf("x"))
            putStringArrayList(controllerKey + "backStackStates", arrayListOf("x"))
            // The states for back-stack id "x" live under "backStackStates:" plus that id.
            putParcelableArray(controllerKey + "backStackStates:x", arrayOf(state))
            putBoolean(controllerKey + "deepLinkHandled", true)
        }
        val restored = Bundle().apply {
            putBundle(fragmentKey + "navControllerState", saved)
            // The saved graphId entry is a bundle holding graph 9, and it wins over the 5 in the
            // fragment's arguments.
            putBundle(fragmentKey + "graphId", graphArguments(9, null))
        }
        val fragment = NavHostFragment(app, graphArguments(5, Bundle()), 1, restored)
        val controller = controller(fragment)
        assertSame(navigatorState, controller.navigatorStateToRestore)
        assertArrayEquals(backStack, controller.backStackToRestore)
        // The ids in backStackDestIds are paired by position with backStackIds, so [3] and ["x"]
        // give 3 to "x".
        assertEquals(mapOf(3 to "x"), controller.backStackMap)
        assertEquals(mapOf("x" to listOf(state)), controller.backStackStates)
        assertTrue(controller.deepLinkHandled)
        assertEquals(9, fragment.graphId)
        assertEquals(9, controller.graph!!.id)
        // On restore, the start entry gets null arguments, even though the fragment's arguments
        // hold a start bundle.
        assertNull(controller.backQueue.single().arguments())
    }
}
