/*
 * Declares dimension resource ids as public static final int constants on an abstract class that
 * has no methods or state, so other code can name each id instead of writing its number.
 */
package offerwall;

/**
 * Dimension resource ids, as in {@code R.dimen}.
 */
public abstract class OfferwallDimens {
	/**
	 * As compile-time constants, these values are copied into every class that reads them, so a
	 * changed value reaches callers only once those classes are recompiled.
	 */
	public static final int vellezo_ofw_action_bar_height                = 2131099732;
	public static final int vellezo_ofw_bullet_list_bottom_margin        = 2131099733;
	public static final int vellezo_ofw_call_to_action_button_radius     = 2131099734;
	public static final int vellezo_ofw_default_radius                   = 2131099735;
	public static final int vellezo_ofw_default_radius2                  = 2131099736;
	public static final int vellezo_ofw_detail_call_to_action_button_radius = 2131099737;
	public static final int vellezo_ofw_list_call_to_action_button_radius = 2131099738;
	public static final int vellezo_ofw_list_item_cta_radius             = 2131099739;
	public static final int vellezo_ofw_list_item_radius                 = 2131099740;
	public static final int vellezo_ofw_view_tag_item_padding_horizontal = 2131099741;
	public static final int vellezo_ofw_view_tag_item_padding_vertical   = 2131099742;
	public static final int vellezo_ofw_view_tag_item_radius             = 2131099743;
	public static final int vellezo_ofw_view_tag_item_stroke             = 2131099744;
	public static final int vellezo_ofw_view_tag_item_text_size          = 2131099745;
	/**
	 * The names without the vellezo_ofw_ prefix follow a gap in values. Keep each value tied to its
	 * name, never to its position in this list.
	 */
	public static final int default_drawable_padding                    = 2131099780;
	/**
	 * The fourteen prefixed values above each rise by exactly one; here only the last three names
	 * are consecutive, 2131100096 to 2131100098.
	 */
	public static final int first_tag_gap                               = 2131099834;
	public static final int tab_margin                                  = 2131100096;
	public static final int tag_gap                                     = 2131100097;
	public static final int tag_height                                  = 2131100098;
}
