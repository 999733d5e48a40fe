/*
 * Hosts the TV settings screen as a Compose view inside a fragment, backed by a SettingTvRoot
 * component that Koin builds lazily from a Decompose context made of this fragment's lifecycle,
 * saved state, view model store and its own back dispatcher. Activity back presses are forwarded
 * into that dispatcher, so the component's callbacks handle them first and the fallback pops the
 * navigation back stack. Component outputs arrive in onAccountOutput, where OnBackClicked also
 * pops the back stack.
 */
package app.pellavia.tv.feat.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.addCallback
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.pellavia.mobile.common.ui.compose.theme.PellaviaTheme
import app.pellavia.mobile.feature.settings.component.SettingTvRoot
import com.arkivanov.decompose.DefaultComponentContext
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class SettingsFragment : Fragment() {

    /**
     * The lambda is the dispatcher's fallback: it runs only when no enabled callback registered on
     * this dispatcher handles the back press.
     */
    val onBackPressedDispatcher = OnBackPressedDispatcher {
        onBackClicked()
    }

    /**
     * Resolved on first access, which happens while composing in onCreateView; the context and the
     * output handler reach the Koin definition as positional parameters.
     */
    val rootComponent: SettingTvRoot by inject {
        parametersOf(
            DefaultComponentContext(
                lifecycle = lifecycle,
                savedStateRegistry = savedStateRegistry,
                viewModelStore = viewModelStore,
                onBackPressedDispatcher = onBackPressedDispatcher,
            ),
            ::onAccountOutput
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bound to this fragment's lifecycle, so the callback is active only while the fragment is
        // started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            this@SettingsFragment.onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                PellaviaTheme {
                    SettingsScreen(rootComponent)
                }
            }
        }
    }

    fun onAccountOutput(output: SettingTvRoot.Output) {
        when (output) {
            SettingTvRoot.Output.OnAboutUsClicked -> {
            }

            SettingTvRoot.Output.OnAuthClicked -> {
            }

            SettingTvRoot.Output.OnCheckUpdateClicked -> {
            }

            SettingTvRoot.Output.OnBackClicked -> onBackClicked()
        }
    }

    fun onBackClicked() {
        // Returns to the previous destination in the navigation graph.
        findNavController().popBackStack()
    }
}
