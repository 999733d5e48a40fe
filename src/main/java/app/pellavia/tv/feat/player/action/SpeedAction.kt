/*
 * Leanback control-row action for changing playback speed, keyed by R.id.action_speed, with a
 * speed icon and label from the given context.
 */
package app.pellavia.tv.feat.player.action

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.leanback.widget.Action
import app.pellavia.tv.R

class SpeedAction(context: Context) : Action(R.id.action_speed.toLong()) {
  init {
    icon = ContextCompat.getDrawable(context, R.drawable.ic_play_speed)
    label1 = context.getString(R.string.msg_action_speed)
  }
}
