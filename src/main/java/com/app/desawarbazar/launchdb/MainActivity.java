/*
 * Starts the app as a WebView shell. It first asks the backend which site and API addresses to
 * use, sending the app's version name. It saves those addresses and loads the site, then checks
 * for a newer version and sends any saved push token to that API. When the call fails, or the
 * answer's status isn't true, it loads the last saved site address instead, or shows a toast if
 * none was ever saved. The chrome client drives the progress bar and hands file-chooser requests
 * to customWebViewClient, which also gets the activity results so it can finish them. Nothing is
 * requested when there is no connection at start.
 */
package com.app.desawarbazar.launchdb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.desawarbazar.BuildConfig;
import com.app.desawarbazar.R;
import com.app.desawarbazar.model.PermaModel;
import com.app.desawarbazar.model.VersionCodeModel;
import com.app.desawarbazar.network.APIClient;
import com.app.desawarbazar.network.APIInterface;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends Activity {

    WebView webView;
    ProgressBar progressBar;
    /**
     * Shared by the WebView and the chrome client's file chooser; onActivityResult forwards to it
     * so a pending chooser callback gets its answer.
     */
    CustomWebViewClient customWebViewClient;
    /**
     * Keeps the last answered baseurl and apiurl, and any token saved under fcm, across starts.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Set only when a connection was found in onCreate; every method that uses it runs only after
     * that.
     */
    APIInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        sharedPreferences = getSharedPreferences("deswarBazarrr", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        WebSettings webSettings = webView.getSettings();
        // WebAppInterface is reachable from the page only because JavaScript is on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        customWebViewClient = new CustomWebViewClient(this);
        webView.setWebViewClient(customWebViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden once progress reaches 100 and shown for any lower value, so a new load
                // shows it again.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The chooser params are ignored, so every request asks for images. Returning true
                // tells the WebView that this code will call filePathCallback itself: with the
                // chosen Uri, or with null on cancel.
                customWebViewClient.openFileChooser(filePathCallback, "image/*");
                return true;
            }
        });
        // Exposes WebAppInterface to the page's script under the name Android.
        webView.addJavascriptInterface(new WebAppInterface(), "Android");

        // With no connection, apiInterface stays null and only the dialog is shown; the site is
        // not loaded, not even from the saved address.
        if (isInternetAvailable()) {
            apiInterface = APIClient.getClient().create(APIInterface.class);
            getBaseUrl();
        } else {
            showInternetDialog();
        }
    }

    private boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    private void showInternetDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_internet_check_layout);
        dialog.show();
    }

    private void getBaseUrl() {
        HashMap<String, String> params = new HashMap<>();
        params.put("version", BuildConfig.VERSION_NAME);
        // The version name goes as the field version, so for version name 26 the form body is
        // version=26; everything that follows depends on this answer.
        apiInterface.postRequest(params).enqueue(new Callback<PermaModel>() {
            @Override
            public void onResponse(Call<PermaModel> call, Response<PermaModel> response) {
                PermaModel permaModel = response.body();
                // A null body, which Retrofit gives for a non-2xx reply, or a status that is false
                // or missing, falls back to the saved address.
                if (permaModel != null && Boolean.TRUE.equals(permaModel.getStatus())) {
                    editor.putString("baseurl", permaModel.getBaseurl());
                    editor.putString("apiurl", permaModel.getApiurl());
                    // Saved before loading, so a later start whose call fails can still load this
                    // address; commit writes synchronously.
                    editor.commit();
                    webView.loadUrl(permaModel.getBaseurl());
                    // Both follow-up calls use the apiurl from this answer, not the saved one, and
                    // neither waits for the other.
                    updateVersion(permaModel.getApiurl());
                    uploadFCM(permaModel.getApiurl());
                } else {
                    loadSavedUrl();
                }
            }

            @Override
            public void onFailure(Call<PermaModel> call, Throwable t) {
                Log.e("BASEURL", " FAILED " + t.getMessage());
                // Network errors and bodies that can't be parsed end here, with the same fallback
                // as a bad status.
                loadSavedUrl();
            }
        });
    }

    private void updateVersion(String apiurl) {
        apiInterface.updateVersion(apiurl).enqueue(new Callback<VersionCodeModel>() {
            @Override
            public void onResponse(Call<VersionCodeModel> call, Response<VersionCodeModel> response) {
                VersionCodeModel versionCodeModel = response.body();
                // status is boxed and stays null when the answer has none
                if (versionCodeModel != null && Boolean.TRUE.equals(versionCodeModel.getStatus())
                        && Integer.parseInt(versionCodeModel.getApp_version()) > BuildConfig.VERSION_CODE) {
                    showVersionDialog(versionCodeModel);
                }
            }

            @Override
            public void onFailure(Call<VersionCodeModel> call, Throwable t) {
                Log.e("VERSION", " FAILED " + t.getMessage());
            }
        });
    }

    private void showVersionDialog(VersionCodeModel versionCodeModel) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_version_check_layout);
        View cross = dialog.findViewById(R.id.cross_vector_img);
        // Only the exact lowercase string true forces the update; a forced dialog has no close
        // icon and ignores back and outside taps, so no control in it dismisses it.
        if ("true".equals(versionCodeModel.getIs_forcefully())) {
            cross.setVisibility(View.GONE);
            dialog.setCancelable(false);
        }
        cross.setOnClickListener(v -> dialog.dismiss());
        // Opens update_link with whatever handles ACTION_VIEW and leaves the dialog open.
        dialog.findViewById(R.id.updateNowButtonID).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionCodeModel.getUpdate_link()))));
        dialog.show();
    }

    private void uploadFCM(String apiurl) {
        String fcmToken = sharedPreferences.getString("fcm", null);
        // Without a token saved under fcm, nothing is sent.
        if (fcmToken == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("fcm", fcmToken);
        apiInterface.UploadFCM(apiurl, params).enqueue(new Callback<VersionCodeModel>() {
            @Override
            public void onResponse(Call<VersionCodeModel> call, Response<VersionCodeModel> response) {
                // Only the HTTP code is logged; the answer's body is not read.
                Log.e("FCM", " UPLOADED " + response.code());
            }

            @Override
            public void onFailure(Call<VersionCodeModel> call, Throwable t) {
                Log.e("FCM", " FAILED " + t.getMessage());
            }
        });
    }

    private void loadSavedUrl() {
        String baseurl = sharedPreferences.getString("baseurl", null);
        // Reached from both failure paths of getBaseUrl; null means no successful answer was ever
        // saved.
        if (baseurl != null) {
            webView.loadUrl(baseurl);
        } else {
            Toast.makeText(this, "Unable to reach the server.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, whatever its requestCode.
        customWebViewClient.onActivityResult(requestCode, resultCode, data);
    }

    public class WebAppInterface {
        @JavascriptInterface
        public void onFileUpload(String name, String type, long size, String url) {
            Log.e("FILE UPLOAD", " NAME " + name + " TYPE " + type + " SIZE " + size + " URL " + url);
        }
    }
}
