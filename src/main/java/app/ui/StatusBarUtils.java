package app.ui;

import android.content.Context;
import android.content.res.Configuration;

public class StatusBarUtils {

    /**
     * Bottom status bar height [하단 네비게이션바 높이]
     */
    public static int getBottomStatusBarHeight(Context context) {
        // A screen layout size of 4 is SCREENLAYOUT_SIZE_XLARGE. On those screens the height stays
        // 0.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                4);

        int result = 0;

        //태블릿인경우 제외
        if( xlarge == false ) {

            // Looks the platform dimension up by name. An id of 0 means it does not exist.
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

            //1. 내비게이션 바가 있다면 가져옵니다.
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        //1. 현재 내비게이션바가 보여지고 있는지 체크합니다.
        if (isBottomStatusBar(context)) {
            // A height is returned only when the platform config reports a navigation bar.
            // Otherwise the result is 0 whatever was read above.
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Bottom status bar visibility [바 보여짐 여부]
     */
    public static boolean isBottomStatusBar(Context context) {
        //2. 내비게이션바가 있다면 visible 상태를 가져옵니다.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // A missing resource gives id 0, which is treated as no navigation bar.
        return id > 0 && context.getResources().getBoolean(id);
    }
}
