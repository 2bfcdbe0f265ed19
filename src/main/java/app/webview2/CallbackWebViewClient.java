/*
 * Adapts Android's WebViewClient to optional Kotlin function callbacks supplied at construction.
 * Page start and finish pass the URL to their listeners, a load error logs its code and runs a
 * no-argument listener, and URL override decisions are delegated to a listener that returns a
 * Boolean. Any listener may be null, and that event then does only what the base class does; the
 * no-argument constructor leaves all four null. The page and error handlers call the base
 * implementation before their listener.
 */
package app.webview2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.image.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CallbackWebViewClient extends WebViewClient {

  private final @Nullable Function1 pageStartedListener;
  private final @Nullable Function1 urlOverrideListener;
  private final @Nullable Function1 pageFinishedListener;
  private final @Nullable Function0 errorListener;

  public CallbackWebViewClient(@Nullable
                               Function1 pageStartedListener,
                               @Nullable
                               Function1 urlOverrideListener,
                               @Nullable
                               Function1 pageFinishedListener,
                               @Nullable
                               Function0 errorListener) {
    super();
    this.pageStartedListener = pageStartedListener;
    this.urlOverrideListener = urlOverrideListener;
    this.pageFinishedListener = pageFinishedListener;
    this.errorListener = errorListener;
  }

  public CallbackWebViewClient() {
    this(null, null, null, null);
  }

  /**
   * Maps codes -1 through -15, which match WebViewClient's ERROR_ constants, to a name passed to
   * Logger.w; any other code, including 0, is logged as OK.
   */
  private final void logErrorCode(int errorCode) {
    switch(errorCode) {
    case -15:
      Logger.w("!ERROR_TOO_MANY_REQUESTS");
      break;
    case -14:
      Logger.w("!ERROR_FILE_NOT_FOUND");
      break;
    case -13:
      Logger.w("!ERROR_FILE");
      break;
    case -12:
      Logger.w("!ERROR_BAD_URL");
      break;
    case -11:
      Logger.w("!ERROR_FAILED_SSL_HANDSHAKE");
      break;
    case -10:
      Logger.w("!ERROR_UNSUPPORTED_SCHEME");
      break;
    case -9:
      Logger.w("!ERROR_REDIRECT_LOOP");
      break;
    case -8:
      Logger.w("!ERROR_TIMEOUT");
      break;
    case -7:
      Logger.w("!ERROR_IO");
      break;
    case -6:
      Logger.w("!ERROR_CONNECT");
      break;
    case -5:
      Logger.w("!ERROR_PROXY_AUTHENTICATION");
      break;
    case -4:
      Logger.w("!ERROR_AUTHENTICATION");
      break;
    case -3:
      Logger.w("!ERROR_UNSUPPORTED_AUTH_SCHEME");
      break;
    case -2:
      Logger.w("!ERROR_HOST_LOOKUP");
      break;
    case -1:
      Logger.w("!ERROR_UNKNOWN");
      break;
    default:
      Logger.w("OK");
    }

  }

  @Override
  public void onPageFinished(@NotNull WebView view, @NotNull String url) {
    // checkNotNullParameter throws if the platform passes null for these non-null parameters.
    Intrinsics.checkNotNullParameter(view, "view");
    Intrinsics.checkNotNullParameter(url, "url");
    super.onPageFinished(view, url);
    // The listener receives only the URL; the view is not passed on.
    Function1 listener = this.pageFinishedListener;
    if (listener != null) {
      listener.invoke(url);
    }

  }

  @Override
  public void onPageStarted(@NotNull WebView view, @NotNull String url, @Nullable Bitmap favicon) {
    Intrinsics.checkNotNullParameter(view, "view");
    Intrinsics.checkNotNullParameter(url, "url");
    super.onPageStarted(view, url, favicon);
    Function1 listener = pageStartedListener;
    if (listener != null) {
      listener.invoke(url);
    }

  }

  @Override
  public void onReceivedError(@NotNull WebView view, int errorCode, @NotNull String description, @Nullable String failingUrl) {
    Intrinsics.checkNotNullParameter(view, "view");
    Intrinsics.checkNotNullParameter(description, "description");
    // Logging and the listener run after the base handler, and the listener receives nothing about
    // the code, description or failing URL.
    super.onReceivedError(view, errorCode, description, failingUrl);
    this.logErrorCode(errorCode);
    Function0 listener = this.errorListener;
    if (listener != null) {
      listener.invoke();
    }

  }

  @Override
  public boolean shouldOverrideUrlLoading(@NotNull WebView view, @NotNull String url) {
    Intrinsics.checkNotNullParameter(view, "view");
    Intrinsics.checkNotNullParameter(url, "url");
    // With a listener present, its result alone decides and the base method is skipped; the cast
    // and unboxing throw if the listener returns null or a non-Boolean.
    return this.urlOverrideListener != null ? ((Boolean) this.urlOverrideListener.invoke(url)).booleanValue() : super.shouldOverrideUrlLoading(view, url);
  }

  @Override
  public boolean shouldOverrideUrlLoading(@NotNull WebView view, @NotNull WebResourceRequest request) {
    Intrinsics.checkNotNullParameter(view, "view");
    Intrinsics.checkNotNullParameter(request, "request");
    // Delegates to the String overload so both overloads share one listener path.
    String url = request.getUrl().toString();
    Intrinsics.checkNotNullExpressionValue(url, "request.url.toString()");
    // Short-circuits: when the String overload returns true, the request-based base method is not
    // consulted; otherwise that method's result is returned.
    return this.shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, request);
  }
}
