package com.bm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;

import app.callback.CallbackHolder;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.PreferencesMigrator;
import builders.DataStoreBuilder;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Robolectric keeps statics between tests; a real process starts without the previous legacy-preferences helper. */
    @Before
    public void forgetLegacyHelperOfAnEarlierTest() throws ReflectiveOperationException {
        java.lang.reflect.Field helper = MainApplication.class.getDeclaredField("appHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** Builds the store again the way MainApplication.onCreate does, after the running one is stopped. */
    private void rebuildStore() {
        MainApplication.getBus().dispose();
        CallbackHolder.setListener(new DataStoreBuilder(context, "bmDataStore").addMigration(new PreferencesMigrator()).build());
    }

    @Test
    public void applicationStartsWithItsPreferenceStoreAndCookieStore() {
        assertTrue(context instanceof MainApplication);
        assertTrue(CookieHandler.getDefault() instanceof CookieManager);

        PreferenceStore.put(PreferenceKeys.selectedLanguage, "eu");
        PreferenceStore.put(PreferenceKeys.unsecuredConnections, 2);
        rebuildStore();

        assertEquals("eu", PreferenceStore.getString(PreferenceKeys.selectedLanguage));
        assertEquals(Integer.valueOf(2), PreferenceStore.get(PreferenceKeys.unsecuredConnections, 0));
    }

    @Test
    public void nullRemovesAPreferenceAndDefaultsApply() {
        PreferenceStore.put(PreferenceKeys.userCode, "123");
        PreferenceStore.put(PreferenceKeys.userCode, null);

        assertNull(PreferenceStore.getString(PreferenceKeys.userCode));
        assertTrue(PreferenceStore.getBoolean(PreferenceKeys.deviceSecured, true));
    }

    @Test
    public void sessionCookiesOfTheDefaultHandlerSurviveARestart() {
        URI bank = URI.create("https://www.bank.example/bmapi");
        HttpCookie cookie = new HttpCookie("JSESSIONID", "abc");
        cookie.setPath("/bmapi");
        cookie.setMaxAge(3600);
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().add(bank, cookie);

        assertEquals("abc", new cookies.AppCookieStore(context).get(bank).get(0).getValue());
    }

    @Test
    public void legacyPreferencesMoveToTheStoreOnce() {
        SharedPreferences legacy = context.getSharedPreferences("BMPreferences", Context.MODE_PRIVATE);
        legacy.edit()
                .putString("idioma.seleccionado", "eu")
                .putString("usuario.registrado", "12345678Z")
                .putBoolean("registrado", true)
                .putInt("numConexionesSinSecurizar", 3)
                .putLong("tours_fecha_fin_vigencia", 99L)
                .commit();

        rebuildStore();

        assertEquals("eu", PreferenceStore.getString(PreferenceKeys.selectedLanguage));
        assertEquals("12345678Z", PreferenceStore.getString(PreferenceKeys.registeredUser));
        assertTrue(PreferenceStore.getBoolean(PreferenceKeys.userRegisteredFlag, false));
        assertEquals(Integer.valueOf(3), PreferenceStore.get(PreferenceKeys.unsecuredConnections));
        assertEquals(Long.valueOf(99L), PreferenceStore.get(PreferenceKeys.cachedTourExpiry));
        assertTrue(PreferenceStore.getBoolean(PreferenceKeys.migratedToDataStore, false));
        assertFalse(legacy.contains("idioma.seleccionado"));
    }
}
