/*
 * Presents a Leanback guided-step list whose rows are dubbers, seasons or episodes, chosen by the
 * select type in the navigation arguments, and walks the user through a chain of such lists toward
 * the player. onCreate builds a ContentSelectModel from the arguments and sets the actions. Once
 * the view exists, each season list emitted by the view model rebuilds the model and the actions.
 * A click either navigates back to this same fragment with a new select type and the choice copied
 * into the arguments, or opens the player. Without the invert flag the order is season, episode,
 * dubber; with it, dubber, season, episode; a movie goes from dubber straight to the player.
 */
package app.pellavia.tv.feat.selector.view

import android.os.Bundle
import android.view.View

import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs

import app.pellavia.mobile.common.ui.models.SelectListType
import app.pellavia.tv.R
import app.pellavia.tv.extention.safeNavigate
import app.pellavia.tv.feat.selector.model.ContentSelectModel
import app.pellavia.tv.feat.selector.viewmodel.ContentSelectorViewModel
import app.pellavia.tv.mapper.mapToParcel
import app.pellavia.tv.mapper.mapToPlayMetadata
import app.pellavia.tv.model.PlayMetadata

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class SelectorFragment : GuidedStepSupportFragment() {

    /**
     * Only the seasons flow of this view model is read here.
     */
    private val viewModel: ContentSelectorViewModel by viewModel()

    private val args: SelectorFragmentArgs by navArgs()

    /**
     * initData assigns this in every branch during onCreate, which runs before onViewCreated
     * starts the observer and before any click, so createActions always finds it set; each seasons
     * emission then replaces it.
     */
    private lateinit var contentSelectModel: ContentSelectModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds the first action list from the arguments alone, so rows exist before the view
        // model emits anything.
        initData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to viewLifecycleOwner, which is only available once the view has
        // been created.
        initObserver()
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        // The when covers all three enum values, so it needs no else; the title is the only
        // guidance text, with description, breadcrumb and icon left null.
        val title = when (args.data.selectType) {
            SelectListType.SELECT_DUBBERS -> getString(R.string.msg_selector_select_dubber)
            SelectListType.SELECT_SEASONS -> getString(R.string.msg_selector_select_season)
            SelectListType.SELECT_SERIES -> getString(R.string.msg_selector_select_episode)
        }

        return GuidanceStylist.Guidance(title, null, null, null)
    }

    private fun initObserver() {
        lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts
            // it on return, so a revisited screen collects again and resets its actions.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Seasons come from the view model in parcel form, while select type, dubbers and
                // seasonId still come from the arguments; this rebuild applies no dubber filter.
                viewModel.seasons.collect { seasons ->
                    contentSelectModel = ContentSelectModel(
                        selectListType = args.data.selectType,
                        dubbers = args.data.dubbers,
                        season = seasons.map { season -> season.mapToParcel() },
                        seasonId = args.data.seasonId,
                    )
                    insertDataToController()
                }
            }
        }
    }

    private fun initData() {
        val data = args.data
        val isInverted = args.data.isInvertDubber

        with(data) {
            when (selectType) {
                SelectListType.SELECT_DUBBERS -> {
                    contentSelectModel = ContentSelectModel(
                        selectListType = selectType,
                        dubbers = dubbers,
                        season = seasons,
                        seasonId = seasonId
                    )
                    insertDataToController()
                }

                SelectListType.SELECT_SEASONS -> {
                    // A dubber was picked on an earlier screen, so only seasons holding it stay:
                    // with season A having an episode voiced by dubber "7" and season B having
                    // none, dubberId "7" keeps only A.
                    if (isInverted) {
                        // Only seasons with at least one episode voiced by the chosen dubber
                        val seasonData = data.seasons.filter { season ->
                            season.episodes.any { episode ->
                                episode.dubbers.any { dubber -> dubber.id == data.dubberId }
                            }
                        }
                        contentSelectModel = ContentSelectModel(
                            selectListType = selectType,
                            dubbers = dubbers,
                            season = seasonData,
                            seasonId = seasonId
                        )
                    } else {
                        contentSelectModel = ContentSelectModel(
                            selectListType = selectType,
                            dubbers = dubbers,
                            season = seasons,
                            seasonId = seasonId
                        )
                    }

                    insertDataToController()
                }

                SelectListType.SELECT_SERIES -> {
                    if (isInverted) {
                        // Same filter as the seasons branch; it keeps or drops whole seasons, so
                        // every episode of a kept season is still listed.
                        val seasonData = data.seasons.filter { season ->
                            season.episodes.any { episode ->
                                episode.dubbers.any { dubber -> dubber.id == data.dubberId }
                            }
                        }
                        contentSelectModel = ContentSelectModel(
                            selectListType = selectType,
                            dubbers = dubbers,
                            season = seasonData,
                            seasonId = seasonId
                        )
                    } else {
                        contentSelectModel = ContentSelectModel(
                            selectListType = selectType,
                            dubbers = dubbers,
                            season = seasons,
                            seasonId = seasonId
                        )
                    }

                    insertDataToController()
                }
            }
        }
    }

    /**
     * setActions replaces the whole list, so a later call after an emission swaps the rows instead
     * of appending.
     */
    private fun insertDataToController() = setActions(createActions())

    private fun createActions(): List<GuidedAction> {
        return when (args.data.selectType) {
            SelectListType.SELECT_DUBBERS -> {
                // String ids must parse as Long or toLong throws; on click the id is turned back
                // with toString and compared, so "42" round-trips but "042" comes back as "42".
                contentSelectModel.dubbers.map { dubber ->
                    GuidedAction.Builder(requireContext())
                        .id(dubber.id.toLong())
                        .title(dubber.name)
                        .apply {
                            // Only most-viewed dubbers get a description; the rest show their name
                            // alone.
                            if (dubber.isMostViewed)
                                description(getString(R.string.msg_most_viewed))
                        }
                        .build()
                }
            }

            SelectListType.SELECT_SEASONS -> {
                // The description carries the episode count as text, e.g. a season with 12
                // episodes passes "12" into the format string.
                contentSelectModel.season.map { season ->
                    GuidedAction.Builder(requireContext())
                        .id(season.id.toLong())
                        .title(season.title)
                        .description(
                            getString(
                                R.string.msg_selector_season_episode_count,
                                season.episodes.size.toString()
                            )
                        )
                        .build()
                }
            }

            SelectListType.SELECT_SERIES -> {
                // The seasonId from the arguments picks which season's episodes to list; with
                // duplicate ids the last match wins, and with no match the screen gets no rows.
                val episodes = contentSelectModel.season
                    .lastOrNull { season -> season.id == contentSelectModel.seasonId }
                    ?.episodes ?: return emptyList()

                episodes.map { episode ->
                    GuidedAction.Builder(requireContext())
                        .id(episode.id.toLong())
                        .title(episode.title)
                        .build()
                }
            }
        }
    }

    /**
     * Turns the clicked row into the next step, reading the choice from action.id and action.title
     * and carrying everything else forward with data.copy.
     */
    override fun onGuidedActionClicked(action: GuidedAction) {
        super.onGuidedActionClicked(action)

        val data = args.data

        when (args.data.selectType) {
            SelectListType.SELECT_DUBBERS -> {
                // A movie has no seasons or episodes, so the row's id and title become the dubber
                // id and name directly, without a lookup in data.dubbers.
                if (data.isMovie) {
                    navigateToPlayer(
                        data.copy(
                            dubberId = action.id.toString(),
                            dubberName = action.title.toString()
                        ).mapToPlayMetadata()
                    )

                    return
                }

                // The lookup is needed to carry isDirectorsCut forward; a click whose id matches
                // no dubber in the arguments does nothing.
                val dubber = data.dubbers.lastOrNull { it.id == action.id.toString() } ?: return
                if (args.data.isInvertDubber) {
                    with(data) {
                        // Pushes a new instance of this fragment on SELECT_SEASONS; the stored
                        // dubberId then drives the season filter in its initData.
                        val navAction = SelectorFragmentDirections.actionSelectorFragmentSelf(
                            copy(
                                selectType = SelectListType.SELECT_SEASONS,
                                dubberId = dubber.id,
                                dubberName = dubber.name,
                                isDirectorsCut = dubber.isDirectorsCut
                            )
                        )
                        Navigation.findNavController(
                            requireActivity(),
                            R.id.container_fragment
                        ).safeNavigate(navAction)
                    }
                } else {
                    // Season and episode were already chosen upstream in this order, so the dubber
                    // completes the metadata for the player.
                    val metadata = data.copy(
                        dubberId = action.id.toString(),
                        dubberName = action.title.toString()
                    ).mapToPlayMetadata()
                    navigateToPlayer(metadata)
                }
            }

            SelectListType.SELECT_SEASONS -> {
                with(data) {
                    // The next instance reads this seasonId in createActions to pick which
                    // season's episodes to list.
                    val navAction = SelectorFragmentDirections.actionSelectorFragmentSelf(
                        copy(
                            selectType = SelectListType.SELECT_SERIES,
                            seasonId = action.id.toString()
                        )
                    )
                    Navigation.findNavController(
                        requireActivity(),
                        R.id.container_fragment
                    ).safeNavigate(navAction)
                }
            }

            SelectListType.SELECT_SERIES -> {
                if (args.data.isInvertDubber) {
                    // The dubber was chosen first and is already in the arguments, so only the
                    // episode id is added.
                    val metadata = data.mapToPlayMetadata(episodeId = action.id.toString())
                    navigateToPlayer(metadata)
                } else {
                    val clickedEpisodeId = action.id.toString()
                    // A missing season or episode yields an empty dubber list, so the next screen
                    // shows no rows.
                    val dubbers = data.seasons.firstOrNull { it.id == data.seasonId }
                        ?.episodes?.firstOrNull { it.id == clickedEpisodeId }
                        ?.dubbers ?: listOf()

                    with(data) {
                        // episodeId stays in the arguments so the later dubber click's copy,
                        // passed to mapToPlayMetadata, still holds it.
                        val navAction = SelectorFragmentDirections.actionSelectorFragmentSelf(
                            copy(
                                selectType = SelectListType.SELECT_DUBBERS,
                                dubbers = dubbers,
                                episodeId = clickedEpisodeId
                            )
                        )
                        Navigation.findNavController(
                            requireActivity(),
                            R.id.container_fragment
                        ).safeNavigate(navAction)
                    }
                }
            }
        }
    }

    /**
     * Every player exit goes through this, using the nav controller of the activity's
     * container_fragment host.
     */
    private fun navigateToPlayer(playMetadata: PlayMetadata) =
        Navigation.findNavController(requireActivity(), R.id.container_fragment).safeNavigate(
            SelectorFragmentDirections.actionSelectorFragmentToPlayerFragment(
                playMetadata
            )
        )
}
