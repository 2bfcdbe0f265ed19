/*
 * Builds and keeps current a home screen fragment. onViewCreated publishes the fragment
 * statically, registers a broadcast receiver, wires every button in initViews and fills the screen
 * once through InitData. The content comes from shared singletons rather than arguments:
 * BannerStore, FcStore, VisitStatus, the ticker's TitleStore items, and the application object's
 * login token and balances. Callers refresh the screen by updating those stores and then calling
 * InitData, InitDataRefresh or func_updateCoupon, or by sending the receiver's action. The banner
 * pager and news ticker run only between onResume and onPause, and onDestroyView releases the
 * receiver, the animation, the ticker and the static reference.
 */
package app.webview;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bridelio.picaplay.Banner.AutoScrollViewPager;
import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.Login.LoginActivity;
import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.R;

import app.adapter.BannerPagerAdapter2;
import app.config.ServerUrls2;
import app.dravitor.BannerStore;
import app.dravitor.FcStore;
import app.dravitor.TitleStore;
import app.dravitor.VisitStatus;
import app.task.LinkCheckTask;
import app.ui.BannerFlipper;
import app.ui.DisplayUtils;
import app.util.DateUtils;
import net.jalvovia.ScreenUtils;
import net.jalvovia.SingleClickListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Holds view references and banner bookkeeping for one inflated layout. The view fields are set by
 * initViews, so calls into the data methods before onViewCreated meet null views. Receiver
 * registration and the login redirects use the hosting activity.
 */
public class HomeTabFragment extends Fragment {

    /**
     * Log tag, used only by the broadcast receiver's error log.
     */
    private static final String TAG = "c";

    /**
     * Set from the container in onCreateView. It is used for intents, inflating, Glide and dp
     * conversion, and it is cast to Activity for the slide-in transition.
     */
    private Context context;
    /**
     * Glide manager bound to this fragment. It is created at the end of initViews and handed to
     * the banner adapter in InitData, so initViews must run first.
     */
    private RequestManager imageLoader;




    /**
     * Auto-scrolling banner pager. InitData and onResume start it only when banners exist, and
     * onPause stops it.
     */
    private AutoScrollViewPager bannerPager;

    /**
     * Shows position over total with a trailing plus, such as 3/5+.
     */
    private TextView bannerCountText;

    /**
     * Built with infinite looping, so pager positions can exceed the banner count. Every place
     * that uses a position reduces it modulo bannerCount.
     */
    private BannerPagerAdapter2 bannerAdapter;

    /**
     * Real banner index, 0 to bannerCount-1, from the last page selection. InitData restores it
     * with setCurrentItem when it builds a new adapter.
     */
    private int currentBannerIndex = 0;
    /**
     * Banner count from the last InitData. Zero means no adapter was set, which keeps onResume
     * from starting auto-scroll.
     */
    private int bannerCount = 0;

    private TextView pointText;
    private TextView mileageText;
    private TextView couponText;

    private TextView dravitorTitleText;
    private TextView lastVisitText;
    private TextView dravitorNameText;
    private TextView remainTimeText;


    /**
     * View passed to onViewCreated; every lookup in initViews goes through it.
     */
    private View rootView;
    /**
     * Created and registered in registerRefreshReceiver, and unregistered in onDestroyView.
     */
    private BroadcastReceiver refreshReceiver = null;
    private IntentFilter refreshFilter = null;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Lottie view that loops the QR animation; onDestroyView cancels it.
     */
    private LottieAnimationView qrAnimationView;

    /**
     * Inflated layout from onCreateView, kept so that its one-shot layout listener can remove
     * itself.
     */
    private View contentView = null;

    private NestedScrollView scrollView;

    private View mainTab2Button;
    private View picaShopButton;

    /**
     * Row that InitData clears and refills with one inflated item per FcStore entry.
     */
    private LinearLayout itemContainer;

    private View caulyOfferwallButton;
    private View offerwallMileageButton;
    private TextView offerwallMileageText;


    private View fcListButton;

    private View mileageButton;
    private View couponButton;


    private View dravitorButton;
    private View dravitorStateNoneRow;

    private View dravitorStateNoneView;
    private View dravitorStateTwoView;
    private View dravitorStateOneView;

    private View otpButton;

    private View bannerContainer;
    private View bannerArea;
    private View loginButton;
    private View loggedInPanel;
    private View pointButton;

    private View gameRankButton;
    private View gameNewsButton;

    private TextView userDocButton;
    private TextView privacyButton;
    private TextView locationButton;
    private TextView bizCommButton;
    private TextView picaPayCommButton;
    private TextView finTransCommButton;

    private View facebookButton;
    private View kakaoButton;
    private View blogButton;
    private View newsListButton;

