/*
 * Builds, once, the Retrofit ServiceInterface that the app uses to call its backend. Requests run
 * through OkHttp with fixed timeouts, a logging interceptor, and a second interceptor that adds a
 * version header plus session-based headers. Both interceptors see every request. The headers each
 * request gets depend on words found in the request's text.
 */
package com.bravenix.apihandler;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.bravenix.SpaxiApp;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiHandler {

    /**
     * Used, in seconds, for the read, write and connect timeouts alike.
     */
    private static final long HTTP_TIMEOUT = 80;
    private static ServiceInterface apiService;

    public static ServiceInterface getApiService(Context context) {

        // The service is created on the first call and cached in a static field; later calls
        // return it and ignore their context.
        if (apiService == null) {

            final SessionManager objSessionManager = SpaxiApp.getApp().getSessionManager();
            final Utils objUtils = new Utils(context);
            final Constant constant = SpaxiApp.getApp().getConstant();
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY-level logging is used only in debuggable builds; it writes full request and
            // response bodies, but not the headers added below, because it runs first in the chain.
            boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            logging.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {

                            Request request = chain.request();
                            // Copies the method and body unchanged, so the only change to the
                            // request is the added headers.
                            Request.Builder builder = request.newBuilder().method(request.method(), request.body());
                            builder.addHeader("VERSION", "1.0");
                            // Matching is by substring of the request's string form, which
                            // includes its URL. Requests containing "login", "usersignup" or
                            // "checkemail" get no securetoken header.
                            if (!request.toString().contains("login") && !request.toString().contains("usersignup") && !request.toString().contains("checkemail")) {
                                builder.addHeader("securetoken", objSessionManager.getStringDetail(constant.KEY_SECURE_TOKEN));
                            }
                            // A wider set of requests, covering sign-in, SMS verification and the
                            // listed card calls, skips the deviceid and userid headers.
                            if (!request.toString().contains("login") && !request.toString().contains("usersignup") && !request.toString().contains("Sendsms") && !request.toString().contains("checkverifycode") && !request.toString().contains("checkemail") && !request.toString().contains("get_card_list_peach") && !request.toString().contains("add_card_peach") && !request.toString().contains("delete_card_peach")) {
                                builder.addHeader("deviceid", objUtils.getDeviceID());
                                // The userid header is added only when a stored user id exists.
                                if (objSessionManager.getStringDetail(constant.KEY_USER_ID) != null) {
                                    builder.addHeader("userid", objSessionManager.getStringDetail(constant.KEY_USER_ID));
                                    Log.e("userid", objSessionManager.getStringDetail(constant.KEY_USER_ID));
                                }
                            }

                            Response response = chain.proceed(builder.build());// Proceed the Request.
                            return response;
                        }
                    })
                    .build();

            apiService = new Retrofit.Builder()
                    .baseUrl("https://admin.rideservice.example/v1.0/api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
                    .create(ServiceInterface.class);
        }
        return apiService;
    }
}
