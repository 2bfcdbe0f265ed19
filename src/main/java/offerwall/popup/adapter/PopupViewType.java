/*
 * View types of the popup list; the adapter uses each constant's ordinal as the RecyclerView
 * view-type int.
 */
package offerwall.popup.adapter;

public enum PopupViewType {
    IMAGE,
    AD
}
