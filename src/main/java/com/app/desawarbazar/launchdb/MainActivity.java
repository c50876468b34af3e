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
import com.app.desawarbazar.network.APIClient;
import com.app.desawarbazar.network.APIInterface;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends Activity {

    WebView webView;
    ProgressBar progressBar;
    CustomWebViewClient customWebViewClient;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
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
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        customWebViewClient = new CustomWebViewClient(this);
        webView.setWebViewClient(customWebViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                customWebViewClient.openFileChooser(filePathCallback, "image/*");
                return true;
            }
        });
        webView.addJavascriptInterface(new WebAppInterface(), "Android");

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
        apiInterface.postRequest(params).enqueue(new Callback<PermaModel>() {
            @Override
            public void onResponse(Call<PermaModel> call, Response<PermaModel> response) {
                PermaModel permaModel = response.body();
                if (permaModel != null && Boolean.TRUE.equals(permaModel.getStatus())) {
                    editor.putString("baseurl", permaModel.getBaseurl());
                    editor.putString("apiurl", permaModel.getApiurl());
                    editor.commit();
                    webView.loadUrl(permaModel.getBaseurl());
                } else {
                    loadSavedUrl();
                }
            }

            @Override
            public void onFailure(Call<PermaModel> call, Throwable t) {
                Log.e("BASEURL", " FAILED " + t.getMessage());
                loadSavedUrl();
            }
        });
    }

    private void loadSavedUrl() {
        String baseurl = sharedPreferences.getString("baseurl", null);
        if (baseurl != null) {
            webView.loadUrl(baseurl);
        } else {
            Toast.makeText(this, "Unable to reach the server.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        customWebViewClient.onActivityResult(requestCode, resultCode, data);
    }

    public class WebAppInterface {
        @JavascriptInterface
        public void onFileUpload(String name, String type, long size, String url) {
            Log.e("FILE UPLOAD", " NAME " + name + " TYPE " + type + " SIZE " + size + " URL " + url);
        }
    }
}
