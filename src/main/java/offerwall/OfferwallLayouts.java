/*
 * Declares layout resource ids as public static final int constants on an abstract class with no
 * methods or state. Values rise from each line to the next, from 2131427402 to 2131427688. Several
 * names differ only by a vellezo_ prefix, a renew_ prefix or a suffix, yet each holds a distinct
 * id.
 */
package offerwall;

/**
 * Layout resource ids, as in {@code R.layout}.
 */
public abstract class OfferwallLayouts {
	/**
	 * activity_placement and vellezo_activity_placement are different layouts, 2131427402 and
	 * 2131427426, and the same holds for activity_shared_web and vellezo_activity_shared_web.
	 */
	public static final int activity_placement                   = 2131427402;
	public static final int activity_points_placement            = 2131427403;
	public static final int activity_purchase_result             = 2131427408;
	public static final int activity_shared_web                  = 2131427418;
	public static final int activity_user_account                = 2131427424;
	/**
	 * The twenty-four vellezo_ names from here through vellezo_view_network_error are consecutive,
	 * 2131427425 to 2131427448.
	 */
	public static final int vellezo_activity_offerwall_detail     = 2131427425;
	public static final int vellezo_activity_placement            = 2131427426;
	public static final int vellezo_activity_shared_web           = 2131427427;
	public static final int vellezo_activity_web                  = 2131427428;
	public static final int vellezo_fragment_ofw_list             = 2131427429;
	public static final int vellezo_fragment_ofw_list_pager       = 2131427430;
	public static final int vellezo_fragment_web                  = 2131427431;
	public static final int vellezo_ofw_banner_ad_item            = 2131427432;
	public static final int vellezo_ofw_banner_image_item         = 2131427433;
	public static final int vellezo_ofw_bullet_list               = 2131427434;
	public static final int vellezo_ofw_default_indicator         = 2131427435;
	public static final int vellezo_ofw_fragment_detail           = 2131427436;
	/**
	 * vellezo_ofw_list_item, offerwall_list_item, offerwall_list_item_legacy and
	 * renew_ofw_list_item are four separate layout ids: 2131427437, 2131427595, 2131427596 and
	 * 2131427628.
	 */
	public static final int vellezo_ofw_list_item                 = 2131427437;
	public static final int vellezo_ofw_listview_header           = 2131427438;
	public static final int vellezo_ofw_popup                     = 2131427439;
	public static final int vellezo_ofw_popup_ad_item             = 2131427440;
	public static final int vellezo_ofw_popup_image_item          = 2131427441;
	public static final int vellezo_ofw_renew_fragment_detail     = 2131427442;
	public static final int vellezo_ofw_view_list_header          = 2131427443;
	public static final int vellezo_ofw_view_tab_item             = 2131427444;
	public static final int vellezo_ofw_view_tag_item             = 2131427445;
	public static final int vellezo_spinner                       = 2131427446;
	public static final int vellezo_view_error                    = 2131427447;
	public static final int vellezo_view_network_error            = 2131427448;
	/**
	 * adsion_spinner_dropdown_item takes 2131427449, the value right after the vellezo_ run, while
	 * baristar_radio_group skips to 2131427451.
	 */
	public static final int adsion_spinner_dropdown_item         = 2131427449;
	public static final int baristar_radio_group                 = 2131427451;
	public static final int custom_tab                           = 2131427461;
	public static final int fragment_offerwall_list_header       = 2131427480;
	/**
	 * fragment_ofw_list, 2131427481, is separate from vellezo_fragment_ofw_list at 2131427429.
	 */
	public static final int fragment_ofw_list                    = 2131427481;
	public static final int fragment_points_history_list         = 2131427482;
	public static final int fragment_product_detail              = 2131427483;
	public static final int fragment_product_list                = 2131427484;
	public static final int fragment_purchase                    = 2131427485;
	public static final int fragment_purchase_list               = 2131427486;
	public static final int fragment_user                        = 2131427487;
	/**
	 * loading_indicator is a layout id here; the view and drawable classes declare the same name
	 * with other values.
	 */
	public static final int loading_indicator                    = 2131427494;
	public static final int offerwall_list_item                  = 2131427595;
	public static final int offerwall_list_item_legacy           = 2131427596;
	public static final int offerwall_listview_footer            = 2131427597;
	public static final int offerwall_listview_user_points       = 2131427598;
	public static final int point_history_listview_header        = 2131427615;
	public static final int points_history_list_item             = 2131427616;
	public static final int product_list_header                  = 2131427617;
	public static final int product_list_item                    = 2131427618;
	public static final int product_listview_header              = 2131427619;
	public static final int purchase_list_item                   = 2131427620;
	public static final int purchase_listview_header             = 2131427621;
	/**
	 * The five renew_ofw_ layouts are consecutive, 2131427625 to 2131427629.
	 */
	public static final int renew_ofw_layout_toolbar             = 2131427625;
	public static final int renew_ofw_list_footer                = 2131427626;
	public static final int renew_ofw_list_header                = 2131427627;
	public static final int renew_ofw_list_item                  = 2131427628;
	public static final int renew_ofw_list_item_opt              = 2131427629;
	public static final int toolbar_base                         = 2131427685;
	/**
	 * view_vellezo_dialog and view_prepare close the class at 2131427687 and 2131427688;
	 * view_prepare is also a view id in OfferwallIds, 2131232221.
	 */
	public static final int view_vellezo_dialog                   = 2131427687;
	public static final int view_prepare                         = 2131427688;
}
