/*
 * Builds navigation actions leaving the selector screen: one to the player carrying PlayMetadata,
 * one back to the selector itself carrying a SelectItemModelTV. Each action pairs a fixed action
 * id with an arguments Bundle rebuilt on every read, storing its value under a fixed key as
 * Parcelable if the class implements it, else as Serializable. Callers get instances through the
 * companion factories.
 */
package app.pellavia.tv.feat.selector.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.pellavia.mobile.common.ui.models.SelectItemModelTV
import app.pellavia.tv.R
import app.pellavia.tv.model.PlayMetadata
import java.io.Serializable

/**
 * The private constructor leaves this class as a holder for the action types and factories only.
 */
class SelectorFragmentDirections private constructor() {
  data class ActionSelectorFragmentToPlayerFragment(
    val meta: PlayMetadata
  ) : NavDirections {
    override val actionId: Int = R.id.action_selectorFragment_to_playerFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The test is on the declared class, not the instance, so the same branch runs on every
        // read.
        if (Parcelable::class.java.isAssignableFrom(PlayMetadata::class.java)) {
          result.putParcelable("meta", this.meta as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PlayMetadata::class.java)) {
          result.putSerializable("meta", this.meta as Serializable)
        } else {
          // Reached only if PlayMetadata implements neither interface; the error then surfaces
          // when arguments is read, not when the action is built.
          throw UnsupportedOperationException(PlayMetadata::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  data class ActionSelectorFragmentSelf(
    val `data`: SelectItemModelTV
  ) : NavDirections {
    override val actionId: Int = R.id.action_selectorFragment_self

    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(SelectItemModelTV::class.java)) {
          result.putParcelable("data", this.data as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SelectItemModelTV::class.java)) {
          result.putSerializable("data", this.data as Serializable)
        } else {
          throw UnsupportedOperationException(SelectItemModelTV::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    public fun actionSelectorFragmentToPlayerFragment(meta: PlayMetadata): NavDirections =
        ActionSelectorFragmentToPlayerFragment(meta)

    public fun actionSelectorFragmentSelf(`data`: SelectItemModelTV): NavDirections =
        ActionSelectorFragmentSelf(data)
  }
}
