/*
 * Robolectric tests that drive the Shipment Label screen (LabelActivityFragment) through the pages
 * of its ViewPager. Page 0 scans a DA, an MPS and case numbers and saves them under a BAST number.
 * Page 1 lists and filters the rows stored in t_shipment_label and deletes them. Page 2 uploads
 * them to the server. setUp logs in, opens the main drawer and follows its first row into the
 * activity. The helpers feed text by keyboard Done, ENTER or a zxing result, answer dialogs and
 * read the database back, and each ends by idling the main looper so that posted work and dialogs
 * exist before a test asserts on them.
 */
package ckb.id.ckbtracking;

import static ckb.id.ckbtracking.testsupport.AppTest.await;
import static ckb.id.ckbtracking.testsupport.AppTest.count;
import static ckb.id.ckbtracking.testsupport.AppTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ckb.id.ckbtracking.fragment_label.SNumberScanActivity;
import ckb.id.ckbtracking.fragment_label.daScanActivity;
import ckb.id.ckbtracking.testsupport.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShipmentLabelTest {

    /**
     * Computed once from the current date; the tests expect saved BAST numbers of the form
     * JKT/<year>/<five-digit counter>.
     */
    private static final String YEAR = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());

    /**
     * Kept so the upload test can read the rows the server recorded, keyed by host name.
     */
    private StandInServer server;
    /**
     * Set anew by setUp before each test, so no test sees another's screen.
     */
    private LabelActivityFragment activity;

    @Before
    public void setUp() throws Exception {
        server = AppTest.server();
        // The user name gudang01 is what the save test later expects in user_updated.
        AppTest.logIn("gudang01", "rahasia02", "Siti Aminah", "siti@ckb.example", "WHS", "JKT", "JKT01");
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class).setup().get();
        // Lets the drawer's RecyclerView lay out its rows, so getChildAt(0) has a child to read
        // and click.
        idle();
        RecyclerView rows = drawer.findViewById(R.id.recycler);
        // Confirms the first menu row is Shipment Label before clicking it, so the click below
        // opens the intended screen.
        assertEquals("Shipment Label", ((TextView) rows.getChildAt(0).findViewById(R.id.memetitle)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.item_list).performClick();
        // The activity is built from the intent the click started, so it receives whatever extras
        // the drawer put on it.
        activity = Robolectric.buildActivity(LabelActivityFragment.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
        assertEquals("Shipment Label", activity.getTitle().toString());
    }

    @Test
    public void listFilterPassesOverARowWithoutCaseNo() throws Exception {
        // Two rows for one DA, and the first has a NULL case_no; the filter below must step over
        // that row and not fail on it.
        AppTest.db().execSQL("INSERT INTO t_shipment_label (shipment_number, no_da_mps, case_no) VALUES"
                + " ('3100000001', '6000123456', NULL), ('3100000001', '6000123456', '1000000002')");
        // On the list page this button reloads the list from the database, which is why both
        // inserted rows appear.
        view(1, R.id.buttonexportimport).performClick();
        idle();
        ListView list = view(1, R.id.listviewimport);
        assertEquals(2, list.getCount());
        ((EditText) view(1, R.id.scanimport)).setText("0002");
        // The filtered count is polled instead of read at once, because the adapter may apply the
        // filter later.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Case No : 1000000002", row(1, 0, R.id.tempatcase));
    }

    private <T extends View> T view(int page, int id) {
        // FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, so
        // the page index selects the fragment whose view is searched.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_outbound + ":" + page).getView().findViewById(id);
    }

    private static void idle() {
        // Advances the looper's clock by 300 ms, so callbacks posted with a short delay also run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /** Typed, then the keyboard's Done. */
    private void type(int page, int id, String text) {
        EditText field = view(page, id);
        field.setText(text);
        // Calls the field's editor-action handling directly, as the soft keyboard's Done would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** A keyboard scanner: the text, then ENTER. */
    private void enter(int id, String text) {
        EditText field = view(0, id);
        field.setText(text);
        // Only the key-up event is sent, so the field's key listener has to act on ACTION_UP for
        // the scan to be taken.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** Clicks a page's scan button and answers the zxing scanner it starts with the text. */
    private void zxing(Activity from, int page, int button, String text) {
        // Button 0 means no click is needed, because the activity has already started zxing by
        // itself.
        if (button != 0) {
            view(page, button).performClick();
        }
        Intent scanner = shadowOf(from).getNextStartedActivityForResult().intent;
        // A null text answers with an intent that has no SCAN_RESULT extra, which is the case the
        // MPS scanner test uses to check that nothing is handed back.
        shadowOf(from).receiveResult(scanner, Activity.RESULT_OK, text == null ? new Intent() : new Intent().putExtra("SCAN_RESULT", text));
        idle();
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private void pickTime(int hour, int minute) {
        view(0, R.id.editTextTime).performClick();
        // The picker is read from the latest dialog, so the time field must open a
        // TimePickerDialog when clicked.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void save() {
        view(0, R.id.buttonexportimport).performClick();
        // Saving asks for confirmation first; the positive button is what writes the rows.
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    private void scanAndSave(String da, String mps, String... cases) {
        type(0, R.id.SNumber, da);
        type(0, R.id.ScanGeneretNumber, mps);
        for (String c : cases) {
            type(0, R.id.scanimport, c);
        }
        // The time is set to 08:30 because a save with a planned time of 00:00 is refused.
        pickTime(8, 30);
        save();
    }

    private String text(int page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    /** A text of row i of a page's list as the adapter draws it. */
    private String row(int page, int i, int id) {
        ListView list = view(page, R.id.listviewimport);
        // getView with a null convertView builds a fresh row from the adapter, so rows can be read
        // even when the ListView has not laid them out.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    private void longPress(int page, int i) {
        ListView list = view(page, R.id.listviewimport);
        // The long-click listener is called directly with a null view and id 0, so the listener
        // must work from the position alone; the dialog that follows is confirmed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, i, 0);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    private static List<String> labels(String column) {
        // Ordered by case_no so that lists compare in a fixed order whatever order the rows were
        // inserted in.
        Cursor c = AppTest.db().rawQuery("SELECT " + column + " FROM t_shipment_label ORDER BY case_no", null);
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            out.add(c.getString(0));
        }
        c.close();
        return out;
    }

    @Test
    public void scanJobTakesDaMpsAndCasesByKeyboardScannerAndZxing() {
        // ENTER on the DA field, Done and ENTER on the case field, and the zxing button below
        // cover all three ways of entering a code.
        enter(R.id.SNumber, "3100000001");
        enter(R.id.ScanGeneretNumber, "6000123456");
        type(0, R.id.scanimport, "1000000001");
        enter(R.id.scanimport, "1000000002");
        zxing(activity, 0, R.id.scanbuttonimport, "1000000003");

        ListView list = view(0, R.id.listviewimport);
        assertEquals(3, list.getCount());
        // Row 0 shows the last case scanned, so the list runs newest first.
        assertEquals("Case No : 1000000003", row(0, 0, R.id.tempatmanifest));
        assertEquals("Mps : 6000123456", row(0, 0, R.id.tempatmps));
        assertEquals("Total Scan Case : 3", text(0, R.id.totalScanDA));
        // Koli counts the MPS numbers used: 1 here, and 2 once the second MPS is scanned below.
        assertEquals("Koli :1", text(0, R.id.totalda));

        // Clearing the MPS keeps the DA and the cases scanned so far, so scanning can go on under
        // a new MPS.
        view(0, R.id.buttonclearmps).performClick();
        enter(R.id.ScanGeneretNumber, "7000654321");
        type(0, R.id.scanimport, "1000000004");
        assertEquals("Koli :2", text(0, R.id.totalda));
        view(0, R.id.buttonclearda).performClick();
        // Clearing the DA empties both the DA and the MPS fields, while the four scanned cases
        // stay in the list.
        assertEquals("", text(0, R.id.SNumber) + text(0, R.id.ScanGeneretNumber));
        assertEquals(4, list.getCount());

        view(0, R.id.buttonclearimport).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        // After the list is cleared, the total label loses its number as well as the rows.
        assertEquals("Total Scan Case : ", text(0, R.id.totalScanDA));
    }

    @Test
    public void saveJobWritesTheKeptCasesUnderOneBastAndShowsThemInTheList() {
        type(0, R.id.SNumber, "3100000001");
        type(0, R.id.ScanGeneretNumber, "6500123456");
        type(0, R.id.scanimport, "1000000001");
        type(0, R.id.scanimport, "1000000002");
        type(0, R.id.scanimport, "1000000003");
        // Removes row 0, which is the newest case, 1000000003, so only the first two cases are
        // saved.
        longPress(0, 0);
        assertEquals("Total Scan Case : 2", text(0, R.id.totalScanDA));
        pickTime(8, 30);
        save();

        // The first BAST of the year for station prefix JKT gets counter 00001, and every case in
        // one save shares it.
        String bast = "JKT/" + YEAR + "/00001";
        assertEquals("the newest row was deleted, not the oldest", List.of("1000000001", "1000000002"), labels("case_no"));
        assertEquals(List.of(bast, bast), labels("bast_no"));
        assertEquals(List.of("3100000001", "3100000001"), labels("shipment_number"));
        assertEquals(List.of("6500123456", "6500123456"), labels("no_da_mps"));
        assertEquals(List.of("08:30", "08:30"), labels("date_planning"));
        // date_created is stored as year-month-day hours:minutes.
        assertTrue(labels("date_created").toString(), labels("date_created").get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(List.of("gudang01", "gudang01"), labels("user_updated"));
        assertTrue(dialogMessage(), dialogMessage().contains("'1000000001,1000000002' case numbers that were successfully saved"));
        assertTrue(dialogMessage().contains("BAST Number " + bast));
        // A successful save empties the scan list, then the pager moves to the list page, which
        // shows the two saved rows.
        assertEquals(0, ((ListView) view(0, R.id.listviewimport)).getCount());

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager_outbound)).getCurrentItem());
        assertEquals(2, ((ListView) view(1, R.id.listviewimport)).getCount());
        assertEquals(bast, row(1, 0, R.id.tempatbast));
        assertEquals("DA : 3100000001", row(1, 1, R.id.tempatda));
    }

    @Test
    public void listJobFiltersReloadsAndDeletesOneOrAll() throws Exception {
        scanAndSave("3100000001", "6000123456", "1000000001", "1000000002", "1000000003");
        ListView list = view(1, R.id.listviewimport);
        assertEquals(3, list.getCount());

        ((EditText) view(1, R.id.scanimport)).setText("0002");
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Case No : 1000000002", row(1, 0, R.id.tempatcase));
        ((EditText) view(1, R.id.scanimport)).setText("");
        await(() -> list.getAdapter().getCount() == 3);
        // A zxing scan on the list page fills the same filter, which narrows the list to the
        // scanned case.
        zxing(activity, 1, R.id.scanbuttonimport, "1000000003");
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Case No : 1000000003", row(1, 0, R.id.tempatcase));

        view(1, R.id.buttonexportimport).performClick();
        idle();
        assertEquals(3, list.getCount());
        // Deleting one row removes it from both the table and the list.
        longPress(1, 1);
        assertEquals(2, count("SELECT * FROM t_shipment_label"));
        assertEquals(2, list.getCount());

        view(1, R.id.buttonclearimport).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Clearing all rows deletes the whole table after confirmation.
        assertEquals("Data Has Been Delete", dialogMessage());
        assertEquals(0, count("SELECT * FROM t_shipment_label"));
        view(1, R.id.buttonexportimport).performClick();
        // Reloading an empty table shows this message in place of an empty list.
        assertEquals("List Da/Mps/T Tracking No Data, Please Scan data DA/Mps", dialogMessage());
    }

    @Test
    public void uploadJobPostsTheLabelsAndShowsTheReply() throws Exception {
        view(2, R.id.buttonupload).performClick();
        // The upload is confirmed before it starts; with no rows stored, the reply text says so.
        answer(AlertDialog.BUTTON_POSITIVE);
        // The reply arrives after the click, so the test polls until the text is filled.
        await(() -> text(2, R.id.textView15).length() > 0);
        assertEquals("There is no data in the local database, Please Scan Case No", text(2, R.id.textView15));

        scanAndSave("3100000001", "7500123456", "1000000001", "1000000002");
        view(2, R.id.buttonupload).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        await(() -> text(2, R.id.textView15).startsWith("Upload"));
        // The rows are read back from the reply of the server returned by AppTest.server().
        assertEquals("Upload Success: 2 row(s) saved, 0 file(s) received\n\r", text(2, R.id.textView15));
        List<Map<String, String>> rows = server.uploads.get("shipping-portal.example");
        assertEquals(2, rows.size());
        Map<String, String> first = rows.get(0);
        assertEquals("1000000001", first.get("case_no"));
        assertEquals("3100000001", first.get("shipment_number"));
        assertEquals("7500123456", first.get("no_da_mps"));
        assertEquals("JKT/" + YEAR + "/00001", first.get("bast_no"));
        // The test never types a description, yet every uploaded row is expected to carry PARTS.
        assertEquals("PARTS", first.get("description"));
    }

    @Test
    public void daMpsAndCaseChecksRefuseAsWritten() {
        // A case needs a DA first, so this case is refused before any format check.
        type(0, R.id.scanimport, "1000000001");
        assertEquals("Da Number Cannot be Empty", dialogMessage());
        // This number is refused as a DA and the field is emptied; the MPS check below does the
        // same.
        type(0, R.id.SNumber, "5100000001");
        assertEquals("Maaf Nomor yang anda scan bukan DA", dialogMessage());
        assertEquals("", text(0, R.id.SNumber));
        enter(R.id.ScanGeneretNumber, "8000123456");
        assertEquals("Maaf Nomor yang anda scan bukan MPS", dialogMessage());
        assertEquals("", text(0, R.id.ScanGeneretNumber));

        // This DA is accepted, so the case checks that follow run.
        type(0, R.id.SNumber, "4100000001");
        type(0, R.id.scanimport, "2000000001");
        // The number has ten digits, yet it is refused for its format.
        assertEquals("Incorrect case number format", dialogMessage());
        enter(R.id.scanimport, "100000001");
        // Nine digits give the separate too-short message, from ENTER here and from zxing below.
        assertEquals("Format case number salah, karena nomor case kurang dari 10 digit", dialogMessage());
        type(0, R.id.scanimport, "1000000001");
        zxing(activity, 0, R.id.scanbuttonimport, "1000000001");
        // The zxing path refuses a case already in the list, just as typing does.
        assertEquals("Case No Already Exist", dialogMessage());
        zxing(activity, 0, R.id.scanbuttonimport, "100000002");
        assertEquals("Format case number salah, karena nomor case kurang dari 10 digit", dialogMessage());
        assertEquals(1, ((ListView) view(0, R.id.listviewimport)).getCount());

        longPress(0, 0);
        type(0, R.id.scanimport, "1000000001");
        // After the long press removes the case, the same number is accepted again and the list is
        // back to one row.
        assertEquals("a deleted case can be scanned again", 1, ((ListView) view(0, R.id.listviewimport)).getCount());
    }

    @Test
    public void saveRefusesWithoutDaCasesOrPlannedTime() {
        // The checks run in order: DA, then cases, then the planned time; each save stops at the
        // first one that fails.
        save();
        assertEquals("DA Number Not Empty", dialogMessage());
        type(0, R.id.SNumber, "1100000001");
        save();
        assertEquals("Case Number Not Empty", dialogMessage());
        type(0, R.id.scanimport, "1000000001");
        save();
        assertEquals("Date Planing Tidak Boleh 00:00", dialogMessage());
        assertEquals(0, count("SELECT * FROM t_shipment_label"));
        // A refused save writes nothing and keeps the scanned case in the list.
        assertEquals(1, ((ListView) view(0, R.id.listviewimport)).getCount());
    }

    @Test
    public void bastNumbersRunOnPerYearAndAStoredCaseIsSkipped() {
        // Seeds last year's counter at 00041; this year's numbers still start at 00001, so the
        // counter runs per year.
        int last = Integer.parseInt(YEAR) - 1;
        AppTest.db().execSQL("INSERT INTO t_number_ship(number_ship, tahun) VALUES (?, ?)", new Object[]{"JKT/" + last + "/00041", "" + last});
        scanAndSave("3100000001", "6000123456", "1000000001", "1000000002");
        // Case 1000000001 is already stored from the first save, so it is reported as not saved,
        // and only 1000000003 takes the next BAST, 00002.
        scanAndSave("3100000002", "6000999999", "1000000001", "1000000003");

        assertTrue(dialogMessage(), dialogMessage().startsWith("'1000000001' case numbers that were not successfully saved,\r\n\r\n'1000000003' case numbers that were successfully saved"));
        assertTrue(dialogMessage().endsWith("BAST Number JKT/" + YEAR + "/00002 "));
        // Sorted by case_no: 1000000001 and 1000000002 carry 00001, and 1000000003 carries 00002.
        assertEquals(List.of("JKT/" + YEAR + "/00001", "JKT/" + YEAR + "/00001", "JKT/" + YEAR + "/00002"), labels("bast_no"));
        assertEquals(List.of("3100000001", "3100000001", "3100000002"), labels("shipment_number"));
    }

    @Test
    public void scannersHandBackOnlyADaOrAnMps() {
        view(0, R.id.scanbuttonsn).performClick();
        // The DA scanner is started with startActivity, not for a result, so it is read as the
        // next started activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        SNumberScanActivity sn = Robolectric.buildActivity(SNumberScanActivity.class, started).setup().get();
        zxing(sn, 0, 0, "9100000001");
        assertEquals("Maaf Nomor yang anda scan bukan DA", dialogMessage());
        // The refused DA keeps the scanner open until its dialog is answered, and the DA field
        // stays empty.
        assertFalse(sn.isFinishing());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(sn.isFinishing());
        assertEquals("", text(0, R.id.SNumber));

        // A fresh scanner is built from the same intent for each attempt, because the previous one
        // has finished.
        sn = Robolectric.buildActivity(SNumberScanActivity.class, started).setup().get();
        zxing(sn, 0, 0, "2100000001");
        assertTrue(sn.isFinishing());
        // An accepted DA finishes the scanner and appears in the screen's DA field.
        assertEquals("2100000001", text(0, R.id.SNumber));

        view(0, R.id.scanbuttongenerete).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(daScanActivity.class.getName(), started.getComponent().getClassName());
        daScanActivity mps = Robolectric.buildActivity(daScanActivity.class, started).setup().get();
        zxing(mps, 0, 0, "8000123456");
        // The MPS scanner's refusal message also shows the number that was scanned.
        assertEquals("Maaf Nomor yang anda scan bukan MPS (8000123456)", dialogMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(mps.isFinishing());
        mps = Robolectric.buildActivity(daScanActivity.class, started).setup().get();
        zxing(mps, 0, 0, "7500123456");
        assertTrue(mps.isFinishing());
        assertEquals("7500123456", text(0, R.id.ScanGeneretNumber));
        mps = Robolectric.buildActivity(daScanActivity.class, started).setup().get();
        // A result without SCAN_RESULT finishes the scanner and leaves the earlier MPS in place.
        zxing(mps, 0, 0, null);
        assertTrue(mps.isFinishing());
        assertEquals("7500123456", text(0, R.id.ScanGeneretNumber));

        // With a DA and an MPS handed back by the scanners, a case scan is accepted on page 0.
        zxing(activity, 0, R.id.scanbuttonimport, "1000000001");
        assertEquals(1, ((ListView) view(0, R.id.listviewimport)).getCount());
    }
}
