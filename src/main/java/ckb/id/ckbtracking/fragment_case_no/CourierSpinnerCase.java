/*
 * Lets the user pick a courier of one station for CaseFragment. The station description arrives in
 * the "text2" extra, is shown in a label and is read back from it, trimmed, to look up the
 * station's id in t_station. The couriers with that id in t_courier fill a spinner. Choosing a
 * courier sends the station and courier names through CaseFragment.putArguments and closes the
 * screen.
 */
package ckb.id.ckbtracking.fragment_case_no;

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

public class CourierSpinnerCase extends AppCompatActivity {

    Spinner spinner1, spinner2,spinner3,spinner4,spinner5,spinner6;
    /**
     * Holds courier names in query order, with the placeholder added at index 0 after loading.
     */
    private ArrayList<String> StatList = new ArrayList<String>();
    TextView tViewSpin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier_spinner2);

        ActionBar actionBar = getSupportActionBar();
        //set back button in toolbar
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        spinner1 = (Spinner) findViewById(R.id.spinnerstation);
        tViewSpin=(TextView) findViewById(R.id.textViewStation);
        Intent intent = getIntent();
        String station = intent.getStringExtra("text2");
        tViewSpin.setText(station);
        initSpinner();
    }

    private void initSpinner() {

        // The lookup uses the label's trimmed text, so spaces around the extra do not stop the
        // match.
        String station = tViewSpin.getText().toString().trim();

        SQLiteDatabase database = new DatabaseHelper(this).getWritableDatabase ();
        Cursor stationCursor = database.rawQuery("SELECT station_id,station_desc FROM t_station WHERE station_desc = ?", new String[]{station});
        // When several stations share the description, only the first row counts. When none
        // matches, no couriers are loaded.
        stationCursor.moveToFirst();
        if (stationCursor.getCount()>0) {
            Cursor courierCursor = database.rawQuery("SELECT courier_id,courier_name FROM t_courier WHERE station_id = ?", new String[]{String.valueOf(stationCursor.getString(0))});
            while (courierCursor.moveToNext()) {
                String colno = "courier_id";
                int c = courierCursor.getColumnIndexOrThrow(colno);
                String columnid = courierCursor.getString(c);

                String colName = "courier_name";
                int col1 = courierCursor.getColumnIndexOrThrow(colName);
                String columnname = courierCursor.getString(col1);

                StatList.add(columnname);
            }
        }

        // Added last, so couriers take positions 1 and up and the list is never empty.
        StatList.add(0, "Select Courier");

        // spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, StatList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(dataAdapter);
        // Position 0 is the placeholder, so the report of the initial selection only shows the
        // toast and leaves the screen open.
        spinner1.setSelection(0);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String courier = parent.getItemAtPosition(position).toString();

                if (courier.equals("Select Courier")){
                    Toast.makeText(CourierSpinnerCase.this, "Pilih Station", Toast.LENGTH_SHORT).show();
                }else {
                    Bundle bundle = new Bundle();
                    // The station sent back is the label text untrimmed, not the trimmed value
                    // used for the lookup.
                    bundle.putString("station", tViewSpin.getText().toString());
                    bundle.putString("courier", courier);
                    CaseFragment.putArguments(bundle);
                    finish();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity. Back does not show the confirmation that up shows.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch(item.getItemId()){

            case android.R.id.home:
                // Only Yes closes the screen. No dismisses the dialog and leaves the spinner open.
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Closing Activity")
                        .setMessage("Please save your data first, otherwise it will be lost, Are you sure you want to exit to main menu?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("No", null).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true only keeps the options menu enabled.
        return true;
    }
}
