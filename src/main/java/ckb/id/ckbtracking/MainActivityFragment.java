/*
 * Builds the six-tab tracking screen on TabsActivity and relays messages from the import, tally
 * and scan pages. sendData finds the target page by its pager tag and passes the message on. It
 * then selects the tab whose index equals the type.
 */
package ckb.id.ckbtracking;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.fragment.ImportFragment;
import ckb.id.ckbtracking.fragment.ListFragment;
import ckb.id.ckbtracking.fragment.ScanFragment;
import ckb.id.ckbtracking.fragment.TalyFragment;
import ckb.id.ckbtracking.fragment.TrackingFragment;
import ckb.id.ckbtracking.fragment.UploadFragment;

import org.json.JSONException;

/**
 * Update Tracking: hosts the six pages of fragment/ and passes data between them. Type 1 goes to
 * the Tally Sheet, 2 to Update Tracking and 3 (after a save) to the list of scanned DAs.
 */
public class MainActivityFragment extends TabsActivity implements ImportFragment.SendMessage, TalyFragment.SendMessage, ScanFragment.SendMessage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTabs("Update Tracking", "Import from Manifest", "Tally Sheet", "Update Tracking",
                "List of DA Scanned", "Upload to Server", "Tracking Inquiry");
    }

    @Override
    protected Fragment createPage(int position) {
        switch (position) {
            case 0: return new ImportFragment();
            case 1: return new TalyFragment();
            case 2: return new ScanFragment();
            case 3: return new TrackingFragment();
            case 4: return new UploadFragment();
            // Position 5, and any higher one, gives ListFragment, the Tracking Inquiry tab.
            default: return new ListFragment();
        }
    }

    @Override
    public void sendData(String message, Integer type) {
        try {
            if (type == 1) {
                ((TalyFragment) page(1)).displayReceivedData(message);
            } else if (type == 2) {
                ((ScanFragment) page(2)).displayReceivedData(message);
            } else if (type == 3) {
                ((TrackingFragment) page(3)).displayReceivedData(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the try, so the tab still changes when delivery threw JSONException. The
        // type doubles as the tab index: type 2, for example, selects tab 2, Update Tracking.
        selectTab(type);
    }
}
