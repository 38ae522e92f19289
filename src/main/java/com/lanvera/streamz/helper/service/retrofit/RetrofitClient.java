package com.lanvera.streamz.helper.service.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.lanvera.streamz.helper.service.reposervices.ApiService;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService. The base URL comes from the system property streamz.api.url (it must end
 * with "/"), or is DEFAULT_BASE_URL. Requests for the host of DEFAULT_BASE_URL, which the account
 * endpoints name absolutely, are sent to the configured base URL as well.
 */
public class RetrofitClient {

    public static final String BASE_URL_PROPERTY = "streamz.api.url";
    public static final String DEFAULT_BASE_URL = "https://backend.example/api/";

    private static final HttpUrl DEFAULT_BASE = HttpUrl.get(DEFAULT_BASE_URL);

    private static ApiService sApiService;
    private static String sBaseUrl;

    private RetrofitClient() {
    }

    /**
     * Returns the service for the current value of streamz.api.url, building it on first use and
     * again whenever that value has changed.
     */
    public static synchronized ApiService getApiService() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (sApiService == null || !baseUrl.equals(sBaseUrl)) {
            sApiService = create(HttpUrl.get(baseUrl));
            sBaseUrl = baseUrl;
        }
        return sApiService;
    }

    private static ApiService create(HttpUrl base) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    HttpUrl url = request.url();
                    if (url.host().equals(DEFAULT_BASE.host())) {
                        request = request.newBuilder().url(rebase(url, base)).build();
                    }
                    return chain.proceed(request);
                })
                .build();

        return new Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                // Call callbacks touch views. Retrofit runs them on the main thread by itself only
                // where it sees Dalvik, so the executor is named for every runtime.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    // https://backend.example/api/user/login.php becomes <base>user/login.php, keeping the query.
    private static HttpUrl rebase(HttpUrl url, HttpUrl base) {
        String path = url.encodedPath();
        String prefix = DEFAULT_BASE.encodedPath();
        String rest = path.startsWith(prefix) ? path.substring(prefix.length()) : path.substring(1);
        return url.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .encodedPath(base.encodedPath() + rest)
                .build();
    }
}
