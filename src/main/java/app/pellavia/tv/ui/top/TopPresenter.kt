/*
 * Inflates the top menu layout once per row view holder and forwards clicks on its three buttons
 * to the constructor's lambdas. It sets no row data on the views, so the buttons act the same
 * whatever row object is shown.
 */
package app.pellavia.tv.ui.top

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.RowPresenter
import app.pellavia.tv.databinding.ItemMainTopMenuBinding

/**
 * Presents the TopMenuRow: the search, settings and catalog buttons.
 */
class TopPresenter(
    val onClickSearch: () -> Unit,
    val onClickSettings: () -> Unit,
    val onClickContent: () -> Unit,
) : RowPresenter() {

    override fun createRowViewHolder(parent: ViewGroup): ViewHolder {
        val binding = ItemMainTopMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.rowMenuSearchAction.setOnClickListener { onClickSearch() }
        binding.rowMenuSettingsAction.setOnClickListener { onClickSettings() }
        binding.rowMenuCatalogAction.setOnClickListener { onClickContent() }
        return ViewHolder(binding.root)
    }
}
