/*
 * Holds one shared OkHttpClient and posts strings in a Base64-wrapped form. postEncoded packs the
 * whole body into one form field with a random name from randomString and decodes the reply the
 * same way, returning null on any failure. The client logs the time of every call made through it,
 * including calls by users of getClient.
 */
package app.sdk;

import android.util.Base64;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper {
    private static HttpHelper instance = null;

    /**
     * One client for the process, with 60 s connect, write and read timeouts and an interceptor
     * that logs each request's URL and elapsed time.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    //这个chain里面包含了request和response，所以你要什么都可以从这里拿
                    long    startTime = System.nanoTime();
                    Request request   = chain.request();
                    // The timing wraps proceed, so it covers the call up to the response headers
                    // but not the later reading of the body.
                    Response response = chain.proceed(request);

                    long endTime = System.nanoTime();
                    LogUtil.log(String.format(Locale.CHINA, "Received response for %s in %.1fms%n",
                            request.url(), (endTime - startTime) / 1e6d));
                    return response;
                }
            })
            .build();

    private HttpHelper() {

    }

    /**
     * Creates the instance on first use, checking again under the class lock so concurrent first
     * calls build only one.
     */
    public static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Blocks until the reply arrives, so it must run off the main thread. The body is
     * Base64-encoded from the platform default charset and sent as the value of one form field
     * with a random name; the reply body is Base64-decoded back to a string.
     */
    public String postEncoded(String baseUrl, String body) {

        String result = null;
        try {
            // addEncoded sends the Base64 text without further percent-encoding, so any '+', '/'
            // or '=' go out as they are, and Base64.DEFAULT ends the value with a line break.
            FormBody formBody = new FormBody.Builder().addEncoded(randomString(), Base64.encodeToString(body.getBytes(), Base64.DEFAULT)).build();
            Request request = new Request.Builder()
                    .url(baseUrl)
                    .post(formBody)
                    .build();
            Response response = client.newCall(request).execute();
            LogUtil.log("response: " + response.code());
            if (response.body() != null) {
                result = response.body().string();
                LogUtil.log("response: " + result);
                // Non-2xx replies are decoded the same way.
                result = new String(Base64.decode(result, Base64.DEFAULT));
            }

        } catch (Exception e) {
            // A failed post, or a reply that is not Base64, gives null.
            result = null;
        }
        return result;
    }


    /**
     * Builds a field name from the 62 letters and digits with a fresh Random per call, so the name
     * differs from request to request.
     */
    public static String randomString() {
        Random random = new Random();
        int keyLen = random.nextInt(16)+1;//1 ~ 16
        StringBuilder keySb = new StringBuilder();
        for (int j = 0; j < keyLen; j++) {
            String data = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
            int    v    = random.nextInt(data.length());
            keySb.append(data.charAt(v));
        }
        return keySb.toString();
    }
}
