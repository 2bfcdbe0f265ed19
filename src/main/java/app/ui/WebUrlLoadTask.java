/*
 * Loads a URL into a WebView: doInBackground passes its arguments to resolveUrl, and
 * onPostExecute, on the main thread, hands the result to loadUrl.
 */
package app.ui;

import android.os.AsyncTask;
import android.webkit.WebView;

public class WebUrlLoadTask extends AsyncTask<String, Void, String> {
    WebView webView;

    public WebUrlLoadTask(WebView webView) {
        this.webView = webView;
    }

    protected String resolveUrl(String... strArr) {
        // Returns the first argument unchanged. Calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        return strArr[0];
    }

    protected void loadUrl(String strUrl) {
        webView.loadUrl(strUrl);
    }

    @Override
    protected String doInBackground(String... params) {
        return resolveUrl(params);
    }

    @Override
    protected void onPostExecute(String result) {
        loadUrl(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
