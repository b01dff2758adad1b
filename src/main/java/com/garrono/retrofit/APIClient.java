/*
 * Builds Retrofit services that share one OkHttp client and one Gson instance. The client's
 * network interceptor adds the configured headers and reports response download progress. Settings
 * come from RetrofitSdk at different times: the timeout when an APIClient is constructed, the base
 * URL each time getAPIService() is called, and the header map on every request.
 * RetrofitSdk.setBaseUrl must therefore run before the first APIClient is created, or every
 * timeout is built from zero.
 */
package com.garrono.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * Volatile so that a thread passing the unsynchronized null check sees a fully constructed
     * instance.
     */
    private static volatile APIClient apiClient;
    private static final Object object = new Object();

    private APIService apiService;

    /**
     * 下载进度监听器
     */
    private ProgressListener listener;

    /**
     * Double-checked locking creates at most one shared instance. It uses the no-argument
     * constructor, so its listener stays null and its progress callbacks go nowhere.
     */
    public static APIClient getInstance() {
        if (apiClient == null) {
            synchronized (object) {
                if (apiClient == null) {
                    apiClient = new APIClient();
                }
            }
        }
        return apiClient;
    }

    //转Date
    Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateDeserializerUtils())
            .registerTypeAdapter(Date.class, new DateSerializerUtils())
            .registerTypeAdapterFactory(new ItemTypeAdapterFactory())
            .enableComplexMapKeySerialization()
            .setDateFormat(DateFormat.LONG)
            .create();

    //网络拦截器 处理 Token, 下载进度监听
    Interceptor mTokenInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Runs once per network request, so header changes made in RetrofitSdk apply to the
            // next call.
            Request requestOrigin = chain.request();
            Headers.Builder headerBuild = requestOrigin.headers().newBuilder();

            //自定义Header
            Map<String, String> headerMap = RetrofitSdk.getInstance().getHeader();
            if (headerMap != null) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Using set replaces an existing header of the same name instead of adding a
                    // second value.
                    headerBuild.set(key, value);
                }
            }

            //生成新的 Headers 替换原始的 Headers
            Headers headers = headerBuild.build();
            Request request = requestOrigin.newBuilder()
                    .headers(headers)
                    .build();

            // The body is wrapped so that reading it reports progress. The listener is checked for
            // null only when a callback fires.
            Response response = chain.proceed(request);
            return response.newBuilder()
                    .body(new ProgressResponseBody(response.body(),
                            new ProgressListener() {
                                @Override
                                public void onProgress(long progress, long total, boolean done) {
                                    if (listener != null)
                                        listener.onProgress(progress, total, done);
                                }
                            }
                    ))

                    .build();
        }
    };

    //支持请求网络失败重连   同时添加网络拦截器
    OkHttpClient client = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            //连接超时
            .connectTimeout(RetrofitSdk.getInstance().getTimeout(), TimeUnit.MINUTES)
            //写超时
            .writeTimeout(RetrofitSdk.getInstance().getTimeout(), TimeUnit.MINUTES)
            //读超时
            .readTimeout(RetrofitSdk.getInstance().getTimeout(), TimeUnit.MINUTES)
            //添加网络拦截器
            .addNetworkInterceptor(mTokenInterceptor)
            .build();

    /**
     * Both constructors run the field initializers, which read RetrofitSdk's timeout in minutes. A
     * timeout of 2, for example, gives two-minute connect, write and read limits.
     */
    public APIClient() {

    }

    public APIClient(ProgressListener listener) {
        this.listener = listener;
    }

    public APIService getAPIService() {
        // A new Retrofit is built on every call. Retrofit rejects a base URL whose path does not
        // end in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitSdk.getInstance().getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
        // Each call replaces the stored service with a fresh proxy.
        apiService = retrofit.create(APIService.class);
        return apiService;
    }

    /**
     * 使用新的URL
     */
    public APIService getAPIService(String newUrl) {
        // Shares the same client and Gson, so headers, timeouts and progress reporting still apply
        // to the other host.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(newUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
        apiService = retrofit.create(APIService.class);
        return apiService;
    }

}
