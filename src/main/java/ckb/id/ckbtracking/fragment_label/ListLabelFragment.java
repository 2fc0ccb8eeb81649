/*
 * Shows the shipment labels stored in the local SQLite table t_shipment_label as a list, and lets
 * the user narrow it by typed text or a barcode scan and delete rows. onCreateView inflates the
 * layout once, wires the listeners in initComponent and fills the list through LoadDatalist. Every
 * reload rebuilds the shared modelListViewArrayList from the table, so callers clear that list
 * first; deletes go to the table and are followed by a reload or by emptying the list. Scan
 * results come back through onActivityResult and are passed to the adapter's filter, like typed
 * text.
 */
package ckb.id.ckbtracking.fragment_label;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.Adapter.RetroAdapterShipment;
import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.helper.ApiService;
import ckb.id.ckbtracking.helper.ManifestModel;
import ckb.id.ckbtracking.helper.UtilsApi;
import ckb.id.ckbtracking.sqlite.DatabaseHelper;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the scan button; every other button and the list get
 * their own anonymous listeners.
 */
public class ListLabelFragment extends Fragment implements View.OnClickListener {
    /**
     * Cached root view; it is kept across onCreateView calls so widgets, listeners and the loaded
     * list survive the fragment's view being recreated.
     */
    private View view;
    private TextView textViewResult;
    private EditText etTextInput;
    private EditText etTextResult;
    private EditText etTextAllResult;
    private Button buttonScan;
    private Button buttonClear;
    private Button buttonExport;
    private ListView listda;
    private TextView editTextresultarray;
    private ArrayList<String> resultList = new ArrayList<>();
    /**
     * Backing list for the adapter, shared by every handler that reloads or clears. LoadDatalist
     * only appends, so it must be cleared before each reload or rows would appear twice.
     */
    ArrayList<ManifestModel> modelListViewArrayList= new ArrayList<>();

