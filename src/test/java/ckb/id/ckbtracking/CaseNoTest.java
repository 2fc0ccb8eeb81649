/*
 * Drives the CaseNoActivityFragment screen end to end under Robolectric. Each test logs in and
 * seeds station, status and courier rows, then works the five pages (import, tally, form, upload
 * and inquiry) through the app's own views. It checks the lists, the dialog messages, the saved
 * rows and what the server received. Helpers at the bottom turn a tap, a typed entry, a barcode
 * scan, a spinner pick or a dialog confirmation into view calls, each followed by a 300 ms advance
 * of the main looper, so that posted work and listeners run before any assertion.
 */
package ckb.id.ckbtracking;

import static ckb.id.ckbtracking.testsupport.AppTest.await;
import static ckb.id.ckbtracking.testsupport.AppTest.count;
import static ckb.id.ckbtracking.testsupport.AppTest.dialogMessage;
import static ckb.id.ckbtracking.testsupport.AppTest.progressShowing;
import static ckb.id.ckbtracking.testsupport.AppTest.typeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ckb.id.ckbtracking.fragment_case_no.CourierSpinnerCase;
import ckb.id.ckbtracking.fragment_case_no.StationSpinnerCase;
import ckb.id.ckbtracking.helper.DaModel;
import ckb.id.ckbtracking.testsupport.AppTest;

import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import standin.StandInServer;

/** Update Tracking Case No, started by its Intent: import, tally, case form, upload and inquiry. */
@RunWith(RobolectricTestRunner.class)
public class CaseNoTest {

    /**
     * Indexes passed to host.page. They also match tab positions: exporting to the tally leaves
     * tab 1 selected, and exporting to the form leaves tab 2 selected.
     */
    private static final int IMPORT = 0, TALLY = 1, FORM = 2, UPLOAD = 3, INQUIRY = 4;
    /**
     * Tests queue one-off replies on it with answerOnce, and read back what it received through
     * files and uploads, both keyed by host name.
     */
    private StandInServer server;
    /**
     * Rebuilt in setUp for every test, so no page keeps lists, counters or spinner choices from an
     * earlier test.
     */
    private CaseNoActivityFragment host;

