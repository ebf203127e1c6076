/*
 * Speaks onboarding guidance prompts aloud through the Android TextToSpeech engine, in the
 * language set in OnboardingConfig. The engine starts initializing on construction and reports
 * back asynchronously, so speech calls made before that callback succeeds are dropped. Callers
 * pass a SpeechMessage whose text comes from GuideType, and call release when done to shut the
 * engine down.
 */
package com.zenmeto.onboarding.speech_synthesizer

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import app.model.GuideType
import com.zenmeto.onboarding.OnboardingConfig
import java.util.Locale

class SpeechSynthesizer(val context: Context) {
    /**
     * Set only by the init callback on success; it stays false if the engine fails to initialize,
     * which silences every later speech call.
     */
    private var textToSpeechReady: Boolean = false
    private val textToSpeech: TextToSpeech =
        TextToSpeech(context, TextToSpeech.OnInitListener { status ->
            if (status == TextToSpeech.SUCCESS) {
                textToSpeechReady = true
            }
        })

    init {
        // The voice locale is built from the configured language tag, for example "es-ES" from
        // VoiceLanguage.spanishSpain.
        textToSpeech.setVoice(
            Voice("Voice", Locale.forLanguageTag(OnboardingConfig.voiceLanguage.language), 400, 400, false, null)
        )
    }

    fun release() {
        textToSpeech.shutdown()
    }

    /**
     * A message is dropped, not queued, while the engine reports it is still speaking. The
     * language is reapplied on each call, so a change to the config takes effect on the next
     * prompt.
     */
    @Synchronized
    fun speech(voiceStep: SpeechMessage) {
        if (!textToSpeech.isSpeaking && textToSpeechReady) {
            if (OnboardingConfig.voiceEnable) {
                textToSpeech.setLanguage(
                    Locale.forLanguageTag(
                        OnboardingConfig.voiceLanguage.language
                    )

                )
                textToSpeech.speak(voiceStep.text, TextToSpeech.QUEUE_ADD, null, "1")
            }
        }
    }

    enum class SpeechMessage(val text: String) {
        ID_FRONT(GuideType.idFront.text),
        ID_FRONT_MANUAL(GuideType.idFrontManual.text),
        ID_BACK(GuideType.idBack.text),
        ID_BACK_MANUAL(GuideType.idBackManual.text),
        PASSPORT(GuideType.passport.text),
        CERTIFICATE(GuideType.certificate.text),
        MRZ_ID(GuideType.mrzID.text),
        MRZ_PASSPORT(GuideType.mrzPassport.text),
        NFC(GuideType.nfc.text),
        SELFIE(GuideType.selfie.text),
        SELFIE_MANUAL(GuideType.manualSelfie.text),
        VIDEO_SELFIE_ID_FRONT(GuideType.videoSelfieIDFront.text),
        VIDEO_SELFIE_ID_BACK(GuideType.videoSelfieIDBack.text),
        DOWN_DEVICE(GuideType.downDevice.text),
        RAISE_DEVICE(GuideType.downDevice.text),
        ROTATE_FACE(GuideType.rotateFace.text)
    }

    /**
     * Each value is a language tag handed to Locale.forLanguageTag.
     */
    enum class VoiceLanguage(val language: String) {
        spanishSpain("es-ES"),
        spainshMexico("es-MX"),
        spainshArgentina("es-AR"),
        catalanSpain("ca-ES"),
        basqueSpain("eu-ES"),
        spanishColombia("es-CO"),
        englishGB("en-GB"),
        englishUS("en-US"),
        englishCA("en-CA"),
        frenchFR("fr-FR")
    }
}
