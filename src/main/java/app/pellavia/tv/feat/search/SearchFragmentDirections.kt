/*
 * Builds navigation directions from the search screen to the detail screen, carrying the selected
 * item id as a string argument under the key "itemId".
 */
package app.pellavia.tv.feat.search

import android.os.Bundle
import androidx.navigation.NavDirections
import app.pellavia.tv.R

class SearchFragmentDirections private constructor() {
  data class ActionSearchFragmentToDetailFragment(
    val itemId: String,
  ) : NavDirections {
    override val actionId: Int = R.id.action_searchFragment_to_detailFragment

    override val arguments: Bundle
      get() {
        // Every access builds a fresh Bundle from itemId.
        val result = Bundle()
        result.putString("itemId", this.itemId)
        return result
      }
  }

  public companion object {
    public fun actionSearchFragmentToDetailFragment(itemId: String): NavDirections =
        ActionSearchFragmentToDetailFragment(itemId)
  }
}
