// Stand-in for the Ogury/Presage SDK's ad activity (io.presage.activities.PresageActivity): it runs the
// ActivityHandler named by the intent extra EXTRA_HANDLER (a class with an (Activity) constructor;
// LaunchActivityFormatHandler when absent), which shows the ad of the "ad" extra.
package io.presage.activities;

import android.app.Activity;
import android.os.Bundle;

import io.presage.activities.handlers.LaunchActivityFormatHandler;

public class PresageActivity extends Activity {
    public static final String EXTRA_HANDLER = "activity_handler";

    private ActivityHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String handlerName = getIntent().getStringExtra(EXTRA_HANDLER);
        try {
            handler = handlerName == null ? new LaunchActivityFormatHandler(this)
                    : (ActivityHandler) Class.forName(handlerName).getConstructor(Activity.class).newInstance(this);
        } catch (Exception e) {
            throw new IllegalArgumentException(handlerName, e);
        }
        handler.onCreate(savedInstanceState);
    }

    public static abstract class ActivityHandler {
        protected final Activity activity;

        public ActivityHandler(Activity activity) {
            this.activity = activity;
        }

        public abstract void onCreate(Bundle savedInstanceState);
    }
}
