/*
 * Checks LoginActivity against the server from AppTest.server(). Good credentials finish the
 * screen, start MainActivityDrawer and store the user both in SessionManager and in a loginstate
 * row. A repeat login keeps that single row. A wrong password shows the server's message and
 * leaves the screen open. An empty field is refused on the spot. The server button opens the
 * Server setting.
 */
package ckb.id.ckbtracking;

import static ckb.id.ckbtracking.testsupport.AppTest.await;
import static ckb.id.ckbtracking.testsupport.AppTest.count;
import static ckb.id.ckbtracking.testsupport.AppTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import ckb.id.ckbtracking.View.LoginActivity;
import ckb.id.ckbtracking.menu.Server;
import ckb.id.ckbtracking.testsupport.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTest.server();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills the two fields and taps login. The request may finish later, so callers wait with
     * await before checking.
     */
    private void login(String userId, String password) {
        ((EditText) activity.findViewById(R.id.etUserId)).setText(userId);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void goodCredentialsOpenTheDrawerAndWriteSessionAndLoginstate() throws Exception {
        login("kurir01", "rahasia01");
        await(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityDrawer.class.getName(), next.getComponent().getClassName());
        HashMap<String, String> user = new SessionManager(activity).getUserDetails();
        assertEquals("kurir01", user.get("keyfullidname"));
        assertEquals("OPS", user.get("keydepartment"));
        assertEquals("JKT", user.get("keylokasi"));
        assertEquals("budi@ckb.example", user.get("keyemail"));
        // The loginstate row stores station JKT01, the typed password and active 'Y' for this
        // user.
        assertEquals(1, count("SELECT * FROM loginstate WHERE userid = 'kurir01' AND station = 'JKT01' AND password = 'rahasia01' AND active = 'Y'"));

        // A drawer built from the started intent shows the stored user's name and id in its
        // header.
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, next).setup().get();
        assertEquals("Budi Santoso - (kurir01)", ((TextView) drawer.findViewById(R.id.emailid)).getText().toString());
    }

    @Test
    public void loggingInAgainKeepsOneLoginstateRow() throws Exception {
        login("kurir01", "rahasia01");
        await(() -> activity.isFinishing());
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a stored session, a new login screen finishes at once. Logging out clears the
        // session, so the next screen stays open for input.
        assertTrue("a stored session goes straight on", activity.isFinishing());
        new SessionManager(activity).logout();

        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login("kurir01", "rahasia01");
        await(() -> activity.isFinishing());
        // After two logins there is still one row, so a login reuses the user's row instead of
        // adding one.
        assertEquals(1, count("SELECT * FROM loginstate WHERE userid = 'kurir01'"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        login("kurir01", "salah");
        await(() -> "User ID or Password is wrong".equals(dialogMessage()));
        assertFalse(activity.isFinishing());
        // A refused login writes no session.
        assertNull(new SessionManager(activity).getUserDetails().get("keyfullidname"));
    }

    @Test
    public void emptyFieldIsRefusedWithoutARequest() throws Exception {
        login("kurir01", "");
        // The empty password is caught before any request: only a toast appears, with no dialog.
        assertEquals("You must enter User ID and Password!!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void serverButtonOpensTheServerSetting() {
        activity.findViewById(R.id.btnServer).performClick();
        assertEquals(Server.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
