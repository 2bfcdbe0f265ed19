/*
 * Reports a click to the postback server by posting a JSON body that holds only click_key, with no
 * offerwall parameters or session data. The service is built lazily on first use by
 * PostbackServiceFactory, so the postback URL is read at the first call and kept after that.
 */
package api;

import kotlin.Unit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class PostbackApi extends SchedulerBaseApi {

    public static final PostbackApi INSTANCE = new PostbackApi();

    /**
     * Kotlin's lazy runs the factory once, on first getValue, and caches the proxy.
     */
    private static final Lazy serviceLazy = LazyKt.lazy(PostbackServiceFactory.INSTANCE);

    private PostbackApi() {
    }

    private final PostbackService getService() {
        return (PostbackService) serviceLazy.getValue();
    }

    public final Observable<Unit> postback(String clickKey) {
        try {
            Intrinsics.checkNotNullParameter(clickKey, "clickKey");
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("click_key", clickKey);
            RequestBody.Companion companion = RequestBody.Companion;
            // Reading AdApi.INSTANCE loads AdApi if it is not loaded yet, which runs its reInit.
            MediaType json = AdApi.INSTANCE.getJSON();
            String jSONObject2 = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(jSONObject2, "jsonObject.toString()");
            return getService().postback(companion.create(json, jSONObject2)).compose(ioMainTransformer());
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
