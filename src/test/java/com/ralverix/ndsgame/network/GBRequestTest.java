package com.ralverix.ndsgame.network;

import static org.junit.Assert.assertEquals;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GBRequestTest {

    @Test
    public void getAndPostSendTheParamsAndReturnTheBody() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("posted").throttleBody(1, 50, TimeUnit.MILLISECONDS));
        server.start();
        try {
            GBRequest request = new GBRequest();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("q", "a b");

            assertEquals("got", request.requestGet(server.url("/get?x=1").toString(), params, null));
            assertEquals("/get?x=1&q=a+b", server.takeRequest().getPath());

            assertEquals("posted", request.requestPost(server.url("/post").toString(), params, "agent"));
            RecordedRequest post = server.takeRequest();
            assertEquals("POST", post.getMethod());
            assertEquals("q=a+b", post.getBody().readUtf8());
        } finally {
            server.shutdown();
        }
    }
}
