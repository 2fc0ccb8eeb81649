/*
 * Exercises MainActivityDrawer after a real login through LoginActivity for three accounts. It
 * checks the menu each department gets and the header, the four reference syncs and how they
 * merge, refuse or fail, logout by menu or by the back key, About, and the Server setting reached
 * from the login screen. Each sync goes from menu item to titled confirm, to progress dialog, to
 * server reply, and ends in a message or a toast. Tests read the local tables through AppTest's
 * db.
 */
package ckb.id.ckbtracking;

import static ckb.id.ckbtracking.testsupport.AppTest.await;
import static ckb.id.ckbtracking.testsupport.AppTest.count;
import static ckb.id.ckbtracking.testsupport.AppTest.db;
import static ckb.id.ckbtracking.testsupport.AppTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import ckb.id.ckbtracking.View.LoginActivity;
import ckb.id.ckbtracking.menu.About;
import ckb.id.ckbtracking.menu.Server;
import ckb.id.ckbtracking.testsupport.AppTest;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The main drawer from the login on: menus by department, the four syncs, logout, About, and the server setting. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {

    /**
     * Credential pairs for the three accounts. The menu test shows OPS getting the two tracking
     * screens, WHS only Shipment Label and ALL all three.
     */
    private static final String[] OPS = {"kurir01", "rahasia01"};
    private static final String[] WHS = {"gudang01", "rahasia02"};
    private static final String[] ALL = {"admin01", "rahasia03"};

    private MainActivityDrawer drawer;

    @Before
    public void setUp() throws Exception {
        AppTest.server();
    }

    /** Starts the server again after a test that stopped it. */
    @After
    public void serverUp() throws Exception {
        // Restarts the server after every test, because one test stops it.
        AppTest.server();
    }

    /** Logs in through the login screen and opens the screen it starts, as the app does. */
    private void logIn(String[] user) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserId)).setText(user[0]);
        ((EditText) login.findViewById(R.id.etPassword)).setText(user[1]);
        login.findViewById(R.id.btnLogin).performClick();
        // Waits for the login screen to finish, then builds the drawer from the intent it started.
        await(login::isFinishing);
        drawer = Robolectric.buildActivity(MainActivityDrawer.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private void nav(int item) {
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(String question) {
        confirm(null, question);
    }

    private static void confirm(String title, String question) {
        // Checks the title only when one is given, checks the message, then presses the positive
        // button.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (title != null) {
            assertEquals(title, shadowOf(dialog).getTitle().toString());
        }
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Activity from) {
        // Each call takes the next started intent, so calls pair one to one with the screens
        // started; null means nothing else was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private RecyclerView menu() {
        return drawer.findViewById(R.id.recycler);
    }

    private List<String> menuTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu().getChildCount(); i++) {
            // Reads titles from the rows the RecyclerView has laid out, in display order.
            titles.add(((TextView) menu().getChildAt(i).findViewById(R.id.memetitle)).getText().toString());
        }
        return titles;
    }

    private static String one(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        // Gives the first column of the first row, or null when the query finds nothing.
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    @Test
    public void eachDepartmentSeesItsOwnMenuAndTheHeaderShowsTheUser() throws Exception {
        logIn(OPS);
        assertEquals(Arrays.asList("Update Tracking", "Update Tracking Outbound"), menuTitles());
        assertEquals("budi@ckb.example", ((TextView) drawer.findViewById(R.id.userid)).getText().toString());
        assertEquals("Budi Santoso - (kurir01)", ((TextView) drawer.findViewById(R.id.emailid)).getText().toString());
        // Logging out between accounts keeps the next login screen from skipping straight on.
        new SessionManager(drawer).logout();

        logIn(ALL);
        assertEquals(Arrays.asList("Update Tracking", "Update Tracking Outbound", "Shipment Label"), menuTitles());
        new SessionManager(drawer).logout();

        logIn(WHS);
        assertEquals(Arrays.asList("Shipment Label"), menuTitles());
        assertEquals("Siti Aminah - (gudang01)", ((TextView) drawer.findViewById(R.id.emailid)).getText().toString());
    }

    @Test
    public void aTapOnARowOrItsTitleOpensItsScreen() throws Exception {
        logIn(ALL);
        Class<?>[] screens = {MainActivityFragment.class, OutboundActivityFragment.class, LabelActivityFragment.class};
        for (int i = 0; i < screens.length; i++) {
            // Both the whole row and its title open the screen; row i pairs with screens[i].
            menu().getChildAt(i).performClick();
            assertEquals(screens[i].getName(), started(drawer));
            menu().getChildAt(i).findViewById(R.id.memetitle).performClick();
            assertEquals(screens[i].getName(), started(drawer));
        }
        new SessionManager(drawer).logout();

        logIn(OPS);
        menu().getChildAt(1).findViewById(R.id.memetitle).performClick();
        assertEquals(OutboundActivityFragment.class.getName(), started(drawer));
        new SessionManager(drawer).logout();

        logIn(WHS);
        menu().getChildAt(0).findViewById(R.id.memetitle).performClick();
        assertEquals(LabelActivityFragment.class.getName(), started(drawer));
        menu().getChildAt(0).performClick();
        assertEquals(LabelActivityFragment.class.getName(), started(drawer));
    }

    /** The newest progress dialog; a quick reply may already have shown the message after it. */
    private static Dialog progress() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog down. If no progress dialog was shown, the index drops
        // below zero and get throws, failing the test.
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i) instanceof ProgressDialog) {
                return shown.get(i);
            }
        }
    }

    /** Runs one drawer sync through its confirm and progress dialogs up to its message. */
    private void sync(int item, String data) throws Exception {
        // For "Station" this gives the success text "Successfully updated Station Data" and the
        // confirm title "Proses Station Data".
        String message = "Successfully updated " + data + " Data";
        nav(item);
        confirm("Proses " + data + " Data", "Are you sure to Proses Data?");
        // The dialog is captured before waiting, since a quick reply may already have closed it.
        Dialog progress = progress();
        await(() -> message.equals(dialogMessage()));
        assertFalse("the progress dialog closes", progress.isShowing());
    }

    @Test
    public void theFourSyncsFillTheirTablesFromTheServer() throws Exception {
        logIn(OPS);
        sync(R.id.nav_station, "Station");
        // The server's station list gives three rows, and a full row is checked column by column.
        assertEquals(3, count("SELECT * FROM t_station"));
        assertEquals(1, count("SELECT * FROM t_station WHERE station_id='MES01' AND city_id='MES' AND station_desc='MEDAN KUALANAMU'"
                + " AND postal_code='20552' AND kpbc='010700' AND ckb_branch='N' AND enabled='Y' AND datetime_updated='2026-01-05 08:00:00'"));

        sync(R.id.nav_tracking, "Tracking");
        // Eight statuses arrive, seven with the listed descriptions, and only POD is flagged as a
        // last status.
        assertEquals(8, count("SELECT * FROM t_tracking_status"));
        assertEquals(7, count("SELECT * FROM t_tracking_status WHERE tracking_status_desc IN ('PICK UP','DELIVERY TO CUSTOMER','COMM.',"
                + "'DELAY','PROOF OF DELIVERY','INBOUND','CLEARANCE PROCESS')"));
        assertEquals(1, count("SELECT * FROM t_tracking_status WHERE tracking_status_id='POD' AND flag_last_status='Y'"));

        sync(R.id.nav_comment, "Comment");
        assertEquals(3, count("SELECT * FROM t_tracking_status_combo WHERE tracking_status_id='DL'"));
        assertEquals("Office closed", one("SELECT notes FROM t_tracking_status_combo WHERE tracking_comment='KANTOR TUTUP'"));

        sync(R.id.nav_courier, "Courier");
        assertEquals(3, count("SELECT * FROM t_courier"));
        assertEquals(1, count("SELECT * FROM t_courier WHERE courier_id='K003' AND courier_name='EKO SUSILO' AND route='SBY-KOTA'"
                + " AND vehicle_id='L 4321 CKB' AND station_id='SUB01' AND city_id='SUB'"));
    }

    @Test
    public void aSyncKeepsTheRowsItHoldsAndAddsTheMissingOnes() throws Exception {
        logIn(ALL);
        // Local rows that share an id with the server's rows keep their local values; only the
        // missing ids are added, which brings stations and couriers to three each.
        db().execSQL("INSERT INTO t_station (station_id, station_desc) VALUES ('JKT01', 'JAKARTA LOCAL')");
        db().execSQL("INSERT INTO t_courier (courier_id, courier_name) VALUES ('K001', 'AGUS')");
        db().execSQL("INSERT INTO t_tracking_status_combo (tracking_comment, notes, tracking_status_id) VALUES ('LAMA', 'old', 'DL')");

        sync(R.id.nav_station, "Station");
        assertEquals(3, count("SELECT * FROM t_station"));
        assertEquals("JAKARTA LOCAL", one("SELECT station_desc FROM t_station WHERE station_id='JKT01'"));
        sync(R.id.nav_courier, "Courier");
        assertEquals(3, count("SELECT * FROM t_courier"));
        assertEquals("AGUS", one("SELECT courier_name FROM t_courier WHERE courier_id='K001'"));
        // the comments are rebuilt from the server's list alone
        sync(R.id.nav_comment, "Comment");
        assertEquals(3, count("SELECT * FROM t_tracking_status_combo"));
        assertEquals(0, count("SELECT * FROM t_tracking_status_combo WHERE tracking_comment='LAMA'"));

        // a second run finds every row stored and still reports success
        sync(R.id.nav_station, "Station");
        assertEquals(3, count("SELECT * FROM t_station"));
    }

    @Test
    public void aServerWithNothingNewAnswersWithItsMarker() throws Exception {
        StandInServer server = AppTest.server();
        // These endpoints then answer with nothing new. The sync still shows the success message,
        // but in a dialog titled Info, and stores nothing.
        server.empty("station");
        server.empty("status");
        server.empty("comment");
        logIn(OPS);
        sync(R.id.nav_station, "Station");
        assertEquals("Info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        sync(R.id.nav_tracking, "Tracking");
        assertEquals("Info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(0, count("SELECT station_id FROM t_station UNION ALL SELECT tracking_status_id FROM t_tracking_status"));
        // the comments stored stay when there is nothing new
        db().execSQL("INSERT INTO t_tracking_status_combo (tracking_comment, notes, tracking_status_id) VALUES ('LAMA', 'old', 'DL')");
        // With nothing new, the stored comments stay, unlike a full comment sync, which replaces
        // them.
        sync(R.id.nav_comment, "Comment");
        assertEquals(1, count("SELECT * FROM t_tracking_status_combo WHERE tracking_comment='LAMA'"));
    }

    @Test
    public void aWarehouseUserIsRefusedTheSyncs() throws Exception {
        logIn(WHS);
        for (int item : new int[]{R.id.nav_station, R.id.nav_tracking, R.id.nav_comment, R.id.nav_courier}) {
            // A warehouse user gets a refusal instead of the confirm, so none of the four syncs
            // runs; each refusal is dismissed before the next item.
            nav(item);
            assertEquals("Your access is denied, on this page", dialogMessage());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("SELECT station_id FROM t_station UNION ALL SELECT tracking_status_id FROM t_tracking_status"
                + " UNION ALL SELECT tracking_comment FROM t_tracking_status_combo UNION ALL SELECT courier_id FROM t_courier"));
    }

    @Test
    public void aSyncWithTheServerDownSaysSoAndClosesItsProgress() throws Exception {
        logIn(OPS);
        StandInServer.stop();
        for (int item : new int[]{R.id.nav_station, R.id.nav_tracking, R.id.nav_comment, R.id.nav_courier}) {
            // Clearing the toasts means each await needs a fresh toast, not the one left by the
            // previous item.
            ShadowToast.reset();
            nav(item);
            confirm("Are you sure to Proses Data?");
            Dialog progress = progress();
            await(() -> "Not Connected To The Server, Check Internet".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(progress.isShowing());
        }
        assertEquals(0, count("SELECT station_id FROM t_station UNION ALL SELECT courier_id FROM t_courier"));
    }

    @Test
    public void aSyncWithAnEmptyOrUnreadableReplySaysSoAndClosesItsProgress() throws Exception {
        StandInServer server = AppTest.server();
        logIn(OPS);
        db().execSQL("INSERT INTO t_tracking_status_combo (tracking_comment, notes, tracking_status_id) VALUES ('LAMA', 'old', 'DL')");
        int[] items = {R.id.nav_station, R.id.nav_tracking, R.id.nav_comment, R.id.nav_courier};
        String[] data = {"Station", "Tracking", "Comment", "Courier"};
        // The four replies are an empty data array, two entries holding only msg, and an HTML
        // page. Each makes its sync toast a failure and close its progress dialog.
        String[] replies = {"{\"data\":[]}", "{\"data\":[{\"msg\":\"Data Tracking\"}]}",
                "{\"data\":[{\"msg\":\"Data Comment\"}]}", "<html>Service Unavailable</html>"};
        for (int i = 0; i < items.length; i++) {
            String message = "Failed to update " + data[i] + " Data";
            server.answerOnce(200, replies[i]);
            nav(items[i]);
            confirm("Are you sure to Proses Data?");
            Dialog progress = progress();
            await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(progress.isShowing());
        }
        // A failed comment sync does not clear the stored comments.
        assertEquals(1, count("SELECT * FROM t_tracking_status_combo WHERE tracking_comment='LAMA'"));
    }

    private void assertLoggedOut(String userId) {
        assertTrue(drawer.isFinishing());
        Intent next = shadowOf(drawer).getNextStartedActivity();
        // The intent started on logout opens a login screen that stays open, which shows that no
        // session is left.
        assertFalse("the login form stays", Robolectric.buildActivity(LoginActivity.class, next).setup().get().isFinishing());
        assertNull(new SessionManager(drawer).getUserDetails().get("keyfullidname"));
        assertEquals(0, count("SELECT * FROM loginstate WHERE userid=? AND active='Y'", userId));
        String logouttime = one("SELECT logouttime FROM loginstate WHERE userid=? AND active='N'", userId);
        // The hour may be padded with a space or a zero, so both " 9:05" and "09:05" match.
        assertTrue(logouttime, logouttime.matches("\\d{4}-\\d\\d-\\d\\d [ \\d]\\d:\\d\\d"));
    }

    @Test
    public void logoutFromTheDrawerClosesTheLoginAndOpensTheLoginScreen() throws Exception {
        // Logout from the menu behaves the same for OPS and WHS.
        for (String[] user : new String[][]{OPS, WHS}) {
            logIn(user);
            nav(R.id.nav_logout);
            confirm("Are you sure you want to logout?");
            assertLoggedOut(user[0]);
        }
    }

    @Test
    public void backClosesAnOpenDrawerFirstThenOffersLogout() throws Exception {
        logIn(ALL);
        int dialogs = ShadowDialog.getShownDialogs().size();
        DrawerLayout layout = drawer.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START, false);
        assertTrue(layout.isDrawerOpen(GravityCompat.START));
        drawer.onBackPressed();
        // The close is animated, so the loop pumps computeScroll and the looper until the drawer
        // has settled.
        for (int i = 0; i < 100; i++) {
            layout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertFalse(layout.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer; no dialog appears.
        assertEquals("no logout question yet", dialogs, ShadowDialog.getShownDialogs().size());

        drawer.onBackPressed();
        // Answering no keeps the drawer open and the user's loginstate row active.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(drawer.isFinishing());
        assertEquals(1, count("SELECT * FROM loginstate WHERE userid='admin01' AND active='Y'"));

        drawer.onBackPressed();
        confirm("Are you sure you want to logout?");
        assertLoggedOut("admin01");
    }

    @Test
    public void aboutShowsTheVersionAndTheDeviceSerial() throws Exception {
        // The serial shown comes from the ro.serialno system property set here.
        ShadowSystemProperties.override("ro.serialno", "SN-CKB-0042");
        for (String[] user : new String[][]{OPS, WHS}) {
            logIn(user);
            nav(R.id.nav_about);
            Intent next = shadowOf(drawer).getNextStartedActivity();
            assertEquals(About.class.getName(), next.getComponent().getClassName());
            About about = Robolectric.buildActivity(About.class, next).setup().get();
            assertEquals("1.0", ((TextView) about.findViewById(R.id.version1)).getText().toString());
            assertEquals("SN-CKB-0042", ((TextView) about.findViewById(R.id.device)).getText().toString());
            new SessionManager(drawer).logout();
        }
    }

    @Test
    public void theServerSettingShowsSavesAndClosesBackToTheLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnServer).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Server.class.getName(), next.getComponent().getClassName());
        Server server = Robolectric.buildActivity(Server.class, next).setup().get();
        EditText address = server.findViewById(R.id.editText2);
        // The field shows the svr setting that DatabaseHelper seeds in onCreate.
        assertEquals("parcel-status.example", address.getText().toString());

        address.setText("10.1.2.3");
        server.findViewById(R.id.button2).performClick();
        assertEquals("Data Has Been Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Saving writes the address to t_setting, and a freshly opened Server screen shows the
        // saved value.
        assertEquals("10.1.2.3", one("SELECT valueseting FROM t_setting WHERE codesetting='svr'"));
        assertEquals("10.1.2.3", ((EditText) Robolectric.buildActivity(Server.class).setup().get().findViewById(R.id.editText2)).getText().toString());

        server.findViewById(R.id.button).performClick();
        // Closing asks for confirmation, then finishes and starts the login screen.
        confirm("Are you sure you want to close activity?");
        assertTrue(server.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(server));
    }
}
