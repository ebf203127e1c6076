package app.idcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.bm.android.activities.AppRun;
import com.bm.android.onboarding.SdkActivity;
import com.zenmeto.onboarding.OnboardingConfig;
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer;
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer.SpeechMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import app.model.GuideType;

/** The capture screens' voice prompts: the guide's text, spoken in the SDK's voice language once the engine is ready. */
@RunWith(RobolectricTestRunner.class)
public class VoicePromptTest {

    @Test
    public void aPromptIsSpokenInTheSdksLanguageOnlyWhenTheEngineIsReadyAndVoiceIsOn() throws Exception {
        SdkActivity sdk = IdentityCheckFlowTest.launchSdk(IdentityCheckFlowTest.wizard(), AppRun.idCheck().verification().newTransaction());
        SpeechSynthesizer voice = new SpeechSynthesizer(sdk);   // as a capture screen's presenter makes it
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        voice.speech(SpeechMessage.ID_FRONT);
        assertNull(engine.getLastSpokenText());

        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        voice.speech(SpeechMessage.ID_FRONT);
        assertTrue(!GuideType.idFront.getText().isEmpty());
        assertEquals(GuideType.idFront.getText(), engine.getLastSpokenText());
        assertEquals(new Locale("es", "ES"), engine.getCurrentLanguage());

        OnboardingConfig.INSTANCE.setVoiceEnable(false);
        voice.speech(SpeechMessage.ID_BACK);
        assertEquals(1, engine.getSpokenTextList().size());
    }
}
