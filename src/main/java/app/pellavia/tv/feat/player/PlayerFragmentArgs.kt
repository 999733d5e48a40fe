/*
 * Rebuilds the player screen's navigation arguments from a Bundle, where fromBundle reads the
 * required "meta" entry as PlayMetadata and wraps it. A missing key or a null value throws
 * IllegalArgumentException, so callers must store a non-null PlayMetadata under "meta" before
 * navigating here.
 */
package app.pellavia.tv.feat.player

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import app.pellavia.tv.model.PlayMetadata
import java.io.Serializable

data class PlayerFragmentArgs(
    val meta: PlayMetadata
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PlayerFragmentArgs {
      // Set before reading so a Parcelable value can be unmarshalled with this app's class loader.
      bundle.classLoader = PlayerFragmentArgs::class.java.classLoader
      val __meta : PlayMetadata?
      if (bundle.containsKey("meta")) {
        if (Parcelable::class.java.isAssignableFrom(PlayMetadata::class.java) ||
            Serializable::class.java.isAssignableFrom(PlayMetadata::class.java)) {
          __meta = bundle.get("meta") as PlayMetadata?
        } else {
          throw UnsupportedOperationException(PlayMetadata::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__meta == null) {
          throw IllegalArgumentException("Argument \"meta\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"meta\" is missing and does not have an android:defaultValue")
      }
      return PlayerFragmentArgs(__meta)
    }
  }
}
