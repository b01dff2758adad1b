package cn.jpush.android.api;

/**
 * Stand-in for the push SDK cn.jpush, which no registry serves as an Android library: only the
 * members this app calls, written from its callers.
 */
public class NotificationMessage {

    public String msgId;
    public String title;
    public String content;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', title='" + title + "', content='" + content + "'}";
    }
}
