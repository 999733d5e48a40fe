/*
 * Shows a leanback guided-step list of playback speeds from the shared player view model and
 * applies the one the user clicks. Once the view exists, it collects the label list and the
 * selected index while started, rebuilding the actions or moving the selection on each emission. A
 * click passes the action id to the view model as a speed index, then pops this fragment.
 */
package app.pellavia.tv.feat.player.speed

import android.os.Bundle
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import app.pellavia.tv.R
import app.pellavia.tv.feat.player.viewmodel.PlayerViewModel

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

internal class PlayerSpeedGuidedFragment : GuidedStepSupportFragment() {

    private val viewModel: PlayerViewModel by sharedViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled from the start and registered with this fragment as owner, so back pops this
        // screen only while the fragment is alive.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Handle the back button event
                parentFragmentManager.popBackStack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObserver()
    }

    /**
     * The two flows need separate coroutines because collecting a state flow never returns, so a
     * second collect in the same block would never start.
     */
    private fun initObserver() {
        lifecycleScope.launch {
            // Collection stops when the view stops and restarts on start, and the state flow then
            // re-emits its current value.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.speedData.collect { data ->
                    initData(data)
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.speedSelectedIndex.collect { index ->
                    setSelectedActionPosition(index)
                }
            }
        }
    }

    /**
     * Each action id is its position, so the fifth label gets id 4, which a click turns back into
     * speed index 4.
     */
    private fun initData(data: List<String>) {
        val actions = buildList {
            data.forEachIndexed { index, item ->
                add(
                    GuidedAction.Builder(requireContext())
                        .id(index.toLong())
                        .title(item)
                        .build()
                )
            }
        }
        setActions(actions)
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance =
        GuidanceStylist.Guidance(
            getString(R.string.msg_player_select_speed),
            null,
            null,
            null,
        )

    override fun onGuidedActionClicked(action: GuidedAction) {
        viewModel.applySpeed(action.id.toInt())
        parentFragmentManager.popBackStack()
    }
}
