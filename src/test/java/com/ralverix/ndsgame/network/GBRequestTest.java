/*
 * Runs GBRequest against a MockWebServer and checks what actually reaches the server. For GET, the
 * params are appended to the URL's query; for POST, they are sent as a form-encoded body. A second
 * test checks that two threads sharing one GBRequest each send only their own params. The server
 * hands out queued responses in the order they were enqueued, and takeRequest returns recorded
 * requests in the order they arrived.
 */
package com.ralverix.ndsgame.network;

import static org.junit.Assert.assertEquals;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GBRequestTest {

    @Test
    public void getAndPostSendTheParamsAndReturnTheBody() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("got"));
        // Throttled to 1 byte every 50 ms, the six-byte body "posted" takes about 300 ms to
        // arrive, so the result only matches if requestPost reads the body to its end.
        server.enqueue(new MockResponse().setBody("posted").throttleBody(1, 50, TimeUnit.MILLISECONDS));
        server.start();
        try {
            GBRequest request = new GBRequest();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("q", "a b");

            // The existing "?x=1" is kept and the param is joined to it with '&'. The space in "a
            // b" goes out form-encoded as '+'.
            assertEquals("got", request.requestGet(server.url("/get?x=1").toString(), params, null));
            assertEquals("/get?x=1&q=a+b", server.takeRequest().getPath());

            assertEquals("posted", request.requestPost(server.url("/post").toString(), params, "agent"));
            RecordedRequest post = server.takeRequest();
            assertEquals("POST", post.getMethod());
            // The POST carries the same map as a form body, with no query added to the URL.
            assertEquals("q=a+b", post.getBody().readUtf8());
        } finally {
            // Shutting down in finally releases the port even when an assertion fails.
            server.shutdown();
        }
    }

    @Test
    public void twoThreadsOnOneRequestEachSendTheirOwnParams() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("1"));
        server.enqueue(new MockResponse().setBody("2"));
        server.start();
        try {
            final GBRequest request = new GBRequest();
            final String url = server.url("/x").toString();
            final CountDownLatch firstReadsItsParams = new CountDownLatch(1), secondDone = new CountDownLatch(1);
            // the first thread is held while it reads its params, until the second has sent or a second has passed
            final HashMap<String, String> first = new HashMap<String, String>() {
                @Override
                public String get(Object key) {
                    // The latch is counted down before the wait, so the main thread only sends the
                    // second request once the first thread is partway through reading its params.
                    // Later get calls find secondDone already at zero and return at once.
                    firstReadsItsParams.countDown();
                    try {
                        // The one-second limit keeps the test from hanging if the second request
                        // can't finish while the first thread is held.
                        secondDone.await(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    return super.get(key);
                }
            };
            first.put("a", "1");
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        request.requestGet(url, first, null);
                    } catch (Exception e) {
                        // Wrapping the exception only ends this thread; it does not fail the test
                        // by itself.
                        throw new RuntimeException(e);
                    }
                }
            });
            thread.start();
            firstReadsItsParams.await();
            HashMap<String, String> second = new HashMap<String, String>();
            second.put("b", "2");
            request.requestGet(url, second, null);
            secondDone.countDown();
            // Joining before takeRequest makes sure both requests have been sent.
            thread.join();

            // The paths are compared as sets because which request reaches the server first isn't
            // fixed once the one-second wait can run out.
            assertEquals(new HashSet<String>(Arrays.asList("/x?a=1", "/x?b=2")),
                    new HashSet<String>(Arrays.asList(server.takeRequest().getPath(), server.takeRequest().getPath())));
        } finally {
            server.shutdown();
        }
    }
}
