package net.jalvovia;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Downloads one image (the first URL given) to a Bitmap off the main thread; null when it fails.
 */
public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

    @Override
    protected Bitmap doInBackground(String... urls) {
        if (urls == null || urls.length == 0 || urls[0] == null || urls[0].isEmpty()) {
            return null;
        }
        return HttpHelper.DownLoadImage(urls[0]);
    }
}
