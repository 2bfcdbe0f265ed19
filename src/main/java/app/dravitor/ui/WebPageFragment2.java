/*
 * Hosts one full-screen WebView that loads a single server page, built with device and login-token
 * query parameters. The page drives native screens, counters, sharing, logout and location
 * requests through a JavaScript bridge object named "Pica". LoadWebPage, called at the end of
 * onViewCreated, chooses between the real URL and an error state. configureWebView then installs
 * the settings, the bridge and the clients before handing the URL to WebUrlLoadTask. Most bridge
 * methods post their work to the fragment's Handler, and child webview activities report back
 * through onActivityResult under request codes 5 and 1232.
 */
package app.dravitor.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Locale;

import app.config.ServerUrls2;
import app.ui.WebUrlLoadTask;
import app.util.PreferenceStore;
import net.jalvovia.ClickGuard;
import net.jalvovia.SingleClickListener;

import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.CaulyWebviewActivity;
import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.RegisterMember.MemberUnRegActivity;
import com.bridelio.picaplay.SearchDraviTor.DraviTorListFragment;
import app.image.WebViewExtensions;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;

public class WebPageFragment2 extends Fragment {
    /**
     * Refers to the fragment whose view currently exists. It is set in onViewCreated and cleared
     * in onDestroyView only while it still refers to that same fragment, so an older fragment
     * being destroyed cannot wipe a newer fragment's registration.
     */
    private static WebPageFragment2 instance;
    private static void setInstance(WebPageFragment2 instance)
    {
        WebPageFragment2.instance = instance;
    }
    public static WebPageFragment2 getInstance(){return instance;}
    private View rootView;
    private WebView webView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * When true, onProgressChanged drives the swipe spinner instead of the horizontal bar. Every
     * path in this class that ends a load resets it to false.
     */
    private boolean refreshing = false;
    private JsBridge jsBridge;
    /**
     * Taken from the container in onCreateView, so it is null before then. The permission checks
     * and the bridge, which casts it to Activity, depend on it being set first.
     */
    private android.content.Context context;
    /**
     * The real page URL with its query parameters. It is stored even when the network is down, so
     * the retry button can load it later.
     */
    private String currentUrl;
    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so those two callbacks keep
     * registration and removal paired.
     */
    private BroadcastReceiver locationReceiver = null;
    private IntentFilter locationFilter = null;
    private View errorView;
    private Button retryButton;

