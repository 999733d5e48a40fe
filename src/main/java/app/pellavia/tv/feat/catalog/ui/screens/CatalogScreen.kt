/*
 * Renders the TV catalog: a root screen shows the main content row from one child stack and puts a
 * modal bottom sheet over it, driven by a separate dialog child stack. The dialog stack and the
 * sheet state are kept in step both ways. A Filter child shows the sheet and an InactiveFilter
 * child hides it, and whenever the sheet becomes invisible the component is told to hide the
 * dialog. The main content is a row of paged poster cards where D-pad keys move focus on key up,
 * and a focused card reports itself to the component before the row scrolls to it. The filter
 * content picks its main, category or rating screen from the filter state.
 */
package app.pellavia.tv.feat.catalog.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemsIndexed
import coil.request.ImageRequest
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import app.pellavia.mobile.feature.catalog.component.CatalogFilter
import app.pellavia.mobile.feature.catalog.component.CatalogMain
import app.pellavia.mobile.feature.catalog.component.CatalogRoot
import app.pellavia.mobile.feature.catalog.component.CatalogRoot.Child
import app.pellavia.mobile.feature.catalog.component.CatalogRoot.DialogChild
import app.pellavia.mobile.feature.catalog.model.FilterScreen
import app.pellavia.tv.R
import app.pellavia.tv.feat.catalog.ui.components.BottomSheetWithBackButton
import app.pellavia.tv.feat.catalog.ui.components.BottomSheetWithCloseDialog
import app.pellavia.tv.feat.catalog.ui.components.CatalogContentDescription
import app.pellavia.tv.feat.catalog.ui.components.ContentCard
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Focus is owned by the component: a card is drawn focused only when state.index equals its own
 * index, and focus changes reach the component through onFocusItem.
 */
