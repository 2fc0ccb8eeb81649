/*
 * Shows the scanned tracking rows from the local SQLite table t_sop_tracking as a filterable list,
 * and lets the user scan a barcode, search, delete one row or every row, and reload. onCreateView
 * picks a layout, binds the views, wires the listeners through initComponent and fills the list
 * through LoadDatalist. LoadDatalist only appends to the shared modelListViewArrayList, so each
 * reload path clears that list first. retroAdapter wraps that same list and stays null until a
 * load finds rows. Typed or scanned text goes to the adapter's filter, while deletes go straight
 * to the database before the list is rebuilt.
 */
package ckb.id.ckbtracking.fragment_outbound;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.Adapter.RetroAdapterListOut;
import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.helper.ApiService;
import ckb.id.ckbtracking.helper.ManifestModel;
import ckb.id.ckbtracking.helper.UtilsApi;
import ckb.id.ckbtracking.sqlite.DatabaseHelper;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the click listener for the scan button, and onClick starts the barcode
 * scanner.
 */
public class ListDAScanned extends Fragment implements View.OnClickListener {

    /**
     * Backing list for every adapter this fragment creates; entries stay until a caller clears
     * them.
     */
    ArrayList<ManifestModel> modelListViewArrayList = new ArrayList<>();
    /**
     * Null until a load finds at least one row, and replaced on each later load that finds rows.
     */
    RetroAdapterListOut retroAdapter;

    private EditText etScan,etTime;
    private Button buttonscanda,buttondelete,buttonrefresh;
    private Spinner spinnersop1;
    private ListView listda,listsop;
    private View view;
    private TextView textViewResultScan;
    Context mContext;
    ApiService mApiService;

    ProgressDialog loading;
    private SQLiteDatabase dataBase;
    DatabaseHelper myDB;

    /**
     * One builder serves every long-click delete prompt; each prompt sets its message and buttons
     * again before create().
     */
    AlertDialog.Builder builder;

    private final String MY_QUERY = "DELETE FROM t_sop_tracking WHERE da = ?";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        int screenSizeDp = getResources().getConfiguration().smallestScreenWidthDp;
        // smallestScreenWidthDp is the narrower screen side in dp, so a 411dp-wide device gets the
        // large layout and a 360dp one gets the normal layout.
        if (screenSizeDp  >= 400) {
            view = inflater.inflate(R.layout.activity_list_dascanned_large, container, false);
        } else {
            view = inflater.inflate(R.layout.activity_list_dascanned, container, false);
        }

        mContext = container.getContext();

        etScan = (EditText) view.findViewById(R.id.edittextscanimport);
        buttonscanda = (Button) view.findViewById(R.id.scanbuttonimport);
        buttondelete = (Button) view.findViewById(R.id.buttondeleteda);
        buttonrefresh = (Button) view.findViewById(R.id.buttonrefreshda);
        textViewResultScan = (TextView) view.findViewById(R.id.editTextresultscan);

        listda = (ListView) view.findViewById(R.id.listviewimport);

        // Must run after the findViewById calls above, because it attaches listeners to etScan,
        // listda and both buttons.
        initComponent();
        LoadDatalist();

        buttonscanda.setOnClickListener(this);

        mApiService = UtilsApi.getAPIService();

        // Created after initComponent, which is fine because the long-click handler reads builder
        // only when a long click happens, after this method has returned.
        builder = new AlertDialog.Builder(getActivity());

