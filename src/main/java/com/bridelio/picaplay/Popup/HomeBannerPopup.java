/*
 * Shows a bottom-anchored popup that downloads a banner list, pages through it in an
 * auto-scrolling pager and opens the tapped banner's link. onCreate starts a background
 * HandlerThread, wires the views and sizes the pager. loadBannerData then posts the download to
 * that thread, which fills the shared LinkListStore and sends message 0x0001; its handler calls
 * showBanners, which builds the indicator and adapter on the UI thread from the store. itemCount
 * and currentIndex are shared by showBanners, the page listener and onResume.
 */
package com.bridelio.picaplay.Popup;

import app.dravitor.LinkListStore;

import app.util.DateUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bridelio.picaplay.Banner.AutoScrollViewPager;
import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.Controls.ViewPagerIndicatorView;
import com.bridelio.picaplay.R;

import org.json.JSONArray;
import org.json.JSONObject;

import banner.BannerPagerAdapter;
import app.config.ServerUrls;
import app.task.LinkCheckTask;
import app.util.PreferenceStore;
import net.jalvovia.HttpHelper;
import net.jalvovia.ScreenUtils;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

public class HomeBannerPopup extends AppCompatActivity {
	private AutoScrollViewPager bannerPager;
	private BannerPagerAdapter bannerAdapter;
	private ViewPagerIndicatorView pageIndicator;
	private Button closeButton;
	private TextView todayCloseText;

	private RequestManager glideManager;

	/**
	 * The background thread and its handler carry the network load and the 0x0001 message;
	 * stopPagingThread nulls both so pending work can check the handler.
	 */
	private HandlerThread pagingThread;
	private Handler pagingHandler;
	/**
	 * Real number of banners, set by showBanners; it stays 0 until then, which onResume checks
	 * before restarting scrolling.
	 */
	private int itemCount = 0;
	private int currentIndex = 0;

	public static final int RESULT_HOMEBANNERINFO = 0x0001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView( R.layout.home_banner_popup );

		setFinishOnTouchOutside( false );

		// The thread must exist before loadBannerData, which posts to its handler and does nothing
		// if the handler is null.
		startPagingThread();
		init();
		setBannerSize();

