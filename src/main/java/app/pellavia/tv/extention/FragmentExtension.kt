/*
 * Lets a navigation call go through only from the fragment the NavController is showing, or from
 * that fragment's child. Otherwise the call is dropped silently, with no exception.
 */
package app.pellavia.tv.extention

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController

fun Fragment.navigate(directions: NavDirections, navOption: NavOptions? = null) {
    with(findNavController()) {
        // Destinations of any other kind give an empty name, which matches no fragment's class
        // name, so nothing navigates.
        val currentDestinationClassName = currentDestination.run {
            when (this) {
                is FragmentNavigator.Destination -> className
                is DialogFragmentNavigator.Destination -> className
                else -> ""
            }
        }

        // Matching the parent lets a fragment nested inside the current destination's fragment
        // navigate too.
        if (currentDestinationClassName == parentFragment?.javaClass?.name) {
            navigate(directions, navOption)
        } else if (currentDestinationClassName == this@navigate.javaClass.name) {
            navigate(directions, navOption)
        }
    }
}

fun NavController.safeNavigate(direction: NavDirections) {
    // getAction is null when the current destination has no such action, so the call is skipped
    // rather than failing.
    currentDestination?.getAction(direction.actionId)?.run { navigate(direction) }
}