        return view;
    }

    //Get AND Load Data From DB
    private void LoadDatalist() {
        final SQLiteDatabase db = new DatabaseHelper(getActivity()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM t_sop_tracking ORDER BY datetime_updated DESC", null);
        // When the table is empty no adapter is created, so retroAdapter can still be null on
        // first load. Every filter call checks for that. A reload that finds the table empty
        // detaches the adapter left from the last load, whose rows are gone.
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                String clo_id = c.getString(c.getColumnIndexOrThrow("id"));
                String clo_da = c.getString(c.getColumnIndexOrThrow("da"));
                String clo_manifest = c.getString(c.getColumnIndexOrThrow("manifest"));
                String clo_station_id = c.getString(c.getColumnIndexOrThrow("station_id"));
                String clo_case_no = c.getString(c.getColumnIndexOrThrow("case_no"));
                String clo_date = c.getString(c.getColumnIndexOrThrow("tracking_date"));

                // Look up the station row for this station_id
                Cursor stationCursor = db.rawQuery("SELECT station_desc,station_id FROM t_station WHERE station_id = ?", new String[]{String.valueOf(clo_station_id)});
                // On an empty cursor moveToFirst fails, so the getCount check below guards the
                // read and the value stays "-".
                stationCursor.moveToFirst();
                String stationId = "-";
                if (stationCursor.getCount() > 0) {
                    stationId = stationCursor.getString(1); // Use the station_id if the station is found
                }
                stationCursor.close();

                // The fields are mapped by position rather than by name: dest carries the row id,
                // courir the manifest, and org the station id from t_station.
                ManifestModel model = new ManifestModel();
                model.setDa(clo_da);
                model.setCaseNo(clo_case_no);
                model.setCourir(clo_manifest);
                model.setOrg(stationId);
                model.setDest(clo_id);
                model.setTrackingDate(clo_date);
                modelListViewArrayList.add(model);

                // Each adapter wraps the same shared list, so the one set after the last row
                // covers every appended row.
                retroAdapter = new RetroAdapterListOut(getActivity(), modelListViewArrayList);
                listda.setAdapter(retroAdapter);
            }
        } else {
            listda.setAdapter(null);
        }
        c.close();
        db.close();
    }

    private void initComponent() {
        etScan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged filters on the text before the edit, then afterTextChanged
                // filters again, so the last filter applied matches what the field now holds.
                if (retroAdapter != null) {
                    retroAdapter.getFilter().filter(s);
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (retroAdapter != null) {
                    retroAdapter.getFilter().filter(s);
                }
            }
        });
        etScan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Filter on enter key release, or on any tab key event
                if ((event.getAction() == KeyEvent.ACTION_UP) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER) || keyCode == KeyEvent.KEYCODE_TAB) {
                    // Reads the whole current field text rather than the key, so a scanner that
                    // types a code and ends with enter or tab filters on the full code.
                    String constraint = etScan.getText().toString();
                    if (retroAdapter != null) {
                        retroAdapter.getFilter().filter(constraint);
                    }
                    // Returning true consumes the key, so it does not also reach the EditText.
                    return true;
                }
                return false;
            }
        });

        //Set Long Click Listener on ListView
        listda.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Display confirmation dialog
                builder.setMessage("Are you sure want to delete this DA? ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                SQLiteDatabase db = new DatabaseHelper(getActivity()).getWritableDatabase();
                                // Retrieve the selected item
                                ManifestModel selectedItem = (ManifestModel) parent.getItemAtPosition(position);

                                // getDest holds the row id set in LoadDatalist, so the delete
                                // below removes exactly this row even when several rows share a
                                // DA.
                                String selectedData = selectedItem.getDest();

                                Log.d("Debug", "Selected Item: " + selectedData);

                                // Delete the selected item from the database
                                String DeleteQuery = "DELETE FROM t_sop_tracking WHERE id = ?";

                                // The id is bound as a parameter, not concatenated into the SQL.
                                db.execSQL(DeleteQuery, new Object[]{selectedData});
                                db.close();

                                // Clear the list before reloading it
                                modelListViewArrayList.clear();

                                //Refresh ListView
                                listda.invalidateViews();
                                listda.refreshDrawableState();

                                // The clear above is required: LoadDatalist appends, so without it
                                // the old rows, including the deleted one, would show again next
                                // to the reloaded ones.
                                LoadDatalist();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.setTitle("Attention");
                alert.show();
                return true;
            }
        });


        buttonrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is indeterminate and cannot be cancelled, so every branch below
                // dismisses it itself.
                loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                final SQLiteDatabase db = new DatabaseHelper(getActivity()).getReadableDatabase();
                Cursor cursor = db.rawQuery("SELECT * FROM t_sop_tracking", null);
                // Counts the table, not the list, so rows added since the last load are picked up.
                if (cursor.getCount() > 0){
                    modelListViewArrayList.clear();

                    //Refresh Listview
                    listda.invalidateViews();
                    listda.refreshDrawableState();

                    LoadDatalist();

                    loading.dismiss();
                }else{
                    // The table is empty but the list still shows rows from an earlier load;
                    // reloading runs LoadDatalist's empty branch, which detaches that stale
                    // adapter.
                    if (listda.getCount() > 0){
                        modelListViewArrayList.clear();

                        //Refresh Listview
                        listda.invalidateViews();
                        listda.refreshDrawableState();

                        LoadDatalist();

                        loading.dismiss();

                    }else{
                        // Reached only when both the table and the visible list are empty.
                        showMessage("Attention","List Da/Mps/T SOP Tracking No Data, Please Scan SOP Tracking");
                        loading.dismiss();
                    }
                }
                cursor.close();
                db.close();
            }
        });

        buttondelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Build Dialog Confirmation
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Closing Activity")
                        .setMessage("Are you sure you want to delete data?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);

                                // A non-zero count means LoadDatalist attached an adapter, so
                                // retroAdapter is set for the notify call below.
                                if (listda.getCount() > 0) {
                                    SQLiteDatabase db = new DatabaseHelper(getActivity()).getWritableDatabase();
                                    // No WHERE clause, so this empties the whole table, not just
                                    // the rows matching the current filter.
                                    db.execSQL("DELETE FROM t_sop_tracking");

                                    showMessage("Attention","Data Has Been Delete");

                                    retroAdapter.notifyDataSetChanged();
                                    // Detaching the adapter and clearing the list leaves nothing
                                    // to show. retroAdapter still points at the now-empty list, so
                                    // filters keep working until the next load.
                                    listda.setAdapter(null);
                                    modelListViewArrayList.clear();

                                    loading.dismiss();
                                    db.close();

                                } else {
                                    showMessage("Attention","No Data InThis List DA/Mps");

                                    loading.dismiss();
                                }

                            }
                        }).setNegativeButton("No", null).show();
            }
        });
    }


    /**
     * Builds a fresh dialog each time instead of using the shared builder, so it cannot overwrite
     * a pending delete prompt's settings.
     */
    private void showMessage(String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {}
                });
        builder.setMessage(message);
        builder.show();
    }


    private void refrest(){
        retroAdapter.notifyDataSetChanged();
    }

    private void deleteSelectedItem(ManifestModel selectedItem) {
        SQLiteDatabase db = new DatabaseHelper(getActivity()).getWritableDatabase();
        int deletedRows = db.delete("t_sop_tracking", "id = ?", new String[]{String.valueOf(selectedItem)});
        db.execSQL(String.valueOf(deletedRows));
        retroAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Opens the ZXing scanner from this fragment; the scanned text comes back through
        // onActivityResult.
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Get scan result
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those go on to the superclass.
        if (result != null) {
            // Null contents mean the scan produced no text, for example when the user backs out of
            // the scanner.
            if (result.getContents() == null) {
                Toast.makeText(getContext(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // Contents that parse as a JSON object stop here after this toast; anything
                    // else throws JSONException and is handled in the catch block.
                    Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();

                    // Converting the data to json format
                    JSONObject obj = new JSONObject(result.getContents());

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();

                    // Non-JSON contents are shown in the result field and used as the list filter,
                    // the same way typed text is.
                    textViewResultScan.setText(result.getContents());

                    if (retroAdapter != null){
                        retroAdapter.getFilter().filter(result.getContents());
                    }

                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Public reload entry point. It follows the same clear-then-load order as the other reload
     * paths, so rows are not duplicated.
     */
    public void displayReceivedData(String data) {
        modelListViewArrayList.clear();

        //Refresh Listview
        listda.invalidateViews();
        listda.refreshDrawableState();

        LoadDatalist();
    }

}
