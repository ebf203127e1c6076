/*
 * An Android activity that sets up and launches a multi-step identity onboarding flow: front and
 * back document capture, a video selfie and a selfie, with instruction screens around them. Before
 * the activity attaches, attachBaseContext resolves a language through the shared callback
 * listener and swaps the base context's locale when it differs from the current one. onCreate
 * needs two string extras, a user id and a token. If either is missing or null, the flow is
 * cancelled after a short delay. Otherwise populateTexts copies localized strings into static text
 * holders, and startSdk fills the singleton config and session objects and starts the step list.
 * The workflow listener callbacks end the activity once, through finishWithResult, with RESULT_OK
 * or RESULT_CANCELED.
 */
package com.bm.android.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;

import com.zenmeto.onboarding.OnboardingActivity3;
import com.zenmeto.onboarding.OnboardingConfig;
import com.zenmeto.onboarding.OnboardingSession;
import com.zenmeto.onboarding.OnboardingStarter;
import com.zenmeto.onboarding.speech_synthesizer.SpeechSynthesizer;

import app.base.StringIds;
import app.base.TextResIds;
import app.callback.CallbackHolder;
import app.cnae.ErrorCodes;
import app.cnae.ErrorDialogUtils;
import app.cnae.OnboardingUtils;
import app.instructions.BackInstructionsStep;
import app.instructions.FrontInstructionsStep;
import app.instructions.VideoSelfieInstructionsStep;
import app.instructions2.EndInstructionsStep;
import app.instructions2.InitialInstructionsStep;
import app.selfie.DefaultSelfieStep;
import app.selfie.VideoSelfieStep;
import app.steps.ObStep;
import app.workflow.WorkflowError;
import app.workflow.WorkflowListener;
import document.BackDocumentStep;
import document.FrontDocumentStep;
import ui.style.CaptureIds;
import ui.style.FlipCardResources;

import app.model.ButtonStrings;
import app.model.CaptureType;
import texts.ConfirmDialogTexts;
import texts.ConnectionTexts;
import app.model.DeviceTexts;
import app.model.DialogStrings;
import texts.DocumentResultTexts;
import texts.DocumentSideTexts;
import texts.FileTexts;
import app.model.IdFrontTexts;
import app.model.GuideType;
import app.model.ImageStep;
import texts.InstructionTexts;
import app.model.InstructionCard;
import strings.CameraStrings;
import app.model.MessageKey;
import texts.RetryDialogTexts;
import app.model.IdBackTexts;
import literals.EndInstructionsLiterals;
import app.model.SnackbarTexts;
import texts.TipsTexts;
import app.model.TitleTexts;
import app.model.UploadTexts;
import app.model.VideoSelfieTexts;
import texts.CardSideTexts;
import literals.InitialInstructionsLiterals;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves both as the host activity and as the WorkflowListener handed to OnboardingStarter, so the
 * workflow's completion and error callbacks return to this instance.
 */
public class SdkActivity extends OnboardingActivity3 implements WorkflowListener {

    /**
     * Latch for finishWithResult: it is set on the first call and never reset, so only the first
     * of the cancel, error or finish paths decides the activity result.
     */
    private boolean finished;
    /**
     * Starts empty and is overwritten from the intent extras in onCreate. startSdk runs only after
     * both extras have been read as non-null.
     */
    private String userId = "";
    private String token = "";

