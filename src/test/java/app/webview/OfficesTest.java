package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialog.LocationDialogFragment;
import app.screens.WebViewFragment;

/** Home's offices and ATMs button opens the bank's office finder around the device's last known position, if any. */
@RunWith(RobolectricTestRunner.class)
public class OfficesTest {

    @Test
    public void theOfficesOpenAroundTheDevicesLastPosition() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.3183);
        here.setLongitude(-1.9812);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity activity = AppRun.laterStart();

        activity.findViewById(R.id.boton_home_oficinas_cajeros).performClick();
        assertEquals("https://www.bank.example/bmweb/oficinas-y-cajeros/43.3183/-1.9812", officesUrl(activity));
        // the bank's page may ask the browser for the position; a page of another site may not
        WebChromeClient pages = shadowOf(AppRun.findView(AppRun.screen(activity).requireView(), WebView.class)).getWebChromeClient();
        List<Boolean> allowed = new ArrayList<>();
        pages.onGeolocationPermissionsShowPrompt("https://www.bank.example/", (origin, allow, retain) -> allowed.add(allow));
        pages.onGeolocationPermissionsShowPrompt("https://maps.example/", (origin, allow, retain) -> allowed.add(allow));
        assertEquals(Arrays.asList(true, false), allowed);
    }

    @Test
    public void withoutTheLocationPermissionTheOfficesOpenWithoutAPosition() {
        MainActivity activity = AppRun.laterStart();

        activity.findViewById(R.id.boton_home_oficinas_cajeros).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                asked.requestedPermissions);
        // the user refuses
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("https://www.bank.example/bmweb/oficinas-y-cajeros/0/0", officesUrl(activity));
    }

    @Test
    public void theTourDialogAsksForTheLocationAndOpensTheOfficesOnceAllowed() {
        MainActivity activity = AppRun.laterStart();
        activity.showLocationDialog();
        ShadowLooper.idleMainLooper();
        AppRun.shown(activity, LocationDialogFragment.class).requireView()
                .findViewById(R.id.ob_ob_dialog_oficina_buscar_oficina_layout).performClick();
        ShadowLooper.idleMainLooper();   // while the system asks
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("https://www.bank.example/bmweb/oficinas-y-cajeros/0/0", officesUrl(activity));
    }

    private static String officesUrl(MainActivity activity) {
        ShadowLooper.idleMainLooper();
        assertTrue(AppRun.screen(activity) instanceof WebViewFragment);
        return shadowOf(AppRun.findView(AppRun.screen(activity).requireView(), WebView.class)).getLastLoadedUrl();
    }
}
