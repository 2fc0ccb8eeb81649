package ckb.id.ckbtracking.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import ckb.id.ckbtracking.SessionManager;
import ckb.id.ckbtracking.sqlite.DatabaseHelper;

import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * What the tests share: the stand-in server, a wait for the app's network callbacks, a logged-in
 * session as the login screen writes it, and a look into the app's database.
 */
public final class AppTest {

    private AppTest() {
    }

    public static StandInServer server() throws Exception {
        return StandInServer.start();
    }

    /** Runs the main looper until the condition holds; the app's callbacks arrive there. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The session and loginstate row of a user of the stand-in's data, as LoginActivity writes them. */
    public static void logIn(String userId, String password, String fullName, String email, String dept, String lokasi, String station) {
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(context);
        session.createSession(email);
        session.creatsessionFullName(fullName);
        session.creatsessionNameID(userId);
        session.creatsessionNameDept(dept);
        session.creatsessionNameLokasi(lokasi);
        db().execSQL("INSERT INTO loginstate (userid, station, password, email, phoneid, active) VALUES (?, ?, ?, ?, 'unknown', 'Y')",
                new Object[]{userId, station, password, email});
    }

    /** The message of the newest alert dialog, or null; progress dialogs count too. */
    public static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        if (!(dialog instanceof android.app.AlertDialog)) {
            return null;
        }
        CharSequence message = shadowOf((android.app.AlertDialog) dialog).getMessage();
        return message == null ? null : message.toString();
    }

    /** Whether a progress dialog is still open over the screen. */
    public static boolean progressShowing() {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Enters the code and presses Tab, key-down then key-up, as a keyboard or a scanner sends it. */
    public static void typeTab(android.widget.TextView field, String code) {
        field.setText(code);
        field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_TAB));
        field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_TAB));
    }

    public static SQLiteDatabase db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    public static int count(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        return n;
    }
}
