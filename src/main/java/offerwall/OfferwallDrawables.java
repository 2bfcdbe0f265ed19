/*
 * Declares drawable resource ids as public static final int constants on an abstract class with no
 * methods or state. Eighteen vellezo_-prefixed names come first, with consecutive values. The
 * unprefixed names after them are listed alphabetically, and their values rise in the same order
 * but skip numbers between groups. Several names come in sets of a base name plus _disable and
 * _enable variants, and each variant is its own id.
 */
package offerwall;

/**
 * Drawable resource ids, as in {@code R.drawable}.
 */
public abstract class OfferwallDrawables {
	/**
	 * Values rise by one per line up to vellezo_tag_button_ripple at 2131165287. The
	 * default_base_button trio takes 2131165270 to 2131165272 in base, _disable, _enable order.
	 */
	public static final int vellezo_ofw_default_base_button              = 2131165270;
	public static final int vellezo_ofw_default_base_button_disable      = 2131165271;
	public static final int vellezo_ofw_default_base_button_enable       = 2131165272;
	/**
	 * vellezo_ofw_ic_new, ic_offerwall_new and renew_ic_new_mark are three separate ids,
	 * 2131165273, 2131165458 and 2131165837, so swapping one name for another selects a different
	 * resource.
	 */
	public static final int vellezo_ofw_ic_new                           = 2131165273;
	public static final int vellezo_ofw_list_call_to_action_button       = 2131165274;
	public static final int vellezo_ofw_list_call_to_action_button_disable = 2131165275;
	public static final int vellezo_ofw_list_call_to_action_button_enable = 2131165276;
	public static final int vellezo_ofw_list_item_bg                     = 2131165277;
	/**
	 * The cta background set orders its names base, _disable_bg, _enable_bg rather than base,
	 * _disable, _enable as the button sets do. Each name still holds its own value, 2131165278 to
	 * 2131165280.
	 */
	public static final int vellezo_ofw_list_item_cta_bg                 = 2131165278;
	public static final int vellezo_ofw_list_item_cta_disable_bg         = 2131165279;
	public static final int vellezo_ofw_list_item_cta_enable_bg          = 2131165280;
	public static final int vellezo_ofw_list_item_divider                = 2131165281;
	/**
	 * radius_16dp and radius_8dp are drawable ids, not sizes; the ids with radius in their names
	 * in OfferwallDimens hold different values.
	 */
	public static final int vellezo_ofw_radius_16dp                      = 2131165282;
	public static final int vellezo_ofw_radius_8dp                       = 2131165283;
	public static final int vellezo_tag_button                           = 2131165284;
	public static final int vellezo_tag_button_disable                   = 2131165285;
	public static final int vellezo_tag_button_enable                    = 2131165286;
	public static final int vellezo_tag_button_ripple                    = 2131165287;
	/**
	 * Values jump from 2131165287 to 2131165319 where the unprefixed names begin, so no id here
	 * can be reached by adding an offset to a prefixed one.
	 */
	public static final int bottom_button                               = 2131165319;
	/**
	 * btn_back and btn_retry here are drawable ids. OfferwallIds declares view ids under the same
	 * names with other values, 2131230915 and 2131230921, so the class prefix decides which id a
	 * caller gets.
	 */
	public static final int btn_back                                    = 2131165325;
	public static final int btn_back_white                              = 2131165326;
	public static final int btn_retry                                   = 2131165349;
	public static final int btn_tagmore_close_x_40                      = 2131165355;
	public static final int btn_tagmore_open_x_40                       = 2131165356;
	public static final int check_box                                   = 2131165360;
	public static final int circle                                      = 2131165361;
	public static final int circle_alpha                                = 2131165362;
	/**
	 * The circle ids skip one value: circle_alpha is 2131165362 and circle_frame is 2131165364.
	 */
	public static final int circle_frame                                = 2131165364;
	public static final int circle_shape                                = 2131165365;
	public static final int circular_progress_bar                       = 2131165366;
	/**
	 * The three numbered default loading ids are consecutive, 2131165406 to 2131165408, in the
	 * order of their suffixes.
	 */
	public static final int default_loading_indicator_01                = 2131165406;
	public static final int default_loading_indicator_02                = 2131165407;
	public static final int default_loading_indicator_03                = 2131165408;
	public static final int ic_cash_yellow                              = 2131165432;
	public static final int ic_change_coupon                            = 2131165433;
	public static final int ic_coupon_check                             = 2131165435;
	public static final int ic_dropdown                                 = 2131165436;
	public static final int ic_empty_checkbox                           = 2131165437;
	public static final int ic_empty_checkbox_on                        = 2131165438;
	public static final int ic_home                                     = 2131165439;
	public static final int ic_home_faq                                 = 2131165440;
	public static final int ic_home_information                         = 2131165441;
	public static final int ic_home_next                                = 2131165442;
	public static final int ic_info                                     = 2131165443;
	public static final int ic_information                              = 2131165444;
	public static final int ic_offerwall_new                            = 2131165458;
	public static final int ic_question                                 = 2131165463;
	public static final int ico_info_arrow                              = 2131165526;
	public static final int ico_move_to_top                             = 2131165557;
	public static final int img_coupon_effect                           = 2131165646;
	public static final int img_coupon_selected                         = 2131165647;
	/**
	 * The four numbered loading images follow the same pattern, 2131165675 to 2131165678, with
	 * img_offerwall_refresh next at 2131165679.
	 */
	public static final int img_offerwall_loading_01                    = 2131165675;
	public static final int img_offerwall_loading_02                    = 2131165676;
	public static final int img_offerwall_loading_03                    = 2131165677;
	public static final int img_offerwall_loading_04                    = 2131165678;
	public static final int img_offerwall_refresh                       = 2131165679;
	/**
	 * loading_indicator also names a view id in OfferwallIds and a layout id in OfferwallLayouts,
	 * and each of those has a different value from this one.
	 */
	public static final int loading_indicator                           = 2131165704;
	public static final int path                                        = 2131165798;
	public static final int product_detail                              = 2131165811;
	/**
	 * The renew button trio, 2131165828 to 2131165830, keeps the base, _disable, _enable order
	 * used by the other button sets.
	 */
	public static final int renew_call_to_action_button                 = 2131165828;
	public static final int renew_call_to_action_button_disable         = 2131165829;
	public static final int renew_call_to_action_button_enable          = 2131165830;
	public static final int renew_desc_background                       = 2131165831;
	public static final int renew_ic_back                               = 2131165832;
	public static final int renew_ic_common_ico_select                  = 2131165833;
	public static final int renew_ic_common_ico_time                    = 2131165834;
	public static final int renew_ic_help_request                       = 2131165835;
	public static final int renew_ic_kakaot_ofw_btn_top                 = 2131165836;
	public static final int renew_ic_new_mark                           = 2131165837;
	public static final int renew_ofw_btn_top                           = 2131165838;
	public static final int renew_ofw_fixed_bottom_gradient             = 2131165839;
	public static final int rounded_button                              = 2131165851;
	public static final int rounded_button_dark                         = 2131165852;
	public static final int rounded_input                               = 2131165853;
	public static final int rounded_input_full                          = 2131165854;
	public static final int rounded_right_button                        = 2131165855;
	public static final int rounded_view                                = 2131165856;
	public static final int selected_card                               = 2131165866;
	public static final int selected_rounded_view                       = 2131165867;
	/**
	 * tag_base_button and its two variants, 2131165884 to 2131165886, are distinct from the
	 * vellezo_tag_button trio at 2131165284 to 2131165286.
	 */
	public static final int tag_base_button                             = 2131165884;
	public static final int tag_base_button_disable                     = 2131165885;
	public static final int tag_base_button_enable                      = 2131165886;
	public static final int tag_button_left                             = 2131165887;
	public static final int temp_thumb                                  = 2131165888;
}
