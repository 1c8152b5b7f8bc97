/*
 * Subclass that only forwards new tokens to the parent service's token handling.
 */
package tormelio.fcm;

public class MyFirebaseInstanceIDService extends MyFirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}
