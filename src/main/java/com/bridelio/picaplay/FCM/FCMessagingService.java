/*
 * Turns incoming Firebase data messages into app state updates and system notifications. Both
 * onMessageReceived and handleIntent, which first rebuilds a RemoteMessage from intent extras,
 * lead into showNotification. That method reads the data map, updates counts held by
 * PICAPlayApplication and applies the night, ad and note preferences. It may store the message as
 * a Memo, then posts a notification whose tap opens PushCallActivity with the link info and link
 * type. After posting, updateBadgeCount adjusts the launcher badge kept under the "BADGE"
 * preference, which PushCallActivity later resets to zero.
 */
package com.bridelio.picaplay.FCM;

import app.ui.ActivityStackManager;
import app.util.DateUtils;
import app.util.PreferenceStore;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.R;
import com.bridelio.picaplay.SideMenu.NoticeInfoActivity;

import java.util.Map;

import memo.Memo;
import memo.MemoManager;
import net.jalvovia.ImageDownloader;

public class FCMessagingService extends FirebaseMessagingService {

    private static final String TAG = FCMessagingService.class.getSimpleName();

    /**
     * title, contents and imgurl are filled from each message in showNotification and read again
     * when the notification is built, so every new message overwrites them.
     */
    public String title = "";
    public String contents = "";
    public String imgurl = "";

    private int pendingCount = 0;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the service,
     * which for an Android service is the main thread; showNotification posts UI work through it.
     */
    private Handler mainHandler = new Handler();

    public FCMessagingService() {
    }

    /**
     * With no MainActivity instance, the stored badge is incremented and broadcast: a stored 2
     * becomes 3 in both the broadcast and the preference. With MainActivity present, the badge is
     * reset to 0. Any exception yields false, and the caller ignores the result.
     */
    private boolean updateBadgeCount() {
        try {

            if (MainActivity.getMainActivity() == null) {
                int badge = ((Integer) (PreferenceStore.getInstance().getValue("BADGE", 0)));
                badge++;

                Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                badgeIntent.putExtra("badge_count", badge);
                badgeIntent.putExtra("badge_count_package_name", getPackageName());
                badgeIntent.putExtra("badge_count_class_name", "com.bridelio.picaplay.Intro.SplashActivity");

                sendBroadcast(badgeIntent);
                PreferenceStore.getInstance().setValue("BADGE", badge);

            } else {

                Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                badgeIntent.putExtra("badge_count", 0);
                badgeIntent.putExtra("badge_count_package_name", getPackageName());
                badgeIntent.putExtra("badge_count_class_name", "com.bridelio.picaplay.Intro.SplashActivity");

                sendBroadcast(badgeIntent);
                PreferenceStore.getInstance().setValue("BADGE", 0);
            }

            return true;

        } catch (Exception ex) {
            return false;
        }
    }