    @Before
    public void setUp() throws Exception {
        // A spinner's listener runs on layout, as on a device, not inside setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Login and the reference rows come before the activity is built, so they already exist
        // when its pages are created and fill their spinners.
        server = AppTest.server();
        // The station JKT01 given here is what a form save records as station_id by default, and
        // it appears in the photo and signature file names.
        AppTest.logIn("kurir01", "rahasia01", "Budi Santoso", "budi@ckb.example", "OPS", "JKT", "JKT01");
        // The reference rows the drawer syncs from the stand-in's data.
        AppTest.db().execSQL("INSERT INTO t_station (station_id, station_desc) VALUES ('JKT01', 'JAKARTA CENGKARENG'), ('SUB01', 'SURABAYA JUANDA')");
        AppTest.db().execSQL("INSERT INTO t_tracking_status (tracking_status_id, tracking_status_desc) VALUES ('PU', 'PICK UP'), ('CM', 'COMM.'), ('POD', 'PROOF OF DELIVERY')");
        AppTest.db().execSQL("INSERT INTO t_courier (courier_id, courier_name, station_id) VALUES ('K001', 'AGUS PRASETYO', 'JKT01'), ('K003', 'EKO SUSILO', 'SUB01')");
        host = Robolectric.buildActivity(CaseNoActivityFragment.class, 
                new Intent(RuntimeEnvironment.getApplication(), CaseNoActivityFragment.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
    }

    @After
    public void tearDown() {
        // Cleared so that later test classes in the same JVM get Robolectric's default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // ---- the jobs ----

    @Test
    public void importListsTheManifestAndExportsItsCasesToTallyOrForm() throws Exception {
        // Manifest MNF0001 yields three rows on the import page, and the total label counts all
        // three.
        type(IMPORT, R.id.scanimport, "MNF0001");
        await(() -> rows(IMPORT, R.id.listviewimport) == 3);
        assertEquals("Total DA : 3", text(IMPORT, R.id.EditTotalDA));

        // In the export dialog, choice 1 sends the cases to the tally page and choice 0 sends them
        // to the form. Both pages end up with two case numbers from the three manifest rows.
        exportImport(1);
        assertEquals(1, host.tabLayout.getSelectedTabPosition());
        assertEquals(Arrays.asList("1100000001", "1100000002"), items(TALLY, R.id.listviewimport));

        exportImport(0);
        assertEquals(2, host.tabLayout.getSelectedTabPosition());
        assertEquals("(2)", text(FORM, R.id.countDataDa));
    }

    @Test
    public void importOfAScannedCodeAndItsRefusals() throws Exception {
        // A scanned code looked up on the import page gives one row. Scanning it again is refused
        // with no await, so the duplicate check finishes before the next idle ends.
        scan(IMPORT, R.id.scanbuttonimport, "1100000003");
        await(() -> rows(IMPORT, R.id.listviewimport) == 1);
        scan(IMPORT, R.id.scanbuttonimport, "1100000003");
        assertEquals("Manifest Already Exist", dialogMessage());
        // A manifest that is not found leaves the row already listed in place.
        type(IMPORT, R.id.scanimport, "MNF9999");
        await(() -> "Manifest Not Found".equals(dialogMessage()));
        assertEquals(1, rows(IMPORT, R.id.listviewimport));
    }

    @Test
    public void tallyTakesOnlyImportedCasesOnceAndExportsThemToTheForm() throws Exception {
        // With nothing imported yet, the tally refuses any case.
        type(TALLY, R.id.scanimport, "1100000001");
        assertEquals("List Manifest DA/MPS Not Empty", dialogMessage());

        type(IMPORT, R.id.scanimport, "MNF0001");
        await(() -> rows(IMPORT, R.id.listviewimport) == 3);
        exportImport(1);
        // A tallied case leaves the tally list and raises the counter. Here 1100000002 goes,
        // 1100000001 stays, and the count becomes "1".
        type(TALLY, R.id.scanimport, "1100000002");
        assertEquals("1", text(TALLY, R.id.textView11));
        assertEquals(Arrays.asList("1100000001"), items(TALLY, R.id.listviewimport));
        type(TALLY, R.id.scanimport, "1100000002");
        assertEquals("DA/Mps Already Exist, In data List View Tally", dialogMessage());
        // A number that is not on the imported manifest is refused with its own message, different
        // from the duplicate one.
        type(TALLY, R.id.scanimport, "120000000002");
        assertEquals("DA/Mps Not Exist, In data List View Manifest DA/Mps", dialogMessage());
        scan(TALLY, R.id.scanbuttonimport, "1100000001");
        assertEquals("2", text(TALLY, R.id.textView11));

        // The refresh button moves the tallied cases to the form and switches to tab 2. The order
        // of the form list is not asserted, so the list is sorted before comparing.
        click(TALLY, R.id.buttonrefreshlist);
        assertEquals("Please Check Tab Scan Case No", dialogMessage());
        assertEquals(2, host.tabLayout.getSelectedTabPosition());
        assertEquals(Arrays.asList("1100000001", "1100000002"), sorted(items(FORM, R.id.listView)));
    }

    @Test
    public void formSavesOneRowPerCaseWithPhotoSignatureAndCustomDate() throws Exception {
        // Saves two cases, 1100000001 typed and 1100000002 scanned, as proof of delivery.
        saveProofOfDelivery();

        assertEquals("Data has been saved in your device, please upload to server when ready", dialogMessage());
        Cursor c = AppTest.db().rawQuery("SELECT da, tracking_status_id, station_id, courier_id, tracking_date, receivername, pod_loc, f1, f2 FROM t_tracking_case ORDER BY da", null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // The courier is empty because a proof of delivery is saved without one. The date is the
        // custom date and time fields joined by a single space. pod_loc "1" is CONSIGNEE's
        // receiver_type from the seeded t_receiver_type rows.
        assertEquals(Arrays.asList("1100000001", "POD", "JKT01", "", "2026-12-10 08:30", "Ani", "1"),
                Arrays.asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6)));
        String f1 = c.getString(7), f2 = c.getString(8);
        c.close();
        // File names start with a slash, then p_ for the photo or s_ for the signature, then user,
        // status and station. The files are written under signdemo on external storage and must
        // not be empty.
        assertTrue(f1, f1.startsWith("/p_kurir01_POD_JKT01_"));
        assertTrue(f2, f2.startsWith("/s_kurir01_POD_JKT01_"));
        File dir = new File(Environment.getExternalStorageDirectory(), "signdemo");
        assertTrue(new File(dir, f1).length() > 0);
        assertTrue(new File(dir, f2).length() > 0);
        // After a save the form's count falls back to "(0)".
        assertEquals("(0)", text(FORM, R.id.countDataDa));

        // The next proof of delivery, with no signature saved for it, names none.
        type(FORM, R.id.editTextScan, "1100000003");
        select(view(FORM, R.id.spinnerstation), "PROOF OF DELIVERY");
        save();
        assertEquals(1, count("SELECT * FROM t_tracking_case WHERE da = '1100000003' AND f2 = ''"));
    }

    @Test
    public void aPhotoOrSignatureThatCannotBeWrittenIsNotNamed() throws Exception {
        // A plain file named signdemo takes the folder's place, so neither image can be written,
        // and both rows then store empty f1 and f2.
        Environment.getExternalStorageDirectory().mkdirs();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "signdemo").createNewFile());
        saveProofOfDelivery();
        assertEquals(2, count("SELECT * FROM t_tracking_case WHERE f1 = '' AND f2 = ''"));
    }

