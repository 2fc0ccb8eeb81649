/*
 * Collects case numbers, scanned or typed, against a DA number and an optional MPS number, lists
 * them newest first, and saves them to a local SQLite database under one generated BAST number.
 * The typed fields are checked in order: the DA field keeps text starting with 1 to 4, the MPS
 * field keeps text starting with 6 or 7, and the case field accepts a 10-character number starting
 * with 1 that is not yet listed. Each accepted case is written to modelListViewArray, carArr,
 * arResult and arResultmps, which the delete handler keeps index-aligned. The koli counter rises
 * once per new DA/MPS pair and falls when the last row of a pair is deleted. blank() resets
 * everything after a clear or a save, and the host activity must implement SendMessage, which
 * save() calls at its end.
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
 * Only scanbuttonimport is registered with this class as its listener, in onCreateView, so the
 * fragment's own onClick always means opening the camera scanner; every other button gets an
 * anonymous listener in initComponent.
 */
public class ScanLabelFragment_copy extends Fragment implements View.OnClickListener{
    /**
     * The host activity, cast in onAttach; save() hands it the trimmed text of txtSend through
     * sendData8.
     */
    SendMessage SM;
    /**
     * Case numbers accepted so far, in scan order; chekIndex searches it to reject a case already
     * listed, and the delete handler removes from it at the same index as carArr.
     */
    private ArrayList<String> arResult = new ArrayList<String>();
    /**
     * The DA number of each accepted case, in scan order, kept at the same index as the matching
     * carArr row.
     */
    private ArrayList<String> arResultmps = new ArrayList<String>();
    TextView txtSend;
    ListView list;
    /**
     * Static so that the static putArguments1 and putArguments2 can write to them; they stay null
     * until onCreateView has run.
     */
    static EditText EtSNumber, Etscanimport,EtScanGeneretNumber;
    private Button scanbuttonimport, scanbuttongenerete, scanbuttonsn;
    private Button buttonclearimport, buttonclearda, buttonclearmps, buttonexportimport;
    static TextView txtResultScan;
    TextView totalScanDA;
    TextView txtComment;
    ArrayAdapter<String> adapter;
    private RetroAdapterShiplabel retroAdapter;
    /**
     * Rows shown in the list, re-sorted after each add by descending numberLoop, so position 0 is
     * the most recent case.
     */
    ArrayList<ManifestModel> modelListViewArray = new ArrayList<>();
    /**
     * Koli count: raised by total_koli when a case brings a DA/MPS pair not yet in carArr, lowered
     * by totalDataKoli when a pair's last row is deleted, reset to 0 by blank().
     */
    int counter = 0;
    /**
     * Sequence number given to the next accepted case as its numberLoop; it starts at 1, rises
     * after each accepted case and is not reset by blank(), so a later case always sorts ahead of
     * an earlier one.
     */
    int count_da_list =1;
    /**
     * Case count shown in totalScanDA by the Done path of the case field; that path sets it back
     * to 1 when a case starts a new DA/MPS pair.
     */
    int countadapt = 0;
    static TextView txtTotalDa;
    /**
     * Shared builder for the clear-all and delete confirmations; each use sets its message and
     * both buttons again before create().
     */
    static AlertDialog.Builder builder ;
    ListView listmpsda;
    SessionManager sessionManager;
    /**
     * Progress dialog shown while save() runs and while a camera scan result is checked; those
     * paths dismiss it when their checks end.
     */
    ProgressDialog loading;
    Context mContext;
    private View view;
    Spinner spinnerStatus;
    ArrayAdapter<String>adaptermpsda;
    private ArrayList<String> mpsData = new ArrayList<String>();
    /**
     * Case numbers save() found already stored and skipped; they are listed in the save message
     * and then cleared by blank().
     */
    private ArrayList<String> arResultDelete = new ArrayList<String>();
    /**
     * Case numbers save() inserted; reported and cleared in the same way.
     */
    private ArrayList<String> arResultSave = new ArrayList<String>();
    /**
     * etTextTime holds the planning time as HH:mm text; save() refuses to run while it reads
     * 00:00.
     */
    EditText etTextTime,DaNumberDuplicate;
    /**
     * Last values chosen in the time picker, seeded with the current hour and minute in
     * initComponent.
     */
    int jam,menit;
    /**
     * One JSON object per accepted case with keys nomor_da, nomor_mps and nomor_case, in scan
     * order; chekIndexManJson searches it for pairs and save() walks it to insert rows.
     */
    JSONArray carArr = new JSONArray();
    /**
     * Only logs the bundle's da string; no field of the fragment is changed.
     */
    public static void putArguments(Bundle bundle) throws JSONException {
        String getda = bundle.getString("da");
        Log.d("Debug","String from Scan Label: "+getda);
    }



    static JSONArray MpsDaJson = new JSONArray();

