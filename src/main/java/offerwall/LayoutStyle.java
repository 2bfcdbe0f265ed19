/*
 * Three layout choices: Feed, List and FeedWithCta.
 */
package offerwall;

public enum LayoutStyle {
    Feed,
    List,
    FeedWithCta
}
