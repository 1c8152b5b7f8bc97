package tormelio.network;

import a.a.a.a.e_2;

/**
 * Receives the status code, headers and the response body as a UTF-8 string.
 */
public interface ResponseCallback {
   void onResponse(int statusCode, e_2[] headers, String body);
}
