/*
 * Hosts the outbound tracking screen: six tabs over a ViewPager, with taps and swipes kept in step
 * both ways. Fragments on the pages pass strings back through the SendMessage callbacks this
 * activity implements. Each callback finds its target page's fragment by pager tag, hands it the
 * string through one of its display methods, then selects that page's tab. The lookups only work
 * while the target page is attached, so every page is kept alive offscreen. Leaving by back or by
 * the up arrow first shows a Yes/No confirmation dialog.
 */
package ckb.id.ckbtracking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import ckb.id.ckbtracking.fragment_outbound.AddDa;
import ckb.id.ckbtracking.fragment_outbound.ImportOFragment;
import ckb.id.ckbtracking.fragment_outbound.ListDAScanned;
import ckb.id.ckbtracking.fragment_outbound.SOPTracking;
import ckb.id.ckbtracking.fragment_outbound.TalyFragment;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONException;

public class OutboundActivityFragment extends AppCompatActivity implements ImportOFragment.SendMessage,TalyFragment.SendMessage,SOPTracking.SendMessage{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbound_main);
        setTitle("Update Tracking Outbound");

        // getSupportActionBar returns null when the theme supplies no action bar, and the next
        // call would then throw.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The order of these tabs fixes positions 0 to 5, which the sendData methods below use as
        // tag suffixes and tab indexes; inserting or reordering a tab shifts every one of them.
        TabLayout tabLayout=(TabLayout)findViewById(R.id.tab_layout_outbound);
        tabLayout.addTab(tabLayout.newTab().setText("Import from Manifest"));
        tabLayout.addTab(tabLayout.newTab().setText("Tally Sheet"));
        tabLayout.addTab(tabLayout.newTab().setText("SOP Tracking"));
        tabLayout.addTab(tabLayout.newTab().setText("List of DA Scanned"));
        tabLayout.addTab(tabLayout.newTab().setText("Upload to Server"));
        tabLayout.addTab(tabLayout.newTab().setText("Tracking Inquiry"));

        tabLayout.setTabGravity(tabLayout.GRAVITY_FILL);
        final ViewPager viewPager=(ViewPager)findViewById(R.id.pager_outbound);
        // The adapter is sized from the tab count, six here, so it has to be built after all tabs
        // are added.
        PagerAdapterOutbound pagerAdapterOutbound = new PagerAdapterOutbound(getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapterOutbound);
        // With six pages, a limit of 5 keeps every page in memory from any position. That lets
        // findFragmentByTag in the callbacks reach a page the user never opened; a lower limit
        // lets far pages go, and their lookups return null.
        viewPager.setOffscreenPageLimit(5);

        // Swipes move the tab indicator through this listener, and the tab listener below moves
        // the pager on taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the up arrow is intercepted. The dialog does not block, so the superclass result is
        // returned at once, and the screen finishes only if Yes is pressed.
        if (id==android.R.id.home) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Closing Activity")
                    .setMessage("Please save your data first, otherwise it will be lost, Are you sure you want to exit to main menu?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back alone never closes the screen; only Yes
        // calls finish, and No, with a null listener, just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Closing Activity")
                .setMessage("Please save your data first, otherwise it will be lost, Are you sure you want to exit to main menu?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }



    @Override
    public void sendData(String message) {
        // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, so
        // position 1 is the page under the Tally Sheet tab. The cast and call assume that page
        // exists as a TalyFragment.
        TabLayout tabLayout=(TabLayout)findViewById(R.id.tab_layout_outbound);
        TalyFragment fragment = (TalyFragment)
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_outbound + ":1");
        fragment.displayReceivedData(message);
        tabLayout.getTabAt(1).select();
    }

    @Override
    public void sendData2(String message) {
        // displayReceivedData1 can throw JSONException; it is only printed, and tab 1 is still
        // selected.
        TabLayout tabLayout=(TabLayout)findViewById(R.id.tab_layout_outbound);
        TalyFragment fragment = (TalyFragment)
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_outbound + ":1");
        try {
            fragment.displayReceivedData1(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tabLayout.getTabAt(1).select();
    }

    @Override
    public void sendData13(String message) {
        TabLayout tabLayout=(TabLayout)findViewById(R.id.tab_layout_outbound);
        TalyFragment fragment = (TalyFragment)
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_outbound + ":1");
        fragment.displayReceivedData2(message);
        tabLayout.getTabAt(1).select();
    }

    @Override
    public void sendData1(String message) {
        // Position 2 is the page under the SOP Tracking tab.
        TabLayout tabLayout=(TabLayout)findViewById(R.id.tab_layout_outbound);
        SOPTracking tracking = (SOPTracking)
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_outbound + ":2");
        tracking.displayReceivedData(message);
        tabLayout.getTabAt(2).select();
    }

    @Override
    public void sendData3(String message) {
        // A JSONException from displayReceivedData2 is printed and swallowed, so the switch to tab
        // 2 happens whether parsing worked or not.
        TabLayout tabLayout=(TabLayout)findViewById(R.id.tab_layout_outbound);
        SOPTracking tracking = (SOPTracking)
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_outbound + ":2");
        try {
            tracking.displayReceivedData2(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tabLayout.getTabAt(2).select();
    }

    @Override
    public void sendData4(String message) {
        // Looks up the AddDa fragment under position 6, hands it the message, and selects the tab
        // at index 6.
        TabLayout tabLayout=(TabLayout)findViewById(R.id.tab_layout_outbound);
        AddDa addDa = (AddDa) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_outbound + ":6");
        addDa.displayReceivedData(message);
        tabLayout.getTabAt(6).select();
    }



    @Override
    public void sendData8(String message) {
        TabLayout tabLayout=(TabLayout)findViewById(R.id.tab_layout_outbound);
        ListDAScanned listDAScanned = (ListDAScanned)
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_outbound + ":3");
        listDAScanned.displayReceivedData(message);
        tabLayout.getTabAt(3).select();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


}
