/*
 * Hosts a payment-charge web page in a WebView and lets the page drive the app through a
 * JavaScript bridge registered as "Pica". onCreate sets up the window, finds the views, registers
 * a cookie-removal broadcast receiver, then loads the "url" extra, or shows an error view when the
 * network is down. Bridge calls arrive off the main thread, so most of them post their work to
 * uiHandler, which then loads pages, opens other activities or updates MainActivity and the shared
 * application state. shouldOverrideUrlLoading hands card, bank and custom-scheme URLs to external
 * apps. onActivityResult turns the results of those apps and of child activities back into page
 * loads or into this activity's own result.
 */
package com.bridelio.picaplay.PicaPay;

import app.util.PlayStoreLauncher;
import app.util.PreferenceStore;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.PicaActivity;
import com.bridelio.picaplay.Popup.CommonCancelOKActivity;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.RegisterMember.CheckEasySelfCert;
import com.bridelio.picaplay.RegisterMember.CheckSelfCert;
import com.bridelio.picaplay.RegisterMember.MemberUnRegActivity;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;

import java.net.URISyntaxException;

import net.jalvovia.ClickGuard;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

/**
 * 파일명    : PicaPayChargeWebview.java
 * 설명        : 피카페이 카드충전 웹뷰
 */
public class PicaPayChargeWebview extends PicaActivity {

	// Log사용시 구분을 위한 태그값 설정
	private static final String LOG_TAG = PicaPayChargeWebview.class.getSimpleName();

	/**
	 * Built while the activity is being constructed on the main thread, so runnables posted here
	 * by the bridge run on the UI thread, where WebView and view calls must be made.
	 */
	private final Handler uiHandler = new Handler();

	private WebView webView; 						// 웹뷰
	private JavascriptBridge bridge;				// 웹뷰 연결 브릿지
	private View headerView;
	private TextView titleView;						// 타이틀
	private View backButton;						// 좌측 뒤로가기 버튼
	/**
	 * Last fully loaded URL, set in onPageFinished and read by the back-key listener; it starts
	 * empty, so that check is safe before the first page finishes.
	 */
	private String currentUrl ="";
	/**
	 * The "url" extra from the launching intent; the retry button reloads it, or calls reload()
	 * when it is empty.
	 */
	private String initialUrl;						// 초기 로드 URL
	private View errorView;							// 화면오류 표시 화면
	private ProgressBar	progressBar;				// 진행상태 표시
	private Button retryButton;						// 재요청 버튼

	/**
	 * Request code for the external card-app launch in shouldOverrideUrlLoading; onActivityResult
	 * answers it by loading a confirm page that carries TID.
	 */
	final int REQUEST_ISP = 1;
	final int REQUEST_BANKPAY = 2;
	final int TYPE_CARD = 0;
	final int TYPE_BANK = 1;
	/**
	 * Not read anywhere in this class.
	 */
	private String pendingUrl = null;

	/**
	 * Methods the page calls as window.Pica.fn_*(...). WebView runs them on its own thread, so
	 * anything that touches views or starts activities is wrapped in uiHandler.post; failures are
	 * caught and dropped, so a bad call from the page does nothing instead of crashing.
	 */
	public class JavascriptBridge {

		Context context = null;

		/**
		 * 생성자
		 *
		 * @param context - Context
		 */
		JavascriptBridge(Context context) {
			// The owning activity, cast back to Activity by fn_appfinish and the other finishing
			// calls.
			this.context = context;
		}

		/**
		 * Calls finish() straight from the bridge thread, without posting to uiHandler; the
		 * registered cookie receiver also uses it right after fn_appLogoutPage.
		 */
		@JavascriptInterface
		public void fn_appfinish() {
			try {
				// 본 액티비티 종료
				((Activity) context).finish();
			} catch (Exception e) {
			}
		}

