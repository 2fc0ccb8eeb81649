package ckb.id.ckbtracking;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.fragment_label.ListLabelFragment;
import ckb.id.ckbtracking.fragment_label.ScanLabelFragment;
import ckb.id.ckbtracking.fragment_label.UploadLabelFragment;

/**
 * Shipment Label: scan, list and upload of case labels. After a save the list page gets the
 * message and is shown.
 */
public class LabelActivityFragment extends TabsActivity implements ScanLabelFragment.SendMessage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTabs("Shipment Label", "Scan Label", "List Label", "Upload to Server");
    }

    @Override
    protected Fragment createPage(int position) {
        switch (position) {
            case 0: return new ScanLabelFragment();
            case 1: return new ListLabelFragment();
            default: return new UploadLabelFragment();
        }
    }

    @Override
    public void sendData8(String message) {
        ((ListLabelFragment) page(1)).displayReceivedData(message);
        selectTab(1);
    }

    /**
     * Nothing sends this message.
     */
    @Override
    public void sendData9(String message) {
    }
}