    /**
     * Sets the result code and finishes the activity 150 ms later on a Timer thread. Calls after
     * the first do nothing. For example, an error callback followed by onWorkFlowFinish leaves
     * RESULT_CANCELED as the result.
     */
    private void finishWithResult(String message, int resultCode) {
        new StringBuilder().append(message).append("(").append(resultCode).append(")");

        // First call wins: the flag is raised before the task is scheduled, so a second call
        // arriving during the 150 ms wait cannot schedule another finish.
        if (!finished) {
            finished = true;

            // Each call creates its own Timer whose background thread runs the delayed task;
            // setResult and finish happen only when it fires.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    setResult(resultCode);
                    finish();
                }
            }, 150L);
        }
    }


    /**
     * Returns a context whose configuration uses the given language. It returns the original
     * context unchanged when lang is null, when the language already matches ignoring case, or
     * when any step throws. It also changes the process-wide default Locale, and on API 26 and up
     * the default LocaleList, which affects later locale-dependent code anywhere in the process.
     * For example, current "es" with lang "eu" yields a new "eu" context, while lang "ES" returns
     * the same context.
     */
    public static Context updateLocaleContext(Context context, String lang) {

        if (lang == null || !isLocaleDifferent(context, lang)) {
            return context;
        }

        try {
            new StringBuilder().append("updateResources:").append(lang);

            // Built from a language code only, so the resulting locale carries no country or
            // variant.
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);

            // A fresh Configuration holding only the locale change is passed to
            // createConfigurationContext rather than a copy of the context's whole configuration.
            Configuration configuration = new Configuration();

            // From API 26 the single-entry locale list is set on the configuration and as the
            // default list; older versions get only the single locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                configuration.setLocale(locale);

                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);

            } else {
                configuration.setLocale(locale);
            }

            // newBase itself is not modified; only resources looked up through the returned
            // context use the new locale.
            return context.createConfigurationContext(configuration);

        } catch (Exception exception) {
            // Any failure falls back to the unmodified context, so attaching the activity never
            // fails because of the locale change.
            return context;
        }
    }

    /**
     * Copies localized strings, resolved through getString against this activity's possibly
     * re-localized resources, into static text holders that the onboarding screens read. It must
     * run after attachBaseContext so the strings come out in the chosen language, and before
     * startSdk launches the steps. Several holders share one string id: introTitle fills four
     * intro titles, and captureSuccess fills both the document and video selfie success texts.
     * Error messages are set as lists of InstructionCard, each card optionally carrying a list of
     * subtitle hints.
     */
    private void populateTexts() {


        // 1. Welcome screen
        InitialInstructionsLiterals.title.setText(getString(StringIds.introTitle));
        InitialInstructionsLiterals.description.setText(getString(StringIds.welcomeDescription));
        InitialInstructionsLiterals.button.setText(getString(StringIds.welcomeButton));

        // 2. CaptureType
        CaptureType.idObverse.setText(getString(StringIds.idObverse));
        CaptureType.idReverse.setText(getString(StringIds.idReverse));
        CaptureType.selfieVideo.setText(getString(StringIds.selfieVideo));

        // 3. Front document intro
        IdFrontTexts.title.setText(getString(StringIds.introTitle));
        IdFrontTexts.description.setText(getString(StringIds.frontIntroDescription));
        IdFrontTexts.button.setText(getString(StringIds.introButton));

        // 4. Document side texts
        DocumentSideTexts.front.setText(getString(StringIds.documentSideFront));

        // 5. Manual capture
        CameraStrings.front.setText(getString(StringIds.manualCaptureFront));
        ImageStep.front.setText(getString(StringIds.documentSideHint));

        CameraStrings.manualCapture.setText(getString(StringIds.manualCapture));

        // 6. Document result screen
        DocumentResultTexts.title.setText(getString(StringIds.resultTitle));
        DocumentResultTexts.description.setText(getString(StringIds.documentResultDescription));
        DocumentResultTexts.button.setText(getString(StringIds.resultButton));

        // 7. Document Capture
        ImageStep.frontFinished.setText(getString(StringIds.frontFinished));
        ImageStep.success.setText(getString(StringIds.captureSuccess));
        ImageStep.upload.setText(getString(StringIds.documentUpload));

        ImageStep.moreAdjust.setText(getString(StringIds.moreAdjust));
        ImageStep.moreNear.setText(getString(StringIds.documentMoreNear));

        // 8. Retry dialog
        RetryDialogTexts.title.setText(getString(StringIds.retryDialogTitle));
        RetryDialogTexts.Buttons.ok.setText(getString(StringIds.retryDialogOk));
        RetryDialogTexts.Buttons.retry.setText(getString(StringIds.retryDialogRetry));

        // 9. Document tips
        TipsTexts.DocumentTips.title.setText(getString(StringIds.tipsTitle));

        TipsTexts.DocumentTips.description1.setText(getString(StringIds.documentTip1));
        TipsTexts.DocumentTips.description2.setText(getString(StringIds.documentTip2));
        TipsTexts.DocumentTips.description3.setText(getString(StringIds.documentTip3));
        TipsTexts.DocumentTips.description4.setText(getString(StringIds.documentTip4));

        // Tips - button
        TipsTexts.button.setText(getString(StringIds.tipsButton));

        // 10. Common dialogs
        DialogStrings.title.setText(getString(StringIds.dialogTitle));
        DialogStrings.description.setText(getString(StringIds.dialogDescription));

        ButtonStrings.ok.setText(getString(StringIds.buttonOk));
        ButtonStrings.yes.setText(getString(StringIds.buttonYes));
        ButtonStrings.no.setText(getString(StringIds.buttonNo));
        ButtonStrings.cancel.setText(getString(StringIds.buttonCancel));

        // 11. Retry button
        ButtonStrings.retry.setText(getString(StringIds.buttonRetry));

        // 12. Connection errors
        ConnectionTexts.noConnection.setText(getString(StringIds.noConnection));
        ConnectionTexts.errorTitle.setText(getString(StringIds.errorTitle));

        // 13. Card background messages
        MessageKey.title.setText(getString(StringIds.messageTitle));

        // Three background cards are added in order 1, 2, 3, and the whole list is passed as the
        // card-background error text.
        InstructionCard latentErrorCard1 = new InstructionCard(getString(StringIds.cardBackground1));
        InstructionCard latentErrorCard2 = new InstructionCard(getString(StringIds.cardBackground2));
        InstructionCard latentErrorCard3 = new InstructionCard(getString(StringIds.cardBackground3));

        ArrayList<InstructionCard> latentErrorCards = new ArrayList<>();
        latentErrorCards.add(latentErrorCard1);
        latentErrorCards.add(latentErrorCard2);
        latentErrorCards.add(latentErrorCard3);

        MessageKey.ErrorKey.cardBackground.setText(latentErrorCards);

        // 14. Document-check error
        InstructionCard documentCheckErrorCard1 = new InstructionCard(getString(StringIds.documentCheckError1));
        // The four hints become the subtitle list of the first document-check card; the second
        // card gets its own four hints below.
        ArrayList<String> guideListDatacheck = new ArrayList<>();
        guideListDatacheck.add(getString(StringIds.documentCheckError1Hint1));
        guideListDatacheck.add(getString(StringIds.documentCheckError1Hint2));
        guideListDatacheck.add(getString(StringIds.documentCheckError1Hint3));
        guideListDatacheck.add(getString(StringIds.documentCheckError1Hint4));
        documentCheckErrorCard1.setSubtitle(guideListDatacheck);

        InstructionCard documentCheckErrorCard2 = new InstructionCard(getString(StringIds.documentCheckError2));
        ArrayList<String> guideListDatacheck2 = new ArrayList<>();
        guideListDatacheck2.add(getString(StringIds.documentCheckError2Hint1));
        guideListDatacheck2.add(getString(StringIds.documentCheckError2Hint2));
        guideListDatacheck2.add(getString(StringIds.documentCheckError2Hint3));
        guideListDatacheck2.add(getString(StringIds.documentCheckError2Hint4));
        documentCheckErrorCard2.setSubtitle(guideListDatacheck2);

        ArrayList<InstructionCard> documentCheckErrorCards = new ArrayList<>();
        documentCheckErrorCards.add(documentCheckErrorCard1);
        documentCheckErrorCards.add(documentCheckErrorCard2);

        // Both document-check cards go into one list, so this error key carries two titled cards,
        // each with four hints.
        MessageKey.ErrorKey.documentCheckError.setText(documentCheckErrorCards);

        // 15. Reverse document intro
        IdBackTexts.title.setText(getString(StringIds.introTitle));
        IdBackTexts.description.setText(getString(StringIds.reverseIntroDescription));
        IdBackTexts.button.setText(getString(StringIds.introButton));

        // 16. Reverse document texts
        DocumentSideTexts.reverse.setText(getString(StringIds.documentSideReverse));

        CameraStrings.reverse.setText(getString(StringIds.manualCaptureReverse));

        ImageStep.reverse.setText(getString(StringIds.documentSideHint));
        ImageStep.reverseFinished.setText(getString(StringIds.reverseFinished));

        // 17. Video selfie intro
        VideoSelfieTexts.title.setText(getString(StringIds.introTitle));
        VideoSelfieTexts.description.setText(getString(StringIds.videoSelfieIntroDescription));
        VideoSelfieTexts.button.setText(getString(StringIds.introButton));

        // 18. Video selfie title
        TitleTexts.title.setText(getString(StringIds.videoSelfieTitle));

        // 19. Video selfie - document obverse
        CardSideTexts.obverse.setText(getString(StringIds.videoSelfieObverse));

        // 20. Video selfie - step title
        TitleTexts.TitleTextKeys.title.setText(getString(StringIds.videoSelfieStepTitle));

        // 21. Video selfie - document reverse
        CardSideTexts.reverse.setText(getString(StringIds.videoSelfieReverse));

        // 22. Video selfie - turn side / success / upload / warning
        TitleTexts.TitleTextKeys.turnDocumentSide.setText(getString(StringIds.turnDocumentSide));
        // Reuses the same success and uploading strings as the document and selfie capture texts,
        // so changing those resources changes every screen that uses them.
        TitleTexts.TitleTextKeys.success.setText(getString(StringIds.captureSuccess));
        TitleTexts.TitleTextKeys.upload.setText(getString(StringIds.uploading));

        TitleTexts.TitleTextKeys.warning.setText(getString(StringIds.videoSelfieWarning));

        // 23. Video selfie - waiting state
        TitleTexts.TitleTextKeys.waitingFace.setText(getString(StringIds.waitingFace));

        // 24. Video selfie - bandwidth
        TitleTexts.BandwidthTexts.bandwidth.setText(getString(StringIds.bandwidth));

        // 25. Video selfie tips
        TipsTexts.VideoSelfieTips.title.setText(getString(StringIds.tipsTitle));

        TipsTexts.VideoSelfieTips.description1.setText(getString(StringIds.videoSelfieTip1));
        TipsTexts.VideoSelfieTips.description2.setText(getString(StringIds.videoSelfieTip2));
        TipsTexts.VideoSelfieTips.description3.setText(getString(StringIds.videoSelfieTip3));
        TipsTexts.VideoSelfieTips.description4.setText(getString(StringIds.videoSelfieTip4));
        TipsTexts.VideoSelfieTips.description5.setText(getString(StringIds.videoSelfieTip5));

        // 26. Selfie background cards
        InstructionCard selfieErrorCard1 = new InstructionCard(getString(StringIds.selfieBackground1));
        InstructionCard selfieErrorCard2 = new InstructionCard(getString(StringIds.selfieBackground2));
        InstructionCard selfieErrorCard3 = new InstructionCard(getString(StringIds.selfieBackground3));

        ArrayList<InstructionCard> selfieErrorCards = new ArrayList<>();
        selfieErrorCards.add(selfieErrorCard1);
        selfieErrorCards.add(selfieErrorCard2);
        selfieErrorCards.add(selfieErrorCard3);
        // Mirrors the document background cards: three title-only cards stored under the selfie
        // background key.
        MessageKey.ErrorKey.selfieBackground.setText(selfieErrorCards);

        CaptureType.selfie.setText(getString(StringIds.selfie));

        SnackbarTexts.onlyOneFace.setText(getString(StringIds.onlyOneFace));
        SnackbarTexts.moreNear.setText(getString(StringIds.faceMoreNear));
        SnackbarTexts.moreFurther.setText(getString(StringIds.faceMoreFurther));
        SnackbarTexts.noDetection.setText(getString(StringIds.noDetection));

        DeviceTexts.downDevice.setText(getString(StringIds.downDevice));
        DeviceTexts.rotateFace.setText(getString(StringIds.rotateFace));

        // 27. Selfie tips
        TipsTexts.SelfieTips.title.setText(getString(StringIds.tipsTitle));

        TipsTexts.SelfieTips.description1.setText(getString(StringIds.selfieTip1));
        TipsTexts.SelfieTips.description2.setText(getString(StringIds.selfieTip2));
        TipsTexts.SelfieTips.description3.setText(getString(StringIds.selfieTip3));
        TipsTexts.SelfieTips.description5.setText(getString(StringIds.selfieTip5));

        // 28. Selfie capture
        UploadTexts.title.setText(getString(StringIds.selfie));

        // 29. Selfie capture - waiting / upload / success
        UploadTexts.UploadTextKeys.title.setText(getString(StringIds.waitingFace));
        UploadTexts.UploadTextKeys.upload.setText(getString(StringIds.uploading));
        UploadTexts.UploadTextKeys.success.setText(getString(StringIds.captureSuccess));

        // 30. Selfie result screen
        EndInstructionsLiterals.title.setText(getString(StringIds.resultTitle));
        EndInstructionsLiterals.description.setText(getString(StringIds.selfieResultDescription));
        EndInstructionsLiterals.button.setText(getString(StringIds.resultButton));

        // 31. Selfie without face
        InstructionCard noFaceCard = new InstructionCard(getString(StringIds.selfieNoFace));
        ArrayList<String> guideListFace = new ArrayList<>();
        guideListFace.add(getString(StringIds.selfieNoFaceHint));
        // One card with a single hint; the list still has to be wrapped in an ArrayList because
        // the setter takes a card list.
        noFaceCard.setSubtitle(guideListFace);

        ArrayList<InstructionCard> noFaceErrorCards = new ArrayList<>();
        noFaceErrorCards.add(noFaceCard);
        MessageKey.ErrorKey.selfieNoFace.setText(noFaceErrorCards);

        // 32. Facial timeout error
        InstructionCard LatentErrorCard2 = new InstructionCard(getString(StringIds.timeoutFacialError1));
        // Only this second timeout card receives the three hints as its subtitle; the first card
        // carries its title alone.
        InstructionCard LatentErrorCard3 = new InstructionCard(getString(StringIds.timeoutFacialError2));

        ArrayList<String> reverseSubTitle = new ArrayList<>();
        reverseSubTitle.add(getString(StringIds.timeoutFacialErrorHint1));
        reverseSubTitle.add(getString(StringIds.timeoutFacialErrorHint2));
        reverseSubTitle.add(getString(StringIds.timeoutFacialErrorHint3));

        LatentErrorCard3.setSubtitle(reverseSubTitle);

        ArrayList<InstructionCard> LatentErrorCards = new ArrayList<>();
        LatentErrorCards.add(LatentErrorCard2);
        LatentErrorCards.add(LatentErrorCard3);

        MessageKey.ErrorKey.timeoutFacialError.setText(LatentErrorCards);

        // 33. Info screen
        InstructionTexts.title.setText(getString(StringIds.infoTitle));
        InstructionTexts.description.setText(getString(StringIds.infoDescription));
        InstructionTexts.button.setText(getString(StringIds.infoButton));

        // 34. Connection error (the card is built but not added, so the list stays empty)
        InstructionCard connectionErrorCard1 = new InstructionCard(getString(StringIds.connectionError));
        ArrayList<String> guideListConnection = new ArrayList<>();
        guideListConnection.add(getString(StringIds.connectionErrorHint1));
        guideListConnection.add(getString(StringIds.connectionErrorHint2));
        connectionErrorCard1.setSubtitle(guideListConnection);

        ArrayList<InstructionCard> connectionErrorCards = new ArrayList<>();
        MessageKey.ErrorKey.connectionError.setText(connectionErrorCards);

        // 35. Workflow error
        InstructionCard workflowErrorCard1 = new InstructionCard(getString(StringIds.workflowError1));
        InstructionCard workflowErrorCard2 = new InstructionCard(getString(StringIds.workflowError2));
        InstructionCard workflowErrorCard3 = new InstructionCard(getString(StringIds.workflowError3));

        ArrayList<InstructionCard> workflowErrorCards = new ArrayList<>();
        workflowErrorCards.add(workflowErrorCard1);
        workflowErrorCards.add(workflowErrorCard2);
        workflowErrorCards.add(workflowErrorCard3);

        // Three title-only cards for workflow errors, added in order.
        MessageKey.ErrorKey.workflowError.setText(workflowErrorCards);

        // 36. New Device Flow Error
        InstructionCard newDeviceFlowErrorCard1 = new InstructionCard(getString(StringIds.newDeviceFlowError1));
        InstructionCard newDeviceFlowErrorCard2 = new InstructionCard(getString(StringIds.newDeviceFlowError2));
        InstructionCard newDeviceFlowErrorCard3 = new InstructionCard(getString(StringIds.newDeviceFlowError3));

        ArrayList<InstructionCard> newDeviceFlowErrorCards = new ArrayList<>();
        newDeviceFlowErrorCards.add(newDeviceFlowErrorCard1);
        newDeviceFlowErrorCards.add(newDeviceFlowErrorCard2);
        newDeviceFlowErrorCards.add(newDeviceFlowErrorCard3);

        MessageKey.ErrorKey.newDeviceFlowError.setText(newDeviceFlowErrorCards);

        // 37. Permissions Rejected Error
        InstructionCard permissionsRejectedErrorCard1 = new InstructionCard(getString(StringIds.permissionsRejected1));
        InstructionCard permissionsRejectedErrorCard2 = new InstructionCard(getString(StringIds.permissionsRejected2));

        ArrayList<InstructionCard> permissionsRejectedErrorCards = new ArrayList<>();
        permissionsRejectedErrorCards.add(permissionsRejectedErrorCard1);
        permissionsRejectedErrorCards.add(permissionsRejectedErrorCard2);

        // Two title-only cards for rejected permissions.
        MessageKey.ErrorKey.permissionsRejected.setText(permissionsRejectedErrorCards);

        // 38. Younger user
        InstructionCard youngerUserCard = new InstructionCard(getString(StringIds.youngerUser));
        ArrayList<String> guideListYounger = new ArrayList<>();
        guideListYounger.add(getString(StringIds.youngerUserHint));
        youngerUserCard.setSubtitle(guideListYounger);

        ArrayList<InstructionCard> youngerUserErrorCards = new ArrayList<>();
        youngerUserErrorCards.add(youngerUserCard);
        // A single card whose subtitle holds one hint.
        MessageKey.ErrorKey.youngerUser.setText(youngerUserErrorCards);

        // 39. Video Selfie Connection Error
        InstructionCard videoSelfieConnectionErrorCard = new InstructionCard(getString(StringIds.videoSelfieConnectionError));
        ArrayList<String> guideListVideoSelfie = new ArrayList<>();
        guideListVideoSelfie.add(getString(StringIds.videoSelfieConnectionErrorHint1));
        guideListVideoSelfie.add(getString(StringIds.videoSelfieConnectionErrorHint2));
        // Two hints attached to the single video selfie connection card.
        videoSelfieConnectionErrorCard.setSubtitle(guideListVideoSelfie);

        ArrayList<InstructionCard> videoSelfieConnectionErrorCards = new ArrayList<>();
        videoSelfieConnectionErrorCards.add(videoSelfieConnectionErrorCard);

        MessageKey.ErrorKey.videoSelfieConnectionError.setText(videoSelfieConnectionErrorCards);

        // These retry labels belong to MessageKey and are set separately from ButtonStrings.retry
        // above.
        MessageKey.retryButton.setText(getString(StringIds.retryButton));
        MessageKey.lastRetryButton.setText(getString(StringIds.lastRetryButton));

        // Automatic and manual guides for each document side take separate strings, and the video
        // selfie front and back guides take their own as well.
        GuideType.idFront.setText(getString(StringIds.guideIdFront));
        GuideType.idFrontManual.setText(getString(StringIds.guideIdFrontManual));

        GuideType.idBack.setText(getString(StringIds.guideIdBack));
        GuideType.idBackManual.setText(getString(StringIds.guideIdBackManual));

        GuideType.selfie.setText(getString(StringIds.guideSelfie));

        GuideType.videoSelfieIDFront.setText(getString(StringIds.guideVideoSelfieIdFront));
        GuideType.videoSelfieIDBack.setText(getString(StringIds.guideVideoSelfieIdBack));

        GuideType.downDevice.setText(getString(StringIds.guideDownDevice));
        GuideType.rotateFace.setText(getString(StringIds.guideRotateFace));

        // Confirmation dialog
        ConfirmDialogTexts.title.setText(getString(StringIds.confirmTitle));
        ConfirmDialogTexts.body.setText(getString(StringIds.confirmBody));
        ConfirmDialogTexts.accept.setText(getString(StringIds.confirmAccept));
        ConfirmDialogTexts.cancel.setText(getString(StringIds.confirmCancel));


        // File key
        FileTexts.file_key.setText(getString(StringIds.fileKey));
    }

    /**
     * Ends the activity with RESULT_CANCELED through finishWithResult after 100 ms.
     * finishWithResult adds its own 150 ms, so the activity finishes about 250 ms after this call.
     * onCreate uses it when the required extras are absent, and then returns without starting the
     * flow.
     */
    private void cancelFlow() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finishWithResult("SDK CANCELADO", Activity.RESULT_CANCELED);
            }
        }, 100L);
    }

    /**
     * Compares only the language part of the context's first configured locale against the given
     * code, ignoring case. For example, locales [es_ES] with language "es" gives false. Any
     * exception, such as one from an empty locale list or a null language, counts as different, so
     * updateLocaleContext goes on to try the change.
     */
    private static boolean isLocaleDifferent(Context context, String language) {
        try {
            String currentLanguage;

            // API 24 and up reads the first entry of the locale list; older versions read the
            // single locale field of the configuration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLanguage = context.getResources()
                        .getConfiguration()
                        .getLocales()
                        .get(0)
                        .getLanguage();
            } else {
                currentLanguage = context.getResources()
                        .getConfiguration()
                        .locale
                        .getLanguage();
            }

            // A null current language would throw here and land in the catch block, which returns
            // true.
            return !currentLanguage.equalsIgnoreCase(language);

        } catch (Exception exception) {
            return true;
        }
    }

    /**
     * Resolves the language before calling super.attachBaseContext, so every resource lookup of
     * this activity, including populateTexts, sees the swapped locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes "es" alongside the shared listener and the language key.
        String language = ErrorDialogUtils.resolveLanguage(
                CallbackHolder.getListener(),
                ErrorCodes.LANGUAGE_KEY,
                "es"
        );

        // If the language is null or already current, newBase is attached unchanged.
        Context updatedContext =
                updateLocaleContext(newBase, language);

        super.attachBaseContext(updatedContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate runs before any extras are checked, even on the paths that end
        // up cancelling.
        super.onCreate(savedInstanceState);

        new StringBuilder().append("SdkActivity onCreate").append(this);

        // There are three outcomes. No intent or no extras cancels the flow. Both keys present
        // with non-null values starts the flow. A missing key or a null value cancels it.
        if (getIntent() == null || getIntent().getExtras() == null) {

            cancelFlow();

        } else if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("extra_ob_param_id_zenmeto")
                && getIntent().getExtras().containsKey("extra_ob_param_token_zenmeto")) {

            // containsKey is true even when the stored value is null, so getString can still
            // return null here; the check below covers that.
            userId = getIntent().getExtras().getString("extra_ob_param_id_zenmeto");
            token = getIntent().getExtras().getString("extra_ob_param_token_zenmeto");

            if (userId == null || token == null) {
                cancelFlow();
            } else {

                // Replaces the activity's enter animation with the framework's slide-in-left and
                // slide-out-right animations.
                overridePendingTransition(
                        android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right
                );

                // Texts are populated before startSdk so that the steps it creates find the static
                // holders already filled.
                populateTexts();

                startSdk();
            }

        } else {
            cancelFlow();
        }
    }

    /**
     * Fills OnboardingConfig and OnboardingSession in a fixed order, then starts the flow. The
     * order is environment and client context, bearer, voice, flow type, resource overrides, step
     * list, session identity, feature flags, then BAM setup. The test environment gets an empty
     * client context, and production uses the clientContext string resource. If
     * getConfirmationText returns null, requireNonNull throws before anything starts.
     */
    private void startSdk() {
        if (OnboardingActivity.isTestEnvironment()) {
            OnboardingConfig.INSTANCE.setEnvironment(OnboardingConfig.Environment2.DES);
            OnboardingConfig.INSTANCE.setClientContext("");
        } else {
            OnboardingConfig.INSTANCE.setEnvironment(OnboardingConfig.Environment2.PRO);
            OnboardingConfig.INSTANCE.setClientContext(getString(StringIds.clientContext));
        }
        String spnTextStartUp = OnboardingUtils.getConfirmationText(this);
        OnboardingConfig.INSTANCE.setBearer(Objects.requireNonNull(spnTextStartUp));
        OnboardingConfig.INSTANCE.setVoiceEnable(true);

        // Only "eu", compared ignoring case, selects the Basque voice; any other value, including
        // null, gets the Spanish voice.
        String idiom = OnboardingLauncher.getLanguage();
        if ("eu".equalsIgnoreCase(idiom)) {
            OnboardingConfig.INSTANCE.setVoiceLanguage(SpeechSynthesizer.VoiceLanguage.basqueSpain);
        } else {
            OnboardingConfig.INSTANCE.setVoiceLanguage(SpeechSynthesizer.VoiceLanguage.spanishSpain);
        }


        // The flow type is set before the steps are built, with the steps below covering document
        // capture and video selfie.
        OnboardingConfig.INSTANCE.setFlowType(OnboardingConfig.FlowType.DOCUMENT_CAPTURE_VIDEO);

        CaptureIds.INSTANCE.setManualCaptureIDReverse(TextResIds.titleTextRes);
        FlipCardResources.INSTANCE.setFrontFlipCard(TextResIds.messageTextRes);

        // Steps are handed to OnboardingStarter in the order added: welcome, front intro and
        // capture, back intro and capture, video selfie intro and capture, selfie, then the
        // closing screen.
        ArrayList<ObStep> steps = new ArrayList<>();

        steps.add(new InitialInstructionsStep());

        steps.add(new FrontInstructionsStep());
        steps.add(new FrontDocumentStep());

        steps.add(new BackInstructionsStep());
        steps.add(new BackDocumentStep());

        steps.add(new VideoSelfieInstructionsStep());
        steps.add(new VideoSelfieStep());

        steps.add(new DefaultSelfieStep());

        steps.add(new EndInstructionsStep());


        // userId and token are non-null here, because onCreate calls startSdk only after checking
        // both.
        OnboardingSession.INSTANCE.setUserId(userId);
        OnboardingSession.INSTANCE.setTokenDob(token);

        ArrayList<String> identifiers = new ArrayList<>();
        // The session receives exactly one identifier, "ESP".
        identifiers.add("ESP");
        OnboardingSession.INSTANCE.setIdentifiers(identifiers);

        OnboardingConfig.INSTANCE.setShowTorch(true);

        OnboardingConfig.INSTANCE.setUploadAndCheck(true);

        OnboardingConfig.INSTANCE.setFacialAntispoofing("passive");

        // Video selfie length is given in seconds; two-sided capture is switched on just below.
        OnboardingConfig.INSTANCE.setVideoSelfieDurationInSeconds(46);

        OnboardingConfig.INSTANCE.setVideoSelfieTwoSides(true);

        OnboardingConfig.INSTANCE.setSource("app");

        OnboardingConfig.INSTANCE.setLogEnable(false);
        OnboardingConfig.INSTANCE.setShowLogs(true);

        OnboardingConfig.INSTANCE.setVideoSelfieShowDNI(true);

        OnboardingConfig.INSTANCE.setNavigationBarBackButtonShow(true);

        OnboardingConfig.INSTANCE.setBamEnabled(true);

        initBAM();

        // The BAM user id reuses userId, and the BAM client id uses the clientContext string even
        // in the test environment, where the config's client context was set empty.
        OnboardingSession.INSTANCE.setBamUID(userId);
        OnboardingSession.INSTANCE.setBamClientId(getString(StringIds.clientContext));

        // this is passed both as the starter's activity and as the listener, so the results arrive
        // in onStepFinish, onWorkFlowError and onWorkFlowFinish.
        new OnboardingStarter(this).start(steps, this);
    }

    /**
     * Per-step results are ignored; only the overall error or finish callbacks end the activity.
     */
    @Override
    public <T> void onStepFinish(Boolean success, ObStep.StepType stepType, T stepData) {

    }

    /**
     * Every workflow error, whatever its type or message, becomes RESULT_CANCELED.
     */
    @Override
    public void onWorkFlowError(WorkflowError workflowError, String errorMessage) {

        finishWithResult("SDK CANCELADO", Activity.RESULT_CANCELED);
    }

    /**
     * Reports RESULT_OK unless an earlier cancel or error already went through finishWithResult.
     */
    @Override
    public void onWorkFlowFinish() {

        finishWithResult("SDK TERMINÓ OK", Activity.RESULT_OK);
    }
}
