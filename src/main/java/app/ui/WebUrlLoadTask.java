package app.ui;

import android.os.AsyncTask;
import android.webkit.WebView;

/**
 * Passes the first URL through the background step, then loads it in onPostExecute, which runs on
 * the UI thread where WebView must be called.
 */
public class WebUrlLoadTask extends AsyncTask {
    WebView webView;

    public WebUrlLoadTask(WebView webView) {
        this.webView = webView;
    }

    protected String resolveUrl(String... strArr) {
        // Only the first argument is used. Executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String strUrl = strArr[0];
        return strUrl;
    }

    protected void loadUrl(String strUrl) {
        webView.loadUrl(strUrl);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return resolveUrl(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        loadUrl((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
