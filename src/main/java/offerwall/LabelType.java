/*
 * Two label kinds: Icon or Text.
 */
package offerwall;

public enum LabelType {
    Icon,
    Text
}
