package cookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppCookieStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final URI bank = URI.create("https://www.bank.example/bmapi");

    private static HttpCookie cookie(String name, String value, long maxAge) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain("www.bank.example");
        cookie.setPath("/bmapi");
        cookie.setMaxAge(maxAge);
        return cookie;
    }

    @Test
    public void cookiesSurviveANewStore() {
        new AppCookieStore(context).add(bank, cookie("JSESSIONID", "abc", 3600));

        List<HttpCookie> restored = new AppCookieStore(context).get(bank);
        assertEquals(1, restored.size());
        assertEquals("abc", restored.get(0).getValue());
        assertEquals("/bmapi", restored.get(0).getPath());
    }

    @Test
    public void removedAndExpiredCookiesAreNotRestored() {
        AppCookieStore store = new AppCookieStore(context);
        HttpCookie session = cookie("JSESSIONID", "abc", 3600);
        store.add(bank, session);
        store.add(bank, cookie("cookies_config", "1", 3600));
        store.remove(bank, session);
        store.add(bank, cookie("cookies_config", "1", 0));

        assertTrue(new AppCookieStore(context).get(bank).isEmpty());
    }
}
