package app.instructions.interactor

import app.events.ButtonCode
import app.events.FlowEvent
import app.events.ScreenId
import app.instructions.contract.InteractorContract
import app.steps.ObStep
import com.zenmeto.onboarding.OnboardingSession

class InstructionsInteractor : InteractorContract {

    override fun eventBtnFinish(stepType: ObStep.StepType) {
        when(stepType){
            ObStep.StepType.Obverse ->{
                OnboardingSession.obBAM?.addEvent(
                    FlowEvent.BUTTON_CLICK,
                    ButtonCode.INSTRUCTION_FRONT_CONTINUE_BUTTON.type()
                )
                OnboardingSession.obBAM?.finish(ScreenId.OBVERSE_INSTRUCTIONS)
            }
            ObStep.StepType.MRZIDInstructions ->{
                OnboardingSession.obBAM?.addEvent(FlowEvent.BUTTON_CLICK,
                    ButtonCode.INSTRUCTION_MRZ_ID_CONTINUE_BUTTON.type())
                OnboardingSession.obBAM?.finish(ScreenId.MRZ_ID_INSTRUCTIONS)
            }
            ObStep.StepType.MRZInstructions ->{
                OnboardingSession.obBAM?.addEvent(FlowEvent.BUTTON_CLICK,
                    ButtonCode.INSTRUCTION_MRZ_PASSPORT_CONTINUE_BUTTON.type())
                OnboardingSession.obBAM?.finish(ScreenId.MRZ_PASSPORT_INSTRUCTIONS)
            }
            ObStep.StepType.FacialInstructions ->{
                OnboardingSession.obBAM?.addEvent(FlowEvent.BUTTON_CLICK,
                    ButtonCode.INSTRUCTION_FACIAL_CONTINUE_BUTTON.type())
                OnboardingSession.obBAM?.finish(ScreenId.FACIAL_INSTRUCTIONS)
            }
            ObStep.StepType.VideoInstructions ->{
                OnboardingSession.obBAM?.addEvent(FlowEvent.BUTTON_CLICK,
                    ButtonCode.INSTRUCTION_VIDEO_CONTINUE_BUTTON.type())
                OnboardingSession.obBAM?.finish(ScreenId.VIDEO_INSTRUCTIONS)
            }
            else ->{ /**DO NOTHING**/ }
        }
    }

    override fun eventStartView(stepType: ObStep.StepType) {
        when(stepType){
            ObStep.StepType.Obverse ->{
                OnboardingSession.obBAM?.start(ScreenId.OBVERSE_CAPTURE)
            }
            ObStep.StepType.MRZIDInstructions ->{
                OnboardingSession.obBAM?.start(ScreenId.MRZ_ID_INSTRUCTIONS)
            }
            ObStep.StepType.MRZInstructions ->{
                OnboardingSession.obBAM?.start(ScreenId.MRZ_PASSPORT_INSTRUCTIONS)
            }
            ObStep.StepType.FacialInstructions ->{
                OnboardingSession.obBAM?.start(ScreenId.FACIAL_INSTRUCTIONS)
            }
            ObStep.StepType.VideoInstructions ->{
                OnboardingSession.obBAM?.start(ScreenId.VIDEO_INSTRUCTIONS)
            }
            else ->{ /**DO NOTHING**/ }
        }
    }

}
