/*
 * Hosts a WebView that loads a search page carrying device and login tokens in its query string.
 * It also exposes a JsBridge object to page scripts, so the page can open native screens, share
 * text, log out, look up location and move through history. Page scripts call the bridge on a
 * WebView thread, and most bridge methods post their work to the fragment's Handler before they
 * touch views or activities. onCreateView stores the container's context; onViewCreated then
 * records the static instance, registers a receiver and a permission launcher, finds the views and
 * calls LoadWebPage, which wires everything in setupWebView. onDestroyView reverses this, and
 * onActivityResult reacts to child web screens started with request codes 5 or 1232.
 */
package app.dravitor.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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

import java.net.URI;
import java.net.URISyntaxException;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.ServerUrls2;
import app.ui.WebUrlLoadTask;
import app.util.PreferenceStore;
import net.jalvovia.ClickGuard;
import net.jalvovia.SingleClickListener;
import contract.PermissionRequestContract;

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

/**
 * Fragment that owns one WebView plus its progress bar, swipe layout and error view; bridge
 * callbacks, client callbacks and lifecycle methods all share these fields, so each of them
 * assumes onViewCreated has already filled them.
 */
public class WebPageFragment extends Fragment {

    public class JsBridge {
        /**
         * Context given at construction in setupWebView; it is the fragment's stored container
         * context, and several methods cast it to Activity, which throws ClassCastException if it
         * is not one.
         */
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        private boolean isServiceHost(String url) {
            try {
                String host = new URI(url).getHost();
                return host != null && host.equalsIgnoreCase("m.service.example");
            } catch (URISyntaxException ex) {
                return false;
            }
        }

