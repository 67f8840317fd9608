/*
 * Checks userFeedback against a local HailstoneServices using the result codes of
 * HSFeedbackListener. Also checks that HTTPMethod.decompress gives back a cut-short compressed
 * reply unchanged. The listener puts each code on a queue, and poll with a timeout waits for the
 * background send.
 */
package com.jalvatia.hailstone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.jalvatia.hailstone.HSUtils.HTTPMethod;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.hailstone.HailstoneServices;

@RunWith(RobolectricTestRunner.class)
public class HSFeedbackTest {

    @Test
    public void aMessageOfTheRightLengthReachesTheServiceOnceInThreeMinutes() throws Exception {
        HSDataStatTest.initHailstone();
        HailstoneServices services = new HailstoneServices().start();
        BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
        HSFeedbackListener listener = (code, info) -> results.add(code);

        HSInstance.userFeedback("player1", "short", listener);
        // "short" has five characters, fewer than the six needed, so the result is code 2.
        assertEquals("message under 6 characters", Integer.valueOf(2), results.poll(10, TimeUnit.SECONDS));

        HSInstance.userFeedback("player1", "        ", listener);
        // Eight spaces pass the length check but the service refuses them, giving -1.
        assertEquals("the service refuses a blank message", Integer.valueOf(-1), results.poll(10, TimeUnit.SECONDS));
        Thread.sleep(200); // the refused one has finished sending

        String comment = "The brakes fail on lap three.";
        HSInstance.userFeedback("player1", comment, listener);
        assertEquals(Integer.valueOf(0), results.poll(10, TimeUnit.SECONDS));
        // The record's fields are read by position: the app id at 0, the uid at 4 and the Base64
        // message at 7.
        String[] record = services.feedbacks.get(0);
        assertEquals("fatalrace", record[0]);
        assertEquals("the uid is the contact", "player1", record[4]);
        assertEquals(comment, new String(Base64.decode(record[7], Base64.DEFAULT), StandardCharsets.UTF_8));

        // while the first one is still being sent, a second one gets no answer at all
        Integer second = null;
        // Each try sends once and waits 100 ms. A try that gets no answer is dropped silently, so
        // the loop repeats until code 1 arrives, while the service still holds only the first
        // record.
        for (int i = 0; i < 100 && second == null; i++) {
            HSInstance.userFeedback("player1", "Another message right away", listener);
            second = results.poll(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("within 3 minutes", Integer.valueOf(1), second);
        assertEquals(1, services.feedbacks.size());
        services.stop();
    }

    @Test
    public void aCutShortReplyIsReturnedAsItCame() throws Exception {
        // Cutting four bytes off the end leaves a stream that cannot fully inflate. It runs on a
        // daemon thread, and get waits at most ten seconds, so a hang fails the test instead of
        // blocking it.
        byte[] reply = HTTPMethod.compress("{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        byte[] cut = Arrays.copyOf(reply, reply.length - 4);
        FutureTask<byte[]> inflating = new FutureTask<>(() -> HTTPMethod.decompress(cut));
        Thread thread = new Thread(inflating);
        thread.setDaemon(true);
        thread.start();
        assertArrayEquals(cut, inflating.get(10, TimeUnit.SECONDS));
    }
}
