/*
 * Handles the OkHttp response for a cropped image request. It reads the whole body, decodes it,
 * trims fixed margins, stores the cropped bitmap in ImageLoader's shared memory cache under the
 * URL, and posts it to the main thread. The view only receives the bitmap if its tag still equals
 * this URL. ImageLoader sets that tag before enqueuing, so the check compares against the view's
 * latest request.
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

public final class CroppedCallback implements Callback {
    /**
     * Holder created by ImageLoader. It receives the uncropped decoded bitmap, while the cropped
     * copy goes to the cache and the view.
     */
    final Ref.ObjectRef result;
    /**
     * Must be less than half the decoded width, or createBitmap gets a zero or negative width. For
     * example, a 200-pixel-wide image allows at most 99.
     */
    final int offsetA;
    /**
     * Must likewise be less than half the decoded height.
     */
    final int offsetB;
    final String url;
    final ImageView view;

    CroppedCallback(Ref.ObjectRef result, int offsetA, int offsetB, String url, ImageView view) {
        this.result = result;
        this.offsetA = offsetA;
        this.offsetB = offsetB;
        this.url = url;
        this.view = view;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // The finally closes the response on every path, including the non-success exception and
        // any failure while reading or cropping.
        try {
        if (!response.isSuccessful()) {
            throw new IOException("Failed to download file: " + response);
        }
        Ref.ObjectRef inputStream = new Ref.ObjectRef();
        ResponseBody body = response.body();
        inputStream.element = new BufferedInputStream(body != null ? body.byteStream() : null);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The body is copied in chunks of up to 4096 bytes until read returns -1, so the whole
        // image is in memory before decoding.
        byte[] buffer = new byte[4096];
        Ref.IntRef bytesRead = new Ref.IntRef();

        while (true) {
            if (readChunk(bytesRead, inputStream, buffer) == -1) {
                break;
            }

            outputStream.write(buffer, 0, bytesRead.element);
        }

        byte[] imageData = outputStream.toByteArray();
        // decodeByteArray returns null for bytes that are not a decodable image; then nothing is
        // cached or shown.
        result.element = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        Bitmap srcBitmap = (Bitmap) result.element;
        if (srcBitmap != null) {
            final int offsetA = this.offsetA;
            final int offsetB = this.offsetB;
            final String url = this.url;
            final ImageView view = this.view;
            final Ref.ObjectRef newResult = new Ref.ObjectRef();
            // Trim offsetA from the left and right edges and offsetB from the top and bottom.
            newResult.element = Bitmap.createBitmap(srcBitmap, offsetA, offsetB, srcBitmap.getWidth() - offsetA * 2, srcBitmap.getHeight() - offsetB * 2);
            // The cache holds the cropped bitmap, so a later cache hit for this URL is already
            // cropped.
            ImageLoader.INSTANCE.memoryCache.put(url, (Bitmap) newResult.element);
            if (Intrinsics.areEqual(view.getTag(), url)) {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public final void run() {
                        CroppedCallback.showCachedCroppedBitmap(view, newResult);
                    }
                });
            }
        }
        } finally {
            response.close();
        }
    }

    private static final int readChunk(Ref.IntRef bytesRead, Ref.ObjectRef inputStream, byte[] buffer) throws IOException {
        // Stores the count in bytesRead and returns it, so the loop tests and writes the same
        // value.
        return bytesRead.element = ((BufferedInputStream) inputStream.element).read(buffer);
    }

    private static final void showCachedCroppedBitmap(ImageView view, Ref.ObjectRef newResult) {
        view.setImageBitmap((Bitmap) newResult.element);
    }
}
