/*
 * Runs an outbound tally screen. Manifest rows arrive as a JSON array through
 * displayReceivedData1, are stored in the SQLite table t_outbound and in the shared array
 * carArrDataTally, and are listed as pending rows read back from that table. Each code the user
 * scans or types is checked against the tallied list and then against carArrDataTally, and a match
 * moves every row whose DA or case number equals the code from the pending table into the tallied
 * list. putArguments adds entries straight to the tallied list and carArrDataTally. Export needs
 * an empty pending list and a non-empty tally, and passes the result to the host activity through
 * SendMessage before clearing state.
 */
package ckb.id.ckbtracking.fragment_outbound;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.Adapter.RetroAdapter;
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
 * Clicks on the scan button reach this class's own onClick, which is registered in onCreateView;
 * every other button gets its own listener in initComponent.
 */
public class TalyFragment extends Fragment implements View.OnClickListener {
    ApiService mApiService;
    Context mContext;

    private Button buttonScan;
    private Button buttontambahda;

    private TextView textViewResult;
    private TextView textViewAllResult;
    private TextView textViewAllR;
    private EditText etTextResultScan;
    private EditText etTextAllResult;
    private EditText etTextResult;
    private EditText etTextInput;
    private EditText etViewImport;

    private Button buttonClear;
    private Button buttonExportDa;

    /**
     * Static so that the static putArguments can update these views. They point at the views found
     * by the most recent onCreateView.
     */
    private static TextView TxtManifest;
    private TextView textViewResultManifest;
    private static TextView TxtCountManifest;
    private static TextView TxtCountTaly;

    /**
     * Adapter over modelListViewArrayListTally. It stays null until the first tally or
     * putArguments call, which is why several callers check it before reading its count.
     */
    private static RetroAdapterCaseTally retroAdapterTally;
    /**
     * Rebuilt by loadDataList for every row it reads. Its count feeds the pending counter and the
     * export check.
     */
    private RetroAdapterCaseTally retroAdapterDa;
    private RetroAdapter retroAdapter;
    private ListView listmanifest;
    private static ListView listda;

    private static ArrayAdapter<String> adaptermanifest;
    private static ArrayAdapter<String> adapterda;
    /**
     * Both are appended to with each row's DA and case number by loadDataList and
     * displayReceivedData1.
     */
    private static ArrayList<String> iconListManifest = new ArrayList<>();
    private static ArrayList<String> ManifestList11 = new ArrayList<>();

    private ArrayList<String> manifestList = new ArrayList<>();
    /**
     * One entry per accepted code, added by the tally paths. Cleared by blank and
     * displayReceivedData1.
     */
    private ArrayList<String> daList = new ArrayList<>();
    private ArrayList<String> iconList = new ArrayList<>();

    /**
     * Set to the hosting activity in onCreateView. putArguments builds its adapter with it because
     * a static method cannot call getActivity.
     */
    private static Context context = null;

    /**
     * Rows currently in t_outbound as loaded by loadDataList. This list backs the pending list
     * view listmanifest.
     */
    ArrayList<ManifestModel> modelListViewArrayList = new ArrayList<>();
    /**
     * Tallied entries shown in listda, static so putArguments can append to them. Each entry's
     * dest holds, as a string, the tally count at the moment it was added, and it is the sort key.
     */
    static ArrayList<ManifestModel> modelListViewArrayListTally = new ArrayList<>();

    /**
     * Every manifest row known to the tally: the rows loaded by displayReceivedData1 plus those
     * added by putArguments. A typed or scanned code is accepted only if it matches a row's
     * nomor_da or nomor_case here, and export sends the whole array as JSON text.
     */
    static JSONArray carArrDataTally = new JSONArray();

    /**
     * All three point at the host activity, cast in onAttach.
     */
    SendMessage sendMessage;
    SendMessage sendMessageSecond;
    SendMessage sendMessageThird;
    /**
     * Created once in onCreateView and reused by the export button. Each click sets its message
     * and buttons again before calling create.
     */
    AlertDialog.Builder builder;

    private View view; // Holds custom Fragments view

    ProgressDialog loading;