    ApiService mApiService;
    ProgressDialog loading;
    Context mContext;
    /**
     * Stays null until LoadDatalist finds at least one row, which is why every filter call checks
     * it first.
     */
    RetroAdapterShipment retroAdapter;
    /**
     * One builder reused for every long-press delete dialog; each press sets the same message and
     * buttons again before create().
     */
    AlertDialog.Builder builder;
    private ArrayList<String> arResult = new ArrayList<>();
    private ArrayList<String> resultList1 = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> adapterManifest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Reuse the already inflated view, detaching it from its old parent
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
            return view;
        }
        // Picks the layout by the smallest screen width: a 411dp device gets the large layout, a
        // 360dp device gets the default one.
        if (getResources().getConfiguration().smallestScreenWidthDp>=400){
            view = inflater.inflate(R.layout.activity_list_label_fragment_large,container, false);
        }else{
            view = inflater.inflate(R.layout.activity_list_label_fragment,container,false);
        }

        mContext = container.getContext();
        textViewResult = (TextView)view.findViewById(R.id.editTextresultscan);
        etTextInput = (EditText)view.findViewById(R.id.scanimport);
        etTextResult = (EditText)view.findViewById(R.id.resultscanimport);
        buttonScan = (Button)view.findViewById(R.id.scanbuttonimport);
        buttonClear = (Button)view.findViewById(R.id.buttonclearimport);
        buttonExport = (Button)view.findViewById(R.id.buttonexportimport);
        editTextresultarray = (TextView)view.findViewById(R.id.editTextresultarray);
        listda = (ListView)view.findViewById(R.id.listviewimport);
        builder = new AlertDialog.Builder(getActivity());

        // Must follow the findViewById calls, because initComponent attaches listeners to these
        // widgets and LoadDatalist fills listda.
        initComponent();
        LoadDatalist();
        mApiService = UtilsApi.getAPIService();
        buttonScan.setOnClickListener(this);
        return view;
    }

    /**
     * Reads every row of t_shipment_label, newest no_da_mps first, maps each to a ManifestModel
     * and appends it to modelListViewArrayList. On an empty table nothing is added and the current
     * adapter is left as it is.
     */
    private void LoadDatalist(){

        DatabaseHelper handlerhelper = new DatabaseHelper(getActivity());
        SQLiteDatabase sqliteDatabase = handlerhelper.getReadableDatabase();

        String sqlda = "SELECT * FROM t_shipment_label ORDER BY no_da_mps DESC";
        Cursor cursor = sqliteDatabase.rawQuery(sqlda,null);
        cursor.moveToFirst();
        // moveToFirst on an empty result leaves no row, so the count check keeps the do-while from
        // reading a missing row.
        if (cursor.getCount() > 0) {
            do {

                Double d = cursor.getDouble(cursor.getColumnIndexOrThrow("no_da_mps"));
                // BigDecimal prints the stored number without a decimal point or exponent:
                // 12345678901.0 becomes "12345678901", where Double.toString would give
                // "1.2345678901E10".
                String no_da_mps   = new BigDecimal(d).toString();
                String org   = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                String shipmentNumber = cursor.getString(cursor.getColumnIndexOrThrow("shipment_number"));
                String caseNo = cursor.getString(cursor.getColumnIndexOrThrow("case_no"));
                String datesend = cursor.getString(cursor.getColumnIndexOrThrow("date_created"));
                String id = cursor.getString(cursor.getColumnIndexOrThrow("id_case_label"));
                String bast = cursor.getString(cursor.getColumnIndexOrThrow("bast_no"));

                // Advances only after all columns are read; the loop stops when this step runs
                // past the last row.
                cursor.moveToNext();

                ManifestModel myResults = new ManifestModel();
                myResults.setDa(shipmentNumber);
                myResults.setManifest_no(no_da_mps);
                myResults.setOrg(org);
                myResults.setCaseNo(caseNo);
                myResults.setDest(datesend);
                myResults.setID(id);
                myResults.setBast(bast);
                modelListViewArrayList.add(myResults);
                // The adapter is rebuilt and reattached after each row, so the one left attached
                // after the last row holds the full list.
                retroAdapter = new RetroAdapterShipment(getActivity(),modelListViewArrayList);
                listda.setAdapter(retroAdapter);

            } while (!cursor.isAfterLast());
        }
    }

    private void initComponent() {
        // Filters the adapter on every edit; afterTextChanged sees the final text, so the last
        // filter call uses what is in the field.
        etTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if (retroAdapter != null) {
                    retroAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (retroAdapter != null) {
                    retroAdapter.getFilter().filter(s);
                }
            }
        });

        etTextInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // As written, this matches Enter only on key release, but Tab on any key action.
                if (event.getAction() == KeyEvent.ACTION_UP &&
                        keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_TAB) {
                    String s = etTextInput.getText().toString();
                    if (retroAdapter != null) {
                        retroAdapter.getFilter().filter(s);
                    }

                    // Returning true consumes the key, so Enter or Tab doesn't move focus or
                    // insert text.
                    return true;
                }
                return false;
            }
        });

        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletion runs only after the user confirms with Yes; No just closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Closing Activity")
                        .setMessage("Are you sure you want to delete data?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false); //Loading

                                // The visible row count decides whether the table is touched; with
                                // an empty list the table is not deleted and only a message is
                                // shown.
                                if (listda.getCount() > 0) {

                                    DatabaseHelper database = new DatabaseHelper(getActivity());
                                    SQLiteDatabase db = database.getWritableDatabase();
                                    // Removes every row of the table, not just the filtered ones.
                                    db.execSQL("DELETE FROM t_shipment_label");
                                    showMessage("Attention", "Data Has Been Delete");
                                    retroAdapter.notifyDataSetChanged();
                                    // Detaching the adapter and clearing the shared list leave the
                                    // screen empty without a reload.
                                    listda.setAdapter(null);
                                    modelListViewArrayList.clear();
                                    loading.dismiss();
                                    db.close();

                                } else {
                                    showMessage("Attention", "No Data In This List DA/Mps");
                                    loading.dismiss();
                                }

                            }

                        })
                        .setNegativeButton("No", null)
                        .show();

            }
        });

        // Despite the button's name, this only reloads the list from the table; no data leaves the
        // device here.
        buttonExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false); //Loading

                DatabaseHelper handlerhelper = new DatabaseHelper(getActivity());
                SQLiteDatabase sqliteDatabase = handlerhelper.getReadableDatabase();
                String sqlsend = "SELECT * FROM t_shipment_label";
                Cursor cursorsender = sqliteDatabase.rawQuery(sqlsend, null);
                // Reload the list when the table or the list still holds data
                if (cursorsender.getCount() > 0) {
                    modelListViewArrayList.clear();
                    listda.invalidateViews();
                    listda.refreshDrawableState();
                    LoadDatalist();
                    loading.dismiss();
                }
                else {

                    // With an empty table, a list that still shows rows is cleared and reloaded,
                    // so it ends up with no rows from the table.
                    if (listda.getCount() > 0) {
                        modelListViewArrayList.clear();
                        listda.invalidateViews();
                        listda.refreshDrawableState();
                        LoadDatalist();
                        loading.dismiss();
                    }else{
                        showMessage("Attention", "List Da/Mps/T Tracking No Data, Please Scan data DA/Mps");
                        loading.dismiss();
                    }
                }
            }
        });

        // Long-pressing a row asks for confirmation and then deletes that one row by its
        // id_case_label.
        listda.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                builder.setMessage("Are you sure want to delete this DA?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {


                                DatabaseHelper database = new DatabaseHelper(getActivity());
                                SQLiteDatabase db = database.getWritableDatabase();
                                // The item comes from the adapter at the pressed position, so with
                                // a filter active it is the filtered row at that position.
                                ManifestModel selectedItem = (ManifestModel) parent.getItemAtPosition(position);
                                String modelID = selectedItem.getID();
                                Log.d("Debug", "Selected Item: " + modelID);

                                // The id is bound as a parameter rather than concatenated into the
                                // SQL, so quotes in it can't change the statement.
                                db.execSQL("DELETE FROM t_shipment_label WHERE id_case_label = ?", new Object[]{modelID});

                                // Clearing before LoadDatalist keeps the reloaded list from
                                // repeating the rows that remain.
                                modelListViewArrayList.clear();
                                listda.invalidateViews();
                                listda.refreshDrawableState();
                                LoadDatalist();

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                //Creating dialog box
                AlertDialog deleteda = builder.create();
                //Setting the title manually
                deleteda.setTitle("Attention");
                deleteda.show();

                // Returning true consumes the long press so no regular click follows it.
                return true;
            }

        });
    }

    @Override
    public void onClick(View view) {
        // Starts the zxing scanner tied to this fragment, so its result returns to this fragment's
        // onActivityResult.
        IntentIntegrator.forSupportFragment(this).initiateScan(); // `this` is the current Fragment
    }

    //Getting the scan results
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that don't belong to the scanner; those go
        // to the superclass at the end.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            //if qrcode has nothing in it
            if (result.getContents() == null) {
                Toast.makeText(getContext(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                //if qr contains data
                try {
                    //converting the data to json
                    Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();
                    // Content that parses as JSON is only shown in the toast; only content that
                    // isn't valid JSON reaches the catch block and filters the list.
                    new JSONObject(result.getContents());
                } catch (JSONException e) {
                    e.printStackTrace();
                    //if control comes here
                    //that means the encoded format not matches
                    //in this case the raw contents are used to filter the list

                    if (retroAdapter != null) {
                        // Filtering works like typing the scanned text into the input field; the
                        // progress dialog is closed right after the filter request is made.
                        loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false); //Loading
                        retroAdapter.getFilter().filter(result.getContents());
                        loading.dismiss();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Shows a cancelable dialog with one OK button that only closes it.
     */
    public void showMessage(String title,String message)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setMessage(message);
        builder.show();
    }

    /**
     * Rebuilds the list from the table, clearing the shared list first as LoadDatalist requires.
     */
    public void displayReceivedData(String message)
    {
        modelListViewArrayList.clear();
        listda.invalidateViews();
        listda.refreshDrawableState();
        LoadDatalist();
    }

}
