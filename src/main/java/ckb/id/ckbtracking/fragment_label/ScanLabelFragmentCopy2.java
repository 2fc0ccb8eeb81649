/*
 * Collects shipment label entries on one screen: a DA number (first character 1 to 4), an optional
 * MPS number (first character 6 or 7) and ten-character case numbers starting with "1". Case
 * numbers come from the soft keyboard, from hardware ENTER/TAB, or from the ZXing camera scanner;
 * the static putArguments1 and putArguments2 can also fill the MPS and DA fields. Each accepted
 * case is appended together to carArr, arResult and arResultmps, and is shown newest-first in the
 * list as a ManifestModel row, while total_koli and the key handlers keep the koli and case
 * totals. save() writes the pending entries into SQLite under one BAST number, then blank() resets
 * all state; the host activity must implement SendMessage.
 */
package ckb.id.ckbtracking.fragment_label;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.Adapter.RetroAdapterShiplabel;
import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.SessionManager;
import ckb.id.ckbtracking.helper.ManifestModel;
import ckb.id.ckbtracking.sqlite.DatabaseHelper;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the click listener only for the camera-scan button; every other control
 * gets an anonymous listener in initComponent(). Most state lives in instance fields that survive
 * view re-creation. The three input fields, two TextViews, the dialog builder and the Handler are
 * static so that the static putArguments methods can reach them.
 */
public class ScanLabelFragmentCopy2 extends Fragment implements View.OnClickListener {

    /**
     * Inflated once. Later onCreateView calls detach this same view and return it, so the inputs,
     * list rows, pending entries and counters survive view re-creation within one fragment
     * instance.
     */
    private View view;
    private Button buttonclearimport, buttonexportimport, scanbuttongenerete, scanbuttonsn, scanbuttonimport, buttonclearda,
            buttonclearmps;
    /**
     * Static DA (EtSNumber), MPS (EtScanGeneretNumber) and case (Etscanimport) inputs, reassigned
     * on every inflation. putArguments1 and putArguments2 write into them, so those calls need
     * onCreateView to have run first; otherwise the fields are still null.
     */
    static EditText Etscanimport, EtScanGeneretNumber, EtSNumber;

    ListView list;
    ListView listmpsda;

    ArrayAdapter<String> adapter, adaptermpsda;
    /**
     * Koli counter shown in txtTotalDa. total_koli raises it when no pending entry matches the DA
     * (and the MPS when one is given), and the typed handlers raise it on an MPS not yet in
     * mpsData. Only blank() resets it. Example without MPS: the first case for DA 1000 gives 1,
     * and a second case for DA 1000 leaves it at 1.
     */
    int counter = 0;
    /**
     * Sequence stamp given to each row as numberLoop. It starts at 1, rises by one per accepted
     * case and is not reset by blank(), so sorting on it in descending order always puts the
     * newest row first.
     */
    int count_da_list= 1;
    /**
     * countadapt is the case total shown in totalScanDA. countadapt2 counts cases added without an
     * MPS in the typed paths, and countadapt copies it whenever a case is added with no MPS.
     */
    int countadapt=0, countadapt2=0;

    /**
     * arResult holds every case number in the list and is the duplicate check for new scans.
     * arResultmps and mpsData hold the DA and the MPS of each entry, in scan order.
     */
    private ArrayList<String> arResult = new ArrayList<>();
    private ArrayList<String> arResultmps = new ArrayList<>();
    private ArrayList<String> mpsData = new ArrayList<>();
    /**
     * Case numbers skipped because they are already in t_shipment_label, and case numbers
     * inserted, during one save(). They feed the summary message and are emptied by blank().
     */
    private ArrayList<String> arResultDelete = new ArrayList<>();
    private ArrayList<String> arResultSave = new ArrayList<>();

    ProgressDialog loading;
    Context mContext;

    /**
     * Shared by the clear-all and delete confirmations. Each use sets the message and buttons
     * again before create(), so the settings made just before that call are the ones shown.
     */
    static AlertDialog.Builder builder;
    /**
     * Shared by all instances. Every focus change in this class is posted through it with a 200 ms
     * delay, so it runs after the current key, editor or dialog event has finished being handled.
     */
    static final Handler handler = new Handler();

    private RetroAdapterShiplabel retroAdapter;
    /**
     * Rows shown in the list, re-sorted by numberLoop in descending order after each add. List
     * position p therefore matches carArr index length-1-p.
     */
    ArrayList<ManifestModel> modelListViewArray = new ArrayList<>();
    /**
     * Pending entries in scan order, as objects with the keys nomor_da, nomor_mps and nomor_case.
     * total_koli and chekIndexManJson search it, save() reads it, the delete handler removes from
     * it, and blank() replaces it with an empty array.
     */
    JSONArray carArr = new JSONArray();

    static JSONArray MpsDaJson = new JSONArray();

    //Label Time HM
    int jam;
    int menit;

    /**
     * Holds the planned time as HH:MM text. save() stores it as date_planning and rejects the
     * value "00:00".
     */
    EditText etTextTime;
    Spinner spinnerStatus;

    /**
     * Host activity, cast in onAttach. After a successful save, save() passes the text of txtSend
     * to its sendData8.
     */
    SendMessage SM;

    TextView txtComment;
    TextView txtSend, totalScanDA;
    static TextView txtTotalDa, txtResultScan;

    EditText DaNumberDuplicate;

    SessionManager sessionManager;

    public ScanLabelFragmentCopy2() {
        // Required empty public constructor
    }

    /**
     * Only logs the "da" value from the bundle; nothing is stored or shown.
     */
    public static void putArguments(Bundle arguments) throws JSONException {
        String TestString = arguments.getString("da");
        Log.d("Debug", "String from Scan Label: "+TestString);
    }

    /**
     * Puts a scanned value into the MPS field and, 200 ms later, moves focus to the case field
     * with its text selected. This matches the DA, MPS, case order used by the key handlers. The
     * value is written as given, without the 6/7 prefix check that the MPS handlers apply.
     */
    public static void putArguments1(Bundle args) throws JSONException {
        String ScanResult = args.getString("result");
        Log.d("Debug", "String Result from Scan Label: "+ScanResult);
        EtScanGeneretNumber.setText(ScanResult);
        handler.postDelayed(new Runnable() {

            public void run() {
                Etscanimport.requestFocus();
                Etscanimport.setSelection(0, Etscanimport.getText().length());
            }}, 200);

    }

