/*
 * Shows a leanback guided-step list of quality labels from a PlayerViewModel shared with the host
 * activity, and applies the one the user picks. After the view is created, two collectors run: one
 * rebuilds the actions from the label list, and the other moves the highlight to the current
 * index. A click sends the action's position to the view model and pops this step.
 */
package app.pellavia.tv.feat.player.quality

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

class PlayerQualityGuidedFragment : GuidedStepSupportFragment() {

    val viewModel: PlayerViewModel by sharedViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With this fragment as the lifecycle owner, the callback is active only while the
        // fragment is started, and back then pops this step off the parent's back stack.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object: OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    parentFragmentManager.popBackStack()
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObserver()
    }

    fun initObserver() {
        lifecycleScope.launch {
            // Collection is tied to the view lifecycle, so it stops below STARTED and starts again
            // when the view is shown again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.qualityData.collect {
                    initData(it)
                }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.qualitySelectedIndex.collect {
                    setSelectedActionPosition(it)
                }
            }
        }
    }

    fun initData(items: List<String>) {
        val actions = items.mapIndexed { index, quality ->
            GuidedAction.Builder(requireContext())
                .id(index.toLong())
                .title(quality)
                .build()
        }

        setActions(actions)
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        return GuidanceStylist.Guidance(getString(R.string.msg_player_select_quality), null, null, null)
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        viewModel.applyQuality(action.id.toInt())
        parentFragmentManager.popBackStack()
    }
}
