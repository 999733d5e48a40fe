package app.pellavia.tv.ui.dialog

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.pellavia.tv.databinding.FragmentLeanbackDialogBinding

/**
 * Dialog with an icon, a title, a message and up to three buttons, shown in the order they are
 * added. The defaults give the no-argument constructor the system needs to re-create it.
 */
class LeanbackDialogFragment(
    private val title: String = "",
    private val message: String = "",
    private val icon: Drawable? = null,
) : DialogFragment() {

    private val buttons = mutableListOf<Pair<String, DialogInterface.OnClickListener>>()

    fun addButton(text: String, onClick: DialogInterface.OnClickListener) {
        buttons.add(text to onClick)
    }

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout's root is a full-screen scrim, so the window has no frame of its own.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentLeanbackDialogBinding.inflate(inflater, container, false)
        binding.dialogTitle.text = title
        binding.dialogDescription.text = message
        binding.dialogIcon.setImageDrawable(icon)
        binding.dialogIcon.visibility = if (icon == null) View.GONE else View.VISIBLE
        listOf(binding.dialogButtonFirst, binding.dialogButtonSecond, binding.dialogButtonThird)
            .forEachIndexed { index, button ->
                val entry = buttons.getOrNull(index)
                button.visibility = if (entry == null) View.GONE else View.VISIBLE
                button.text = entry?.first
                button.setOnClickListener { entry?.second?.onClick(requireDialog(), index) }
            }
        return binding.rootView
    }

    companion object {
        private const val TAG = "LeanbackDialogFragment"
    }
}
