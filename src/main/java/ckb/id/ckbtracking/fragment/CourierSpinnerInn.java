/*
 * Shows the station description from the starting intent, loads that station's couriers from the
 * local SQLite tables into a spinner, and returns on the first real pick. onCreate must set the
 * TextView before initSpinner runs, because initSpinner reads the station back from that view
 * rather than from the intent. Picking any entry other than the placeholder builds a Bundle with
 * keys "station" and "courier", passes it to ScanFragment through its static putArguments call,
 * and finishes the activity.
 */
package ckb.id.ckbtracking.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.sqlite.DatabaseHelper;

import java.util.ArrayList;

/**
 * Lets the user pick a courier belonging to the station whose description arrives in the "text2"
 * intent extra, and hands both back to ScanFragment.
 */
public class CourierSpinnerInn extends AppCompatActivity{

    /**
     * Only spinner1 is assigned in this class; the other spinner fields stay null.
     */
    Spinner spinner1,spinner2,spinner3,spinner4,spinner5, spinner6;
    TextView tViewSpin;

    /**
     * Spinner rows: the placeholder at index 0, followed by courier names in query order.
     */
    private ArrayList<String> StatList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier_spinner);
        ActionBar actionBar = getSupportActionBar();
        // Shows the Up arrow, whose press reaches onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        spinner1 = (Spinner) findViewById(R.id.spinnerstation);
        tViewSpin = (TextView) findViewById(R.id.textViewStation);
        Intent intent = getIntent();
        String station = intent.getStringExtra("text2");
        tViewSpin.setText(station);
        initSpinner();
    }

    private void initSpinner(){
        // Trimmed for the lookup, but the returned bundle later uses the untrimmed view text, so
        // surrounding spaces reach ScanFragment but not the query.
        String stat = tViewSpin.getText().toString().trim();
        SQLiteDatabase db = new DatabaseHelper(CourierSpinnerInn.this).getWritableDatabase();
        // Two-step lookup: station description to station_id, then station_id to courier names. If
        // no station matches, the courier query is skipped and the spinner holds only the
        // placeholder; with several matches only the first row's id is used.
        Cursor c = db.rawQuery("SELECT station_id,station_desc FROM t_station WHERE station_desc = ?", new String[]{stat});
        c.moveToFirst();
        if (c.getCount() > 0) {
            String id_station = c.getString(0);
            Cursor c2 = db.rawQuery("SELECT courier_id,courier_name FROM t_courier WHERE station_id = ?", new String[]{id_station});
            while(c2.moveToNext()) {
                c2.getString(c2.getColumnIndexOrThrow("courier_id"));
                String desc_crs = c2.getString(c2.getColumnIndexOrThrow("courier_name"));
                StatList.add(desc_crs);
            }
        }
        // Inserted after the couriers so it always lands at index 0, e.g. couriers [A, B] become
        // [Select Courier, A, B].
        StatList.add(0,"Select Courier");
        ArrayAdapter<String> sAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, StatList);
        sAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(sAdapter);
        spinner1.setSelection(0);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedCourier = parent.getItemAtPosition(position).toString();
                // The placeholder is recognised by its text, so a courier whose name is exactly
                // that text would also count as no choice.
                if (selectedCourier.equals("Select Courier")){
                    Toast.makeText(CourierSpinnerInn.this, "Pilih Station", Toast.LENGTH_SHORT).show();
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("station", tViewSpin.getText().toString());
                    bundle.putString("courier", selectedCourier);
                    // The result goes back through a static method, not an activity result, so
                    // nothing arrives in an onActivityResult.
                    ScanFragment.putArguments(bundle);
                    finish();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up asks for confirmation first; Yes finishes, No only dismisses the dialog and
                // keeps the screen.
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

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }
}
