/*
 * Shows the instruction screen for one onboarding step and moves the flow on when the user
 * continues. onCreate reads the step data from the intent, reports a START status, binds a
 * presenter, loads the instruction animation and fills the title, description and button texts
 * chosen by step type. The button forwards the step type to the presenter, and onClickBtn notifies
 * the workflow listener, asks the router for the next step, reports END and closes the activity.
 * stepType is lazy and reads the step data, so it must not be touched before onCreate has assigned
 * that data.
 */
package com.zenmeto.onboarding.instructions.info.View

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import app.instructions.InstructionsStep.InstructionsStepData as InstructionStepDataObject
import app.instructions.presenter.InstructionsPresenter
import app.instructions.contract.InstructionsView
import app.model.IdBackTexts
import app.model.IdFrontTexts
import app.model.IdMrzTexts
import app.model.PassportMrzTexts
import app.model.PassportTexts
import app.model.SelfieTexts
import app.model.VideoSelfieTexts
import app.resources2.LayoutResources
import app.resources2.ViewIds
import app.router.ObRouter
import app.steps.ObStep.StepType
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.commons.entity.StatusListener
import com.zenmeto.onboarding.commons.entity.StepStatus
import com.zenmeto.onboarding.commons.entity.StepStatus.StepState.END
import com.zenmeto.onboarding.commons.entity.StepStatus.StepState.START
import com.bumptech.glide.load.engine.DiskCacheStrategy

class InstructionsEvidenceActivity : OnboardingActivity3(), InstructionsView {
    /**
     * Assigned in onCreate before loadInitialData, which wires the button to it and calls it
     * directly.
     */
    lateinit var presenter:InstructionsPresenter
    /**
     * Filled from the intent extra stored under INSTRUCTIONS_STEP_DATA_OBJECT.
     */
    protected var instructionStepDataObject: InstructionStepDataObject? = null

    /**
     * Taken from the session when the activity object is created; receives the START and END
     * statuses.
     */
    var obStatusChanged: StatusListener = OnboardingSession.obStatusChanged

    /**
     * Computed once on first access; touching it while the step data is still null throws.
     */
    val stepType by lazy {initStepType()}

    /**
     * Both disk and memory caches are skipped, so the animation resource is loaded fresh on each
     * call; the layout must contain the animation view or the lookup throws.
     */
    private fun loadAnimation() {
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
        Glide.with(this).load(instructionStepDataObject?.instructionsResourceId).apply(options)
            .into(findViewById<AppCompatImageView>(app.resources2.ViewIds.iv_instruction_animation)!!)
    }


    /**
     * getFromValue may return null, which loadInitialData treats like any unknown type.
     */
    private fun initStepType(): StepType? {
        return StepType.getFromValue(instructionStepDataObject!!.stepStyleValue)
    }

