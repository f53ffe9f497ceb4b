// Stand-in for the support library's NotificationCompat (shrunk name w), on Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class w {

    // NotificationCompat.Builder
    public static class c {
        private final Notification.Builder builder;

        public c(Context context) {
            builder = new Notification.Builder(context);
        }

        // setSmallIcon
        public c a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        // setContentTitle
        public c b(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        // setContentText
        public c a(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        // setContentIntent
        public c a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        // build
        public Notification a() {
            return builder.build();
        }
    }
}
