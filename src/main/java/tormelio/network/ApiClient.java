package tormelio.network;

import java.io.UnsupportedEncodingException;

import a.a.a.a.e_2;

public class ApiClient {
    private static ApiClient instance;
    private com.h.a.a.a_2 client;

    protected ApiClient() {
        this.client = new com.h.a.a.a_2();
    }

    /**
     * Created on first call and shared by every caller afterwards; this check is not synchronized.
     */
    public static ApiClient getInstance() {
        if(ApiClient.instance == null) {
            ApiClient.instance = new ApiClient();
        }

        return ApiClient.instance;
    }

    /**
     * Only the three-argument overload reaches the callback, with the body decoded as UTF-8; the
     * other overloads are empty, so the callback never runs for them.
     */
    public void request(String url, final ResponseCallback callback) {
        this.client.a(url, new com.h.a.a.c_2() {
            public void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
            }

            public void a(int statusCode) {
            }

            public void e() {
            }

            public void a(int statusCode, e_2[] headers, byte[] responseBody) {
                try {
                    callback.onResponse(statusCode, headers, new String(responseBody, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
