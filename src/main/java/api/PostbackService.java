package api;

import J4.F_2;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Paths resolve against the postback URL, not the logic hosts.
 */
public interface PostbackService {
    @POST("api/postbacks/sdk")
    Observable<F_2> postback(@Body RequestBody body);
}
