package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.activities.WebViewActivity;
import com.kutxabank.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.concurrent.TimeUnit;

import app.login.RegisteredLoginTest;
import bank.BankStandIn;

/** The fraud-telemetry SDK's session from the app's start: what it collects reaches the bank's collector, the
 * heartbeat's countermeasure closes the app, and unlinking the user or logging out of web banking ends its session. */
@RunWith(RobolectricTestRunner.class)
public class FraudTelemetryTest {

    /** The first envelope the collector received whose events include that type. */
    private static JSONObject envelopeWith(BankStandIn bank, String eventType) throws Exception {
        for (String received : bank.telemetry()) {
            JSONObject json = new JSONObject(received);
            if (json.has("events") && json.getJSONObject("events").has(eventType)) {
                return json;
            }
        }
        return null;
    }

    /** Ten seconds pass (the SDK's send interval) while the app waits for the collector. */
    private static void sendInterval(BankStandIn bank, String eventType) {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        AppRun.waitUntil(() -> bank.telemetry().stream().anyMatch(r -> r.contains(eventType)));
    }

    @Test
    public void theLoginsTouchesKeystrokesAndDeviceReachTheCollector() throws Exception {
        BankStandIn bank = AppRun.bank();
        RegisteredLoginTest.rememberUser();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1a9c0e");
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        sensors.addSensor(accelerometer);
        MainActivity activity = AppRun.laterStart();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0.5f, 9.8f, 1.5f}).build());
        // an app installed meanwhile: its PACKAGE_ADDED puts it in the next inventory
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.wallet";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.sourceDir = "/data/app/com.other.wallet-1/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.wallet")));
        activity.findViewById(R.id.boton_acceso_bm).performClick();
        View login = AppRun.screen(activity).requireView();
        long now = SystemClock.uptimeMillis();
        View screen = activity.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 60, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 40, 60, 0));
        RegisteredLoginTest.typePin(bank, login, "246802");
        AppRun.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // web banking opens over the login, whose keystrokes are then sent
        AppRun.controller.pause().stop();
        Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        sendInterval(bank, "mobileKeystrokesLogin");
        sendInterval(bank, "com.other.wallet");
        bank.stop();

        JSONObject envelope = envelopeWith(bank, "mobileTouches");
        assertEquals("0000654321", envelope.getString("user"));
        assertEquals("bankexample", envelope.getString("company"));
        assertEquals("5f1a9c0e", envelope.getString("device"));
        assertEquals("6.12.3", envelope.getString("collectorVersion"));
        assertTrue(envelope.getString("session").matches("\\d+"));
        assertTrue(envelope.getJSONObject("events").getJSONObject("mobileTouches").toString().contains(",40,60,1]"));
        for (String collected : new String[]{"mobileDeviceSpecs", "mobileTelephony", "mobileTelephonyGsm", "mobileNetwork",
                "mobileNetworkStatus", "mobileScreenOrientation", "mobileIntegrity", "mobileDeviceConfig", "mobileDeviceStatus"}) {
            assertNotNull(collected, envelopeWith(bank, collected));
        }
        assertTrue(envelopeWith(bank, "mobileAccelerometer").toString().contains(",0.5,9.8,1.5,"));
        assertTrue(bank.telemetry().stream().anyMatch(r -> r.contains("\"mobileApps\"") && r.contains("\"com.other.wallet\"")));
        // the six PIN digits typed on the pinpad (passSampleLength)
        assertEquals(6, envelopeWith(bank, "mobileKeystrokesLogin").getJSONObject("events")
                .getJSONObject("mobileKeystrokesLogin").getJSONArray("data").getJSONArray(0).getInt(8));
    }

    @Test
    public void theHeartbeatsEndSessionCountermeasureClosesTheApp() throws Exception {
        BankStandIn bank = AppRun.bank();
        bank.countermeasure("end_session");
        RegisteredLoginTest.rememberUser();
        MainActivity activity = AppRun.laterStart();
        // the first heartbeat goes once the session is known, the next after the heartbeat interval
        AppRun.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AppRun.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        bank.stop();

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("Security alert"));
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlinkingTheUserEndsItsTelemetrySession() throws Exception {
        BankStandIn bank = AppRun.bank();
        RegisteredLoginTest.rememberUser();
        MainActivity activity = AppRun.laterStart();
        sendInterval(bank, "keepAlive");
        String session = DortevikSession.getInstance(false).getSessionId();
        AppRun.tapMenu(activity, "ajustes");
        AppRun.screen(activity).requireView().findViewById(R.id.frame_ajustes_registrar_usuario).performClick();
        AppRun.screen(activity).requireView().findViewById(R.id.boton_aceptar_desactivar_usuario).performClick();
        // the app asks for a new session at once, without a user: nothing is sent for it, nor for the old one
        AppRun.waitUntil(() -> !session.equals(DortevikSession.getInstance(false).getSessionId()));
        int sent = bank.telemetry().size();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        AppRun.waitUntil(() -> bank.telemetry().stream().skip(sent).anyMatch(r -> r.contains(session)));
        bank.stop();

        assertNotNull(DortevikSession.getInstance(false).getSessionId());
        assertTrue(bank.telemetry().stream().skip(sent).noneMatch(r -> r.contains(session)));
    }

    @Test
    public void loggingOutOfWebBankingEndsItsTelemetrySession() throws Exception {
        BankStandIn bank = AppRun.bank();
        RegisteredLoginTest.rememberUser();
        MainActivity activity = AppRun.laterStart();
        activity.findViewById(R.id.boton_acceso_bm).performClick();
        RegisteredLoginTest.typePin(bank, AppRun.screen(activity).requireView(), "246802");
        AppRun.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        AppRun.controller.pause().stop();
        Intent web = shadowOf(activity).getNextStartedActivity();
        WebViewActivity banking = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        sendInterval(bank, "parte-cerrada");
        String session = envelopeWith(bank, "keepAlive").getString("session");

        // the page's "log out" closes web banking; the app is back Home with the remembered user
        WebView page = AppRun.findView(banking.getWindow().getDecorView(), WebView.class);
        ((WebViewActivity.JsBridge) shadowOf(page).getJavascriptInterface("interfazApp")).informarDesconexion();
        ShadowLooper.idleMainLooper();
        shadowOf(activity).receiveResult(web, Activity.RESULT_CANCELED, null);
        AppRun.controller.restart().resume();
        int sent = bank.telemetry().size();
        // the app asks for a new session; what it then sends goes under that one, nothing under the old one
        AppRun.waitUntil(() -> !session.equals(String.valueOf(DortevikSession.getInstance(false).getSessionId()))
                && DortevikSession.getInstance(false).getSessionId() != null);
        String next = DortevikSession.getInstance(false).getSessionId();
        sendInterval(bank, "\"session\":\"" + next + "\"");
        bank.stop();

        assertTrue(banking.isFinishing());
        assertTrue(bank.telemetry().stream().skip(sent).noneMatch(r -> r.contains(session)));
    }
}
