/*
 * Declares generic endpoints whose path is passed per call through @Url and resolved against the
 * base URL. Most replies are decoded by Gson into Object, but GetAPI returns the raw body.
 */
package com.garrono.retrofit;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface APIService {

    /**
     * Each map entry is sent as one form-encoded field.
     */
    @FormUrlEncoded
    @POST
    Call<Object> PostAPI(@Url String path, @FieldMap Map<String, String> params);

    @POST
    Call<Object> PostJsonAPI(@Url String path, @Body RequestBody body);

    /**
     * Each map key names one multipart part.
     */
    @Multipart
    @POST
    Call<Object> PostImageAPI(@Url String path, @PartMap() Map<String, RequestBody> params);

    @GET
    Call<Object> GetAPIForResult(@Url String path);

    /**
     * The raw ResponseBody skips Gson, so the caller reads the bytes and the progress wrapper
     * reports as they are consumed.
     */
    @GET
    Call<ResponseBody> GetAPI(@Url String path);

}
