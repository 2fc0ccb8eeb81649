/*
 * Lets the user view and change the server address kept in the local t_setting table.
 * initComponent reads the 'svr' row into the edit field. One button writes the edited text back
 * through update_ip_server, and the other asks for confirmation before returning to LoginActivity
 * in a fresh task.
 */
package ckb.id.ckbtracking.menu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.View.LoginActivity;
import ckb.id.ckbtracking.sqlite.DatabaseHelper;

public class Server extends AppCompatActivity {

    EditText etText;
    Button button,button2;
    ProgressDialog loading;
    TextView etText1,etText2,etText3,etText4,etText5,etText6,etText7,etText8,etText9,etText10,etText11;
    public final static String DATE_FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        this.setTitle("Mobile Apps Cargo");
        initComponent();
    }
    private void initComponent() {
        etText = (EditText) findViewById(R.id.editText2);
        etText3 = (TextView) findViewById(R.id.textView5);
        etText4 = (TextView) findViewById(R.id.textView6);
        button2 = (Button) findViewById(R.id.button2);
        button = (Button) findViewById(R.id.button);

        ////////////////////////////////////////GetSetting////////////////////////////////////////////////
        final SQLiteDatabase db = new DatabaseHelper(this).getReadableDatabase();
        // Expects the 'svr' row to exist: the result of moveToFirst is not checked before
        // getString(0), and only the first matching row is shown.
        Cursor cursor = db.rawQuery("SELECT valueseting FROM t_setting where codesetting='svr'", null);
        cursor.moveToFirst();
        String alamat_svr = cursor.getString(0);
        etText.setText(alamat_svr);

        button2.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View view) {
                // The dialog is assigned before update_ip_server runs, and that method dismisses
                // it at its end. The update runs on the UI thread right after, so the dialog
                // closes as soon as the save returns.
                loading = ProgressDialog.show(Server.this, null, "Please Wait...", true, true);
                update_ip_server();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(Server.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Closing Activity")
                .setMessage("Are you sure you want to close activity?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        // CLEAR_TOP, NEW_TASK and CLEAR_TASK together start LoginActivity as the
                        // root of a new task, with the old back stack cleared. finish() here only
                        // marks this screen to close, so startActivity below still runs.
                        final Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                })
                        .setNegativeButton("No", null)
                        .show();
            }
        });
    }
    private void update_ip_server() {
        SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase();
        // The edited text is bound as a parameter and saved as typed, including an empty string.
        // It only replaces an existing 'svr' row and never inserts one.
        db.execSQL("UPDATE t_setting SET valueseting = ? " +
                "WHERE codesetting = 'svr'", new Object[]{etText.getText().toString()});
        Toast.makeText(this, "Data Has Been Saved", Toast.LENGTH_SHORT).show();
        loading.dismiss();
    }
}
