/*
 * Tallies DA and case numbers, typed or scanned, against a received manifest and hands the tallied
 * list back to the host activity. displayReceivedData loads a JSON manifest into the t_inbound
 * SQLite table and into carArrDataTally, and loadDataList shows the rows of t_inbound in the upper
 * list. Each value entered through the Done action, Enter or Tab, or the ZXing scanner is looked
 * up in carArrDataTally. Its matching entries move to the tally list, and their rows are deleted
 * from t_inbound. The refresh button sends the tally through SendMessage with type 2, then empties
 * both lists, both JSON arrays and t_inbound; sending needs onAttach to have set SM, and
 * displayReceivedData needs the views from onCreateView.
 */
package ckb.id.ckbtracking.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.Adapter.RetroAdapterCaseTally;
import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.helper.ApiService;
import ckb.id.ckbtracking.helper.ManifestModel;
import ckb.id.ckbtracking.helper.UtilsApi;
import ckb.id.ckbtracking.sqlite.DatabaseHelper;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, and only the scan button is given that listener.
 */
public class TalyFragment extends Fragment implements View.OnClickListener {
    ApiService mApiService;
    private Button buttonScan, buttonRefresh, buttonExport;
    private TextView textViewResult, TxtCountManifest, TxtCountTaly;
    private EditText etTextAllResultTally;
    private EditText etTextInput, etTextResultScan;
    private TextView textViewResultScan, textViewDaNo;
    private ListView listda, listdaTaly;
    Context mContext;
    private RetroAdapterCaseTally retroAdapterDa;
    /**
     * Rows read from t_inbound by loadDataList, meaning the manifest entries not yet tallied. This
     * is an instance field, unlike the tally list.
     */
    ArrayList<ManifestModel> modelListViewArrayList = new ArrayList<>();
    /**
     * Static, so the tallied rows are shared by every instance of this fragment and outlive a
     * single view. Each row's dest holds the tally counter as text, not a destination.
     */
    static ArrayList<ManifestModel> modelListViewArrayListTally = new ArrayList<>();
    /**
     * Static and null until a tally, a reset or displayReceivedData builds it. The tally paths and
     * the refresh button check it for null before reading its count.
     */
    private static RetroAdapterCaseTally retroAdapterTally;
    /**
     * Static handler used to return focus to the input box 200 ms after a tally attempt.
     */
    static final Handler handler = new Handler();
    ProgressDialog loading;
    /**
     * Shared by every long press on a tally row, which sets its message and buttons again each
     * time.
     */
    AlertDialog.Builder builder;
    /**
     * Cached root view; onCreateView returns it again instead of inflating a new one.
     */
    private View view;
    /**
     * Manifest entries as JSON objects carrying at least nomor_man, nomor_da and nomor_case. It is
     * filled by displayReceivedData and searched by chekIndexManJson. Tallying never removes
     * entries from it, and a reset replaces it with a new empty array.
     */
    static JSONArray carArrDataTally = new JSONArray();
    /**
     * Outgoing tally built by the refresh button. It is not emptied before being filled, so
     * blankClear must reset it after each send, or the next send would repeat older rows.
     */
    static JSONArray carArrDataMoveTally = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // When the view already exists, it is detached from its old parent and returned, so the
        // widgets, listeners and list contents from the first inflation are kept.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            return view;
        }
        // A smallest width of 400 dp or more picks the large layout. For example, 411 gives
        // fragment_taly_large and 360 gives fragment_taly.
        int screenSize = getResources().getConfiguration().smallestScreenWidthDp;
        if (screenSize >= 400) {
            view = inflater.inflate(R.layout.fragment_taly_large, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_taly, container, false);
        }
        // container must be non-null here, since its context is stored as mContext.
        mContext = container.getContext();
        textViewResult=view.findViewById(R.id.TextViewResultScan);
        textViewResultScan=view.findViewById(R.id.editTextResultScanImport);
        textViewDaNo=view.findViewById(R.id.textViewDaNo);
        etTextInput=(EditText) view.findViewById(R.id.scanimport);
        etTextResultScan=view.findViewById(R.id.resultscan);
        etTextAllResultTally=view.findViewById(R.id.resultscanimport);
        listda=view.findViewById(R.id.listviewimport);
        listdaTaly=view.findViewById(R.id.listviewimportTally);
        TxtCountManifest=view.findViewById(R.id.textView12);
        TxtCountTaly=view.findViewById(R.id.textView11);
        builder=new AlertDialog.Builder(getActivity());
        buttonScan=view.findViewById(R.id.scanbuttonimport);
        // The refresh button's listener is set in initComponent, while the scan button uses this
        // fragment's onClick.
        buttonRefresh=view.findViewById(R.id.buttonrefreshlist);
        buttonScan.setOnClickListener(this);
        mApiService= UtilsApi.getAPIService();
        // initComponent uses every view found above, so it must stay after the findViewById calls.
        initComponent();
        return view;
    }

    /**
     * Rebuilds the manifest list from every t_inbound row, mapping column da to the model's DA and
     * case_no to its manifest number, then shows the row count. When the table is empty, the list
     * is cleared, but no adapter is set and the count label keeps its old value. The tally paths
     * set the count again afterward.
     */
    private void loadDataList() {
        //SET COUNT LIST MASTER DATA (ORIGIN MANIFEST)
        DatabaseHelper dbHelperImport = new DatabaseHelper(getActivity());
        SQLiteDatabase dbImportReader = dbHelperImport.getReadableDatabase();
        Cursor cursor= dbImportReader.rawQuery("SELECT * FROM t_inbound",null);
        // Cleared first, so calling this again does not duplicate rows.
        modelListViewArrayList.clear();
        if (cursor.getCount() > 0) {
        while (cursor.moveToNext()) {
            String showDaNo = cursor.getString(cursor.getColumnIndexOrThrow("da"));
            String showCaseNo = cursor.getString(cursor.getColumnIndexOrThrow("case_no"));
            ManifestModel model=new ManifestModel();
            model.setDa(showDaNo);
            model.setManifest_no(showCaseNo);
            Log.d("Debug","String Da SQLITE: "+showCaseNo);
            modelListViewArrayList.add(model);
            // A new adapter is created and set for each row, so the list ends up with the adapter
            // from the last row, which wraps the whole list.
            retroAdapterDa=new RetroAdapterCaseTally(getActivity(),modelListViewArrayList);
            listda.setAdapter(retroAdapterDa);
            }
            int total=retroAdapterDa.getCount();
            TxtCountManifest.setText(Integer.toString(total));
      }
    }

    /**
     * Returns the index of the first entry whose nomor_da or nomor_case equals valueField, or -1
     * when none does or dataList is empty. Every entry must carry nomor_man, nomor_da and
     * nomor_case, because getString throws JSONException for a missing key and the search stops
     * there. For entries (DA D1, case C1) and (DA D1, case C2), the value C2 returns 1 and D1
     * returns 0.
     */
    public static Integer chekIndexManJson(JSONArray dataList, String key, String valueField) throws JSONException {
        Integer i = 0 ;
        Integer result = -1 ;
        i = 0 ;
        for ( i = 0; i < dataList.length(); i++)
        { JSONObject jsonObject = dataList.getJSONObject(i);
            String getManifestCode = jsonObject.getString("nomor_man");
            String getDaCodeMan= jsonObject.getString("nomor_da");
            String getManifestNo= jsonObject.getString("nomor_case");
            // The DA is compared before the case number, but either match returns at once, so the
            // earliest matching entry wins.
            if (valueField.equals(getDaCodeMan))
            {
                result = i;
                return result; // if match found
            }
            else if (valueField.equals(getManifestNo)){
                result = i;
                return result;
            }
        } return result; }

    /**
     * Same search as chekIndexManJson, over the tally rows' DA and manifest-number fields, giving
     * -1 for an empty list. It is used to refuse a value that is already tallied.
     */
    public static Integer chekIndexTallyJson(ArrayList<ManifestModel> dataList, String key, String valueField) throws JSONException {
        Integer i = 0 ;
        Integer result = -1 ;
        i = 0 ;
        for ( i = 0; i < dataList.size(); i++)
        { String getDaCode = dataList.get(i).getDa();
            String getCaseNo= dataList.get(i).getManifest_no();
            if (valueField.equals(getDaCode))
            {
                result = i;
                return result; // if match found
            }
            else if (valueField.equals(getCaseNo)){
                result = i;
                return result;
            }
        } return result; }

    private void initComponent() {
        // Handles the keyboard's Done action. The same tally steps are repeated in onKey and
        // onActivityResult, so a change here must be copied to both.
        etTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only Done is handled; any other action returns false so the system applies its
                // default.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Integer indexJsonManifest = null;
                    try {
                        // Both lookups run on the trimmed input: the tally search detects
                        // duplicates, and the manifest search confirms the value belongs to the
                        // loaded manifest.
                        indexJsonManifest = chekIndexTallyJson(modelListViewArrayListTally, "DaCode", etTextInput.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Integer indexManifest = null;
                    try {
                        indexManifest = chekIndexManJson(carArrDataTally, "DaCodeMan", etTextInput.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (carArrDataTally.toString().equals("")) {
                        showMessage("Attention", "List Manifest DA/MPS Not Empty");
                    }
                    else {
                        // The duplicate check comes first because carArrDataTally still holds
                        // entries already tallied. Without it, the same value would be found in
                        // the manifest and added again.
                        if (indexJsonManifest > -1) {
                            showMessage("Attention", "DA/Mps Already Exist, In data List View Tally");
                        } else if (indexManifest > -1) {
                            String textInput = etTextInput.getText().toString().trim();

                            JSONArray jsonArray = null;
                            try {
                                // The loop runs over a parsed copy of the static manifest array.
                                jsonArray = new JSONArray(carArrDataTally.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            int numberCounterList;
                            // The tally size before this input becomes the counter stored in dest
                            // on every row this input adds. With three rows already tallied, each
                            // new row gets 3; the first input on an empty list gets 0.
                            if (retroAdapterTally != null) {
                                numberCounterList = retroAdapterTally.getCount();
                            } else {
                                numberCounterList = 0;
                            }
                            // The loop does not stop at the first match. Every entry whose case or
                            // DA equals the input is added, so a DA shared by two cases adds two
                            // rows with the same counter.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = jsonArray.getJSONObject(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String nomorCase = null;
                                try {
                                    nomorCase = jsonObject.getString("nomor_case");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String nomorDa = null;
                                try {
                                    nomorDa = jsonObject.getString("nomor_da");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // For each entry, a case-number match is tested before a DA match,
                                // and both branches do the same work.
                                if (textInput.equals(nomorCase)) {
                                    ManifestModel modelTally = new ManifestModel();
                                    modelTally.setDa(nomorDa);
                                    modelTally.setManifest_no(nomorCase);
                                    modelTally.setDest(Integer.toString(numberCounterList));
                                    modelListViewArrayListTally.add(modelTally);

                                    // code to delete data in SQLite
                                    DatabaseHelper dbHelperDepartureImport=new DatabaseHelper(getActivity());
                                    SQLiteDatabase dbHelperImport=dbHelperDepartureImport.getWritableDatabase();
                                    // Deletes by either column because the input may be a DA or a
                                    // case number. For a DA, this removes every case of that DA at
                                    // once.
                                    String queryDelete="DELETE FROM t_inbound WHERE da = ? OR case_no = ?";
                                    dbHelperImport.execSQL(queryDelete, new Object[]{textInput, textInput});
                                    Log.d("query delete",queryDelete);
                                    // code to show data from SQLite
                                    modelListViewArrayList.clear();
                                    listda.invalidateViews();
                                    listda.refreshDrawableState();
                                    // Reloads from t_inbound so the upper list reflects the
                                    // delete. If the table is now empty, the list stays cleared
                                    // and retroAdapterDa is kept as it was.
                                    loadDataList();
                                    listda.setAdapter(retroAdapterDa);
                                    retroAdapterDa.notifyDataSetChanged();

                                } else if (textInput.equals(nomorDa)) {
                                    ManifestModel modelTally = new ManifestModel();
                                    modelTally.setDa(nomorDa);
                                    modelTally.setManifest_no(nomorCase);
                                    modelTally.setDest(Integer.toString(numberCounterList));
                                    modelListViewArrayListTally.add(modelTally);

                                    // code to delete data in SQLite
                                    DatabaseHelper dbHelperDepartureImport=new DatabaseHelper(getActivity());
                                    SQLiteDatabase dbHelperImport=dbHelperDepartureImport.getWritableDatabase();
                                    String queryDelete="DELETE FROM t_inbound WHERE da = ? OR case_no = ?";
                                    dbHelperImport.execSQL(queryDelete, new Object[]{textInput, textInput});
                                    Log.d("query delete",queryDelete);
                                    // code to show data from SQLite
                                    modelListViewArrayList.clear();
                                    listda.invalidateViews();
                                    listda.refreshDrawableState();
                                    loadDataList();
                                    listda.setAdapter(retroAdapterDa);
                                    retroAdapterDa.notifyDataSetChanged();
                                }
                            }
                            // A fresh adapter over the static tally list is set once all matching
                            // rows have been added.
                            retroAdapterTally=new RetroAdapterCaseTally(getActivity(),modelListViewArrayListTally);
                            listdaTaly.setAdapter(retroAdapterTally);
                            retroAdapterTally.notifyDataSetChanged();
                            // Sort the list in reverse order
                            Collections.sort(modelListViewArrayListTally, new Comparator<ManifestModel>() {
                                @Override
                                public int compare(ManifestModel x, ManifestModel y) {
                                    return -x.getDest().compareTo(y.getDest());
                                }
                            });
                            // TO COUNT ROW DATA LIST MANIFEST DA
                            int da = retroAdapterDa.getCount();
                            TxtCountManifest.setText(Integer.toString(da));
                            // TO COUNT ROW DATA LIST MANIFEST TALLY
                            int tally = retroAdapterTally.getCount();
                            TxtCountTaly.setText(Integer.toString(tally));
                        } else {
                            showMessage("Attention", "DA/Mps Not Exist, In data List View Manifest DA/Mps");
                        }
                    }
                    // The keyboard is hidden and the input cleared whatever the outcome, ready for
                    // the next value.
                    InputMethodManager imm = (InputMethodManager)v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    handled = true;
                    etTextInput.getText().clear();
                }
                return handled;
            }
        });

        etTextInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter counts on key-up and Tab on key-down, so one press runs this once.
                if ((event.getAction() == KeyEvent.ACTION_UP) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER) || (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode ==KeyEvent.KEYCODE_TAB)) {
                    // Same tally steps as the Done action, reached by Enter on key-up or Tab on
                    // key-down. This path also returns focus to the input afterward.
                    Integer indexJsonManifest = null;
                    try {
                        indexJsonManifest = chekIndexTallyJson(modelListViewArrayListTally, "DaCode", etTextInput.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Integer indexManifest = null;
                    try {
                        indexManifest = chekIndexManJson(carArrDataTally, "DaCodeMan", etTextInput.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Same checks as in the Done handler: refuse a value already tallied, then
                    // require it to be in the manifest.
                    if (carArrDataTally.toString().equals("")) {
                        showMessage("Attention", "List Manifest DA/MPS Not Empty");
                    }
                    else {
                        if (indexJsonManifest > -1) {
                            showMessage("Attention", "DA/Mps Already Exist, In data List View Tally");
                        } else if (indexManifest > -1) {
                            String textInput = etTextInput.getText().toString().trim();

                            JSONArray jsonArray = null;
                            try {
                                jsonArray = new JSONArray(carArrDataTally.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            int numberCounterList;
                            if (retroAdapterTally != null) {
                                numberCounterList = retroAdapterTally.getCount();
                            } else {
                                numberCounterList = 0;
                            }
                            // As in the Done handler, every matching entry is moved, not only the
                            // first, and its t_inbound rows are deleted.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = jsonArray.getJSONObject(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String nomorCase = null;
                                try {
                                    nomorCase = jsonObject.getString("nomor_case");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String nomorDa = null;
                                try {
                                    nomorDa = jsonObject.getString("nomor_da");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (textInput.equals(nomorCase)) {
                                    ManifestModel modelTally = new ManifestModel();
                                    modelTally.setDa(nomorDa);
                                    modelTally.setManifest_no(nomorCase);
                                    modelTally.setDest(Integer.toString(numberCounterList));
                                    modelListViewArrayListTally.add(modelTally);
                                    // code to delete data in SQLite
                                    DatabaseHelper dbHelperDepartureImport=new DatabaseHelper(getActivity());
                                    SQLiteDatabase dbHelperImport=dbHelperDepartureImport.getWritableDatabase();
                                    String queryDelete="DELETE FROM t_inbound WHERE da = ? OR case_no = ?";
                                    dbHelperImport.execSQL(queryDelete, new Object[]{textInput, textInput});
                                    Log.d("query delete",queryDelete);
                                    // code to show data from SQLite
                                    modelListViewArrayList.clear();
                                    listda.invalidateViews();
                                    listda.refreshDrawableState();
                                    loadDataList();
                                    listda.setAdapter(retroAdapterDa);
                                    retroAdapterDa.notifyDataSetChanged();
                                } else if (textInput.equals(nomorDa)) {
                                    ManifestModel modelTally = new ManifestModel();
                                    modelTally.setDa(nomorDa);
                                    modelTally.setManifest_no(nomorCase);
                                    modelTally.setDest(Integer.toString(numberCounterList));
                                    modelListViewArrayListTally.add(modelTally);

                                    // code to delete data in SQLite
                                    DatabaseHelper dbHelperDepartureImport=new DatabaseHelper(getActivity());
                                    SQLiteDatabase dbHelperImport=dbHelperDepartureImport.getWritableDatabase();
                                    String queryDelete="DELETE FROM t_inbound WHERE da = ? OR case_no = ?";
                                    dbHelperImport.execSQL(queryDelete, new Object[]{textInput, textInput});
                                    Log.d("query delete",queryDelete);
                                    // code to show data from SQLite
                                    modelListViewArrayList.clear();
                                    listda.invalidateViews();
                                    listda.refreshDrawableState();
                                    loadDataList();
                                    listda.setAdapter(retroAdapterDa);
                                    retroAdapterDa.notifyDataSetChanged();
                                }
                            }
                            // The adapter is rebuilt over the static list before sorting and
                            // counting, as in the Done handler.
                            retroAdapterTally=new RetroAdapterCaseTally(getActivity(),modelListViewArrayListTally);
                            listdaTaly.setAdapter(retroAdapterTally);
                            retroAdapterTally.notifyDataSetChanged();
                            // Sort the list in reverse order
                            Collections.sort(modelListViewArrayListTally, new Comparator<ManifestModel>() { @Override public int compare(ManifestModel x, ManifestModel y) { return -x.getDest().compareTo(y.getDest());
                                }
                            });

                            // TO COUNT ROW DATA LIST MANIFEST DA
                            int da = retroAdapterDa.getCount();
                            TxtCountManifest.setText(Integer.toString(da));
                            // TO COUNT ROW DATA LIST MANIFEST TALLY
                            int tally = retroAdapterTally.getCount();
                            TxtCountTaly.setText(Integer.toString(tally));
                        } else {
                            showMessage("Attention", "DA/Mps Not Exist, In data List View Manifest DA/Mps");
                        }
                    }

                    InputMethodManager imm = (InputMethodManager)v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    // regain focus to input to be able to scan again
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            etTextInput.requestFocus();
                            etTextInput.setSelection(0, etTextInput.getText().length());
                        }
                    }, 200);
                    etTextInput.getText().clear();
                    // Returning true consumes the key event, so it is not passed on for default
                    // handling.
                    return true;}
                // Other keys, and the other press phase of Enter or Tab, are left unconsumed.
                return false;
            }
        });

        // A long press on a tally row asks for confirmation before removing the row. The removed
        // row goes back to neither the manifest list nor t_inbound, but carArrDataTally still
        // holds its entry, so the same value can be tallied again.
        listdaTaly.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                builder.setMessage("Are you sure want to delete this DA? ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Removes the row from the static list behind retroAdapterTally,
                                // then notifies the adapter and refreshes the tally count.
                                modelListViewArrayListTally.remove(position);
                                retroAdapterTally.notifyDataSetChanged();
                                // TO COUNT ROW DATA LIST TALLY
                                int tally = retroAdapterTally.getCount();
                                TxtCountTaly.setText(Integer.toString(tally));
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle("Attention");
                alert.show();
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });
        
       //function refresh button
        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses to send when the tally adapter is missing or has no rows.
                int numberCounterList;
                if (retroAdapterTally != null) {
                    numberCounterList = retroAdapterTally.getCount();
                } else {
                    numberCounterList = 0;
                }
                if (numberCounterList == 0) {
                    showMessage("Attention", "List DA/MPS Tally Not Empty");
                } else {
                    android.app.AlertDialog alertDialogClose = new android.app.AlertDialog.Builder(getActivity())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Closing Activity")
                            .setMessage("Are you sure? this will replace existing list on Update Tracking Screen")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each tally row becomes a JSON object with an empty nomor_man
                                    // plus its case and DA numbers, the same keys chekIndexManJson
                                    // reads.
                                    for (int i = 0; i < modelListViewArrayListTally.size(); i++) {
                                        final JSONObject jsonObject = new JSONObject();
                                        final String makeDa = modelListViewArrayListTally.get(i).getDa();
                                        final String makeManifestNo = modelListViewArrayListTally.get(i).getManifest_no();
                                        try {
                                            jsonObject.put("nomor_man", "");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            }
                                        try {
                                            jsonObject.put("nomor_case", makeManifestNo);
                                            } catch (JSONException e) {
                                            e.printStackTrace();
                                            }
                                        try {
                                            jsonObject.put("nomor_da", makeDa);
                                            } catch (JSONException e) {
                                            e.printStackTrace();
                                            }
                                        // Appended to the static outgoing array, which blankClear
                                        // empties after the send.
                                        carArrDataMoveTally.put(jsonObject);
                                        }
                                    // Hands the whole tally to the host activity as a JSON array
                                    // string with type 2. SM is the activity cast in onAttach.
                                    SM.sendData(carArrDataMoveTally.toString(),2);
                                    // Clears everything only after the send, since the send reads
                                    // the array built above.
                                    blankClear();
                                    }
                            })
                            .setNegativeButton("No", null)
                            .show();
                }
            }
        });
    }

    /**
     * Resets the screen after a send. It empties both lists behind new adapters, replaces both
     * static JSON arrays, deletes every t_inbound row, and writes both counts from the new
     * adapters.
     */
    public void blankClear(){
    etTextResultScan.setText(null);
    // TO COUNT ROW DATA LIST TALLY
    int tally = retroAdapterTally.getCount();
    TxtCountTaly.setText(Integer.toString(tally));
    modelListViewArrayList.clear();
    retroAdapterDa=new RetroAdapterCaseTally(getActivity(),modelListViewArrayList);
    listda.setAdapter(retroAdapterDa);
    modelListViewArrayListTally.clear();
    retroAdapterTally=new RetroAdapterCaseTally(getActivity(),modelListViewArrayListTally);
    listdaTaly.setAdapter(retroAdapterTally);
    retroAdapterTally.notifyDataSetChanged();
    retroAdapterDa.notifyDataSetChanged();
    // New arrays replace the static ones, so a copy taken earlier keeps its old contents.
    carArrDataTally = new JSONArray(new ArrayList<String>());
    carArrDataMoveTally = new JSONArray(new ArrayList<String>());
    int da = retroAdapterDa.getCount();
    TxtCountManifest.setText(Integer.toString(da));
    int tallyTwo = retroAdapterTally.getCount();
    TxtCountTaly.setText(Integer.toString(tallyTwo));
    // Deleting all of t_inbound keeps the manifest list empty until displayReceivedData loads a
    // new manifest.
    DatabaseHelper dbHelperDepartureImport=new DatabaseHelper(getActivity());
    SQLiteDatabase dbHelperImport=dbHelperDepartureImport.getReadableDatabase();
    String queryDelete="DELETE FROM t_inbound";
    dbHelperImport.execSQL(queryDelete);
    }

    /**
     * Host activity as a SendMessage, set in onAttach and read only by the refresh button.
     */
    SendMessage SM;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement SendMessage fails here, at attach time, with a
        // ClassCastException.
        try {
            SM = (SendMessage) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }
    /**
     * Callback to the host activity; this fragment sends type 2 with the tally JSON array string.
     */
    public interface SendMessage {
        void sendData(String message, Integer type);
    }

    /**
     * Replaces the working set with a new manifest. It clears both lists and carArrDataTally,
     * empties t_inbound, inserts one row per element of message, and shows the result. It must run
     * after onCreateView, since it uses the list views. Every object must have nomor_man,
     * nomor_da, nomor_case, orglite and destlite; a missing key throws JSONException out of this
     * method, leaving earlier elements in t_inbound and carArrDataTally and the list not reloaded.
     */
    public void displayReceivedData(String message) throws JSONException {
        //reset propertis
        modelListViewArrayListTally.clear();
        retroAdapterTally = new RetroAdapterCaseTally(getActivity(),modelListViewArrayListTally);
        listdaTaly.setAdapter(retroAdapterTally);
        retroAdapterTally.notifyDataSetChanged();

        modelListViewArrayList.clear();
        retroAdapterDa = new RetroAdapterCaseTally(getActivity(),modelListViewArrayList);
        listda.setAdapter(retroAdapterDa);
        retroAdapterDa.notifyDataSetChanged();

        // carArrDataMoveTally is not reset here; only blankClear empties it.
        carArrDataTally = new JSONArray(new ArrayList<String>());

        // TO COUNT ROW DATA LIST TALLY
        int tally = retroAdapterTally.getCount();
        TxtCountTaly.setText(Integer.toString(tally));
        // DELETE ALL LIST
        DatabaseHelper dbHelperDepartureImport=new DatabaseHelper(getActivity());
        SQLiteDatabase dbHelperImport=dbHelperDepartureImport.getReadableDatabase();
        String queryDelete="DELETE FROM t_inbound";
        dbHelperImport.execSQL(queryDelete);
        // Parsing happens after the delete, so a message that is not a JSON array leaves the table
        // and both lists empty.
        JSONArray jsonArray = new JSONArray(message);
        for ( int i=0; i<jsonArray.length(); i++) {
            final JSONObject jsonObject = jsonArray.getJSONObject(i);
            final String stringMan = jsonObject.getString("nomor_man");
            final String stringDa=jsonObject.getString("nomor_da");
            final String stringCase=jsonObject.getString("nomor_case");
            final String stringOrg= jsonObject.getString("orglite");
            final String stringDest= jsonObject.getString("destlite");
            // INSERT YOUR DATA INTO SQLITE
            String queryInboundAgent="INSERT INTO t_inbound (da, manifest_no, org, dest, case_no) VALUES (?, ?, ?, ?, ?)";
            dbHelperImport.execSQL(queryInboundAgent, new Object[]{stringDa, stringMan, stringOrg, stringDest, stringCase});
            Log.d("Insertq inbound",queryInboundAgent);
            try {
                jsonObject.put("nomor_case", stringCase);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("nomor_man", stringMan);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("nomor_da", stringDa);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The stored object keeps all its keys, orglite and destlite included.
            carArrDataTally.put(jsonObject);
            Log.d("Debug","String Manifest No: "+stringMan);
        }
        // Shows the inserted rows; the manifest count label changes only if at least one row was
        // inserted.
        loadDataList();
    }

    /**
     * Starts the ZXing scan for the scan button; the result comes back through onActivityResult.
     */
    @Override
    public void onClick(View v) {
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that do not come from the scanner, and
        // those are passed to the superclass.
        IntentResult daimport = IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
        if (daimport!=null) {
            // Null contents mean the scanner returned no code, for example when the scan was
            // cancelled.
            if (daimport.getContents()==null){
                Toast.makeText(getContext(),"Result Not Found",Toast.LENGTH_LONG).show();
            }
            else {
                try {
                    Toast.makeText(getContext(),daimport.getContents(),Toast.LENGTH_LONG).show();
                    // Only content that fails to parse as a JSON object goes on to be tallied. A
                    // code that is a JSON object is shown in the toast and nothing else happens,
                    // while a plain case or DA number lands in the catch below.
                    JSONObject obj = new JSONObject(daimport.getContents());
                }
                catch (JSONException e){
                    e.printStackTrace();
                    // The raw scanned text is used without trimming, unlike the typed paths, which
                    // trim the input.
                    String scannedInput = daimport.getContents();
                    Integer indexJsonManifest = null;
                    try {
                        indexJsonManifest = chekIndexTallyJson(modelListViewArrayListTally, "DaCode", scannedInput);
                    } catch (JSONException eSancode) {
                        eSancode.printStackTrace();
                    }
                    Integer indexManifest = null;
                    try {
                        indexManifest = chekIndexManJson(carArrDataTally, "DaCodeMan", scannedInput);
                    } catch (JSONException eSancode) {
                        eSancode.printStackTrace();
                    }
                    // Same duplicate and manifest checks as the keyboard handlers.
                    if (carArrDataTally.toString().equals("")) {
                        showMessage("Attention", "List Manifest DA/MPS Not Empty");
                    }
                    else {
                        if (indexJsonManifest > -1) {
                            showMessage("Attention", "DA/Mps Already Exist, In data List View Tally");
                        }
                        else if (indexManifest > -1) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = new JSONArray(carArrDataTally.toString());
                            } catch (JSONException eSancode) {
                                eSancode.printStackTrace();
                            }
                            int numberCounterList;
                            if (retroAdapterTally != null) {
                                numberCounterList = retroAdapterTally.getCount();
                            } else {
                                numberCounterList = 0;
                            }
                            // Same move as in the Done handler: every matching entry becomes a
                            // tally row with the current counter, and its t_inbound rows are
                            // deleted.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = jsonArray.getJSONObject(i);
                                } catch (JSONException eSancode) {
                                    eSancode.printStackTrace();
                                }
                                String nomorCase = null;
                                try {
                                    nomorCase = jsonObject.getString("nomor_case");
                                } catch (JSONException eSancode) {
                                    eSancode.printStackTrace();
                                }
                                String nomorDa = null;
                                try {
                                    nomorDa = jsonObject.getString("nomor_da");
                                } catch (JSONException eSancode) {
                                    eSancode.printStackTrace();
                                }

                                if (scannedInput.equals(nomorCase)) {
                                    ManifestModel modelTally = new ManifestModel();
                                    modelTally.setDa(nomorDa);
                                    modelTally.setManifest_no(nomorCase);
                                    modelTally.setDest(Integer.toString(numberCounterList));
                                    modelListViewArrayListTally.add(modelTally);
                                    // code to delete data in SQLite
                                    DatabaseHelper dbHelperDepartureImport=new DatabaseHelper(getActivity());
                                    SQLiteDatabase dbHelperImport=dbHelperDepartureImport.getWritableDatabase();
                                    String queryDelete="DELETE FROM t_inbound WHERE da = ? OR case_no = ?";
                                    dbHelperImport.execSQL(queryDelete, new Object[]{scannedInput, scannedInput});
                                    Log.d("query delete",queryDelete);
                                    // code to show data from SQLite
                                    modelListViewArrayList.clear();
                                    listda.invalidateViews();
                                    listda.refreshDrawableState();
                                    loadDataList();
                                    listda.setAdapter(retroAdapterDa);
                                    retroAdapterDa.notifyDataSetChanged();

                                } else if (scannedInput.equals(nomorDa)) {
                                    ManifestModel modelTally = new ManifestModel();
                                    modelTally.setDa(nomorDa);
                                    modelTally.setManifest_no(nomorCase);
                                    modelTally.setDest(Integer.toString(numberCounterList));
                                    modelListViewArrayListTally.add(modelTally);
                                    // code to delete data in SQLite
                                    DatabaseHelper dbHelperDepartureImport=new DatabaseHelper(getActivity());
                                    SQLiteDatabase dbHelperImport=dbHelperDepartureImport.getWritableDatabase();
                                    String queryDelete="DELETE FROM t_inbound WHERE da = ? OR case_no = ?";
                                    dbHelperImport.execSQL(queryDelete, new Object[]{scannedInput, scannedInput});
                                    Log.d("query delete",queryDelete);
                                    // code to show data from SQLite
                                    modelListViewArrayList.clear();
                                    listda.invalidateViews();
                                    listda.refreshDrawableState();
                                    loadDataList();
                                    listda.setAdapter(retroAdapterDa);
                                    retroAdapterDa.notifyDataSetChanged();
                                }
                            }
                            // Rebuilds the tally adapter, sorts by the dest counter in reverse and
                            // refreshes both counts, as the keyboard paths do.
                            retroAdapterTally=new RetroAdapterCaseTally(getActivity(),modelListViewArrayListTally);
                            listdaTaly.setAdapter(retroAdapterTally);
                            retroAdapterTally.notifyDataSetChanged();
                            // Sort the list in reverse order
                            Collections.sort(modelListViewArrayListTally, new Comparator<ManifestModel>() {
                                @Override
                                public int compare(ManifestModel x, ManifestModel y) {
                                    return -x.getDest().compareTo(y.getDest());
                                }
                            });

                            // TO COUNT ROW DATA LIST MANIFEST DA
                            int da = retroAdapterDa.getCount();
                            TxtCountManifest.setText(Integer.toString(da));
                            // TO COUNT ROW DATA LIST MANIFEST TALLY
                            int tally = retroAdapterTally.getCount();
                            TxtCountTaly.setText(Integer.toString(tally));
                        } else {
                            showMessage("Attention", "DA/Mps Not Exist, In data List View Manifest DA/Mps");
                        }
                    }
                    // regain focus to input to be able to scan again
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            etTextInput.requestFocus();
                            etTextInput.setSelection(0, etTextInput.getText().length());
                        }
                    }, 200);

                }

            }
        }
        else {
            super.onActivityResult(requestCode,resultCode,data);
        }

    }
    /**
     * Builds a new dialog on each call. The local builder shadows the field, so the long-press
     * dialog's message and buttons are left as set, and OK only dismisses.
     */
    public void showMessage(String title,String message){
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        builder.setMessage(message);
        builder.show();
    }
}
