/*
 * Turns each instruction step type into analytics calls on the session-wide
 * OnboardingSession.obBAM object. On finish, it records a BUTTON_CLICK event with that step's
 * continue-button code and then finishes that step's screen. On view start, it only starts a
 * screen. Because every call uses ?., nothing is recorded while obBAM is null. Step types other
 * than the five instruction types fall to an empty else, so they are ignored without an error.
 */
package app.instructions.interactor

import app.events.ButtonCode
import app.events.FlowEvent
import app.events.ScreenId
import app.instructions.contract.InteractorContract
import app.steps.ObStep
import com.zenmeto.onboarding.OnboardingSession

class InstructionsInteractor : InteractorContract {

    /**
     * Each branch calls addEvent before finish. For example, ID_MRZ_INSTRUCTIONS adds
     * INSTRUCTION_MRZ_ID_CONTINUE_BUTTON.type() as a BUTTON_CLICK and then finishes
     * MRZ_ID_INSTRUCTIONS.
     */
    override fun eventBtnFinish(stepType: ObStep.StepType) {
        when(stepType){
            ObStep.StepType.ID_FRONT_INSTRUCTIONS ->{
                // Because of ?., when obBAM is null both this event and the finish below are
                // skipped without notice.
                OnboardingSession.obBAM?.addEvent(
                    FlowEvent.BUTTON_CLICK,
                    ButtonCode.INSTRUCTION_FRONT_CONTINUE_BUTTON.type()
                )
                OnboardingSession.obBAM?.finish(ScreenId.OBVERSE_INSTRUCTIONS)
            }
            ObStep.StepType.ID_MRZ_INSTRUCTIONS ->{
                OnboardingSession.obBAM?.addEvent(FlowEvent.BUTTON_CLICK,
                    ButtonCode.INSTRUCTION_MRZ_ID_CONTINUE_BUTTON.type())
                OnboardingSession.obBAM?.finish(ScreenId.MRZ_ID_INSTRUCTIONS)
            }
            ObStep.StepType.PASSPORT_MRZ_INSTRUCTIONS ->{
                OnboardingSession.obBAM?.addEvent(FlowEvent.BUTTON_CLICK,
                    ButtonCode.INSTRUCTION_MRZ_PASSPORT_CONTINUE_BUTTON.type())
                OnboardingSession.obBAM?.finish(ScreenId.MRZ_PASSPORT_INSTRUCTIONS)
            }
            ObStep.StepType.SELFIE_INSTRUCTIONS ->{
                OnboardingSession.obBAM?.addEvent(FlowEvent.BUTTON_CLICK,
                    ButtonCode.INSTRUCTION_FACIAL_CONTINUE_BUTTON.type())
                OnboardingSession.obBAM?.finish(ScreenId.FACIAL_INSTRUCTIONS)
            }
            ObStep.StepType.VIDEOSELFIE_INSTRUCTIONS ->{
                OnboardingSession.obBAM?.addEvent(FlowEvent.BUTTON_CLICK,
                    ButtonCode.INSTRUCTION_VIDEO_CONTINUE_BUTTON.type())
                OnboardingSession.obBAM?.finish(ScreenId.VIDEO_INSTRUCTIONS)
            }
            else ->{ /**DO NOTHING**/ }
        }
    }

    /**
     * Handles the same five step types as eventBtnFinish; each one starts a single screen, and no
     * event is added.
     */
    override fun eventStartView(stepType: ObStep.StepType) {
        when(stepType){
            ObStep.StepType.ID_FRONT_INSTRUCTIONS ->{
                OnboardingSession.obBAM?.start(ScreenId.OBVERSE_CAPTURE)
            }
            ObStep.StepType.ID_MRZ_INSTRUCTIONS ->{
                OnboardingSession.obBAM?.start(ScreenId.MRZ_ID_INSTRUCTIONS)
            }
            ObStep.StepType.PASSPORT_MRZ_INSTRUCTIONS ->{
                OnboardingSession.obBAM?.start(ScreenId.MRZ_PASSPORT_INSTRUCTIONS)
            }
            ObStep.StepType.SELFIE_INSTRUCTIONS ->{
                OnboardingSession.obBAM?.start(ScreenId.FACIAL_INSTRUCTIONS)
            }
            ObStep.StepType.VIDEOSELFIE_INSTRUCTIONS ->{
                OnboardingSession.obBAM?.start(ScreenId.VIDEO_INSTRUCTIONS)
            }
            else ->{ /**DO NOTHING**/ }
        }
    }

}
