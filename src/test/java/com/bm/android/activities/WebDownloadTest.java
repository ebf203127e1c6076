package com.bm.android.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import bank.BankStandIn;

/** A PDF the web banking page downloads is saved to the device's Downloads and opened. */
@RunWith(RobolectricTestRunner.class)
public class WebDownloadTest {

    /** The system's media store, as far as the Downloads collection: rows with their columns and a file each. */
    public static class MediaStoreDownloads extends ContentProvider {
        final Map<Uri, ContentValues> rows = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        File file(Uri row) {
            return new File(getContext().getFilesDir(), "media-" + row.getLastPathSegment());
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
            rows.put(row, new ContentValues(values));
            return row;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            rows.get(uri).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return rows.remove(uri) != null ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return rows.containsKey(uri) ? rows.get(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
        }
    }

    @Test
    public void aPdfThePageDownloadsIsSavedToDownloads() throws Exception {
        BankStandIn bank = AppRun.bank();
        MediaStoreDownloads media = Robolectric.setupContentProvider(MediaStoreDownloads.class, MediaStore.AUTHORITY);
        ActivityController<WebViewActivity> banking = WebBridgeTest.openWebBanking(bank);

        WebBridgeTest.bridge(banking.get()).descargarPDF(WebFilesTest.fromPage("recibo.pdf", "application/pdf", WebFilesTest.PDF));
        ShadowLooper.idleMainLooper();
        assertEquals(1, media.rows.size());
        Uri saved = media.rows.keySet().iterator().next();
        ContentValues row = media.rows.get(saved);
        assertTrue(saved.toString().startsWith(MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString()));
        assertTrue(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME), row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("recibo"));
        assertEquals("Download/com.kutxabank.android", row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(0, (int) row.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        assertArrayEquals(WebFilesTest.PDF, Files.readAllBytes(media.file(saved).toPath()));
        assertEquals(banking.get().getString(R.string.documento_guardado_ok), ShadowToast.getTextOfLatestToast());
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(saved, view.getData());
        assertEquals("application/pdf", view.getType());
        bank.stop();
    }
}
