/*
 * Robolectric tests that run the Update Tracking screen page by page, using the indices of its
 * ViewPager, against the database and the server returned by AppTest.server(). setUp turns on real
 * spinner selection, grants camera, location and storage permissions, logs in and seeds the
 * station, status and courier tables before the activity is built; tearDown clears the property.
 * Helpers find each page's fragment by its pager tag, feed codes with Done, Enter, Tab or a
 * for-result answer, choose spinner items by label and click dialog buttons, each followed by an
 * idle of the main looper. Tests follow codes from import or tally into the scan page, through
 * save into t_tracking and the list page, then upload and inquiry.
 */
package ckb.id.ckbtracking;

import static ckb.id.ckbtracking.testsupport.AppTest.await;
import static ckb.id.ckbtracking.testsupport.AppTest.count;
import static ckb.id.ckbtracking.testsupport.AppTest.db;
import static ckb.id.ckbtracking.testsupport.AppTest.dialogMessage;
import static ckb.id.ckbtracking.testsupport.AppTest.progressShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.fragment.CourierSpinnerInn;
import ckb.id.ckbtracking.fragment.StationSpinnerInn;
import ckb.id.ckbtracking.helper.DaModel;
import ckb.id.ckbtracking.helper.ManifestModel;
import ckb.id.ckbtracking.testsupport.AppTest;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import standin.StandInServer;

