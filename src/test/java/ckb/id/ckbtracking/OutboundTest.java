/*
 * Drives the outbound tracking screen end to end under Robolectric. Each test logs in, seeds two
 * stations and builds OutboundActivityFragment, then reaches into its six pager pages by the tags
 * the pager gives its fragments. Helpers type codes with an editor Done action, answer scanner
 * requests, press Tab and click dialog buttons, and most of them idle the main looper so posted
 * work settles before assertions run. The chained helpers importAndExport, tallyAllAndExport and
 * saveSop build state in the order the screen requires: a manifest is imported, then tallied, then
 * saved as SOP tracking. Assertions check widget text, rows in the app's SQLite tables, and what
 * the test server recorded as uploaded.
 */
package ckb.id.ckbtracking;

import static ckb.id.ckbtracking.testsupport.AppTest.await;
import static ckb.id.ckbtracking.testsupport.AppTest.count;
import static ckb.id.ckbtracking.testsupport.AppTest.dialogMessage;
import static ckb.id.ckbtracking.testsupport.AppTest.progressShowing;
import static ckb.id.ckbtracking.testsupport.AppTest.typeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.Adapter.InquiryAdapter;
import ckb.id.ckbtracking.Adapter.RetroAdapterCase;
import ckb.id.ckbtracking.Adapter.RetroAdapterList;
import ckb.id.ckbtracking.Adapter.RetroAdapterListOut;
import ckb.id.ckbtracking.Adapter.RetroAdapterShipment;
import ckb.id.ckbtracking.fragment_outbound.Datomanifest;
import ckb.id.ckbtracking.fragment_outbound.ImportOFragment;
import ckb.id.ckbtracking.fragment_outbound.ListDAScanned;
import ckb.id.ckbtracking.fragment_outbound.SOPTracking;
import ckb.id.ckbtracking.fragment_outbound.StationSpinnerOut;
import ckb.id.ckbtracking.fragment_outbound.TalyFragment;
import ckb.id.ckbtracking.fragment_outbound.TrackingInquiry;
import ckb.id.ckbtracking.fragment_outbound.UploadToServer;
import ckb.id.ckbtracking.testsupport.AppTest;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Update Tracking Outbound as the drawer starts it: import a manifest, tally it, save it as SOP
 * tracking, list, upload and look it up, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OutboundTest {

    /**
     * Pager positions of the six pages. They are the suffix of the fragment tags that page() looks
     * up and the values selectedTab() returns, so a reordered pager breaks every lookup.
     */
    private static final int IMPORT = 0, TALLY = 1, SOP = 2, LIST = 3, UPLOAD = 4, INQUIRY = 5;

    /**
     * The test server, kept so tests can script its next reply with answerOnce and read what the
     * screen sent through its uploads map.
     */
    private StandInServer server;
    private OutboundActivityFragment activity;

    @Before
    public void setUp() throws Exception {
        server = AppTest.server();
        // Runs before the activity is built. sopSaveWritesOneRowPerEntryAndMovesToTheList expects
        // the SOP page to show JAKARTA CENGKARENG before any action, which is the seeded name for
        // the JKT01 given here.
        AppTest.logIn("kurir01", "rahasia01", "Budi Santoso", "budi@ckb.example", "OPS", "JKT", "JKT01");
        // The stations as the drawer's station sync stores them.
        for (String[] s : new String[][]{{"JKT01", "JAKARTA CENGKARENG"}, {"SUB01", "SURABAYA JUANDA"}}) {
            // Bound parameters, one row per pair. The station picker test relies on SURABAYA
            // JUANDA being present as a second choice.
            AppTest.db().execSQL("INSERT INTO t_station(station_id,station_desc) VALUES(?,?)", s);
        }
        // setup() runs create, start and resume, so the pager's fragments and their views exist
        // before any test looks them up.
        activity = Robolectric.buildActivity(OutboundActivityFragment.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
    }

    @Test
    public void theScreensListAdaptersTakeAnEmptyList() {
        // A bare ListView is enough here because its count is read from the adapter. Each adapter
        // must therefore report 0 for an empty list without throwing.
        ListView list = new ListView(activity);
        for (BaseAdapter adapter : new BaseAdapter[]{new InquiryAdapter(activity, new ArrayList<>()),
                new RetroAdapterCase(activity, new ArrayList<>()), new RetroAdapterList(activity, new ArrayList<>()),
                new RetroAdapterListOut(activity, new ArrayList<>()), new RetroAdapterShipment(activity, new ArrayList<>())}) {
            list.setAdapter(adapter);
            assertEquals(0, list.getCount());
        }
    }

    /**
     * FragmentPagerAdapter tags each page "android:switcher:" + pager view id + ":" + position.
     * The id is written as a literal, which pagesAreFoundByThePinnedPagerId checks against
     * R.id.pager_outbound. If the page is not attached this returns null, and the callers then
     * fail on getView.
     */
    private Fragment page(int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:2131230967:" + position);
    }

    /**
     * The search stays inside the given page's view. This matters because ids such as
     * scanimportoutbound are reused on both IMPORT and TALLY.
     */
    private <T extends View> T view(int position, int id) {
        return page(position).getView().findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) view(position, id)).getText().toString();
    }

    /**
     * Reads the count through the ListView, which gives 0 when no adapter is set. The list and
     * inquiry tests rely on that once their data is cleared.
     */
    private int rows(int position, int id) {
        return ((ListView) view(position, id)).getCount();
    }

    /**
     * setText followed by IME Done fires the field's editor action listener as a keyboard would.
     * The method is static so it also works on the Datomanifest field, which sits outside the
     * pager.
     */
    private static void type(EditText field, String code) {
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private void type(int position, int id, String code) {
        type((EditText) view(position, id), code);
    }

    /** Clicks the page's scan button and answers the scanner's request with the code, as zxing does. */
    private void scan(int position, int buttonId, String code) {
        // The click starts the scanner with startActivityForResult. Robolectric only records that
        // request and launches nothing.
        view(position, buttonId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Sends the result back with the recorded request intent so the activity routes it to the
        // page that asked. SCAN_RESULT is the extra key the zxing scanner uses for the code.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        // Runs the result handling and anything it posts before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters the code and presses Tab, as a scanner that ends its codes with Tab does. */
    private void tab(int position, int id, String code) {
        typeTab((EditText) view(position, id), code);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a button on the most recently shown AlertDialog. If the expected dialog never
     * appeared, the click lands on an earlier one, so callers assert on dialogMessage()
     * afterwards.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void yes() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Exports switch the pager to the next page, and the tests read that switch from the selected
     * tab.
     */
    private int selectedTab() {
        return ((TabLayout) activity.findViewById(R.id.tab_layout_outbound)).getSelectedTabPosition();
    }

    /**
     * The manifest lookup finishes asynchronously against the server. The result field is polled
     * until filled because exporting earlier would send an empty list.
     */
    private void importAndExport(String code) throws Exception {
        type(IMPORT, R.id.scanimportoutbound, code);
        await(() -> !text(IMPORT, R.id.editTextresultscanmanifest).isEmpty());
        view(IMPORT, R.id.buttonexportimportoutbound).performClick();
        // Export asks for confirmation first, and yes() accepts it.
        yes();
    }

    /**
     * The two typed codes are enough to cover all three rows of MNF0001. Otherwise export would
     * refuse with the "must tally all" message and stay on TALLY.
     */
    private void tallyAllAndExport() throws Exception {
        importAndExport("MNF0001");
        type(TALLY, R.id.scanimportoutbound, "120000000001");
        type(TALLY, R.id.scanimportoutbound, "120000000002");
        view(TALLY, R.id.buttonexportdamps).performClick();
        yes();
    }

    /**
     * Leaves three rows in t_sop_tracking and the LIST tab selected. Later tests build on that
     * state.
     */
    private void saveSop() throws Exception {
        tallyAllAndExport();
        view(SOP, R.id.buttonsavedata).performClick();
        yes();
    }

    @Test
    public void pagesAreFoundByThePinnedPagerId() {
        // Guards the literal id in page(). If resource ids are renumbered, this fails with a plain
        // mismatch instead of every page lookup returning null.
        assertEquals(2131230967, R.id.pager_outbound);
        Class<?>[] pages = {ImportOFragment.class, TalyFragment.class, SOPTracking.class, ListDAScanned.class,
                UploadToServer.class, TrackingInquiry.class};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], page(i).getClass());
        }
    }

    @Test
    public void importListsTheManifestRowsAndExportsThemToTheTally() throws Exception {
        importAndExport("MNF0001");
        assertEquals("Total DA : 3", text(IMPORT, R.id.EditTotalDA));
        assertEquals("120000000001,120000000001,120000000002", text(IMPORT, R.id.editTextresultscanob));

        // After export the pager moves on, and the three manifest rows are written to t_outbound
        // with their org and dest.
        assertEquals(TALLY, selectedTab());
        assertEquals(3, count("SELECT * FROM t_outbound WHERE manifest_no = 'MNF0001' AND org = 'JKT' AND dest = 'SUB'"));
        assertEquals("3", text(TALLY, R.id.txtcountMan));
        assertEquals(3, rows(TALLY, R.id.listviewmanifest));
        assertEquals("MNF0001", text(TALLY, R.id.tresultmanifestData));
        assertEquals("120000000001,120000000001,120000000002", text(TALLY, R.id.tscanresult));
    }

    @Test
    public void importRefusesUnknownOrCompleteManifestsAndRepeats() throws Exception {
        // The same message is shown for an unknown manifest (MNF9999) and for a complete one
        // (MNF0002).
        String notFound = "Manifest Not Found /Da/Mps/Case Tidak Tersedia Pada Detail Atau Manifest sudah Complated";
        type(IMPORT, R.id.scanimportoutbound, "MNF9999");
        await(() -> notFound.equals(dialogMessage()));
        // Both lookups show identical text, so the first dialog is kept. This stops the next await
        // from passing on the old message.
        Dialog first = ShadowAlertDialog.getLatestDialog();
        scan(IMPORT, R.id.scanbuttonimportoutbound, "MNF0002");
        await(() -> ShadowAlertDialog.getLatestDialog() != first && notFound.equals(dialogMessage()));
        assertEquals(0, rows(IMPORT, R.id.listviewimportoutbound));

        // A single case code is accepted as well and lists one row.
        scan(IMPORT, R.id.scanbuttonimportoutbound, "1100000001");
        await(() -> rows(IMPORT, R.id.listviewimportoutbound) == 1);
        // Entering the same code again is refused with a dialog, and the total stays at 1.
        type(IMPORT, R.id.scanimportoutbound, "1100000001");
        assertEquals("Manifest Already Exist", dialogMessage());
        assertEquals("Total DA : 1", text(IMPORT, R.id.EditTotalDA));
    }

    @Test
    public void tallyMovesEachScannedCodeAndExportsOnlyWhenAllAreTallied() throws Exception {
        importAndExport("MNF0001");
        // Exporting before anything is tallied is refused.
        view(TALLY, R.id.buttonexportdamps).performClick();
        yes();
        assertEquals("List DA/MPS Tally Not Empty", dialogMessage());

        // Scanning a code moves its row from the manifest list to the tally: the counts go from 0
        // tallied and 3 left to 1 and 2. The zero count shows that no t_outbound row carries this
        // case number afterwards.
        scan(TALLY, R.id.scanbuttonimportoutbound, "1100000002");
        assertEquals("1", text(TALLY, R.id.txtcountTally));
        assertEquals("2", text(TALLY, R.id.txtcountMan));
        assertEquals(0, count("SELECT * FROM t_outbound WHERE case_no = '1100000002'"));
        // A code already tallied and a code absent from the manifest list each get their own
        // refusal.
        type(TALLY, R.id.scanimportoutbound, "1100000002");
        assertEquals("DA/Mps/Case Already Exist, In data List View Tally", dialogMessage());
        type(TALLY, R.id.scanimportoutbound, "999999999999");
        assertEquals("DA/Mps/Case Not Exist, In data List View Manifest DA/Mps", dialogMessage());

        // With two of the three rows tallied, export is still refused and the tab stays on TALLY.
        type(TALLY, R.id.scanimportoutbound, "120000000002");
        view(TALLY, R.id.buttonexportdamps).performClick();
        yes();
        assertEquals("Process cannot be completed, you must tally all DA/Mps", dialogMessage());
        assertEquals(TALLY, selectedTab());

        // The third code brings the tally to 3 and leaves t_outbound empty. Export then moves to
        // SOP showing (3) and clears both tally lists.
        type(TALLY, R.id.scanimportoutbound, "1100000001");
        assertEquals("3", text(TALLY, R.id.txtcountTally));
        assertEquals(0, count("SELECT * FROM t_outbound"));
        view(TALLY, R.id.buttonexportdamps).performClick();
        yes();
        assertEquals(SOP, selectedTab());
        assertEquals("(3)", text(SOP, R.id.countDataDa));
        assertEquals(0, rows(TALLY, R.id.listviewda) + rows(TALLY, R.id.listviewmanifest));
    }

    @Test
    public void addDaTakesExtraDasOfTheManifestIntoTheTally() throws Exception {
        // The add-DA button refuses before any manifest is imported.
        view(TALLY, R.id.buttontambahda).performClick();
        assertEquals("Please Import From Manifest", dialogMessage());
        importAndExport("MNF0001");
        view(TALLY, R.id.buttontambahda).performClick();
        // After an import it launches Datomanifest, passing the manifest number in the "text"
        // extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Datomanifest.class.getName(), started.getComponent().getClassName());
        assertEquals("MNF0001", started.getStringExtra("text"));

        // Robolectric does not launch the recorded intent, so the test builds the activity from it
        // by hand. The spinner shows the passed manifest.
        Datomanifest addDa = Robolectric.buildActivity(Datomanifest.class, started).setup().get();
        assertEquals("MNF0001", ((Spinner) addDa.findViewById(R.id.ManifesSpin)).getSelectedItem());
        EditText input = addDa.findViewById(R.id.scanimport);
        // Two new codes are accepted and a repeat is refused, leaving two rows in the list.
        type(input, "120000000009");
        type(input, "1100000099");
        type(input, "120000000009");
        assertEquals("Da/Mps Already Exist", dialogMessage());
        assertEquals(2, ((ListView) addDa.findViewById(R.id.listviewimport)).getCount());
        // Confirming the export finishes the activity and adds both codes to the tally (count 2)
        // while the manifest count stays 3. An added code then counts as already tallied.
        addDa.findViewById(R.id.buttonexptally).performClick();
        yes();
        assertTrue(addDa.isFinishing());

        assertEquals("2", text(TALLY, R.id.txtcountTally));
        assertEquals("3", text(TALLY, R.id.txtcountMan));
        type(TALLY, R.id.scanimportoutbound, "120000000009");
        assertEquals("DA/Mps/Case Already Exist, In data List View Tally", dialogMessage());
    }

    @Test
    public void sopSaveWritesOneRowPerEntryAndMovesToTheList() throws Exception {
        // Before any save, the station shown is the logged-in user's JKT01.
        assertEquals("JAKARTA CENGKARENG", text(SOP, R.id.DataStation));
        saveSop();
        assertEquals("Data has been saved in your device, please upload to server when ready", dialogMessage());
        // Each of the three rows carries the manifest, status SOPX, station and user. Its
        // tracking_date equals datetime_updated and matches today's date followed by a time,
        // through the LIKE pattern "yyyy-MM-dd %:%". This is the default time-of-save path.
        assertEquals(3, count("SELECT * FROM t_sop_tracking WHERE manifest = 'MNF0001' AND tracking_status_id = 'SOPX'"
                + " AND station_id = 'JKT01' AND user_updated = 'kurir01' AND tracking_date = datetime_updated AND tracking_date LIKE ?",
                new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault()).format(new Date()) + "%:%"));
        // A row saved without a case number stores "-" in case_no.
        assertEquals(1, count("SELECT * FROM t_sop_tracking WHERE da = '120000000002' AND case_no = '-'"));
        // Saving switches to LIST with the three rows and resets the SOP count to (0).
        assertEquals(LIST, selectedTab());
        assertEquals(3, rows(LIST, R.id.listviewimport));
        assertEquals("(0)", text(SOP, R.id.countDataDa));
    }

    @Test
    public void sopTakesThePickedStationAndCustomTime() throws Exception {
        tallyAllAndExport();
        // The station button opens StationSpinnerOut and passes the current station name as
        // "text".
        view(SOP, R.id.searhStation).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationSpinnerOut.class.getName(), started.getComponent().getClassName());
        assertEquals("JAKARTA CENGKARENG", started.getStringExtra("text"));
        StationSpinnerOut picker = Robolectric.buildActivity(StationSpinnerOut.class, started).setup().get();
        ((Spinner) picker.findViewById(R.id.spinnerstation)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        assertEquals("SURABAYA JUANDA", text(SOP, R.id.DataStation));

        ((Spinner) view(SOP, R.id.spinnertrackdate)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view(SOP, R.id.editTextTime).isEnabled());
        view(SOP, R.id.editTextTime).performClick();
        // Clicking the field shows a TimePickerDialog. updateTime(9, 5) followed by the positive
        // button gives the zero-padded "09:05".
        TimePickerDialog picked = (TimePickerDialog) ShadowAlertDialog.getLatestDialog();
        picked.updateTime(9, 5);
        yes();
        assertEquals("09:05", text(SOP, R.id.editTextTime));

        view(SOP, R.id.buttonsavedata).performClick();
        yes();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The saved rows take today's date joined to the picked time, and the picked station
        // SUB01.
        assertEquals(3, count("SELECT * FROM t_sop_tracking WHERE station_id = 'SUB01' AND tracking_date = ?", date + " 09:05"));
    }

    @Test
    public void sopSaveRefusesWithoutEntriesOrStation() throws Exception {
        // Saving with nothing exported is refused.
        view(SOP, R.id.buttonsavedata).performClick();
        yes();
        assertEquals("DA cannot be empty", dialogMessage());

        tallyAllAndExport();
        ((EditText) view(SOP, R.id.DataStation)).setText("");
        view(SOP, R.id.buttonsavedata).performClick();
        yes();
        assertEquals("Station cannot be empty", dialogMessage());
        // Declining the confirmation saves nothing, and the three entries stay on the page.
        view(SOP, R.id.buttonsavedata).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, count("SELECT * FROM t_sop_tracking"));
        assertEquals("(3)", text(SOP, R.id.countDataDa));
    }

    @Test
    public void listFiltersRefreshesAndDeletes() throws Exception {
        // Refreshing an empty table reports that there is no data.
        view(LIST, R.id.buttonrefreshda).performClick();
        assertEquals("List Da/Mps/T SOP Tracking No Data, Please Scan SOP Tracking", dialogMessage());
        saveSop();
        ListView list = view(LIST, R.id.listviewimport);
        ((EditText) view(LIST, R.id.edittextscanimport)).setText("1100000002");
        await(() -> list.getCount() == 1);
        // A scan fills both the filter and the result field with 120000000001, and that code
        // matches two rows.
        scan(LIST, R.id.scanbuttonimport, "120000000001");
        await(() -> list.getCount() == 2);
        assertEquals("120000000001", text(LIST, R.id.editTextresultscan));

        // Long-pressing row 0 and confirming deletes one table row, leaving two. Clearing the
        // filter and refreshing then lists the same two.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        yes();
        assertEquals(2, count("SELECT * FROM t_sop_tracking"));
        assertEquals(2, list.getCount());
        ((EditText) view(LIST, R.id.edittextscanimport)).setText("");
        view(LIST, R.id.buttonrefreshda).performClick();
        assertEquals(2, list.getCount());

        // Delete-all empties the table and removes the list's adapter entirely.
        view(LIST, R.id.buttondeleteda).performClick();
        yes();
        assertEquals("Data Has Been Delete", dialogMessage());
        assertEquals(0, count("SELECT * FROM t_sop_tracking"));
        assertNull(list.getAdapter());
    }

    @Test
    public void uploadSendsTheRowsAndTheInquiryThenShowsTheSopStatus() throws Exception {
        // Uploading from an empty table writes the no-data message to textView15 and raises a
        // dialog, which is declined.
        view(UPLOAD, R.id.buttonupload).performClick();
        yes();
        await(() -> text(UPLOAD, R.id.textView15).length() > 0);
        assertEquals("There is no data in the local database, Please Scan DA / MPS", text(UPLOAD, R.id.textView15));
        answer(DialogInterface.BUTTON_NEGATIVE);

        saveSop();
        view(UPLOAD, R.id.buttonupload).performClick();
        yes();
        // The reply text comes from the server and arrives asynchronously, so the field is polled
        // for the exact string.
        String reply = "Upload Success: 3 row(s) saved, 0 file(s) received\n\r";
        await(() -> reply.equals(text(UPLOAD, R.id.textView15)));
        // The server records uploads by host. There is one map per saved row, holding the row's
        // column values.
        List<Map<String, String>> uploaded = server.uploads.get("shipment-upload.example");
        assertEquals(3, uploaded.size());
        assertEquals("MNF0001", uploaded.get(0).get("manifest"));
        assertEquals("SOPX", uploaded.get(0).get("tracking_status_id"));
        // After a successful upload the screen offers to delete local data. Accepting empties the
        // table and appends the deletion note after a CRLF.
        assertEquals("Delete Data From Local Database?", dialogMessage());
        yes();
        assertEquals(0, count("SELECT * FROM t_sop_tracking"));
        assertEquals(reply + "\r\nLocal database successfully deleted", text(UPLOAD, R.id.textView15));

        // An inquiry for an uploaded DA returns one history row, and its status text includes
        // SOPX.
        type(INQUIRY, R.id.scanimport, "120000000002");
        await(() -> rows(INQUIRY, R.id.listviewimport) == 1);
        View row = ((ListView) view(INQUIRY, R.id.listviewimport)).getAdapter().getView(0, null, null);
        assertTrue(((TextView) row.findViewById(R.id.tempatstatus)).getText().toString().contains("SOPX"));
    }

    @Test
    public void inquiryShowsTheHistoryOrDaNotFound() throws Exception {
        // Scanning 220000000003 returns two history rows and shows the DA number.
        scan(INQUIRY, R.id.scanbuttonimport, "220000000003");
        await(() -> rows(INQUIRY, R.id.listviewimport) == 2);
        assertEquals("220000000003", text(INQUIRY, R.id.textViewDaNo));

        // An unknown DA shows a dialog and leaves the list without an adapter.
        type(INQUIRY, R.id.scanimport, "999999999999");
        await(() -> "DA Not Found".equals(dialogMessage()));
        assertNull(((ListView) view(INQUIRY, R.id.listviewimport)).getAdapter());
    }

    @Test
    public void leavingAsksToConfirm() {
        // Both Back and the Up button ask for confirmation. Declining keeps the activity and
        // accepting finishes it.
        activity.onBackPressed();
        assertEquals("Please save your data first, otherwise it will be lost, Are you sure you want to exit to main menu?", dialogMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        yes();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneTabPressLooksUpAndTalliesOnce() throws Exception {
        // A Tab press triggers the lookup just as Done does, and the manifest label shows the code
        // right away.
        tab(IMPORT, R.id.scanimportoutbound, "MNF0001");
        assertEquals("MNF0001", text(IMPORT, R.id.Textviewmanifest));
        await(() -> !text(IMPORT, R.id.editTextresultscanmanifest).isEmpty());
        view(IMPORT, R.id.buttonexportimportoutbound).performClick();
        yes();
        // The latest dialog is kept to prove the tally's Tab press shows none. That means the code
        // was tallied once, with no "Already Exist" refusal from a second handling.
        Dialog before = ShadowAlertDialog.getLatestDialog();
        tab(TALLY, R.id.scanimportoutbound, "120000000002");
        assertEquals("1", text(TALLY, R.id.txtcountTally));
        assertTrue(before == ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void importDeleteAndClearForgetTheRowsCodes() throws Exception {
        // A scanned "{}" must not leave the progress dialog showing.
        scan(IMPORT, R.id.scanbuttonimportoutbound, "{}");
        assertFalse(progressShowing());

        type(IMPORT, R.id.scanimportoutbound, "120000000002");
        await(() -> rows(IMPORT, R.id.listviewimportoutbound) == 1);
        ListView list = view(IMPORT, R.id.listviewimportoutbound);
        // Deleting the row also clears the result text. The same code can then be imported again
        // instead of being refused as a repeat.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        yes();
        assertEquals(0, list.getCount());
        assertEquals("", text(IMPORT, R.id.editTextresultscanob));
        type(IMPORT, R.id.scanimportoutbound, "120000000002");
        await(() -> list.getCount() == 1);

        // Clear forgets the codes in the same way. Afterwards 1100000001 is accepted, and export
        // sends only it to the tally.
        view(IMPORT, R.id.buttonclearimportoutbound).performClick();
        yes();
        type(IMPORT, R.id.scanimportoutbound, "1100000001");
        await(() -> list.getCount() == 1);
        view(IMPORT, R.id.buttonexportimportoutbound).performClick();
        yes();
        assertEquals("1100000001", text(TALLY, R.id.tresultmanifestData));
    }

    @Test
    public void importLookupErrorsCloseTheProgressDialog() throws Exception {
        // answerOnce scripts only the next reply. A 500 shows "API Not Response" and dismisses the
        // progress dialog.
        server.answerOnce(500, "Server Error");
        type(IMPORT, R.id.scanimportoutbound, "MNF0001");
        await(() -> "API Not Response, Check Your Manifest".equals(dialogMessage()));
        assertFalse(progressShowing());

        // A 200 reply whose data holds only a msg entry gets the same message.
        server.answerOnce(200, "{\"data\":[{\"msg\":\"Found\"}]}");
        scan(IMPORT, R.id.scanbuttonimportoutbound, "MNF0001");
        await(() -> !progressShowing());
        assertEquals("API Not Response, Check Your Manifest", dialogMessage());

        // An empty data array is reported as "Manifest Not Found".
        server.answerOnce(200, "{\"data\":[]}");
        type(IMPORT, R.id.scanimportoutbound, "MNF0002");
        await(() -> !progressShowing());
        assertEquals("Manifest Not Found /Da/Mps/Case Tidak Tersedia Pada Detail Atau Manifest sudah Complated", dialogMessage());
    }

    @Test
    public void sopTakesAnEmptyOrUnreadableManifest() throws Exception {
        // Feeds the SOP page directly, as the host activity would. "[]" gives (0), and saving
        // afterwards leaves no progress dialog.
        SOPTracking sop = (SOPTracking) page(SOP);
        sop.displayReceivedData2("[]");
        assertEquals("(0)", text(SOP, R.id.countDataDa));
        view(SOP, R.id.buttonsavedata).performClick();
        yes();
        assertFalse(progressShowing());

        try {
            // A non-JSON string throws JSONException. Saving afterwards reports that the DA cannot
            // be read.
            sop.displayReceivedData2("MNF0001");
        } catch (JSONException expected) {
            // the host drops it, as OutboundActivityFragment.sendData3 does
        }
        view(SOP, R.id.buttonsavedata).performClick();
        yes();
        assertEquals("DA cannot be read", dialogMessage());
        assertFalse(progressShowing());
    }

    @Test
    public void listDeletesItsLastFilteredRow() throws Exception {
        saveSop();
        ListView list = view(LIST, R.id.listviewimport);
        Runnable deleteFirst = () -> {
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            yes();
        };
        // Two deletions leave one row. Filter "X" matches none and "1" matches that row, and
        // deleting it leaves the filtered list empty.
        deleteFirst.run();
        deleteFirst.run();
        EditText filter = view(LIST, R.id.edittextscanimport);
        filter.setText("X");
        await(() -> list.getCount() == 0);
        filter.setText("1");
        await(() -> list.getCount() == 1);
        deleteFirst.run();
        assertEquals(0, list.getCount());
    }

    @Test
    public void failedUploadKeepsTheRows() throws Exception {
        saveSop();
        // With the server stopped the upload fails. The message says the rows were kept, and the
        // table still holds all three.
        StandInServer.stop();
        view(UPLOAD, R.id.buttonupload).performClick();
        yes();
        await(() -> text(UPLOAD, R.id.textView15).length() > 0);
        assertTrue(text(UPLOAD, R.id.textView15).endsWith("Upload failed, local database is not deleted"));
        assertEquals(3, count("SELECT * FROM t_sop_tracking"));
    }

    @Test
    public void uploadReplyAfterLeavingIsDropped() throws Exception {
        saveSop();
        view(UPLOAD, R.id.buttonupload).performClick();
        // Holding the server's monitor keeps its reply waiting while the page is removed. The wait
        // below then lets the late reply arrive, and the test passes as long as nothing it
        // triggers throws.
        synchronized (server) { // holds the stand-in's answer until the page is gone
            yes();
            activity.getSupportFragmentManager().beginTransaction().remove(page(UPLOAD)).commitNow();
        }
        // await polls until the deadline passes, so the main looper keeps running while the late
        // reply is handled.
        long end = System.currentTimeMillis() + 3000;
        await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void inquiryReplyAfterLeavingIsDropped() throws Exception {
        type(INQUIRY, R.id.scanimport, "999999999999");
        ((Dialog) ShadowDialog.getLatestDialog()).cancel();
        activity.getSupportFragmentManager().beginTransaction().remove(page(INQUIRY)).commitNow();
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void addDaListsNewestFirst() {
        // Built directly with the extra, outside the pager. Three codes are listed newest first.
        Datomanifest addDa = Robolectric.buildActivity(Datomanifest.class, new Intent().putExtra("text", "MNF0001")).setup().get();
        EditText input = addDa.findViewById(R.id.scanimport);
        type(input, "120000000007");
        type(input, "120000000008");
        type(input, "120000000009");
        ListView list = addDa.findViewById(R.id.listviewimport);
        assertEquals("120000000009", list.getItemAtPosition(0));
        assertEquals("120000000008", list.getItemAtPosition(1));
        assertEquals("120000000007", list.getItemAtPosition(2));
    }
}
