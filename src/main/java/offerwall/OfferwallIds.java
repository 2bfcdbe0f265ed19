/*
 * Declares view resource ids as public static final int constants on an abstract class with no
 * methods or state. Apart from a few names near the top, values rise from each line to the next,
 * though many neighbours skip values. Several names differ only by case, underscores or a trailing
 * digit, yet they hold distinct values. Some names also reappear in the drawable and layout
 * classes with other values.
 */
package offerwall;

/**
 * View resource ids, as in {@code R.id}.
 */
public abstract class OfferwallIds {
	public static final int adListView                = 2131230793;
	public static final int alertMessge               = 2131230797;
	/**
	 * arrowImage, authLabel and authenticationLayout, at 2131230817 to 2131230821, are declared
	 * before ao_list_container, although their values are higher than the eight ids from there
	 * through app_bar. Constant values do not depend on declaration order.
	 */
	public static final int arrowImage                = 2131230817;
	public static final int authLabel                 = 2131230820;
	public static final int authenticationLayout      = 2131230821;
	/**
	 * The six ao_list_ ids are consecutive, 2131230807 to 2131230812, one per suffix in the order
	 * listed.
	 */
	public static final int ao_list_container         = 2131230807;
	public static final int ao_list_cta               = 2131230808;
	public static final int ao_list_icon              = 2131230809;
	public static final int ao_list_new               = 2131230810;
	public static final int ao_list_subtitle          = 2131230811;
	public static final int ao_list_title             = 2131230812;
	/**
	 * appBarLayout and app_bar hold different values, 2131230813 and 2131230814, and are not
	 * interchangeable.
	 */
	public static final int appBarLayout              = 2131230813;
	public static final int app_bar                   = 2131230814;
	public static final int backgroundView            = 2131230833;
	public static final int banner                    = 2131230834;
	public static final int banner_ad_item            = 2131230835;
	public static final int bottom_view               = 2131230847;
	/**
	 * brandNameLabel2 holds the value right after brandNameLabel, 2131230859 against 2131230858,
	 * and the two are separate ids.
	 */
	public static final int brandNameLabel            = 2131230858;
	public static final int brandNameLabel2           = 2131230859;
	/**
	 * btn_back and btn_retry are view ids here. OfferwallDrawables uses the same names for
	 * drawable ids with values 2131165325 and 2131165349.
	 */
	public static final int btn_back                  = 2131230915;
	public static final int btn_call_to_action        = 2131230916;
	public static final int btn_center                = 2131230917;
	public static final int btn_detail_help           = 2131230919;
	public static final int btn_help                  = 2131230920;
	public static final int btn_retry                 = 2131230921;
	public static final int btn_sort                  = 2131230922;
	public static final int btn_top                   = 2131230923;
	public static final int bulletList                = 2131230938;
	public static final int buttons                   = 2131230956;
	/**
	 * Values jump from buttons at 2131230956 to cancelButton at 2131231049, and no name in this
	 * class falls in between.
	 */
	public static final int cancelButton              = 2131231049;
	public static final int chooseProductButton       = 2131231076;
	public static final int close                     = 2131231158;
	public static final int codeAuthButton            = 2131231163;
	public static final int codeAuthInput             = 2131231164;
	public static final int confirmCheck              = 2131231175;
	public static final int container                 = 2131231180;
	public static final int contentFrame              = 2131231182;
	public static final int contentPager              = 2131231183;
	public static final int contractButton            = 2131231187;
	public static final int coordinatorLayout         = 2131231189;
	public static final int currentSaveLabel          = 2131231196;
	public static final int dateLabel                 = 2131231202;
	public static final int denominatorLabel          = 2131231209;
	public static final int denominatorLabel2         = 2131231210;
	public static final int descDetailLabel           = 2131231212;
	public static final int descTitleLabel            = 2131231213;
	public static final int detailButton              = 2131231219;
	public static final int divider                   = 2131231229;
	public static final int drawer_layout             = 2131231243;
	public static final int durationLabel             = 2131231245;
	public static final int empty                     = 2131231264;
	public static final int errorIcon                 = 2131231270;
	public static final int event_head                = 2131231273;
	public static final int event_wrapper             = 2131231274;
	public static final int footer                    = 2131231296;
	public static final int guide_vertical_begin_18   = 2131231310;
	public static final int guide_vertical_end_18     = 2131231311;
	/**
	 * header through header3 run from 2131231314 to 2131231317, so header1 is a separate id from
	 * header, not an alias.
	 */
	public static final int header                    = 2131231314;
	public static final int header1                   = 2131231315;
	public static final int header2                   = 2131231316;
	public static final int header3                   = 2131231317;
	public static final int horizontalScrollView      = 2131231328;
	public static final int icon                      = 2131231332;
	/**
	 * image, imageView and the three image_ names are not consecutive: 2131231344 and 2131231355,
	 * then 2131231363, 2131231364 and 2131231366.
	 */
	public static final int image                     = 2131231344;
	public static final int imageView                 = 2131231355;
	public static final int image_detail              = 2131231363;
	public static final int image_icon                = 2131231364;
	public static final int image_thumb               = 2131231366;
	/**
	 * indicator and indicator_01 to indicator_03 take 2131231389 to 2131231392, and
	 * indicator_wrapper skips one value to 2131231394.
	 */
	public static final int indicator                 = 2131231389;
	public static final int indicator_01              = 2131231390;
	public static final int indicator_02              = 2131231391;
	public static final int indicator_03              = 2131231392;
	public static final int indicator_wrapper         = 2131231394;
	/**
	 * info and infoImage through info_wrapper form one unbroken run, 2131231395 to 2131231403,
	 * that mixes camel-case and underscore names.
	 */
	public static final int info                      = 2131231395;
	public static final int infoImage                 = 2131231396;
	public static final int infoLabel                 = 2131231397;
	public static final int infoView                  = 2131231398;
	public static final int info_group                = 2131231399;
	public static final int info_head                 = 2131231400;
	public static final int info_image               = 2131231401;
	public static final int info_title               = 2131231402;
	public static final int info_wrapper             = 2131231403;
	public static final int innerView                 = 2131231405;
	public static final int iv_mark_new               = 2131231472;
	public static final int layout_title             = 2131231544;
	/**
	 * The eleven lbl_ ids run without gaps from 2131231545 to 2131231555, and lbl_title to
	 * lbl_title4 are the last four.
	 */
	public static final int lbl_available_reward     = 2131231545;
	public static final int lbl_counter              = 2131231546;
	public static final int lbl_prefix               = 2131231547;
	public static final int lbl_reward               = 2131231548;
	public static final int lbl_reward_name          = 2131231549;
	public static final int lbl_subtitle             = 2131231550;
	public static final int lbl_support              = 2131231551;
	public static final int lbl_title                = 2131231552;
	public static final int lbl_title2               = 2131231553;
	public static final int lbl_title3               = 2131231554;
	public static final int lbl_title4               = 2131231555;
	public static final int linearLayout              = 2131231567;
	public static final int linearLayout2             = 2131231568;
	/**
	 * loading_indicator here, 2131231572, differs from the drawable and layout constants of the
	 * same name.
	 */
	public static final int loading_indicator         = 2131231572;
	public static final int messageLabel              = 2131231606;
	public static final int myRewardName             = 2131231643;
	public static final int numeratorLabel           = 2131231683;
	public static final int numeratorLabel2          = 2131231684;
	public static final int obelusLabel              = 2131231685;
	public static final int obelusLabel2             = 2131231686;
	public static final int offerwall_ads_list      = 2131231688;
	public static final int pager                   = 2131231697;
	public static final int participate             = 2131231703;
	public static final int phoneNumLabel           = 2131231717;
	public static final int pointsLabel             = 2131231737;
	/**
	 * productInfoLayout, both productNameLabel ids, product_list and progressBar are consecutive,
	 * 2131231741 to 2131231745.
	 */
	public static final int productInfoLayout       = 2131231741;
	public static final int productNameLabel        = 2131231742;
	public static final int productNameLabel2       = 2131231743;
	public static final int product_list            = 2131231744;
	public static final int progressBar             = 2131231745;
	public static final int purchaseButton          = 2131231749;
	public static final int refresh_layout          = 2131231763;
	public static final int rightButton             = 2131231769;
	/**
	 * sample1 to sample6 are consecutive, 2131231779 to 2131231784.
	 */
	public static final int sample1                 = 2131231779;
	public static final int sample2                 = 2131231780;
	public static final int sample3                 = 2131231781;
	public static final int sample4                 = 2131231782;
	public static final int sample5                 = 2131231783;
	public static final int sample6                 = 2131231784;
	public static final int scrollView              = 2131231793;
	public static final int second_messageLabel     = 2131231807;
	public static final int sendMessageButton       = 2131231811;
	public static final int shadow                  = 2131231812;
	/**
	 * subTitle, sub_title and subtitle differ only in case and underscores, but they are three
	 * ids: 2131231878, 2131231879 and 2131231885, with submitButton between the last two.
	 */
	public static final int subTitle               = 2131231878;
	public static final int sub_title              = 2131231879;
	public static final int submitButton           = 2131231883;
	public static final int subtitle               = 2131231885;
	/**
	 * tabBar, tabLayout, tabLayout2 and tabLayoutScrollView run from 2131231901 to 2131231904, and
	 * tab_wrapper then skips to 2131231906.
	 */
	public static final int tabBar                 = 2131231901;
	public static final int tabLayout              = 2131231902;
	public static final int tabLayout2             = 2131231903;
	public static final int tabLayoutScrollView    = 2131231904;
	public static final int tab_wrapper            = 2131231906;
	public static final int tagListView            = 2131231907;
	public static final int tagListWrapper         = 2131231908;
	public static final int tasksContainer         = 2131231922;
	public static final int te2                    = 2131231923;
	public static final int termsButton            = 2131231924;
	public static final int termsInput             = 2131231925;
	public static final int testes3                = 2131231930;
	/**
	 * textView, textView3 and textView5 are not consecutive: 2131231938, 2131231943 and
	 * 2131231945.
	 */
	public static final int textView               = 2131231938;
	public static final int textView3              = 2131231943;
	public static final int textView5              = 2131231945;
	public static final int thumbnailCover         = 2131232001;
	public static final int thumbnailCover2        = 2131232002;
	public static final int timerLabel             = 2131232004;
	/**
	 * title, titleLabel and title_wrapper are 2131232005, 2131232007 and 2131232009, and each is a
	 * separate id.
	 */
	public static final int title                  = 2131232005;
	public static final int titleLabel             = 2131232007;
	public static final int title_wrapper          = 2131232009;
	public static final int today_close            = 2131232014;
	public static final int toolbar                = 2131232016;
	public static final int totalRewardLabel       = 2131232025;
	public static final int totalRewardWrapper     = 2131232026;
	public static final int tv_description         = 2131232106;
	public static final int txt_name               = 2131232190;
	public static final int user_points            = 2131232197;
	/**
	 * view to view4 run from 2131232208 to 2131232211, and view6 takes the next value, 2131232212;
	 * no view5 name exists in this class.
	 */
	public static final int view                   = 2131232208;
	public static final int view2                  = 2131232209;
	public static final int view3                  = 2131232210;
	public static final int view4                  = 2131232211;
	public static final int view6                  = 2131232212;
	public static final int view_bottom_line       = 2131232213;
	public static final int view_bottom_line1      = 2131232214;
	public static final int view_content           = 2131232215;
	public static final int view_counter_anim      = 2131232216;
	public static final int view_event_image       = 2131232217;
	public static final int view_info              = 2131232218;
	public static final int view_offerwall         = 2131232219;
	/**
	 * view_prepare, 2131232221, skips one value after view_offerwall. OfferwallLayouts has a
	 * layout id with the same name and the value 2131427688.
	 */
	public static final int view_prepare           = 2131232221;
	public static final int view_support           = 2131232222;
	public static final int view_user              = 2131232227;
	public static final int view_web               = 2131232228;
	public static final int web                    = 2131232238;
	/**
	 * wrapperView, wrapper_content and wrapper_inner close the class with consecutive values,
	 * 2131232249 to 2131232251.
	 */
	public static final int wrapperView            = 2131232249;
	public static final int wrapper_content        = 2131232250;
	public static final int wrapper_inner          = 2131232251;
}
