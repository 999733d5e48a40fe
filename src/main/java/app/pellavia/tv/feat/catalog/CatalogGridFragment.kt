/*
 * Hosts the Compose catalog screen inside a navigation fragment and connects its component tree to
 * the activity's back button and to the nav graph. rootComponent is created lazily on first use in
 * onCreateView, from this fragment's lifecycle, saved state and view-model store. It receives
 * onOpenDetails as the callback that opens a content item, while onBackClicked serves as the
 * fallback for back presses.
 */
package app.pellavia.tv.feat.catalog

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
import app.pellavia.mobile.feature.catalog.component.CatalogRoot
import app.pellavia.tv.R
import app.pellavia.tv.feat.catalog.ui.screens.CatalogScreen
import app.pellavia.tv.feat.detail.view.DetailFragmentArgs
import com.arkivanov.decompose.DefaultComponentContext
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Hosts the catalog Compose screen the way SettingsFragment hosts the settings: back goes to the
 * component tree first, then pops the nav stack.
 */
class CatalogGridFragment : Fragment() {

    /**
     * The lambda is this dispatcher's fallback: it runs only when no callback registered by the
     * components is enabled.
     */
    val onBackPressedDispatcher = OnBackPressedDispatcher {
        onBackClicked()
    }

    val rootComponent: CatalogRoot by inject {
        parametersOf(
            DefaultComponentContext(
                lifecycle = lifecycle,
                savedStateRegistry = savedStateRegistry,
                viewModelStore = viewModelStore,
                onBackPressedDispatcher = onBackPressedDispatcher,
            ),
            ::onOpenDetails
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered with this fragment as owner, so it is active only while the fragment is
        // started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            this@CatalogGridFragment.onBackPressedDispatcher.onBackPressed()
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
                    CatalogScreen(rootComponent)
                }
            }
        }
    }

    fun onOpenDetails(idContent: Int) {
        // The numeric id is turned into a string because that is the form DetailFragmentArgs
        // takes.
        findNavController().navigate(R.id.detailFragment, DetailFragmentArgs(idContent.toString()).toBundle())
    }

    fun onBackClicked() {
        findNavController().popBackStack()
    }
}
