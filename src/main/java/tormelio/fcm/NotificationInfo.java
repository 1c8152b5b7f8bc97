/*
 * Mutable holder pairing an int code with a message; code starts at 0 and message at null.
 */
package tormelio.fcm;

public class NotificationInfo {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
