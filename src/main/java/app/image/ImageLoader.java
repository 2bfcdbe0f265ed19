/*
 * Singleton that fills an ImageView with an image from a URL. It serves a bitmap from the shared
 * memory cache when present, and otherwise fetches it with OkHttp and hands the response to
 * PlaceholderCallback or CroppedCallback. Those callbacks decode the image, fill the same cache
 * and display the result. Each overload tags the view with its URL first, and the callbacks
 * display only if the tag still matches. This keeps a reused view from showing an older request's
 * image. Every view update is posted to the main looper.
 */
package app.image;

import offerwall.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/*
 * Uses: OkHttpClient
 */
public final class ImageLoader {
    public static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * Shared with both callbacks, which put decoded bitmaps into it under the request URL.
     */
    static BitmapLruCache memoryCache = new BitmapLruCache();
    private ImageLoader() {
    }

    public final void downloadFileAsync(final String url, final ImageView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // A null placeholder means no resource is shown while loading or on failure.
        downloadFileAsync(url, view, (Integer) null);
    }

    public final void downloadFileAsync(final String url, final ImageView view, final Integer placeholder) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Store the URL as the view's tag before issuing the request.
        view.setTag(url);
        // A null or empty URL shows the temp_thumb resource and makes no request; the tag is still
        // set to that URL.
        if (url == null || url.length() == 0) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public final void run() {
                    ImageLoader.showThumbPlaceholder(view);
                }
            });
            return;
        }

        Ref.ObjectRef result = new Ref.ObjectRef();
        // A cache hit shows the bitmap without a network call or placeholder.
        result.element = (Bitmap) memoryCache.get(url);
        if (result.element != null) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public final void run() {
                    ImageLoader.showCachedBitmap(view, result);
                }
            });
            return;
        }
        // Called directly rather than posted, so callers must be on the main thread. Clearing the
        // view stops it from showing a previous image while this one loads.
        view.setImageDrawable(null);
        if (placeholder != null) {
            final int resId = ((Number) placeholder).intValue();
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public final void run() {
                    ImageLoader.showResource(view, resId);
                }
            });
        }
        OkHttpClient client = new OkHttpClient();

        Request.Builder builder = new Request.Builder();
        Request request = builder
                .url(url)
                .build();
        // enqueue returns at once; the callback runs later on an OkHttp worker thread.
        client.newCall(request).enqueue(new PlaceholderCallback(placeholder, view, result, url));
    }


    /**
     * Crops offsetA pixels from the top and bottom and offsetB pixels from the left and right of
     * the downloaded image. No placeholder is shown while loading.
     */
    public final void downloadFileAsync(final String url, final ImageView view, final int offsetA, final int offsetB) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.setTag(url);
        Ref.ObjectRef result = new Ref.ObjectRef();
        result.element = (Bitmap) memoryCache.get(url);
        // The cached bitmap is shown as stored, with no further cropping.
        if (result.element != null) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public final void run() {
                    ImageLoader.showCachedCroppedBitmap(view, result);
                }
            });
            return;
        }
        view.setImageDrawable(null);
        view.setTag(url);
        OkHttpClient client = new OkHttpClient();

        Request.Builder builder = new Request.Builder();
        Intrinsics.checkNotNull(url);
        Request request = builder
                .url(url)
                .build();
        // offsetB trims left and right, offsetA trims top and bottom.
        client.newCall(request).enqueue(new CroppedCallback(result, offsetB, offsetA, url, view));
    }

    /**
     * These helpers run inside runnables posted to the main looper.
     */
    private static final void showThumbPlaceholder(ImageView view) {
        view.setImageResource(R.drawable.temp_thumb);
    }

    private static final void showCachedBitmap(ImageView view, Ref.ObjectRef result) {
        view.setImageBitmap((Bitmap) result.element);
    }

    private static final void showResource(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    private static final void showCachedCroppedBitmap(ImageView view, Ref.ObjectRef result) {
        view.setImageBitmap((Bitmap) result.element);
    }
}
