/*
 * Vertical compound view that inflates a title and subtitle layout into itself and sets the text
 * of each. The inflated children are added under this LinearLayoutCompat, so the vertical
 * orientation stacks the title above the subtitle.
 */
package app.pellavia.tv.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import app.pellavia.tv.databinding.ItemCardDescriptionBinding

class CardDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Passing this as parent places the inflated views inside this view rather than in a separate
     * container.
     */
    private val binding = ItemCardDescriptionBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    fun setTitle(title: CharSequence) {
        binding.cardDescriptionTitle.text = title
    }

    fun setSubtitle(subtitle: CharSequence) {
        binding.cardDescriptionSubtitle.text = subtitle
    }
}
