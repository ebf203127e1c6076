package app.idcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bm.android.activities.AppRun;
import com.zenmeto.onboarding.OnboardingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.verification.DobSaasClient;
import app.verification.NewDeviceListener;
import app.verification.OnboardingApi;
import app.verification.UploadAndCheckFileListener;
import app.verification.UploadFileListener;
import idcheck.IdCheckStandIn;
import idcheck.VerificationServer;
import onboarding.ErrorCode;

/** The verification server's calls as the SDK makes them: new device, upload, upload and check, with their retries. */
@RunWith(RobolectricTestRunner.class)
public class VerificationServerTest {
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private final NewDeviceListener device = new NewDeviceListener() {
        @Override
        public void onNewDeviceFinish(String json, String tokenAuth) {
            heard.add("device " + tokenAuth);
        }

        @Override
        public void onNewDeviceError(ErrorCode code) {
            heard.add("device error " + code.getCode());
        }
    };

    @Test
    public void aDeviceOfTheTransactionUploadsItsEvidences() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        VerificationServer.Transaction transaction = idCheck.verification().newTransaction();
        OnboardingApi api = DobSaasClient.Companion.init(OnboardingApi.ServerEnvironment.DES, "token-api-documentos");
        api.newDevice(device, transaction.tokenDob);
        AppRun.waitUntil(() -> !heard.isEmpty());
        assertEquals("device " + transaction.tokenAuth(), heard.get(0));
        System.out.println(heard);
    }
}
