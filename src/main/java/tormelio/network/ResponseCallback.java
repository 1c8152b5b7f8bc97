/*
 * Receives the status, headers and body text of an ApiClient request.
 */
package tormelio.network;

import cz.msebera.android.httpclient.Header;

public interface ResponseCallback {
   void onResponse(int statusCode, Header[] headers, String body);
}
