/*
 * Builds the five-tab case-number screen on TabsActivity and routes messages from the import,
 * tally and case pages to other pages. createPage maps tab positions to new pages. sendData finds
 * the target page by its pager tag, hands it the message and then switches to that page's tab.
 */
package ckb.id.ckbtracking;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.fragment_case_no.CaseFragment;
import ckb.id.ckbtracking.fragment_case_no.CaseImportFragment;
import ckb.id.ckbtracking.fragment_case_no.CaseListFragment;
import ckb.id.ckbtracking.fragment_case_no.CaseTalyFragment;
import ckb.id.ckbtracking.fragment_case_no.CaseUploadFragment;

import org.json.JSONException;

/**
 * Update Tracking Case No: hosts the pages of fragment_case_no/. Type 1 goes to the case tally,
 * 2 and 4 to the case form; 3 is sent after a save, and no page lists saved case rows.
 */
public class CaseNoActivityFragment extends TabsActivity implements CaseImportFragment.SendMessage, CaseTalyFragment.SendMessage, CaseFragment.SendMessage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTabs("Update Tracking Case No", "Import from Manifest", "Tally Sheet", "Update Tracking",
                "Upload to Server", "Tracking Inquiry");
    }

    @Override
    protected Fragment createPage(int position) {
        switch (position) {
            case 0: return new CaseImportFragment();
            case 1: return new CaseTalyFragment();
            case 2: return new CaseFragment();
            case 3: return new CaseUploadFragment();
            // Position 4, and any higher one, gives the inquiry list page.
            default: return new CaseListFragment();
        }
    }

    @Override
    public void sendData(String message, Integer type) {
        try {
            // Each branch switches tabs only after the page takes the message without throwing. On
            // a JSONException the catch below prints it and the current tab stays. Any type other
            // than 1, 2 or 4 does nothing.
            if (type == 1) {
                ((CaseTalyFragment) page(1)).displayReceivedData(message);
                selectTab(1);
            } else if (type == 2) {
                ((CaseFragment) page(2)).displayReceivedData(message);
                selectTab(2);
            } else if (type == 4) {
                ((CaseFragment) page(2)).displayReceivedData1(message);
                selectTab(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
