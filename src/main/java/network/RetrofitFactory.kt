package network

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import offerwall.UserPreferences
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of the SDK hosts: JSON in snake_case, dates as
 * yyyy-MM-dd'T'HH:mm:ssZ, RxJava 2 observables. Each answer's Date header updates the gap between
 * server and device time that OfferwallSdk.getServerTime adds.
 */
object RetrofitFactory {
    val gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        .create()

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                response.headers.getDate("Date")?.let { serverDate ->
                    try {
                        UserPreferences.setLong(UserPreferences.Companion.UserPrefKey.SERVER_TIME_GAP, serverDate.time - System.currentTimeMillis())
                    } catch (e: NullPointerException) {
                        // preferences not initialised yet
                    }
                }
                response
            }
            .build()
    }

    fun <T> create(service: Class<T>, baseUrl: String): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
}