    /**
     * Each of the seven instruction types takes its three texts from its own text object; any
     * other value, including null, gets placeholder strings. All three views must exist in the
     * layout.
     */
    private fun loadInitialData() {
        when (stepType) {
            StepType.VIDEOSELFIE_INSTRUCTIONS -> {
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_title)!!.text =
                    VideoSelfieTexts.title.text
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_description)!!.text =
                    VideoSelfieTexts.description.text
                this@InstructionsEvidenceActivity.findViewById<AppCompatButton>(ViewIds.bt_instructions)!!.text =
                    VideoSelfieTexts.button.text
            }
            StepType.ID_FRONT_INSTRUCTIONS -> {
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_title)!!.text =
                    IdFrontTexts.title.text
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_description)!!.text =
                    IdFrontTexts.description.text
                this@InstructionsEvidenceActivity.findViewById<AppCompatButton>(ViewIds.bt_instructions)!!.text =
                    IdFrontTexts.button.text
            }
            StepType.ID_BACK_INSTRUCTIONS -> {
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_title)!!.text =
                    IdBackTexts.title.text
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_description)!!.text =
                    IdBackTexts.description.text
                this@InstructionsEvidenceActivity.findViewById<AppCompatButton>(ViewIds.bt_instructions)!!.text =
                    IdBackTexts.button.text
            }
            StepType.ID_MRZ_INSTRUCTIONS -> {
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_title)!!.text =
                    IdMrzTexts.title.text
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_description)!!.text =
                    IdMrzTexts.description.text
                this@InstructionsEvidenceActivity.findViewById<AppCompatButton>(ViewIds.bt_instructions)!!.text =
                    IdMrzTexts.button.text
            }
            StepType.PASSPORT_INSTRUCTIONS -> {
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_title)!!.text =
                    PassportTexts.title.text
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_description)!!.text =
                    PassportTexts.description.text
                this@InstructionsEvidenceActivity.findViewById<AppCompatButton>(ViewIds.bt_instructions)!!.text =
                    PassportTexts.button.text
            }
            StepType.PASSPORT_MRZ_INSTRUCTIONS -> {
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_title)!!.text =
                    PassportMrzTexts.title.text
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_description)!!.text =
                    PassportMrzTexts.description.text
                this@InstructionsEvidenceActivity.findViewById<AppCompatButton>(ViewIds.bt_instructions)!!.text =
                    PassportMrzTexts.button.text
            }
            StepType.SELFIE_INSTRUCTIONS -> {
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_title)!!.text =
                    SelfieTexts.title.text
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_description)!!.text =
                    SelfieTexts.description.text
                this@InstructionsEvidenceActivity.findViewById<AppCompatButton>(ViewIds.bt_instructions)!!.text =
                    SelfieTexts.button.text
            }
            else -> {
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_title)!!.text =
                    "Define title"
                this@InstructionsEvidenceActivity.findViewById<TextView>(ViewIds.tv_instructions_description)!!.text =
                    "Define description"
                this@InstructionsEvidenceActivity.findViewById<AppCompatButton>(ViewIds.bt_instructions)!!.text =
                    "Define boton"
            }
        }

        // The click passes the current step type to the presenter rather than finishing here.
        findViewById<AppCompatButton>(ViewIds.bt_instructions)!!.setOnClickListener{u->
            presenter.onClickedButton(stepType)
        }
        // Runs after the texts and click listener are set, so the screen is fully filled when the
        // presenter is told it started.
        presenter.starViewBam(stepType)
    }

    /**
     * Intent extra key under which onCreate expects the step data.
     */
    val INSTRUCTIONS_STEP_DATA_OBJECT = "instructions_step_data_object"

    /**
     * The when maps each of the seven instruction types to itself and anything else to null, so
     * the local stepType equals the property for those types and is null otherwise.
     */
    fun onClickBtn() {
        val obR = ObRouter()
        val stepType = when (stepType) {
            StepType.VIDEOSELFIE_INSTRUCTIONS -> {
                StepType.VIDEOSELFIE_INSTRUCTIONS
            }
            StepType.ID_FRONT_INSTRUCTIONS -> {
                StepType.ID_FRONT_INSTRUCTIONS
            }
            StepType.ID_BACK_INSTRUCTIONS -> {
                StepType.ID_BACK_INSTRUCTIONS
            }
            StepType.ID_MRZ_INSTRUCTIONS -> {
                StepType.ID_MRZ_INSTRUCTIONS
            }
            StepType.PASSPORT_INSTRUCTIONS -> {
                StepType.PASSPORT_INSTRUCTIONS
            }
            StepType.PASSPORT_MRZ_INSTRUCTIONS ->{
                StepType.PASSPORT_MRZ_INSTRUCTIONS
            }
            StepType.SELFIE_INSTRUCTIONS ->{
                StepType.SELFIE_INSTRUCTIONS
            }
            else -> {null}
        }
        // The workflow listener is optional; when absent, the step still moves on through the
        // router.
        OnboardingSession.workflowListener?.onStepFinish(true, stepType, null)
        obR.next(null, true,stepType,null)
        // END is reported only when the step type is known; finish runs in every case, after
        // routing.
        this.stepType?.let { StepStatus(it,END) }?.let { obStatusChanged.onStatusChanged(it) }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(LayoutResources.activity_instructions_evidence)
        // The extra must be present and of this type, otherwise the cast throws and the screen
        // does not open.
        instructionStepDataObject =
            intent.extras?.get(INSTRUCTIONS_STEP_DATA_OBJECT) as InstructionStepDataObject

        userId = OnboardingSession.userId
        // START is emitted only when both the step data and its step type are non-null; this must
        // follow the assignment above because stepType reads that data.
        instructionStepDataObject?.let { stepType?.let { it1 -> StepStatus(it1, START) } }
            ?.let { obStatusChanged.onStatusChanged(it) }

        // The presenter is created and bound before the animation and texts are loaded, because
        // loadInitialData uses it.
        presenter = InstructionsPresenter()
        presenter.bindView(this,this, this)
        loadAnimation()
        loadInitialData()

}}
