/*
 * Sends the chosen station to CaseFragment's static putArguments; StationPicker then closes the
 * picker right after.
 */
package ckb.id.ckbtracking.fragment_case_no;

import android.os.Bundle;

import ckb.id.ckbtracking.StationPicker;

/**
 * The station picker of CaseFragment.
 */
public class StationSpinnerCase extends StationPicker {

    @Override
    protected void handBack(Bundle bundle) {
        CaseFragment.putArguments(bundle);
    }
}
