// Replacement for SoulPermission's debug logger (FeedbackApi.FeedbackRepository.log, called by
// com.qw.soul.permission.InitProvider): writes the message to the Android log.
package toolkit.permission.core.common;

import android.util.Log;

public class FeedbackApi {

    public static class FeedbackRepository {

        public static void log(String tag, String msg) {
            Log.d(tag, msg);
        }
    }
}
