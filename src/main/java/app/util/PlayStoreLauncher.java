/*
 * Opens a package's store page, trying the market scheme first and falling back to the web page
 * when no app handles that scheme.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class PlayStoreLauncher {

    /**
     * 구글 플레이 스토어로 실행
     */
    public static boolean moveToPlayStore(Context context, String strPackage) {// strPackage 실행할 패키지 명
        try {
            String param = String.format("market://details?id=%s", strPackage);

            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(param)));

            return true;

        } catch (ActivityNotFoundException anfe) {
            String strUrl = String.format("https://play.google.com/store/apps/details?id=%s", strPackage);

            // An exception here escapes the method, because the later catch only covers the try
            // block.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));

            return true;

        } catch (Exception e) {
            Toast.makeText(context, "구글 플레이 스토어가 설치되어 있지 않습니다.", Toast.LENGTH_LONG).show();
            e.printStackTrace();

        }

        // Reached only when the first attempt fails with something other than
        // ActivityNotFoundException.
        return false;
    }
}
