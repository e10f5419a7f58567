package navfragments

import android.content.Context

import androidx.navigation.fragment.ChildFragmentManager

/** Shows dialog destinations. */
class DialogScreenNavigator(val context: Context, val fragmentManager: ChildFragmentManager)

/** Shows fragment destinations in the container [containerId]. */
class FragmentScreenNavigator(val context: Context, val fragmentManager: ChildFragmentManager, val containerId: Int)
