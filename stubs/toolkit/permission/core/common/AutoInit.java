// Replacement for SoulPermission's auto-init entry (called by com.qw.soul.permission.InitProvider when the app
// starts): keeps the application once, for the permission helpers that would work from it.
package toolkit.permission.core.common;

import android.app.Application;

public class AutoInit {

    private static final AutoInit INSTANCE = new AutoInit();

    private Application application;

    public static AutoInit getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application app) {
        if (application != null || app == null) {
            return;
        }
        application = app;
        FeedbackApi.FeedbackRepository.log("AutoInit", "initialised for " + app.getPackageName());
    }
}
