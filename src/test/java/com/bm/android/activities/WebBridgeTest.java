package com.bm.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.webkit.WebView;

import com.bm.android.MainApplication;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;

import app.dialog.GoogleServicesDialog;
import app.fingerprint.FingerprintLoginTest;
import app.login.RegisteredLoginTest;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;

/**
 * The web banking page's bridge calls that reach the device: a contact's email or phone, the location, the barcode
 * scanner (here without Play services), Bizum and the device securisation the page reports.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /** The remembered user logs in with the PIN on a device without fingerprint reader; web banking as the login opens it. */
    static ActivityController<WebViewActivity> openWebBanking(BankStandIn bank) {
        FingerprintLoginTest.reader().setCanAuthenticate(false);
        RegisteredLoginTest.rememberUser();
        MainActivity activity = AppRun.laterStart();
        activity.findViewById(R.id.boton_acceso_bm).performClick();
        RegisteredLoginTest.typePin(bank, AppRun.screen(activity).requireView(), "246802");
        AppRun.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ActivityController<WebViewActivity> banking =
                Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return banking;
    }

    static WebView page(Activity banking) {
        return AppRun.findView(banking.getWindow().getDecorView(), WebView.class);
    }

    static WebViewActivity.JsBridge bridge(Activity banking) {
        return (WebViewActivity.JsBridge) shadowOf(page(banking)).getJavascriptInterface("interfazApp");
    }

    /** The user answers the permission prompt the activity shows last. */
    static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    /** The other app answers the request the activity started last, while the activity is in the background. */
    static void answer(ActivityController<? extends Activity> controller, int resultCode, Intent data) {
        Intent request = shadowOf(controller.get()).peekNextStartedActivityForResult().intent;
        controller.pause().stop();
        shadowOf(controller.get()).receiveResult(request, resultCode, data);
        controller.restart().start().resume();
        ShadowLooper.idleMainLooper();
    }

    /** The contacts app's data rows, as its provider answers them: data1 is the email address or the phone number. */
    public static class ContactsData extends ContentProvider {
        static final String[] rows = {"ane@correo.example", "+34 600 11 22 33", "12 34"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"data1"});
            cursor.addRow(new Object[]{rows[Integer.parseInt(uri.getLastPathSegment())]});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aContactsEmailOrPhoneGoesToThePage() throws Exception {
        BankStandIn bank = AppRun.bank();
        ComponentName contacts = new ComponentName("com.android.contacts", "com.android.contacts.ContactSelectionActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(contacts);
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataType(Email.CONTENT_TYPE);
        pick.addDataType(Phone.CONTENT_TYPE);
        packages.addIntentFilterForActivity(contacts, pick);
        Robolectric.setupContentProvider(ContactsData.class, "com.android.contacts");
        ActivityController<WebViewActivity> banking = openWebBanking(bank);
        WebView page = page(banking.get());

        bridge(banking.get()).selectorEmail();
        ShadowLooper.idleMainLooper();
        Intent asked = shadowOf(banking.get()).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        assertEquals(Email.CONTENT_TYPE, asked.getType());
        answer(banking, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/0")));
        assertEquals("javascript:selectorEmailCallback('ane@correo.example');", shadowOf(page).getLastLoadedUrl());

        bridge(banking.get()).selectorTelefono();
        ShadowLooper.idleMainLooper();
        assertEquals(Phone.CONTENT_TYPE, shadowOf(banking.get()).peekNextStartedActivityForResult().intent.getType());
        answer(banking, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        assertEquals("javascript:selectorTelefonoCallback(\"600112233\");", shadowOf(page).getLastLoadedUrl());

        // a number that is no mobile phone: the user is told, the page gets nothing
        bridge(banking.get()).selectorTelefono();
        ShadowLooper.idleMainLooper();
        answer(banking, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/2")));
        assertEquals("javascript:selectorTelefonoCallback(\"600112233\");", shadowOf(page).getLastLoadedUrl());
        app.dialog.BaseDialogFragment alert = AppRun.shown(banking.get(), app.dialog.BaseDialogFragment.class);
        assertNotNull(alert);
        assertTrue(AppRun.showsText(alert.requireDialog().getWindow().getDecorView(),
                banking.get().getString(R.string.dialog_numeroMovilNoValidoGeneral)));
        bank.stop();
    }

    @Test
    public void theLocationGoesToThePageOnceTheUserAllowsIt() throws Exception {
        BankStandIn bank = AppRun.bank();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.263);
        here.setLongitude(-2.935);
        here.setTime(System.currentTimeMillis());
        ActivityController<WebViewActivity> banking = openWebBanking(bank);
        // one location service on a device; here each context's LocationManager has its own: the app asks its language context's
        LocationManager locations = MainApplication.getAppContext().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        WebView page = page(banking.get());

        // the user refuses: the page gets no position
        bridge(banking.get()).obtenerUbicacion();
        ShadowLooper.idleMainLooper();
        assertTrue(Arrays.asList(shadowOf(banking.get()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        answerPermissions(banking.get(), false);
        assertEquals("javascript: obtenerUbicacionCallback({'lat':0 , 'lng':0});", shadowOf(page).getLastLoadedUrl());

        bridge(banking.get()).obtenerUbicacion();
        ShadowLooper.idleMainLooper();
        answerPermissions(banking.get(), true);
        assertEquals("javascript: obtenerUbicacionCallback({'lat' :43.263, 'lng': -2.935});", shadowOf(page).getLastLoadedUrl());
        bank.stop();
    }

    @Test
    public void aBarcodeScanWithoutPlayServicesTellsTheUser() throws Exception {
        BankStandIn bank = AppRun.bank();
        ActivityController<WebViewActivity> banking = openWebBanking(bank);

        bridge(banking.get()).lecturaCodigoBarras();
        ShadowLooper.idleMainLooper();
        assertNotNull(AppRun.shown(banking.get(), GoogleServicesDialog.class));
        assertNull(shadowOf(banking.get()).peekNextStartedActivity());
        bank.stop();
    }

    @Test
    public void bizumOpensKbPayOrItsStorePage() throws Exception {
        BankStandIn bank = AppRun.bank();
        ActivityController<WebViewActivity> banking = openWebBanking(bank);

        bridge(banking.get()).abrirBizum();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(banking.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.kutxabank.kbpay", store.getDataString());

        ComponentName kbPay = new ComponentName("com.kutxabank.kbpay", "com.kutxabank.kbpay.MainActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(kbPay);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(kbPay, launcher);
        bridge(banking.get()).abrirBizum();
        ShadowLooper.idleMainLooper();
        assertEquals(kbPay, shadowOf(banking.get()).getNextStartedActivity().getComponent());
        bank.stop();
    }

    @Test
    public void thePageKeepsTheDeviceSecured() throws Exception {
        BankStandIn bank = AppRun.bank();
        ActivityController<WebViewActivity> banking = openWebBanking(bank);

        assertFalse(PreferenceStore.getBoolean(PreferenceKeys.deviceSecured, false));
        bridge(banking.get()).informarSecurizacion("true");
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceStore.getBoolean(PreferenceKeys.deviceSecured, false));
        bank.stop();
    }
}
