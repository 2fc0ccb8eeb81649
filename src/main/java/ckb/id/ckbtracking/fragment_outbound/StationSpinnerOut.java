/*
 * Station picker whose handBack passes the bundle with the chosen station to SOPTracking through
 * its static putArguments.
 */
package ckb.id.ckbtracking.fragment_outbound;

import android.os.Bundle;

import ckb.id.ckbtracking.StationPicker;

/**
 * The station picker of SOPTracking.
 */
public class StationSpinnerOut extends StationPicker {

    @Override
    protected void handBack(Bundle bundle) {
        SOPTracking.putArguments(bundle);
    }
}
