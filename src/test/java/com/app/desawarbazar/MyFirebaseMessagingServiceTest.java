package com.app.desawarbazar;

import static org.junit.Assert.assertEquals;

import com.app.desawarbazar.launchdb.MainActivity;
import com.app.desawarbazar.network.APIClient;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void pointAtServer() {
        System.setProperty("java.vm.name", "Dalvik");
        APIClient.BASE_URL = server.url("/").toString();
    }

    @Test
    public void aNewTokenReachesTheBackendOnTheNextStart() throws Exception {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        server.enqueue(new MockResponse().setBody("{\"status\":true,\"baseurl\":\"" + server.url("/") + "\",\"apiurl\":\"" + server.url("/api") + "\"}"));
        server.enqueue(new MockResponse().setBody("{\"status\":true,\"app_version\":\"26\"}"));
        server.enqueue(new MockResponse().setBody("{\"status\":true,\"app_version\":\"26\"}"));
        Robolectric.buildActivity(MainActivity.class).setup();
        server.takeRequest(5, TimeUnit.SECONDS);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        if (request.getMethod().equals("GET")) {
            request = server.takeRequest(5, TimeUnit.SECONDS);
        }
        assertEquals("/api", request.getPath());
        assertEquals("fcm=token-1", request.getBody().readUtf8());
    }
}