    /**
     * Puts the bundle's result string into the MPS field and, 200 ms later, moves focus to the
     * case field with its text selected. It needs onCreateView to have run first, since the static
     * fields are set only there.
     */
    public static void putArguments1(final Bundle bundle) throws  JSONException {
        final String getda = bundle.getString("result");
        Log.d("Debug","String Result from Scan Label: "+getda);

        EtScanGeneretNumber.setText(getda);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Etscanimport.requestFocus();
                Etscanimport.setSelection(0, Etscanimport.getText().length());
            }
        }, 200);
    }

    /**
     * The same pattern for the DA field: the result string goes into EtSNumber and focus moves to
     * the MPS field after 200 ms.
     */
    public static void putArguments2(final Bundle bundle) throws  JSONException {
        final String getda = bundle.getString("result");
        Log.d("Debug","String Result from Scan Label: "+getda);

        EtSNumber.setText(getda);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EtScanGeneretNumber.requestFocus();
                EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
            }
        }, 200);
    }



    /**
     * Shared by every delayed focus change in this class; the no-argument Handler binds to the
     * Looper of the thread that first initialises the class, and each Runnable posted with 200 ms
     * runs after the current event has been handled.
     */
    final static Handler handler = new Handler();

    /**
     * Inflates the layout once and returns the same view on later calls, first detaching it from
     * its old parent, because Android rejects adding a view that already has a parent.
     * initComponent runs only on the first inflation, so listeners are never attached twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup)view.getParent()).removeView(view);
            return view;
        }
        // Screens whose smallest width is at least 400 dp get the large layout; for example 411 dp
        // picks fragment_label_scan_large and 360 dp picks fragment_label_scan.
        if (getResources().getConfiguration().smallestScreenWidthDp >=400) {
            view = inflater.inflate(R.layout.fragment_label_scan_large, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_label_scan, container, false);
        }

        mContext = container.getContext();

        EtSNumber = (EditText) view.findViewById(R.id.SNumber);
        Etscanimport = (EditText) view.findViewById(R.id.scanimport);
        EtScanGeneretNumber = (EditText) view.findViewById(R.id.ScanGeneretNumber);
        DaNumberDuplicate = (EditText) view.findViewById(R.id.DaNumberDuplicate);
        scanbuttonimport = (Button) view.findViewById(R.id.scanbuttonimport);
        scanbuttongenerete = (Button) view.findViewById(R.id.scanbuttongenerete);
        scanbuttonsn = (Button) view.findViewById(R.id.scanbuttonsn);
        buttonclearimport = (Button) view.findViewById(R.id.buttonclearimport);
        buttonexportimport = (Button) view.findViewById(R.id.buttonexportimport);
        buttonclearda = (Button) view.findViewById(R.id.buttonclearda);
        buttonclearmps = (Button) view.findViewById(R.id.buttonclearmps);

        txtSend = (TextView) view.findViewById(R.id.ettextsendm);
        txtResultScan = (TextView) view.findViewById(R.id.textResultfromScan);
        txtTotalDa = (TextView) view.findViewById(R.id.totalda);
        totalScanDA = (TextView) view.findViewById(R.id.totalScanDA);
        // This is the only view wired to the fragment's own onClick, which starts the ZXing scan.
        scanbuttonimport.setOnClickListener(this);

        // Built with the activity so the confirmation dialogs in initComponent can reuse it.
        builder = new AlertDialog.Builder(getActivity());
        /**
         * listview id
         */
        list = (ListView) view.findViewById(R.id.listviewimport);

        // Starts with the cursor in the DA field and its text selected, so typed or scanned input
        // replaces the old value.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EtSNumber.requestFocus();
                EtSNumber.setSelection(0, EtSNumber.getText().length());
            }
        }, 200);
        // The hint asks for Enter on the MPS field, which the key listener set in initComponent
        // reacts to.
        EtScanGeneretNumber.setHint("Mps - Press ENTER");

        initComponent();
        return view;
    }

    /**
     * Wires the time picker, the three input fields, the clear, save and scan buttons and the
     * list's long press. It reads the views found in onCreateView, so it must run after them.
     */
    private void initComponent() {

        etTextTime = (EditText)view.findViewById(R.id.editTextTime);
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        // Digits are not pattern letters in SimpleDateFormat, so this format yields the literal
        // text 00:00 whatever the date; the field starts at 00:00 until a time is picked.
        final SimpleDateFormat sdf = new SimpleDateFormat("00:00", Locale.getDefault());
        Date resultdate = new Date();
        String getTimeNow = sdf.format(resultdate);
        etTextTime.setText(getTimeNow);

        // jam and menit start at the current time, but the picker below opens at 0:00 and only a
        // picked time overwrites them.
        Calendar mcurrentTime = Calendar.getInstance();
        jam = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        menit = mcurrentTime.get(Calendar.MINUTE);
        etTextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;
                // Opens a 24-hour picker at 0:00; on set, the values are read back from the picker
                // after clearFocus and written as two-digit HH:mm, so 9 and 5 give 09:05.
                mTimePicker = new TimePickerDialog(getActivity(), AlertDialog.THEME_TRADITIONAL, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        timePicker.clearFocus();
                        jam = timePicker.getCurrentHour();
                        menit = timePicker.getCurrentMinute();
                        etTextTime.setText(String.format("%02d:%02d", jam, menit));
                    }
                }, 0, 0, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });


        // Soft-keyboard Done on the DA field: text starting with 1, 2, 3 or 4 is kept, anything
        // else shows a warning and clears the field. The action is consumed only when the field
        // was not empty.
        EtSNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String datascan = EtSNumber.getText().toString();
                    if (!datascan.equals("")){
                        // Only the first character decides; for example 3100012345 is kept and
                        // 5100012345 is cleared.
                        String number1 = datascan.substring(0,1);
                        if (number1.equals("1")){
                            EtSNumber.setText(datascan);
                        }else if (number1.equals("2")){
                            EtSNumber.setText(datascan);
                        }else if (number1.equals("3")){
                            EtSNumber.setText(datascan);
                        }else if (number1.equals("4")){
                            EtSNumber.setText(datascan);
                        }else{
                            showMessage("Attention","Maaf Nomor yang anda scan bukan DA");
                            EtSNumber.setText(null);
                        }
                        InputMethodManager inputManager;
                        inputManager = (InputMethodManager)
                                v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                                InputMethodManager.HIDE_IMPLICIT_ONLY);
                        return true;
                    }
                }
                return false;

            }

        });

        // Hardware Enter or Tab on the DA field: the same first-character rule, and on success
        // focus moves to the MPS field after 200 ms.
        EtSNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter counts only on key release, while Tab matches on both press and release.
                if ((((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER))) || (keyCode == KeyEvent.KEYCODE_TAB)) {
                    String datascan = EtSNumber.getText().toString();
                    if (!datascan.equals("")) {
                        String number1 = datascan.substring(0, 1);
                        if (number1.equals("1")) {
                            EtSNumber.setText(datascan);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }
                            }, 200);
                        } else if (number1.equals("2")) {
                            EtSNumber.setText(datascan);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }
                            }, 200);
                        } else if (number1.equals("3")) {
                            EtSNumber.setText(datascan);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }
                            }, 200);
                        } else if (number1.equals("4")) {
                            EtSNumber.setText(datascan);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }
                            }, 200);
                        } else {
                            // On a rejected first character the DA field is cleared and focus is
                            // put back on it.
                            showMessage("Attention", "Maaf Nomor yang anda scan bukan DA");
                            EtSNumber.setText(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtSNumber.requestFocus();
                                    Etscanimport.setSelection(0, EtSNumber.getText().length());
                                }
                            }, 200);

                        }
                        // Flags 0 hides the keyboard even when it was opened explicitly, unlike
                        // HIDE_IMPLICIT_ONLY on the Done path.
                        InputMethodManager inputManager;
                        inputManager = (InputMethodManager)
                                v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                                0);
                        return true;


                    }
                }
                return false;
            }
        });

        // Done on the case field. The checks run in this order: duplicate in arResult, empty DA
        // field, first character not 1, length not 10, and only a case passing all four is added.
        // This path also updates the per-pair case count in totalScanDA.
        Etscanimport.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        String datascan = Etscanimport.getText().toString();
                        if (!datascan.equals("")){

                            // The duplicate check comes before the others, so a listed case is
                            // cleared even when the DA field is empty.
                            int index1 = chekIndex(arResult, "DaCode", datascan);
                            if (index1 > -1) {
                                showMessage("Attention", "Case No Already Exist");
                                Etscanimport.setText(null);
                                return false;
                            }else{
                                String nomor_da = EtSNumber.getText().toString();
                                String nomor_mps = EtScanGeneretNumber.getText().toString();

                                String number = datascan.substring(0,1);
                                // An empty DA leaves the case text in place, so it can be accepted
                                // once a DA is entered.
                                if (nomor_da.equals("")){
                                        showMessage("Attention", "Da Number Cannot be Empty");
                                        return false;
                                }else if (! number.equals("1")){
                                    showMessage("Attention", "Incorrect case number format");
                                    Etscanimport.setText(null);
                                    return false;
                                }else {
                                    // Exactly 10 characters: 1000004521 passes, while 100000452
                                    // and 10000045210 both fall to the message below.
                                    if (datascan.length() == 10){

                                    // total_koli must run before the new row is put into carArr,
                                    // since it counts the pair as new only while carArr does not
                                    // hold it yet. Its return value is the running koli count and
                                    // becomes the row's ID.
                                    Integer totalkoli = total_koli(nomor_mps,nomor_da);

                                    Integer index = null;
                                    try {
                                        // index is the first carArr row of this DA/MPS pair, or -1
                                        // for a new pair; with an empty MPS field the match is on
                                        // DA alone.
                                        index = chekIndexManJson(carArr, "DaCodeMan", nomor_mps, nomor_da);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Both branches build the same row; they differ only in
                                    // resetting the totalScanDA count for a new pair.
                                    if (index > -1) {

                                        ManifestModel mm = new ManifestModel();
                                        mm.setDa(nomor_da);
                                        mm.setManifest_no(datascan);
                                        mm.setOrg(nomor_mps);
                                        mm.setNumberLoop(count_da_list);
                                        mm.setID(Integer.toString(totalkoli));
                                        modelListViewArray.add(mm);
                                        // A new adapter is set on each accepted case so the list
                                        // shows the added row.
                                        retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
                                        list.setAdapter(retroAdapter);
                                        arResultmps.add(nomor_da);
                                    } else {
                                        ManifestModel mm = new ManifestModel();
                                        mm.setDa(nomor_da);
                                        mm.setManifest_no(datascan);
                                        mm.setOrg(nomor_mps);
                                        mm.setNumberLoop(count_da_list);
                                        mm.setID(Integer.toString(totalkoli));
                                        modelListViewArray.add(mm);
                                        retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
                                        list.setAdapter(retroAdapter);
                                        arResultmps.add(nomor_da);

                                        // A new pair restarts the case count: 0 here, raised to 1
                                        // just below. Three cases under one pair show 3, and the
                                        // first case of the next pair shows 1.
                                        countadapt = 0;
                                        totalScanDA.setText("Total Scan Case : "+String.valueOf(countadapt));

                                    }
                                    countadapt = countadapt+1;
                                    totalScanDA.setText("Total Scan Case : "+String.valueOf(countadapt));

                                    // The row save() later inserts; put with a non-null name and a
                                    // string value does not throw in org.json, so the catches only
                                    // log.
                                    JSONObject isi_array = new JSONObject();
                                    try {
                                        isi_array.put("nomor_da",nomor_da);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        isi_array.put("nomor_mps",nomor_mps);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        isi_array.put("nomor_case",datascan);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // carArr grows only after the lookups above, so those lookups
                                    // saw earlier cases only.
                                    carArr.put(isi_array);
                                    // newest scan first
                                    Collections.sort(modelListViewArray, new Comparator<ManifestModel>() {
                                        @Override
                                        public int compare(ManifestModel o1, ManifestModel o2) {
                                            // Negating compareTo sorts by numberLoop descending:
                                            // rows numbered 1, 2 and 3 end up in the order 3, 2,
                                            // 1.
                                            return -o1.getNumberLoop().compareTo(o2.getNumberLoop());
                                        }
                                    });

                                    // The case number joins the duplicate list only after every
                                    // check has passed.
                                    arResult.add(datascan);
                                    InputMethodManager inputManager;
                                    inputManager = (InputMethodManager)
                                            v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                                            InputMethodManager.HIDE_IMPLICIT_ONLY);

                                    // The next case gets the next sequence number, which puts it
                                    // first after the next sort.
                                    count_da_list = count_da_list+1;
                                    Etscanimport.getText().clear();
                                }else {
                                        showMessage("Attention", "Format case number salah, karena nomor case kurang dari 10 digit");
                                        Etscanimport.setText(null);
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Etscanimport.requestFocus();
                                                Etscanimport.setSelection(0, Etscanimport.getText().length());
                                            }
                                        }, 200);
                                        return false;
                                    }
                                }
                            }
                            return true;
                        }
                    }
                return false;
            }
        });
        // Enter release or Tab on the case field: the same checks and row building as the Done
        // path, with focus returned to the field after each outcome. This path does not change
        // countadapt or the totalScanDA text.
        Etscanimport.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER))) || (keyCode == KeyEvent.KEYCODE_TAB)) {
                    String datascan = Etscanimport.getText().toString();
                    if (!datascan.equals("")) {

                        int index1 = chekIndex(arResult, "DaCode", datascan);
                        if (index1 > -1) {
                            showMessage("Attention", "Case No Already Exist");
                            Etscanimport.setText(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Etscanimport.requestFocus();
                                    Etscanimport.setSelection(0, Etscanimport.getText().length());
                                }
                            }, 200);
                            return false;

                        } else {
                            String nomor_da = EtSNumber.getText().toString();
                            String nomor_mps = EtScanGeneretNumber.getText().toString();

                            String number = datascan.substring(0, 1);
                            // Here an empty DA sends focus to the DA field instead of leaving it
                            // on the case field.
                            if (nomor_da.equals("")) {
                                showMessage("Attention", "Da Number Cannot be Empty");

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EtSNumber.requestFocus();
                                        EtSNumber.setSelection(0, EtSNumber.getText().length());
                                    }
                                }, 200);
                                return false;

                            } else if (!number.equals("1")) {
                                showMessage("Attention", "Incorrect case number format");
                                Etscanimport.setText(null);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Etscanimport.requestFocus();
                                        Etscanimport.setSelection(0, Etscanimport.getText().length());
                                    }
                                }, 200);
                                return false;
                            } else {
                                if (datascan.length() == 10) {
                                    // As on the Done path, the koli count is taken before this
                                    // case enters carArr.
                                    Integer totalkoli = total_koli(nomor_mps,nomor_da);

                                    Integer index = null;
                                    try {
                                        index = chekIndexManJson(carArr, "DaCodeMan", nomor_mps, nomor_da);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (index > -1) {

                                        ManifestModel mm = new ManifestModel();
                                        mm.setDa(nomor_da);
                                        mm.setManifest_no(datascan);
                                        mm.setOrg(nomor_mps);
                                        mm.setNumberLoop(count_da_list);
                                        mm.setID(Integer.toString(totalkoli));
                                        modelListViewArray.add(mm);
                                        retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
                                        list.setAdapter(retroAdapter);
                                        arResultmps.add(nomor_da);
                                    } else {
                                        ManifestModel mm = new ManifestModel();
                                        mm.setDa(nomor_da);
                                        mm.setManifest_no(datascan);
                                        mm.setOrg(nomor_mps);
                                        mm.setNumberLoop(count_da_list);
                                        mm.setID(Integer.toString(totalkoli));
                                        modelListViewArray.add(mm);
                                        retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
                                        list.setAdapter(retroAdapter);
                                        arResultmps.add(nomor_da);
                                    }

                                    JSONObject isi_array = new JSONObject();
                                    try {
                                        isi_array.put("nomor_da", nomor_da);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        isi_array.put("nomor_mps", nomor_mps);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        isi_array.put("nomor_case", datascan);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    carArr.put(isi_array);
                                    // Focus returns to the case field, text selected, ready for
                                    // the next case.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Etscanimport.requestFocus();
                                            Etscanimport.setSelection(0, Etscanimport.getText().length());
                                        }
                                    }, 200);

                                    Collections.sort(modelListViewArray, new Comparator<ManifestModel>() {
                                        @Override
                                        public int compare(ManifestModel o1, ManifestModel o2) {
                                            // Same descending order on numberLoop as on the Done
                                            // path.
                                            return -o1.getNumberLoop().compareTo(o2.getNumberLoop());
                                        }
                                    });
                                    arResult.add(datascan);
                                    InputMethodManager inputManager;
                                    inputManager = (InputMethodManager)
                                            v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                                            0);

                                    count_da_list = count_da_list + 1;
                                    Etscanimport.getText().clear();
                                } else {
                                    showMessage("Attention", "Format case number salah, karena nomor case kurang dari 10 digit");
                                    Etscanimport.setText(null);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Etscanimport.requestFocus();
                                            Etscanimport.setSelection(0, Etscanimport.getText().length());
                                        }
                                    }, 200);
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });



        // Done on the MPS field: text starting with 6 or 7 is kept, any other first character
        // clears the field with a warning. An empty field is not checked and the action is not
        // consumed.
        EtScanGeneretNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String datascan = EtScanGeneretNumber.getText().toString();
                    if (!datascan.equals("")) {
                        String number1 = datascan.substring(0,1);
                        if (number1.equals("6")){
                            EtScanGeneretNumber.setText(datascan);

                        }else if (number1.equals("7")){
                            EtScanGeneretNumber.setText(datascan);
                        }else{
                            showMessage("Attention","Maaf Nomor yang anda scan bukan MPS");
                            EtScanGeneretNumber.setText(null);
                        }
                        InputMethodManager inputManager;
                        inputManager = (InputMethodManager)
                                v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                                InputMethodManager.HIDE_IMPLICIT_ONLY);
                        return true;
                    }
                }
                return false;

            }

        });

        // Enter release or Tab on the MPS field with the same 6-or-7 rule; on success focus moves
        // to the case field, on failure back to the MPS field.
        EtScanGeneretNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER))) || (keyCode == KeyEvent.KEYCODE_TAB)) {
                    String datascan = EtScanGeneretNumber.getText().toString();
                    if (!datascan.equals("")) {
                        String number1 = datascan.substring(0,1);
                        if (number1.equals("6")){
                            EtScanGeneretNumber.setText(datascan);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Etscanimport.requestFocus();
                                    Etscanimport.setSelection(0, Etscanimport.getText().length());
                                }
                            }, 200);
                        }else if (number1.equals("7")){
                            EtScanGeneretNumber.setText(datascan);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Etscanimport.requestFocus();
                                    Etscanimport.setSelection(0, Etscanimport.getText().length());
                                }
                            }, 200);
                        }else{
                            showMessage("Attention","Maaf Nomor yang anda scan bukan MPS");
                            EtScanGeneretNumber.setText(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }
                            }, 200);

                        }
                        InputMethodManager inputManager;
                        inputManager = (InputMethodManager)
                                v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                                0);
                        return true;


                    }
                }
                return false;
            }
        });

        // Clears DA and MPS but leaves the listed cases, carArr and the counters as they are, so
        // cases added next belong to whatever pair is entered next.
        buttonclearda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EtSNumber.setText(null);
                EtScanGeneretNumber.setText(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EtSNumber.requestFocus();
                        EtSNumber.setSelection(0, EtSNumber.getText().length());
                    }
                }, 200);
            }
        });

        // Clears only the MPS field; until a new MPS is entered, chekIndexManJson matches later
        // cases on DA alone.
        buttonclearmps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EtScanGeneretNumber.setText(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EtScanGeneretNumber.requestFocus();
                        EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                    }
                }, 200);
            }
        });

        // Asks first, then calls blank(), which drops every listed case and resets the koli count.
        buttonclearimport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                builder.setMessage("Clear All Case No. ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, int id) {
                                blank();

                            }
                        })

                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
                                dialog.cancel();
                            }
                        });
                //Creating dialog box
                AlertDialog alert = builder.create();
                //Setting the title manually
                alert.setTitle("Attention");
                alert.show();
            }
        });

        buttonexportimport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Proses Station Data")
                        .setMessage("Are you sure?, Your data will be saved locally")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, int which) {
                                // loading must be assigned before save(), which dismisses it on
                                // each of its branches.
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

        // Long press asks before deleting that row; position is the row's place in the
        // newest-first list.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                builder.setMessage("Are you sure want to delete this DA/Mps/Case ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, int id) {
                                // The model is read before the removals so its DA and MPS are
                                // still available for the recount below. The list shows the newest
                                // row first, while carArr, arResultmps and arResult keep scan order.
                                ManifestModel model = (ManifestModel) parent.getItemAtPosition(position);
                                String IDManMPS = model.getOrg();
                                String IDMan = model.getDa();
                                // With three cases scanned, position 0 is the third scan and maps
                                // to dataIndex 3 - 1 - 0 = 2, while position 2 maps to 0.
                                int dataIndex = carArr.length() - 1 - position;
                                // The view list is indexed by position and the three scan-order
                                // lists by dataIndex; all four must drop the same case to stay
                                // aligned.
                                modelListViewArray.remove(position);
                                carArr.remove(dataIndex);
                                arResultmps.remove(dataIndex);
                                arResult.remove(dataIndex);
                                list.invalidateViews();
                                list.refreshDrawableState();
                                // The recount runs after the removal, so it only finds other rows
                                // of the same pair.
                                totalDataKoli(modelListViewArray,IDMan,IDManMPS);

                            }
                        })

                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
                                dialog.cancel();
                            }
                        });
                //Creating dialog box
                AlertDialog alert = builder.create();
                //Setting the title manually
                alert.setTitle("Attention");
                alert.show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        // Started with startActivity, so no result from daScanActivity comes back through
        // onActivityResult.
        scanbuttongenerete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),daScanActivity.class);
                startActivity(intent);
            }
        });

        // Also started with startActivity; no result from SNumberScanActivity reaches
        // onActivityResult.
        scanbuttonsn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SNumberScanActivity.class);
                startActivity(intent);
            }
        });





    }

    /**
     * Builds a fresh dialog each call; the local builder hides the static field of the same name,
     * so the shared confirmation builder is left untouched.
     */
    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setMessage(message);
        builder.show();
    }

    /**
     * Raises counter when carArr holds no row for this pair and returns the running count either
     * way. Example: carArr holds DA 2001 with MPS 6001; DA 2001 with an empty MPS leaves counter
     * unchanged, while DA 2001 with MPS 7002 raises it by one.
     */
    public Integer total_koli(String nomor_mps,String nomor_da){
        Integer index = null;
        if (nomor_mps.equals("")) {
            Log.d("Debug", "Testing");
            try {
                index = chekIndexManJson(carArr, "DaCodeMan", nomor_mps, nomor_da);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("Debug", "Cek data: " + index);
            if (index > -1) {

            } else {
                Log.d("Debug", "Testing masuk else");
                counter++;
                txtTotalDa.setText("Koli :" + String.valueOf(counter));
            }

        }else {
            try {
                index = chekIndexManJson(carArr, "DaCodeMan", nomor_mps, nomor_da);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("Debug", "Cek data mps: " + index);
            if (index > -1) {
            } else {
                Log.d("Debug", "Testing masuk else");
                counter++;
                Log.d("Debug", "Testing total counter" + counter);
                txtTotalDa.setText("Koli :" + String.valueOf(counter));
            }
        }
        // The returned value is the whole running count, not a per-pair number; callers store it
        // as the row's ID.
        return counter;
    }

    /**
     * recounts the koli after a list item has been deleted
     */
    public Integer totalDataKoli(ArrayList<ManifestModel> mListViewArray, String IDMan, String IDManMPS){
        // jk counts the rows walked; for an empty list the loop does not run, counterdelete stays
        // -1 and the count drops by one.
        Integer jk =0;
        Integer counterdelete = -1;
        // counterdelete finds a remaining row of the deleted DA/MPS pair. Only when none is left
        // does counter drop, by one koli. The return value is the number of rows walked.
        for (int j = 0; j <mListViewArray.size(); j++) {
            String IDMan1 = mListViewArray.get(j).getDa();
            String IDManMPS1 = mListViewArray.get(j).getOrg();
            Log.d("Debug", "Koli1 coba1:" + IDMan1 + "-"+IDManMPS1);

            //validasi mm.da untuk DA
            if ((IDMan.equals(IDMan1)) && (IDManMPS.equals(IDManMPS1))) {
                Log.d("Debug", "Testing masuk else");
                counterdelete = j;
            }
            jk++;
        }
        if (counterdelete == -1) {
            counter--;
            txtTotalDa.setText("Koli :" + counter);
        }
        return jk;
    }





    /**
     * forSupportFragment makes the scan result arrive at this fragment's onActivityResult; every
     * barcode format is accepted.
     */
    @Override
    public void onClick(View v) {
        IntentIntegrator.forSupportFragment(this)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .initiateScan();
    }

    /**
     * returns the position of value in the list, or -1
     */
    public Integer chekIndex(ArrayList<String> arr, String key, String value) {
        // Linear search with equals; the first match wins, so the earliest index is returned, and
        // an empty list gives -1.
        Integer index = -1;
        Integer i = 0;
        for (String entry : arr) {
            if (value.equals(entry)) {
                index = i;
                break;
            }
            i++;
        }
        return index;
    }

    /**
     * method to check manifest no for gathering
     */
    public Integer chekIndexManJson(JSONArray arr, String key, String nomor_mps, String nomor_da) throws JSONException {
        // index1 moves in step with i, so the returned value is the array position of the first
        // matching row.
        Integer index = -1;
        Integer index1 = 0;
        // getJSONObject and getString throw JSONException when a row or key is missing, which
        // callers catch and log.
        for (int i = 0; i < arr.length(); i++) {
            JSONObject c = arr.getJSONObject(i);
            String nomor_mps2 = c.getString("nomor_mps");

            //validasi DA
            String nomor_da2 = c.getString("nomor_da");

            // An empty nomor_mps matches any row with the same DA whatever its MPS; otherwise DA
            // and MPS must both match. Example: rows (2001, 6001) and (2001, 7002); looking up
            // (2001, 7002) returns 1 and (2001, empty) returns 0.
            if (nomor_mps.equals("")) {
                if (nomor_da.equals(nomor_da2)) {
                    index = index1;
                    break;
                } else {
                }
            } else if ((nomor_da.equals(nomor_da2)) && (nomor_mps.equals(nomor_mps2))) {
                index = index1;
                break;
            } else {
            }
            index1++;
        }
        return index;
    }
    public Integer chekIndexManJsonLoop(JSONArray arr, String key, String nomor_mps, String nomor_da) throws JSONException {
        // Same matching rule as chekIndexManJson: the first row with this DA, and with this MPS
        // too when one is given, otherwise -1.
        Integer index = -1;
        Integer index1 = 0;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject c = arr.getJSONObject(i);
            String nomor_mps2 = c.getString("nomor_mps");

            //validasi DA
            String nomor_da2 = c.getString("nomor_da");

            if (nomor_mps.equals("")) {
                if (nomor_da.equals(nomor_da2)) {
                    index = index1;
                    break;
                } else {
                }
            } else if ((nomor_da.equals(nomor_da2)) && (nomor_mps.equals(nomor_mps2))) {
                index = index1;
                break;
            } else {
            }
            index1++;
        }
        return index;
    }

    /*explode php function*/
    public static String[] explodeStringUsingCoreJava(String str, String delimiter) {
        // String.split takes a regular expression, so a delimiter such as . or | must be escaped,
        // and trailing empty pieces are dropped: a,b,, split on a comma gives two items.
        String[] arr = str.split(delimiter);
        return arr;
    }
//for gathering field
    private void blank() {
        // Resets the fields and collections a scan fills, so the next DA starts from an empty
        // list; count_da_list and countadapt keep their values.
        EtSNumber.setText(null);
        arResultmps.clear();
        modelListViewArray.clear();
        retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
        list.setAdapter(retroAdapter);
        // carArr is replaced by a new empty array rather than emptied in place.
        carArr = new JSONArray(new ArrayList());
        list.invalidateViews();
        list.refreshDrawableState();
        // The koli count restarts at 0 and its label stays empty until the next new pair.
        counter=0;
        txtTotalDa.setText(null);
        Etscanimport.setText(null);
        EtScanGeneretNumber.setText(null);

        // save() calls this only after building its message, because these two lists feed that
        // message.
        arResultDelete.clear();
        arResultSave.clear();

        mpsData.clear();
        arResult.clear();

        totalScanDA.setText("Total Scan Case : ");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EtSNumber.requestFocus();
                EtSNumber.setSelection(0, EtSNumber.getText().length());
            }
        }, 200);
    }



    /**
     * Checks that a DA is entered, the list is not empty and a time other than 00:00 is set, then
     * inserts each carArr row whose case number is not yet in t_shipment_label, all under one new
     * BAST number. The outcome is shown in one message, after which blank() resets the screen and
     * the activity receives txtSend's text.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void save() throws JSONException {
        Log.d("Debug", "String array data: "+carArr.toString());
        String nomor_da = EtSNumber.getText().toString();

        // The HH:mm text from the time field, stored as date_planning.
        String dateplaning = etTextTime.getText().toString().trim();
        // jmlh is the number of rows the list shows; zero stops the save.
        Integer jmlh = list.getCount();

        sessionManager = new SessionManager(getContext());
        HashMap<String, String> user = sessionManager.getUserDetails();

        // username
        String uid = user.get("keyfullidname");
        // uid picks the active login row below, and lokasi becomes the first part of the BAST
        // number.
        String lokasi = user.get("keylokasi");
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        final SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy", Locale.getDefault());
        Date resultdate = new Date();
        // The four-digit year both filters the number query and becomes the middle part of the
        // BAST number.
        String year = sdfyear.format(resultdate);

        DatabaseHelper db = new DatabaseHelper(getActivity());
        SQLiteDatabase sd = db.getWritableDatabase();
        // Each failed check shows a message and dismisses the progress dialog without writing any
        // row.
        if (nomor_da.equals("")) {
            showMessage("Attention", "DA Number Not Empty");
            loading.dismiss();
        }else {
            if (jmlh == 0) {
                showMessage("Attention", "Case Number Not Empty");
                loading.dismiss();
            } else if (dateplaning.equals("00:00")) {
                showMessage("Attention", "Date Planing Tidak Boleh 00:00");
                loading.dismiss();
            } else {

                // next running BAST number for this year, padded to 5 digits
                String query = "SELECT CASE WHEN MAX(SUBSTR(number_ship, -5))  IS NULL then 1 ELSE MAX(SUBSTR(number_ship, -5))+1 END as New_Number FROM t_number_ship WHERE tahun=?";
                // The query yields 1 when the year has no row yet; otherwise SQLite takes the
                // highest last-five-character text, converts it to a number and adds one, so a
                // highest 00041 gives 42.
                Cursor c1 = sd.rawQuery(query, new String[]{year});
                // An aggregate query without GROUP BY returns exactly one row, so moveToFirst
                // lands on the result.
                c1.moveToFirst();
                String nextNumber = c1.getString(0);
                // Pads to five characters: 42 has length 2 and becomes 00042; a value of five or
                // more digits is used unchanged.
                Integer numberLength = nextNumber.length();
                if (numberLength ==1){
                    nextNumber = "0000"+nextNumber;
                }else if (numberLength ==2){
                    nextNumber = "000"+nextNumber;
                }else if (numberLength ==3){
                    nextNumber = "00"+nextNumber;
                }else if (numberLength ==4){
                    nextNumber = "0"+nextNumber;
                }

                // Parts are joined by slashes: location, four-digit year, then the five-digit
                // number.
                String bastNo = lokasi+"/"+year+"/"+nextNumber;

                // %H pads the hour with a zero, so 9:05 gives "yyyy-MM-dd 09:05".
                String curTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())+" "+
                                now.format("%H:%M");

                //Active User
                String query1 = "SELECT * FROM loginstate WHERE active = 'Y' AND userid=?";
                // The first column of this user's active login row is stored as user_updated on
                // each inserted case.
                Cursor c2 = sd.rawQuery(query1, new String[]{String.valueOf(uid)});
                c2.moveToFirst();
                String active = c2.getString(0);
                // Rows are read in scan order and each is inserted or skipped on its own, so one
                // save can store some cases and report others.
                for (int i = 0; i < carArr.length(); i++) {
                    JSONObject c = carArr.getJSONObject(i);
                    String nomor_da1 = c.getString("nomor_da");
                    String nomor_mps1 = c.getString("nomor_mps");
                    String nomor_case = c.getString("nomor_case");

                    String query2 = "SELECT shipment_number,case_no FROM t_shipment_label WHERE case_no = ?";
                    Cursor c3 = sd.rawQuery(query2, new String[]{nomor_case});
                    // A case number already stored is skipped and listed as not saved.
                    if (c3.getCount() >0) {
                        arResultDelete.add(nomor_case);
                    } else {
                        final String INSERT = "INSERT INTO t_shipment_label" +
                                "(description,shipment_number,no_da_mps,case_no,length,width,height,volume,weight,user_updated,date_created,created_date,date_planning,bast_no) " +
                                "VALUES('PARTS',?,?,?,'1','1','1','1','0.001',?,?,?,?,?)";
                        // Every row inserted in this save shares bastNo and curTime; the
                        // description and the fixed sizes and weight come from the statement
                        // itself.
                        sd.execSQL(INSERT, new Object[]{nomor_da1, nomor_mps1, nomor_case, active,
                                curTime, curTime, dateplaning, bastNo});
                        Log.e("insert sqlite ", "" + INSERT);

                        final String  INSERT1 = "INSERT INTO t_number_ship(number_ship, tahun) VALUES (?, ?)";
                        // One number row per inserted case, all with the same bastNo, so the next
                        // save's MAX query reads this number and moves past it.
                        sd.execSQL(INSERT1, new Object[]{bastNo, year});

                        arResultSave.add(nomor_case);
                    }
                }

                // The message is built from arResultDelete and arResultSave before blank() clears
                // them; reversing the order would report two empty lists.
                showMessageSave("Attention", "'"+TextUtils.join(",", arResultDelete) +"' case numbers that were not successfully saved,\r\n\r\n'"+
                        TextUtils.join(",", arResultSave) +"' case numbers that were successfully saved,\r\n\r\n" +
                        "Please upload to server when ready, \r\n\r\n BAST Number "+bastNo+" ");

                // Clears the screen and all collected data; the database is closed afterwards and
                // the activity is notified last.
                blank();
                sd.close();
                // SM is set in onAttach, so this call relies on the host activity implementing
                // SendMessage.
                SM.sendData8(txtSend.getText().toString().trim());
                loading.dismiss();
            }
        }
    }

    /**
     * The same dialog as showMessage, used for the save summary.
     */
    public void showMessageSave(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setMessage(message);
        builder.show();
    }




    /**
     * parseActivityResult returns null for results not from the scanner, which go on to the
     * superclass; a null content means the scan ended without a code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanningResult != null) {
            String scanContent = scanningResult.getContents();
            if (scanningResult.getContents() == null) {
                Toast.makeText(getContext(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    Toast.makeText(getContext(), scanningResult.getContents(), Toast.LENGTH_LONG).show();
                    // Content that parses as a JSON object ends here after the toast; a plain case
                    // number such as 1000004521 throws and is handled in the catch block.
                    JSONObject obj = new JSONObject(scanContent);
                } catch (JSONException e) {
                    // not JSON: treat the scanned content as a case number
                    e.printStackTrace();

                    // The progress dialog is dismissed on each branch of the checks below.
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                    String getManifestNo = scanningResult.getContents();
                    Toast.makeText(getContext(), scanningResult.getContents(), Toast.LENGTH_LONG).show();

                    // Rules on this path: no duplicate, DA not empty, first character "1" and
                    // exactly 10 characters. The koli counter is raised as on the typed paths.
                    int index1 = chekIndex(arResult, "DaCode", scanningResult.getContents());
                    // A duplicate is reported without clearing the case field, since scanned text
                    // never goes into that field.
                    if (index1 > -1) {
                        showMessage("Attention", "Case No Already Exist");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Etscanimport.requestFocus();
                                Etscanimport.setSelection(0, Etscanimport.getText().length());
                            }
                        }, 200);
                        loading.dismiss();
                    } else {

                        {
                            String nomor_da = EtSNumber.getText().toString();
                            String nomor_mps = EtScanGeneretNumber.getText().toString();

                            // Only the first character is tested, as on the typed paths.
                            String number = getManifestNo.substring(0,1);
                            if (nomor_da.equals("")) {
                                showMessage("Attention", "Da Number Cannot be Empty");

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EtSNumber.requestFocus();
                                        EtSNumber.setSelection(0, EtSNumber.getText().length());
                                    }
                                }, 200);
                                loading.dismiss();

                            } else if (! number.equals("1")){
                                    showMessage("Attention", "Incorrect case number format");
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Etscanimport.requestFocus();
                                            Etscanimport.setSelection(0, Etscanimport.getText().length());
                                        }
                                    }, 200);
                                loading.dismiss();
                            }else if (getManifestNo.length() != 10) {
                                showMessage("Attention", "Format case number salah, karena nomor case kurang dari 10 digit");
                                loading.dismiss();
                            }else {
                                    // As on the typed paths, total_koli runs before carArr.put so
                                    // a new pair is counted once.
                                    Integer totalkoli = total_koli(nomor_mps,nomor_da);
                                    Integer index = null;
                                    try {
                                        index = chekIndexManJson(carArr, "DaCodeMan", nomor_mps, nomor_da);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    if (index > -1) {

                                        ManifestModel mm = new ManifestModel();
                                        mm.setDa(nomor_da);
                                        mm.setManifest_no(getManifestNo);
                                        mm.setOrg(nomor_mps);
                                        // The same sequence number as the typed paths, which the
                                        // sort below orders on.
                                        mm.setNumberLoop(count_da_list);
                                        mm.setID(Integer.toString(totalkoli));
                                        modelListViewArray.add(mm);
                                        retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
                                        list.setAdapter(retroAdapter);
                                        arResultmps.add(nomor_da);
                                    } else {
                                        ManifestModel mm = new ManifestModel();
                                        // For a new pair this path prefixes the row's DA with Da :
                                        // , so that row's getDa differs from the plain DA stored
                                        // in carArr and arResultmps.
                                        mm.setDa("Da : " + nomor_da);
                                        mm.setManifest_no(getManifestNo);
                                        mm.setOrg(nomor_mps);
                                        mm.setNumberLoop(count_da_list);
                                        mm.setID(Integer.toString(totalkoli));
                                        modelListViewArray.add(mm);
                                        retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
                                        list.setAdapter(retroAdapter);
                                        arResultmps.add(nomor_da);
                                    }

                                    JSONObject isi_array = new JSONObject();
                                    try {
                                        isi_array.put("nomor_da",nomor_da);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    try {
                                        isi_array.put("nomor_mps",nomor_mps);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    try {
                                        isi_array.put("nomor_case",getManifestNo);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    carArr.put(isi_array);
                                    Collections.sort(modelListViewArray, new Comparator<ManifestModel>() {
                                        @Override
                                        public int compare(ManifestModel o1, ManifestModel o2) {
                                            return -o1.getNumberLoop().compareTo(o2.getNumberLoop());
                                        }
                                    });
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Etscanimport.requestFocus();
                                            Etscanimport.setSelection(0, Etscanimport.getText().length());
                                        }
                                    }, 200);
                                    // The case joins the duplicate list only after its row has
                                    // been stored.
                                    arResult.add(getManifestNo);

                                    count_da_list = count_da_list+1;

                                    // Clears any text typed into the case field before the scan.
                                    Etscanimport.getText().clear();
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
     * The host activity must implement SendMessage; otherwise attaching fails with a
     * ClassCastException carrying a generic message.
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

    /**
     * Callbacks the host activity provides; this fragment calls only sendData8, at the end of
     * save() once its checks have passed.
     */
    public interface SendMessage {
        void sendData8(String message);
        void sendData9(String message);
    }

}
