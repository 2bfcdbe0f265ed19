/*
 * Declares the single endpoint that receives the postback JSON body.
 */
package api;

import kotlin.Unit;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PostbackService {
    @POST("api/postbacks/sdk")
    Observable<Unit> postback(@Body RequestBody body);
}
