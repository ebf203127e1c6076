package app.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bm.android.models.beans.ParametrosXYZ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login-rate limit: too many logins within the window lock the login for the wait time; server values are checked. */
@RunWith(RobolectricTestRunner.class)
public class LoginBlockManagerTest {

    @Test
    public void theLoginLocksOnlyWhenTheRetriesInTheWindowAreReached() {
        // defaults: 4 logins within 2 minutes lock the login for 5 minutes
        LoginBlockManager.resetRetryState();
        LoginBlockManager.resetRetryState();
        // a login that never reached the server does not count
        LoginBlockManager.resetRetryState();
        LoginBlockManager.resetRetry();
        LoginBlockManager.resetRetryState();
        assertFalse(LoginBlockManager.checkLock(null));

        LoginBlockManager.resetRetryState();
        assertTrue(LoginBlockManager.checkLock(null));
    }

    @Test
    public void serverValuesOutsideTheirRangesAreRejected() {
        assertTrue(LoginBlockManager.isValid(params(50, 0, 24 * 60 * 60 * 1000L)));
        assertFalse(LoginBlockManager.isValid(params(51, 60000, 60000)));
        assertFalse(LoginBlockManager.isValid(params(5, -1, 60000)));
        assertFalse(LoginBlockManager.isValid(params(5, 60000, 24 * 60 * 60 * 1000L + 1)));
    }

    private static ParametrosXYZ params(int retries, long window, long wait) {
        ParametrosXYZ params = new ParametrosXYZ();
        params.setRepeticiones(retries);
        params.setTiempo(window);
        params.setEspera(wait);
        return params;
    }
}
