package app.pellavia.tv.model

import androidx.leanback.widget.Row

/**
 * Row for the top menu section, identified only by its id.
 */
class TopMenuRow(id: Long) : Row(id, null)
