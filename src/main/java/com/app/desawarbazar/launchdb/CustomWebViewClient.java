/*
 * A WebViewClient that decides which URLs stay in the WebView. It also adds a hidden image input
 * to every finished page and runs an image picker whose result goes back to the page. Only http
 * and https URLs load in place. Other schemes and https Play Store links are handed to outside
 * apps through a browsable-only intent, with the Play Store page of this app's own package as the
 * fallback. openFileChooser and onActivityResult must be called in that order: the first stores
 * the WebView callback, and the second answers and clears it when the activity result arrives with
 * request code 10000.
 */
package com.app.desawarbazar.launchdb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class CustomWebViewClient extends WebViewClient {

    /**
     * The host activity, used to start intents and show toasts.
     */
    private Activity mActivity;
    /**
     * The request code that links the chooser started in openFileChooser to its result in
     * onActivityResult.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private ValueCallback<Uri[]> mFilePathCallback;
    PackageManager packageManager;
    String packageName;
    /**
     * Caches the package manager and package name that openExternalLink needs for resolving
     * intents and building the fallback.
     */
    public CustomWebViewClient(Activity activity) {
        this.mActivity = activity;
        this.packageManager = activity.getPackageManager();
        this.packageName = mActivity.getPackageName();
    }

    /**
     * Returning false lets the WebView load file: URLs itself. Returning true means this method
     * has already handled the URL, either by starting another app or by calling loadUrl.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Handle local file URLs
        if (url.startsWith("file:")) {
            return false;
        }

        // Check if the URL is an external link
        if (isExternalLink(url)) {
            // Open external link in an external app
            Log.e("URL EXT", " EXT " + url);
            openExternalLink(url);
            return true;
        }
        // Hand Google Play and intent links to other apps
        if (url.startsWith("https://play.google.com/") || url.startsWith("intent://")) {
            // Only https Play Store links reach here, since every non-http(s) URL was already
            // handled by isExternalLink.
            openExternalLink(url);
            return true;
        }
        // Load other URLs in the current WebView
        view.loadUrl(url);
        return true;
    }
    private boolean isGooglePlayLink(String url) {
        return url.startsWith("https://play.google.com/");
    }
    /**
     * Play Store links load in a new WebView built on the activity, and any other URL goes to an
     * ACTION_VIEW intent. Any exception becomes a toast.
     */
    private void openGooglePlayLink(String url) {
        try {
            if (isGooglePlayLink(url)) {
                // Load the Google Play link in a separate WebView
                WebView webView = new WebView(mActivity);
                webView.loadUrl(url);
            } else {
                // Open the link in the default browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "Error: Failed to open link.", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isExternalLink(String url) {
        // Check if the URL is an external link (does not start with a web protocol)
        return !(url.startsWith("http://") || url.startsWith("https://"));
    }

    private void openExternalLink(String url) {
        try {
            // Parse the link as an intent URI
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Only let the link reach activities that accept browsable links
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves only implicit resolution among browsable
            // activities, so the link cannot name a particular activity itself.
            intent.setComponent(null);
            intent.setSelector(null);
            if (intent.resolveActivity(packageManager) != null) {
                // An app is available to handle the intent, launch the app
                mActivity.startActivity(intent);
            }
            else
            {
                // No app available to handle the intent, redirect to Google Play Store
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                // The fallback opens the Play Store page of this app's package, whatever app the
                // link asked for.
                mActivity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Show an error toast when no app can handle the link
            Toast.makeText(mActivity, "Error: No app found to handle the link.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // Handle other exceptions
            Toast.makeText(mActivity, "Error: Failed to open link.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after every page load, so each page gets its own hidden input.
        injectJavaScript(view);
    }
    /**
     * Adds a hidden image-only file input with id "fileInput". When a file is picked, the page
     * calls window.Android.onFileUpload with the file's name, MIME type, size in bytes and a blob
     * URL. This only reaches the app if a JavaScript object named Android is exposed to the page.
     */
    private void injectJavaScript(WebView view) {
        String jsCode = "javascript:(function(){" +
                "var inputFile = document.createElement('input');" +
                "inputFile.setAttribute('type', 'file');" +
                "inputFile.setAttribute('accept', 'image/*');" +
                "inputFile.setAttribute('id', 'fileInput');" +
                "inputFile.style.display = 'none';" +
                "document.body.appendChild(inputFile);" +
                "inputFile.onchange = function() {" +
                "var file = this.files[0];" +
                "window.Android.onFileUpload(file.name, file.type, file.size, window.URL.createObjectURL(file));" +
                "};" +
                "})()";

        view.loadUrl(jsCode);
    }

    // Add a method to handle file chooser intent
    public void openFileChooser(ValueCallback<Uri[]> filePathCallback, String acceptType) {
        // Stored until onActivityResult answers it, so the WebView's pending file request stays
        // open until then.
        mFilePathCallback = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_INITIAL_INTENTS puts the camera capture at the top of the chooser, next to the
        // apps that can return an image.
        i.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});

        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");  // you can restrict the types as required.

        mActivity.startActivityForResult(Intent.createChooser(i, "Choose File"), FILE_CHOOSER_RESULT_CODE);
    }
    /**
     * A canceled result or a missing intent sends null, which tells the WebView that nothing was
     * chosen. A success sends a one-element array holding the intent's data URI.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    Uri uri = intent.getData();
                    results = new Uri[]{uri};
                }
            }
            mFilePathCallback.onReceiveValue(results);
            // Cleared after use so the same callback is never answered twice.
            mFilePathCallback = null;
        }
    }

}
