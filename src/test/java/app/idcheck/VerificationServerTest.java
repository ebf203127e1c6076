package app.idcheck;

import static org.junit.Assert.assertEquals;

import com.bm.android.activities.AppRun;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Base64;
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

/** The verification server's calls as the SDK makes them (new device, upload, upload and check) and their retries. */
@RunWith(RobolectricTestRunner.class)
public class VerificationServerTest {
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final OnboardingApi api = DobSaasClient.Companion.init(OnboardingApi.ServerEnvironment.PRO, "token-api-documentos");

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

    private final UploadFileListener upload = new UploadFileListener() {
        @Override
        public void updateProgressUploadFile(int progress) {
        }

        @Override
        public void onUploadFileFinish(String json) {
            heard.add("upload " + json);
        }

        @Override
        public void onUploadFileError(ErrorCode code) {
            heard.add("upload error " + code.getCode());
        }

        @Override
        public void onResetProgressUploadFile() {
        }
    };

    private final UploadAndCheckFileListener check = new UploadAndCheckFileListener() {
        @Override
        public void updateProgressUploadAndCheckFile(int progress) {
        }

        @Override
        public void onUploadAndCheckFileFinish(String json) {
            heard.add("check " + json);
        }

        @Override
        public void onUploadAndCheckFileError(ErrorCode code) {
            heard.add("check error " + code.getCode());
        }

        @Override
        public void onResetProgressUploadAndCheckFile() {
        }
    };

    private final app.verification.NewTransactionListener opened = new app.verification.NewTransactionListener() {
        @Override
        public void onNewTransactionOk(String json, String userID, String tokenDob) {
            heard.add(userID + " " + tokenDob);
        }

        @Override
        public void onNewTransactionError(ErrorCode code) {
            heard.add("transaction error " + code.getCode());
        }
    };

    private final app.verification.ResultsListener results = new app.verification.ResultsListener() {
        @Override
        public void onResults(String json) {
            heard.add(json);
        }

        @Override
        public void onResultsError(ErrorCode code) {
            heard.add("results error " + code.getCode());
        }
    };

    private String next() {
        AppRun.waitUntil(() -> !heard.isEmpty());
        return heard.remove(0);
    }

    private static String png() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    @Test
    public void theDeviceOfATransactionUploadsItsEvidencesAndTheDocumentsAreChecked() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        VerificationServer.Transaction transaction = idCheck.verification().newTransaction();
        api.newDevice(device, transaction.tokenDob);
        assertEquals("device ", next().replace(transaction.tokenAuth(), ""));

        String selfie = Base64.getEncoder().encodeToString(new byte[5000]);
        api.uploadFile(upload, OnboardingApi.FileType.TYPE_FILE_SELFIE, selfie, transaction.userId, transaction.tokenAuth());
        assertEquals("upload {\"code\":0,\"description\":\"OK\"}", next());
        assertEquals(List.of(selfie), transaction.uploads("img_selfie"));

        ArrayList<String> spain = new ArrayList<>(List.of("ESP"));
        api.uploadAndCheckFile(check, OnboardingApi.FileType.TYPE_FILE_FRONT, png(), spain, transaction.userId, transaction.tokenAuth());
        assertEquals("check {\"code\":0,\"description\":\"OK\"}", next());
        api.uploadAndCheckFile(check, OnboardingApi.FileType.TYPE_FILE_BACK, selfie, spain, transaction.userId, transaction.tokenAuth());
        assertEquals("check error " + ErrorCode.BAD_QUALITY_IMAGE, next());
        assertEquals(List.of("img_selfie", "img_doc_front"), transaction.types());
    }

    @Test
    public void aTransactionOpenedThroughTheApiAnswersTheEvidencesReceived() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        api.newTransaction(opened, new onboarding.TransactionRequest());
        String[] ids = next().split(" ");
        VerificationServer.Transaction transaction = idCheck.verification().transaction(ids[0]);
        assertEquals(transaction.tokenDob, ids[1]);
        api.newDevice(device, transaction.tokenDob);
        next();
        api.uploadFile(upload, OnboardingApi.FileType.TYPE_FILE_SELFIE, Base64.getEncoder().encodeToString(new byte[9]), ids[0], transaction.tokenAuth());
        next();
        api.results(results, ids[0]);
        JsonObject answer = JsonParser.parseString(next()).getAsJsonObject().getAsJsonObject("response").getAsJsonObject("transactionData");
        assertEquals("[\"img_selfie\"]", answer.get("evidences").toString());
    }

    @Test
    public void aNewDeviceIsTriedThreeTimesAndAWrongTokenOnce() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        VerificationServer.Transaction transaction = idCheck.verification().newTransaction();
        idCheck.verification().unavailable(2);
        api.newDevice(device, transaction.tokenDob);
        assertEquals("device ", next().replace(transaction.tokenAuth(), ""));

        idCheck.verification().unavailable(3);
        api.newDevice(device, transaction.tokenDob);
        assertEquals("device error " + ErrorCode.NEW_DEVICE_ERROR_CONEXION_FAILED, next());

        int before = idCheck.requests().size();
        api.newDevice(device, "not-a-token");
        assertEquals("device error " + ErrorCode.WRONG_TOKEN_CODE, next());
        assertEquals(before + 1, idCheck.requests().size());
    }

    @Test
    public void anUploadIsTriedThreeTimes() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        VerificationServer.Transaction transaction = idCheck.verification().newTransaction();
        api.newDevice(device, transaction.tokenDob);
        next();
        String video = Base64.getEncoder().encodeToString(new byte[300]);
        idCheck.verification().unavailable(2);
        api.uploadFile(upload, OnboardingApi.FileType.TYPE_FILE_VIDEO_SELFIE, video, transaction.userId, transaction.tokenAuth());
        assertEquals("upload {\"code\":0,\"description\":\"OK\"}", next());
        idCheck.verification().unavailable(3);
        api.uploadFile(upload, OnboardingApi.FileType.TYPE_FILE_VIDEO_SELFIE, video, transaction.userId, transaction.tokenAuth());
        assertEquals("upload error " + ErrorCode.UPLOAD_CONEXION_FAILED, next());
        assertEquals(List.of(video), transaction.uploads("video_selfie"));
    }
}
