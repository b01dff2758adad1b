/*
 * Retrofit callback that turns a raw body into an APIResponse and reports it, with the caller's
 * tag, to one OnResponseListener. onResponse re-serialises the body, parses the envelope and on
 * code "0" keeps data as JSON; when an element type was given it also parses MapData and re-types
 * its list. Other codes go to OnErrorData, non-200 statuses and transport errors to OnFailureData.
 * onResponse drops answers once the activity is null or finishing, while onFailure reports
 * regardless.
 */
package com.galtaren.app.http;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.leoman.helper.util.JsonKit;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APICallback implements Callback<Object> {
    private static final String TAG = APICallback.class.getSimpleName();

    /**
     * At most one method runs per answer: success for code "0", error for other codes, failure for
     * non-200 statuses and transport errors.
     */
    public interface OnResponseListener {
        void OnSuccessData(APIResponse response, Integer tag);

        void OnErrorData(String error, Integer tag);

        void OnFailureData(String error, Integer tag);
    }

    private OnResponseListener mOnResponseListener;

    private Activity activity;
    /**
     * Element type for MapData.list; the three-argument constructor leaves it null, which skips
     * the MapData step entirely.
     */
    private Type objectType;

    /**
     * Echoed back unchanged so one listener can tell several requests apart.
     */
    private Integer tag;

    // Whole-number doubles are written as longs
    Gson gson = new GsonBuilder().registerTypeAdapter(Double.class,
            new JsonSerializer<Double>() {
                @Override
                public JsonElement serialize(Double src, Type typeOfSrc,
                                             JsonSerializationContext context) {
                    // Whole values such as 3.0 are written as 3, so a code or id of 0 is re-read
                    // as 0, not 0.0; 2.5 and NaN fail the comparison and stay doubles.
                    if (src == src.longValue())
                        return new JsonPrimitive(src.longValue());
                    return new JsonPrimitive(src);
                }
            }).disableHtmlEscaping().create();

    public APICallback(Activity activity, OnResponseListener onResponseListener, Integer tag) {
        this.mOnResponseListener = onResponseListener;
        this.tag = tag;
        this.activity = activity;
    }

    public APICallback(Activity activity, OnResponseListener onResponseListener, Type objectType, Integer tag) {
        this.mOnResponseListener = onResponseListener;
        this.objectType = objectType;
        this.tag = tag;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        String JSON_BACK = gson.toJson(response.body());
        Log.e("JSON_BACK","返回数据 = "+JSON_BACK);
        if (activity == null || activity.isFinishing())
            return;
        if (response.code() == 200) {
            APIResponse apiResponse= JsonKit.parse(JSON_BACK,APIResponse.class);
            // Only the exact string "0" counts as success; any other code goes to OnErrorData with
            // the server's msg.
            if (apiResponse.code.equals("0")) {
                apiResponse.json = JsonKit.toJson(apiResponse.data);
                if (objectType != null) {
                    apiResponse.commonData = JsonKit.parse(apiResponse.json,MapData.class);
                    // An answer without a list is an empty page.
                    if (apiResponse.commonData.list == null)
                        apiResponse.commonData.list = new ArrayList();
                    // Re-serialises the list and parses it with objectType, for example a
                    // List<UserBean> type, so elements become beans; an empty list is left as it
                    // is.
                    if(apiResponse.commonData.list.size()>0){
                        apiResponse.commonData.list = gson.fromJson(gson.toJson(apiResponse.commonData.list),objectType);
                    }
                }
                mOnResponseListener.OnSuccessData(apiResponse, tag);
            } else {
                mOnResponseListener.OnErrorData(apiResponse.msg, tag);
            }
        } else {
            // Logs the status and request URL, then reports the status as text, for example 500
            // becomes "500".
            Log.e("response.code()==", response.code()+"  url=="+response.raw().networkResponse().request().url().url());
            mOnResponseListener.OnFailureData(String.valueOf(response.code()), tag);
        }
        if (null != call)
            call.cancel();
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        Log.e(TAG, "Error : " + t);
        // Reports the throwable's message, which Throwable allows to be null.
        mOnResponseListener.OnFailureData(t.getMessage(), tag);
        if (null != call)
            call.cancel();
    }

    public void setOnResponseListener(OnResponseListener mOnResponseListener) {
        this.mOnResponseListener = mOnResponseListener;
    }

}