    /**
     * Puts a scanned value into the DA field, then focuses and selects the MPS field. The 1–4
     * prefix check of the DA handlers is not applied on this path.
     */
    public static void putArguments2(Bundle args) throws JSONException {
        String ScanResult = args.getString("result");
        Log.d("Debug", "String Result from Scan Label: "+ScanResult);
        EtSNumber.setText(ScanResult);
        handler.postDelayed(new Runnable() {

            public void run() {
                EtScanGeneretNumber.requestFocus();
                EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
            }}, 200);
    }


    /**
     * When a cached view exists, it is removed from its old parent, because a View can have only
     * one parent, and returned with all its state. Otherwise the layout is inflated, the controls
     * are bound, focus goes to the DA field after 200 ms, and initComponent() attaches the
     * listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup)view.getParent()).removeView(view);
            return view;
        }

        // Example: a device with smallestScreenWidthDp 411 gets fragment_label_scan_large, and one
        // with 360 gets fragment_label_scan; both layouts must contain the same view ids.
        int screenLayout = this.getResources().getConfiguration().smallestScreenWidthDp;
        if (screenLayout >= 400) {
            view = inflater.inflate(R.layout.fragment_label_scan_large, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_label_scan, container, false);
        }

        mContext = container.getContext();


        EtSNumber = (EditText)view.findViewById(R.id.SNumber);
        Etscanimport = (EditText)view.findViewById(R.id.scanimport);
        EtScanGeneretNumber = (EditText)view.findViewById(R.id.ScanGeneretNumber);

        DaNumberDuplicate = (EditText)view.findViewById(R.id.DaNumberDuplicate);

        scanbuttonimport =(Button)view.findViewById(R.id.scanbuttonimport);

        scanbuttongenerete =(Button)view.findViewById(R.id.scanbuttongenerete);
        scanbuttonsn =(Button)view.findViewById(R.id.scanbuttonsn);
        buttonclearimport =(Button)view.findViewById(R.id.buttonclearimport);
        buttonexportimport =(Button)view.findViewById(R.id.buttonexportimport);
        buttonclearda =(Button)view.findViewById(R.id.buttonclearda);
        buttonclearmps =(Button)view.findViewById(R.id.buttonclearmps);

        txtSend =(TextView)view.findViewById(R.id.ettextsendm);

        txtResultScan = (TextView)view.findViewById(R.id.textResultfromScan);
        txtTotalDa = (TextView)view.findViewById(R.id.totalda);
        totalScanDA = (TextView)view.findViewById(R.id.totalScanDA);


        // Only the camera button uses the fragment itself as listener. Its onClick starts the
        // ZXing scan, whose result arrives in onActivityResult.
        scanbuttonimport.setOnClickListener(this);

        // Created again for each newly inflated view and then reused by both confirmation dialogs.
        builder = new AlertDialog.Builder(getActivity());

        list = (ListView) view.findViewById(R.id.listviewimport);

        handler.postDelayed(new Runnable() {

            public void run() {
                EtSNumber.requestFocus();
                EtSNumber.setSelection(0, EtSNumber.getText().length());
            }}, 200);

        EtScanGeneretNumber.setHint("Mps - Press ENTER");

        // Must run after the fields above are bound, because it looks up editTextTime in view and
        // attaches listeners to the static inputs and the list.
        initComponent();

        return view;

    }

    /**
     * Wires every control: the time field, prefix checks on the DA and MPS fields, two case
     * handlers that validate and append entries, the clear, export and scan buttons, and
     * long-press delete on the list. Each input has an editor-action listener for the soft
     * keyboard's DONE and a key listener for ENTER on release or TAB. The two case handlers repeat
     * the same steps.
     */
    private void initComponent(){


        etTextTime = (EditText) view.findViewById(R.id.editTextTime);

        //Time Hm
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();

        // The pattern has no letters, so it formats to the literal text "00:00" whatever the clock
        // says. save() refuses that value, so a time must be picked before saving.
        SimpleDateFormat r = new SimpleDateFormat("00:00", Locale.getDefault());
        String date = r.format(new Date());

        etTextTime.setText(date);
        final Calendar c = Calendar.getInstance();

        jam = c.get(Calendar.HOUR_OF_DAY);
        menit = c.get(Calendar.MINUTE);

        // Opens a 24-hour picker that starts at 00:00 and writes the choice as HH:MM with
        // two-digit padding; for example, 8 and 5 become "08:05".
        etTextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get time picker dialog
                TimePickerDialog tpd = new TimePickerDialog(getActivity(),
                        TimePickerDialog.THEME_TRADITIONAL,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker tp, int sHour, int sMinute) {
                                // clearFocus commits any value still being typed inside the picker
                                // before the hour and minute are read back from it.
                                tp.clearFocus();
                                jam = tp.getCurrentHour();
                                menit = tp.getCurrentMinute();
                                etTextTime.setText(String.format("%02d:%02d", jam, menit)); }
                        }, 0, 0, true);
                tpd.setTitle("Select Time");
                tpd.show();
            }
        });

        // DONE on the DA field keeps text whose first character is 1, 2, 3 or 4, and clears
        // anything else after a message. Empty text is not consumed (the handler returns false),
        // and the keyboard stays open.
        EtSNumber.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    String GetDaCode = EtSNumber.getText().toString();

                    if(!GetDaCode.equals("")){
                        // The empty case was ruled out above, so substring(0,1) always has a
                        // character to take. For example, "2001234" passes and "6001234" is
                        // rejected.
                        String ambil_kata = GetDaCode.substring(0,1);

                        if(ambil_kata.equals("1") || ambil_kata.equals("2") || ambil_kata.equals("3") || ambil_kata.equals("4")){
                            EtSNumber.setText(GetDaCode);

                        }else {

                            showMessage("Attention","Maaf Nomor yang anda scan bukan DA");
                            EtSNumber.setText(null);

                        }

                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        return true;
                    }

                }
                return false;
            }
        });

        // Hardware path for the DA field. ENTER counts only on key release, while TAB counts on
        // any key action. A valid DA sends focus on to the MPS field; an invalid one is cleared
        // and focus returns to the DA field.
        EtSNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) || keyCode == KeyEvent.KEYCODE_TAB) {
                    String GetDaCode = EtSNumber.getText().toString();

                    if(!GetDaCode.equals("")){
                        String ambil_kata = GetDaCode.substring(0,1);

                        if(ambil_kata.equals("1") || ambil_kata.equals("2") || ambil_kata.equals("3") || ambil_kata.equals("4")){
                            EtSNumber.setText(GetDaCode);
                            handler.postDelayed(new Runnable() {

                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }}, 200);

                        }else {

                            showMessage("Attention","Maaf Nomor yang anda scan bukan DA");
                            EtSNumber.setText(null);
                            handler.postDelayed(new Runnable() {

                                public void run() {
                                    EtSNumber.requestFocus();
                                    Etscanimport.setSelection(0, EtSNumber.getText().length());
                                }}, 200);

                        }

                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        return true;
                    }
                }

                return false;
            }
        });

        // Soft-keyboard path for a case number, in this order: reject a case already in arResult;
        // when an MPS is set and not yet in mpsData, raise the koli counter and restart the case
        // total; require a DA; require first character "1" and a length of exactly 10; then add
        // the row, the JSON entry and the lookup entries. Returning false on errors leaves the
        // event unconsumed.
        Etscanimport.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    String GetManCode = Etscanimport.getText().toString();

                    if(!GetManCode.equals("")){
                        // arResult has every case in the list, so a case number can be accepted
                        // again only once it is deleted or blank() clears the list.
                        Integer checkIndex = chekIndex(arResult,"DaCode",GetManCode);
                        // Jika Case No sudah pernah ter-scan, maka akan muncul message box nya dan flow berhenti dan tidak dilanjut sampai dibawah
                        if(checkIndex > -1 ) {

                            showMessage("Attention","Case No Already Exist");
                            Etscanimport.setText(null);

                        }else{

                            // DA and MPS are read from their fields when each case arrives, so
                            // every case is tagged with whatever DA and MPS are showing at that
                            // moment.
                            String da = EtSNumber.getText().toString();
                            String mps = EtScanGeneretNumber.getText().toString();

                            //Method Duplicate MPS
                            if(!mps.equals("")){

                                // mpsData holds one MPS per case accepted on a typed path, so a
                                // hit means an earlier case in the list already used this MPS.
                                Integer checkIndexDuplicateMPS = chekIndex(mpsData,"MpsCode",mps);
                                Log.d("Debug","Integer Index: "+checkIndexDuplicateMPS);

                                if(checkIndexDuplicateMPS > -1){

                                    Log.d("Debug","MPS DA: samedata");

                                }else{

                                    counter += 1;
                                    txtTotalDa.setText(String.valueOf(counter));

                                    // A new MPS restarts the per-MPS case total, and the increment
                                    // further down makes it 1 for the first case. Example: MPS
                                    // 6001 is new, so the total becomes 0, then the case is added
                                    // and it shows "Total Scan Case : 1"; the next case with 6001
                                    // shows 2.
                                    countadapt = 0;
                                    totalScanDA.setText("Total Scan Case : "+String.valueOf(countadapt));

                                }

                            }

                            String ambil_kata = GetManCode.substring(0,1);

                            if(da.equals("")){

                                showMessage("Attention","Da Number Cannot be Empty");

                            }else{

                                // Only case numbers beginning with "1" get past this point. The
                                // length must then be exactly 10, so "123456789" (9 characters)
                                // and "12345678901" (11) both get the less-than-10 message.
                                if(ambil_kata.equals("1")) {

                                    if (GetManCode.length() == 10) {

                                        // A hit means this DA already has a case in the list. Both
                                        // branches add the same row and the same lookup entries.
                                        // They differ only in countadapt2: the first branch raises
                                        // it only when there is no MPS, and the second raises it
                                        // always.
                                        Integer checkIndex2 = chekIndex(arResultmps,"DaCode",da);
                                        // kalau checkIndex2.intVallue > -1, berarti DA number sudah pernah dibuat Case No oleh user dan sudah masuk di cart/list awal
                                        if(checkIndex2 > -1){

                                            // total_koli runs before carArr receives this case, so
                                            // it compares against earlier cases only. Its result
                                            // becomes the row's ID text.
                                            Integer koliman = total_koli(mps,da); //method total koli

                                            ManifestModel model = new ManifestModel();
                                            model.setDa(da);
                                            model.setManifest_no(GetManCode);
                                            model.setOrg(mps);
                                            model.setNumberLoop(count_da_list);
                                            model.setID(Integer.toString(koliman));

                                            modelListViewArray.add(model);
                                            // A new adapter is built over modelListViewArray and
                                            // set on the list for every added case.
                                            retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);

                                            list.setAdapter(retroAdapter);
                                            // arResultmps and mpsData are appended in the same
                                            // order as carArr, so index i in each refers to the
                                            // same case.
                                            arResultmps.add(da);

                                            mpsData.add(mps);

                                            if(!mps.equals("")) {
                                                Log.d("Debug", "Testing : Hi");

                                            }else{

                                                countadapt2 += 1;
                                                Log.d("Debug", "COUNT ADAPTER ATAS : "+countadapt2);

                                            }


                                        }else{

                                            Integer koliman = total_koli(mps,da); //method total koli

                                            ManifestModel model = new ManifestModel();
                                            model.setDa(da);
                                            model.setManifest_no(GetManCode);
                                            model.setOrg(mps);
                                            model.setNumberLoop(count_da_list);
                                            model.setID(Integer.toString(koliman));

                                            modelListViewArray.add(model);
                                            retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);

                                            list.setAdapter(retroAdapter);
                                            arResultmps.add(da);

                                            mpsData.add(mps);

                                            countadapt2 += 1;
                                            Log.d("Debug", "COUNT ADAPTER BAWAH : "+countadapt2);


                                        }

                                        // With an MPS, the total counts cases since the MPS last
                                        // changed; without one, it mirrors countadapt2. Example
                                        // without MPS: cases for DA 1000 and then DA 2000 raise
                                        // countadapt2 to 1 and then 2, and the screen shows 1 and
                                        // then 2.
                                        if(!mps.equals("")) {

                                            countadapt += 1;
                                            totalScanDA.setText("Total Scan Case : "+String.valueOf(countadapt));

                                        }else{

                                            countadapt = countadapt2;
                                            totalScanDA.setText("Total Scan Case : "+String.valueOf(countadapt));

                                        }

                                    } else {

                                        // This message is shown for any length other than 10,
                                        // including longer numbers. The field is cleared and focus
                                        // returns to it.
                                        showMessage("Attention","Format case number salah, karena nomor case kurang dari 10 digit");
                                        Etscanimport.setText(null);
                                        handler.postDelayed(new Runnable() {

                                            public void run() {
                                                Etscanimport.requestFocus();
                                                Etscanimport.setSelection(0, Etscanimport.getText().length());
                                            }}, 200);
                                        return false;
                                    }

                                }else {

                                    //Eror Number...
                                    showMessage("Attention","Incorrect case number format");
                                    Etscanimport.setText(null);
                                    return false;

                                }

                                //////////////untuk membuat Json
                                JSONObject created = new JSONObject();

                                // Builds the entry that save() will read. The key names nomor_da,
                                // nomor_mps and nomor_case must match the getString calls in
                                // save() and chekIndexManJson.
                                try {
                                    created.put("nomor_da", da);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    created.put("nomor_mps",mps);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    created.put("nomor_case",GetManCode);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                // Appended together with the arResultmps entry above and the
                                // arResult entry below. This keeps the three in step, so the
                                // delete handler can use a single index for all of them.
                                carArr.put(created);

                                // Sorts newest first: the comparator negates an ascending
                                // comparison of numberLoop, so stamps 1, 2, 3 come out as 3, 2, 1.
                                Collections.sort(modelListViewArray, new Comparator<ManifestModel>() {
                                    @Override
                                    public int compare(ManifestModel a, ManifestModel b) {
                                        return -a.getNumberLoop().compareTo(b.getNumberLoop());
                                    }
                                });

                                arResult.add(GetManCode);
                                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                                // count_da_list rises only after a case is accepted, because every
                                // rejection returns earlier.
                                count_da_list++; Etscanimport.getText().clear();

                                return true;

                            }
                        }
                    }
                }
                return false;
            }
        });

        // Hardware-key version of the handler above, with the same checks in the same order. It
        // also moves focus back to the right field after each message and after a successful add,
        // and it hides the keyboard with flag 0.
        Etscanimport.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) || keyCode == KeyEvent.KEYCODE_TAB) {

                    String GetManCode = Etscanimport.getText().toString();

                    if(!GetManCode.equals("")){

                        //cari no Case No apakah sudah pernah di-scan atau belum
                        Integer checkIndex = chekIndex(arResult,"DaCode",GetManCode);

                        // Jika Case No sudah pernah ter-scan, maka akan muncul message box nya dan flow berhenti dan tidak dilanjut sampai dibawah
                        if(checkIndex > -1){
                            showMessage("Attention","Case No Already Exist");
                            Etscanimport.setText(null);

                            handler.postDelayed(new Runnable() {

                            public void run() {
                                    Etscanimport.requestFocus();
                                    Etscanimport.setSelection(0, Etscanimport.getText().length());
                            }}, 200);

                        }else{

                            String da = EtSNumber.getText().toString();
                            String mps = EtScanGeneretNumber.getText().toString();

                            //Method Duplicate MPS
                            if(!mps.equals("")){

                                Integer checkIndexDuplicateMPS = chekIndex(mpsData,"MpsCode",mps);
                                Log.d("Debug","Integer Index: "+checkIndexDuplicateMPS);

                                if(checkIndexDuplicateMPS > -1){

                                    Log.d("Debug","MPS DA: samedata");

                                }else{

                                    counter += 1;
                                    txtTotalDa.setText(String.valueOf(counter));

                                    countadapt = 0;
                                    totalScanDA.setText("Total Scan Case : "+String.valueOf(countadapt));

                                }

                            }

                            String ambil_kata = GetManCode.substring(0,1);

                            if(da.equals("")){

                                // An empty DA sends focus back to the DA field so it can be filled
                                // before the case is scanned again.
                                showMessage("Attention","Da Number Cannot be Empty");
                                handler.postDelayed(new Runnable() {

                                    public void run() {
                                        EtSNumber.requestFocus();
                                        EtSNumber.setSelection(0, EtSNumber.getText().length());
                                    }}, 200);

                            }else{

                                if(ambil_kata.equals("1")) {

                                    if (GetManCode.length() == 10) {

                                        Integer checkIndex2 = chekIndex(arResultmps,"DaCode",da);
                                        // kalau checkIndex2.intVallue > -1, berarti DA number sudah pernah dibuat Case No oleh user dan sudah masuk di cart/list awal
                                        if(checkIndex2 > -1){

                                            Integer koliman = total_koli(mps,da); //method total koli

                                            ManifestModel model = new ManifestModel();
                                            model.setDa(da);
                                            model.setManifest_no(GetManCode);
                                            model.setOrg(mps);
                                            model.setNumberLoop(count_da_list);
                                            model.setID(Integer.toString(koliman));

                                            modelListViewArray.add(model);
                                            retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);

                                            list.setAdapter(retroAdapter);
                                            arResultmps.add(da);

                                            mpsData.add(mps);

                                            if(!mps.equals("")) {
                                                Log.d("Debug", "Testing : Hi");

                                            }else{

                                                countadapt2 +=1;
                                                Log.d("Debug", "COUNT ADAPTER ATAS : "+countadapt2);

                                            }

                                        }else{

                                            Integer koliman = total_koli(mps, da); //method total koli

                                            ManifestModel model = new ManifestModel();
                                            model.setDa(da);
                                            model.setManifest_no(GetManCode);
                                            model.setOrg(mps);
                                            model.setNumberLoop(count_da_list);
                                            model.setID(Integer.toString(koliman));

                                            modelListViewArray.add(model);
                                            retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);

                                            list.setAdapter(retroAdapter);
                                            arResultmps.add(da);

                                            mpsData.add(mps);

                                            countadapt2 +=1;
                                            Log.d("Debug", "COUNT ADAPTER BAWAH : "+countadapt2);

                                        }

                                        if(!mps.equals("")) {

                                            countadapt += 1;
                                            totalScanDA.setText("Total Scan Case : "+String.valueOf(countadapt));

                                        }else{

                                            countadapt = countadapt2;
                                            totalScanDA.setText("Total Scan Case : "+String.valueOf(countadapt));

                                        }

                                    } else {

                                        showMessage("Attention","Format case number salah, karena nomor case kurang dari 10 digit");
                                        Etscanimport.setText(null);
                                        handler.postDelayed(new Runnable() {

                                            public void run() {
                                                Etscanimport.requestFocus();
                                                Etscanimport.setSelection(0, Etscanimport.getText().length());
                                            }}, 200);
                                        return false;
                                    }

                                }else {
                                    //Eror Number...
                                    showMessage("Attention","Incorrect case number format");

                                    Etscanimport.setText(null);
                                    handler.postDelayed(new Runnable() {

                                        public void run() {
                                            Etscanimport.requestFocus();
                                            Etscanimport.setSelection(0, Etscanimport.getText().length());
                                        }}, 200);
                                    return false;
                                }

                                //////////////untuk membuat Json
                                JSONObject created = new JSONObject();

                                try {
                                    created.put("nomor_da", da);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    created.put("nomor_mps",mps);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    created.put("nomor_case",GetManCode);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                carArr.put(created);

                                // Focus returns to the case field with its text selected, so the
                                // next hardware scan goes into that field.
                                handler.postDelayed(new Runnable() {

                                    public void run() {
                                        Etscanimport.requestFocus();
                                        Etscanimport.setSelection(0, Etscanimport.getText().length());
                                    }}, 200);

                                Collections.sort(modelListViewArray, new Comparator<ManifestModel>() {
                                    @Override
                                    public int compare(ManifestModel a, ManifestModel b) {
                                        return -a.getNumberLoop().compareTo(b.getNumberLoop());
                                    }
                                });

                                arResult.add(GetManCode);
                                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                count_da_list++;
                                Etscanimport.getText().clear();

                                return true;
                            }

                        }

                    }

                }
                return false;
            }
        });

        // Keeps MPS text beginning with 6 or 7, for example "6001" or "7001", and clears other
        // text after a message. The MPS stays in the field and applies to every following case
        // until it is changed or cleared.
        EtScanGeneretNumber.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_DONE){

                    String GetDaCode = EtScanGeneretNumber.getText().toString();

                    if(!GetDaCode.equals("")){
                        String ambil_kata = GetDaCode.substring(0,1);

                        if(ambil_kata.equals("6") || ambil_kata.equals("7")){
                            EtScanGeneretNumber.setText(GetDaCode);

                        }else {

                            showMessage("Attention","Maaf Nomor yang anda scan bukan MPS");
                            EtScanGeneretNumber.setText(null);
                        }

                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        return true;
                    }

                }
                return false;
            }
        });

        // Hardware path for the MPS field. A valid value sends focus on to the case field; an
        // invalid one is cleared and focus stays in the MPS field.
        EtScanGeneretNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) || keyCode == KeyEvent.KEYCODE_TAB) {

                    String GetDaCode = EtScanGeneretNumber.getText().toString();

                    if(!GetDaCode.equals("")){
                        String ambil_kata = GetDaCode.substring(0,1);

                        if(ambil_kata.equals("6") || ambil_kata.equals("7")){
                            EtScanGeneretNumber.setText(GetDaCode);
                            handler.postDelayed(new Runnable() {

                                public void run() {
                                    Etscanimport.requestFocus();
                                    Etscanimport.setSelection(0,Etscanimport.getText().length());
                                }}, 200);

                        }else {

                            showMessage("Attention","Maaf Nomor yang anda scan bukan MPS");
                            EtScanGeneretNumber.setText(null);
                            handler.postDelayed(new Runnable() {

                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }}, 200);
                        }

                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        return true;
                    }
                }

                return false;
            }
        });

        // Clears both DA and MPS but leaves the list and the pending entries, so the next case
        // needs a new DA.
        buttonclearda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //clear
                EtSNumber.setText(null);
                EtScanGeneretNumber.setText(null);

                //tampil
                handler.postDelayed(new Runnable() {

                    public void run() {
                        EtSNumber.requestFocus();
                        EtSNumber.setSelection(0,EtSNumber.getText().length());
                    }}, 200);

            }
        });

        // Clears only the MPS. Later typed cases are then stored with an empty nomor_mps and
        // counted through countadapt2.
        buttonclearmps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //clear
                EtScanGeneretNumber.setText(null);

                //tampil
                handler.postDelayed(new Runnable() {

                    public void run() {
                        EtScanGeneretNumber.requestFocus();
                        EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                    }}, 200);

            }
        });

        // Asks for confirmation and, on Yes, empties everything through blank(); nothing is
        // written to the database.
        buttonclearimport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.setMessage("Clear All Case No. ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(final DialogInterface dialog, final int id) {
                                blank();

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                android.app.AlertDialog alert = builder.create();
                alert.setTitle("Attention");
                alert.show();

            }
        });

        // Shows a non-cancelable progress dialog, then runs save() on the UI thread. save()
        // dismisses that dialog in each of its branches.
        buttonexportimport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Proses Station Data")
                        .setMessage("Are you sure?, Your data will be saved locally")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, int which) {
                                loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);

                                try {
                                    save();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                        .setNegativeButton("No", null)
                        .show();

            }
        });

        // Long-press asks before deleting the pressed row together with its entries in carArr,
        // arResultmps, arResult and mpsData.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {

                builder.setMessage("Are you sure want to delete this DA/Mps/Case ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            // JSONArray.remove(int), used below, exists only from API 19 (KitKat),
                            // which this annotation marks.
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(final DialogInterface dialog, final int id) {
                                String GetMps = EtScanGeneretNumber.getText().toString();

                                // The list shows the newest row first, while carArr, arResultmps
                                // and arResult keep scan order. The deleted case and one entry of
                                // its MPS leave arResult and mpsData, so both can be scanned again.
                                int dataIndex = carArr.length() - 1 - position;
                                // Example: with three cases, the newest row is position 0, so
                                // dataIndex is 3-1-0 = 2, which is the last carArr entry.
                                modelListViewArray.remove(position);

                                // The MPS is read from carArr before that entry is removed.
                                // Removing by value drops the first equal string from mpsData,
                                // which is enough because mpsData is only searched for presence;
                                // if the string is absent, nothing changes.
                                mpsData.remove(carArr.optJSONObject(dataIndex).optString("nomor_mps"));
                                carArr.remove(dataIndex);
                                arResultmps.remove(dataIndex);
                                arResult.remove(dataIndex);

                                if (!GetMps.equals("")) {

                                    countadapt = countadapt + 0;

                                } else{

                                    countadapt = countadapt - 1;
                                    totalScanDA.setText("Total Scan Case : "+String.valueOf(countadapt));

                                }

                                countadapt2 = countadapt2 - 1;

                                countadapt2 = countadapt2 - 1;
                                countadapt = countadapt - 1;

                                totalScanDA.setText("Total Scan Case : "+String.valueOf(countadapt));

                                // invalidateViews makes the list rebuild its visible rows after
                                // the row was taken out of modelListViewArray.
                                list.invalidateViews();
                                list.refreshDrawableState();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                android.app.AlertDialog alert = builder.create();
                alert.setTitle("Attention");
                alert.show();

                return true;
            }
        });


        scanbuttongenerete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), daScanActivity.class);
                startActivity(intent);

            }
        });

        scanbuttonsn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SNumberScanActivity.class);
                startActivity(intent);

            }
        });


    }


    /**
     * Builds a fresh cancelable dialog on each call, so the shared static builder is left as it
     * was; OK only closes it. show() does not block, so callers keep running after the message
     * appears.
     */
    public void showMessage(String title, String message){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.setMessage(message);
        builder.show();

    }


    /**
     * Returns the running koli counter, raising it first if needed. chekIndexManJson looks for an
     * earlier carArr entry with the same DA, and also the same MPS when mps is not empty; with no
     * match, the counter rises by one and txtTotalDa shows "Koli :n". Example: with carArr holding
     * (1000, 6001) and counter 1, total_koli("6002","1000") finds no pair and moves to 2, while
     * total_koli("","1000") matches on DA alone and stays at 1.
     */
    public Integer total_koli(String mps, String da){

        Integer index = null;

        if(mps.equals("")){

            Log.d("Debug","Testing");

            try {
                index = chekIndexManJson(carArr,"DaCodeMan",mps,da);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("Debug", "Cek data: "+index);

            if(index <= -1){

                Log.d("Debug","Testing masuk else");
                counter += 1;
                txtTotalDa.setText("Koli :" + String.valueOf(counter));

            }


        }else {

            try {
                index = chekIndexManJson(carArr,"DaCodeMan",mps, da);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("Debug", "Cek data mps: "+index);


            if(index <= -1){
                Log.d("Debug","Testing masuk else");

                counter += 1;
                Log.d("Debug","Testing total counter" + counter);
                txtTotalDa.setText("Koli :" + String.valueOf(counter));

            }

        }
        // The counter is returned whether or not it changed, so a case matching an earlier entry
        // gets the current count as its row ID.
        return counter;

    }

    @Override
    public void onClick(View v) {
        // Starts a ZXing scan for any barcode format from this fragment, so the result is
        // delivered to this fragment's onActivityResult.
        IntentIntegrator.forSupportFragment(ScanLabelFragmentCopy2.this)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .initiateScan();
    }

    /**
     * Linear search that returns the position of the first string equal to value. For example,
     * ["A","B","B"] with "B" gives 1. value must not be null, because equals is called on it.
     */
    public Integer chekIndex(ArrayList<String> arrayLoop, String Field, String value){

        Integer index = 0, breakInt = -1;
        for(String array : arrayLoop){

            if (value.equals(array)){
                return index;

            }

            index += 1;

        }
        // -1 when the value is not in the list
        return breakInt;
    }


    /**
     * Returns the first position whose nomor_da equals ValueDa and, unless MpsValue is empty,
     * whose nomor_mps equals MpsValue; it returns -1 when there is none. An empty MpsValue
     * therefore matches an entry with that DA whatever its MPS. getString throws JSONException if
     * an entry lacks either key.
     */
    public Integer chekIndexManJson(JSONArray arrayManDAMPS, String Field, String MpsValue, String ValueDa) throws JSONException {

        Integer index = 0, breakInt = -1;

        for(int i = 0; i < arrayManDAMPS.length(); i++){

            // check index for MPS based on DA number

            JSONObject entry = arrayManDAMPS.getJSONObject(i);

            String checkMps = entry.getString("nomor_mps");
            String checkDa = entry.getString("nomor_da");

            if(MpsValue.equals("")){

                if (ValueDa.equals(checkDa)){
                    return index;

                }

            }else{

                if (ValueDa.equals(checkDa) && MpsValue.equals(checkMps)){
                    return index;

                }

            }

            index += 1;

        }

        return breakInt;
    }

    /**
     * Splits with String.split, so the delimiter is a regular expression and trailing empty pieces
     * are dropped. For example, "a,b,," with "," gives ["a","b"].
     */
    public static String[] explodeStringUsingCoreJava(String myLongString, String delimiter){

        String[] finalArray = myLongString.split(delimiter);

        return finalArray;
    }

    /**
     * First validates, in this order: the DA field is not empty, the list has at least one row,
     * and the time is not "00:00"; each failure shows a message and dismisses the progress dialog.
     * Then it computes one BAST number for the whole batch, looks up the active user, inserts each
     * case not already in t_shipment_label, reports skipped and saved case numbers, resets the
     * screen, closes the database and notifies the host.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void save() throws JSONException {

        Log.d("Debug", "String array data: " + carArr.toString());

        String daNumber = EtSNumber.getText().toString();

        String planDate = etTextTime.getText().toString().trim();

        // totalKoli is the number of list rows, that is the pending cases, not the koli counter.
        Integer totalKoli = list.getCount();

        sessionManager = new SessionManager(getContext());

        HashMap<String, String> user = sessionManager.getUserDetails();
        String key_id_name = user.get("keyfullidname");
        String key_lokasi = user.get("keylokasi");

        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        String tahun = yearFormat.format(new Date());


        DatabaseHelper databasehelper = new DatabaseHelper(getActivity());
        SQLiteDatabase db = databasehelper.getWritableDatabase();

        if(daNumber.equals("")){
            showMessage("Attention","DA Number Not Empty");
            loading.dismiss();

        } else {

            if(totalKoli == 0){
                showMessage("Attention","Case Number Not Empty");
                loading.dismiss();

            } else {

                if(planDate.equals("00:00")){

                    showMessage("Attention","Date Planing Tidak Boleh 00:00");
                    loading.dismiss();

                } else {

                    // Next sequence for this year: SUBSTR(number_ship, -5) takes the last five
                    // characters, MAX picks the highest, and +1 makes the value numeric. Example:
                    // a highest suffix of "00041" yields 42, read back by getString as "42"; a
                    // year with no rows yields 1.
                    Cursor cursor2 = db.rawQuery("SELECT " +
                            "CASE " +
                            "WHEN MAX(SUBSTR(number_ship, -5))  IS NULL then 1 " +
                            "ELSE MAX(SUBSTR(number_ship, -5))+1 " +
                            "END as New_Number FROM t_number_ship WHERE tahun=?", new String[]{tahun});
                    cursor2.moveToFirst();

                    String number = cursor2.getString(0);

                    Integer count = number.length();

                    // pad the sequence number to five digits
                    if (count.intValue() == 1)
                    {
                        number = "0000" + number;
                    }
                    else if (count.intValue() == 2)
                    {
                        number = "000" + number;
                    }
                    else if (count.intValue() == 3)
                    {
                        number = "00" + number;
                    }
                    else if (count.intValue() == 4)
                    {
                        number = "0" + number;
                    }

                    // Location, year and padded sequence, joined with "/"; this single number is
                    // shared by every case inserted in this save. Example: sequence 7 becomes
                    // "00007" and 42 becomes "00042", while a value with five or more digits is
                    // used unpadded.
                    String numberBastBW = key_lokasi + "/" + tahun + "/" + number;

                    // Reads the first column of the active loginstate row whose userid equals the
                    // session's keyfullidname; that value is stored as user_updated on each
                    // insert.
                    Cursor cursor = db.rawQuery("SELECT * FROM loginstate WHERE active = 'Y' AND userid=?", new String[]{key_id_name});
                    cursor.moveToFirst();
                    String userid = cursor.getString(0);


                    SimpleDateFormat r = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String date = r.format(new Date());

                    // %H is the hour padded with a zero, so 9:05 gives "<date> 09:05".
                    String dt_shipment = date + " " + today.format("%H:%M");

                    // The loop works on a copy parsed from carArr's text, so it reads a fixed
                    // snapshot of the pending entries.
                    JSONArray jArray = new JSONArray(carArr.toString());

                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject jsonObject = jArray.getJSONObject(i);

                        //UPDATING DATABASE

                        String shipmentNumber = jsonObject.getString("nomor_da");

                        String no_da_mps = jsonObject.getString("nomor_mps");

                        String caseNo = jsonObject.getString("nomor_case");

                        // A case_no already present in t_shipment_label is skipped and reported,
                        // so saving the same case twice inserts it only once.
                        Cursor caseCursor = db.rawQuery("SELECT shipment_number,case_no FROM t_shipment_label WHERE case_no = ?", new String[]{caseNo});

                        if (caseCursor.getCount() > 0) {

                            arResultDelete.add(caseNo); // untuk case number

                        } else {

                            // Dimensions and weight are fixed literals ('1' for length, width,
                            // height and volume, '0.001' for weight), and description is 'PARTS'.
                            // date_created and created_date both get dt_shipment, and
                            // date_planning gets the picked HH:MM text.
                            String insert_manifest_outgoing = "INSERT INTO t_shipment_label(description,shipment_number,no_da_mps,case_no,length,width,height,volume,weight,user_updated,date_created,created_date,date_planning,bast_no) VALUES('PARTS'," +
                                    "?," +
                                    "?," +
                                    "?," +
                                    "'1'," +
                                    "'1'," +
                                    "'1'," +
                                    "'1'," +
                                    "'0.001'," +
                                    "?," +
                                    "?," +
                                    "?," +
                                    "?," +
                                    "?)";

                            db.execSQL(insert_manifest_outgoing, new Object[]{
                                    shipmentNumber,
                                    no_da_mps,
                                    caseNo,
                                    userid,
                                    dt_shipment,
                                    dt_shipment,
                                    planDate,
                                    numberBastBW});
                            Log.e("insert sqlite ", "" + insert_manifest_outgoing);

                            // One t_number_ship row is added per inserted case, all with the same
                            // BAST number, so the next save's MAX query moves past this number.
                            String insert_numberbast_bw = "INSERT INTO t_number_ship(number_ship, tahun) VALUES (?, ?)";
                            db.execSQL(insert_numberbast_bw, new Object[]{numberBastBW, tahun});

                            arResultSave.add(caseNo);
                        }

                    }

                    // The message is built before blank() clears arResultDelete and arResultSave,
                    // so it lists only this save's results. Example: one repeated case and two new
                    // ones give one number in the first list and two in the second.
                    showMessageSave("Attention", "'" + TextUtils.join(",", arResultDelete) + "' case numbers that were not successfully saved,\r\n\r\n'" + TextUtils.join(",", arResultSave) + "' case numbers that were successfully saved,\r\n\r\nPlease upload to server when ready, \r\n\r\n BAST Number "+numberBastBW+" ");

                    blank();
                    db.close();


                    // The host receives txtSend's text after the screen has been reset.
                    SM.sendData8(txtSend.getText().toString().trim());

                    loading.dismiss();

                }

            }

        }

    }

    /**
     * Resets every lookup list, the JSON buffer, the counters and the three inputs, rebuilds the
     * list with an empty adapter, and moves focus back to the DA field. count_da_list is kept, so
     * later rows still sort newest first. Used by clear-all and after each save.
     */
    private void blank() {

        EtSNumber.setText(null);

        arResultmps.clear();

        modelListViewArray.clear();
        retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
        list.setAdapter(retroAdapter);

        // A fresh empty array replaces carArr rather than removing its items one by one.
        carArr = new JSONArray(new ArrayList());

        list.invalidateViews();
        list.refreshDrawableState();

        counter = 0;
        countadapt2 = 0;
        countadapt = 0;
        txtTotalDa.setText(null);

        Etscanimport.setText(null);
        EtScanGeneretNumber.setText(null);

        arResultDelete.clear();
        arResultSave.clear();
        arResult.clear();
        mpsData.clear();

        totalScanDA.setText("Total Scan Case : ");

        handler.postDelayed(new Runnable() {

            public void run() {
                EtSNumber.requestFocus();
                EtSNumber.setSelection(0,EtSNumber.getText().length());
            }}, 200);

    }

    /**
     * Same kind of non-blocking, cancelable dialog as showMessage, used for the save summary.
     */
    public void showMessageSave(String title, String message){

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.setMessage(message);
        builder.show();
    }

    /**
     * Handles the ZXing result. parseActivityResult returns null for results that are not from the
     * scanner, and those go to super. Null contents mean the scan was cancelled. Content that
     * parses as a JSON object is only shown in a toast; anything else lands in the catch block and
     * is processed as a case number, following the typed path's checks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null){
            if (result.getContents() == null) {
                Toast.makeText(getContext(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {

                    Toast.makeText(getContext(),result.getContents(), Toast.LENGTH_LONG).show();
                    // Plain text such as 1234567890 is not a JSON object, so this constructor
                    // throws and sends the value into the catch block below.
                    JSONObject json = new JSONObject(result.getContents());
                } catch (JSONException e) {
                    e.printStackTrace();

                    // A non-cancelable progress dialog is shown here, and each branch below
                    // dismisses it before ending.
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);

                    String caseNo = result.getContents();
                    Toast.makeText(getContext(),result.getContents(), Toast.LENGTH_LONG).show();

                    Integer checkIndex = chekIndex(arResult,"DaCode",caseNo);
                    // Jika Case No sudah pernah ter-scan, maka akan muncul message box nya dan flow berhenti dan tidak dilanjut sampai dibawah
                    if(checkIndex > -1) {

                        showMessage("Attention","Case No Already Exist");

                        handler.postDelayed(new Runnable() {

                            public void run() {
                                Etscanimport.requestFocus();
                                Etscanimport.setSelection(0, Etscanimport.getText().length());
                            }}, 200);

                        loading.dismiss();

                    }
                    else{

                        String GetDa = EtSNumber.getText().toString();
                        String GetMps = EtScanGeneretNumber.getText().toString();

                        String ambil_kata = caseNo.substring(0,1);

                        if(GetDa.equals("")){

                            showMessage("Attention","Da Number Cannot be Empty");
                            handler.postDelayed(new Runnable() {

                                public void run() {
                                    EtSNumber.requestFocus();
                                    EtSNumber.setSelection(0, EtSNumber.getText().length());
                                }}, 200);

                            loading.dismiss();

                        }else{

                            // Camera scans need the leading "1" and the 10 characters of the
                            // typed path.
                            if(ambil_kata.equals("1")) {

                                if (caseNo.length() != 10) {
                                    showMessage("Attention","Format case number salah, karena nomor case kurang dari 10 digit");
                                    loading.dismiss();
                                    return;
                                }

                                Integer total_koli = total_koli(GetMps, GetDa); //method total koli

                                Integer checkIndexKD = null;
                                try {
                                    checkIndexKD = chekIndexManJson(carArr,"DaCodeMan",GetMps, GetDa);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }


                                // Checked before this case joins carArr, so a hit means the same
                                // DA (and the same MPS when one is set) is already pending. The
                                // first case for a DA/MPS pair has its DA shown with a "Da : "
                                // prefix in the row.
                                if (checkIndexKD > -1) {

                                    ManifestModel model = new ManifestModel();
                                    model.setDa(GetDa);
                                    model.setManifest_no(caseNo);
                                    model.setOrg(GetMps);
                                    model.setNumberLoop(count_da_list);
                                    model.setID(Integer.toString(total_koli));

                                    modelListViewArray.add(model);
                                    retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);

                                    list.setAdapter(retroAdapter);
                                    arResultmps.add(GetDa);

                                } else {

                                    ManifestModel model = new ManifestModel();
                                    model.setDa("Da : "+GetDa);
                                    model.setManifest_no(caseNo);
                                    model.setOrg(GetMps);
                                    model.setNumberLoop(count_da_list);
                                    model.setID(Integer.toString(total_koli));

                                    modelListViewArray.add(model);
                                    retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);

                                    list.setAdapter(retroAdapter);
                                    arResultmps.add(GetDa);

                                }

                                // The total shown here is the adapter's row count rather than
                                // countadapt; this path does not touch mpsData, countadapt or
                                // countadapt2.
                                totalScanDA.setText("Total Scan Case : " + retroAdapter.getCount());

                                //////////////untuk membuat Json
                                JSONObject created = new JSONObject();

                                try {
                                    created.put("nomor_da", GetDa);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    created.put("nomor_mps", GetMps);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    created.put("nomor_case", caseNo);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                                carArr.put(created);

                                Collections.sort(modelListViewArray, new Comparator<ManifestModel>() {
                                    @Override
                                    public int compare(ManifestModel a, ManifestModel b) {
                                        return -a.getNumberLoop().compareTo(b.getNumberLoop());
                                    }
                                });

                                handler.postDelayed(new Runnable() {

                                    public void run() {
                                        Etscanimport.requestFocus();
                                        Etscanimport.setSelection(0, Etscanimport.getText().length());
                                    }}, 200);

                                arResult.add(caseNo);

                                count_da_list++;
                                Etscanimport.getText().clear();

                                loading.dismiss();

                            }else {
                                //Eror Number...
                                showMessage("Attention","Incorrect case number format");
                                handler.postDelayed(new Runnable() {

                                    public void run() {
                                        Etscanimport.requestFocus();
                                        Etscanimport.setSelection(0, Etscanimport.getText().length());
                                    }}, 200);

                                loading.dismiss();
                            }

                        }
                    }

                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Implemented by the host activity; save() calls sendData8.
     */
    public interface SendMessage {
        void sendData8(String messageA);

        void sendData9(String messageB);
    }

    /**
     * Casts the host activity to SendMessage. A host that does not implement it fails here with a
     * ClassCastException carrying a generic message, before any view is created.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            SM = (SendMessage) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

}
