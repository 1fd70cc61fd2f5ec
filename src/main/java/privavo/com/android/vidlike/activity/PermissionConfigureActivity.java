/*
 * The button and the resume check work independently. The button only leaves the app. The check in
 * onResume does the rest when the user comes back from the settings page.
 */
package privavo.com.android.vidlike.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.PermissionHelper;

/**
 * Opened by the splash when storage access was refused for good. It says why the app needs it
 * and opens the app's page in the system settings; once access is held (checked on every
 * resume) the app starts again from the splash.
 */
public class PermissionConfigureActivity extends AppCompatActivity {
    private static final String TAG = "OverSeaLog_PermissionConfigureActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_configure);
        findViewById(R.id.bt_permission_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI points the settings page at this app rather than at the app
                // list.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                // A device without an activity for this action makes startActivity throw; the
                // error is logged and the screen stays open.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(TAG, "app settings: " + e.getMessage());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume, so if access is already held the screen passes straight
        // back to the splash.
        if (PermissionHelper.checkReadStoragePermission(this)) {
            startActivity(new Intent(this, SplashActivity1.class));
            // Removes this screen, so going back from the splash does not return here.
            finish();
        }
    }
}