        /**
         * Loads a service-host page in this same WebView with tokens appended; any other URL goes
         * to an external ACTION_VIEW intent and the method returns before loadUrl.
         */
        @JavascriptInterface
        public void fn_appGoPage(String url) {
            final String gotoUrl = url;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String openUrl = gotoUrl;
                        // Pages on the service host get the device and login tokens appended
                        if (isServiceHost(gotoUrl)) {
                            int indexParams = gotoUrl.lastIndexOf("?");
                            if (indexParams > 0) {
                                openUrl = String.format("%s&tk=%s&atk=%s", gotoUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                openUrl = String.format("%s?tk=%s&atk=%s", gotoUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(gotoUrl)));
                            return;
                        }
                        webView.loadUrl(openUrl);

                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Opens the URL in a separate BaseWebviewActivity under request code 5, so
         * onActivityResult may later load a URL that the child returns; a repeat tap reported by
         * ClickGuard is dropped before anything is posted.
         */
        @JavascriptInterface
        public void fn_appGoOpenPage(String url) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            final String gotoUrl = url;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The intent is built before the URL is rewritten; only service-host URLs
                        // get the tokens, and other URLs are passed through unchanged.
                        Intent intent = new Intent(context, BaseWebviewActivity.class);
                        String openUrl = gotoUrl;
                        if (isServiceHost(gotoUrl)) {
                            int indexParams = gotoUrl.lastIndexOf("?");
                            if (indexParams > 0) {
                                openUrl = String.format("%s&tk=%s&atk=%s", gotoUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                openUrl = String.format("%s?tk=%s&atk=%s", gotoUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }
                        intent.putExtra("url", openUrl);
                        startActivityForResult(intent, 5);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Same as fn_appGoOpenPage except for request code 1232, which makes onActivityResult
         * reload this WebView when the child screen returns, whatever result it sends.
         */
        @JavascriptInterface
        public void fn_appGoOpenPageAndCloseClickReload(String url) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            final String gotoUrl = url;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(context, BaseWebviewActivity.class);
                        String openUrl = gotoUrl;
                        if (isServiceHost(gotoUrl)) {
                            int indexParams = gotoUrl.lastIndexOf("?");
                            if (indexParams > 0) {
                                openUrl = String.format("%s&tk=%s&atk=%s", gotoUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                openUrl = String.format("%s?tk=%s&atk=%s", gotoUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }
                        intent.putExtra("url", openUrl);
                        startActivityForResult(intent, 1232);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Builds two text blocks for the MainActivity share call: message1 and message2 joined by
         * a newline, then message3 and message4 the same way; type and count do not affect the
         * result.
         */
        @JavascriptInterface
        public void fn_appShareKakao(final String type, final int count, final String message1, final String message2, final String message3, final String message4, final String link) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Java string concatenation turns a null argument into the text "null"
                        // here rather than throwing; an exception from a null MainActivity is
                        // swallowed by the catch.
                        String msg1 = message1;
                        msg1 += "\n";
                        msg1 += message2;

                        String msg2 = message3;
                        msg2 += "\n";
                        msg2 += message4;
                        MainActivity.getMainActivity().func_shareKakao(link, msg1, msg2);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Joins all four messages with newlines into one body for func_shareSMS, so
         * "A","B","C","D" becomes "A\nB\nC\nD"; type and count do not affect the result.
         */
        @JavascriptInterface
        public void fn_appShareSms(final String type, final int count, final String message1, final String message2, final String message3, final String message4, final String link) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String msg = message1;
                        msg += "\n";
                        msg += message2;
                        msg += "\n";
                        msg += message3;
                        msg += "\n";
                        msg += message4;
                        MainActivity.getMainActivity().func_shareSMS(link, msg);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Switches MainActivity to tab 1 first and then asks the list fragment's static instance
         * to search; each step is skipped on its own when its target is null.
         */
        @JavascriptInterface
        public void fn_appSearchPicapayDravitor(String searchType, String searchValue) {
            final String selectSearchType = searchType;
            final String selectSearchValue = searchValue;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_ChangeMainTab(1);
                        }

                        if (DraviTorListFragment.getInstance() != null) {
                            DraviTorListFragment.getInstance().requestSearchMileageDravitor(selectSearchType, selectSearchValue);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Hands the given string to ACTION_VIEW as a URI; if no installed app can open it,
         * ActivityNotFoundException is caught and nothing happens.
         */
        @JavascriptInterface
        public void fn_appExecute(final String url) {
            final String appPackage = url;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appPackage)));
                    } catch (ActivityNotFoundException anfe) {
                    }
                }
            });
        }

        /**
         * Stores the count in the application object first, so func_BellNum can read the new value
         * when MainActivity refreshes.
         */
        @JavascriptInterface
        public void fn_appNotReadMemoCnt(final int count) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PICAPlayApplication.getInstance().setMemoCount(count);
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_BellNum();
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Unlike most bridge calls, this runs directly on the calling thread instead of being
         * posted to the handler.
         */
        @JavascriptInterface
        public void fn_appToast(String message) {
            try {
                PICAPlayApplication.getInstance().Toast(context, message, false, false);
            } catch (Exception ex) {
            }
        }

        /**
         * Logs out in a fixed order: the stored token, ID, password and easy-login values are
         * blanked or zeroed, cookies are cleared, and LogoutClear runs last; any exception stops
         * the remaining steps silently.
         */
        @JavascriptInterface
        public void fn_appLogoutPage() {
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PreferenceStore.getInstance().setValue("@string/Token_Value", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
                        PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");

                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
                        PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);

                        // Called through this because clearCookies belongs to the anonymous
                        // Runnable, not to JsBridge.
                        this.clearCookies();
                        MainActivity.getMainActivity().LogoutClear();
                    } catch (Exception ex) {
                    }
                }

                // Removes session cookies and then all cookies; flush writes the now empty cookie
                // store to disk so it persists past the process, and a failure here is swallowed
                // without stopping run().
                private void clearCookies() {
                    try {
                        CookieSyncManager.createInstance(context);
                        CookieManager instance = CookieManager.getInstance();
                        instance.removeSessionCookies(null);
                        instance.removeAllCookie();
                        instance.flush();
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Starts LoginActivity with the page's id under the extra "webid"; the slide-in animation
         * needs the context to be an Activity, and if the cast fails, the activity has already
         * been started.
         */
        @JavascriptInterface
        public void fn_appLoginPage(String id) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            final String webId = id;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("webid", webId);
                        startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_up, 0);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Finishes the hosting activity directly from the calling thread, without going through
         * the handler.
         */
        @JavascriptInterface
        public void fn_appfinish() {
            try {
                ((Activity) context).finish();
            } catch (Exception ex) {
            }
        }

        /**
         * Opens the search popup in mode 1 with an empty map argument; fn_appSubwauDravitorList
         * uses mode 2 and passes the page's map value.
         */
        @JavascriptInterface
        public void fn_appAreaDravitorList(final String id, final String name) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_searchkeyPopup(1, id, name, "");
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appSubwauDravitorList(final String id, final String name, final String map) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_searchkeyPopup(2, id, name, map);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Posts to the WebView itself rather than the handler; it steps back by currentIndex - 1
         * entries, so from index 3 it moves -2 to index 1, from index 1 it stays put, and from
         * index 0 it moves one entry forward.
         */
        @JavascriptInterface
        public void fn_goBackpage() {
            webView.post(new Runnable() {
                public void run() {
                    WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();

                    int currentPosition = mWebBackForwardList.getCurrentIndex();
                    webView.goBackOrForward(-currentPosition + 1);
                }
            });
        }

        @JavascriptInterface
        public void fn_appAdisonshowOfferwall() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PICAPlayApplication.getInstance().AdisonshowOfferwall();
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * sdelay is captured by the Runnable without final, which Java allows because it is never
         * reassigned.
         */
        @JavascriptInterface
        public void fn_appAdisonsetOfferwall(final String token, int sdelay) {
            final String agtoken = token;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().setOfferwall(agtoken, sdelay);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Only sets the hosting activity's result to 5 through closesetResult; the activity is not
         * finished here.
         */
        @JavascriptInterface
        public void fn_closeAndRefreshurl() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        WebPageFragment.this.closesetResult();
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Same URL rewrite as the other open calls, but the page opens in CaulyWebviewActivity,
         * still under request code 5 so a returned URL is loaded here.
         */
        @JavascriptInterface
        public void fn_appGoOpenArrowType(String url) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            final String gotoUrl = url;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String openUrl = gotoUrl;
                        if (isServiceHost(gotoUrl)) {
                            int indexParams = gotoUrl.lastIndexOf("?");
                            if (indexParams > 0) {
                                openUrl = String.format("%s&tk=%s&atk=%s", gotoUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            } else {
                                openUrl = String.format("%s?tk=%s&atk=%s", gotoUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                            }
                        }
                        Intent intent = new Intent(context, CaulyWebviewActivity.class);
                        intent.putExtra("url", openUrl);
                        startActivityForResult(intent, 5);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * The type check runs on the calling thread before posting, so a null type throws there
         * and nothing is posted.
         */
        @JavascriptInterface
        public void fn_appGoOpenBanner(String type, String url) {
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            final String gotoUrl = url;
            // "O" opens the link outside the app, anything else in the in-app web view
            if (type.equals("O") || type.equals("o")) {
                // External branch: the rewritten URL goes to ACTION_VIEW; only
                // ActivityNotFoundException is caught here, unlike the in-app branch, which
                // catches every Exception.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String openUrl = gotoUrl;
                            if (isServiceHost(gotoUrl)) {
                                int indexParams = gotoUrl.lastIndexOf("?");
                                if (indexParams > 0) {
                                    openUrl = String.format("%s&tk=%s&atk=%s", gotoUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                } else {
                                    openUrl = String.format("%s?tk=%s&atk=%s", gotoUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }
                            }
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)));
                        } catch (ActivityNotFoundException anfe) {
                        }
                    }
                });
            } else {
                // In-app branch, identical to fn_appGoOpenPage, including request code 5.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(context, BaseWebviewActivity.class);
                            String openUrl = gotoUrl;
                            if (isServiceHost(gotoUrl)) {
                                int indexParams = gotoUrl.lastIndexOf("?");
                                if (indexParams > 0) {
                                    openUrl = String.format("%s&tk=%s&atk=%s", gotoUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                } else {
                                    openUrl = String.format("%s?tk=%s&atk=%s", gotoUrl, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }
                            }
                            intent.putExtra("url", openUrl);
                            startActivityForResult(intent, 5);
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        }

        /**
         * The codes are passed to getCounterConnect in reverse order, counter then branch then
         * store, with the bridge context last.
         */
        @JavascriptInterface
        public void fn_appReservationPage(String storeCode, String branchCode, String counterCode) {
            final String store = storeCode;
            final String branch = branchCode;
            final String counter = counterCode;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        MainActivity.getMainActivity().getCounterConnect(counter, branch, store, context);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appMapPage(String lng, String lat, String nm, String map, String gotoUrl) {
        }

        @JavascriptInterface
        public void fn_appUpdate(int type, String appPackage, String appUrl) {
        }

        /**
         * Hides the soft keyboard using the focused view's window token; when no view has focus,
         * getCurrentFocus() returns null, and the resulting exception is swallowed, so nothing
         * happens.
         */
        @JavascriptInterface
        public void fn_hideKeyboard() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 2);
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appAlertPage() {
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        startActivity(new Intent(context, NoticeInfoActivity.class));
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appWithdrawPage() {
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        startActivity(new Intent(context, MemberUnRegActivity.class));
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Asks MainActivity to update its floating roulette element; the call is skipped when no
         * MainActivity instance is registered.
         */
        @JavascriptInterface
        public void fn_roulettemissionstate() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().changeRouletteFloating();
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Saves the coupon count before MyCouponUpdate runs, the same store-then-refresh order as
         * fn_appNotReadMemoCnt.
         */
        @JavascriptInterface
        public void fn_renewCouponCount(final int count) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PICAPlayApplication.getInstance().setCouponCount(count);
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().MyCouponUpdate();
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Both this and the no-argument fn_appMapPage route into checkLocationPermission; only the
         * latter drops repeat taps.
         */
        @JavascriptInterface
        public void fn_appWebMapPage() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        checkLocationPermission();
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void fn_appMapPage() {
            if (ClickGuard.isDoubleClick()) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        checkLocationPermission();
                    } catch (Exception ex) {
                    }
                }
            });
        }
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the fragment; bridge methods use it to move off the WebView's JavaScript thread.
     */
    private final Handler handler = new Handler();

    /**
     * Receiver and filter are created together in registerLocationReceiver; the receiver stays
     * null until then, which unregisterLocationReceiver checks.
     */
    private BroadcastReceiver locationReceiver = null;
    private IntentFilter locationFilter = null;

    /**
     * Set in onCreateView from the container and shared with JsBridge, permission checks and the
     * network check in LoadWebPage.
     */
    private Context context;

    private View rootView;
    private WebView webView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private View errorView;
    private Button retryButton;

    /**
     * Full page URL with tokens, set by LoadWebPage even when offline, so the retry button can
     * load the real page later.
     */
    private String currentUrl;
    /**
     * While true, onProgressChanged drives the swipe spinner instead of the progress bar; it is
     * cleared at 100% progress and on every error path.
     */
    private boolean pendingRefresh = false;
    private JsBridge jsBridge;

    /**
     * Static handle to the fragment whose view was created most recently, set in onViewCreated and
     * cleared in onDestroyView.
     */
    private static WebPageFragment activeFragment;

    private ActivityResultLauncher<String> permissionLauncher;

    /**
     * Returns null when no view is alive, so callers must check the result before use.
     */
    public static WebPageFragment getInstance() {
        return activeFragment;
    }

    private static void setActiveFragment(WebPageFragment fragment) {
        activeFragment = fragment;
    }

    /**
     * Listens for the same action string that checkLocationPermission passes to GetMyLocaTion; on
     * receipt it opens the map detail with 0 and empty strings.
     */
    private void registerLocationReceiver() {
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getAction() may return null for an intent without an action, and equals would
                // then throw; the filter only admits this one action.
                if (intent.getAction().equals("com.bridelio.picaplay.DraviTorTab2Fragment")) {
                    if (MainActivity.getMainActivity() != null) {
                        MainActivity.getMainActivity().func_mapDetail(0, "", "", "", "");
                    }
                }
            }
        };