@Composable
fun CatalogMainContent(
    component: CatalogMain,
) {
    val state by component.models.subscribeAsState()
    val contents = component.contents.collectAsLazyPagingItems()
    // With user scrolling disabled on the row, this state only moves when scrollEffect is called
    // from a focus callback.
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current

    Column(
        modifier = Modifier.padding(all = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The description and its 36dp spacer appear only once an item is focused, so the row sits
        // higher until then.
        state.focusedItem?.let { content ->
            CatalogContentDescription(item = content)
            Spacer(modifier = Modifier.height(36.dp))
        }

        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                // Back passes through; other key-down events are consumed and
                // horizontal focus moves only on key up.
                .onKeyEvent { event ->
                    if (event.key == Key.Back) return@onKeyEvent false

                    // Holding a key produces repeated key-down events but a single key-up, so one
                    // press-and-release moves focus by one card.
                    if (event.type != KeyEventType.KeyUp) return@onKeyEvent true

                    // Key-up of any key other than the four listed is returned as unhandled, so
                    // outer handlers still receive it.
                    when (event.key) {
                        Key.DirectionRight, Key.ButtonThumbRight -> focusManager.moveFocus(
                            focusDirection = FocusDirection.Right,
                        )

                        Key.DirectionLeft, Key.ButtonThumbLeft -> focusManager.moveFocus(
                            focusDirection = FocusDirection.Left,
                        )

                        else -> return@onKeyEvent false
                    }

                    // The event counts as handled even when moveFocus finds no card in that
                    // direction, e.g. at either end of the row.
                    true
                },
            state = listState,
            contentPadding = PaddingValues(all = 16.dp),
            horizontalArrangement = Arrangement.Center,
            userScrollEnabled = false,
        ) {
            // Items are keyed by content id so card state follows the item across page loads; the
            // lazy row requires these ids to be unique.
            itemsIndexed(
                items = contents,
                key = { _, content -> content.id },
            ) { index, item ->
                if (item != null) {
                    // An entry that is still null while its page loads renders nothing at that
                    // index.
                    ContentCard(
                        image = ImageRequest.Builder(context = LocalContext.current)
                            .data(data = item.posterImage)
                            .build(),
                        onClick = { component.onContentClick(content = item) },
                        onFocused = { _ ->
                            component.onFocusItem(item, index)

                            coroutineScope.launch {
                                // Each focus change launches its own coroutine and earlier ones
                                // are not cancelled, so fast focus moves run one scroll per
                                // focused index, each after 75 ms.
                                delay(75)
                                // The scroll runs after onFocusItem has already updated the
                                // component for this index.
                                scrollEffect(listState, rowIndex = index)
                            }
                        },
                        modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
                        focused = state.index == index,
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CatalogScreen(
    component: CatalogRoot,
) {
    val routerState = component.routerChildStack.subscribeAsState()
    val dialogRouterState = component.routerDialogChildStack.subscribeAsState()
    // This is read during composition and used as the key below, so that effect restarts each time
    // the active dialog instance changes.
    val dialogChild = dialogRouterState.value.active.instance
    val modalSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )

    // This also runs on first composition, because the sheet starts Hidden, so hideDialog is
    // called once at start. After that it fires whenever the sheet finishes hiding, whether by
    // swipe, scrim tap or the hide() call below.
    LaunchedEffect(modalSheetState.isVisible) {
        if (!modalSheetState.isVisible) {
            component.hideDialog()
        }
    }

    // Hiding the sheet for InactiveFilter makes isVisible false, which in turn triggers hideDialog
    // in the effect above.
    LaunchedEffect(dialogChild) {
        when (dialogChild) {
            is DialogChild.Filter -> modalSheetState.show()
            is DialogChild.InactiveFilter -> modalSheetState.hide()
            else -> Unit
        }
    }

    // While the dialog child is InactiveFilter, the sheet keeps its filter content with back
    // disabled, so it still has content as it slides away and does not intercept back.
    ModalBottomSheetLayout(
        sheetContent = {
            when (val activeSheetChild = dialogRouterState.value.active.instance) {
                is DialogChild.Filter -> CatalogFilterContent(component = activeSheetChild.component)
                is DialogChild.InactiveFilter -> CatalogFilterContent(
                    component = activeSheetChild.component,
                    backEnabled = false,
                )
                else -> Unit
            }
        },
        modifier = Modifier.statusBarsPadding(),
        sheetState = modalSheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        scrimColor = Color.Black.copy(alpha = .32f),
        content = {
            when (val activeChild = routerState.value.active.instance) {
                is Child.Main -> CatalogMainContent(component = activeChild.component)
                else -> Unit
            }
        },
    )
}

/**
 * backEnabled is false only for the InactiveFilter child, so a sheet that is closing does not
 * capture the back key.
 */
@Composable
fun CatalogFilterContent(
    component: CatalogFilter,
    backEnabled: Boolean = true,
) {
    val state by component.models.subscribeAsState()

    // onBackPressed is also the close action of the main filter screen, so back and the close
    // button act the same way there.
    BackHandler(enabled = backEnabled) {
        component.onBackPressed()
    }

    // A filter screen type not matched below renders nothing inside the sheet.
    when (val filterScreen = state.filterState.filterScreen) {
        is FilterScreen.MainScreen -> {
            BottomSheetWithCloseDialog(
                title = stringResource(id = R.string.msg_filter),
                onClosePressed = component::onBackPressed,
            ) {
                CatalogFilterScreen(component = component)
            }
        }

        is FilterScreen.CategorySelector -> {
            // Here back returns to the main filter screen instead of closing, and the right button
            // clears only the selections for this screen's filter type.
            BottomSheetWithBackButton(
                title = filterScreen.name,
                rightButtonLabel = stringResource(id = R.string.msg_filter_clear),
                onBackPressed = component::backToMainFilter,
                onRightButtonPressed = {
                    component.clearFilterByType(filterScreen.type)
                },
            ) {
                // A filter type with no entry in the map passes an empty list, so nothing shows as
                // selected.
                FilterCategorySelectorScreen(
                    component = component,
                    filterScreen = filterScreen,
                    selectedItems = state.filterState.selectedItemsByFilterType[filterScreen.type]
                        .orEmpty(),
                )
            }
        }

        is FilterScreen.RatingScreen -> {
            BottomSheetWithBackButton(
                title = filterScreen.name,
                rightButtonLabel = stringResource(id = R.string.msg_filter_clear),
                onBackPressed = component::backToMainFilter,
                onRightButtonPressed = {
                    component.clearFilterByType(filterScreen.type)
                },
            ) {
                // Only the component is passed, so the rating screen takes its values from the
                // component rather than from this state.
                FilterRatingScreen(component = component)
            }
        }

        else -> Unit
    }
}
