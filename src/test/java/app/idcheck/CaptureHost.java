package app.idcheck;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.bm.android.activities.AppRun;
import com.bm.android.onboarding.SdkActivity;
import com.zenmeto.onboarding.OnboardingSession;
import com.zenmeto.onboarding.OnboardingStarter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.steps.ObStep;
import idcheck.VerificationServer;

/** Test helper: the SDK's host (SdkActivity, as launchSdk starts it) running the capture steps a test gives it. */
final class CaptureHost {
    private CaptureHost() {
    }

    /** SdkActivity started for the transaction (the user allowed the camera); returns once the new device has its auth token. */
    static SdkActivity start(VerificationServer.Transaction transaction) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SdkActivity.class)
                .putExtra("extra_ob_param_id_zenmeto", transaction.userId)
                .putExtra("extra_ob_param_token_zenmeto", transaction.tokenDob);
        SdkActivity sdk = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        AppRun.waitUntil(() -> OnboardingSession.INSTANCE.getTokenAuth().equals(transaction.tokenAuth()));
        while (shadowOf(sdk).getNextStartedActivity() != null) {
            // the host's own flow: not the test's
        }
        return sdk;
    }

    /** The host runs these steps instead (OnboardingStarter, as SdkActivity does); the first step's screen. */
    static <T extends Activity> T run(SdkActivity sdk, Class<T> screen, ObStep... steps) {
        new OnboardingStarter(sdk).start(new ArrayList<>(Arrays.asList(steps)), sdk);
        AppRun.waitUntil(() -> shadowOf(sdk).peekNextStartedActivity() != null);
        return next(sdk, screen);
    }

    /** The screen the flow started next, created and shown. */
    static <T extends Activity> T next(SdkActivity sdk, Class<T> screen) {
        Intent intent = shadowOf(sdk).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + screen.getSimpleName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
