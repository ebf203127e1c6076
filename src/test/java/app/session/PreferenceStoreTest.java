package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.datastore.preferences.core.Preferences;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.callback.CallbackHolder;
import app.mapping.ValueCallback2;
import builders.DataStoreBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreTest {

    private ValueCallback2<Preferences> buildStore() {
        ValueCallback2<Preferences> store = new DataStoreBuilder(RuntimeEnvironment.getApplication(), "bmDataStore").build();
        CallbackHolder.setListener(store);
        return store;
    }

    @After
    public void disposeStore() {
        CallbackHolder.getListener().dispose();
    }

    @Test
    public void valueWrittenIsReadBackAfterTheStoreIsBuiltAgain() {
        buildStore();
        PreferenceStore.put(PreferenceKeys.selectedLanguage, "eu");
        PreferenceStore.put(PreferenceKeys.unsecuredConnections, 2);
        CallbackHolder.getListener().dispose();

        buildStore();
        assertEquals("eu", PreferenceStore.getString(PreferenceKeys.selectedLanguage));
        assertEquals(Integer.valueOf(2), PreferenceStore.get(PreferenceKeys.unsecuredConnections, 0));
    }

    @Test
    public void nullRemovesAndDefaultsApply() {
        buildStore();
        PreferenceStore.put(PreferenceKeys.userCode, "123");
        PreferenceStore.put(PreferenceKeys.userCode, null);
        assertNull(PreferenceStore.getString(PreferenceKeys.userCode));
        assertEquals(Boolean.TRUE, PreferenceStore.getBoolean(PreferenceKeys.deviceSecured, true));
    }
}
