/*
 * Shows one activity definition as a video preview above a numbered instruction list. The
 * definition is read lazily from the launching intent. After inflating, injecting and styling the
 * screen, onCreate pushes the definition into the video view and the list adapter. The video is
 * subscribed on each resume and its countdown stopped on each pause, and closing the screen plays
 * a slide-out transition.
 */
package velrato.android.virtuagym.presentation.screen.activity.instructions.view

import android.os.Bundle

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.prepareToPlay
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.addNavigationBarPaddingNoClip

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.ui.activity.presentation.screen.activity.instructions.presenter.ActivityInstructionsPresenter
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class ActivityInstructionsActivity : BaseActivity(), ActivityInstructionsPresenter.View {

    @Inject
    lateinit var presenter: ActivityInstructionsPresenter

    lateinit var adapter: ActivityInstructionAdapter

    /**
     * Reads the intent extra once, on first access; the intent must carry an ActivityDefinition
     * under EXTRA_ACTIVITY_DEFINITION, because a missing extra fails the non-null cast.
     */
    private val activityDefinitionLazy: Lazy<ActivityDefinition> = lazy {
        intent.getSerializableExtra(EXTRA_ACTIVITY_DEFINITION) as ActivityDefinition
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish, so this animation replaces the default transition on every path
        // that calls finish.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_instructions)

        // Injection comes after setContentView and before onResume, which reads presenter.
        Injector.getActivityComponent(this).injectActivityInstructionsActivity(this)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, findViewById<ConstraintLayout>(R.id.screen_container))

        setSupportActionBar(findViewById(R.id.toolbar))
        displayBackArrow(findViewById<BrandAwareToolbar>(R.id.toolbar))
        findViewById<BrandAwareToolbar>(R.id.toolbar).setTitle(
            R.string.dialog_activity_info_instructions_header
        )

        findViewById<BrandAwareToolbar>(R.id.toolbar).addSystemTopPadding()

        // Created directly rather than injected; it must exist before the list below is attached
        // and before showInstructions runs.
        adapter = ActivityInstructionAdapter()

        findViewById<RecyclerView>(R.id.instructions_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.instructions_list).adapter = adapter
        findViewById<RecyclerView>(R.id.instructions_list).addNavigationBarPaddingNoClip()

        activityDefinition.let {
            // The info is built from the definition alone, with null as its first argument.
            showActivityInfo(ActivityInfo(null, it))
            showInstructions(it.instructions)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the video's countdown while the screen is paused; onResume subscribes again.
        findViewById<ActivityVideoView>(R.id.video).stopCountdown()
    }

    override fun onResume() {
        super.onResume()
        presenter.analyticsInteractor!!.logScreenView(AnalyticsScreen.ACTIVITY_INSTRUCTIONS)
        // Subscribes with an empty listener, relying on the interface's default methods, so no
        // video events are handled here.
        findViewById<ActivityVideoView>(R.id.video).subscribe(object : IActivityVideoView.Listener {})
    }

    override fun showActivityInfo(activityInfo: ActivityInfo) {
        findViewById<ActivityVideoView>(R.id.video).prepareToPlay(activityInfo, true)
    }

    override fun showInstructions(instructions: List<ActivityInstruction>) {
        adapter.setInstructions(instructions)
    }

    /**
     * Fulfils the View contract from the lazy value, so the intent is read only once.
     */
    override val activityDefinition: ActivityDefinition
        get() = activityDefinitionLazy.value

    companion object {

        private const val EXTRA_ACTIVITY_DEFINITION = "extra_activity_definition"
    }
}
