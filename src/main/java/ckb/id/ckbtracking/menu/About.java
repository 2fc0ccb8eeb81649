/*
 * Shows an about screen with the app's version name and a device serial number. onCreate inflates
 * the layout before initComponent looks up the two TextViews. The serial comes from
 * getSerialNumber, which probes system properties by reflection and may return null.
 */
package ckb.id.ckbtracking.menu;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ckb.id.ckbtracking.R;

import java.lang.reflect.Method;

public class About extends AppCompatActivity {
    String currentVersion;
    TextView version,deviceid;
    // Tries several vendor system properties before falling back to Build.SERIAL
    public static String getSerialNumber() {
        String serial = null;

        try {
            // SystemProperties is not public API, so it is reached by reflection. The static get
            // is invoked with the Class object as receiver, which is ignored for static methods,
            // and unset keys come back as an empty string.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            String value = (String) get.invoke(c, "gsm.sn1");
            if (value.equals(""))
                value = (String) get.invoke(c, "ril.serialnumber");
            if (value.equals(""))
                value = (String) get.invoke(c, "ro.serialno");
            if (value.equals(""))
                value = (String) get.invoke(c, "sys.serialnumber");
            if (value.equals(""))
                // Other / Fallback
                value = Build.SERIAL;

            // If none of the methods above worked, the result stays null
            if (!value.equals(""))
                serial = value;
        } catch (Exception e) {
            // Any reflection failure lands here and leaves serial null.
            e.printStackTrace();
        }

        return serial;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        this.setTitle("Mobile Apps Cargo");
        initComponent();
    }
    private void initComponent() {
        deviceid = (TextView)findViewById(R.id.device);
        version = (TextView)findViewById(R.id.version1);
        try {
            // If the package lookup fails, currentVersion stays null when it is shown.
            currentVersion =
                    this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version.setText(currentVersion);
        String deviceId = getSerialNumber();
        deviceid.setText(deviceId);
    }
}
