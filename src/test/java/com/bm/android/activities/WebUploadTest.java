package com.bm.android.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicReference;

import bank.BankStandIn;

/** A file the web banking page asks the user for (an upload field) comes from the file chooser or the camera and goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class WebUploadTest {

    /** The page's upload field accepting those types. */
    static WebChromeClient.FileChooserParams accepting(String... types) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return types;
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }

    @Test
    public void aChosenFileGoesBackToThePage() throws Exception {
        BankStandIn bank = AppRun.bank();
        ActivityController<WebViewActivity> banking = WebBridgeTest.openWebBanking(bank);
        WebView page = WebBridgeTest.page(banking.get());
        AtomicReference<Uri[]> upload = new AtomicReference<>();
        ValueCallback<Uri[]> field = upload::set;

        shadowOf(page).getWebChromeClient().onShowFileChooser(page, field, accepting("application/pdf"));
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(banking.get()).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent files = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_GET_CONTENT, files.getAction());
        assertEquals("*/*", files.getType());
        Uri chosen = Uri.parse("content://com.android.providers.downloads.documents/document/12");
        WebBridgeTest.answer(banking, Activity.RESULT_OK,
                new Intent().setData(chosen).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        assertArrayEquals(new Uri[]{chosen}, upload.get());
        bank.stop();
    }

    @Test
    public void aPhotoTakenWithTheCameraGoesBackToThePage() throws Exception {
        BankStandIn bank = AppRun.bank();
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        packages.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, capture);
        ActivityController<WebViewActivity> banking = WebBridgeTest.openWebBanking(bank);
        WebView page = WebBridgeTest.page(banking.get());
        AtomicReference<Uri[]> upload = new AtomicReference<>();
        ValueCallback<Uri[]> field = upload::set;

        shadowOf(page).getWebChromeClient().onShowFileChooser(page, field, accepting("image/*"));
        ShadowLooper.idleMainLooper();
        WebBridgeTest.answerPermissions(banking.get(), true);
        Intent chooser = shadowOf(banking.get()).peekNextStartedActivityForResult().intent;
        assertEquals("image/*", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getType());
        Intent takePhoto = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, takePhoto.getAction());
        // the camera app writes the photo where it was told, and answers without data
        Uri output = takePhoto.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertNotNull(output);
        byte[] photo = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9};
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        WebBridgeTest.answer(banking, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, upload.get());
        assertArrayEquals(photo, WebFilesTest.read(output));
        bank.stop();
    }
}
