package app.idcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bm.android.activities.AppRun;
import com.bm.android.onboarding.SdkActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import idcheck.IdCheckStandIn;
import idcheck.VerificationServer;

/** The SDK reports its screens to the BAM publisher and its log lines to the remote log server. */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckReportsTest {

    @Test
    public void theWelcomeScreenIsPublishedAndTheSendIsLogged() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        VerificationServer.Transaction transaction = idCheck.verification().newTransaction();
        SdkActivity sdk = IdentityCheckFlowTest.launchSdk(IdentityCheckFlowTest.wizard(), transaction);
        Activity welcome = IdentityCheckFlowTest.nextScreen(sdk);
        welcome.findViewById(app.resources2.ViewIds.bt_init_finish).performClick();

        AppRun.waitUntil(() -> !idCheck.events().isEmpty() && !idCheck.logs().isEmpty());
        JsonArray events = JsonParser.parseString(idCheck.events().get(0)).getAsJsonObject().getAsJsonArray("bam");
        JsonObject button = events.get(events.size() - 1).getAsJsonObject();
        assertEquals(transaction.userId, button.get("dobID").getAsString());
        assertEquals("INSTRUCCIONES_INICIALES", button.get("screenName").getAsString());
        assertEquals("BOTON INICIAR PROCESO", button.getAsJsonObject("properties").getAsJsonObject("trace").get("description").getAsString());
        assertTrue(idCheck.requests().contains("POST https://pro.publisher.example/kafka/publish/bam-pro/kutxabank/"));

        JsonObject log = JsonParser.parseString(idCheck.logs().get(0)).getAsJsonObject();
        assertEquals("BAM2 events send OK", log.get("message").getAsString());
        assertTrue(idCheck.requests().contains("POST https://pro.idcheck.example/" + transaction.userId + "/"));
    }
}