		loadBannerData();
	}

	/**
	 * 메모리 해제
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		try
		{
			stopPagingThread();
			LinkListStore.getInstance().clear();

			ViewRecycler.recursiveRecycle(this.getWindow().getDecorView());

			System.gc();
		}
		catch(Exception ex)
		{

		}
	}

	private void stopPagingThread()
	{

		try {

			if (this.pagingThread != null) {
				// Quitting the looper ends the thread's message loop; the finally block then drops
				// both references even if quitting threw.
				this.pagingThread.getLooper().quit();
				this.pagingThread.quit();
			}
		}
		catch(Exception ex) {  }
		finally {
			this.pagingHandler = null;
			this.pagingThread = null;
		}
	}

	private void init()
	{
		bannerPager = findViewById(R.id.banner_pager);
		// 둥근모서리
		bannerPager.setClipToOutline(true);
		pageIndicator = findViewById(R.id.page_indicator);
		// 닫기
		closeButton = findViewById(R.id.button_ok);
		closeButton.setOnClickListener( new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				HomeBannerPopup.this.finish();
			}
		});
		// 오늘 그만 보기
		todayCloseText = findViewById(R.id.banner_today_close);
		todayCloseText.setOnClickListener( new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					// The value from DateUtils.getTime(3) is stored under ExpiredDay only when
					// non-empty; the popup then closes unless an exception occurs first.
					String strDate = DateUtils.getTime(3);
					if( !strDate.equals("") )
						PreferenceStore.getInstance().setValue("ExpiredDay", strDate);

					HomeBannerPopup.this.finish();
				} catch (Exception e) {
				}
			}
		});

		glideManager = Glide.with(HomeBannerPopup.this);
	}

	/**
	 * 배너 크기 설정
	 */
	private void setBannerSize()
	{
		this.getWindow().setGravity(Gravity.BOTTOM);
		try {

			// 960 기준 912 크기를 화면 폭에 맞춰 정사각형으로 배치
			int bannerW = 960;
			int boundW = 912;

			int screenW = ScreenUtils.getScreenWidth(this);
			if (screenW > 0) {
				ViewGroup.LayoutParams lpPager = bannerPager.getLayoutParams();
				// Scales the 912-of-960 proportion to the screen and uses it for both sides,
				// making the pager square; for a 1080-pixel screen, 1080 / 960 * 912 gives 1026
				// pixels each way. The float division keeps the fraction until the final cast
				// truncates.
				lpPager.width = (int) ((float) screenW / bannerW * boundW);
				lpPager.height = (int) ((float) screenW / bannerW * boundW);
				bannerPager.setLayoutParams(lpPager);


			}
		} catch (Exception ex) {
		}
	}


	private void startPagingThread()
	{
		try
		{
			if( this.pagingThread == null )
			{
				this.pagingThread = new HandlerThread("homebannerpopup_paging");
				this.pagingThread.start();

				this.pagingHandler = new Handler(this.pagingThread.getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						switch(msg.what)
						{
							case 0x0001:
								showBanners();
								break;
						}
					}
				};
			}
		}
		catch(Exception ex) { }
	}


	private void loadBannerData()
	{
		if( pagingHandler != null )
		{
			pagingHandler.post( new Runnable() {
				@Override
				public void run() {
					try
					{
						// The store is emptied first so a reload never appends to an old list.
						LinkListStore.getInstance().clear();

						String url = ServerUrls.getstartbanner();
						String response = HttpHelper.GetDataResult(url);

						//Request 응답 로딩됐을때
						if (!TextUtils.isEmpty(response)) {
							JSONObject json = new JSONObject(response);
							String result = json.has("result") ? json.getString("result") : "";
							//조회 성공 리턴
							if (result.equals("0000"))
							{
								// Each entry adds seq, link, img_url, the integer "order" value
								// and link_type to the store in the JSON's order; a missing key
								// throws into the outer catch, which also skips sending 0x0001.
								JSONArray jsArray = json.getJSONArray("banner");
								for( int i = 0; i < jsArray.length(); i++ ) {
									JSONObject jsObject = jsArray.getJSONObject(i);
									String seq = jsObject.getString("seq");
									String imgUrl = jsObject.getString("img_url");
									String linkUrl = jsObject.getString("link");     //link
									int linkType = jsObject.getInt("order");        //순서
									String strData = jsObject.getString("link_type");

									LinkListStore.getInstance().setItem(seq, linkUrl, imgUrl, linkType, strData);
								}
							}
							else if ( response.equals("0021")) {

							}
							else if ( response.equals("0099")) {

							}
						}

						// The message is sent whether or not banners loaded, so the pager is set
						// up even with an empty list; it is skipped once onDestroy has nulled the
						// handler.
						if( pagingHandler != null )
							pagingHandler.sendEmptyMessage(0x0001);

					} catch (Exception ex) {
					}
				}
			} );
		}
	}

	private void showBanners()
	{
		try
		{
			runOnUiThread( new Runnable() {
				@Override
				public void run() {

					// 로딩된 아이템 갯수
					itemCount = LinkListStore.getInstance().getItem().size();

					// 페이지 인디게이터 설정
					pageIndicator.init(itemCount, R.drawable.main_popup_lineup_n, R.drawable.main_popup_lineup_s, 15);
					pageIndicator.setSelection(currentIndex);

					// 배너 페이저 설정
					bannerAdapter = new BannerPagerAdapter(HomeBannerPopup.this, HomeBannerPopup.this.glideManager, itemCount).setInfiniteLoop(true);
					bannerPager.setClipToOutline(true);
					bannerPager.setAdapter(bannerAdapter);
					// 배너 이벤트 등록
					bannerPager.addOnPageChangeListener(new BannerPageChangeListener());
					bannerPager.setCurrentItem(currentIndex);
                    bannerPager.setInterval(3000);
					bannerPager.startAutoScroll();

                    bannerAdapter.setOnItemClickListener(new BannerPagerAdapter.OnBannerItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            try {

                                // Maps the pager position back to a real index; with 3 banners,
                                // position 7 becomes 1.
                                int pos = position % itemCount;
                                LinkListStore.LinkListItem item = LinkListStore.getInstance().getItem(pos);
                                if (!TextUtils.isEmpty(item.getLink_url())) {
                                    LinkCheckTask checkTask = new LinkCheckTask();
                                    checkTask.execute(item.getSeq());

                                    String type = item.getLink_type();
                                    // Link type O or o opens the URL in an outside app through
                                    // ACTION_VIEW, catching the case of no handler; any other type
                                    // opens BaseWebviewActivity with banner_type 1208.
                                    if (type.equals("O") || type.equals("o")) {

                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink_url())));
                                        } catch (ActivityNotFoundException ex) {
                                            String.valueOf(ex.getMessage());
                                        }
                                    } else {
                                        Intent it = new Intent(HomeBannerPopup.this, BaseWebviewActivity.class);
                                        it.putExtra("banner_type", 1208);
                                        it.putExtra("url", item.getLink_url());
                                        startActivity(it);
                                    }
                                }

                                // The popup closes after any tap, including on banners with an
                                // empty link.
                                HomeBannerPopup.this.finish();
                            }
                            catch(Exception ex) {}
                        }
                    });

				}
			});
		}
		catch(Exception ex)
		{

		}
	}


	/* 백키 */
	@Override
	public void onBackPressed() {

	}


	public class BannerPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrolled(int i, float v, int i1) {
		}

		@Override
		public void onPageSelected(int i) {

			try
			{
				// Keeps currentIndex in real-list terms; a zero itemCount makes the modulo throw
				// ArithmeticException, which the catch absorbs.
				currentIndex = i % itemCount;
				pageIndicator.setSelection(currentIndex);

			}
			catch(Exception ex)
			{
				String.valueOf(ex.getMessage());
			}
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try
		{
			bannerPager.stopAutoScroll();
		}
		catch(Exception ex)
		{
			String.valueOf(ex.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try
		{
			// Until showBanners has run, itemCount is 0 and scrolling is not restarted here;
			// showBanners starts it itself.
			if( itemCount > 0 )
				bannerPager.startAutoScroll();
		}
		catch(Exception ex)
		{
			String.valueOf(ex.getMessage());
		}
	}
}
