/*
 * Opens the ZXing scanner as soon as it starts and checks that the scanned text looks like a DA.
 * If it does, it passes the text to ScanLabelFragment and closes. A cancelled scan closes the
 * screen at once. A rejected scan shows the scanned text with a message whose OK button also
 * closes the screen.
 */
package ckb.id.ckbtracking.fragment_label;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ckb.id.ckbtracking.R;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONException;

/**
 * Scans the DA (S/N) for ScanLabelFragment: a DA starts with 1, 2, 3 or 4.
 */
public class SNumberScanActivity extends AppCompatActivity {

    TextView tResultScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Mobile Apps Tracking");
        setContentView(R.layout.activity_da_scan);

        tResultScan = (TextView) findViewById(R.id.resultscanlabel);

        new IntentIntegrator(this).initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // A null result means the activity result belongs to another request, so it goes to super.
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else if (result.getContents() == null) {
            finish();
        } else {
            String da = result.getContents().trim();
            tResultScan.setText(da);
            // The empty check guards substring, and the first character must be one of 1 to 4. For
            // example, "2001" passes, while "5001" or "A123" is rejected.
            if (!da.isEmpty() && "1234".contains(da.substring(0, 1))) {
                handBack(da);
                finish();
            } else {
                showMessage("Attention", "Maaf Nomor yang anda scan bukan DA");
            }
        }
    }

    private void handBack(String da) {
        Bundle bundle = new Bundle();
        bundle.putString("result", da);
        // A JSONException from the receiver is only printed, and the screen still finishes after
        // handBack returns.
        try {
            ScanLabelFragment.putArguments2(bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so the only way out is OK, which finishes the activity.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setMessage(message);
        builder.show();
    }
}
