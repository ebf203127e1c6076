package com.dortevik.revelocksdklib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bm.android.activities.AppRun;
import com.dortevik.revelocksdklib.models.KeepAliveRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import bank.BankStandIn;

/** The SDK holds its records until the send interval, unless they pass the size threshold (100 kB); what it posts is
 * ciphered with the manifest's key. */
@RunWith(RobolectricTestRunner.class)
public class EventSendingTest {

    /** The envelopes the collector received within a second, while the device's clock stands still. */
    private static List<String> envelopesWithinASecond(BankStandIn bank) throws InterruptedException {
        Thread.sleep(1000);
        return bank.telemetry().stream().filter(r -> r.contains("\"events\"")).collect(Collectors.toList());
    }

    @Test
    public void recordsWaitForTheIntervalUnlessPastTheSizeThreshold() throws Exception {
        BankStandIn bank = AppRun.bank();
        ServicesHolder sdk = new ServicesHolder(RuntimeEnvironment.getApplication());
        sdk.setCustomerId("bankexample");
        sdk.setUserId("0000654321");
        sdk.setSessionId("42");
        sdk.setPosition("nativo/android");
        sdk.start();
        KeepAliveRecord small = new KeepAliveRecord();
        small.addKeepAlive(1L, "small");
        sdk.submitEvent(small);
        assertEquals(List.of(), envelopesWithinASecond(bank));

        KeepAliveRecord large = new KeepAliveRecord();
        large.addKeepAlive(2L, "x".repeat(100_000));
        sdk.submitEvent(large);
        List<String> sent = envelopesWithinASecond(bank);
        bank.stop();
        sdk.stop();

        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("\"small\"") && sent.get(0).contains("xxxxxxxxxx") && sent.get(0).contains("mobileDeviceSpecs"));
    }

    @Test
    public void theCipherHidesTheBodyAndGivesItBack() {
        new ConfigService(RuntimeEnvironment.getApplication());   // the manifest's key, kb-revelock
        XorCipher cipher = new XorCipher();
        String body = "{\"company\":\"bankexample\",\"events\":{}}";
        byte[] ciphered = cipher.encode(body);

        assertEquals('{' ^ 'k', ciphered[0]);
        assertFalse(new String(ciphered, StandardCharsets.UTF_8).contains("bankexample"));
        assertEquals(body, cipher.decode(ciphered));
    }
}