    /**
     * Inflates the layout, finds the views, wires the listeners, and fetches the API service and
     * the dialog builder.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);

        // A view kept from an earlier call is detached from its old parent and returned, because a
        // view can have only one parent. This skips the lookups and initComponent, so the
        // listeners are attached only once per fragment instance.
        if(view != null){
            if(view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
            return view;
        }

        // The wider layout is used when the smallest screen width is at least 400dp. For example,
        // 411dp picks activity_taly_fragment_large and 360dp picks activity_taly_fragment.
        int screenSizeDp = getResources().getConfiguration().smallestScreenWidthDp;
        if(screenSizeDp >= 400){
            view = inflater.inflate(R.layout.activity_taly_fragment_large, container, false);
        }else{
            view = inflater.inflate(R.layout.activity_taly_fragment, container, false);
        }

        mContext = container.getContext();
        etTextInput = (EditText) view.findViewById(R.id.scanimportoutbound);
        textViewResult = (TextView) view.findViewById(R.id.tscanresult);
        textViewAllResult = (TextView) view.findViewById(R.id.tresultall);
        textViewAllR = (TextView) view.findViewById(R.id.editTextresultscanob);
        TxtCountManifest = (TextView) view.findViewById(R.id.txtcountMan);
        TxtCountTaly= (TextView) view.findViewById(R.id.txtcountTally);
        TxtManifest = (TextView) view.findViewById(R.id.tresultmanifest);
        textViewResultManifest = (TextView) view.findViewById(R.id.tresultmanifestData);
        etViewImport = (EditText) view.findViewById(R.id.tresultfromimport);
        etTextResultScan = (EditText) view.findViewById(R.id.resultscanOut);
        buttonScan = (Button) view.findViewById(R.id.scanbuttonimportoutbound);

        buttonExportDa = (Button) view.findViewById(R.id.buttonexportdamps);
        buttontambahda = (Button) view.findViewById(R.id.buttontambahda);

        listda = (ListView) view.findViewById(R.id.listviewda);
        listmanifest = (ListView) view.findViewById(R.id.listviewmanifest);

        // Must run after the view lookups above, because it attaches listeners to etTextInput,
        // buttonExportDa and buttontambahda.
        initComponent();

        buttonScan.setOnClickListener(this);

        mApiService = UtilsApi.getAPIService();

        // Overwritten each time a new view is created. putArguments builds its adapter from this
        // value.
        context = getActivity();
        builder= new AlertDialog.Builder(getActivity());

        return view;
    }

    /**
     * Reloads the pending list from every row of t_outbound. It clears modelListViewArrayList,
     * builds one ManifestModel per row from da and case_no, and points listmanifest at a new
     * adapter. When the table is empty, nothing after the clear runs, so retroAdapterDa, the
     * list's adapter and TxtCountManifest keep their earlier values.
     */
    private void loadDataList() {
            DatabaseHelper myDbHelpert = new DatabaseHelper(getActivity());
            SQLiteDatabase dbt = myDbHelpert.getReadableDatabase();
            String query = "Select * from t_outbound";
            Cursor cursort = dbt.rawQuery(query,null);
            modelListViewArrayList.clear();
            if (cursort.getCount() > 0) {
                while (cursort.moveToNext()) {
                    String Da = cursort.getString(cursort.getColumnIndexOrThrow("da"));
                    String caseNo = cursort.getString(cursort.getColumnIndexOrThrow("case_no"));

                    ManifestModel manifestModel = new ManifestModel();
                    manifestModel.setDa(Da);
                    manifestModel.setManifest_no(caseNo);
                    Log.d("Debug", "String Da SQLITE: "+caseNo);

                    modelListViewArrayList.add(manifestModel);
                    // A new adapter is built and set for each row read, so after the last row
                    // listmanifest shows the full list.
                    retroAdapterDa = new RetroAdapterCaseTally(getActivity(), modelListViewArrayList);
                    listmanifest.setAdapter(retroAdapterDa);

                    // These shared lists are appended to here and are not cleared first.
                    iconListManifest.add(Da);
                    ManifestList11.add(caseNo);
                }
                // The counter is set from the adapter of the last row, which covers every row
                // loaded.
                int retroAdapterDaCount = retroAdapterDa.getCount();
                TxtCountManifest.setText(Integer.toString(retroAdapterDaCount));
            }
    }

