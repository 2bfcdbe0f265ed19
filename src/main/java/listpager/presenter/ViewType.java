/*
 * Kinds of banner row; BannerAdapter uses each ordinal as a RecyclerView view type.
 */
package listpager.presenter;

public enum ViewType {
    IMAGE,
    AD
}