    private void registerLocationReceiver(){
        // Listens for the same action string that requestMyLocation passes to GetMyLocaTion. On
        // receipt it calls MainActivity.func_mapDetail with the fixed arguments 0 and four empty
        // strings. Both places use the literal, so changing one means changing the other.
        locationReceiver =  new BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                if(intent.getAction().equals("com.bridelio.picaplay.DraviTorTab3Fragment"))
                {
                    if(MainActivity.getMainActivity()!=null)
                    {
                        MainActivity.getMainActivity().func_mapDetail(0,"","","","");
                    }
                }
            }
        };
        locationFilter = new IntentFilter();
        locationFilter.addAction("com.bridelio.picaplay.DraviTorTab3Fragment");

        // Android 13 and later take an export flag, and NOT_EXPORTED keeps broadcasts from other
        // apps out. Older releases use the two-argument overload, which has no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(locationReceiver, locationFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(locationReceiver, locationFilter);
        }
    }


    private ActivityResultLauncher<String> permissionLauncher;

    private void createPermissionLauncher() {
        // The callback ignores the Boolean it receives and re-reads the permission state instead.
        // It then issues the same location request that requestMyLocation makes when permission is
        // already held; after a denial nothing happens.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isGranted) {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // 2. 권한이 부여된 직후 내 위치 요청,
                            if (MainActivity.getMainActivity() != null)
                                MainActivity.getMainActivity().GetMyLocaTion("com.bridelio.picaplay.DraviTorTab3Fragment");

                        }
                    }
                });

    }

    private void unregisterLocationReceiver(){
        // The null check means a call made before registration does nothing.
        if(locationReceiver!=null) {
            getActivity().unregisterReceiver(locationReceiver);
        }
    }


    /**
     * Requests the device location at once when fine-location permission is held. Otherwise it
     * opens the system permission prompt, and the launcher's callback completes the request. Any
     * exception, including a call made before the launcher exists, is ignored.
     */
    private void requestMyLocation() {
        try {
            int check = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            if (check == PackageManager.PERMISSION_GRANTED) {

                // 내 위치요청,
                if (MainActivity.getMainActivity() != null)
                    MainActivity.getMainActivity().GetMyLocaTion("com.bridelio.picaplay.DraviTorTab3Fragment");
            } else {
                permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Created on the thread that constructs the fragment, normally the main thread. Runnables
     * posted from bridge methods therefore run where views and the WebView may be touched.
     */
    private final Handler handler = new Handler();
    /**
     * Applies every setting and client, attaches the bridge, and then starts the load. The bridge
     * is added before the URL is loaded because objects added with addJavascriptInterface appear
     * only to pages loaded afterwards. Each call reinstalls everything, so calling LoadWebPage
     * again repeats the whole setup.
     */
    private void configureWebView(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(false);
        // Requests always go to the network and ignore cached copies, so every load fetches the
        // page anew.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);

        // User agent customization if needed
        String userAgent = webSettings.getUserAgentString() + " app picaplayV2";
        // The default agent string is kept, with a fixed suffix appended, so servers see the
        // normal WebView agent plus this marker.
        webSettings.setUserAgentString(userAgent);

        // Security settings
        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(true);
        // Together with the wide viewport, this lays the page out at its declared width and then
        // fits it to the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);

        // Fixed at 100 percent so page text does not scale with the system font-size setting.
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        jsBridge = new JsBridge(context);
        // The page reaches this object as window.Pica, and only methods marked JavascriptInterface
        // are callable from script.
        webView.addJavascriptInterface(jsBridge, "Pica");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading the request itself. The decision
                // is delegated to WebViewExtensions.openOutsidePage, which also receives whether
                // the target passes the host check in isPicaplayUrl.
                return WebViewExtensions.openOutsidePage(view.getContext(), request, jsBridge.isPicaplayUrl(request.getUrl().toString()));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources such as images are ignored, so only a failing top-level
                // page switches to the error view.
                if(!request.isForMainFrame()) {
                    return;
                }
                // Lookup, connect and timeout failures end the same way as every other main-frame
                // error. The page is replaced with about:blank, both indicators are cleared,
                // refreshing is reset and the error view is shown. currentUrl is left untouched,
                // and that is what the retry button reloads.
                if(error.getErrorCode() == ERROR_HOST_LOOKUP || error.getErrorCode() == ERROR_CONNECT || error.getErrorCode() == ERROR_TIMEOUT)
                {
                    refreshing = false;
                    webView.loadUrl("about:blank");
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    errorView.setVisibility(View.VISIBLE);

                }
                else
                {
                    try {
                        webView.loadUrl("about:blank");
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        refreshing = false;
                        errorView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }
                }
            }

            private Runnable stopTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.stopLoading();
                        progressBar.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }
                }
            };

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslerror) {
                try {
                    String title = "알림";
                    String stitle = String.format("<font color=\"#000000\">%s</font>", title);
                    String scontent = "이 사이트 보안 인증서는 신뢰하는 보안 인증서가 아닙니다.\n페이지를 열 수 없습니다.";
                    String scontents = String.format("<font color=\"#999999\">%s</font>", scontent);
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Html.fromHtml(stitle));
                    builder.setMessage(Html.fromHtml(scontents)).setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // 신뢰할 수 없는 인증서 거부
                            handler.cancel();
                        }
                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // 신뢰할 수 없는 인증서 거부
                            handler.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xFF000000);
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xFF000000);
                } catch (Exception e) {
                    handler.cancel();
                }
            }



        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                String title = "알림";
                String stitle = String.format("<font color=\"#000000\">%s</font>", title);
                String scontent = String.format("<font color=\"#999999\">%s</font>", message);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                builder.setTitle(Html.fromHtml(stitle));
                builder.setMessage(Html.fromHtml(scontent)).setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        result.confirm();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xFF000000);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
                String title = "알림";
                String stitle = String.format("<font color=\"#000000\">%s</font>", title);
                String scontent = String.format("<font color=\"#999999\">%s</font>", message);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                builder.setTitle(Html.fromHtml(stitle));
                builder.setMessage(Html.fromHtml(scontent)).setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        result.confirm();
                    }
                }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        result.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xFF000000);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xFF000000);
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, final String message, String defaultValue, final JsPromptResult result)  {
                return super.onJsPrompt(view,url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (refreshing) {
                    if (!swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(true);
                    }
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    refreshing = false;
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }


        });


        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back presses go through page history first. When there is nothing to go back to,
                // the listener returns false so the key reaches the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });

        // The URL is handed to WebUrlLoadTask rather than loaded directly here.
        new WebUrlLoadTask(webView).execute(url);
    }

    /**
     * Sets result code 5 with no data on the hosting activity, without finishing it. If the
     * context is not an Activity, the cast throws and the call has no effect.
     */
    public void closesetResult()
    {
        try {
            ((Activity) context).setResult(5, null);
        }catch (Exception e) {

        }
    }

    /**
     * An inner class, so it reads the fragment's webView and handler fields directly. Script calls
     * arrive on a WebView background thread, so most methods post a Runnable to run on the main
     * thread. fn_appfinish and fn_appToast act directly instead.
     */
    public class JsBridge {
        /**
         * The fragment's context as it was when configureWebView ran. Intents, Activity casts and
         * system-service lookups in the bridge use it.
         */
        android.content.Context context;
        JsBridge(android.content.Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public void fn_goBackpage(){
            // Moves to the second entry of the history, since the step is 1 minus the current
            // index. From index 3 it moves by -2 to index 1, from index 1 it stays put, and from
            // index 0 it steps forward by one. It runs through webView.post because the WebView
            // must be used on its UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    final WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                    int currentIndex = mWebBackForwardList.getCurrentIndex();
                    webView.goBackOrForward(-currentIndex + 1);
                }
            });
        }

     
        @JavascriptInterface
        public void fn_appAlertPage(){
            // 더블클릭 방지 
            if(ClickGuard.isDoubleClick()) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Uses the fragment's startActivity, which needs the fragment to be
                        // attached; any failure is ignored.
                        Intent intent = new Intent(JsBridge.this.context, NoticeInfoActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appLoginPage(String webid){
            // 더블클릭 방지
            if(ClickGuard.isDoubleClick()) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(JsBridge.this.context, LoginActivity.class);
                        // Forwards the page's identifier as the "webid" extra. The login screen
                        // enters with a slide-in animation, and the current screen gets no exit
                        // animation.
                        intent.putExtra("webid", webid);
                        startActivity(intent);
                        ((Activity) JsBridge.this.context).overridePendingTransition(R.anim.start_slide_in, 0);
                    } catch (Exception e) {

                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appLogoutPage(){
            // 더블클릭 방지
            if(ClickGuard.isDoubleClick()) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Clears stored state in order. Token, id, password and easy-login info
                        // become empty strings and the easy-login type becomes 0; then all WebView
                        // cookies are removed, and finally MainActivity.LogoutClear runs. An
                        // exception at any step skips the steps after it.
                        PreferenceStore.getInstance().setValue("@string/Token_Value","");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_ID","");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_PW","");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);
                        clearCookies();
                        MainActivity.getMainActivity().LogoutClear();
                    } catch (Exception e) {

                    }
                }
            });
        }



        @JavascriptInterface
        public void fn_appExecute(final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Opens any URL the page supplies with whatever app handles it; only a
                        // missing handler is caught.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException  e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appMapPage(final String sStoreId,final String Sabbr,final String stype,final String Mcat,final String sMcat){

        }

        @JavascriptInterface
        public void fn_appSearchPicapayDravitor(final String area,final String sarea) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Switches MainActivity to tab index 1 first, then asks the list fragment
                        // to search by the two area values. Each step is skipped when its target
                        // is null.
                        if(MainActivity.getMainActivity()!=null)
                            MainActivity.getMainActivity().func_ChangeMainTab(1);
                        if(DraviTorListFragment.getInstance() != null)
                            DraviTorListFragment.getInstance().requestSearchMileageDravitor(area,sarea);
                    } catch (Exception e) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_appSubwauDravitorList(final String storeId, final String sabbr, final String type) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Calls func_searchkeyPopup with the first argument 2, followed by the
                        // store id, abbreviation and type in the order the page sent them.
                        if(MainActivity.getMainActivity()!=null)
                            MainActivity.getMainActivity().func_searchkeyPopup(2,storeId,sabbr,type);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appNotReadMemoCnt(final int count) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The count is stored on the application object first, and
                        // MainActivity.func_BellNum is called afterwards.
                        PICAPlayApplication.getInstance().setMemoCount(count);
                        if (MainActivity.getMainActivity() != null)
                            MainActivity.getMainActivity().func_BellNum();
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_roulettemissionstate() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null)
                            MainActivity.getMainActivity().changeRouletteFloating();
                    } catch (Exception ignored) {
                    }
                }
            });
        }


        @JavascriptInterface
        public void fn_renewCouponCount(final int count) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Same order as the memo count: store the coupon count on the application
                        // object, then call MyCouponUpdate.
                        PICAPlayApplication.getInstance().setCouponCount(count);
                        if (MainActivity.getMainActivity() != null)
                            MainActivity.getMainActivity().MyCouponUpdate();
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appUpdate(final int state,final String version,final String title){

        }
        @JavascriptInterface
        public void fn_appfinish(){
            // Not posted to the handler, so finish is called on the bridge thread. A context that
            // is not an Activity makes the cast fail, and the call is ignored.
            try {
                ((Activity) this.context).finish();
            }catch (Exception e){

            }
        }

        @JavascriptInterface
        public void fn_hideKeyboard(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If no view in the activity has focus, getCurrentFocus returns null. The
                        // exception is caught and the keyboard stays as it is.
                        InputMethodManager imm = (InputMethodManager) JsBridge.this.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(((Activity) JsBridge.this.context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }catch (Exception e){

                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_closeAndRefreshurl(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                       // Only sets the activity result to 5; the activity is not finished here.
                       closesetResult();
                    }catch (Exception e){

                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appToast(final String msg) {
            try {
                // Runs on the bridge thread rather than being posted. The two false flags are
                // passed as they stand.
                PICAPlayApplication.getInstance().Toast(JsBridge.this.context, msg, false,false);
            } catch (Exception ignored) {
            }
        }

        @JavascriptInterface
        public void fn_appWebMapPage(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Not guarded against repeated calls, unlike fn_appMapPage, which runs the
                        // same location request.
                        requestMyLocation();
                    }
                    catch (Exception e){
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appMapPage(){
            // 더블클릭 방지
            if(ClickGuard.isDoubleClick()) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        requestMyLocation();
                    }
                    catch (Exception e){
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appWithdrawPage(){
            // 더블클릭 방지
            if(ClickGuard.isDoubleClick()) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(JsBridge.this.context, MemberUnRegActivity.class);
                        startActivity(intent);

                    } catch (Exception e) {

                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appReservationPage(final String storeId, final String sabbr,final String type){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The page sends store id, abbreviation and type, but getCounterConnect
                        // receives them reversed as type, abbreviation and store id, followed by
                        // the bridge context. MainActivity is not null-checked here, so a missing
                        // activity ends in the ignored exception.
                        MainActivity.getMainActivity().getCounterConnect(type,sabbr,storeId,JsBridge.this.context);
                    } catch (Exception ignored) {
                    }
                }
            });
        }



        @JavascriptInterface
        public void fn_appShareKakao(String strshorturlPicaPlay,
                                     int chargingamtNum,
                                     String txtCollectedNumber,
                                     String txtCollectedNotNumber,
                                     String txtSharingPeopleNumber,
                                     String txtSharingPeoplePercentage,
                                     String imgUrl
        ) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Builds two two-line texts from the page values and passes them with the
                        // image URL to MainActivity. For example, "1,200" and "points" become
                        // "1,200\npoints".
                        String txtCollected = txtCollectedNumber + "\n" + txtCollectedNotNumber ;
                        String txtSharing = txtSharingPeopleNumber + "\n" + txtSharingPeoplePercentage ;
                        MainActivity.getMainActivity().func_shareKakao(imgUrl, txtCollected, txtSharing);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appShareSms(String strshorturlPicaPlay,
                                   int chargingamtNum,
                                   String txtCollectedNumber,
                                   String txtCollectedNotNumber,
                                   String txtSharingPeopleNumber,
                                   String txtSharingPeoplePercentage,
                                   String imgUrl
        ) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Joins all four values with newlines into one text and sends it with the
                        // image URL to func_shareSMS. For example, "3", "a", "5" and "20%" give
                        // "3\na\n5\n20%".
                        String txtCollected = txtCollectedNumber + "\n" + txtCollectedNotNumber + "\n" + txtSharingPeopleNumber + "\n" + txtSharingPeoplePercentage ;
                        MainActivity.getMainActivity().func_shareSMS(imgUrl, txtCollected);
                    } catch (Exception ignored) {
                    }
                }
            });
        }





        @JavascriptInterface
        public void fn_appAreaDravitorList(final String cod,final String name){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The same popup as fn_appSubwauDravitorList, but with first argument 1,
                        // the area code and name, and an empty fourth argument.
                        if(MainActivity.getMainActivity()!=null)
                            MainActivity.getMainActivity().func_searchkeyPopup(1,cod,name,"");
                    } catch (Exception e) {

                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appAdisonsetOfferwall(final String adisonmediaId, final int adisonmediaCnt) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Forwards the media id and count unchanged to MainActivity.setOfferwall.
                        if (MainActivity.getMainActivity() != null)
                            MainActivity.getMainActivity().setOfferwall(adisonmediaId,adisonmediaCnt);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appAdisonshowOfferwall() {
            // 오퍼월 실행
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Goes through the application object, so it does not need MainActivity to
                        // exist.
                        PICAPlayApplication.getInstance().AdisonshowOfferwall();
                    } catch (Exception ignored) {
                    }
                }
            });
        }




        /**
         * Decides whether a URL gets the tk and atk parameters in the navigation methods below. A
         * backslash anywhere rejects it before parsing, because parsers can split such URLs
         * differently. The URL then needs an http or https scheme and a host that, in lower case,
         * equals the fixed domain or ends with a dot plus that domain. So "a." plus the domain
         * passes, while "x" directly followed by the domain fails.
         */
        private boolean isPicaplayUrl(String url) {
            if (url.indexOf('\\') >= 0) return false;
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null || host == null) return false;
            if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) return false;
            host = host.toLowerCase(Locale.ROOT);
            return host.equals("m.service.example") || host.endsWith(".m.service.example");
        }

        /**
         * Removes session cookies, then all cookies, then flushes so the removal is written to
         * storage. Any failure is ignored.
         */
        private void clearCookies(){
            try {
                android.webkit.CookieSyncManager.createInstance(context);
                android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                cookieManager.flush();
            }catch (Exception e){
            }
        }

        @JavascriptInterface
        public void fn_appGoPage(final String url){

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String targetUrl = url;

                        // Own-server URLs get tk and atk appended. If a question mark appears
                        // after the first character, the pair is joined with an ampersand;
                        // otherwise a query is started. For example, "page?a=1" becomes
                        // "page?a=1&tk=X&atk=Y" and "page" becomes "page?tk=X&atk=Y", where X
                        // comes from getIMEI and Y from getmLoginAuthToken. Any other URL is
                        // opened outside and never loaded here.
                        if(isPicaplayUrl(url)) {
                            if(url.lastIndexOf("?")>0) {
                                targetUrl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getmLoginAuthToken());
                            }
                            else {
                                targetUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getmLoginAuthToken());
                            }
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return;
                        }

                        webView.loadUrl(targetUrl);

                    } catch (Exception ignored) {

                    }
                }
            });

        }
        @JavascriptInterface
        public void fn_appGoOpenPage(final String url){
            // 더블클릭 방지
            if(ClickGuard.isDoubleClick()) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        Intent intent = new Intent(JsBridge.this.context, BaseWebviewActivity.class);

                        String targetUrl = url;

                        // Uses the same parameter rule as fn_appGoPage, but a URL from another
                        // host is passed on unchanged instead of being opened outside. Request
                        // code 5 means a "resmsg" returned by the child activity is loaded into
                        // this WebView.
                        if(isPicaplayUrl(url)) {
                            if(url.lastIndexOf("?")>0) {
                                targetUrl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getmLoginAuthToken());
                            }
                            else {
                                targetUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getmLoginAuthToken());
                            }
                        }

                        intent.putExtra("url", targetUrl);
                        startActivityForResult(intent, 5);
                    } catch (Exception e) {

                    }
                }
            });

        }


         @JavascriptInterface
         public void fn_appGoOpenArrowType(String url) {
             // 더블클릭 방지
             if(ClickGuard.isDoubleClick()) return;

             handler.post(new Runnable() {
                 @Override
                 public void run() {
                     try {
                         String targetUrl = null;
                         targetUrl = url;
                         // Same URL rule and request code as fn_appGoOpenPage; only the activity
                         // class differs.
                         if(isPicaplayUrl(url)) {
                             if(url.lastIndexOf("?")>0) {
                                 targetUrl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getmLoginAuthToken());
                             }
                             else {
                                 targetUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getmLoginAuthToken());
                             }

                         }

                         Intent intent = new Intent(JsBridge.this.context, CaulyWebviewActivity.class);
                         intent.putExtra("url", targetUrl);
                         startActivityForResult(intent, 5);
                     } catch (Exception e) {

                     }
                 }
             });
         }

        @JavascriptInterface
        public void fn_appGoOpenBanner(final String stype,final String url){
            // 더블클릭 방지
            if(ClickGuard.isDoubleClick()) return;

            final String type = stype;
            // Type "O", upper or lower case, opens the URL in an outside app, with parameters
            // added for own-server hosts. Any other type opens it in the in-app webview activity
            // under request code 5.
            if(type.equals("O")||type.equals("o")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            String targetUrl = null;
                            targetUrl = url;
                            if (isPicaplayUrl(url)) {
                                if (url.lastIndexOf("?") > 0) {
                                    targetUrl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getmLoginAuthToken());
                                } else {
                                    targetUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getmLoginAuthToken());
                                }

                            }

                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
                        } catch (ActivityNotFoundException e) {

                        }
                    }
                });
            }
            else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(JsBridge.this.context, BaseWebviewActivity.class);


                            String targetUrl = null;
                            targetUrl = url;
                            if (isPicaplayUrl(url)) {
                                if (url.lastIndexOf("?") > 0) {
                                    targetUrl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getmLoginAuthToken());
                                } else {
                                    targetUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getmLoginAuthToken());
                                }
                            }

                            intent.putExtra("url", targetUrl);
                            startActivityForResult(intent, 5);
                        } catch (Exception e) {

                        }
                    }
                });

            }
        }

        @JavascriptInterface
        public void fn_appGoOpenPageAndCloseClickReload(final String url){
            // 더블클릭 방지
            if(ClickGuard.isDoubleClick()) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        Intent intent = new Intent(JsBridge.this.context, BaseWebviewActivity.class);

                        String targetUrl = url;

                        // Same URL rule as fn_appGoOpenPage, but request code 1232 makes
                        // onActivityResult reload this page when the child returns, whatever the
                        // child's result.
                        if(isPicaplayUrl(url)) {
                            if(url.lastIndexOf("?")>0) {
                                targetUrl = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getmLoginAuthToken());
                            }
                            else {
                                targetUrl = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getmLoginAuthToken());
                            }
                        }

                        intent.putExtra("url", targetUrl);
                        startActivityForResult(intent, 1232);
                    } catch (Exception e) {

                    }
                }
            });

        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            try {
                String resmsg = data.getStringExtra("resmsg");
                if(!TextUtils.isEmpty(resmsg)) {
                    webView.loadUrl(resmsg);
                }
            } catch (Exception e) {

            }
        } else if (requestCode == 1232) {
            webView.reload();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured here, so it is available before onViewCreated and the bridge use it.
        context = container.getContext();
        return inflater.inflate(R.layout.webpage2_fragment, container, false);
    }

    /**
     * Removes the WebView from its parent before destroy, because a WebView is meant to be
     * detached from the view hierarchy before it is destroyed. The field is then nulled, so a
     * second call does nothing.
     */
    public void clearWebViewResource() {
        try{
            if (webView != null) {
                webView.removeAllViews();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.setTag(null);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
        }catch (Exception ignored){

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (instance == this) {
            setInstance(null);
        }
        unregisterLocationReceiver();
        clearWebViewResource();
        try {
            // Runnables posted with Handler.post carry a what value of 0, so this drops queued
            // bridge work that has not yet run, work that would otherwise run after the view is
            // gone.
            handler.removeMessages(0);
        } catch (Exception ignored) {
        }
        System.gc();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Order matters here. The static instance, receiver and permission launcher are set up
        // first, then the views are looked up, and LoadWebPage runs last because it uses the
        // progress bar, swipe layout and error view found here.
        super.onViewCreated(view, savedInstanceState);
        setInstance(this);
        rootView = view;

        // 리셋 브로드케스팅
        registerLocationReceiver();

        // 로케이션
        createPermissionLauncher();

        webView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.progress_bar);

        errorView = view.findViewById(R.id.view_errorview);
        // Hidden at start; only a load error or a missing network makes it visible.
        errorView.setVisibility(View.GONE);

        retryButton = view.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    errorView.setVisibility(View.GONE);
                    // Retry hides the error view and loads currentUrl, falling back to reload when
                    // no URL is stored.
                    if (TextUtils.isEmpty(currentUrl)) {
                        webView.reload();
                    } else {
                        webView.loadUrl(currentUrl);
                    }
                } catch (Exception ignored) {
                }
            }
        });

        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off, so the layout's spinner appears only when code sets it.
        swipeRefresh.setEnabled(false);
        LoadWebPage();
    }


    /**
     * With a network, builds the URL from the search endpoint plus tk and atk, stores it in
     * currentUrl and loads it. Without one, it stores the same URL and sets up the WebView on
     * about:blank, so the bridge and clients still exist. It then clears the indicators and shows
     * the error view, and a later retry loads the real page. Any exception leaves the screen as it
     * is.
     */
    public void LoadWebPage() {
	    // 웹뷰 설정
        try {
            if(PICAPlayApplication.getInstance().isNetworkAvailable(context)) {
           		String url = String.format("%s?tk=%s&atk=%s", ServerUrls2.getsearchSubway(), PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getmLoginAuthToken());
                currentUrl = url;
                configureWebView(url);
            }
            else {
                currentUrl = String.format("%s?tk=%s&atk=%s", ServerUrls2.getsearchSubway(), PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getmLoginAuthToken());
                // Still goes through configureWebView so the back key, error handling and bridge
                // are in place when the retry button later loads the real page.
                configureWebView("about:blank");
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                refreshing = false;
                errorView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }
}