    /**
     * Linear search that returns the position of the first row whose nomor_da or nomor_case equals
     * myKeyword, or -1 if none does. index grows by one for each row that does not match, so it
     * equals i at the match. Each row needs nomor_man, nomor_da and nomor_case, or getString
     * throws JSONException. Example: for rows {da D1, case C1} and {da D2, case C2}, keyword C2
     * gives 1 and keyword D3 gives -1. myKeyword must not be null.
     */
    public static Integer chekIndexManJson(JSONArray response, String where, String myKeyword) throws JSONException {
        Integer indexMPSdanMan = -1;
        Integer index = 0;
        for (int i = 0; i < response.length(); i++) {
            JSONObject row = response.getJSONObject(i);
            String nomorMan = row.getString("nomor_man");
            String nomorDa = row.getString("nomor_da");
            String nomorCase = row.getString("nomor_case");
            if (myKeyword.equals(nomorDa)) {
                indexMPSdanMan = index;
                break;
            } else if (myKeyword.equals(nomorCase)){
                indexMPSdanMan = index;
                break;
            }else {
                index += 1;
            }
        }
        return indexMPSdanMan;
    }
    /**
     * The same search over tally models, comparing getDa and then getManifest_no, and returning
     * the first matching position or -1. Entries added by putArguments hold "-" in one of the two
     * fields, so a keyword of "-" matches the first such entry.
     */
    public static Integer chekIndexTallyJson(ArrayList<ManifestModel> response, String where, String myKeyword) throws JSONException {
        Integer indexMPSdanMan = -1;
        Integer index = 0;
        for (int i = 0; i < response.size(); i++) {
            String nomorDa = response.get(i).getDa();
            String nomorCase = response.get(i).getManifest_no();
            if (myKeyword.equals(nomorDa)) {
                indexMPSdanMan = index;
                break;
            } else if(myKeyword.equals(nomorCase)){
                indexMPSdanMan = index;
                break;
            }else {
                index += 1;
            }
        }
        return indexMPSdanMan;
    }

