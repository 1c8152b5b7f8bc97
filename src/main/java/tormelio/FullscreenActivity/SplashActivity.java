/*
 * Runs the launch screen: it goes full screen, reads saved login preferences and checks location
 * and storage permissions. Once they are granted, it opens MainActivity after a three-second delay
 * and finishes. The delay starts from onCreate when all three permissions are already held, or
 * from onRequestPermissionsResult once location is granted. After a denial the screen stays open,
 * unless the system allows a rationale, in which case a dialog can ask again. The handler's
 * pending navigation is removed in onDestroy.
 */
package tormelio.FullscreenActivity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import tormelio.punjabi_utils.AppConstants;
import tormelio.punjabi_utils.AppHelper;

public class SplashActivity extends AppCompatActivity {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    AppHelper connectivity;
    ProgressBar progressBar;
    RelativeLayout splashLayout;

    Boolean rememberMe = false;
    String username = "";
    String password = "";
    Boolean firstRun = true;
    // Cancelled in onDestroy, so a rotated or left splash does not open MainActivity.
    Handler handler = new Handler();

    /**
     * Cancel has no listener, so it only dismisses the dialog.
     */
    private void showDialog(String message, DialogInterface.OnClickListener onOkClicked){
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", onOkClicked)
                .setNegativeButton("Cancel", null).create().show();
    }
    /**
     * Every branch opens MainActivity; rememberMe only adds a toast when the helper reports no
     * network. The saved firstRun value does not change the target screen.
     */
    private void startMainDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (rememberMe) {
                    if(!connectivity.isNetworkAvailable())
                    {
                        Toast.makeText(SplashActivity.this,getResources().getString(R.string.net_not_conn),Toast.LENGTH_SHORT).show();
                    }
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                } else if (firstRun) {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    /**
     * True only when each of the three permissions is granted; one missing permission makes the
     * whole check fail.
     */
    private boolean hasPermissions() {
        int locationPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int readStoragePermission =  ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return locationPermission == PackageManager.PERMISSION_GRANTED && readStoragePermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 200 must match the check in onRequestPermissionsResult, which handles only that
     * code.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
    }
    // Hide system UI

    void enterFullscreen() {
        // Below API 16 the window flag is used; from API 16 on, the system UI visibility flag
        // hides the status bar instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashLayout = (RelativeLayout) findViewById(R.id.activity_splash);
        connectivity = new AppHelper(this);
        connectivity.applyToolbarElevation(getWindow(), null);
        enterFullscreen();
        if (!hasPermissions()) {
            requestPermissions();
        }
        progressBar = (ProgressBar) findViewById(R.id.progressbar_login);
        // Each value below falls back to its default when nothing has been saved.
        prefs = getSharedPreferences("login", MODE_PRIVATE);
        editor = prefs.edit();
        firstRun = prefs.getBoolean("appfirst", true);
        rememberMe = prefs.getBoolean("rem", false);
        username = prefs.getString("user", "");
        password = prefs.getString("pass", "");
        // The saved "uid" string is copied into the static AppConstants.searchText.
        AppConstants.searchText = prefs.getString("uid", "");
        // Permissions are checked again here; if any is missing, no navigation is scheduled until
        // the permission result arrives.
        if (hasPermissions()) {
            startMainDelayed();
        } else {
            requestPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as happens when the request is cancelled, is ignored. Only the
        // first permission's result decides.
        if (requestCode == 200 && grantResults.length > 0) {
            // Index 0 is ACCESS_FINE_LOCATION, listed first in the request, so granting location
            // while denying storage still opens MainActivity.
            boolean allowed = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (allowed) {
                startMainDelayed();
                // The snackbar stays on this screen only until the delayed start finishes the
                // activity three seconds later.
                Snackbar.make(this.splashLayout, "Permission Granted.", Snackbar.LENGTH_LONG).show();
                return;
            } else {
                Snackbar.make(this.splashLayout, "Permission Denied, You cannot access location data and camera.", Snackbar.LENGTH_LONG).show();
            }
            // The rationale dialog appears only on API 23 and up, and only when the system still
            // allows a rationale for location; otherwise the splash just stays open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                String str = "You need to allow access to both the permissions";
                showDialog(str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Asking again with code 200 routes the new result back into this
                            // method, so the cycle repeats until location is granted or no
                            // rationale is offered.
                            requestPermissions(new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                        }
                    }
                });
            }
        }
    }
}
