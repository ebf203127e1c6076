/*
 * Shows the opening or closing instructions screen of the onboarding flow, picking texts, button
 * label and analytics events from the step type carried in the launching intent. onCreate reads
 * the step object from the intent extras, then initView fills the two lists and wires the button,
 * and only afterwards is the presenter built and bound. stepType is resolved lazily from that
 * object, so it must not be read before onCreate stores it. Button clicks go to the presenter, and
 * intents with the "privacy" scheme are rewritten to the configured privacy URL before launch.
 */
package com.zenmeto.onboarding.instructions.startendinstructions.View

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.commons.entity.ResourceHelper
import com.zenmeto.onboarding.utils.InstructionsAdapter
import literals.EndInstructionsLiterals
import literals.InitialInstructionsLiterals
import presenters.InstructionsPresenter
import app.instructions2.StartEndStep
import resources.AttrResources
import app.resources2.LayoutResources
import app.resources2.ViewIds
import app.steps.ObStep
import stepsguide.StepsAdapter
import app.text.LabelTexts
import app.instructions.contract.InstructionsView
import app.workflow.WorkflowCallback

class StartEndInstructionsActivity : OnboardingActivity3(), InstructionsView {

    /**
     * Intent extra key under which the launcher passes the StartEndStep.InstructionObject.
     */
    val STARTEND_INSTRUCTIONS_OBJECT = "start_instructions_object"
    var initialEndInstructionObject: StartEndStep.InstructionObject? = null

    /**
     * Evaluated once, on first access; read before initialEndInstructionObject is set, it would
     * stay null for the whole activity and initView would take the placeholder branch.
     */
    val stepType: ObStep.StepType? by lazy {
        initialEndInstructionObject?.let {
            ObStep.StepType.getFromValue(it.stepTypeValue)
        }
    }

    lateinit var presenter: InstructionsPresenter

    fun initView() {
        val title = mutableListOf<LabelTexts>()

        // Only the two instruction step types get real texts; any other value, including null,
        // falls through to the placeholder branch.
        when (stepType) {
            ObStep.StepType.INITIAL_INSTRUCTIONS -> {
                title.add(
                    LabelTexts(
                        InitialInstructionsLiterals.title.text,
                        InitialInstructionsLiterals.description.text
                    )
                )
                findViewById<AppCompatButton>(ViewIds.bt_init_finish)!!.text = InitialInstructionsLiterals.button.text
                // Events
                OnboardingSession.OBEventsDelegateListener?.currentEvent(
                    WorkflowCallback.StepEvent.ON_PROCCESS_START
                )
                OnboardingSession.OBEventsDelegateListener?.currentEvent(
                    WorkflowCallback.StepEvent.INITIAL_INSTRUCTIONS_OPEN
                )
            }
            ObStep.StepType.END_INSTRUCTIONS -> {
                title.add(
                    LabelTexts(
                        EndInstructionsLiterals.title.text,
                        EndInstructionsLiterals.description.text
                    )
                )
                findViewById<AppCompatButton>(ViewIds.bt_init_finish)!!.text = EndInstructionsLiterals.button.text

                // Events
                OnboardingSession.OBEventsDelegateListener?.currentEvent(
                    WorkflowCallback.StepEvent.OBVERSE_INSTRUCTIONS_OPEN
                )
            }
            else -> {
                title.add(LabelTexts("Not init", "Not init"))
                findViewById<AppCompatButton>(ViewIds.bt_init_finish)!!.text = "Not init"
            }
        }

        // The lambda reads presenter only when clicked, so the lateinit is already set by then
        // even though initView runs before onCreate creates the presenter.
        findViewById<AppCompatButton>(ViewIds.bt_init_finish)!!.setOnClickListener {
            presenter.onClickedButton()
        }

        findViewById<RecyclerView>(ViewIds.rv_data_info)!!.layoutManager =
            LinearLayoutManager(this@StartEndInstructionsActivity)
        findViewById<RecyclerView>(ViewIds.rv_data_info)!!.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(ViewIds.rv_data_info)!!.adapter =
            InstructionsAdapter(this@StartEndInstructionsActivity, title)

        findViewById<RecyclerView>(ViewIds.steps_guide)!!.layoutManager =
            LinearLayoutManager(this@StartEndInstructionsActivity)
        findViewById<RecyclerView>(ViewIds.steps_guide)!!.isNestedScrollingEnabled = false
        // The steps guide gets an adapter only when the session workflow returns its start-up
        // steps; the current stepType is passed along with them.
        OnboardingSession.workflow?.getStepsOnStartUp()?.let {
            findViewById<RecyclerView>(ViewIds.steps_guide)!!.adapter =
                StepsAdapter(it, stepType)
        }
    }

    // <editor-fold desc="Override methods">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.activity_start_end)
        userId = OnboardingSession.userId

        // The launching intent must carry this extra; the cast is to a non-null type, so a missing
        // value throws here.
        initialEndInstructionObject = (intent.extras?.get(STARTEND_INSTRUCTIONS_OBJECT)) as StartEndStep.InstructionObject

        // The views are set up before the presenter exists, so anything initView does must not
        // reach the presenter synchronously.
        initView()
        presenter = InstructionsPresenter(this, this, stepType)
        // Binding
        presenter.onViewCreated()
        presenter.bindView(this)
    }
    // </editor-fold>

    // <editor-fold desc="Destroy Activity">
    override fun onDestroy() {
        super.onDestroy()
        presenter.unbindView()
    }
    // </editor-fold>

    // <editor-fold desc="Resume Activity">
    override fun onResume() {
        super.onResume()
        // Each time the screen comes to the front it becomes the activity context stored in the
        // session.
        OnboardingSession.startActivityContext = this
    }
    // </editor-fold>

    // <editor-fold desc="StartActivity">
    override fun startActivity(intent: Intent?) {
        // A "privacy" intent gets its data replaced by the privacyUrl theme attribute and is
        // passed back through this same override; any other intent, or null, goes straight to the
        // platform implementation.
        intent?.let {
            if (it.scheme != null && it.scheme == "privacy") {
                it.data = Uri.parse(ResourceHelper.getStringAttribute(
                    this, AttrResources.privacyUrl)
                )
                startActivity(it)
            } else {
                super.startActivity(it)
            }
        } ?: kotlin.run { super.startActivity(intent) }
    }
    // </editor-fold>
}