    /**
     * Wires this screen's input paths. The keyboard Done action and the Enter and Tab keys on
     * etTextInput run the same tally steps. The export button confirms and sends, and the add
     * button opens Datomanifest.
     */
    private void initComponent() {

        etTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is handled. Any other IME action returns false so the
                // default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Integer resultChekidx = null;
                    Integer resultCheck = null;
                    try {
                        // Both lookups use the trimmed field text: first the tallied list, then
                        // the manifest array.
                        resultChekidx = chekIndexTallyJson(modelListViewArrayListTally, "DaCode", etTextInput.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        resultCheck = chekIndexManJson(carArrDataTally, "DaCodeMan", etTextInput.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Checks run in order. A code that is already tallied is refused first, then a
                    // code absent from carArrDataTally. Only a code that is new to the tally and
                    // present in the manifest array goes on to the else branch.
                    if(carArrDataTally.toString().equals("")){
                        showMessage("Attention", "List Manifest DA/MPS Not Empty");
                    }else if(resultChekidx > -1){
                        showMessage("Attention", "DA/Mps/Case Already Exist, In data List View Tally");
                    } else if(resultCheck <= -1){
                        showMessage("Attention", "DA/Mps/Case Not Exist, In data List View Manifest DA/Mps");
                    }else{
                        String loscod = etTextInput.getText().toString().trim();

                        JSONArray ArrDataa = null;
                        try {
                            // The loop walks a copy parsed back from carArrDataTally's JSON text.
                            ArrDataa = new JSONArray(carArrDataTally.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The tally size before this code is added. Every entry added for this
                        // code gets it as dest. For example, with three entries already tallied,
                        // all rows matched now get dest "3".
                        int getDestDa = 0;
                        if(retroAdapterTally != null){
                            getDestDa = retroAdapterTally.getCount();
                        }

                        // Every manifest row that matches is moved, not just the first. Scanning
                        // D1 with rows (D1, C1) and (D1, C2) adds two tally entries and deletes
                        // both rows from t_outbound. Scanning C1 moves only its own row.
                        for (int i = 0; i < ArrDataa.length(); i++) {
                            JSONObject row = null;
                            try {
                                row = ArrDataa.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            String nomorCase = null;
                            try {
                                nomorCase = row.getString("nomor_case");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String nomorDa = null;
                            try {
                                nomorDa = row.getString("nomor_da");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A row whose case number matches is handled by this branch. The DA
                            // branch below runs only when the case number does not match, so a row
                            // is never added twice.
                            if(loscod.equals(nomorCase)) {
                                ManifestModel model = new ManifestModel();
                                model.setDa(nomorDa);
                                model.setManifest_no(nomorCase);
                                model.setDest(Integer.toString(getDestDa));
                                modelListViewArrayListTally.add(model);

                                DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
                                SQLiteDatabase db = myDbHelper.getWritableDatabase();
                                // Deletes by either column with the same code, the same two fields
                                // the match above used.
                                String query = "DELETE FROM t_outbound WHERE da = ? OR case_no = ?";
                                db.execSQL(query, new Object[]{loscod, loscod});
                                Log.d("query delete", query);

                                modelListViewArrayList.clear();
                                listmanifest.invalidateViews();
                                listmanifest.refreshDrawableState();
                                // Rebuilds the pending list from the rows left in the table after
                                // the delete.
                                loadDataList();
                                listmanifest.setAdapter(retroAdapterDa);
                                retroAdapterDa.notifyDataSetChanged();
                            }else if (loscod.equals(nomorDa)){
                                ManifestModel model = new ManifestModel();
                                model.setDa(nomorDa);
                                model.setManifest_no(nomorCase);
                                model.setDest(Integer.toString(getDestDa));
                                modelListViewArrayListTally.add(model);

                                DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
                                SQLiteDatabase db = myDbHelper.getWritableDatabase();
                                String query = "DELETE FROM t_outbound WHERE da = ? OR case_no = ?";
                                db.execSQL(query, new Object[]{loscod, loscod});
                                Log.d("query delete", query);

                                modelListViewArrayList.clear();
                                listmanifest.invalidateViews();
                                listmanifest.refreshDrawableState();
                                loadDataList();
                                listmanifest.setAdapter(retroAdapterDa);
                                retroAdapterDa.notifyDataSetChanged();
                            }
                        }

                        // One daList entry per accepted code, however many rows it moved.
                        daList.add(loscod);

                        // The tally adapter is rebuilt over the shared list once all matches have
                        // been added.
                        retroAdapterTally = new RetroAdapterCaseTally(getActivity(), modelListViewArrayListTally);
                        listda.setAdapter(retroAdapterTally);
                        retroAdapterTally.notifyDataSetChanged();

                        // Sorts by dest in reverse String.compareTo order, so later tallies come
                        // first. For example, after codes with dest "0" and "1", the "1" entries
                        // lead.
                        Collections.sort(modelListViewArrayListTally, new Comparator<ManifestModel>() {
                            @Override
                            public int compare(ManifestModel s1, ManifestModel s2) {
                                return -s1.getDest().compareTo(s2.getDest());
                            }
                        });

                        // The two counters show the adapter sizes: pending rows left and entries
                        // tallied.
                        int retroAdapterDaCount = retroAdapterDa.getCount();
                        TxtCountManifest.setText(Integer.toString(retroAdapterDaCount));

                        int retroAdapterTallyCount = retroAdapterTally.getCount();
                        TxtCountTaly.setText(Integer.toString(retroAdapterTallyCount));
                    }

                    // The keyboard and field handling below runs for refused and accepted codes
                    // alike.
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    handled = true;
                    // A keyboard the user opened explicitly stays up. The field is cleared whether
                    // the code was accepted or refused.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY); //hide keyboard
                    etTextInput.getText().clear();
                }
                return handled;
            }
        });

        // Lets hardware key input ending in Enter or Tab run the same tally steps as the Done
        // action above.
        etTextInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter counts only on key-up and Tab only on key-down, so one press runs this
                // block once.
                if ((event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) ||
                        (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_TAB)){

                    // Same lookups, check order and row moves as the Done action. Only some
                    // message texts differ.
                    Integer resultChekidx = null;
                    Integer resultCheck = null;
                    try {
                        resultChekidx = chekIndexTallyJson(modelListViewArrayListTally, "DaCode", etTextInput.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        resultCheck = chekIndexManJson(carArrDataTally, "DaCodeMan", etTextInput.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(carArrDataTally.toString().equals("")){
                        showMessage("Attention", "List Manifest DA/MPS Not Empty");
                    }else if(resultChekidx > -1){
                        showMessage("Attention", "DA/Mps Already Exist, In data List View Tally");
                    } else if(resultCheck <= -1){
                        showMessage("Attention", "DA/Mps Not Exist, In data List View Manifest DA/Mps");
                    }else{
                        String loscod = etTextInput.getText().toString().trim();

                        JSONArray ArrDataa = null;
                        try {
                            ArrDataa = new JSONArray(carArrDataTally.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Tally size before this code is added, used as dest for every row this
                        // code moves.
                        int getDestDa = 0;
                        if(retroAdapterTally != null){
                            getDestDa = retroAdapterTally.getCount();
                        }

                        // Moves every row whose case number or DA equals the code, deleting the
                        // matching rows from t_outbound.
                        for (int i = 0; i < ArrDataa.length(); i++) {
                            JSONObject row = null;
                            try {
                                row = ArrDataa.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            String nomorCase = null;
                            try {
                                nomorCase = row.getString("nomor_case");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String nomorDa = null;
                            try {
                                nomorDa = row.getString("nomor_da");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if(loscod.equals(nomorCase)) {
                                ManifestModel model = new ManifestModel();
                                model.setDa(nomorDa);
                                model.setManifest_no(nomorCase);
                                model.setDest(Integer.toString(getDestDa));
                                modelListViewArrayListTally.add(model);

                                DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
                                SQLiteDatabase db = myDbHelper.getWritableDatabase();
                                String query = "DELETE FROM t_outbound WHERE da = ? OR case_no = ?";
                                db.execSQL(query, new Object[]{loscod, loscod});
                                Log.d("query delete", query);

                                modelListViewArrayList.clear();
                                listmanifest.invalidateViews();
                                listmanifest.refreshDrawableState();
                                loadDataList();
                                listmanifest.setAdapter(retroAdapterDa);
                                retroAdapterDa.notifyDataSetChanged();
                            }else if (loscod.equals(nomorDa)){
                                ManifestModel model = new ManifestModel();
                                model.setDa(nomorDa);
                                model.setManifest_no(nomorCase);
                                model.setDest(Integer.toString(getDestDa));
                                modelListViewArrayListTally.add(model);

                                DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
                                SQLiteDatabase db = myDbHelper.getWritableDatabase();
                                String query = "DELETE FROM t_outbound WHERE da = ? OR case_no = ?";
                                db.execSQL(query, new Object[]{loscod, loscod});
                                Log.d("query delete", query);

                                modelListViewArrayList.clear();
                                listmanifest.invalidateViews();
                                listmanifest.refreshDrawableState();
                                loadDataList();
                                listmanifest.setAdapter(retroAdapterDa);
                                retroAdapterDa.notifyDataSetChanged();
                            }
                        }

                        // One daList entry per accepted code.
                        daList.add(loscod);

                        retroAdapterTally = new RetroAdapterCaseTally(getActivity(), modelListViewArrayListTally);
                        listda.setAdapter(retroAdapterTally);
                        retroAdapterTally.notifyDataSetChanged();

                        // Reverse string order on dest puts entries from the latest tally first.
                        Collections.sort(modelListViewArrayListTally, new Comparator<ManifestModel>() {
                            @Override
                            public int compare(ManifestModel s1, ManifestModel s2) {
                                return -s1.getDest().compareTo(s2.getDest());
                            }
                        });


                        int retroAdapterDaCount = retroAdapterDa.getCount();
                        TxtCountManifest.setText(Integer.toString(retroAdapterDaCount));

                        int retroAdapterTallyCount = retroAdapterTally.getCount();
                        TxtCountTaly.setText(Integer.toString(retroAdapterTallyCount));
                    }

                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY); //hide keyboard
                    etTextInput.getText().clear();
                    // Returning true consumes the key, so the Enter or Tab press does not also
                    // reach the field. Other keys return false.
                    return true;
                }
                return false;
            }
        });

        // Asks for confirmation. On Yes, export goes ahead only when something was tallied and no
        // pending rows remain.
        buttonExportDa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.setMessage("Export to SOP Tracking ?").setCancelable(false).setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(final DialogInterface dialog, int id)
                            {
                                // A null adapter counts as zero. retroAdapterDa stays null until
                                // loadDataList reads a row, and retroAdapterTally until the first
                                // tally.
                                int retroAdapterDaCount = 0;
                                if(retroAdapterDa != null){
                                    retroAdapterDaCount = retroAdapterDa.getCount();
                                }

                                int retroAdapterTallyCount = 0;
                                if(retroAdapterTally != null){
                                    retroAdapterTallyCount = retroAdapterTally.getCount();
                                }

                                // Example: 5 tallied and 0 pending exports. 0 tallied shows the
                                // first message. 5 tallied with 2 pending shows the second.
                                if(retroAdapterTallyCount == 0){
                                    showMessage("Attention", "List DA/MPS Tally Not Empty");
                                }
                                else if (retroAdapterDaCount > 0){
                                    showMessage("Attention", "Process cannot be completed, you must tally all DA/Mps");
                                } else{

                                    // Hands the text of textViewResult and the full manifest
                                    // array, as JSON text, to the host activity before blank()
                                    // clears the array.
                                    sendMessage.sendData1(textViewResult.getText().toString().trim());
                                    sendMessageSecond.sendData3(carArrDataTally.toString());

                                    // Resets the screen so the next manifest starts from an empty
                                    // tally.
                                    blank();

                                }
                            }
                        }).setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id)
                            {
                                // No only closes the dialog and changes nothing.
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder.create();
                alert11.setTitle("Attention");
                alert11.show();
            }
        });

        // Opens Datomanifest with the manifest text last passed to displayReceivedData2 as the
        // "text" extra. If that text is empty, a prompt is shown instead.
        buttontambahda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textdata = textViewResultManifest.getText().toString();
                if(textdata.equals("")){
                    showMessage("Attention", "Please Import From Manifest");
                } else{
                    Intent i = new Intent(getActivity(), Datomanifest.class);
                    i.putExtra("text", textdata);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Resets the screen after export: both model lists, both list adapters, the tally counter,
     * daList, carArrDataTally and iconListManifest. The t_outbound table and the pending counter
     * are not touched here. Export reaches this call only when the pending adapter count was zero.
     */
    private void blank() {
        modelListViewArrayList.clear();
        modelListViewArrayListTally.clear();
        listda.setAdapter(null);
        listmanifest.setAdapter(null);

        TxtCountTaly.setText("0");
        daList.clear();
        // A new empty array replaces the shared one, so the lookups that follow see no manifest
        // rows.
        carArrDataTally = new JSONArray(new ArrayList<String>());

        iconListManifest.clear();
    }

    /**
     * Adds entries from the JSON array string under the bundle key "da" straight to the tally,
     * without touching t_outbound. Each object needs nomor_man and nomor_da. A code is added only
     * when neither the tally list nor carArrDataTally holds it yet, so passing the same bundle
     * twice adds nothing the second time. Works on the static lists and the views set by the last
     * onCreateView.
     */
    public static void putArguments(Bundle args) throws JSONException {

        String Da = args.getString("da");
        Log.d("Debug", "String Da Acti: "+Da);

        // Read once before the loop, so every entry added in one call shares this dest. For
        // example, with 2 already tallied, all new entries get "2".
        int retroAdapterTallyCount = 0;
        if(retroAdapterTally != null){
            retroAdapterTallyCount = retroAdapterTally.getCount();
        }

        // Throws JSONException to the caller if the extra is not a JSON array.
        JSONArray ArrDataSaveBarisDaManifest = new JSONArray(Da);

        for (int i = 0; i < ArrDataSaveBarisDaManifest.length(); i++) {
            JSONObject obj = ArrDataSaveBarisDaManifest.getJSONObject(i);
            String nomorMan = obj.getString("nomor_man");
            String nomorDa = obj.getString("nomor_da");

            Integer resultChekidx = null;
            Integer resultCheck = null;
            try {
                resultChekidx = chekIndexTallyJson(modelListViewArrayListTally, "DaCode", nomorDa);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                resultCheck = chekIndexManJson(carArrDataTally, "DaCodeMan", nomorDa);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only add entries that are neither in the tally list nor in the manifest list
            if(resultChekidx <= -1 && resultCheck <= -1) {

                ManifestModel model = new ManifestModel();
                // A 12-character code is stored as a DA with case "-". Any other length is stored
                // as a case number with DA "-". For example, a 10-character code ends up in
                // nomor_case and manifest_no.
                if(nomorDa.length() == 12){
                    model.setDa(nomorDa);
                    model.setManifest_no("-");

                    // The object is rewritten into the three fields the tally lookups read before
                    // it is appended to carArrDataTally. After that, a later call with the same
                    // code finds it there.
                    obj.put("nomor_case", "-");
                    obj.put("nomor_man", nomorMan);
                    obj.put("nomor_da", nomorDa);
                }else{
                    model.setDa("-");
                    model.setManifest_no(nomorDa);

                    obj.put("nomor_case", nomorDa);
                    obj.put("nomor_man", nomorMan);
                    obj.put("nomor_da", "-");
                }

                model.setDest(Integer.toString(retroAdapterTallyCount));
                modelListViewArrayListTally.add(model);

                // Built with the static context because this method has no fragment instance.
                retroAdapterTally = new RetroAdapterCaseTally(context, modelListViewArrayListTally);
                retroAdapterTally.notifyDataSetChanged();

                listda.setAdapter(retroAdapterTally);

                listda.invalidateViews();
                listda.refreshDrawableState();
                // Appending here also makes the code valid for the duplicate check on later
                // objects in the same loop.
                carArrDataTally.put(obj);

                Log.d("Debug", "String Da: "+nomorDa);
            }
        }

        // Reverse string order on dest puts entries from the latest additions first.
        Collections.sort(modelListViewArrayListTally, new Comparator<ManifestModel>() {
            @Override
            public int compare(ManifestModel s1, ManifestModel s2) {
                return -s1.getDest().compareTo(s2.getDest());
            }
        });


        // retroAdapterTally must be non-null here, meaning at least one entry was added in this
        // call or before it.
        int retroAdapterTallyCount2 = retroAdapterTally.getCount();
        TxtCountTaly.setText(Integer.toString(retroAdapterTallyCount2));

    }

    /**
     * Replaces the whole manifest with the JSON array in message. It empties the tally,
     * carArrDataTally and daList, deletes every t_outbound row, then inserts each object as a row
     * and appends it to carArrDataTally before reloading the pending list. Each object needs
     * nomor_man, nomor_da, nomor_case, orglite and destlite, or getString throws and the rows
     * inserted so far stay in the table.
     */
    public void displayReceivedData1(String message) throws JSONException {
        iconListManifest.clear();

        modelListViewArrayListTally.clear();

        // The tally view gets an empty adapter, so its counter reads 0 before loading starts.
        retroAdapterTally = new RetroAdapterCaseTally(getActivity(), modelListViewArrayListTally);
        retroAdapterTally.notifyDataSetChanged();

        listda.setAdapter(retroAdapterTally);

        carArrDataTally = new JSONArray(new ArrayList<String>());

        int retroAdapterTallyCount = retroAdapterTally.getCount();
        TxtCountTaly.setText(Integer.toString(retroAdapterTallyCount));

        daList.clear();

        Log.d("Debug", "String Da View: "+message);

        //konek ke database
        DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
        SQLiteDatabase db = myDbHelper.getReadableDatabase();

        // Deleting first means t_outbound holds only the rows of this message.
        String query = "DELETE FROM t_outbound";
        db.execSQL(query);

        // With a null message, the table and the tally end up empty and loadDataList is not
        // called.
        if(message != null){
            JSONArray ArrData = new JSONArray(message);

            for (int i = 0; i < ArrData.length(); i++) {

                JSONObject obj = ArrData.getJSONObject(i);
                String nomorMan = obj.getString("nomor_man");
                String nomorDa = obj.getString("nomor_da");
                String nomorCase = obj.getString("nomor_case");

                // Parameters bind in column order: da, manifest_no, org, dest, case_no. Each
                // object's orglite and destlite go into org and dest.
                query = "INSERT INTO t_outbound (da, manifest_no, org, dest, case_no) VALUES " +
                        "(?, ?, ?, ?, ?)";

                db.execSQL(query, new Object[]{nomorDa, nomorMan, obj.getString("orglite"), obj.getString("destlite"), nomorCase});
                Log.d("Insertq outbound", query);

                try {
                    obj.put("nomor_case", nomorCase);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    obj.put("nomor_man", nomorMan);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    obj.put("nomor_da", nomorDa);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The full object, including orglite and destlite, is kept and later exported
                // through sendData3.
                carArrDataTally.put(obj);

                iconListManifest.add(nomorDa);
                ManifestList11.add(nomorCase);

                Log.d("Debug", "String Manifest No: "+nomorMan);

            }
            // Runs once after all inserts, so the pending list and its counter show every row of
            // the message.
            loadDataList();
        }

    }

    /**
     * Casts the host activity to SendMessage for all three fields. A host that does not implement
     * it fails here with a ClassCastException carrying a new message.
     */
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            sendMessage = (SendMessage) getActivity();
            sendMessageSecond = (SendMessage) getActivity();
            sendMessageThird = (SendMessage) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

    /**
     * Implemented by the host activity. Export calls sendData1 with the result text and sendData3
     * with the manifest array as JSON text.
     */
    public interface SendMessage {
        void sendData1(String baris);
        void sendData3(String baris);
        void sendData4(String baris);
    }

    /**
     * Sets the result text that export later sends through sendData1. An accepted scan in
     * onActivityResult overwrites it.
     */
    public void displayReceivedData(String message)
    {
        textViewResult.setText(message);
    }
    /**
     * Stores the manifest text that the add button passes on to Datomanifest.
     */
    public void displayReceivedData2(String message)
    {
        textViewResultManifest.setText(message);

    }


    /**
     * Handles the barcode result. parseActivityResult returns null for other requests, and those
     * go to the superclass. A cancelled scan shows a toast. Otherwise the contents are shown, and
     * if they do not parse as a JSON object, they run through the same tally steps as typed input.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result!=null){
            if(result.getContents()==null) {
                Toast.makeText(getContext(), "Scanning Canceled", Toast.LENGTH_LONG).show();
            }else{
                try {
                    // Contents that parse as a JSON object stop after this toast. The tally steps
                    // live in the catch block and run only when parsing fails, for example on a
                    // plain code such as C1.
                    Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();
                    // converting the data to json

                    JSONObject obj = new JSONObject(result.getContents());

                } catch (JSONException e) {
                    e.printStackTrace();

                    Integer resultChekidx = null;
                    Integer resultCheck = null;
                    try {
                        // The raw contents are used without trimming, unlike the typed paths.
                        resultChekidx = chekIndexTallyJson(modelListViewArrayListTally, "DaCode", result.getContents());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        resultCheck = chekIndexManJson(carArrDataTally, "DaCodeMan", result.getContents());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    if(carArrDataTally.toString().equals("")){
                        showMessage("Attention", "List Manifest DA/MPS Not Empty");
                    }else if(resultChekidx > -1){
                        showMessage("Attention", "DA/Mps Already Exist, In data List View Tally");
                    } else if(resultCheck <= -1){
                        showMessage("Attention", "DA/Mps Not Exist, In data List View Manifest DA/Mps");
                    }else{
                        String loscod = result.getContents();

                        int retroAdapterTallyCount = 0;
                        if(retroAdapterTally != null){
                            retroAdapterTallyCount = retroAdapterTally.getCount();
                        }

                        // An accepted code replaces the result text that export sends.
                        textViewResult.setText(result.getContents());

                        JSONArray ArrDataa = null;
                        try {
                            ArrDataa = new JSONArray(carArrDataTally.toString());
                        } catch (JSONException er) {
                            e.printStackTrace();
                        }

                        // Moves every row whose case number or DA equals the scanned code.
                        // retroAdapterTallyCount, read above, is the dest for each of them.
                        for (int i = 0; i < ArrDataa.length(); i++) {
                            JSONObject row = null;
                            try {
                                row = ArrDataa.getJSONObject(i);
                            } catch (JSONException er) {
                                e.printStackTrace();
                            }

                            String nomorCase = null;
                            try {
                                nomorCase = row.getString("nomor_case");
                            } catch (JSONException er) {
                                e.printStackTrace();
                            }
                            String nomorDa = null;
                            try {
                                nomorDa = row.getString("nomor_da");
                            } catch (JSONException er) {
                                e.printStackTrace();
                            }

                            if(loscod.equals(nomorCase)) {
                                ManifestModel model = new ManifestModel();
                                model.setDa(nomorDa);
                                model.setManifest_no(nomorCase);
                                model.setDest(Integer.toString(retroAdapterTallyCount));
                                modelListViewArrayListTally.add(model);

                                DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
                                SQLiteDatabase db = myDbHelper.getWritableDatabase();
                                String query = "DELETE FROM t_outbound WHERE da = ? OR case_no = ?";
                                db.execSQL(query, new Object[]{loscod, loscod});
                                Log.d("query delete", query);

                                modelListViewArrayList.clear();
                                listmanifest.invalidateViews();
                                listmanifest.refreshDrawableState();
                                loadDataList();
                                listmanifest.setAdapter(retroAdapterDa);
                                retroAdapterDa.notifyDataSetChanged();
                            }else if (loscod.equals(nomorDa)){
                                ManifestModel model = new ManifestModel();
                                model.setDa(nomorDa);
                                model.setManifest_no(nomorCase);
                                model.setDest(Integer.toString(retroAdapterTallyCount));
                                modelListViewArrayListTally.add(model);

                                DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
                                SQLiteDatabase db = myDbHelper.getWritableDatabase();
                                String query = "DELETE FROM t_outbound WHERE da = ? OR case_no = ?";
                                db.execSQL(query, new Object[]{loscod, loscod});
                                Log.d("query delete", query);

                                modelListViewArrayList.clear();
                                listmanifest.invalidateViews();
                                listmanifest.refreshDrawableState();
                                loadDataList();
                                listmanifest.setAdapter(retroAdapterDa);
                                retroAdapterDa.notifyDataSetChanged();
                            }
                        }

                        // One daList entry per accepted scan.
                        daList.add(loscod);

                        retroAdapterTally = new RetroAdapterCaseTally(getActivity(), modelListViewArrayListTally);
                        listda.setAdapter(retroAdapterTally);
                        retroAdapterTally.notifyDataSetChanged();

                        // Reverse string order on dest puts entries from the latest scan first.
                        Collections.sort(modelListViewArrayListTally, new Comparator<ManifestModel>() {
                            @Override
                            public int compare(ManifestModel s1, ManifestModel s2) {
                                return -s1.getDest().compareTo(s2.getDest());
                            }
                        });


                        int retroAdapterDaCount = retroAdapterDa.getCount();
                        TxtCountManifest.setText(Integer.toString(retroAdapterDaCount));

                        int retroAdapterTallyCount2 = retroAdapterTally.getCount();
                        TxtCountTaly.setText(Integer.toString(retroAdapterTallyCount2));
                    }

                }



            }
        } else{
            super.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Starts a ZXing scan through forSupportFragment, so the result is delivered to this
     * fragment's onActivityResult.
     */
    @Override
    public void onClick(View view) {
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    /**
     * Shows a cancelable dialog whose OK button only closes it. It uses its own builder and leaves
     * the shared export builder untouched.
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
}
