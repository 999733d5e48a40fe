/*
 * Carries the detail screen's one required string argument under the key "itemId" to and from a
 * Bundle. fromBundle throws IllegalArgumentException when the key is absent or its value is null,
 * so an instance built from a bundle always holds a non-null id.
 */
package app.pellavia.tv.feat.detail.view

import android.os.Bundle
import androidx.navigation.NavArgs

data class DetailFragmentArgs(
  val itemId: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("itemId", this.itemId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DetailFragmentArgs {
      bundle.classLoader = DetailFragmentArgs::class.java.classLoader
      val __itemId : String?
      if (bundle.containsKey("itemId")) {
        __itemId = bundle.getString("itemId")
        // A key that is present but null gets its own message, distinct from the one for a missing
        // key.
        if (__itemId == null) {
          throw IllegalArgumentException("Argument \"itemId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"itemId\" is missing and does not have an android:defaultValue")
      }
      return DetailFragmentArgs(__itemId)
    }
  }
}