/** Update Tracking (MainActivityFragment) and its six pages, as kurir01 of station JKT01 uses them. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTrackingTest {

    /**
     * Positions of the pages in the pager, used by page() for the fragment tag and compared with
     * shownTab().
     */
    private static final int IMPORT = 0, TALLY = 1, SCAN = 2, LIST = 3, UPLOAD = 4, INQUIRY = 5;

    private StandInServer server;
    private MainActivityFragment activity;

    @Before
    public void setUp() throws Exception {
        // Spinners report a selection on layout and only when it changes, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = AppTest.server();
        // Granted up front so the camera, location and storage requests made during a save go
        // through with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTest.logIn("kurir01", "rahasia01", "Budi Santoso", "budi@ckb.example", "OPS", "JKT", "JKT01");
        // What the drawer's syncs store from the stand-in's data.
        db().execSQL("INSERT INTO t_station (station_id, station_desc) VALUES ('JKT01', 'JAKARTA CENGKARENG'), ('SUB01', 'SURABAYA JUANDA')");
        // The descriptions are the spinner labels status() selects; the ids are what the saved
        // rows are expected to carry.
        db().execSQL("INSERT INTO t_tracking_status (tracking_status_id, tracking_status_desc) VALUES ('PU', 'PICK UP'), ('IB', 'INBOUND'),"
                + " ('CP', 'CLEARANCE PROCESS'), ('DC', 'DELIVERY TO CUSTOMER'), ('DL', 'DELAY'), ('POD', 'PROOF OF DELIVERY')");
        // Two couriers belong to JKT01 and one to SUB01; the picker test later selects the SUB01
        // courier after switching to that station.
        db().execSQL("INSERT INTO t_courier (courier_id, courier_name, station_id) VALUES ('K001', 'AGUS PRASETYO', 'JKT01'),"
                + " ('K002', 'DEDI KURNIAWAN', 'JKT01'), ('K003', 'EKO SUSILO', 'SUB01')");
        // Built only after the seeding, so the rows are already present when the activity starts.
        activity = Robolectric.buildActivity(MainActivityFragment.class).setup().get();
    }

    @After
    public void tearDown() {
        // Cleared so the property does not carry over to other test classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private Fragment page(int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_outbound + ":" + position);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int page, int id) {
        // Unchecked cast to whatever view type the caller assigns to; a wrong id type fails at the
        // assignment.
        return (T) page(page).getView().findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private String text(int page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    private int shownTab() {
        // The selected tab tells which page an action moved the screen to, for example SCAN after
        // an export with choice 0.
        return ((TabLayout) activity.findViewById(R.id.tab_layout_outbound)).getSelectedTabPosition();
    }

    /** Types into the page's input field and presses Done on the soft keyboard. */
    private void type(int page, int id, String code) {
        TextView field = view(page, id);
        field.setText(code);
        // Done goes through the field's editor-action handling, as the soft keyboard sends it.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Types and ends with the hardware scanner's Enter. */
    private void typeEnter(int page, int id, String code) {
        TextView field = view(page, id);
        field.setText(code);
        // Only key-up is sent, as the typeEnter tests rely on the field acting on ACTION_UP.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** Types and ends with a Tab press, key-down then key-up as a keyboard sends it. */
    private void typeTab(int page, int id, String code) {
        // The tab-press test checks that this pair of events takes the code once and not twice.
        AppTest.typeTab((TextView) view(page, id), code);
        idle();
    }

    /** Presses the page's button and answers the activity it started for a result, as zxing or the camera would. */
    private void answer(int page, int button, Intent result) {
        ((View) view(page, button)).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Answers with RESULT_OK and the given intent, for example a SCAN_RESULT extra or a camera
        // bitmap under data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();
    }

    private void scan(int page, String code) {
        // The scan page's button is buttonscan; every other page uses scanbuttonimport.
        answer(page, page == SCAN ? R.id.buttonscan : R.id.scanbuttonimport, new Intent().putExtra("SCAN_RESULT", code));
    }

    /** Lets work on other threads finish while the main looper runs. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a real 100 ms sleep followed by an idle, about two seconds in total, so
        // work on other threads can finish and the callbacks it posts to the main looper run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    private static void clickDialog(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are matched with equals on the adapter's item, so the spinner must hold the
            // label strings themselves; a missing label throws an AssertionError instead of
            // failing silently.
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    private void status(String status) {
        // On the scan page the tracking status spinner has the id spinnerstation.
        select(view(SCAN, R.id.spinnerstation), status);
    }

    private void save() {
        ((View) view(SCAN, R.id.buttonsave)).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    private int listed(int page, int id) {
        ListView list = view(page, id);
        // A null adapter counts as zero rows, which covers the inquiry page after a DA is not
        // found.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Exports the imported rows: choice 0 to Update Tracking, 1 to the Tally Sheet. */
    private void export(int choice) {
        ((View) view(IMPORT, R.id.buttonexportimport)).performClick();
        // The export dialog is a list of choices, and clickOnItem picks one by its position.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        idle();
    }

    /** Imports manifest MNF0001 (three rows) and exports it. */
    private void importManifest(int choice) throws Exception {
        type(IMPORT, R.id.scanimport, "MNF0001");
        // The import finishes later, so the total is polled until all three manifest rows are
        // counted.
        await(() -> text(IMPORT, R.id.EditTotalDA).equals("Total DA : 3"));
        export(choice);
    }

    private String one(String sql) {
        Cursor c = db().rawQuery(sql, null);
        // Reads the first column of the first row, so the query must return at least one row.
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    @Test
    public void backAndUpAskBeforeLeaving() {
        assertEquals("Update Tracking", activity.getTitle().toString());
        activity.onBackPressed();
        // Back asks before leaving, and the negative answer keeps the activity open.
        assertEquals("Please save your data first, otherwise it will be lost, Are you sure you want to exit to main menu?", dialogMessage());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        // The home (Up) menu item asks the same question; the positive answer finishes the
        // activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void importListsTheManifestRowsAndExportsThemToUpdateTracking() throws Exception {
        type(IMPORT, R.id.scanimport, "MNF9999");
        await(() -> "Manifest Not Found".equals(dialogMessage()));
        // A scanned code that is not a manifest is taken as a single DA here, so the count rises
        // by one.
        scan(IMPORT, "220000000004");
        await(() -> text(IMPORT, R.id.EditTotalDA).equals("Total DA : 1"));
        scan(IMPORT, "NOPE");
        await(() -> "Manifest Not Found".equals(dialogMessage()));
        type(IMPORT, R.id.scanimport, "MNF0001");
        await(() -> text(IMPORT, R.id.EditTotalDA).equals("Total DA : 4"));
        // The codes are joined by commas in the order they arrived, repeats included: the earlier
        // DA first, then the manifest's three rows.
        assertEquals("220000000004,120000000001,120000000001,120000000002", text(IMPORT, R.id.editTextresultarray));
        type(IMPORT, R.id.scanimport, "MNF0001");
        // Importing the same manifest twice is refused, and the count stays at 4.
        assertEquals("Manifest Already Exist", dialogMessage());

        export(0);
        // Export choice 0 moves the screen to the scan page and carries all four rows there.
        assertEquals(SCAN, shownTab());
        assertEquals(4, listed(SCAN, R.id.listView));
        assertEquals("(4)", text(SCAN, R.id.countDataDa));
    }

    @Test
    public void oneTabPressTakesTheCodeOnce() throws Exception {
        typeTab(IMPORT, R.id.scanimport, "MNF0001");
        await(() -> text(IMPORT, R.id.EditTotalDA).equals("Total DA : 3"));
        // The progress indicator is gone once the import has finished.
        assertFalse(progressShowing());
        export(1);
        typeTab(TALLY, R.id.scanimport, "1100000001");
        assertEquals("1", text(TALLY, R.id.textView11));
        // A second handling of the same press would look for a code already moved off the manifest
        // list and show this message, so its absence shows the code was taken once.
        assertFalse("DA/Mps Not Exist, In data List View Manifest DA/Mps".equals(dialogMessage()));
    }

    @Test
    public void importSaysWhenTheServerFailsOrFindsNothing() throws Exception {
        // Only the next request gets the 500, so the scan below reaches the server again.
        server.answerOnce(500, "Internal Server Error");
        type(IMPORT, R.id.scanimport, "MNF0001");
        await(() -> "Server Error, Please Try Again".equals(dialogMessage()));
        assertFalse(progressShowing());
        // Clears the recorded dialog, so the next await can only pass on a new message.
        ShadowAlertDialog.reset();
        // A body that is not JSON gets the same message as an error status.
        server.answerOnce(200, "<html>");
        scan(IMPORT, "MNF0001");
        await(() -> "Server Error, Please Try Again".equals(dialogMessage()));
        assertFalse(progressShowing());
        // A well-formed reply whose data array is empty is reported as not found, not as a server
        // error.
        server.answerOnce(200, "{\"data\":[]}");
        type(IMPORT, R.id.scanimport, "MNF0001");
        await(() -> "Manifest Not Found".equals(dialogMessage()));
        assertFalse(progressShowing());
    }

    @Test
    public void tallyMovesEachScannedCodeAndSendsTheTallyToUpdateTracking() throws Exception {
        importManifest(1);
        assertEquals(TALLY, shownTab());
        // Export choice 1 stores the manifest's three rows in t_inbound and moves to the tally
        // page.
        assertEquals(3, count("SELECT * FROM t_inbound WHERE manifest_no = 'MNF0001'"));
        assertEquals("3", text(TALLY, R.id.textView12));

        // Each tallied code leaves t_inbound: textView11 counts the tallied codes (1) and the
        // table drops to 2 rows.
        type(TALLY, R.id.scanimport, "1100000001");
        assertEquals("1", text(TALLY, R.id.textView11));
        assertEquals(2, count("SELECT * FROM t_inbound"));
        type(TALLY, R.id.scanimport, "1100000001");
        assertEquals("DA/Mps Already Exist, In data List View Tally", dialogMessage());
        typeEnter(TALLY, R.id.scanimport, "1199999999");
        assertEquals("DA/Mps Not Exist, In data List View Manifest DA/Mps", dialogMessage());
        scan(TALLY, "120000000002");
        assertEquals("2", text(TALLY, R.id.textView11));
        // After two tallies, textView12 shows the one manifest row still untallied.
        assertEquals("1", text(TALLY, R.id.textView12));

        ((View) view(TALLY, R.id.buttonrefreshlist)).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SCAN, shownTab());
        // Refreshing sends the two tallied codes to the scan page, empties t_inbound and resets
        // the tally count to 0.
        assertEquals("(2)", text(SCAN, R.id.countDataDa));
        assertEquals(0, count("SELECT * FROM t_inbound"));
        assertEquals("0", text(TALLY, R.id.textView11));
    }

    /** A proof of delivery for the imported rows, with a camera photo and a drawn signature. */
    private void saveProofOfDelivery() throws Exception {
        importManifest(0);
        status("PROOF OF DELIVERY");
        ((TextView) view(SCAN, R.id.textView6)).setText("Rina");
        select(view(SCAN, R.id.spinnerreceived), "CONSIGNEE");
        // The camera answer carries a 40 by 30 bitmap under the data extra, which the save writes
        // as the photo.
        answer(SCAN, R.id.buttoncam, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        View pad = view(SCAN, R.id.signature_view2);
        long now = SystemClock.uptimeMillis();
        // One stroke of down, move and up touch events draws on the signature pad, so the saved
        // signature is not blank.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 20, 0));
        ((View) view(SCAN, R.id.buttonsavesign)).performClick();
        save();
    }

    @Test
    public void saveWritesOneRowPerEntryAndThePhotoAndSignatureFiles() throws Exception {
        saveProofOfDelivery();
        assertEquals("Data has been saved in your device, please upload to server when ready", dialogMessage());
        // All three imported rows carry the same fields; f2 is f1 with its leading /p replaced by
        // /s, so photo and signature share one name stem.
        assertEquals(3, count("SELECT * FROM t_tracking WHERE tracking_status_id = 'POD' AND station_id = 'JKT01' AND user_updated = 'kurir01'"
                + " AND receivername = 'Rina' AND pod_loc = '1' AND courier_id = '' AND f1 LIKE '/p_kurir01_POD_JKT01_%.jpg'"
                + " AND f2 = '/s' || substr(f1, 3)"));
        // Two of the rows share one DA and keep their own case numbers.
        assertEquals(2, count("SELECT * FROM t_tracking WHERE da = '120000000001' AND case_no IN ('1100000001', '1100000002')"));
        // Both files are written under signdemo in external storage and must not be empty.
        File dir = new File(Environment.getExternalStorageDirectory(), "signdemo");
        assertTrue(new File(dir, one("SELECT f1 FROM t_tracking")).length() > 0);
        assertTrue(new File(dir, one("SELECT f2 FROM t_tracking")).length() > 0);

        assertEquals(LIST, shownTab());
        assertEquals(3, listed(LIST, R.id.listviewimport));
        assertEquals("(0)", text(SCAN, R.id.countDataDa));
        // After the save the screen moves to the list page, the scan list is emptied and the
        // status spinner is back at its hint.
        assertEquals("Select Tracking", ((Spinner) view(SCAN, R.id.spinnerstation)).getSelectedItem());

        // The next save has no signature of its own.
        status("CLEARANCE PROCESS");
        // No new signature is drawn, so this save stores empty file names rather than reusing the
        // earlier ones.
        type(SCAN, R.id.editTextScan, "1100000003");
        save();
        assertEquals(1, count("SELECT * FROM t_tracking WHERE tracking_status_id = 'CP' AND f1 = '' AND f2 = ''"));
    }

    @Test
    public void aPhotoOrSignatureThatCannotBeWrittenStopsTheSave() throws Exception {
        // A file where the folder should be: nothing can be written into it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "signdemo").createNewFile());
        saveProofOfDelivery();
        // The save stops before writing any row, hides its progress and keeps the three entries on
        // the scan page.
        assertEquals("Photo or signature could not be saved, please try again", dialogMessage());
        assertFalse(progressShowing());
        assertEquals(0, count("SELECT * FROM t_tracking"));
        assertEquals("(3)", text(SCAN, R.id.countDataDa));
    }

    @Test
    public void anAutomaticTimeBeforeTenKeepsTwoHourDigits() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is five o'clock by the app's clock.
        android.text.format.Time now = new android.text.format.Time("UTC");
        now.setToNow();
        // The offset falls in -12..11 hours: at UTC hour 20, floorMod(-3, 24) is 21, less 12 gives
        // 9, and 20 + 9 wraps to 5.
        int offset = Math.floorMod(5 - now.hour + 12, 24) - 12;
        // Etc/GMT zone names carry the reverse sign, so an offset of +9 hours is Etc/GMT-9.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset)));
        // The default zone is restored in finally, so a failing save cannot leave it changed for
        // later tests.
        try {
            status("INBOUND");
            type(SCAN, R.id.editTextScan, "120000000001");
            save();
        } finally {
            TimeZone.setDefault(zone);
        }
        String date = one("SELECT tracking_date FROM t_tracking");
        // The hour must be stored as 05, with its leading zero.
        assertTrue(date, date.matches("\\d{4}-\\d{2}-\\d{2} 05:\\d{2}"));
    }

    @Test
    public void saveChecksRefuseAsWrittenForEachStatus() throws Exception {
        // The checks come one per save: status, then DA, then courier for PICK UP, then
        // received-by and receiver for PROOF OF DELIVERY.
        save();
        assertEquals("Please Select Tracking", dialogMessage());
        status("INBOUND");
        save();
        assertEquals("DA cannot be empty", dialogMessage());
        type(SCAN, R.id.editTextScan, "120000000001");
        status("PICK UP");
        save();
        assertEquals("Please Select Courier", dialogMessage());
        status("PROOF OF DELIVERY");
        save();
        assertEquals("Please Input Received By", dialogMessage());
        ((TextView) view(SCAN, R.id.textView6)).setText("Rina");
        save();
        assertEquals("Please Select Receiver", dialogMessage());
        assertEquals(0, count("SELECT * FROM t_tracking"));
        // Refused saves write no row and keep the entry on the scan page.
        assertEquals("(1)", text(SCAN, R.id.countDataDa));
    }

    @Test
    public void twelveCharactersMakeADaAnythingElseACaseAndRepeatsAreRefused() throws Exception {
        status("INBOUND");
        // A twelve-character code is stored as a DA, and any other length, MPS-77 included, as a
        // case.
        type(SCAN, R.id.editTextScan, "120000000001");
        typeEnter(SCAN, R.id.editTextScan, "1100000002");
        scan(SCAN, "MPS-77");
        typeEnter(SCAN, R.id.editTextScan, "120000000001");
        // A repeat is refused whether it comes by Enter or by scan, so three entries remain.
        assertEquals("Da/Mps Already Exist", dialogMessage());
        // Clears the earlier dialog, so the check below can only pass on a new message.
        ShadowAlertDialog.reset();
        scan(SCAN, "1100000002");
        assertEquals("Da/Mps Already Exist", dialogMessage());
        assertEquals("(3)", text(SCAN, R.id.countDataDa));

        save();
        // The empty side of each row is stored as a dash: a DA row has case_no '-', and a case row
        // has da '-'.
        assertEquals(1, count("SELECT * FROM t_tracking WHERE da = '120000000001' AND case_no = '-' AND tracking_status_id = 'IB'"));
        assertEquals(2, count("SELECT * FROM t_tracking WHERE da = '-' AND case_no IN ('1100000002', 'MPS-77') AND f1 = '' AND f2 = ''"));
    }

    @Test
    public void pickersHandBackStationAndCourierAndSaveUsesTheirIds() throws Exception {
        status("PICK UP");
        ((View) view(SCAN, R.id.BtnStation)).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationSpinnerInn.class.getName(), started.getComponent().getClassName());
        // The station picker starts from the current station's name, passed as the text extra.
        assertEquals("JAKARTA CENGKARENG", started.getStringExtra("text"));
        Activity picker = Robolectric.buildActivity(StationSpinnerInn.class, started).setup().get();
        select((Spinner) picker.findViewById(R.id.spinnerstation), "SURABAYA JUANDA");
        // Choosing a station finishes the picker and writes the name back to the scan page.
        assertTrue(picker.isFinishing());
        assertEquals("SURABAYA JUANDA", text(SCAN, R.id.DataStation));

        ((View) view(SCAN, R.id.BtnCourier)).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourierSpinnerInn.class.getName(), started.getComponent().getClassName());
        picker = Robolectric.buildActivity(CourierSpinnerInn.class, started).setup().get();
        Spinner couriers = picker.findViewById(R.id.spinnerstation);
        // The courier picker offers two entries and stays open until a selection changes.
        assertEquals(2, couriers.getCount());
        assertFalse(picker.isFinishing());
        select(couriers, "EKO SUSILO");
        assertTrue(picker.isFinishing());
        assertEquals("EKO SUSILO", text(SCAN, R.id.spinnercourier));
        // Choosing a courier leaves the chosen station in place.
        assertEquals("SURABAYA JUANDA", text(SCAN, R.id.DataStation));

        select(view(SCAN, R.id.spinnertrackdate), "Custom");
        ((View) view(SCAN, R.id.editTextDate)).performClick();
        ((DatePickerDialog) ShadowAlertDialog.getLatestDialog()).updateDate(2024, 2, 5);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        ((View) view(SCAN, R.id.editTextTime)).performClick();
        ((TimePickerDialog) ShadowAlertDialog.getLatestDialog()).updateTime(8, 30);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        type(SCAN, R.id.editTextScan, "120000000002");
        save();
        // The row stores the station and courier ids behind the chosen names, plus the custom date
        // and time.
        assertEquals(1, count("SELECT * FROM t_tracking WHERE station_id = 'SUB01' AND courier_id = 'K003' AND tracking_status_id = 'PU'"
                + " AND tracking_date = '2024-03-05 08:30'"));
    }

    @Test
    public void listFiltersAndDeletesOneOrAllRows() throws Exception {
        status("INBOUND");
        type(SCAN, R.id.editTextScan, "120000000001");
        type(SCAN, R.id.editTextScan, "120000000002");
        type(SCAN, R.id.editTextScan, "1100000003");
        save();
        assertEquals(3, listed(LIST, R.id.listviewimport));

        ((TextView) view(LIST, R.id.scanimport)).setText("1100000003");
        // The filter applies later, so the count is polled until only the one matching row
        // remains.
        await(() -> listed(LIST, R.id.listviewimport) == 1);
        ((TextView) view(LIST, R.id.scanimport)).setText("");
        await(() -> listed(LIST, R.id.listviewimport) == 3);

        ListView list = view(LIST, R.id.listviewimport);
        // Remembers row 0's DA so the check below can show that this row, and not another, was
        // deleted.
        String da = ((ManifestModel) list.getAdapter().getItem(0)).getDa();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, count("SELECT * FROM t_tracking"));
        assertEquals(2, listed(LIST, R.id.listviewimport));
        assertFalse(da.equals(((ManifestModel) list.getAdapter().getItem(0)).getDa()));

        ((View) view(LIST, R.id.buttonclearimport)).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Data Has Been Delete", dialogMessage());
        assertEquals(0, count("SELECT * FROM t_tracking"));
        assertEquals(0, listed(LIST, R.id.listviewimport));
    }

    @Test
    public void deletingTheLastRowFoundBySearchEmptiesTheList() throws Exception {
        status("INBOUND");
        type(SCAN, R.id.editTextScan, "120000000001");
        save();
        ((TextView) view(LIST, R.id.scanimport)).setText("120000000001");
        // The search is given real time to finish before its only result is deleted.
        settle();
        ListView list = view(LIST, R.id.listviewimport);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count("SELECT * FROM t_tracking"));
        // With the last match deleted the list is empty; it does not fall back to the rows outside
        // the search.
        assertEquals(0, listed(LIST, R.id.listviewimport));
    }

    private void upload() {
        ((View) view(UPLOAD, R.id.buttonupload)).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void uploadSendsRowsAndFilesThenAnInquiryShowsTheNewStatus() throws Exception {
        upload();
        await(() -> text(UPLOAD, R.id.textView15).equals("There is no data in the local database, Please Scan DA / MPS"));
        // Closes the dialog shown with the empty-database reply before the next steps.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);

        saveProofOfDelivery();
        status("CLEARANCE PROCESS");
        type(SCAN, R.id.editTextScan, "1100000003");
        ((View) view(SCAN, R.id.buttonsavesign)).performClick();
        save();
        upload();
        // Four rows and seven files: each of the three POD rows sends a photo and a signature, six
        // in all, and the CP row sends its signature.
        await(() -> text(UPLOAD, R.id.textView15).startsWith("Upload Success: 4 row(s) saved, 7 file(s) received"));
        assertEquals("Delete Data From Local Database?", dialogMessage());
        // Rows are deleted locally only after the upload succeeds and the prompt is accepted.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count("SELECT * FROM t_tracking"));
        assertTrue(text(UPLOAD, R.id.textView15).endsWith("Local database successfully deleted"));

        // The server records uploaded rows and files per host name.
        List<Map<String, String>> rows = server.uploads.get("tracking.example");
        assertEquals(4, rows.size());
        assertEquals("120000000002", rows.get(0).get("da"));
        assertEquals("POD", rows.get(2).get("tracking_status_id"));
        assertEquals("1100000001", rows.get(2).get("case_no"));
        assertEquals("CP", rows.get(3).get("tracking_status_id"));
        List<String> files = server.files.get("tracking.example");
        // A row sends its photo and its signature, each that it has.
        assertTrue(files.get(4).matches("p:p_kurir01_POD_JKT01__\\d+\\.jpg"));
        // Files 4 and 5 are the third POD row's photo and signature; each entry is the field name,
        // a colon and the file name.
        assertTrue(files.get(5).matches("s:s_kurir01_POD_JKT01__\\d+\\.jpg"));
        assertTrue(files.get(6).matches("s:s_kurir01_CP_JKT01__\\d+\\.jpg"));

        type(INQUIRY, R.id.scanimport, "120000000001");
        ListView history = view(INQUIRY, R.id.listviewimport);
        await(() -> history.getAdapter() != null && history.getAdapter().getCount() == 4);
        // After the upload, the inquiry shows four history entries for this DA, the last one POD.
        assertEquals("POD", ((DaModel) history.getAdapter().getItem(3)).getTracking_status_id());
    }

    @Test
    public void aFailedUploadKeepsTheRowsAndRowsWithoutFileNamesGo() throws Exception {
        status("INBOUND");
        type(SCAN, R.id.editTextScan, "120000000001");
        save();
        // Clears the file names, so this row has neither a photo nor a signature to send.
        db().execSQL("UPDATE t_tracking SET f1 = NULL, f2 = NULL");
        StandInServer.stop();
        upload();
        // With the server stopped the upload fails, no delete prompt appears and the row stays.
        await(() -> text(UPLOAD, R.id.textView15).endsWith("Upload failed, local database is not deleted"));
        assertFalse("Delete Data From Local Database?".equals(dialogMessage()));
        assertEquals(1, count("SELECT * FROM t_tracking"));

        // A fresh server lets the same row go up, with no files sent for it.
        server = AppTest.server();
        upload();
        await(() -> text(UPLOAD, R.id.textView15).startsWith("Upload Success: 1 row(s) saved, 0 file(s) received"));
    }

    @Test
    public void anInquiryAnsweredAfterItsPageIsGoneIsDropped() throws Exception {
        Fragment inquiry = page(INQUIRY);
        // The field is taken before the page is removed, so the inquiry can still be started from
        // it.
        TextView field = view(INQUIRY, R.id.scanimport);
        // Stopping the server makes the inquiry fail, and the failure is delivered after the
        // removal below.
        StandInServer.stop();
        field.setText("220000000003");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // commitNow removes the page at once, before the failed reply can arrive.
        activity.getSupportFragmentManager().beginTransaction().remove(inquiry).commitNow();
        // The failure arrives with the page gone: it has nothing to show and must not crash.
        settle();
        assertFalse(inquiry.isAdded());
    }

    @Test
    public void inquiryShowsTheHistoryOfATypedOrScannedDa() throws Exception {
        ListView history = view(INQUIRY, R.id.listviewimport);
        type(INQUIRY, R.id.scanimport, "220000000003");
        // Two history entries come back for this DA; the IB entry is second.
        await(() -> history.getAdapter() != null && history.getAdapter().getCount() == 2);
        DaModel inbound = (DaModel) history.getAdapter().getItem(1);
        assertEquals("IB", inbound.getTracking_status_id());
        assertEquals("JKT01", inbound.getStation_id());
        assertEquals("EKO SUSILO", ((DaModel) history.getAdapter().getItem(0)).getCourier_name());
        // The input field is cleared once the history is shown.
        assertEquals("", text(INQUIRY, R.id.scanimport));

        type(INQUIRY, R.id.scanimport, "999999999999");
        await(() -> "DA Not Found".equals(dialogMessage()));
        // An unknown DA removes the adapter, so the previous history is no longer shown.
        assertEquals(null, history.getAdapter());

        scan(INQUIRY, "120000000001");
        await(() -> history.getAdapter() != null && history.getAdapter().getCount() == 2);
        // A DA scanned through zxing is shown in textViewDaNo along with its history.
        assertEquals("120000000001", text(INQUIRY, R.id.textViewDaNo));

        type(INQUIRY, R.id.scanimport, "");
        // An empty entry sets an error on the field itself, with no request sent.
        assertEquals("You must enter user DA!!", ((TextView) view(INQUIRY, R.id.scanimport)).getError().toString());
    }
}
