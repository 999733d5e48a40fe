/*
 * Leanback Row with no header, holding mutable details and loading state.
 */
package app.pellavia.tv.model

import androidx.leanback.widget.Row

class DetailRow(
    id: Long,
    var details: DetailView? = null,
    var state: DetailsState? = null
) : Row(id, null)
