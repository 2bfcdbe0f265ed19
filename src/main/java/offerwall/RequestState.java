/*
 * Tracks the ids for a request session. requestId is created once per instance, while each
 * openRequest makes a new actionId and records the tab and tag slugs. clear drops the per-action
 * fields but keeps requestId, and toHash puts all four into a map.
 */
package offerwall;

import java.util.HashMap;
import java.util.UUID;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RequestState {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /**
     * Set once when the object is built; openRequest and clear never touch it, and only
     * setRequestId changes it.
     */
    private String requestId = generateId();
    private String actionId;
    private String tabSlug;
    private String tagSlug;

    public final String generateId() {
        // The id is "t", then whole seconds since the epoch (integer division by 1000), then "-",
        // then a random UUID. For example, at 5000 ms it is "t5-" followed by the UUID.
        return "t" + (System.currentTimeMillis() / 1000) + '-' + UUID.randomUUID();
    }

    public final void openRequest(String tabSlug, String tagSlug) {
        this.actionId = generateId();
        this.tabSlug = tabSlug;
        this.tagSlug = tagSlug;
    }

    @Override
    public String toString() {
        return "\nrequestId: " + this.requestId + "\nactionId: " + this.actionId + "\ntabSlug: " + this.tabSlug + "\ntagSlug: " + this.tagSlug;
    }

    public final void clear() {
        this.actionId = null;
        this.tabSlug = null;
        this.tagSlug = null;
    }

    public final HashMap<String, String> toHash() {
        // All four keys are always present. action_id, tab_slug and tag_slug map to null until
        // openRequest runs and again after clear.
        return MapsKt.hashMapOf(TuplesKt.to("request_id", this.requestId), TuplesKt.to("action_id", this.actionId), TuplesKt.to("tab_slug", this.tabSlug), TuplesKt.to("tag_slug", this.tagSlug));
    }

    public final String getActionId() {
        return this.actionId;
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final String getTabSlug() {
        return this.tabSlug;
    }

    public final String getTagSlug() {
        return this.tagSlug;
    }

    public final void setActionId(String str) {
        this.actionId = str;
    }

    public final void setRequestId(String str) {
        this.requestId = str;
    }

    public final void setTabSlug(String str) {
        this.tabSlug = str;
    }

    public final void setTagSlug(String str) {
        this.tagSlug = str;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