    /**
     * Any early return below ends handling without a notification or a badge change.
     */
    private void showNotification(RemoteMessage remoteMessage) {
        String sLinkType = "";
        String sLinkInfo;
        try {
            Map<String, String> sMap = remoteMessage.getData();

            Log.e(TAG, "data: " + sMap.toString());
            this.title = sMap.get("title");
            this.contents = sMap.get("contents");
            String slnkpccnt = sMap.get("lnkpccnt");
            String sfavorpccnt = sMap.get("favorpccnt");
            String smileageTotAmount = sMap.get("mileageTotAmount");
            String sDravitorEvent = sMap.get("dravitor_event");
            this.imgurl = sMap.get("imgurl");
            // Normalised so the field holds an empty string rather than null when the key is
            // absent.
            if (imgurl == null)
                imgurl = "";

            String sSaveFlag = sMap.get("saveflag");
            if (sSaveFlag == null) {
                sSaveFlag = "";
            }
            sLinkInfo = sMap.get("linkinfo");
            if (sLinkInfo == null) {
                sLinkInfo = "";
            }
            sLinkType = sMap.get("linktype");
            if (sLinkType == null) {
                sLinkType = "";
            }

            // A message carrying a "token" key ends here, before any count, memo or notification
            // handling.
            String sToken = sMap.get("token");
            if (sToken != null) {
                Log.e(TAG, "sendNotificationNew sToken received");
                return;
            }


            Log.e(TAG, "title: " + this.title);
            Log.e(TAG, "contents: " + this.contents);
            Log.e(TAG, "slnkpccnt: " + slnkpccnt);
            Log.e(TAG, "sfavorpccnt: " + sfavorpccnt);
            Log.e(TAG, "smileageTotAmount: " + smileageTotAmount);
            Log.e(TAG, "sDravitorEvent: " + sDravitorEvent);
            Log.e(TAG, "imgurl: " + this.imgurl);
            Log.e(TAG, "sSaveFlag: " + sSaveFlag);
            Log.e(TAG, "sLinkInfo: " + sLinkInfo);
            Log.e(TAG, "sLinkType: " + sLinkType);


            // Only the first non-empty count key is applied. The two dravitor counts end handling
            // with no notification, while a mileage update still goes on to the notification. A
            // non-numeric value throws and the message is dropped.
            if (!TextUtils.isEmpty(slnkpccnt)) {
                // my 피씨방 개수 갱신.
                PICAPlayApplication.getInstance().setMyDravitorCount(Integer.parseInt(slnkpccnt));
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().func_MyDravitorNumUpdate();
                }
                return;

            } else if (!TextUtils.isEmpty(sfavorpccnt)) {
                // 즐겨찾기 피씨방 개수 갱신.
                PICAPlayApplication.getInstance().setFavorDravitorCount(Integer.parseInt(sfavorpccnt));
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().func_DravitorFavoritesNumUpdate();
                }
                return;
            } else if (!TextUtils.isEmpty(smileageTotAmount)) {
                // 마일리지 갱신.
                PICAPlayApplication.getInstance().setMyPicaPayMileage(Integer.parseInt(smileageTotAmount));
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().func_MyPicaPayCashUpdate();
                }
            }


            /* 야간 모드 광고알림 처리 */
            if (DateUtils.isNight() == true) {
                int bNightPush = ((Integer)PreferenceStore.getInstance().getValue("@string/Alarm_NightPush", 0));
                if (bNightPush == 0) {
                    return;
                }
            }


            // An empty saveflag skips this block entirely. A value of "1" stores a memo. Any other
            // non-empty flag goes on to the link type checks.
            if (!TextUtils.isEmpty(sSaveFlag)) {
                if (sSaveFlag.equals("1")) {
                    MemoManager.getInstance().init(this);
                    // The new id is the row count plus one: with 4 stored rows the memo gets id 5.
                    int index = MemoManager.getInstance().getMemoRowCount();

                    Memo mo = new Memo();
                    mo.setId(index + 1);
                    String writedate = DateUtils.getTime(1);
                    mo.setContent(this.contents);
                    mo.setTitle(this.title);
                    mo.setWriteDate(writedate);
                    mo.setLinkInfo(sLinkInfo);
                    // An empty or non-numeric linktype throws here, before addMemo. The outer
                    // catch then drops the message, so no memo is stored and nothing is shown.
                    mo.setLinkType(Integer.parseInt(sLinkType));
                    mo.setIsUnread(0);

                    MemoManager.getInstance().addMemo(mo);
                    // The alarm count grows by one for each stored memo, and the bell count in
                    // MainActivity is refreshed from it.
                    int nTempMessageCount = PICAPlayApplication.getInstance().getAlarmCount() + 1;
                    PICAPlayApplication.getInstance().setAlarmCount(nTempMessageCount);


                    if (MainActivity.getMainActivity() != null) {
                        MainActivity.getMainActivity().func_BellNum();
                    }

                    // an open notice box shows the new memo
                    final NoticeInfoActivity notice = NoticeInfoActivity.getNoticeActivity();
                    if (notice != null) {
                        // Firebase delivers messages off the main thread, so the list refresh is
                        // posted to mainHandler instead of being run here.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notice.AlarmListUpdate();
                            }
                        });
                    }

                    if (sDravitorEvent == null)
                        sDravitorEvent = "0";

                    // A title containing the ad marker is shown only if the matching preference
                    // equals 1. That preference is Alarm_PCEvent when dravitor_event is "1" and
                    // Alarm_Push otherwise. The memo has already been saved either way.
                    if (this.title.contains("(광고)")) {
                        int bPCEvent = 0;
                        if (sDravitorEvent.equals("1")) {
                            bPCEvent = ((Integer)PreferenceStore.getInstance().getValue("@string/Alarm_PCEvent", 0));
                        } else {
                            bPCEvent = ((Integer)PreferenceStore.getInstance().getValue("@string/Alarm_Push", 0));
                        }
                        if (bPCEvent != 1) {
                            return;
                        }
                    }
                } else if (sLinkType.equals("6")) {

                    // Reached only when saveflag is non-empty but not "1". A note is shown, and
                    // the memo count raised, only when Alarm_Note equals 1.
                    int bNote = ((Integer)PreferenceStore.getInstance().getValue("@string/Alarm_Note", 0));
                    if (bNote != 1) {
                        return;
                    } else {
                        int nTempNoteCount = PICAPlayApplication.getInstance().getMemoCount() + 1;
                        PICAPlayApplication.getInstance().setMemoCount(nTempNoteCount);
                        if (MainActivity.getMainActivity() != null) {
                            MainActivity.getMainActivity().func_BellNum();
                        }
                    }

                } else if (sLinkType.equals("10")) {
                    // 링크 타입 10은 별도 처리 없음.
                }

            }

        } catch (Exception ex) {
            // Any failure while reading or handling the data, including a parse error, drops the
            // message without a notification.
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("linkinfo", sLinkInfo);
        bundle.putString("linktype", sLinkType);

        // PushCallActivity reads these two extras to decide where the tap leads.
        Intent pushintent = new Intent(this, PushCallActivity.class);
        pushintent.putExtras(bundle);
        pushintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 소멸 후 자기자신 실행.

        // The request code follows the notification id below, so each visible notification keeps
        // its own PendingIntent. FLAG_UPDATE_CURRENT only refreshes the one it replaces.
        PendingIntent pushIntent = PendingIntent.getActivity(this, sLinkType.equals("11") ? 11 : 0, pushintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        String channelId = this.getString(R.string.default_notification_channel_id);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(this.title)
                .setContentText(this.contents)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setSound(defaultSoundUri)
                .setLights(0xAD, 500, 2000)
                .setContentIntent(pushIntent);

        try {

            // If the image yields no bitmap, no style is set and only the content text shows.
            // Exceptions in this block are swallowed so the notification is still posted.
            if (TextUtils.isEmpty(this.imgurl) == false) {
                ImageDownloader netimgThread = new ImageDownloader();
                Bitmap mpic = netimgThread.execute(this.imgurl).get();

                if (mpic != null) {
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(mpic)
                            .setSummaryText(this.contents));
                }

            } else {
                NotificationCompat.BigTextStyle bigTxtStyle = new NotificationCompat.BigTextStyle();
                bigTxtStyle.bigText(this.contents);
                notificationBuilder.setStyle(bigTxtStyle);
            }

        } catch (Exception e) {
        }



        // Link type 11 is suppressed while PicaPayPaymentActivity is on the stack, and also when
        // PicaPayPaymentCode is found. Because 291 already excluded PicaPayPaymentActivity, the
        // check at 295 is then true and returns.
        if (sLinkType.equals("11") == true) {
            if (ActivityStackManager.getInstance().isFindActivity("PicaPayPaymentActivity") == true) {
                return;
            } else {
                if (ActivityStackManager.getInstance().isFindActivity("PicaPayPaymentCode") == true) {
                    if (ActivityStackManager.getInstance().isFindActivity("PicaPayPaymentActivity") == false) {
                        return;
                    }
                }

                notificationManager.notify(11, notificationBuilder.build()); // fixed id
            }
        } else {
            // All other link types share id 0, so each new one replaces the previous notification.
            notificationManager.notify(0, notificationBuilder.build()); // fixed id
        }

        // Reached only after a notification was posted; every early return above skips the badge
        // change.
        updateBadgeCount();
    }


    /**
     * Every intent extra is copied into the data map through toString, then passed to
     * showNotification. super.handleIntent, and with it the normal dispatch to onMessageReceived,
     * runs only when there are no extras or an exception occurs. A null extra value throws at
     * toString and so falls back to super.
     */
    @Override
    public void handleIntent(Intent data) {
        // FCM와 같은 DATA-ONLY 메시지를 위한 기본 처리
        try {
            if (data.getExtras() != null) {
                // 인텐트 extras로 메시지를 구성한다.
                RemoteMessage.Builder builder = new RemoteMessage.Builder("FirebaseMessageReceiver");
                for (String key : data.getExtras().keySet()) {
                    String newKey = key;
                    Object value = data.getExtras().get(key);
                    builder.addData(newKey, value.toString());
                }

                try {
                    if (builder.build().getData().isEmpty() == false) {
                        showNotification(builder.build());
                    }
                } catch (Exception ex) {
                    super.handleIntent(data);
                }
            } else {
                super.handleIntent(data);
            }
        } catch (Exception e) {
            super.handleIntent(data);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Messages with an empty data map are ignored here, so notification-only payloads post
            // nothing from this service.
            if (remoteMessage.getData().isEmpty() == false) {
                showNotification(remoteMessage);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onNewToken(String token) {
        // The new token is only logged; nothing is stored here.
        super.onNewToken(token);
        Log.e(TAG, "onNewToken received");

    }
}
