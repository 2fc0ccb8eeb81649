/*
 * Base for tabbed screens: setupTabs builds a TabLayout and a ViewPager whose pages come from the
 * subclass's createPage. page and selectTab let the subclass reach a page and show it. Subclasses
 * call setupTabs from onCreate, because the content view and tabLayout exist only after it runs.
 * Leaving through up or Back opens a dialog, and only its Yes button finishes the activity.
 */
package ckb.id.ckbtracking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * A tabbed screen in OutboundActivityFragment's style: one tab a page, every page kept alive, and
 * leaving (up or Back) asks to confirm. Pages are found by the tag FragmentPagerAdapter gives them.
 */
public abstract class TabsActivity extends AppCompatActivity {

    protected TabLayout tabLayout;

    protected abstract Fragment createPage(int position);

    /**
     * Each name becomes one tab, and the tab count is also the page count, so createPage must
     * handle positions 0 to tabs.length - 1.
     */
    protected void setupTabs(String title, final String... tabs) {
        setContentView(R.layout.activity_outbound_main);
        setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout_outbound);
        for (String tab : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager_outbound);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createPage(position);
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });
        // A limit one below the page count keeps every page once it is created. With six tabs the
        // limit is five, so from any tab all the others are kept, which lets page() find them by
        // tag.
        viewPager.setOffscreenPageLimit(tabs.length - 1);
        // These two listeners keep the pager and the tabs in step both ways: swiping selects the
        // tab, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    protected Fragment page(int position) {
        // Returns null for a page the pager has not added yet.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_outbound + ":" + position);
    }

    protected void selectTab(int position) {
        tabLayout.getTabAt(position).select();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void confirmExit() {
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
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
