/*
 * Opens the ZXing barcode scanner as soon as the activity is created and reports the result
 * through ScanLabelFragment's static methods before closing. A cancelled scan calls putArguments
 * with an empty bundle and finishes. Scanned text that does not parse as JSON is trimmed and
 * checked against four accepted four-character prefixes. A match is passed on as "result" through
 * putArguments1; any other text raises a blocking dialog.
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
import org.json.JSONObject;

public class daScanActivity extends AppCompatActivity {

    /**
     * Receives the raw scan text, which is then read back from the view as the value to check.
     */
    TextView tResultScan ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Mobile Apps Tracking");
        setContentView(R.layout.activity_da_scan);

        tResultScan = (TextView) findViewById(R.id.resultscanlabel);

        // The scan runs in a separate activity; its outcome comes back through onActivityResult
        // below.
        final IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.initiateScan();
    }

    @Override
    protected void  onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult gives null for results that did not come from the scanner, and those
        // are passed to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents means the scan ended without a code, for example when the user backs
            // out.
            if (result.getContents() == null) {
                Bundle bundle = new Bundle();
                try {
                    ScanLabelFragment.putArguments(bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
            } else {
                try {
                    JSONObject obj = new JSONObject(result.getContents());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The prefix checks run inside this JSONException handler, so only contents
                    // that fail to parse as JSON reach them.
                    tResultScan.setText(result.getContents());

                    String scanned = tResultScan.getText().toString();
                    scanned = scanned.trim();

                    // Only MPS numbers with a known 4-digit prefix are accepted
                    String prefix = scanned.length() >= 4 ? scanned.substring(0,4) : scanned;
                    // All four accepted prefixes take the same steps: store the trimmed text under
                    // "result", call putArguments1, then finish.
                    if(prefix.equals("6000")){
                        Bundle bundle = new Bundle();
                        bundle.putString("result", scanned);
                        try {
                            ScanLabelFragment.putArguments1(bundle);
                        } catch (JSONException e1) {
                            e.printStackTrace();
                        }

                        finish();
                    } else if(prefix.equals("6500")){
                        Bundle bundle = new Bundle();
                        bundle.putString("result", scanned);
                        try {
                            ScanLabelFragment.putArguments1(bundle);
                        } catch (JSONException e1) {
                            e.printStackTrace();
                        }

                        finish();
                    } else if(prefix.equals("7000")){
                        Bundle bundle = new Bundle();
                        bundle.putString("result", scanned);
                        try {
                            ScanLabelFragment.putArguments1(bundle);
                        } catch (JSONException e1) {
                            e.printStackTrace();
                        }
                        finish();
                    } else if(prefix.equals("7500")){
                        Bundle bundle = new Bundle();
                        bundle.putString("result", scanned);
                        try {
                            ScanLabelFragment.putArguments1(bundle);
                        } catch (JSONException e1) {
                            e.printStackTrace();
                        }
                        finish();
                    } else {
                        // A rejected code leaves the activity open behind the dialog, with the
                        // scanned value quoted in the message.
                        showMessage("Attention", "Maaf Nomor yang anda scan bukan MPS (" + scanned + ")");
                    }


                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
    /**
     * The dialog cannot be cancelled, so OK is the only way out; it stores an empty "result"
     * through putArguments1 and finishes the activity.
     */
    public void showMessage(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                /* Clear the scan result */
                Bundle bundle = new Bundle();
                bundle.putString("result", "");
                try {
                    ScanLabelFragment.putArguments1(bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                finish();
            }
        });
        builder.setMessage(message);
        builder.show();
    }

}
