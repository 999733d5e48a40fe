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
 * added. It is built outside a fragment's context (its callers call the activity's getString inside
 * apply), and show() puts it on screen in a [DialogFragment].
 */
class LeanbackDialogFragment(
    private val title: String,
    private val message: String,
    private val icon: Drawable?,
) {
    private val buttons = mutableListOf<Pair<String, DialogInterface.OnClickListener>>()

    fun addButton(text: String, onClick: DialogInterface.OnClickListener) {
        buttons.add(text to onClick)
    }

    fun show(manager: FragmentManager) {
        Screen(this).show(manager, TAG)
    }

    /** The spec is null when the system re-creates the fragment: the dialog then closes. */
    class Screen(private val spec: LeanbackDialogFragment? = null) : DialogFragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (spec == null) dismiss()
            // The layout's root is a full-screen scrim, so the window has no frame of its own.
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val binding = FragmentLeanbackDialogBinding.inflate(inflater, container, false)
            binding.dialogTitle.text = spec?.title
            binding.dialogDescription.text = spec?.message
            binding.dialogIcon.setImageDrawable(spec?.icon)
            binding.dialogIcon.visibility = if (spec?.icon == null) View.GONE else View.VISIBLE
            listOf(binding.dialogButtonFirst, binding.dialogButtonSecond, binding.dialogButtonThird)
                .forEachIndexed { index, button ->
                    val entry = spec?.buttons?.getOrNull(index)
                    button.visibility = if (entry == null) View.GONE else View.VISIBLE
                    button.text = entry?.first
                    button.setOnClickListener { entry?.second?.onClick(requireDialog(), index) }
                }
            return binding.rootView
        }
    }

    companion object {
        private const val TAG = "LeanbackDialogFragment"
    }
}
