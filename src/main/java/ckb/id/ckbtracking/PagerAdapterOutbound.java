/*
 * Maps the tab positions of the outbound screen to new page instances, with the page count given
 * by the caller.
 */
package ckb.id.ckbtracking;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ckb.id.ckbtracking.fragment_outbound.ImportOFragment;
import ckb.id.ckbtracking.fragment_outbound.ListDAScanned;
import ckb.id.ckbtracking.fragment_outbound.SOPTracking;
import ckb.id.ckbtracking.fragment_outbound.TalyFragment;
import ckb.id.ckbtracking.fragment_outbound.TrackingInquiry;
import ckb.id.ckbtracking.fragment_outbound.UploadToServer;

/**
 * The pages of OutboundActivityFragment, one a tab. FragmentPagerAdapter tags each page
 * "android:switcher:&lt;pager id&gt;:&lt;position&gt;", the tag the activity finds them by.
 */
public class PagerAdapterOutbound extends FragmentPagerAdapter {

    private final int numOfTabs;

    public PagerAdapterOutbound(FragmentManager fm, int numOfTabs) {
        super(fm);
        // getCount reports this count, so it must match the number of tabs shown.
        this.numOfTabs = numOfTabs;
    }

    /**
     * FragmentPagerAdapter calls this only when it finds no existing page under the position's
     * tag, so returning a new instance each time is expected.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return new ImportOFragment();
            case 1: return new TalyFragment();
            case 2: return new SOPTracking();
            case 3: return new ListDAScanned();
            case 4: return new UploadToServer();
            // Position 5 and beyond all give a new TrackingInquiry.
            default: return new TrackingInquiry();
        }
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
