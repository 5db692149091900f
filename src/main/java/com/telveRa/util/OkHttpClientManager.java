/*
 * One shared OkHttp client sends POST requests, form-encoded when there are only fields and
 * multipart when files go along. deliver enqueues the call and parses the body with fastjson into
 * the type the callback was declared with. It then posts onResponse or onError to the main looper,
 * so callbacks may touch views. A network failure, an exception while reading the body, or a parse
 * failure all end in onError.
 */
package com.telveRa.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

/**
 * Posts form fields (and files, as multipart) with OkHttp, parses the reply with fastjson into the
 * callback's type and calls back on the main thread.
 */
public class OkHttpClientManager {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    private OkHttpClientManager() {
        // Allows 15 s to connect and 30 s for each read; a slower server ends in onFailure and so
        // in onError.
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
    }

    /**
     * Synchronized so that two threads calling at once cannot both create an instance.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public void postAsyn(String url, ResultCallback<?> callback, Param... params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Each param is added as its own field, so repeated keys are all sent.
        for (Param param : params) {
            builder.add(param.key, param.value);
        }
        deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    public void postAsyn(String url, ResultCallback<?> callback, File file, String fileKey, Param... params) throws IOException {
        // Wraps the single file and key into one-element arrays for the multipart overload.
        postAsyn(url, callback, new File[]{file}, new String[]{fileKey}, params);
    }

    /**
     * fileKeys must be at least as long as files; the file at index i is sent under the key at
     * index i.
     */
    public void postAsyn(String url, ResultCallback<?> callback, File[] files, String[] fileKeys, Param... params) throws IOException {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Param param : params) {
            builder.addFormDataPart(param.key, param.value);
        }
        for (int i = 0; i < files.length; i++) {
            // Each file part carries the file's own name and a generic binary type; OkHttp reads
            // the file when it sends the request.
            builder.addFormDataPart(fileKeys[i], files[i].getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), files[i]));
        }
        deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    @SuppressWarnings("unchecked")
    private void deliver(final Request request, final ResultCallback<?> callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendFailed(req, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The status code is not checked, so only the body matters; an error page that
                    // is not JSON ends in onError through the catch.
                    final Object result = JSON.parseObject(response.body().string(), callback.mType);
                    // Parsing happens on OkHttp's thread, and only the finished result is handed
                    // to the main thread.
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ResultCallback<Object>) callback).onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    // Passes the original request, as the response handler here receives none.
                    sendFailed(request, e, callback);
                }
            }
        });
    }

    private void sendFailed(final Request request, final Exception e, final ResultCallback<?> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    public static abstract class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            // For new ResultCallback<DataJsonResult<String>>() { }, the anonymous subclass's
            // generic superclass is ResultCallback<DataJsonResult<String>>, so mType becomes
            // DataJsonResult<String> and fastjson fills data as a String. A subclass without a
            // type argument falls back to Object.class.
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
        }

        public abstract void onError(Request request, Exception e);

        /**
         * Always called on the main thread, through mDelivery.
         */
        public abstract void onResponse(T response);
    }

    public static class Param {
        /**
         * Key and value go to the form builder exactly as they are given.
         */
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
