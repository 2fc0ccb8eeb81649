/*
 * Shows the rows of the local SQLite table t_tracking in a list, each joined with its courier name
 * from t_courier, and lets the user filter, reload and delete them. LoadDatalist turns each row
 * into a ManifestModel in modelListViewArrayList, and RetroAdapterList shows that list. The list
 * is shared state: LoadDatalist only appends, so each reload path clears it first. Filtering goes
 * through retroAdapter's filter, fed by typed text or by a scanned barcode whose contents are not
 * JSON. The clear button and a long press delete rows, and then the list reloads.
 */
package ckb.id.ckbtracking.fragment;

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

import ckb.id.ckbtracking.Adapter.RetroAdapterList;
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

public class TrackingFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the inflated layout so that a later onCreateView call returns the same view instead of
     * inflating again.
     */
    private View view;
    private Button buttonScan,buttonClear, buttonExport;
    private TextView textViewResult, editTextresultarray;
    private EditText etTextInput, etTextResult, etTextAllResult;
    private ArrayAdapter<String> adapter, adapterManifest;
    private ArrayList<String> resultList = new ArrayList<>();

    private ListView listda;
    Context mContext;
    ProgressDialog loading;
    /**
     * Shared by every long-press dialog; each long press sets the message and buttons on it again
     * before creating a dialog.
     */
    AlertDialog.Builder builder;
    AlertDialog alertDialog1;
    /**
     * Backing list of retroAdapter; LoadDatalist appends to it without clearing, so callers must
     * clear it first or rows are shown twice.
     */
    ArrayList<ManifestModel> modelListViewArrayList = new ArrayList<>();
    /**
     * Stays null until LoadDatalist finds at least one row, which is why every filter call checks
     * it first.
     */
    RetroAdapterList retroAdapter;
    ApiService mApiService;

    private ArrayList<String> arResult = new ArrayList<String>();
    private ArrayList<String> resultList1 = new ArrayList<>();

    String[] country = { "India", "USA", "China", "Australia", "Japan", "England",
            "Nepal", "Canada", "Sri-Lanka", "Russia" };

    public TrackingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Reuse the already inflated view, detaching it from its old parent
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }
        // Both layouts must define the same view ids, since the lookups below do not depend on
        // which one was inflated; for example, a 411dp-wide device gets the large layout and a
        // 360dp one the normal layout.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 400) {
            view = inflater.inflate(R.layout.fragment_tracking_large,container,false);
        } else {
            view = inflater.inflate(R.layout.fragment_tracking, container, false);
        }

        mContext = container.getContext();
        textViewResult = view.findViewById(R.id.editTextresultscan);
        etTextInput = view.findViewById(R.id.scanimport);
        etTextResult = view.findViewById(R.id.resultscanimport);
        buttonScan = view.findViewById(R.id.scanbuttonimport);
        buttonClear = view.findViewById(R.id.buttonclearimport);
        buttonExport =  view.findViewById(R.id.buttonexportimport);
        editTextresultarray = view.findViewById(R.id.editTextresultarray);
        listda = view.findViewById(R.id.listviewimport);
        builder = new AlertDialog.Builder(getActivity());
        // initComponent must run after the findViewById lookups because it attaches listeners to
        // those views; LoadDatalist then needs listda to be set.
        initComponent();
        LoadDatalist();
        mApiService = UtilsApi.getAPIService();

        // Only the scan button uses the fragment's own onClick; the other buttons get anonymous
        // listeners in initComponent.
        buttonScan.setOnClickListener(this);

        return view;
    }

    private void LoadDatalist() {

        DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        // Newest rows come first because the query sorts by datetime_updated in descending order.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM t_tracking ORDER BY datetime_updated DESC", null);
        cursor.moveToFirst();
        // With an empty table the adapter is taken off, so rows no longer in the table are not
        // shown.
        if (cursor.getCount()>0) {
            while (!(cursor.isAfterLast())) {
                String datid = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                Double dalong = cursor.getDouble(cursor.getColumnIndexOrThrow("da"));
                String trackingStatus = cursor.getString(cursor.getColumnIndexOrThrow("tracking_status_id"));
                String stationID = cursor.getString(cursor.getColumnIndexOrThrow("station_id"));
                String courierID = cursor.getString(cursor.getColumnIndexOrThrow("courier_id"));
                String caseNo = cursor.getString(cursor.getColumnIndexOrThrow("case_no"));
                String trackingDate = cursor.getString(cursor.getColumnIndexOrThrow("tracking_date"));
                String receiverName = cursor.getString(cursor.getColumnIndexOrThrow("receivername"));
                // BigDecimal writes the stored double as plain digits, so a da of 1234567890123
                // becomes "1234567890123" rather than the "1.234567890123E12" that Double.toString
                // would give.
                BigDecimal big = new BigDecimal(dalong);
                String longidStr = big.toString();
                // Looks up the courier name once per tracking row and shows "-" when no t_courier
                // row matches courier_id.
                Cursor cursor2 = sqLiteDatabase.rawQuery("SELECT courier_name,courier_id FROM t_courier WHERE courier_id=?", new String[]{String.valueOf(courierID)});
                cursor2.moveToFirst();
                String courirName = "-";

                if (cursor2.getCount()>0) {
                    courirName = cursor2.getString(0);
                } else {
                    courirName="-";
                }
                cursor2.close();

                // Advancing here is harmless because every column of the current row has already
                // been read into locals.
                cursor.moveToNext();
                ManifestModel manifestModel = new ManifestModel();
                manifestModel.setDa(longidStr);
                manifestModel.setCaseNo(caseNo);
                manifestModel.setCourir(courirName);
                // The model's org field holds tracking_status_id and its dest field holds
                // station_id, not place names.
                manifestModel.setOrg(trackingStatus);
                manifestModel.setDest(stationID);
                manifestModel.setID(datid);
                manifestModel.setTrackingDate(trackingDate);
                manifestModel.setReceivedName(receiverName);
                modelListViewArrayList.add(manifestModel);
                retroAdapter = new RetroAdapterList(getActivity(), modelListViewArrayList);
                listda.setAdapter(retroAdapter);
            }
        } else {
            listda.setAdapter(null);
        }
    }

    private void initComponent() {

        etTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged receives the old text; afterTextChanged below filters again
                // with the new text.
                if (retroAdapter != null) {
                    retroAdapter.getFilter().filter(s);
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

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
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Because && binds tighter than ||, Enter counts only on key release, while Tab
                // counts on both press and release. A consumed key returns true; any other key
                // returns false so that normal handling goes on.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_TAB) {
                    String query = etTextInput.getText().toString();
                    if (retroAdapter != null) {
                        retroAdapter.getFilter().filter(query);
                    }
                    return true;
                }

                return false;
            }
        });

        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Closing Activity")
                        .setMessage("Are you sure you want to delete data?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // The progress dialog is shown and dismissed within this same
                                // click handler on the UI thread.
                                loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                                // listda.getCount() counts the items in the current adapter; when
                                // an adapter is set, retroAdapter is not null, which the
                                // notifyDataSetChanged call below relies on.
                                if (listda.getCount()>0) {
                                    DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
                                    SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
                                    // Deletes every row of t_tracking, then detaches the adapter
                                    // and empties the backing list so that the screen matches the
                                    // empty table.
                                    sqLiteDatabase.execSQL("DELETE FROM t_tracking");
                                    showMessage("Attention", "Data Has Been Delete");
                                    retroAdapter.notifyDataSetChanged();
                                    listda.setAdapter(null);
                                    modelListViewArrayList.clear();
                                    loading.dismiss();
                                    sqLiteDatabase.close();
                                } else {
                                    showMessage("Attention","No Data In This List DA/Mps");
                                    loading.dismiss();
                                }

                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });

        buttonExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
                SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
                Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM t_tracking", null);
                // Both the non-empty-table branch and the non-empty-list branch reload from the
                // table. With an empty table but visible rows, the reload sets the adapter to null
                // and clears the screen; the message shows only when the table and the list are
                // both empty.
                if (cursor.getCount()>0) {
                    modelListViewArrayList.clear();
                    listda.invalidateViews();
                    listda.refreshDrawableState();
                    LoadDatalist();
                    loading.dismiss();
                } else {
                    if (listda.getCount()>0) {
                        modelListViewArrayList.clear();
                        listda.invalidateViews();
                        listda.refreshDrawableState();
                        LoadDatalist();
                        loading.dismiss();
                    } else {
                        showMessage("Attention", "List Da/Mps/T Tracking No Data, Please Scan data DA/Mps");
                        loading.dismiss();
                    }
                }

            }
        });

        listda.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> adapterView, View view, final int position, long id) {


                builder.setMessage("Are you sure want to delete this DA?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int id) {

                                DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
                                SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
                                // position and adapterView are captured as final so that the
                                // dialog's callback can find the pressed item after the long press
                                // has returned.
                                ManifestModel obj = (ManifestModel) adapterView.getItemAtPosition(position);
                                String ID = obj.getID();
                                Log.d("Debug","Selected Item: " + ID);
                                // Deletes by the row id stored in the model, and then clears the
                                // list and reloads it from the table.
                                sqLiteDatabase.execSQL("DELETE FROM t_tracking WHERE id = ?", new Object[]{ID});
                                modelListViewArrayList.clear();
                                listda.invalidateViews();
                                listda.refreshDrawableState();
                                LoadDatalist();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle("Attention");
                alert.show();



                // Returning true consumes the long press so that it does not also count as a
                // normal item click.
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that do not come from the barcode scanner,
        // and those go to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null) {
            // Contents are null when the scan produced no result, for example when the user backs
            // out of it.
            if(result.getContents() == null) {
                Toast.makeText(getContext(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                // Scanned text that parses as JSON is only shown in the toast; only text that is
                // not JSON, such as "DA12345", reaches the list filter in the catch block.
                try {
                    // Get QRCode result
                    Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();
                    // Parse JSON
                    new JSONObject(result.getContents());
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (retroAdapter != null) {
                        retroAdapter.getFilter().filter(result.getContents());
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onClick(View view) {
        // forSupportFragment sends the scan result back to this fragment's onActivityResult
        // instead of the activity's.
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    public void showMessage(String title,String message)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        // The OK button has an empty handler, so a tap only closes the dialog; setCancelable(true)
        // also lets the user dismiss it with back.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setMessage(message);
        builder.show();
    }

    /**
     * Ignores message and reloads the list from t_tracking, clearing the backing list first as
     * LoadDatalist requires.
     */
    public void displayReceivedData(String message) {

        modelListViewArrayList.clear();
        listda.invalidateViews();
        listda.refreshDrawableState();
        LoadDatalist();
    }

}