        locationFilter = new IntentFilter();
        locationFilter.addAction("com.bridelio.picaplay.DraviTorTab2Fragment");

        // The flag argument exists only from API 33 (TIRAMISU), so older versions use the
        // two-argument overload; RECEIVER_NOT_EXPORTED limits senders to this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(locationReceiver, locationFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(locationReceiver, locationFilter);
        }
    }

    /**
     * Uses getActivity(), so it must run while the fragment is still attached; the null check
     * covers the case where registration never ran.
     */
    private void unregisterLocationReceiver() {
        if (locationReceiver != null) {
            getActivity().unregisterReceiver(locationReceiver);
        }
    }

    /**
     * The callback ignores the Boolean it receives and checks the fine-location permission again
     * itself, then requests the location exactly as the already-granted path does.
     */
    private void createPermissionLauncher() {
        permissionLauncher = registerForActivityResult(new PermissionRequestContract(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean o) {
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (MainActivity.getMainActivity() != null) {
                        MainActivity.getMainActivity().GetMyLocaTion("com.bridelio.picaplay.DraviTorTab2Fragment");
                    }
                }
            }
        });
    }

    /**
     * Granted: ask MainActivity for the location at once. Not granted: launch the request, whose
     * callback repeats the check. Exceptions, such as a launcher not yet created, are swallowed.
     */
    private void checkLocationPermission() {
        try {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().GetMyLocaTion("com.bridelio.picaplay.DraviTorTab2Fragment");
                }
            } else {
                permissionLauncher.launch(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Must run after onViewCreated has found webView, progressBar, errorView and swipeRefresh,
     * because the clients installed here touch all of them.
     */
    private void setupWebView(String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(false);
        // LOAD_NO_CACHE makes every load go to the network rather than use cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        // Appends an app marker to the default user agent so the server can tell in-app requests
        // apart.
        settings.setUserAgentString(settings.getUserAgentString() + " app picaplayV2");
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setTextZoom(100);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // A new bridge is built and registered on each call; pages see it under the name Pica, and
        // shouldOverrideUrlLoading below reuses its host check.
        this.jsBridge = new JsBridge(context);
        webView.addJavascriptInterface(this.jsBridge, "Pica");
        webView.setWebViewClient(new WebViewClient() {
            // Stops the load and shows the error view when run; the client holds it as a field.
            private Runnable stopLoadingTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.stopLoading();
                        progressBar.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                    }
                }
            };

            @Override
            public void onLoadResource(WebView view, String s) {
                super.onLoadResource(view, s);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
            }

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
            }

            // Routing is delegated to WebViewExtensions.openOutsidePage with the service-host
            // flag; by WebView rules, returning true means the app handled the URL, so the WebView
            // does not load it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return WebViewExtensions.openOutsidePage(view.getContext(), request, jsBridge.isServiceHost(request.getUrl().toString()));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Errors from images, scripts and other sub-resources are ignored; only a failed
                // main document replaces the page.
                if (!request.isForMainFrame()) {
                    return;
                }

                // Host lookup, connect and timeout failures, as well as any other main frame error, show the error view
                if (error.getErrorCode() == ERROR_HOST_LOOKUP || error.getErrorCode() == -6 || error.getErrorCode() == -8) {
                    // Both branches end in the same state: blank page, progress bar and spinner
                    // hidden, pendingRefresh cleared and error view shown; the else branch also
                    // catches exceptions.
                    pendingRefresh = false;
                    webView.loadUrl("about:blank");
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    try {
                        webView.loadUrl("about:blank");
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        pendingRefresh = false;
                        errorView.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                    }
                }
            }

            // Shows a blocking dialog with fixed title and message text; the positive button, the
            // negative button and the catch path all call cancel(), and proceed() is never called,
            // so the page load stops.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslHandler, SslError error) {
                try {
                    String title = String.format("<font color=\"#000000\">%s</font>", "\uc54c\ub9bc");
                    String message = String.format("<font color=\"#999999\">%s</font>", "\uc774 \uc0ac\uc774\ud2b8 \ubcf4\uc548 \uc778\uc99d\uc11c\ub294 \uc2e0\ub8b0\ud558\ub294 \ubcf4\uc548 \uc778\uc99d\uc11c\uac00 \uc544\ub2d9\ub2c8\ub2e4.\n\ud398\uc774\uc9c0\ub97c \uc5f4 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");

                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Html.fromHtml(title));
                    builder.setMessage(Html.fromHtml(message)).setCancelable(false).setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            sslHandler.cancel();
                        }
                    }).setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            sslHandler.cancel();
                        }
                    });

                    // Button text colors are set after show() because AlertDialog creates its
                    // buttons only once it is shown, and getButton returns null before that.
                    AlertDialog alert = builder.create();
                    alert.show();
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                } catch (Exception ex) {
                    sslHandler.cancel();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Replaces the browser alert with an app dialog; the page text is wrapped in font
            // markup and parsed by Html.fromHtml, so HTML in the message is rendered. Returning
            // true tells the WebView the app will call result.confirm().
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                String title = String.format("<font color=\"#000000\">%s</font>", "\uc54c\ub9bc");
                String messagetxt = String.format("<font color=\"#999999\">%s</font>", message);

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                builder.setTitle(Html.fromHtml(title));
                builder.setMessage(Html.fromHtml(messagetxt)).setCancelable(false).setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        result.confirm();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);

                return true;
            }

            // Confirm dialog that is not cancelable, so the page's JavaScript waits until one of
            // the buttons calls confirm() or cancel().
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                String title = String.format("<font color=\"#000000\">%s</font>", "\uc54c\ub9bc");
                String messagetxt = String.format("<font color=\"#999999\">%s</font>", message);

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                builder.setTitle(Html.fromHtml(title));
                builder.setMessage(Html.fromHtml(messagetxt)).setCancelable(false).setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        result.confirm();
                    }
                }).setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        result.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);

                return true;
            }

            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // Example with pendingRefresh false: progress 40 shows the bar at 40, and progress 100
            // hides it. With pendingRefresh true, the spinner runs instead until 100, when both
            // are hidden and the flag is cleared.
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (pendingRefresh) {
                    if (!swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(true);
                    }
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }

                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    pendingRefresh = false;
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // The back key goes through WebView history first; returning false when there is no
        // history lets the key event pass on to the activity.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Only key-down is handled, so the matching key-up does not trigger a second
                // goBack.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                ret = true;
                            }
                            break;
                    }
                }
                return ret;
            }
        });

        // The first load is handed to WebUrlLoadTask instead of calling loadUrl here.
        new WebUrlLoadTask(webView).execute(url);
    }

    /**
     * Builds currentUrl from the search-area base with '?' always placed before the tokens, which
     * assumes the base has no query string of its own.
     */
    public void LoadWebPage() {
        try {
            currentUrl = String.format("%s?tk=%s&atk=%s", ServerUrls2.getsearchArea(), PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
            if (PICAPlayApplication.getInstance().isNetworkAvailable(context)) {
                setupWebView(currentUrl);
            } else {
                // Offline, the WebView is still set up with a blank page so the bridge and clients
                // exist, and the error view is shown; retry then loads currentUrl.
                setupWebView("about:blank");
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                pendingRefresh = false;
                errorView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Tears down in order: child views removed, WebView detached from its parent, tag and history
     * cleared, then destroy(). Nulling the field makes later calls skip the block.
     */
    public void clearWebViewResource() {
        try {
            if (webView != null) {
                webView.removeAllViews();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.setTag(null);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Result code 5 with no data intent; it is set on the hosting activity and shared with whoever
     * launched it.
     */
    public void closesetResult() {
        try {
            ((Activity) context).setResult(5, null);
        } catch (Exception ex) {
        }
    }

    /**
     * Code 5 comes from the open-page, arrow-type and in-app banner calls; a non-empty "resmsg"
     * extra is loaded as a URL. Code 1232 always reloads. A null data intent throws inside the try
     * and is ignored, and resultCode is never checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            try {
                String message = data.getStringExtra("resmsg");
                if (!TextUtils.isEmpty(message)) {
                    webView.loadUrl(message);
                }
            } catch (Exception ex) {
            }
        } else if (requestCode == 1232) {
            webView.reload();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws if container is null; the context must be set here because onViewCreated and
        // LoadWebPage use it.
        context = container.getContext();
        return inflater.inflate(R.layout.layout_webpage, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared only when it still points to this fragment, so tearing down an older view does
        // not erase a newer fragment's registration.
        if (activeFragment == this) {
            setActiveFragment(null);
        }

        unregisterLocationReceiver();
        clearWebViewResource();

        try {
            // Runnables posted with post() are queued as messages whose what is 0, so this drops
            // bridge work not yet run against the destroyed views.
            handler.removeMessages(0);
        } catch (Exception e) {
        }

        System.gc();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered first, so getInstance() returns this fragment during the rest of setup.
        this.setActiveFragment(this);

        rootView = view;

        // Receiver and launcher are set up before the page loads, so a page asking for location on
        // its first load can already be answered.
        registerLocationReceiver();
        createPermissionLauncher();

        webView = view.findViewById(R.id.webview);
        progressBar = view.findViewById(R.id.progressBar);

        errorView = view.findViewById(R.id.errorView);
        // Hidden at start; error paths in the client and in LoadWebPage show it again.
        errorView.setVisibility(View.GONE);

        retryButton = view.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    errorView.setVisibility(View.GONE);
                    // With no stored URL the current page is reloaded; otherwise the tokened URL
                    // is loaded again, since an error has left about:blank in the WebView.
                    if (TextUtils.isEmpty(currentUrl)) {
                        webView.reload();
                    } else {
                        webView.loadUrl(currentUrl);
                    }
                } catch (Exception ex) {
                }
            }
        });

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        // Pull-to-refresh gestures are disabled; the layout is used only as a spinner driven by
        // onProgressChanged.
        swipeRefresh.setEnabled(false);

        // Called last because setupWebView and the offline branch need every view field found
        // above.
        this.LoadWebPage();
    }
}