    @Test
    public void anAutomaticDateHasAZeroPaddedHour() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now three in the morning, by the clock the app's Time reads.
        android.text.format.Time now = new android.text.format.Time("UTC");
        now.setToNow();
        // Worked example: at 10:00 UTC, (3 - 10 + 24) % 24 = 17; that is above 14, so the offset
        // becomes -7 and the zone is Etc/GMT+7, where Etc names invert the sign, giving UTC-7 and
        // local 03:00. At 01:00 UTC the offset is 2, giving Etc/GMT-2 and 03:00. Wrapping offsets
        // above 14 keeps every result within the Etc zones from GMT-14 to GMT+12.
        int offset = (3 - now.hour + 24) % 24;
        offset = offset > 14 ? offset - 24 : offset;
        // An offset of zero uses plain Etc/GMT rather than a signed zero.
        TimeZone.setDefault(TimeZone.getTimeZone(offset == 0 ? "Etc/GMT" : String.format("Etc/GMT%+d", -offset)));
        try {
            select(view(FORM, R.id.spinnerstation), "COMM.");
            type(FORM, R.id.editTextScan, "1100000001");
            save();
        } finally {
            // The default zone is restored even if the save fails, so later tests read the real
            // clock zone.
            TimeZone.setDefault(zone);
        }
        Cursor c = AppTest.db().rawQuery("SELECT tracking_date FROM t_tracking_case", null);
        c.moveToFirst();
        String date = c.getString(0);
        c.close();
        // The automatic date must write three o'clock as "03", not "3" or " 3".
        assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\d 0\\d:\\d\\d"));
    }

    @Test
    public void uploadPostsRowsAndPhotosThenDeletesThemAndTheInquiryShowsTheNewStatus() throws Exception {
        saveProofOfDelivery();
        // The tab is selected on the UI thread, as a user's tap would do.
        host.runOnUiThread(() -> host.tabLayout.getTabAt(UPLOAD).select());
        click(UPLOAD, R.id.buttonupload);
        yes();
        await(() -> text(UPLOAD, R.id.textView15).startsWith("Upload Success"));
        // Two saved rows each send a photo and a signature, which makes four files.
        assertEquals("Upload Success: 2 row(s) saved, 4 file(s) received\n\r", text(UPLOAD, R.id.textView15));
        List<String> files = server.files.get("etracking.example");
        // Each file reaches the server as a kind prefix, p or s, then a colon, then the file name
        // without its leading slash.
        assertTrue(files.toString(), files.get(0).startsWith("p:p_kurir01_POD_JKT01_"));
        assertTrue(files.toString(), files.get(1).startsWith("s:s_kurir01_POD_JKT01_"));
        assertEquals("POD", server.uploads.get("etracking.example").get(0).get("tracking_status_id"));

        // The question about deleting local rows comes only after a successful upload, and the
        // rows disappear only once it is confirmed.
        assertEquals("Delete Data From Local Database?", dialogMessage());
        yes();
        assertEquals(0, count("SELECT * FROM t_tracking_case"));

        // The inquiry then lists the case's history in the order the server returns it, with the
        // uploaded POD after the earlier PU.
        type(INQUIRY, R.id.scanimport, "1100000001");
        await(() -> rows(INQUIRY, R.id.listviewimport) == 2);
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            statuses.add(((DaModel) adapter(INQUIRY, R.id.listviewimport).getItem(i)).getTracking_status_id());
        }
        assertEquals(Arrays.asList("PU", "POD"), statuses);
    }

    @Test
    public void aFailedUploadKeepsTheRowsAndSaysSo() throws Exception {
        saveProofOfDelivery();
        // The one-off 500 reply makes this upload fail. The server's body is shown first, then the
        // app's note, no delete question is asked, and both rows stay.
        server.answerOnce(500, "Internal Server Error");
        click(UPLOAD, R.id.buttonupload);
        yes();
        await(() -> text(UPLOAD, R.id.textView15).length() > 0);
        assertEquals("Internal Server Error\n\r\r\nUpload failed, local database is not deleted", text(UPLOAD, R.id.textView15));
        assertNotEquals("Delete Data From Local Database?", dialogMessage());
        assertEquals(2, count("SELECT * FROM t_tracking_case"));
    }

    @Test
    public void uploadWithNothingSavedSendsNothing() throws Exception {
        click(UPLOAD, R.id.buttonupload);
        yes();
        await(() -> text(UPLOAD, R.id.textView15).length() > 0);
        assertEquals("There is no data in the local database, Please Scan DA / MPS", text(UPLOAD, R.id.textView15));
        // No upload was recorded for the host, so an empty table sends no request.
        assertEquals(null, server.uploads.get("etracking.example"));
    }

    @Test
    public void inquiryShowsATypedOrScannedCaseHistoryOrNotFound() throws Exception {
        type(INQUIRY, R.id.scanimport, "1100000003");
        await(() -> rows(INQUIRY, R.id.listviewimport) == 2);
        // A case that is not found empties the inquiry list, unlike the import page, which keeps
        // its rows.
        type(INQUIRY, R.id.scanimport, "9999");
        await(() -> "Case No Not Found".equals(dialogMessage()));
        assertEquals(0, rows(INQUIRY, R.id.listviewimport));

        // The scan path gives the same results as the typed path.
        scan(INQUIRY, R.id.scanbuttonimport, "1100000001");
        await(() -> rows(INQUIRY, R.id.listviewimport) == 1);
        scan(INQUIRY, R.id.scanbuttonimport, "9999");
        await(() -> "Case No Not Found".equals(dialogMessage()));
        assertEquals(0, rows(INQUIRY, R.id.listviewimport));
    }

    @Test
    public void oneTabPressLooksUpAndTalliesOnce() throws Exception {
        // Key-down and key-up both arrive on the field. The import must still end with three rows
        // and a closed progress dialog, and the tally counter must stay at "1".
        tab(IMPORT, R.id.scanimport, "MNF0001");
        await(() -> rows(IMPORT, R.id.listviewimport) == 3 && !progressShowing());
        exportImport(1);
        tab(TALLY, R.id.scanimport, "1100000002");
        assertEquals("1", text(TALLY, R.id.textView11));
        assertNotEquals("DA/Mps Not Exist, In data List View Manifest DA/Mps", dialogMessage());
    }

    @Test
    public void importSaysWhenTheServerFailsOrFindsNothingAndFreesTheScreen() throws Exception {
        // A reply with an empty data array counts as not found, and the progress dialog still
        // closes.
        server.answerOnce(200, "{\"data\":[]}");
        type(IMPORT, R.id.scanimport, "MNF0001");
        await(() -> "Manifest Not Found".equals(dialogMessage()));
        assertFalse(progressShowing());
        // A failed request is reported as a connection problem. The next lookup, for 9999, then
        // gets the server's normal answer, because answerOnce covers a single request.
        server.answerOnce(500, "Internal Server Error");
        scan(IMPORT, R.id.scanbuttonimport, "1100000003");
        await(() -> "Not Connected To The Server, Please Check Your Internet".equals(dialogMessage()));
        assertFalse(progressShowing());
        scan(IMPORT, R.id.scanbuttonimport, "9999");
        await(() -> "Manifest Not Found".equals(dialogMessage()));
        // A data entry holding only msg, with no case fields, is reported as a connection problem
        // too, and no rows are listed.
        server.answerOnce(200, "{\"data\":[{\"msg\":\"Found\"}]}");
        type(IMPORT, R.id.scanimport, "MNF0002");
        await(() -> "Not Connected To The Server, Please Check Your Internet".equals(dialogMessage()));
        assertFalse(progressShowing());
        assertEquals(0, rows(IMPORT, R.id.listviewimport));
    }

    @Test
    public void inquirySaysWhenTheReplyIsMalformedAndDropsAReplyAfterItIsLeft() throws Exception {
        // The typed inquiry path reports a reply with only msg as a toast, whose text has two
        // spaces as the app writes it. The scanned path reports the same reply as a connection
        // dialog.
        server.answerOnce(200, "{\"data\":[{\"msg\":\"Found\"}]}");
        type(INQUIRY, R.id.scanimport, "1100000001");
        await(() -> "API Not Response, Check  Your DA".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShowing());
        server.answerOnce(200, "{\"data\":[{\"msg\":\"Found\"}]}");
        scan(INQUIRY, R.id.scanbuttonimport, "1100000001");
        await(() -> "Not Connected To The Server, Please Check Your Internet".equals(dialogMessage()));
        assertFalse(progressShowing());

        EditText input = view(INQUIRY, R.id.scanimport);
        input.setText("9999");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The page is removed while its request is still pending, to check that the late reply
        // does not break anything.
        host.getSupportFragmentManager().beginTransaction().remove(host.page(INQUIRY)).commitNow();
        idle();
        // The reply's callback is run once it arrives, on the detached page.
        for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        idle();
    }

    // ---- the rules they rest on ----

    @Test
    public void pickersHandBackStationAndTheStationsCourier() throws Exception {
        // The station picker is started with the current station's description as "text". Picking
        // an entry finishes the picker and updates the form's station label.
        click(FORM, R.id.BtnStation);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("JAKARTA CENGKARENG", intent.getStringExtra("text"));
        Activity picker = Robolectric.buildActivity(StationSpinnerCase.class, intent).setup().get();
        select(picker.findViewById(R.id.spinnerstation), "SURABAYA JUANDA");
        assertTrue(picker.isFinishing());
        assertEquals("SURABAYA JUANDA", text(FORM, R.id.DataStation));

        // PICK UP needs a courier, so the courier button starts a picker whose "text2" extra
        // carries the station just chosen.
        select(view(FORM, R.id.spinnerstation), "PICK UP");
        click(FORM, R.id.BtnCourier);
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals("SURABAYA JUANDA", intent.getStringExtra("text2"));
        picker = Robolectric.buildActivity(CourierSpinnerCase.class, intent).setup().get();
        AdapterView<?> couriers = picker.findViewById(R.id.spinnerstation);
        // With the two seeded couriers, the picker offers two entries.
        assertEquals(2, couriers.getAdapter().getCount());
        select(couriers, "EKO SUSILO");
        assertTrue(picker.isFinishing());
        assertEquals("EKO SUSILO", text(FORM, R.id.spinnercourier));
        assertEquals("SURABAYA JUANDA", text(FORM, R.id.DataStation));

        type(FORM, R.id.editTextScan, "1100000003");
        save();
        // The saved row maps the chosen descriptions back to ids, SUB01 and K003. Receiver and
        // image names are empty because this status is not a proof of delivery.
        assertEquals(1, count("SELECT * FROM t_tracking_case WHERE da = '1100000003' AND tracking_status_id = 'PU' AND station_id = 'SUB01' AND courier_id = 'K003' AND receivername = '' AND f1 = '' AND f2 = ''"));
    }

    @Test
    public void formRefusesAsWrittenByStatus() throws Exception {
        // An empty case number is refused at save time, before any other check.
        select(view(FORM, R.id.spinnerstation), "PICK UP");
        save();
        assertEquals("DA cannot be empty", dialogMessage());
        type(FORM, R.id.editTextScan, "1100000001");
        // Entering the same case twice is refused when the second one is entered, not at save.
        type(FORM, R.id.editTextScan, "1100000001");
        assertEquals("Da/Mps Already Exist", dialogMessage());
        save();
        // PICK UP without a courier saves nothing.
        assertEquals("Please Select Courier", dialogMessage());
        assertEquals(0, count("SELECT * FROM t_tracking_case"));

        // COMM. saves without a courier and stores the comment field as tracking_comment.
        select(view(FORM, R.id.spinnerstation), "COMM.");
        ((EditText) view(FORM, R.id.editText)).setText("titip satpam");
        save();
        assertEquals(1, count("SELECT * FROM t_tracking_case WHERE tracking_status_id = 'CM' AND courier_id = '' AND tracking_comment = 'titip satpam' AND f2 = ''"));
    }

    // ---- helpers: the user's taps on the app's own views ----

    private void saveProofOfDelivery() throws Exception {
        type(FORM, R.id.editTextScan, "1100000001");
        scan(FORM, R.id.buttonscan, "1100000002");
        select(view(FORM, R.id.spinnerstation), "PROOF OF DELIVERY");
        select(view(FORM, R.id.spinnerreceived), "CONSIGNEE");
        ((TextView) view(FORM, R.id.textView6)).setText("Ani");
        click(FORM, R.id.buttoncam);
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        click(FORM, R.id.buttonsavesign);
        select(view(FORM, R.id.spinnertrackdate), "Custom");
        ((EditText) view(FORM, R.id.editTextDate)).setText("2026-12-10");
        ((EditText) view(FORM, R.id.editTextTime)).setText("08:30");
        save();
    }

    /**
     * Every save goes through a confirm dialog, which is accepted here.
     */
    private void save() throws Exception {
        click(FORM, R.id.buttonsave);
        yes();
    }

    /** A hardware Tab key press: key-down, then key-up. */
    private void tab(int page, int id, String text) throws Exception {
        typeTab((EditText) view(page, id), text);
        idle();
    }

    /**
     * Confirms the export question, then picks from the list dialog that follows: 0 sends to the
     * form, 1 to the tally.
     */
    private void exportImport(int choice) throws Exception {
        click(IMPORT, R.id.buttonexportimport);
        yes();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int page, int id) {
        // Needs the page's view to exist; a removed page has none, and the lookup would then
        // throw.
        return (T) host.page(page).getView().findViewById(id);
    }

    private String text(int page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    private Adapter adapter(int page, int id) {
        return ((ListView) view(page, id)).getAdapter();
    }

    /**
     * A list that has never been filled has no adapter, so it counts as zero rows.
     */
    private int rows(int page, int id) {
        Adapter adapter = adapter(page, id);
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Compares items by their toString text.
     */
    private List<String> items(int page, int id) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < rows(page, id); i++) {
            items.add(adapter(page, id).getItem(i).toString());
        }
        return items;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts in place and returns the same list.
        java.util.Collections.sort(list);
        return list;
    }

    private void click(int page, int id) throws Exception {
        view(page, id).performClick();
        idle();
    }

    private void type(int page, int id, String text) throws Exception {
        EditText input = (EditText) view(page, id);
        input.setText(text);
        // Sends the Done action, so the app's editor listener runs as it would for the keyboard's
        // Done key.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** The scan button starts zxing; its answer comes back through onActivityResult. */
    private void scan(int page, int buttonId, String contents) throws Exception {
        click(page, buttonId);
        // Fails unless the click started a zxing scan. The result then carries the code under
        // Intents.Scan.RESULT, as zxing returns it.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intents.Scan.ACTION, started.intent.getAction());
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents));
        idle();
    }

    private static void select(AdapterView<?> spinner, String item) throws Exception {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Items are matched with equals, so the spinner must hold strings. With real selection
            // turned on in setUp, the idle lets the selection listener run; an item not offered
            // fails the test.
            if (spinner.getAdapter().getItem(i).equals(item)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    private static void yes() throws Exception {
        // Accepts the newest alert dialog, so it must be called right after the confirm it
        // answers.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() throws Exception {
        // Moves the main looper clock 300 ms on, running posted tasks and any delayed ones that
        // fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
