/*
 * Rebuilds the selector screen's single required argument from a navigation Bundle, rejecting a
 * missing or null value instead of returning a default.
 */
package app.pellavia.tv.feat.selector.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import app.pellavia.mobile.common.ui.models.SelectItemModelTV
import java.io.Serializable

data class SelectorFragmentArgs(
    val `data`: SelectItemModelTV
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SelectorFragmentArgs {
      // Set so that the unparceled SelectItemModelTV is resolved with this app's class loader.
      bundle.classLoader = SelectorFragmentArgs::class.java.classLoader
      val __data : SelectItemModelTV?
      // The "data" key is the one DetailFragmentDirections and SelectorFragmentDirections write.
      if (bundle.containsKey("data")) {
        // Checks the declared class rather than the stored value; if SelectItemModelTV implemented
        // neither interface, reading would fail before the bundle is touched.
        if (Parcelable::class.java.isAssignableFrom(SelectItemModelTV::class.java) ||
            Serializable::class.java.isAssignableFrom(SelectItemModelTV::class.java)) {
          // A value of some other type stored under the key makes this cast throw
          // ClassCastException.
          __data = bundle.get("data") as SelectItemModelTV?
        } else {
          throw UnsupportedOperationException(SelectItemModelTV::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__data == null) {
          throw IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.")
        }
      } else {
        // The key has no fallback value, so a Bundle without it always ends in this exception.
        throw IllegalArgumentException("Required argument \"data\" is missing and does not have an android:defaultValue")
      }
      return SelectorFragmentArgs(__data)
    }
  }
}
