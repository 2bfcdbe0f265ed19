/*
 * Builds the my-page tab: a profile picture with a name or login prompt, a banner, and rows that
 * each run a MainActivity opener. onViewCreated finds the views, attaches a click handler to each
 * row, then calls InitData, which fills texts, counts, picture and banner from the application's
 * stores. Other screens reach the live fragment through getInstance to refresh it. The profile
 * picture and the rows flagged as needing a login first check the auth token, and open the login
 * screen instead when it is empty.
 */
package app.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.Popup.ProfileEditPopup;
import com.bridelio.picaplay.R;
import com.bumptech.glide.Glide;

import app.dravitor.LinkStore;
import app.util.FileUtils;
import app.util.PreferenceStore;
import net.jalvovia.SingleClickListener;

/**
 * Main tab 4, "my PICA": the member's profile picture and name (or a login button), the
 * my-page banner, and the member's pages (the main screen's openers), those of an account
 * behind the login.
 */
public class MyPageFragment extends Fragment {

    /**
     * Set when the view is created and cleared when it is destroyed, so getInstance returns null
     * outside that span and callers must check for null.
     */
    private static MyPageFragment instance;

    private View rootView;
    private ImageView profileImage;
    private TextView nameText;
    private View loginButton;
    private ImageView bannerImage;

    public static MyPageFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_page_appcode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        instance = this;
        rootView = view;

        profileImage = view.findViewById(R.id.mypage_profile_image);
        nameText = view.findViewById(R.id.mypage_name_text);
        loginButton = view.findViewById(R.id.mypage_login_button);
        bannerImage = view.findViewById(R.id.mypage_banner_image);

        profileImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A logged-in tap opens the profile editor, while a logged-out tap only opens the
                // login screen.
                if (!openLoginIfNeeded()) {
                    startActivity(new Intent(getActivity(), ProfileEditPopup.class));
                }
            }
        });
        loginButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openLoginIfNeeded();
            }
        });

        // true marks rows behind the login; the last five rows (competition, notice, service
        // centre, FAQ, Instagram) open for everyone.
        bindRow(R.id.mypage_row_myinfo, true, new Runnable() { public void run() { main().func_myinfo_item(); } });
        bindRow(R.id.mypage_row_login_list, true, new Runnable() { public void run() { main().func_loginList(); } });
        bindRow(R.id.mypage_row_invite_list, true, new Runnable() { public void run() { main().func_MyInviteList(); } });
        bindRow(R.id.mypage_row_my_dravitor, true, new Runnable() { public void run() { main().func_MyDravitor(); } });
        bindRow(R.id.mypage_row_favorites, true, new Runnable() { public void run() { main().func_MyDravitorFavorites(); } });
        bindRow(R.id.mypage_row_reservations, true, new Runnable() { public void run() { main().func_Reservations(); } });
        bindRow(R.id.mypage_row_receipts, true, new Runnable() { public void run() { main().func_receiptList(); } });
        bindRow(R.id.mypage_row_charge_list, true, new Runnable() { public void run() { main().func_PicaPayChargeList(); } });
        bindRow(R.id.mypage_row_favor_game, true, new Runnable() { public void run() { main().func_MyFavorGame(); } });
        bindRow(R.id.mypage_row_competition, false, new Runnable() { public void run() { main().func_GameCompetition(); } });
        bindRow(R.id.mypage_row_notice, false, new Runnable() { public void run() { main().func_PicaNotice(); } });
        bindRow(R.id.mypage_row_cs, false, new Runnable() { public void run() { main().func_ServiceCenter(); } });
        bindRow(R.id.mypage_row_faq, false, new Runnable() { public void run() { main().func_WebgetfaqListPop(); } });
        bindRow(R.id.mypage_row_instagram, false, new Runnable() { public void run() { main().func_Webinstagram(); } });

        // InitData uses nameText, loginButton, profileImage, bannerImage and rootView, so it can
        // only run after the lookups above.
        InitData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the fragment that registered itself clears the field, so a newer instance that has
        // already set it is not wiped.
        if (instance == this) {
            instance = null;
        }
    }

    private static MainActivity main() {
        return MainActivity.getMainActivity();
    }

    private void bindRow(int id, final boolean needsLogin, final Runnable open) {
        rootView.findViewById(id).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (needsLogin && openLoginIfNeeded()) {
                    return;
                }
                // MainActivity may be gone, and the tap then does nothing.
                if (main() != null) {
                    open.run();
                }
            }
        });
    }

    /** Without a login the login screen opens instead; true then. */
    private boolean openLoginIfNeeded() {
        // Login is judged solely by a non-empty auth token in the application.
        if (!PICAPlayApplication.getmLoginAuthToken().isEmpty()) {
            return false;
        }
        startActivity(new Intent(getActivity(), LoginActivity.class));
        // The login screen slides in from the bottom, and 0 gives this screen no exit animation.
        getActivity().overridePendingTransition(R.anim.anim_open_bottom_in, 0);
        return true;
    }

    /**
     * Shows the member (or the login button), the member's PC-room counts (set by the login and by
     * pushes) and the my-page banner from the stores.
     */
    public void InitData() {
        boolean loggedIn = !PICAPlayApplication.getmLoginAuthToken().isEmpty();
        // When logged out, the name shows a fixed prompt, the login button appears and
        // setProfileImage(true) falls back to the default picture.
        nameText.setText(loggedIn ? PICAPlayApplication.getInstance().getMemberName() : "로그인이 필요합니다");
        loginButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        setProfileImage(!loggedIn);
        // These two rows are also click rows from bindRow, so both must be TextViews for the cast
        // in showCount.
        showCount(R.id.mypage_row_my_dravitor, R.string.mypage_my_dravitor, PICAPlayApplication.getInstance().getMyDravitorCount(), loggedIn);
        showCount(R.id.mypage_row_favorites, R.string.appcode_mypage_favorites, PICAPlayApplication.getInstance().getFavorDravitorCount(), loggedIn);

        // Only the first stored banner item is shown; with none, the banner is hidden.
        if (LinkStore.getInstance().getItem().isEmpty()) {
            bannerImage.setVisibility(View.GONE);
        } else {
            final LinkStore.LinkItem banner = LinkStore.getInstance().getItem(0);
            bannerImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(banner.getImg_url()).into(bannerImage);
            // The handler is replaced on every InitData, so a tap uses the banner item read by the
            // latest call.
            bannerImage.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (TextUtils.isEmpty(banner.getLink())) {
                        return;
                    }
                    // The device id and auth token are appended as tk and atk, joined with & when
                    // the link already has a query. For example, page?b=1 becomes
                    // page?b=1&tk=...&atk=..., and page becomes page?tk=...&atk=....
                    String url = String.format("%s%stk=%s&atk=%s", banner.getLink(), banner.getLink().contains("?") ? "&" : "?",
                            PICAPlayApplication.getIMEI(), PICAPlayApplication.getmLoginAuthToken());
                    Intent intent = new Intent(getActivity(), BaseWebviewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
        }
    }

    /** A row's title, with the count after it while logged in. */
    private void showCount(int rowId, int titleId, int count, boolean loggedIn) {
        TextView row = rootView.findViewById(rowId);
        // A count shows only while logged in; for example, title T and count 3 give "T 3", and
        // when logged out the title stands alone.
        row.setText(loggedIn ? getString(titleId) + " " + count : getString(titleId));
    }

    /**
     * Shows the stored profile picture (preference "ProFileImage"), or the default picture when
     * it was deleted or none is stored.
     */
    public void setProfileImage(boolean deleted) {
        String path = (String) PreferenceStore.getInstance().getValue("ProFileImage", "");
        Bitmap picture = null;
        // deleted forces the default even when a file is stored, and a path to a missing file is
        // skipped as well.
        if (!deleted && !TextUtils.isEmpty(path) && FileUtils.isFileExist(path)) {
            picture = BitmapFactory.decodeFile(path);
        }
        // decodeFile gives null for a file it cannot decode, which also falls back to the default
        // picture.
        if (picture != null) {
            profileImage.setImageBitmap(picture);
        } else {
            profileImage.setImageResource(R.drawable.mypage_profile_default_appcode);
        }
    }
}
