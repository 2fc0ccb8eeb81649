/*
 * Sends the chosen station to ScanFragment's static putArguments; StationPicker then finishes the
 * picker.
 */
package ckb.id.ckbtracking.fragment;

import android.os.Bundle;

import ckb.id.ckbtracking.StationPicker;

/**
 * The station picker of ScanFragment.
 */
public class StationSpinnerInn extends StationPicker {

    @Override
    protected void handBack(Bundle bundle) {
        ScanFragment.putArguments(bundle);
    }
}