    /**
     * Cycles TitleStore items along with the two page indicators. Its current item decides where
     * the news list button navigates.
     */
    private BannerFlipper newsTicker;
    private View pageIndicatorOne;
    private View pageIndicatorTwo;


    /**
     * Points at the fragment whose view was created last. It is null before that and after that
     * view is destroyed, so getInstance callers must check for null.
     */
    private static HomeTabFragment instance;

    /**
     * One listener is shared by every FC item. At click time each item's tag, its list position
     * set in InitData, selects the FcStore entry to open. The URL is the server prefix joined
     * directly to the item's link with no separator: a prefix X and a link Y give XY. Any failure,
     * such as an index past the end after the store shrinks, is swallowed, and nothing opens.
     */
    View.OnClickListener itemClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            try {
                int index = (int)view.getTag();

                String prefix = ServerUrls2.getpicaplay();
                String suffix = FcStore.getInstance().getItem(index).getLink();

                String link = String.format("%s%s", prefix, suffix);

                String arg_fccode = FcStore.getInstance().getItem(index).getFccode();
                String arg_fcname = FcStore.getInstance().getItem(index).getFcname();

                Intent intent = new Intent(context, BaseWebviewActivity.class);
                intent.putExtra("url", link);
                startActivity(intent);

            }
            catch (Exception e) {

            }

        }
    };

    /**
     * Looks up every view from rootView, attaches the click handlers and sizes the banner, so
     * rootView must already be set. Only the QR animation and the banner sizing are guarded, so a
     * missing view anywhere else throws out of onViewCreated. Most handlers call MainActivity's
     * static instance and do nothing when it is null.
     */
    private void initViews() {

        try {
            qrAnimationView = rootView.findViewById(R.id.qr_animation);
            // Loads the animation from the assets file with infinite repeats, so it keeps running
            // until onDestroyView cancels it.
            qrAnimationView.setAnimation("qr_ani.json");
            qrAnimationView.setRepeatCount(LottieDrawable.INFINITE);
            qrAnimationView.playAnimation();

            qrAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

        }catch ( Exception e )
        {

        }


        refreshLayout = rootView.findViewById(R.id.home_refresh_layout);

        // The distance is in pixels, so the physical pull needed to trigger a refresh varies with
        // screen density.
        refreshLayout.setDistanceToTriggerSync(500);
        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.main_brand),
                getResources().getColor(R.color.orange),
                getResources().getColor(R.color.category_list_tab_color));

        // Passes MainActivity the same action string that the refresh receiver listens for. It
        // then hides the spinner as soon as that call returns, without waiting for any later
        // result.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                try {
                    refreshLayout.setRefreshing(true);

                    if(MainActivity.getMainActivity() != null)
                    {
                        MainActivity.getMainActivity().GetPicaLoadingData("com.bridelio.picaplay.MainTab1Fragment");
                    }

                    if(refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                }catch ( Exception e )
                {

                }

            }
        });

        scrollView = rootView.findViewById(R.id.home_scrollView);

        bannerContainer = rootView.findViewById(R.id.banner_container);

        // Sizes the banner against a reference width of 960: its width is 864/960 and its height
        // 648/960 of the screen width, which keeps a 4:3 box. On a 1080 px screen the ratio is
        // 1.125, giving 972 by 729. A reported width of zero or less leaves the layout's own size.
        try {
            int displayWidth = ScreenUtils.getScreenWidth(getActivity());

            if (displayWidth > 0) {
                ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();

                float ratio = (float) displayWidth / 960f;

                params.width = (int) (864f * ratio);
                params.height = (int) (648f * ratio);

                bannerContainer.setLayoutParams(params);
            }
        } catch (Exception e) {

        }

        bannerPager = rootView.findViewById(R.id.banner_pager2);
        // Clips the pager's pages to the view outline, so a rounded background shape also rounds
        // the images.
        bannerPager.setClipToOutline(true);

        bannerCountText = rootView.findViewById(R.id.banner_count_text);

        bannerArea = rootView.findViewById(R.id.bannerArea);

        // Tapping the area around the banner opens MainActivity's banner list, not a single
        // banner.
        bannerArea.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                    if(MainActivity.getMainActivity() != null)
                    {
                        MainActivity.getMainActivity().func_mainBannerList();
                    }
            }
        });

        // Visible only while there is no auth token; InitData and InitDataRefresh swap it with
        // loggedInPanel.
        loginButton = rootView.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.anim_slide_in_top, 0);
            }
        });

        loggedInPanel = rootView.findViewById(R.id.logged_in_panel);

        pointButton = rootView.findViewById(R.id.point_button);
        // Passes the member number and this fragment's context to MainActivity's point lookup,
        // with no login check here.
        pointButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(MainActivity.getMainActivity() != null)
                {
                    MainActivity.getMainActivity().getPicaPayPoint(PICAPlayApplication.getInstance().getMemNO(), context);
                }
            }
        });

        pointText = pointButton.findViewById(R.id.point_text);

        // Opens MainActivity's mileage page with no login check, unlike the coupon button below.
        mileageButton = rootView.findViewById(R.id.mileage_button);
        mileageButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(MainActivity.getMainActivity() != null)
                {
                    MainActivity.getMainActivity().func_PicapayMileage();
                }
            }
        });

        mileageText = mileageButton.findViewById(R.id.mileage_text);

        // The coupon, OTP, Cauly offerwall, shop and offerwall-mileage buttons share one pattern.
        // An empty auth token opens LoginActivity sliding in from the top, and any other token
        // runs the MainActivity action.
        couponButton = rootView.findViewById(R.id.coupon_button);
        couponButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                String mAuthToken = PICAPlayApplication.getInstance().getmLoginAuthToken();

                if(mAuthToken.isEmpty() == true )
                {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.anim_slide_in_top, 0);
                }
                else
                {
                    if(MainActivity.getMainActivity() != null)
                    {
                        MainActivity.getMainActivity().func_couponMyPop();
                    }
                }
            }
        });

        // Looked up inside couponButton, so the id it shares with the mileage text resolves to the
        // coupon button's own text view.
        couponText = couponButton.findViewById(R.id.mileage_text);

        dravitorButton = rootView.findViewById(R.id.dravitor_button);
        // Visit states 1 and 2 both open the same MainActivity page. Any other value, including an
        // empty one, switches to main tab 1. A null state throws inside the try, so the tap does
        // nothing.
        dravitorButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {


                try {

                    String visitState = VisitStatus.getInstance().getVisitState();

                    if( visitState.equals("1") )
                    {

                        if(MainActivity.getMainActivity() != null)
                        {
                            MainActivity.getMainActivity().func_MyDravitor();
                        }
                        

                    }else if( visitState.equals("2") )
                    {

                        if(MainActivity.getMainActivity() != null)
                        {
                            MainActivity.getMainActivity().func_MyDravitor();
                        }


                    } else {

                        if(MainActivity.getMainActivity() != null)
                        {
                            MainActivity.getMainActivity().func_ChangeMainTab(1);
                        }


                    }



                } catch ( Exception e )
                {

                }



            }
        });

        dravitorTitleText = rootView.findViewById(R.id.dravitor_title_text);
        lastVisitText = rootView.findViewById(R.id.last_visit_text);
        dravitorNameText = rootView.findViewById(R.id.dravitor_name_text);

        dravitorStateNoneView = rootView.findViewById(R.id.dravitor_none_block);

        remainTimeText = rootView.findViewById(R.id.remain_time_text);



        dravitorStateTwoView = rootView.findViewById(R.id.dravitor_state_two_block);
        dravitorStateOneView = rootView.findViewById(R.id.dravitor_state_one_block);
        dravitorStateNoneRow = rootView.findViewById(R.id.dravitor_row_block);

        // Its width is set to the shop button's width after the first layout pass, in
        // onCreateView.
        otpButton = rootView.findViewById(R.id.computer_1504_one_button);
        otpButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                String mAuthToken = PICAPlayApplication.getInstance().getmLoginAuthToken();

                if(mAuthToken.isEmpty() == true)
                {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.anim_slide_in_top, 0);
                }
                else
                {
                    if(MainActivity.getMainActivity() != null)
                    {
                        MainActivity.getMainActivity().OpenOTPActivity();
                    }
                }
            }
        });

        // Switches MainActivity to tab 2, whereas the visit button's fallback uses tab 1.
        mainTab2Button = rootView.findViewById(R.id.main_tab_two_button);
        mainTab2Button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(MainActivity.getMainActivity() != null)
                {
                    MainActivity.getMainActivity().func_ChangeMainTab(2);
                }
            }
        });

        caulyOfferwallButton = rootView.findViewById(R.id.profile_cauly_offerwall_button);
        caulyOfferwallButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                String mAuthToken = PICAPlayApplication.getInstance().getmLoginAuthToken();

                if(mAuthToken.isEmpty() == true)
                {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.anim_slide_in_top, 0);
                }
                else
                {
                    if(MainActivity.getMainActivity() != null)
                    {
                        MainActivity.getMainActivity().func_caulyofferwallMileage();
                    }
                }
            }
        });

        picaShopButton = rootView.findViewById(R.id.profile_pica_shop_button);
        picaShopButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                String mAuthToken = PICAPlayApplication.getInstance().getmLoginAuthToken();

                if(mAuthToken.isEmpty() == true)
                {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.anim_slide_in_top, 0);
                }
                else
                {
                    if(MainActivity.getMainActivity() != null)
                    {
                        MainActivity.getMainActivity().func_PicaShop();
                    }
                }
            }
        });

        offerwallMileageText = rootView.findViewById(R.id.offerwall_mileage_text);

        offerwallMileageButton = rootView.findViewById(R.id.profile_offerwall_mileage_button);
        // Hidden on creation, and nothing in this class shows it again. InitData still updates
        // offerwallMileageText.
        offerwallMileageButton.setVisibility(View.GONE);
        offerwallMileageButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                String mAuthToken = PICAPlayApplication.getInstance().getmLoginAuthToken();

                if(mAuthToken.isEmpty() == true)
                {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.anim_slide_in_top, 0);
                }
                else
                {
                    if(MainActivity.getMainActivity() != null)
                    {
                        MainActivity.getMainActivity().func_offerwallMileage();
                    }
                }
            }
        });

        // Visible only when FcStore has items; InitData toggles it while rebuilding the item row.
        fcListButton = rootView.findViewById(R.id.fc_list_button);
        fcListButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(MainActivity.getMainActivity() != null)
                {
                    MainActivity.getMainActivity().func_FcList();
                }
            }
        });

        itemContainer = rootView.findViewById(R.id.item_container);

        // The game rank and game news buttons delegate to MainActivity with no login check.
        gameRankButton = rootView.findViewById(R.id.game_rank_button);
        gameRankButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(MainActivity.getMainActivity() != null)
                {
                    MainActivity.getMainActivity().func_GameRank();
                }
            }
        });

        gameNewsButton = rootView.findViewById(R.id.game_news_button);
        gameNewsButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(MainActivity.getMainActivity() != null)
                {
                    MainActivity.getMainActivity().func_GameNews();
                }
            }
        });

        // The six text buttons from here on each open one MainActivity page with no login check.
        userDocButton = rootView.findViewById(R.id.user_doc_button);
        userDocButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(MainActivity.getMainActivity() != null)
                {
                    MainActivity.getMainActivity().func_WebUserdoc();
                }
            }
        });

        privacyButton = rootView.findViewById(R.id.privacy_button);
        privacyButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(MainActivity.getMainActivity() != null)
                {
                    MainActivity.getMainActivity().func_Webprivacy();
                }
            }
        });

        locationButton = rootView.findViewById(R.id.location_button);
        locationButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(MainActivity.getMainActivity() != null)
                {
                    MainActivity.getMainActivity().func_Weblocation();
                }
            }
        });

        bizCommButton = rootView.findViewById(R.id.biz_comm_button);
        bizCommButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(MainActivity.getMainActivity() != null)
                {
                    MainActivity.getMainActivity().func_WebbizCommPop();
                }
            }
        });

        picaPayCommButton = rootView.findViewById(R.id.picapay_comm_button);
        picaPayCommButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(MainActivity.getMainActivity() != null)
                {
                    MainActivity.getMainActivity().func_WebPicaPayCommPop();
                }
            }
        });

        finTransCommButton = rootView.findViewById(R.id.fin_trans_comm_button);
        finTransCommButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(MainActivity.getMainActivity() != null)
                {
                    MainActivity.getMainActivity().func_WebFinTransCommPop();
                }
            }
        });

        // The Facebook, Kakao and blog buttons likewise delegate to MainActivity with no login
        // check.
        facebookButton = rootView.findViewById(R.id.facebook_button);
        facebookButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(MainActivity.getMainActivity() != null)
                {
                    MainActivity.getMainActivity().func_Webfacebook();
                }
            }
        });

        kakaoButton = rootView.findViewById(R.id.kakao_button);
        kakaoButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(MainActivity.getMainActivity() != null)
                {
                    MainActivity.getMainActivity().func_Webkakao();
                }
            }
        });

        blogButton = rootView.findViewById(R.id.blog_button);
        blogButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(MainActivity.getMainActivity() != null)
                {
                    MainActivity.getMainActivity().func_Blogo();
                }
            }
        });

        newsListButton = rootView.findViewById(R.id.news_list_button);
        // Opens the news list at the link of the headline the ticker shows at the moment of the
        // tap. If the ticker has no current item, the tap is ignored.
        newsListButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                TitleStore.TitleItem item = newsTicker.getCurrentItem();

                if (item != null)
                {
                    try {
                        if(MainActivity.getMainActivity() != null)
                        {
                            MainActivity.getMainActivity().func_GameNewsList(item.getLink());
                        }
                    } catch ( Exception e )
                    {

                    }

                }
            }
        });

        pageIndicatorOne = rootView.findViewById(R.id.page_indicator_one);
        pageIndicatorTwo = rootView.findViewById(R.id.page_indicator_two);

        // Created last, which is safe because the news button handler reads this field only when
        // tapped.
        newsTicker = new BannerFlipper(pageIndicatorOne, pageIndicatorTwo);

        // Bound to the fragment's lifecycle; InitData needs it when it builds the banner adapter.
        imageLoader = Glide.with(this);
    }



    /**
     * Listens for the action string that the pull-to-refresh also passes to MainActivity. On
     * receipt it re-reads balances, login state and visit state through InitDataRefresh, without
     * rebuilding banners or FC items. On TIRAMISU and later the receiver is registered as not
     * exported, so broadcasts from other apps do not reach it; older versions use the two-argument
     * form. Registration is on the activity, so onDestroyView must unregister it.
     */
    private void registerRefreshReceiver(){
        refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Exceptions from the refresh are logged with their message and otherwise ignored.
                if(intent.getAction().equals("com.bridelio.picaplay.MainTab1Fragment")) {
                    try {
                        InitDataRefresh();

                    }catch ( Exception e)
                    {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                }
            }
        };

        refreshFilter = new IntentFilter();
        refreshFilter.addAction("com.bridelio.picaplay.MainTab1Fragment");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(refreshReceiver, refreshFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(refreshReceiver, refreshFilter);
        }
    }

    /**
     * Called with the current fragment in onViewCreated, and with null in onDestroyView.
     */
    private static void setInstance(HomeTabFragment instance) {
        HomeTabFragment.instance = instance;
    }

    /**
     * Returns the fragment published in onViewCreated. It returns null before any view was created
     * and after that view is destroyed.
     */
    public static HomeTabFragment getInstance(){
        return instance;
    }

    /**
     * Skips the call when registerRefreshReceiver never ran.
     */
    private void unregisterRefreshReceiver(){
        if(refreshReceiver != null){
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Inflates the layout without attaching it and takes the context from the container, so the
     * fragment must be placed in a non-null container. The layout listener removes itself first,
     * so it runs only once. It runs after the first layout pass, when the shop button has a real
     * width; before layout, getWidth returns 0. The buttons it uses are assigned by initViews in
     * onViewCreated, which runs before that first layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        context = container.getContext();
        final View wrapper = inflater.inflate(R.layout.fragment_main_tab1, container, false);
        contentView = wrapper;

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // the OTP button takes the width of the shop button
                    int buttonWidth = picaShopButton.getWidth();

                    ViewGroup.LayoutParams layoutParams = otpButton.getLayoutParams();
                    layoutParams.width = buttonWidth;

                    otpButton.setLayoutParams(layoutParams);
                }
                catch (Exception e) {

                }
            }
        });

        return wrapper;
    }

    /**
     * Clears the static reference only when it still points here, so a newer fragment that has
     * already published itself keeps its reference. It then unregisters the receiver and stops the
     * QR animation and the ticker. One shared try covers these steps, so an exception in one of
     * them skips the rest.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (instance == this) {
            setInstance(null);
        }

        try {
            unregisterRefreshReceiver();

            if (qrAnimationView != null) {
                qrAnimationView.cancelAnimation();
            }

            if (newsTicker != null) {
                newsTicker.stop();
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Stops banner auto-scroll and the ticker while the fragment is out of the foreground;
     * onResume restarts both.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            bannerPager.stopAutoScroll();

            if (newsTicker != null) {
                newsTicker.stop();
            }
        } catch ( Exception e )
        {

        }


    }

    /**
     * Restarts auto-scroll only when InitData found banners, because with no banners no adapter
     * was set. onResume follows onViewCreated, so the first InitData has already set bannerCount.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if( bannerCount > 0 ) {

                bannerPager.startAutoScroll();

            }

            if (newsTicker != null) {
                newsTicker.start();
            }

        } catch ( Exception e )
        {

        }
    }

    /**
     * Order matters here: rootView must be set before initViews looks up views, and initViews must
     * run before InitData fills them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The static instance points at the fragment whose view was created most recently, until that view is destroyed.
        HomeTabFragment.setInstance(this);

        rootView = view;

        registerRefreshReceiver();
        initViews();
        InitData();

    }

    /**
     * Fills the whole screen from the shared stores: banners and their clicks, the login panel,
     * four formatted balances, the visit state and the FC item row. One outer try covers
     * everything, so an exception in an earlier section, such as the banner store, returns early
     * and leaves later sections untouched. The balance and visit sections have inner tries so that
     * later steps still run. Calling it again replaces the banner adapter and clears the FC row
     * before refilling it.
     */
    public void InitData() {

        try {

            // With no banners, the pager gets a placeholder background and no adapter. bannerCount
            // then stays 0, which keeps onResume from starting auto-scroll.
            bannerCount = BannerStore.getInstance().getItem().size();

            if ( bannerCount > 0 ) {
                bannerAdapter = new BannerPagerAdapter2(context, imageLoader, bannerCount)
                        .setInfiniteLoop(true);

                // Starts the counter at 1 of the total, such as 1/5+ for five banners.
                String text = String.format("%d/%d+", 1, bannerCount);

                bannerCountText.setText(text);

                bannerPager.setAdapter(bannerAdapter);
                bannerPager.addOnPageChangeListener(new PageChangeListener());
                bannerPager.setInterval(3000);
                bannerPager.startAutoScroll();
                // Returns to the last selected real index, which is 0 on the first load.
                bannerPager.setCurrentItem(currentBannerIndex);

                bannerAdapter.setOnItemClickListener(new BannerPagerAdapter2.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        try {

                            // The looping adapter reports positions past the list, so they are
                            // reduced modulo the count. With 5 banners, position 12 maps to banner
                            // 2.
                            int realPosition = position % bannerCount;

                            String linkUrl;
                            String LinkType;

                            BannerStore.BannerItem item = BannerStore.getInstance().getItem(realPosition);

                            LinkType = item.getLinkType();

                            // Type O, in either case, opens the link outside the app with
                            // ACTION_VIEW, and only when the link is not empty. Any other type
                            // opens the link in BaseWebviewActivity.
                            if (LinkType.equals("O") || LinkType.equals("o")) {

                                if (!TextUtils.isEmpty(item.getLink())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                                    startActivity(intent);
                                }
                            } else {


                                // Appends tk and atk parameters carrying the IMEI and the login
                                // token. It joins them with & when the link already has a query
                                // and with ? otherwise, so a link ending in ?id=3 becomes
                                // ?id=3&tk=I&atk=T.
                                if (item.getLink().indexOf("?") != -1) {
                                    linkUrl = String.format("%s&tk=%s&atk=%s", item.getLink(),
                                            PICAPlayApplication.getInstance().getIMEI(),
                                            PICAPlayApplication.getInstance().getmLoginAuthToken());
                                } else {
                                    linkUrl = String.format("%s?tk=%s&atk=%s", item.getLink(),
                                            PICAPlayApplication.getInstance().getIMEI(),
                                            PICAPlayApplication.getInstance().getmLoginAuthToken());
                                }

                                Intent intent = new Intent(context, BaseWebviewActivity.class);
                                intent.putExtra("banner_type", 1208);
                                intent.putExtra("url", linkUrl);
                                startActivity(intent);

                            }

                            // execute() starts the link check for this banner's seq in the
                            // background, and the click handler does not wait for its result. It
                            // runs for both link types, after the screen has been opened. A
                            // failure here is swallowed and does not undo the navigation.
                            new LinkCheckTask().execute(item.getseq());


                        } catch (Exception e2) {

                        }

                    }
                });
            }
            else
            {
                bannerPager.setBackgroundResource(R.drawable.m_news_not);
            }



            // An empty token shows the login button and hides the logged-in panel; a non-empty
            // token flips both.
            String mAuthToken = PICAPlayApplication.getInstance().getmLoginAuthToken();

            if(mAuthToken.isEmpty() == true ) {
                loginButton.setVisibility(View.VISIBLE);
                loggedInPanel.setVisibility(View.GONE);
            } else {
                loginButton.setVisibility(View.GONE);
                loggedInPanel.setVisibility(View.VISIBLE);
            }

            Integer currentPoint = PICAPlayApplication.getInstance().getMyPicaPayCash();

            try {
                // Groups digits by thousands, so 1234567 becomes 1,234,567. If formatting throws,
                // for example on a null value, the catch shows String.valueOf of the raw value
                // instead.
                DecimalFormat formatter = new DecimalFormat("###,###");
                String formatted = formatter.format(currentPoint);

                pointText.setText(formatted);
            } catch (Exception e) {
                pointText.setText(String.valueOf(currentPoint));
            }

            Integer currentMileage = PICAPlayApplication.getInstance().getMyPicaPayMileage();

            try {
                DecimalFormat formatter = new DecimalFormat("###,###");
                String formatted = formatter.format(currentMileage);

                mileageText.setText(formatted);
            } catch (Exception e) {
                mileageText.setText(String.valueOf(currentMileage));
            }

            Integer couponCount = PICAPlayApplication.getInstance().getCouponCount();

            try {
                DecimalFormat formatter = new DecimalFormat("###,###");
                String formatted = formatter.format(couponCount);

                couponText.setText(formatted);
            } catch (Exception e) {
                couponText.setText(String.valueOf(couponCount));
            }

            // Inserts the formatted maximum into the label text. If formatting fails, the label
            // shows 0 instead of the raw value.
            Integer offerwallMileage = PICAPlayApplication.getInstance().getOfferwallMileage();

            try {
                DecimalFormat formatter = new DecimalFormat("###,###");
                String formatted = formatter.format(offerwallMileage);

                String text = String.format("마일리지 최대 %s 원", formatted);

                offerwallMileageText.setText(text);
            } catch (Exception e) {
                String text = String.format("마일리지 최대 %d 원", 0);
                offerwallMileageText.setText(text);
            }


            try {
                String dravitorName = VisitStatus.getInstance().getDravitorName();
                String remainTime = VisitStatus.getInstance().getRemainTime();
                String visitDate = VisitStatus.getInstance().getVisitDate();
                String visitState = VisitStatus.getInstance().getVisitState();

                // Converts the stored visit date into the last-visit label text through DateUtils.
                String lastVisitDay = DateUtils.getLastVisitDay(visitDate);

                lastVisitText.setText(lastVisitDay);

                dravitorNameText.setText(dravitorName);

                // A remaining time of exactly "0" is shown as blank.
                if( remainTime.equals("0") )
                    remainTimeText.setText("");
                else
                    remainTimeText.setText(remainTime);

                // State 1 shows the state-one block with the name but no last-visit date. State 2
                // shows the state-two block with both texts. Any other value shows the none block
                // and row and hides both texts. Each branch sets all six views, so switching
                // states does not leave an earlier block visible.
                if ( visitState.equals("1") ) {
                    lastVisitText.setVisibility(View.GONE);
                    dravitorNameText.setVisibility(View.VISIBLE);
                    dravitorStateNoneView.setVisibility(View.GONE);
                    dravitorStateTwoView.setVisibility(View.GONE);
                    dravitorStateOneView.setVisibility(View.VISIBLE);
                    dravitorStateNoneRow.setVisibility(View.GONE);

                } else if ( visitState.equals("2") ) {
                    lastVisitText.setVisibility(View.VISIBLE);
                    dravitorNameText.setVisibility(View.VISIBLE);
                    dravitorStateNoneView.setVisibility(View.GONE);
                    dravitorStateTwoView.setVisibility(View.VISIBLE);
                    dravitorStateOneView.setVisibility(View.GONE);
                    dravitorStateNoneRow.setVisibility(View.GONE);

                } else {
                    lastVisitText.setVisibility(View.GONE);
                    dravitorNameText.setVisibility(View.GONE);
                    dravitorStateNoneView.setVisibility(View.VISIBLE);
                    dravitorStateTwoView.setVisibility(View.GONE);
                    dravitorStateOneView.setVisibility(View.GONE);
                    dravitorStateNoneRow.setVisibility(View.VISIBLE);
                }
            }
            catch ( Exception e )
            {

            }

            // Cleared first so that repeated calls rebuild the row instead of appending to it.
            itemContainer.removeAllViews();

            // An empty list hides the FC list button and leaves the row empty.
            List<FcStore.FcItem> Fclist = FcStore.getInstance().getItem();

            if ( Fclist.size() > 0 )
            {
                fcListButton.setVisibility(View.VISIBLE);
                for(int i = 0; i < Fclist.size(); i++) {
                    String iconUrl = Fclist.get(i).getImg_url();

                    // The item's tag is its list index, which itemClickListener uses to fetch the
                    // FcStore entry when tapped.
                    ConstraintLayout item = (ConstraintLayout)getLayoutInflater().inflate(R.layout.item_fc, null);
                    item.setTag(i);
                    item.setOnClickListener(itemClickListener);

                    ImageView iconView = item.findViewById(R.id.icon_image);

                    // Icons load only while the fragment is attached to an activity. The same
                    // drawable serves as both the placeholder and the error image.
                    if (getActivity()!= null) {
                        Glide.with(this).load(iconUrl)
                                .apply(((RequestOptions) new RequestOptions().placeholder(R.drawable.war_robben_1_m)).error(R.drawable.war_robben_1_m))
                                .into(iconView);

                        iconView.setClipToOutline(true);
                    }

                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the 6 dp right margin separates
                    // items in the row.
                    ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(-1, -2);

                    lp.setMargins(0, 0, DisplayUtils.dip2px(context, 6), 0);

                    item.setLayoutParams(lp);
                    itemContainer.addView(item);
                }
            }
            else
            {
                fcListButton.setVisibility(View.GONE);
            }




        } catch ( Exception e) {
            return ;
        }

    }

    /**
     * Lighter refresh used by the broadcast receiver. It updates the login panel, the four
     * balances and the visit state the same way InitData does, but leaves banners and FC items
     * alone.
     */
    public void InitDataRefresh() {

        try {

            String mAuthToken = PICAPlayApplication.getInstance().getmLoginAuthToken();

            if(mAuthToken.isEmpty() == true ) {
                loginButton.setVisibility(View.VISIBLE);
                loggedInPanel.setVisibility(View.GONE);
            } else {
                loginButton.setVisibility(View.GONE);
                loggedInPanel.setVisibility(View.VISIBLE);
            }

            Integer currentPoint = PICAPlayApplication.getInstance().getMyPicaPayCash();

            try {
                DecimalFormat formatter = new DecimalFormat("###,###");
                String formatted = formatter.format(currentPoint);

                pointText.setText(formatted);
            } catch (Exception e) {
                pointText.setText(String.valueOf(currentPoint));
            }

            Integer currentMileage = PICAPlayApplication.getInstance().getMyPicaPayMileage();

            try {
                DecimalFormat formatter = new DecimalFormat("###,###");
                String formatted = formatter.format(currentMileage);

                mileageText.setText(formatted);
            } catch (Exception e) {
                mileageText.setText(String.valueOf(currentMileage));
            }

            Integer couponCount = PICAPlayApplication.getInstance().getCouponCount();

            try {
                DecimalFormat formatter = new DecimalFormat("###,###");
                String formatted = formatter.format(couponCount);

                couponText.setText(formatted);
            } catch (Exception e) {
                couponText.setText(String.valueOf(couponCount));
            }

            Integer offerwallMileage = PICAPlayApplication.getInstance().getOfferwallMileage();

            try {
                DecimalFormat formatter = new DecimalFormat("###,###");
                String formatted = formatter.format(offerwallMileage);

                String text = String.format("마일리지 최대 %s 원", formatted);

                offerwallMileageText.setText(text);
            } catch (Exception e) {
                String text = String.format("마일리지 최대 %d 원", 0);
                offerwallMileageText.setText(text);
            }

            // Unlike in InitData, these reads have no inner try, so a failure in the visit section
            // ends the method; nothing follows it.
            String dravitorName = VisitStatus.getInstance().getDravitorName();
            String remainTime = VisitStatus.getInstance().getRemainTime();
            String visitDate = VisitStatus.getInstance().getVisitDate();
            String visitState = VisitStatus.getInstance().getVisitState();

            String lastVisitDay = DateUtils.getLastVisitDay(visitDate);

            lastVisitText.setText(lastVisitDay);

            dravitorNameText.setText(dravitorName);

            if( remainTime.equals("0") )
                remainTimeText.setText("");
            else
                remainTimeText.setText(remainTime);

            if ( visitState.equals("1") ) {
                lastVisitText.setVisibility(View.GONE);
                dravitorNameText.setVisibility(View.VISIBLE);
                dravitorStateNoneView.setVisibility(View.GONE);
                dravitorStateTwoView.setVisibility(View.GONE);
                dravitorStateOneView.setVisibility(View.VISIBLE);
                dravitorStateNoneRow.setVisibility(View.GONE);

            } else if ( visitState.equals("2") ) {
                lastVisitText.setVisibility(View.VISIBLE);
                dravitorNameText.setVisibility(View.VISIBLE);
                dravitorStateNoneView.setVisibility(View.GONE);
                dravitorStateTwoView.setVisibility(View.VISIBLE);
                dravitorStateOneView.setVisibility(View.GONE);
                dravitorStateNoneRow.setVisibility(View.GONE);

            } else {
                lastVisitText.setVisibility(View.GONE);
                dravitorNameText.setVisibility(View.GONE);
                dravitorStateNoneView.setVisibility(View.VISIBLE);
                dravitorStateTwoView.setVisibility(View.GONE);
                dravitorStateOneView.setVisibility(View.GONE);
                dravitorStateNoneRow.setVisibility(View.VISIBLE);
            }

        } catch ( Exception e) {
            return ;
        }

    }

    /**
     * Re-reads only the coupon count from the application object and formats it as InitData does.
     * The catch branch writes to couponText again, so it expects initViews to have run.
     */
    public void func_updateCoupon() {


        Integer couponCount = PICAPlayApplication.getInstance().getCouponCount();

        try {
            DecimalFormat formatter = new DecimalFormat("###,###");
            String formatted = formatter.format(couponCount);

            couponText.setText(formatted);
        } catch (Exception e) {
            couponText.setText(String.valueOf(couponCount));
        }

    }


    /**
     * Scrolls the home content back to the top. Any failure, such as a call before initViews, is
     * swallowed.
     */
    public void scrollTop() {
        try {
            scrollView.scrollTo(0, 0);
        }
        catch ( Exception e )
        {

        }
    }

    /**
     * Keeps the banner counter in step with the pager; only the selection callback does any work.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) { }

        @Override
        public void onPageSelected(int i) {

            try {

                // Reduces the looping position to a real index: with 5 banners, page 7 gives index
                // 2 and the text 3/5+. A bannerCount of zero throws inside the try and leaves the
                // text unchanged.
                currentBannerIndex = i % bannerCount;

                String text = String.format("%d/%d+", currentBannerIndex + 1, bannerCount);

                bannerCountText.setText(text);
            }
            catch ( Exception e )
            {

            }

        }

        @Override
        public void onPageScrollStateChanged(int i) { }

    }


}
