package navfragments

import android.content.Context

import androidx.navigation.fragment.FragmentManager

/** Shows dialog destinations. */
class DialogScreenNavigator(val context: Context, val fragmentManager: FragmentManager)

/** Shows fragment destinations in the container [containerId]. */
class FragmentScreenNavigator(val context: Context, val fragmentManager: FragmentManager, val containerId: Int)
