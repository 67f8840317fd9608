/*
 * Checks redeemWithCode against a local HailstoneServices holding one code worth 300. It then
 * checks against a server on port 80 that answers with a body the service did not sign. redeem
 * waits up to ten seconds for the listener and turns each outcome into text, or into no answer.
 */
package com.jalvatia.hailstone;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.hailstone.HailstoneServices;

@RunWith(RobolectricTestRunner.class)
public class HSRedeemTest {
    /**
     * The listener puts each result on this queue as text for redeem to wait on.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final HSRedeemListener listener = new HSRedeemListener() {
        @Override
        public void RedeemSuccess(int amount) {
            results.add("success " + amount);
        }

        @Override
        public void RedeemFailed(int code, String info) {
            results.add("failed " + code);
        }
    };

    private String redeem(String code) throws InterruptedException {
        HSInstance.redeemWithCode(code, listener);
        String result = results.poll(10, TimeUnit.SECONDS);
        return result == null ? "no answer" : result;
    }

    @Test
    public void aKnownCodeGivesItsAmountOnceAndOtherCodesOrForgedAnswersAreRefused() throws Exception {
        HSDataStatTest.initHailstone();
        HailstoneServices services = new HailstoneServices().start();
        services.addCode("RACE-300", 300);
        assertEquals("success 300", redeem("RACE-300"));
        // The service learns of the use in the background, so the test waits before trying the
        // code again.
        HSDataStatTest.await("used reported", () -> services.isUsed("RACE-300"));
        // The empty code then fails with 2, and a code the service does not know fails with -1.
        assertEquals("used here", "failed 1", redeem("RACE-300"));
        assertEquals("failed 2", redeem(""));
        assertEquals("unknown to the service", "failed -1", redeem("RACE-999"));

        // the service refuses it too, even where this device forgot it was used
        RuntimeEnvironment.getApplication().getSharedPreferences("RedeemCode", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("failed 1", redeem("RACE-300"));
        services.stop();

        // an answer that the service did not sign
        HttpServer forger = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        forger.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"ok\",\"info\":\"300\",\"sign\":\"12345\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        forger.start();
        try {
            assertEquals("failed 3", redeem("RACE-400"));
        } finally {
            forger.stop(0);
        }
    }
}
