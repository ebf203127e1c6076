package com.bm.android.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import bank.BankStandIn;

/** Documents the web banking page opens: a PDF, an event and an image, shared with the apps that show them. */
@RunWith(RobolectricTestRunner.class)
public class WebFilesTest {

    static final byte[] PDF = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
    static final byte[] ICS = "BEGIN:VCALENDAR\nBEGIN:VEVENT\nSUMMARY:Cita\nEND:VEVENT\nEND:VCALENDAR\n".getBytes(StandardCharsets.UTF_8);
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    /** A file as the page sends it: its name, '#', and a base64 data URI. */
    static String fromPage(String name, String mimeType, byte[] bytes) {
        return name + "#data:" + mimeType + ";base64," + Base64.getEncoder().encodeToString(bytes);
    }

    static byte[] read(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aPdfAnEventAndAnImageThePageOpensAreSharedWithTheAppsThatShowThem() throws Exception {
        BankStandIn bank = AppRun.bank();
        ActivityController<WebViewActivity> banking = WebBridgeTest.openWebBanking(bank);
        WebViewActivity.JsBridge bridge = WebBridgeTest.bridge(banking.get());

        bridge.abrirPDF(fromPage("extracto.pdf", "application/pdf", PDF));
        bridge.abrirICS(fromPage("cita.ics", "text/calendar", ICS));
        bridge.abrirImagen(fromPage("justificante.png", "image/png", PNG));
        ShadowLooper.idleMainLooper();
        Map<String, Intent> viewers = new LinkedHashMap<>();
        for (Intent view; (view = shadowOf(banking.get()).getNextStartedActivity()) != null; ) {
            viewers.put(view.getType(), view);
        }
        Map<String, byte[]> sent = Map.of("application/pdf", PDF, "text/calendar", ICS, "image/png", PNG);
        assertEquals(sent.keySet(), viewers.keySet());
        for (Map.Entry<String, byte[]> file : sent.entrySet()) {
            Intent view = viewers.get(file.getKey());
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(ContentResolver.SCHEME_CONTENT, view.getData().getScheme());
            assertEquals("com.kutxabank.android.provider", view.getData().getAuthority());
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertArrayEquals(file.getValue(), read(view.getData()));
        }
        bank.stop();
    }
}