		@JavascriptInterface
		public void fn_hideKeyboard(){
			// The soft keyboard can only be hidden on the UI thread. When nothing has focus,
			// getCurrentFocus() is null and the catch swallows the error.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						// 키보드 가리기
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					}catch (Exception e){}
				}
			});
		}

		//토스트 띄우기
		@JavascriptInterface
		public void fn_appToast(String toastMessage) {

			try{
				// Unlike most bridge methods this runs directly on the bridge thread, and whether
				// the toast appears depends on the application's Toast helper.
				PICAPlayApplication.getInstance().Toast(context, toastMessage, false, false);
			}catch (Exception e){

			}
		}



		/**
		 * Jumps to index 1 of the history, not one step back. The offset is 1 - currentIndex: at
		 * index 3 it is -2, which lands on index 1; at index 0 it is +1.
		 */
		@JavascriptInterface
		public void fn_goBackpage(){
			webView.post(new Runnable(){
				@Override
				public void run() {
					// 히스토리의 두 번째 페이지로 이동
					WebBackForwardList list = webView.copyBackForwardList();
					int index = list.getCurrentIndex();
					index = ( -index+1);
					webView.goBackOrForward(index);
				}
			});

		}

		/**
		 * Loads a URL or a "javascript:" snippet. When isServiceUrl matches, the device id and the
		 * login token are appended as tk and atk. A "javascript:..." string has no host, so it is
		 * loaded unchanged; onActivityResult and fn_appGetOfferwallTotReward rely on this.
		 */
		@JavascriptInterface
		public void fn_sendData(String Url) {

			final String url = Url;
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						String sendData = url;
						if(isServiceUrl(sendData)){
							if(sendData.lastIndexOf("?") > 0) {
								sendData = String.format("%s&tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
							} else {
								sendData = String.format("%s?tk=%s&atk=%s", url, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
							}

						}
						webView.loadUrl(sendData);
					}catch (Exception e){

					}
				}
			});


		}

		/**
		 * Empty; the page may call it, but it has no effect here.
		 */
		@JavascriptInterface
		public void fn_appUpdate(int update_type, String mandatory, String updateVersion_ANDROID) {
		}

		@JavascriptInterface
		public void fn_appAlertPage() {
			// ClickGuard drops a repeat call that follows too quickly, so a double tap in the page
			// does not open two screens; the same guard protects the other page-opening calls
			// below.
			if (ClickGuard.isDoubleClick()){
				return;
			}
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						Intent intent = new Intent(context, NoticeInfoActivity.class);
						startActivity(intent);
					}catch (Exception e){}
				}
			});
		}

		@JavascriptInterface
		public void fn_appLogoutPage() {

			if (ClickGuard.isDoubleClick()){
				return;
			}

			// Clears the stored auto-login token, id, password and easy-login data, then the
			// WebView cookies, and tells MainActivity to reset if it exists. The same steps follow
			// a 2002 result with code 1 in onActivityResult.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						// 자동로그인 Token 및 아이디 값을 삭제 하고 로그아웃
						PreferenceStore.getInstance().setValue("@string/Token_Value", "");
						PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
						PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
						PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
						PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);
						// 모든 쿠키를 삭제한다
						clearCookies();
						if(MainActivity.getMainActivity() != null) {
							MainActivity.getMainActivity().LogoutClear();
						}
					}catch (Exception e){}
				}
			});

		}

		@JavascriptInterface
		public void fn_appLoginPage(String webId) {
			if (ClickGuard.isDoubleClick()){
				return;
			}
			// webId is passed to LoginActivity under the "webid" extra; the login screen slides in
			// with the translate_from_up_show animation.
			final String eWebId = webId;
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("webid",eWebId);
						startActivity(intent);
						overridePendingTransition(R.anim.translate_from_up_show, 0);
					}catch (Exception e){}
				}
			});
		}

		/**
		 * Same URL tagging as fn_sendData, but the page always stays in this WebView.
		 */
		@JavascriptInterface
		public void fn_appGoPage(String url){

			final String data = url;

			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						String forUrl = data;
						if(isServiceUrl(forUrl)){
							if(forUrl.lastIndexOf("?") > 0) {
								forUrl = String.format("%s&tk=%s&atk=%s", data, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
							} else {
								forUrl = String.format("%s?tk=%s&atk=%s", data, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
							}
						}
						webView.loadUrl(forUrl);
					}catch (Exception e){}
				}
			});
		}

		/**
		 * Runs on the bridge thread with no try/catch, so a non-numeric cash string throws out of
		 * the call. Result code 1231 with a "cash" extra is what the caller of this activity
		 * receives.
		 */
		@JavascriptInterface
		public void fn_appUpdateRemainCash(String cash) {
			PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(cash));

			if(MainActivity.getMainActivity() != null) {
				MainActivity.getMainActivity().func_MyPicaPayCashUpdate();
			}

			Intent intent = new Intent();
			intent.putExtra("cash",cash);

			setResult(1231,intent);
		}

		/**
		 * Two-argument overload: it also stores the mileage and puts both values into the result,
		 * and any parse failure is caught.
		 */
		@JavascriptInterface
		public void fn_appUpdateRemainCash(String cash,String remain_mileage) {
			try{
				PICAPlayApplication.getInstance().setMyPicaPayCash(Integer.parseInt(cash));
				PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt(remain_mileage));

				if(MainActivity.getMainActivity() != null) {
					MainActivity.getMainActivity().func_MyPicaPayCashUpdate();
				}

				Intent intent = new Intent();
				intent.putExtra("cash",cash);
				intent.putExtra("remain_mileage",remain_mileage);

				setResult(1231,intent);
			}catch (Exception e){}

		}

		/**
		 * Opens the URL in a new instance of this activity under request 1231. When the child ends
		 * with result 5 and a "resmsg" string, onActivityResult loads that string here.
		 */
		@JavascriptInterface
		public void fn_appGoOpenPage(String url) {

			if (ClickGuard.isDoubleClick()){
				return;
			}
			final String data = url;
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Intent intent = new Intent(context, PicaPayChargeWebview.class);
						String sendData = data;
						if(isServiceUrl(sendData)){
							if(sendData.lastIndexOf("?") > 0) {
								sendData = String.format("%s&tk=%s&atk=%s", data, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
							} else {
								sendData = String.format("%s?tk=%s&atk=%s", data, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
							}
						}
						intent.putExtra("url", sendData);
						startActivityForResult(intent, 1231);
					} catch (Exception e) {
					}
				}
			});
		}

		/**
		 * Like fn_appGoOpenPage but under request 1232; when the child returns, with any result,
		 * this page's fn_reload() is run.
		 */
		@JavascriptInterface
		public void fn_appGoOpenPayPage(String url) {

			if (ClickGuard.isDoubleClick()){
				return;
			}
			final String data = url;
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Intent intent = new Intent(context, PicaPayChargeWebview.class);
						String sendData = data;
						if(isServiceUrl(sendData)){
							if(sendData.lastIndexOf("?") > 0) {
								sendData = String.format("%s&tk=%s&atk=%s", data, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
							} else {
								sendData = String.format("%s?tk=%s&atk=%s", data, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
							}
						}
						intent.putExtra("url", sendData);
						startActivityForResult(intent, 1232);
					} catch (Exception e) {
					}
				}
			});
		}

		/**
		 * Opens BaseWebviewActivity with the tagged URL and a "bright" extra of "1"; nothing comes
		 * back to this page.
		 */
		@JavascriptInterface
		public void fn_appGoOpenAndZoom(String url) {
			if (ClickGuard.isDoubleClick()){
				return;
			}
			final String data = url;
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Intent intent = new Intent(context, BaseWebviewActivity.class);
						String sendData = data;
						if(isServiceUrl(sendData)){
							if(sendData.lastIndexOf("?") > 0) {
								sendData = String.format("%s&tk=%s&atk=%s", data, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
							} else {
								sendData = String.format("%s?tk=%s&atk=%s", data, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
							}
						}
						intent.putExtra("url",sendData);
						intent.putExtra("bright","1");
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
		}

		/**
		 * Same as fn_appGoOpenAndZoom without the "bright" extra.
		 */
		@JavascriptInterface
		public void fn_appGoOpenTutorialPage(String url) {
			if (ClickGuard.isDoubleClick()){
				return;
			}
			final String data = url;
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Intent intent = new Intent(context, BaseWebviewActivity.class);
						String sendData = data;
						if(isServiceUrl(sendData)){
							if(sendData.lastIndexOf("?") > 0) {
								sendData = String.format("%s&tk=%s&atk=%s", data, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
							} else {
								sendData = String.format("%s?tk=%s&atk=%s", data, PICAPlayApplication.getInstance().getIMEI(), PICAPlayApplication.getInstance().getmLoginAuthToken());
							}

						}
						intent.putExtra("url", sendData);
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
		}

		/**
		 * Starts the identity check under request 1211 with imychk_type 1211. Its "resmsg" result
		 * is loaded back into this WebView by onActivityResult.
		 */
		@JavascriptInterface
		public void fn_appOpenSelfCert(String send_type,String user_no,String user_id) {

			if (ClickGuard.isDoubleClick()){
				return;
			}
			final String eSend_Type = send_type;
			final String eUser_No = user_no;
			final String eUser_Id = user_id;

			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try {

						Intent intent = new Intent( getApplication(), CheckSelfCert.class);
						intent.putExtra("imychk_type",1211);
						intent.putExtra("send_type",eSend_Type);
						intent.putExtra("user_no",eUser_No);
						intent.putExtra("user_id",eUser_Id);

						startActivityForResult(intent,1211);

					} catch (Exception e) {
					}
				}
			});

		}

		/**
		 * Same extras and request code as fn_appOpenSelfCert, using CheckEasySelfCert instead.
		 */
		@JavascriptInterface
		public void fn_appOpenEasyCert(String send_type,String user_no,String user_id) {
			if (ClickGuard.isDoubleClick()){
				return;
			}
			final String eSend_Type = send_type;
			final String eUser_No = user_no;
			final String eUser_Id = user_id;

			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try {

						Intent intent = new Intent( getApplication(), CheckEasySelfCert.class);
						intent.putExtra("imychk_type",1211);
						intent.putExtra("send_type",eSend_Type);
						intent.putExtra("user_no",eUser_No);
						intent.putExtra("user_id",eUser_Id);

						startActivityForResult(intent,1211);

					} catch (Exception e) {
					}
				}
			});
		}

		/**
		 * Lets the page read the RemoveCookie_Check1 flag, which the cookie broadcast receiver
		 * sets to true.
		 */
		@JavascriptInterface
		public final boolean fn_appIsCheckRemoveCookie() {
			boolean isRemoveCookie = (boolean)PreferenceStore.getInstance().getValue("RemoveCookie_Check1", false);

			return isRemoveCookie;
		}


		@JavascriptInterface
		public void fn_appCheckRemoveCookie() {
			if (ClickGuard.isDoubleClick()){
				return;
			}
			// When the flag is already true the popup is skipped, so it appears only until the
			// receiver has run once.
			boolean isCookieClose = (boolean)PreferenceStore.getInstance().getValue("RemoveCookie_Check1", false);
			if(isCookieClose == true){
				return;
			}
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// 팝업 액티비티 생성
						Intent intent = new Intent(context, CommonCancelOKActivity.class);
						intent.putExtra("message", "페이충전을 위해\n최초 1회 재로그인이 필요합니다.\n\n로그아웃 하시겠습니까?");
						// Type 4 selects the behaviour of the cancel/OK popup; what it does is
						// decided inside CommonCancelOKActivity.
						intent.putExtra("type", 4);
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
		}

		/**
		 * Every call here is a no-op when MainActivity has no live instance; the share, offerwall
		 * and reservation calls below behave the same way.
		 */
		@JavascriptInterface
		public void fn_appCall(String data) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						if(MainActivity.getMainActivity() != null) {
							MainActivity.getMainActivity().func_shareCall(data);
						}
					}catch (Exception e){}
				}
			});
		}

		/**
		 * Both fn_appMapPage overloads are empty; the page may call them, but nothing happens.
		 */
		@JavascriptInterface
		public void fn_appMapPage() {

		}

		@JavascriptInterface
		public void fn_appMapPage(String latitude, String longitude, String marker_title, String marker, String get_phone) {

		}

		@JavascriptInterface
		public void fn_appShareKakao(String template_type, int form_type, String msgtype1, String date1, String msgtype2, String date2, String kakao_url) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						if(MainActivity.getMainActivity() != null) {
							// Joins msgtype1/date1 into the content text and msgtype2/date2 into
							// the button text, one newline each, before passing them to
							// func_shareKakao.
							String contents = msgtype1 + "\n" + date1;
							String button = msgtype2 + "\n" + date2;
							MainActivity.getMainActivity().func_shareKakao(kakao_url, contents, button);
						}
					}catch (Exception e){}
				}
			});
		}

		@JavascriptInterface
		public void fn_appShareSms(String template_type, int form_type, String msgtype1, String msgtype2, String date1, String date2, String sms_num) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						if(MainActivity.getMainActivity() != null) {
							// SMS body order is msgtype1, msgtype2, date1, date2, one per line,
							// which differs from the parameter pairing used by fn_appShareKakao.
							String sms_txt = msgtype1 + "\n" + msgtype2 + "\n" + date1 + "\n" + date2;
							MainActivity.getMainActivity().func_shareSMS(sms_num, sms_txt);
						}
					}catch (Exception e){}
				}
			});
		}


		@JavascriptInterface
		public void fn_appNotReadMemoCnt(int notReadMemoCnt) {
			final int nNotReadMemoCnt = notReadMemoCnt;
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						// Stores the unread count on the application first, so that func_BellNum
						// reads the new value.
						PICAPlayApplication.getInstance().setMemoCount(nNotReadMemoCnt);
						if(MainActivity.getMainActivity() != null) {
							MainActivity.getMainActivity().func_BellNum();
						}
					}catch (Exception e){}
				}
			});
		}

		@JavascriptInterface
		public void fn_appWithdrawPage() {
			if (ClickGuard.isDoubleClick()){
				return;
			}

			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Intent intent = new Intent(context, MemberUnRegActivity.class);
						startActivity(intent);
					} catch (Exception e) {

					}
				}
			});
		}

		@JavascriptInterface
		public void fn_appSetPicaPayPw() {

			if (ClickGuard.isDoubleClick()){
				return;
			}

			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Intent intent = new Intent(context, PicaPayPaymentActivity.class);
						intent.putExtra("pagetype","1");
						// Request 1233; onActivityResult finishes this activity with result 1 or 0
						// unless the child returns 1236.
						startActivityForResult(intent,1233);
					} catch (Exception e) {
					}
				}
			});
		}

		/**
		 * Sets result 5 with no intent and closes, so the caller's 1231 handler finds no "resmsg"
		 * to load.
		 */
		@JavascriptInterface
		public void fn_closeAndRefreshurl() {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						closesetResult();
						((Activity) context).finish();
					} catch (Exception e) {
					}
				}
			});
		}

		/**
		 * Result 5 with "resmsg" = nextComponent; a parent instance of this activity under request
		 * 1231 loads that string into its own WebView.
		 */
		@JavascriptInterface
		public void fn_closeAndnextStep(String nextComponent) {
			final String next = nextComponent;
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Intent intent = new Intent();
						intent.putExtra("resmsg", next);
						setResult(5, intent);
						((Activity) context).finish();
					} catch (Exception e) {
					}
				}
			});
		}

		@JavascriptInterface
		public void fn_appAdisonsetOfferwall(String fun1,int fun2) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						if(MainActivity.getMainActivity() != null) {
							MainActivity.getMainActivity().setOfferwall(fun1,fun2);
						}
					}catch (Exception e){}
				}
			});
		}

		/**
		 * Builds "javascript:fn_setOfferwallTotReward(n)" from the stored offerwall mileage and
		 * loads it through fn_sendData; the snippet has no host, so it is not tagged.
		 */
		@JavascriptInterface
		public void fn_appGetOfferwallTotReward() {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						String sendData = String.format("javascript:fn_setOfferwallTotReward(%s)", PICAPlayApplication.getInstance().getOfferwallMileage());
						bridge.fn_sendData(sendData);
					}catch (Exception e){}
				}
			});
		}

		@JavascriptInterface
		public void fn_appAdisonshowOfferwall() {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						PICAPlayApplication.getInstance().AdisonshowOfferwall();
					}catch (Exception e){}
				}
			});
		}

		/**
		 * Arguments are passed to getCounterConnect in reverse order: fun3, fun2, fun1, then the
		 * context.
		 */
		@JavascriptInterface
		public void fn_appReservationPage(String fun1,String fun2,String fun3) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						if(MainActivity.getMainActivity() != null){
							MainActivity.getMainActivity().getCounterConnect(fun3,fun2,fun1,context);
						}
					}catch (Exception e){}
				}
			});
		}

		/**
		 * Hands any URI to the system with ACTION_VIEW; when no app can open it, the exception is
		 * swallowed and nothing happens.
		 */
		@JavascriptInterface
		public void fn_appExecute(String url) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}catch (ActivityNotFoundException e){}
				}
			});
		}

		/**
		 * Removes session cookies and then all cookies, and flush() writes the empty store at once
		 * so the next load sends none.
		 */
		private void clearCookies() {
			try {
				CookieSyncManager.createInstance(getApplicationContext());
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeSessionCookies(null);
				cookieManager.removeAllCookie();
				cookieManager.flush(); // 쿠키 즉시 반영
			} catch (Exception e) {}
		}
	}

	/**
	 * Substrings that checkUri looks for. A URL containing any of them takes the external-app
	 * branch of shouldOverrideUrlLoading; ".apk" counts only at the end of the URL.
	 */
	private String[] blockedSchemes = {
			"http://market.android.com",
			"mvaccine",
			"vguard",
			"droidxantivirus",
			"smhyundaiansimclick://",
			"smshinhanansimclick://",
			"smshinhancardusim://",
			"kebcard",
			"smartwall://",
			"appfree://",
			"market://",
			"v3mobile",
			".apk",
			"ansimclick",
			"http://m.ahnlab.com/kr/site/download",
			"cloudpay",
			"com.lotte.lottesmartpay",
			"lottesmartpay://",
			"lottecard",
			"com.hanaskcard.paycla",
			"citispayapp",
			"hanaansim",
			"com.ahnlab.v3mobileplus",
			"citicardapp",
			"com.TouchEn.mVaccine.webs",
			"nhallonepayansimclick://",
			"smartpay",
			"mvaccinestart",
			"kb-acp"
	};

	/**
	 * True only for a non-null URL whose host equals the fixed service host, ignoring case; only
	 * such URLs get tk/atk appended. Relative or "javascript:" strings have a null host and return
	 * false.
	 */
	private boolean isServiceUrl(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase("m.service.example");
	}

	/**
	 * Returns true at the first entry contained in uri. Before each comparison it strips the
	 * platform line separator out of the entry and writes the stripped value back into the array.
	 * "x/app.apk" matches, but "x/app.apk?v=1" skips ".apk" and goes on to the next entry.
	 */
	public boolean checkUri(String uri) {
		boolean result = false;
		if (uri == null || blockedSchemes == null) {
			return result;
		}
		for (int i = 0; i < blockedSchemes.length; i++) {
			String replacedSeparator = System.getProperty("line.separator");
			blockedSchemes[i] = blockedSchemes[i].replace(replacedSeparator, "");
			if (uri.contains(blockedSchemes[i])) {
				if (blockedSchemes[i].equals(".apk") && !uri.endsWith(blockedSchemes[i])) {
					continue;
				}
				result = true;
				break;
			}
		}
		return result;
	}


	// 결과 데이터 처리
	public void closesetResult(){
		// 데이터 전달
		setResult(5,null);
	}


	/**
	 * The activity closes with no transition, matching the header back button. This runs only when
	 * the WebView key listener has not already used the back key.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	/**
	 * 메소드 명            : onActivityResult
	 * 메소드 설명        : 호출한 Activity로 부터 받은 결과데이터 처리
	 *
	 */
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent result) {
		// Dispatches on request code; a code not listed here does nothing.
		super.onActivityResult(reqCode, resCode, result);

		// 1232 comes from fn_appGoOpenPayPage. The result code is ignored and the page's
		// fn_reload() is always called.
		if (reqCode == 1232){
			try {
				bridge.fn_sendData("javascript:fn_reload();");
			}catch (Exception e){}
		} else if (reqCode == 1231 && resCode == 5) {
			try {
				String resmsg = result.getStringExtra("resmsg");
				if(!TextUtils.isEmpty(resmsg)){
					bridge.fn_sendData(resmsg);
				}
			} catch (Exception e) {}
		} else if(reqCode == 2002) {
			// 액티비티 결과 값을 받아서 셋팅
			if (resCode == 1) {
				// 자동로그인 Token 및 아이디 값을 삭제 하고 로그아웃
				PreferenceStore.getInstance().setValue("@string/Token_Value", "");
				PreferenceStore.getInstance().setValue("@string/SharedMem_ID", "");
				PreferenceStore.getInstance().setValue("@string/SharedMem_PW", "");
				PreferenceStore.getInstance().setValue("@string/EasyLogin_Info", "");
				PreferenceStore.getInstance().setValue("@string/EasyLogin_Type", 0);

				if (MainActivity.getMainActivity() != null) {
					MainActivity.getMainActivity().LogoutClear();
				}
			}
		} else if(reqCode == 1211) {
			try{
				String resmsg = result.getStringExtra("resmsg");
				// 1211 from the identity-check activities: "resmsg" is loaded without an emptiness
				// check; a missing result intent ends in the catch.
				bridge.fn_sendData(resmsg);

			}catch (Exception e){}
		} else if(reqCode == 1) {
			// Card-app return: TID was captured from the "ispmobile" URL in
			// shouldOverrideUrlLoading before the app was launched.
			webView.loadUrl("https://smpay.smilepay.co.kr/card/payISPConfirm_UX"+"?TID="+TID);

		} else if(reqCode == 2) {
			// Request code 2: reads five callback params plus hd_pi and hd_ep_type from the result
			// extras, shows hd_pi as a toast, and loads the bank confirm page only when hd_pi is
			// non-empty; otherwise it loads the stop page.
			String callbackparam1=result.getExtras().getString("callbackparam1");
			String callbackparam2=result.getExtras().getString("callbackparam2");
			String callbackparam3=result.getExtras().getString("callbackparam3");
			String callbackparam4=result.getExtras().getString("callbackparam4");
			String callbackparam5=result.getExtras().getString("callbackparam5");
			String HD_PI=result.getExtras().getString("hd_pi");
			String HD_EP_TYPE=result.getExtras().getString("hd_ep_type");
			PICAPlayApplication.getInstance().Toast(this, HD_PI, false, false);
			if (!"".equals(HD_PI) && HD_PI != null){
				webView.loadUrl("https://smpay.smilepay.co.kr/bank/BankPayConfirm_UX"+"?callbackparam1="+callbackparam1+"&callbackparam2="+callbackparam2+"&callbackparam3="+callbackparam3+"&callbackparam4="+callbackparam4+"&callbackparam5="+callbackparam5+"&hd_pi="+HD_PI+"&hd_ep_type="+HD_EP_TYPE);
			}else{
				webView.loadUrl("https://tspay.smilepay.co.kr/stopUrl.jsp");
			}
		}else if(reqCode == 1233) {

			// 1233 from fn_appSetPicaPayPw: result 1 passes 1 up and closes, 1236 keeps this
			// screen open, and any other code passes 0 up and closes.
			if (resCode == 1){
				setResult(1, new Intent());
				finish();

			} else if(resCode != 1236){
				setResult(0, new Intent());
				finish();
			}
		}
	}

	/**
	 * Has to run before setupWebView, which uses the webView, progressBar and errorView fields
	 * looked up here.
	 */
	private void init(){

		// 헤더 초기화
		headerView = findViewById(R.id.titlebar);

		// 타이틀
		titleView = headerView.findViewById(R.id.txtSubTitle);
		titleView.setText("");

		// 좌측 버튼
		backButton = headerView.findViewById(R.id.imgBtnLeft);
		backButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});

		// 웹뷰
		webView = findViewById(R.id.wv_PicaPayCharge);
		progressBar = findViewById(R.id.progress_horizontal);
		errorView = findViewById(R.id.layErrorView);
		errorView.setVisibility(View.GONE);

		retryButton = findViewById(R.id.btnRetry);
		// Hides the error view before reloading, so onReceivedError can show it again if the retry
		// fails too.
		retryButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try{
					errorView.setVisibility(View.GONE);

					if(TextUtils.isEmpty(initialUrl)){
						webView.reload();
					}else{
						webView.loadUrl(initialUrl);
					}
				}catch (Exception e){}
			}
		});
	}

	/**
	 * Called before setContentView in onCreate, because window features such as FEATURE_NO_TITLE
	 * must be requested before content is set.
	 */
	private void setupWindow() {
		Window window = this.getWindow();

		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.rgb(0xFF, 0xFF,0xFF));

		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
			Log.e(LOG_TAG, String.valueOf(e.getMessage()));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupWindow();
		// The layout must contain titlebar, wv_PicaPayCharge, progress_horizontal, layErrorView
		// and btnRetry, or init throws.
		setContentView(R.layout.layout_base_webview);

		init();

		// 쿠키 삭제 Receiver 생성
		registerCookieReceiver();

		try {
			// 전달받은 URL
			Intent intent = getIntent();
			initialUrl = intent.getStringExtra("url");

			// 네트워크 상태 조회
			if(PICAPlayApplication.getInstance().isNetworkAvailable(PicaPayChargeWebview.this)) {
				setupWebView(initialUrl);
			}
			else {
				setupWebView("about:blank");

				progressBar.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {}
	}

	@Override
	protected void onDestroy() {
		// Order: the receiver is unregistered first so a late broadcast cannot reach the bridge,
		// then the WebView is destroyed, then the rest of the view tree is recycled.
		super.onDestroy();

		// 쿠키 삭제를 위한 Receiver 해제
		unregisterCookieReceiver();

		clearWebViewResource();

		// 핸들러를 통한 작업취소
		try {
			uiHandler.removeMessages(0);
		} catch (Exception e) {}

		// View 및 관련 리소스 해제
		ViewRecycler.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

	/**
	 * Detaches the WebView from its parent before destroy(), as WebView requires, and nulls the
	 * field. Any failure, such as having no parent, is swallowed.
	 */
	public void clearWebViewResource() {
		try {
			if (webView != null) {
				webView.removeAllViews();
				ViewGroup parentViewGroup = (ViewGroup) webView.getParent();
				parentViewGroup.removeView(webView);
				webView.setTag(null);
				webView.clearHistory();
				webView.destroy();
				webView = null;
			}
		}
		catch (Exception e) {}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private BroadcastReceiver removeCookieReceiver = null;
	private IntentFilter receiverFilter = null;

	/**
	 * 메소드 명		: registerCookieReceiver
	 * 메소드 설명	: 쿠키 삭제를 위한 Receiver 생성
	 */
	private void registerCookieReceiver() {
		// On the RemoveCookie action with flag=true it sets RemoveCookie_Check1, logs out through
		// the bridge and closes. The flag then makes fn_appCheckRemoveCookie skip its popup from
		// then on.
		removeCookieReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.bridelio.picaplay.RemoveCookie")) {
					try {
					if(intent.getBooleanExtra("flag", false)) {
						PreferenceStore.getInstance().setValue("RemoveCookie_Check1",true);
						bridge.fn_appLogoutPage();
						bridge.fn_appfinish();
					}
					}catch(Exception e){}
				}
			}
		};

		receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.bridelio.picaplay.RemoveCookie");
		// From API 33 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (android.os.Build.VERSION.SDK_INT >= 33/*android.os.Build.VERSION_CODES.TIRAMISU*/) {
			//sdk버전이 티라미수 버전 이상일 경우
			registerReceiver(removeCookieReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
		} else{
			//sdk버전이 티라미수 버전 미만일 경우
			registerReceiver(removeCookieReceiver, receiverFilter);
		}
	}

	/**
	 * 메소드 명		: unregisterCookieReceiver
	 * 메소드 설명	: 쿠키 삭제를 위한 Receiver 해제
	 */
	private void unregisterCookieReceiver() {
		if (removeCookieReceiver != null) {
			unregisterReceiver(removeCookieReceiver);
		}
	}

	/**
	 * Settings, bridge, cookies and clients are all set before loadUrl at the end, so the first
	 * page already sees the "Pica" interface and the custom user agent.
	 */
	private void setupWebView(String initialUrl) {
		// 웹뷰 설정
		WebSettings frontSetting = webView.getSettings();
		frontSetting.setJavaScriptEnabled(true);
		frontSetting.setLoadsImagesAutomatically(true);
		frontSetting.setSupportZoom(false);
		frontSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);    // 캐시를 사용하지 않도록
		frontSetting.setDomStorageEnabled(true);
		String userAgent = frontSetting.getUserAgentString();
		// Appends " app picaplayV2" to the default user agent; the page can test for it to know
		// that it runs inside the app.
		String V3userAgent = userAgent + " app picaplayV2";
		frontSetting.setUserAgentString(V3userAgent);
		frontSetting.setAllowFileAccess(false);
		frontSetting.setUseWideViewPort(true);
		frontSetting.setLoadWithOverviewMode(true);
		frontSetting.setBuiltInZoomControls(false);
		frontSetting.setTextZoom(100);
		frontSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		frontSetting.setSaveFormData(false);
		frontSetting.setSavePassword(false);
		frontSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// 자바스크립트 연결 브릿지 설정
		bridge = new JavascriptBridge(this);
		// The page reaches JavascriptBridge as window.Pica; only methods marked
		// @JavascriptInterface are visible to it.
		webView.addJavascriptInterface(bridge, "Pica");

		// HTTPS 페이지의 혼합 콘텐츠는 호환 모드로 처리
		frontSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		// 쿠키 셋업
		CookieManager cookieManager = CookieManager.getInstance(); // 매니저 얻기

		cookieManager.setAcceptCookie(true);// 쿠키 활성화설정
		// Third-party cookies are off by default for a WebView, so this call is needed for pages
		// that depend on cookies set from another domain.
		cookieManager.setAcceptThirdPartyCookies(webView, true); // 타사 쿠키 허용

		// 웹뷰 표시 설정
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				currentUrl = url;
				super.onPageFinished(view, url);
			}

			// https 인증서 오류 시
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				try {
					String title = "알림";
					title = String.format("<font color=\"#000000\">%s</font>", title);
					String message = "이 사이트 보안 인증서는 신뢰하는 보안 인증서가 아닙니다.\n연결을 중단합니다.";
					message = String.format("<font color=\"#999999\">%s</font>", message);

					AlertDialog.Builder alert_confirm = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
					alert_confirm.setTitle(Html.fromHtml(title));
					alert_confirm
							.setMessage(Html.fromHtml(message))
							.setCancelable(false)
							.setPositiveButton("확인",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											handler.cancel();
										}
									})
							.setNegativeButton("취소",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											handler.cancel();
										}
									});
					AlertDialog alert = alert_confirm.create();
					alert.show();

					// 버튼 Text 컬러설정
					Button disagree = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
					disagree.setTextColor(Color.BLACK);
					Button agree = alert.getButton(DialogInterface.BUTTON_POSITIVE);
					agree.setTextColor(Color.BLACK);
				} catch (Exception e) {
					handler.cancel();
				}
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);

				// Subresource failures such as images are ignored; only a failure of the main
				// document replaces the page.
				if (!request.isForMainFrame()){
					return;
				}

				// 네트워크 오류 처리
				if (error.getErrorCode() == ERROR_HOST_LOOKUP || error.getErrorCode() == ERROR_TIMEOUT || error.getErrorCode() == ERROR_CONNECT) {
					webView.loadUrl("about:blank");

					progressBar.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
					return;
				}

				// 그 밖의 로드 오류 처리
				if (error.getErrorCode() < 0) {
					webView.loadUrl("about:blank");

					progressBar.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
					return;
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("ispmobile")) {
					// TID is whatever follows the last '=': for "...?a=1&TID=X9" it is "X9".
					// onActivityResult needs it when request 1 returns.
					String[] splitTID = url.split("=");

					TID = splitTID[splitTID.length - 1];
					if (isAppInstalled("ISP")) {
						Intent isp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivityForResult(isp, REQUEST_ISP);
					}
					else {
						PlayStoreLauncher.moveToPlayStore(PicaPayChargeWebview.this, "kvp.jjy.MispAndroid320");
					}
					return true;
				}
				else  if (url.contains("bankpay")) {
					Intent intent = null;
					try {

						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}

					// An "intent" URL that resolves is started with BROWSABLE and no component on
					// SDK above 18. A non-intent bankpay URL is loaded in this WebView, and the
					// method returns true through the final return.
					if (url.startsWith("intent")) // chrome 버젼 방식
					{
						if (getPackageManager().resolveActivity(intent, 0) == null) {
							String pkgname = intent.getPackage();
							if (pkgname != null) {
								PlayStoreLauncher.moveToPlayStore(PicaPayChargeWebview.this, pkgname);


								return true;
							}

						}
						else
						{
							if (Integer.parseInt(Build.VERSION.SDK) > 18) {
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								try {
									startActivityIfNeeded(intent, -1);
									return true;
								} catch (ActivityNotFoundException ex) {
									return false;
								}
							}
							Uri ChromeUri = Uri.parse(intent.getDataString());
							Intent chromeActivity = new Intent(Intent.ACTION_VIEW, ChromeUri);
							startActivity(chromeActivity);
						}
					}
					else
					{
						webView.loadUrl(url);
					}


				} else if (url.contains("nidlogin")) {
					// http(s)가 아닌 custom scheme 으로 redirect 된 경우 해당 앱 실행
					try{
						Uri uri = Uri.parse(url);
						String scheme = uri.getScheme();
						// Only a non-http(s) scheme with an installed target package is launched;
						// every other case returns false, so the WebView loads the URL itself.
						if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
							Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							PackageManager pm = getPackageManager();
							Intent appIntent = pm.getLaunchIntentForPackage(intent.getPackage());
							if (appIntent != null) {
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								intent.setSelector(null);
								startActivity(intent);
								return true;
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}

					return false;
				} else if (checkUri(url)) {
					try {
						Intent intent = null;

						try {
							intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						} catch (URISyntaxException ex) {
							return false;
						}

						if (url.startsWith("intent")) { // chrome 버젼 방식
							if (getPackageManager().resolveActivity(intent, 0) == null) {
								String pkgname = intent.getPackage();

								if (pkgname != null) {
									// An intent whose target is missing but whose package is named
									// opens a store search for that package instead of failing.
									Uri uri = Uri.parse("market://search?q=pname:" + pkgname);
									Intent i = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(i);

									return true;
								}
							}

							if (Integer.parseInt(Build.VERSION.SDK) > 18) {
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								try {
									startActivityIfNeeded(intent, -1);
									return true;
								} catch (ActivityNotFoundException ex) {
									return false;
								}
							}

							Uri ChromeUri = Uri.parse(intent.getDataString());
							Intent chromeActivity = new Intent(Intent.ACTION_VIEW, ChromeUri);
							startActivity(chromeActivity);

							return true;
						} else {
							// A matching URL that is not an intent URI is loaded in this WebView;
							// returning true stops the WebView from loading it a second time.
							webView.loadUrl(url);
							return true;
						}
					} catch (ActivityNotFoundException exx2) {
						exx2.printStackTrace();
						return false;
					}
				} else if (url.startsWith("tel:")) {
					// tel 링크는 전화 앱으로 연결
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				} else if(url.startsWith("intent://")){
					try {
						// Launches the app when its package has a launch intent and otherwise
						// opens the store page for the package; it returns true even when parsing
						// fails.
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						PackageManager pm = getPackageManager();
						Intent appIntent = pm.getLaunchIntentForPackage(intent.getPackage());
						if (appIntent != null) {
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							startActivity(intent);
						}else{
							PlayStoreLauncher.moveToPlayStore(PicaPayChargeWebview.this, intent.getPackage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					return true;
				}else{
					// 일반URL 처리
					return false;
				}

				return true;
			}
		});

		// A received page title containing this text is shown under a fixed title instead.
		final String KAKAO_TITLE = "online-pay.kakao";

		// 웹크롬 표시 설정
		webView.setWebChromeClient(new WebChromeClient() {
			// 일반 알림창
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				String title = "알림";

				title = String.format("<font color=\"#000000\">%s</font>", title);
				message = String.format("<font color=\"#999999\">%s</font>", message);

				AlertDialog.Builder alert_confirm = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
				alert_confirm.setTitle(Html.fromHtml(title));
				alert_confirm
						.setMessage(Html.fromHtml(message))
						.setCancelable(false)
						.setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										result.confirm();
									};
								});
				AlertDialog alert = alert_confirm.create();
				alert.show();

				// 버튼 Text 컬러설정
				Button agree = alert.getButton(DialogInterface.BUTTON_POSITIVE);
				agree.setTextColor(Color.BLACK);
				return true;
			}

			// 선택창
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				String title = "알림";
				title = String.format("<font color=\"#000000\">%s</font>", title);
				message = String.format("<font color=\"#999999\">%s</font>", message);

				AlertDialog.Builder alert_confirm = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
				alert_confirm.setTitle(Html.fromHtml(title));
				alert_confirm
						.setMessage(Html.fromHtml(message))
						.setCancelable(false)
						.setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										result.confirm();
									};
								})
						.setNegativeButton("취소",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										result.cancel();
									}
								});
				AlertDialog alert = alert_confirm.create();
				alert.show();

				// 버튼 Text 컬러설정
				Button disagree = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
				disagree.setTextColor(Color.BLACK);
				Button agree = alert.getButton(DialogInterface.BUTTON_POSITIVE);
				agree.setTextColor(Color.BLACK);
				return true;
			}

			// 입력창
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides; any lower value shows it again, so the next load brings it
				// back.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if(progressBar.getVisibility() == View.GONE){
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			// 웹 페이지 타이틀을 상단 타이틀에 표시
			@Override
			public void onReceivedTitle(WebView view, String Title) {
				super.onReceivedTitle(view, Title);

				try {
					// The title is left alone while it reads "사업자 정보". Otherwise about:blank shows
					// the app name, KAKAO_TITLE shows a fixed label, and any other title is shown
					// as received.
					if(!titleView.getText().equals("사업자 정보")){
						if(Title.equals("about:blank")){
							titleView.setText("PICAPlay");
						}else if(Title.contains(KAKAO_TITLE)) {
							titleView.setText("카카오페이");
						} else{
							titleView.setText(Title);
						}
					}
				} catch (Exception e) {}
			}
		});

		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// webView를 통한 페이지 백 구현
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
					// On these two pages back closes the activity instead of going back in
					// history. When there is no history the listener returns false, and
					// onBackPressed closes without animation.
					if(currentUrl.lastIndexOf("answer.do") > 0 || currentUrl.lastIndexOf("dravitorList.do") > 0){
						finish();
					}else{
						webView.goBack();
					}
					return true;
				}
				return false;
			}
		});

		// 웹페이지 로드
		webView.loadUrl(initialUrl);
	}

	/**
	 * Set in the "ispmobile" branch and read when request 1 returns.
	 */
	private String TID = "";

	/**
	 * getPackageInfo throws when the package is absent, which gives false. Only "ISP" and
	 * "bankpay" are looked up; any other argument returns true.
	 */
	private boolean isAppInstalled(String appPackage){
		boolean result = false;
		try {
			PackageManager packageManager = getPackageManager();

			if ("ISP".equals(appPackage)) {
				packageManager.getPackageInfo("kvp.jjy.MispAndroid320", PackageManager.GET_META_DATA);
			}
			if ("bankpay".equals(appPackage)) {
				packageManager.getPackageInfo("com.kftc.bankpay.android", PackageManager.GET_META_DATA);
			}

			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}
