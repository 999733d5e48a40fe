/*
 * Leanback control-row action for picking stream quality, keyed by R.id.action_quality, with an HD
 * icon and a label from the given context.
 */
package app.pellavia.tv.feat.player.action

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.leanback.widget.Action
import app.pellavia.tv.R

class QualityAction(context: Context) : Action(R.id.action_quality.toLong()) {
  init {
    icon = ContextCompat.getDrawable(context, R.drawable.ic_fluent_hd_24_filled)
    label1 = context.getString(R.string.msg_player_select_quality)
  }
}
