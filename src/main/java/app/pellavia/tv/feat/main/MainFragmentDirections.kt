/*
 * Describes the navigation actions that lead away from the main screen, each pairing an action id
 * with a Bundle of arguments. The companion functions are the entry points and return plain
 * NavDirections. The player and detail actions carry data: a small data class holds the value and
 * packs it into a Bundle when its arguments are read. The search, settings and catalog grid
 * actions carry no data and use ActionOnlyNavDirections.
 */
package app.pellavia.tv.feat.main

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.pellavia.tv.R
import app.pellavia.tv.model.PlayMetadata
import java.io.Serializable

class MainFragmentDirections {
  public data class ActionMainFragmentToPlayerFragment(
    public val meta: PlayMetadata
  ) : NavDirections {
    override val actionId: Int = R.id.action_mainFragment_to_playerFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        // A new Bundle is built on every read, so changing one returned Bundle does not affect
        // later reads.
        val result = Bundle()
        // The choice depends on the declared class PlayMetadata, not on the runtime object.
        // Parcelable is tested first, so a type that implements both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(PlayMetadata::class.java)) {
          result.putParcelable("meta", this.meta as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PlayMetadata::class.java)) {
          result.putSerializable("meta", this.meta as Serializable)
        } else {
          // Thrown on each read of arguments, not when the action is constructed.
          throw UnsupportedOperationException(PlayMetadata::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public data class ActionMainFragmentToDetailFragment(
    public val itemId: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_mainFragment_to_detailFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("itemId", this.itemId)
        return result
      }
  }

  public companion object {
    public fun actionMainFragmentToPlayerFragment(meta: PlayMetadata): NavDirections =
        ActionMainFragmentToPlayerFragment(meta)

    public fun actionMainFragmentToDetailFragment(itemId: String): NavDirections =
        ActionMainFragmentToDetailFragment(itemId)

    /**
     * Reading arguments here gives an empty Bundle.
     */
    public fun actionMainFragmentToSearchFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_searchFragment)

    public fun actionMainFragmentToSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_settingsFragment)

    public fun actionMainFragmentToCatalogGridFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_catalogGridFragment)
  }
}
