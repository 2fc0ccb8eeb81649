/*
 * Base screen for station pickers: it lists station descriptions from the local t_station table in
 * a spinner. Once a real station is chosen, it passes it to the subclass's handBack and finishes.
 * Subclasses only decide where the bundle goes.
 */
package ckb.id.ckbtracking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ckb.id.ckbtracking.sqlite.DatabaseHelper;

import java.util.ArrayList;

/**
 * Lists the synced stations; the chosen one is handed back under the key "station" and the
 * picker closes. The current station arrives in the "text" extra.
 */
public abstract class StationPicker extends AppCompatActivity {

    /**
     * Receives a bundle that holds only the chosen description under "station". finish is called
     * right after it returns.
     */
    protected abstract void handBack(Bundle bundle);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier_spinner);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.textViewStation)).setText(getIntent().getStringExtra("text"));

        ArrayList<String> stations = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(this).getReadableDatabase();
        // Rows come in the order SQLite returns them. With no rows, the spinner holds only the
        // placeholder.
        Cursor cursor = db.rawQuery("SELECT station_desc FROM t_station", null);
        while (cursor.moveToNext()) {
            stations.add(cursor.getString(0));
        }
        cursor.close();
        // The placeholder goes in after loading, so real stations sit at positions 1 and up.
        stations.add(0, "Select Station");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, stations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) findViewById(R.id.spinnerstation);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder. A spinner commonly reports its initial selection
                // here too, so opening the picker only shows the toast instead of closing it.
                if (position == 0) {
                    Toast.makeText(StationPicker.this, "Pilih Station", Toast.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("station", parent.getItemAtPosition(position).toString());
                    handBack(bundle);
                    finish();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Up closes the picker without handing anything back and without the confirmation that
     * TabsActivity asks for.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
