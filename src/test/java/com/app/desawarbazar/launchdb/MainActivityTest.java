/*
 * Runs MainActivity under Robolectric against a MockWebServer that takes the backend's place. Each
 * test points APIClient.BASE_URL at the server, scripts its answers, starts the activity and polls
 * the main looper until a URL, toast or dialog shows. Setting java.vm.name to Dalvik makes
 * Retrofit deliver callbacks through the main looper, which is why the tests idle that looper
 * instead of waiting on threads. serve answers by path, while enqueue gives single answers in
 * order. The preferences file is the activity's own, so tests can seed the saved addresses or read
 * them.
 */
package com.app.desawarbazar.launchdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.desawarbazar.MyFirebaseMessagingService;
import com.app.desawarbazar.R;
import com.app.desawarbazar.network.APIClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void pointAtServer() {
        System.setProperty("java.vm.name", "Dalvik");
        // Must run before the activity starts, since getClient reads BASE_URL only when it builds
        // a client.
        APIClient.BASE_URL = server.url("/").toString();
    }

    static void awaitMain(BooleanSupplier done) throws InterruptedException {
        // Waits at most 100 rounds of 50 ms, about 5 seconds, and returns silently on timeout,
        // leaving the caller's asserts to report what is missing.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String startAndAwaitUrl() throws InterruptedException {
        WebView webView = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.webView);
        // Stops on a toast too, so a failure path returns null instead of waiting out the timeout.
        awaitMain(() -> shadowOf(webView).getLastLoadedUrl() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(webView).getLastLoadedUrl();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences preferences() {
        return context().getSharedPreferences("deswarBazarrr", Context.MODE_PRIVATE);
    }

    String site(boolean status) {
        // Both addresses point back at this server, so the /api calls are recorded too; status
        // picks the success path or the fallback.
        return "{\"status\":" + status + ",\"baseurl\":\"" + server.url("/site") + "\",\"apiurl\":\"" + server.url("/api") + "\"}";
    }

    /** Answers the site's address, and at /api the given version. */
    void serve(String site, String version) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path other than /baseurl, including /api for both the version check and
                // the token upload, gets the version body.
                return new MockResponse().setBody(request.getPath().equals("/baseurl") ? site : version);
            }
        });
    }

    static String version(int appVersion, String forcefully) {
        // Builds the version answer: with the app's version code of 26, appVersion 27 is newer and
        // 26 is not.
        return "{\"status\":true,\"app_version\":\"" + appVersion + "\",\"is_forcefully\":\"" + forcefully
                + "\",\"update_link\":\"https://update.test/app.apk\"}";
    }

    Dialog startAndAwaitVersionDialog() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for any dialog; with no newer version it times out after about 5 seconds and
        // returns null.
        awaitMain(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loadsAndSavesTheAddressesThatTheBackendAnswers() throws Exception {
        serve(site(true), version(26, "false"));
        assertEquals(server.url("/site").toString(), startAndAwaitUrl());
        // The first recorded request is the /baseurl post, and its form body carries the version
        // name, here 26.
        assertEquals("version=26", server.takeRequest().getBody().readUtf8());
        assertEquals(server.url("/site").toString(), preferences().getString("baseurl", null));
        assertEquals(server.url("/api").toString(), preferences().getString("apiurl", null));
    }

    @Test
    public void withoutAConnectionShowsTheDialogAndAsksNothing() {
        // A null active network makes isInternetAvailable false.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet Connection", ((TextView) dialog.findViewById(R.id.mainheadingtxt)).getText().toString());
        // No request reached the server, because apiInterface is never created offline.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aFailedCallLoadsTheSavedAddress() throws Exception {
        preferences().edit().putString("baseurl", "https://saved.test/").commit();
        // With the server down, the call ends in onFailure and the preloaded address is used.
        server.shutdown();
        assertEquals("https://saved.test/", startAndAwaitUrl());
    }

    @Test
    public void statusFalseWithNothingSavedShowsAToast() throws Exception {
        // Only one answer is queued: status false with nothing saved leads to the toast and no
        // load.
        server.enqueue(new MockResponse().setBody(site(false)));
        assertNull(startAndAwaitUrl());
        assertEquals("Unable to reach the server.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialog() throws Exception {
        serve(site(true), version(27, "false"));
        Dialog dialog = startAndAwaitVersionDialog();
        // The click must start an ACTION_VIEW for update_link; the dialog stays open until the
        // close icon is clicked.
        dialog.findViewById(R.id.updateNowButtonID).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://update.test/app.apk", browser.getDataString());
        dialog.findViewById(R.id.cross_vector_img).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSameVersionShowsNoDialog() throws Exception {
        serve(site(true), version(26, "false"));
        assertNull(startAndAwaitVersionDialog());
    }

    @Test
    public void aForcedUpdateCantBeClosed() throws Exception {
        serve(site(true), version(27, "true"));
        Dialog dialog = startAndAwaitVersionDialog();
        assertFalse(dialog.findViewById(R.id.cross_vector_img).isShown());
        // Back on a dialog that can't be cancelled leaves it showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aTokenHandedToTheServiceReachesTheBackendOnTheNextStart() throws Exception {
        // The service is expected to save token-1 where uploadFCM reads it, so the next start
        // posts it to the api address.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        serve(site(true), version(26, "false"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Three requests are awaited: the /baseurl post, the version check and the token upload;
        // the order of the last two is not fixed.
        awaitMain(() -> server.getRequestCount() >= 3);
        for (int i = 0; i < 3; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            // The version check also hits /api, so only a POST there is taken as the upload.
            if (request.getRequestLine().startsWith("POST /api")) {
                assertEquals("fcm=token-1", request.getBody().readUtf8());
                return;
            }
        }
        fail("no token reached the backend");
    }

    @Test
    public void linksToOtherSchemesLeaveTheWebViewAndWebLinksStay() {
        // A 500 sends getBaseUrl to its fallback with nothing saved, so no site load mixes with
        // the URLs tested here.
        server.enqueue(new MockResponse().setResponseCode(500));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        ComponentName dialer = new ComponentName("com.dialer", "com.dialer.Dial");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("tel");
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity for tel links, so the tel intent has somewhere to go.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(dialer, filter);
        // true means the WebView doesn't load the link itself; the tel intent must reach the
        // registered activity.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:123"));
        assertEquals(Uri.parse("tel:123"), shadowOf(activity).getNextStartedActivity().getData());

        // No app handles upi here, so the client is expected to open the app's store page instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "upi://pay"));
        assertEquals("https://play.google.com/store/apps/details?id=com.app.desawarbazar",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Web links stay in the WebView: the URL is loaded and no activity starts.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://site.test/page");
        assertEquals("https://site.test/page", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aChosenFileReachesThePageAndACancelledChooserGivesNull() {
        server.enqueue(new MockResponse().setResponseCode(500));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> page = received::add;
        Uri image = Uri.parse("content://media/image/1");

        // Passing null params works because the chrome client never reads them.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null);
        // A cancelled chooser must still call the callback, with null, so the page isn't left
        // waiting.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);

        assertEquals(2, received.size());
        assertEquals(image, received.get(0)[0]);
        assertNull(received.get(1));
    }
}
