/*
 * Routes an incoming URI to the right screen. URIs outside the app's own scheme go to
 * MainActivity, while the fingerprint-login prefix opens AccesoTercerosActivity with the token cut
 * from the URL and the current time. Any other app-scheme URI is sent as an ordered broadcast
 * inside the package after this activity registers its own receivers. urlReceiver, at priority 0,
 * aborts that broadcast and opens MainActivity with the URI, while a local stopped broadcast
 * brings MainActivity forward only if the app is in the background; both finish the activity, and
 * onDestroy unregisters both receivers.
 */
package com.bm.android.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.bm.android.MainApplication;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DispatcherActivity extends Activity {

    private static final String TAG = DispatcherActivity.class.getSimpleName();

    private final BroadcastReceiver stoppedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the app is already in the foreground nothing is launched and the activity just
            // finishes.
            if (!MainApplication.isInForeground()) {
                try {
                    Intent i = new Intent(DispatcherActivity.this, MainActivity.class);
                    i.setAction(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(i);
                } catch (Exception ignore) {
                }
            }
            finish();
        }
    };

    private final BroadcastReceiver urlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ordered broadcasts reach higher-priority receivers first, so this runs only if none
            // of them aborted it; aborting stops receivers of lower priority. It opens the URI
            // from this activity's own intent, not the broadcast's extra.
            abortBroadcast();
            openMainActivity(getIntent().getData());
            finish();
        }
    };

    private boolean isLoginHuellaUrl(String url) {
        // A null URL counts as not matching.
        return url != null && url.startsWith("demoapp://loginhuellapsd2/");
    }

    private void openMainActivity(Uri url) {
        Intent appPrincipalIntent = new Intent(this, MainActivity.class);
        appPrincipalIntent.setData(url);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top and hands it the intent
        // through onNewIntent instead of creating another.
        appPrincipalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(appPrincipalIntent);
    }

    private void openAuthActivity(String url) {
        Intent intentTPP = new Intent(this, AccesoTercerosActivity.class);
        intentTPP.putExtra("extra_auth_token_kb", extractToken(url));
        // Wall-clock millis at routing time, forwarded by AccesoTercerosActivity to its fragment.
        intentTPP.putExtra("extra_timestamp_auth_token_kb", System.currentTimeMillis());
        intentTPP.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intentTPP);
    }

    private void sendUrlBroadcast(String url) {
        Intent intent = new Intent();
        intent.setAction("FILTER_INTENT_APP_KBpro");
        intent.setPackage(getPackageName());
        intent.putExtra("INTENT_URL_KEY", url);
        // Sent ordered with no permission; setPackage keeps it to receivers in this app.
        sendOrderedBroadcast(intent, null);
    }

    private String extractToken(String url) {
        // formato: .../token=TOKEN
        try {
            // Returns all text after the first "/token=": for "a/token=XY", pos is 1, len is 7,
            // the length 10 exceeds 8, so the result is "XY". A marker at index 0, no marker (-1)
            // or nothing after it gives null, and a null URL is caught and also gives null.
            int pos = url.indexOf("/token=");
            int len = "/token=".length();
            if (pos > 0 && url.length() > pos + len) {
                return url.substring(pos + len);
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null && getIntent().getData()!=null) {
            String url = getIntent().getData().toString();

            new StringBuilder().append("Url a cargar: ").append(url);

            // Non-app-scheme URIs skip broadcasting and go straight to MainActivity.
            if (!url.startsWith("demoapp://")) {
                openMainActivity(getIntent().getData());
                finish();
            } else {
                if (isLoginHuellaUrl(url)) {
                    openAuthActivity(url);
                    finish();
                } else {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.setPriority(0);
                    intentFilter.addAction("FILTER_INTENT_APP_KBpro");
                    // From API 33 the not-exported flag is passed, so only broadcasts from this
                    // app reach the receiver.
                    if (android.os.Build.VERSION.SDK_INT >= 33) {
                        registerReceiver(urlReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        registerReceiver(urlReceiver, intentFilter);
                    }

                    IntentFilter intentFilterStopped = new IntentFilter();
                    intentFilterStopped.addAction("FILTER_INTENT_STOPPED_APP_KBpro");
                    // Registered through LocalBroadcastManager, so only in-process local
                    // broadcasts of this action reach it.
                    LocalBroadcastManager.getInstance(this).registerReceiver(stoppedReceiver, intentFilterStopped);

                    sendUrlBroadcast(url);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Receivers exist only on the broadcast path; on other paths unregisterReceiver throws,
        // and the catch lets onDestroy finish normally.
        try {
            unregisterReceiver(urlReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stoppedReceiver);
        } catch (Exception e){
        }
        super.onDestroy();
    }
}
