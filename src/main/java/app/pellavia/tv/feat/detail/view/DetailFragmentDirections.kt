/*
 * Builds navigation directions from the detail screen to a selector screen and to a player screen.
 * Each direction pairs a fixed action id with an argument Bundle holding one value, under the key
 * "data" or "meta". Callers get them through the companion factory functions.
 */
package app.pellavia.tv.feat.detail.view

import android.`annotation`.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.pellavia.mobile.common.ui.models.SelectItemModelTV
import app.pellavia.tv.R
import app.pellavia.tv.model.PlayMetadata
import java.io.Serializable

class DetailFragmentDirections {
  /**
   * As a data class, two instances with equal data compare equal.
   */
  data class ActionDetailFragmentToSelectorFragment(
    public val `data`: SelectItemModelTV
  ) : NavDirections {
    public override val actionId: Int = R.id.action_detailFragment_to_selectorFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      @SuppressLint("RestrictedApi")
      get() {
        // A new Bundle is built on every read of arguments.
        val result = Bundle()
        // The check uses the declared class, not the instance, so the branch is fixed per type. If
        // the type is neither Parcelable nor Serializable, every read of arguments throws.
        if (Parcelable::class.java.isAssignableFrom(SelectItemModelTV::class.java)) {
          result.putParcelable("data", this.`data` as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SelectItemModelTV::class.java)) {
          result.putSerializable("data", this.`data` as Serializable)
        } else {
          throw UnsupportedOperationException(SelectItemModelTV::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  data class ActionDetailFragmentToPlayerFragment(
    public val meta: PlayMetadata
  ) : NavDirections {
    public override val actionId: Int = R.id.action_detailFragment_to_playerFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      @SuppressLint("RestrictedApi")
      get() {
        val result = Bundle()
        // Follows the same rule as the selector action, keyed "meta", so the receiving screen must
        // read that key.
        if (Parcelable::class.java.isAssignableFrom(PlayMetadata::class.java)) {
          result.putParcelable("meta", this.meta as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PlayMetadata::class.java)) {
          result.putSerializable("meta", this.meta as Serializable)
        } else {
          throw UnsupportedOperationException(PlayMetadata::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    /**
     * Returns the interface type, so callers rely only on actionId and arguments.
     */
    public fun actionDetailFragmentToSelectorFragment(`data`: SelectItemModelTV): NavDirections =
        ActionDetailFragmentToSelectorFragment(data)

    public fun actionDetailFragmentToPlayerFragment(meta: PlayMetadata): NavDirections =
        ActionDetailFragmentToPlayerFragment(meta)
  }
}
