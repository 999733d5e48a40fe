/*
 * Single TV activity that hosts the navigation graph, hides system bars, and starts the
 * application view model. Launch intents and later ones delivered to this instance share one
 * routing path, where a global-search intent opens the detail screen. While started, it watches
 * the view model's update state and offers a dialog that leads to settings.
 */
package app.pellavia.tv

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.findNavController
import app.pellavia.tv.feat.app.ApplicationViewModel
import app.pellavia.tv.feat.detail.view.DetailFragmentArgs
import app.pellavia.tv.ui.dialog.LeanbackDialogFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : FragmentActivity(R.layout.activity_main) {
    private val viewModel by viewModel<ApplicationViewModel>()

    /**
     * Assigned in onCreate before handleIntent runs, because handleIntent and the dialog buttons
     * navigate through it.
     */
    lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the layout inflated by the activity uses it.
        setTheme(R.style.Theme_Pellavia)
        super.onCreate(savedInstanceState)

        enableFullScreen()
        viewModel.init()

        navController = findNavController(R.id.container_fragment)

        handleIntent(intent)
        initObserver()
    }

    fun enableFullScreen() {
        // API 30 and later hide the bars through WindowInsetsController; older versions fall back
        // to the deprecated systemUiVisibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.let { controller ->
                controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                controller.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // Для устройств до Android 11
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
        }
    }

    fun initObserver() {
        lifecycleScope.launch {
            // Collection is cancelled below STARTED and restarted on each return to STARTED, and
            // collectLatest drops the handling of a value once a newer one arrives.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.updates.collectLatest {
                    // A null state or a false flag leaves the dialog unshown.
                    if (it?.isUpdateAvailable == true) {
                        showUpdateDialog()
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent?) {
        if (intent == null) return

        // For example, data ending in "/123" yields movie id 123. A missing URI or path segment
        // returns early, and a non-numeric segment makes toInt throw.
        if (intent.action == "GLOBALSEARCH") {
            val movieId = intent.data?.lastPathSegment?.toInt() ?: return
            // The id travels as the "itemId" string argument and is rebuilt into the detail
            // fragment's argument bundle.
            val bundle = DetailFragmentArgs.fromBundle(bundleOf("itemId" to movieId.toString())).toBundle()
            navController.navigate(R.id.detailFragment, bundle)
        }
    }

    fun showUpdateDialog() {
        val title = getString(R.string.update_state_new_version_available)
        val message = getString(R.string.update_state_new_version_installed_desc)

        val drawable = AppCompatResources.getDrawable(this, R.drawable.ic_mobile)

        // The first button opens settings and then dismisses; the second only dismisses.
        LeanbackDialogFragment(title, message, drawable).apply {
            addButton(getString(R.string.other_title_check_update)) { dialog, _ ->
                navController.navigate(R.id.settingsFragment)
                dialog.dismiss()
            }
            addButton(getString(R.string.msg_later)) { dialog, _ ->
                dialog.dismiss()
            }
            show(supportFragmentManager)
        }
    }
}
