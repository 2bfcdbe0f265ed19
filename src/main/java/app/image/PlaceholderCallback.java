/*
 * Handles the OkHttp response for ImageLoader's uncropped download. On a network failure it logs
 * the message and, if a placeholder resource was given, shows it on the main thread. On success it
 * reads the whole body and decodes it. It then stores the bitmap in ImageLoader's memory cache
 * under the URL and posts it to the view. The post happens only while the view's tag still equals
 * the URL that ImageLoader set before enqueuing.
 */
package app.image;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class PlaceholderCallback implements Callback {
    /**
     * May be null; then a failure leaves the view as ImageLoader left it, cleared.
     */
    final Integer placeholder;
    final ImageView view;
    /**
     * Holder created by ImageLoader; it receives the decoded bitmap that showBitmap reads on the
     * main thread.
     */
    final Ref.ObjectRef result;
    final String url;

    PlaceholderCallback(Integer placeholder, ImageView view, Ref.ObjectRef result, String url) {
        this.placeholder = placeholder;
        this.view = view;
        this.result = result;
        this.url = url;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
        Logger.e("image download onFail : " + e.getMessage());
        // ImageView calls must run on the main thread, so the resource is set through a posted
        // runnable.
        if (placeholder != null) {
            final int resId = ((Number) placeholder).intValue();
            final ImageView view = this.view;
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public final void run() {
                    PlaceholderCallback.showResource(view, resId);
                }
            });
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // isSuccessful covers status codes 200 to 299. The response is closed here because the
        // finally below has not been entered yet. No placeholder is shown on this path.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Failed to download file: " + response);
        }

        Ref.ObjectRef inputStream = new Ref.ObjectRef();
        ResponseBody body = response.body();
        inputStream.element = new BufferedInputStream(body != null ? body.byteStream() : null);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        Ref.IntRef bytesRead = new Ref.IntRef();

        // The response is closed once the body has been copied or a read fails. Decoding then
        // works on the copied bytes.
        try {
            while (true) {
                if (readChunk(bytesRead, inputStream, buffer) == -1) {
                    break;
                }

                outputStream.write(buffer, 0, bytesRead.element);
            }
        } finally {
            response.close();
        }

        byte[] imageData = outputStream.toByteArray();
        // decodeByteArray returns null for bytes that are not a decodable image; then nothing is
        // cached or shown.
        result.element = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        if (result.element != null) {
            // Cached before the tag check, so a view reused for another URL still lets a later
            // request for this URL hit the cache.
            ImageLoader.INSTANCE.memoryCache.put(url, (Bitmap) result.element);
            // Skip the update if the view has been reused for another URL.
            if (Intrinsics.areEqual(view.getTag(), url)) {
                // Local copies captured by the posted runnable.
                final Ref.ObjectRef result = this.result;
                final ImageView view = this.view;
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public final void run() {
                        PlaceholderCallback.showBitmap(view, result);
                    }
                });
            }
        }
    }

    private static final int readChunk(Ref.IntRef bytesRead, Ref.ObjectRef inputStream, byte[] buffer) throws IOException {
        // Stores the count in bytesRead and returns it, so the loop tests and writes the same
        // value.
        return bytesRead.element = ((BufferedInputStream) inputStream.element).read(buffer);
    }

    /**
     * Runs on the main thread through the posted runnable.
     */
    private static final void showBitmap(ImageView view, Ref.ObjectRef result) {
        view.setImageBitmap((Bitmap) result.element);
    }

    private static final void showResource(ImageView view, int resId) {
        view.setImageResource(resId);
    }
}
