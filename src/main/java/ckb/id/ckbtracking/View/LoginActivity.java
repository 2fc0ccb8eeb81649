/*
 * Signs a user in. If the session already holds a user id, it hands over to
 * SessionManager.checkLogin and closes; otherwise it shows the login form. Tapping login sends the
 * user id, password, app version and device serial to the server through Retrofit. A reply that
 * holds a user fills the session, rewrites that user's loginstate row and opens the drawer.
 */
package ckb.id.ckbtracking.View;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ckb.id.ckbtracking.MainActivityDrawer;
import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.SessionManager;
import ckb.id.ckbtracking.helper.UtilsApi;
import ckb.id.ckbtracking.menu.About;
import ckb.id.ckbtracking.menu.Server;
import ckb.id.ckbtracking.sqlite.DatabaseHelper;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The login screen. A user already logged in goes straight on to the drawer; otherwise the user
 * id and password are checked by the server, whose answer fills the session and the user's
 * loginstate row.
 */
public class LoginActivity extends AppCompatActivity {

    EditText etUserId, etPassword;
    SessionManager sessionManager;
    ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getApplicationContext());
        // Returning right after finish skips setContentView, so the login form is never built for
        // a logged-in user.
        if (sessionManager.getUserDetails().get(SessionManager.kunci_name_id) != null) {
            sessionManager.checkLogin();
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        setTitle("Mobile Apps CKB");
        etUserId = (EditText) findViewById(R.id.etUserId);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        findViewById(R.id.btnServer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, Server.class));
            }
        });
    }

    private void login() {
        final String userid = etUserId.getText().toString().trim();
        // The user id is trimmed, but the password is sent and stored exactly as typed.
        final String password = etPassword.getText().toString();
        if (userid.equals("") || password.equals("")) {
            Toast.makeText(this, "You must enter User ID and Password!!", Toast.LENGTH_SHORT).show();
            return;
        }
        // If the package lookup fails, version is still null when it is passed to the request.
        String version = null;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String phoneid = About.getSerialNumber();
        // The dialog is not cancelable, so the user cannot tap it away while the request runs.
        // Each callback dismisses it first.
        loading = ProgressDialog.show(this, null, "Please Wait...", true, false);
        UtilsApi.getAPIService().loginRequest(userid, password, version, phoneid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loading.dismiss();
                // A non-2xx status ends here, and the body is not read.
                if (!response.isSuccessful()) {
                    Toast.makeText(LoginActivity.this, "API Not Response, Check Your User ID", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Only the first element of the "data" array is read. A reply without user_id
                    // is treated as a refusal, and its "msg" is shown.
                    JSONObject user = new JSONObject(response.body().string()).getJSONArray("data").getJSONObject(0);
                    if (!user.has("user_id")) {
                        showMessage("Attention", user.getString("msg"));
                        return;
                    }
                    sessionManager.createSession(user.getString("email"));
                    sessionManager.creatsessionFullName(user.getString("full_name"));
                    sessionManager.creatsessionNameID(user.getString("user_id"));
                    sessionManager.creatsessionNameDept(user.getString("department"));
                    sessionManager.creatsessionNameLokasi(user.getString("lokasi"));

                    SQLiteDatabase db = new DatabaseHelper(LoginActivity.this).getWritableDatabase();
                    // Deleting before inserting leaves one loginstate row per user id, even after
                    // repeated logins.
                    db.execSQL("DELETE FROM loginstate WHERE userid = ?", new Object[]{userid});
                    db.execSQL("INSERT INTO loginstate (userid, station, password, email, phoneid, active) VALUES (?, ?, ?, ?, ?, 'Y')",
                            new Object[]{userid, user.getString("station"), password, user.getString("email"), phoneid});

                    startActivity(new Intent(LoginActivity.this, MainActivityDrawer.class));
                    finish();
                } catch (JSONException | IOException e) {
                    // A malformed reply is only printed. The dialog is already gone, and the form
                    // stays open with no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loading.dismiss();
                Toast.makeText(LoginActivity.this, "Not Connected To The Server, Check Internet", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.show();
    }
}
