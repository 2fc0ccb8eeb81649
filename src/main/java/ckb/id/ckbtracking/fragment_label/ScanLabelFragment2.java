/*
 * Collects shipment case numbers against a DA number and an optional MPS number, shows them newest
 * first, and saves them into the local SQLite tables t_shipment_label and t_number_ship. Input
 * arrives three ways: the soft keyboard's Done action, a hardware Enter or Tab key on each field,
 * and a ZXing scan whose result comes back through onActivityResult; the static putArguments1 and
 * putArguments2 also fill the MPS and DA fields from outside. Each accepted case is appended at
 * the same index to carArr, arResult and arResultmps, and as a ManifestModel to
 * modelListViewArray, which backs the list. save() writes carArr under one BAST number, reports
 * stored and skipped cases, resets everything through blank() and hands a text to the host
 * activity; the static members only work after onCreateView has inflated the view.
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
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanLabelFragment2 extends Fragment implements View.OnClickListener {

    /**
     * The host activity cast to SendMessage in onAttach; save() calls sendData8 on it after a
     * successful save.
     */
    SendMessage SM;
    Context mContext;
    /**
     * Static so the static putArguments1 and putArguments2 can reach them; they point at the views
     * of the most recent onCreateView and are null before it first runs.
     */
    static EditText EtScanGeneretNumber, EtSNumber,Etscanimport;
    private Button scanbuttongenerete,scanbuttonsn,scanbuttonimport,buttonclearmps,buttonclearda,buttonclearimport,buttonexportimport;
    private RetroAdapterShiplabel retroAdapter;
    ListView list,listmpsda;
    ArrayAdapter<String> adapter,adaptermpsda;
    /**
     * Hour and minute, seeded from the clock in initComponent and overwritten by the time picker;
     * the text field, not these fields, is what save() reads.
     */
    int jam;
    int menit;
    private View view;
    EditText etTextTime;
    TextView totalScanDA,txtComment;
    TextView txtSend;
    /**
     * txtTotalDa shows the koli count kept in counter; total_koli updates it and blank() empties
     * it.
     */
    static TextView txtResultScan,txtTotalDa;
    ProgressDialog loading;
    SessionManager sessionManager;
    Spinner spinnerStatus;
    EditText DaNumberDuplicate;

    /**
     * Running koli count: total_koli adds one each time a DA (or DA and MPS pair) gets its first
     * case in carArr, and blank() sets it back to 0.
     */
    int counter = 0;
    /**
     * Sequence number stamped into each ManifestModel as numberLoop, starting at 1 and rising by
     * one per accepted case; the descending sort on it puts the newest row at list position 0, and
     * blank() leaves it unchanged, so numbers keep rising across batches.
     */
    int count_da_list = 1;
    int countadapt = 0;

    /**
     * One dialog builder shared by the clear-all and delete confirmations; each use sets its
     * message and both buttons again before create(), so the last caller's listeners are the ones
     * shown.
     */
    static android.app.AlertDialog.Builder builder;
    static JSONArray MpsDaJson = new JSONArray();

    /**
     * Static handler used for every 200 ms delayed focus change, so the focus and selection move
     * only after the current key or editor event has been handled.
     */
    static final Handler handler = new Handler();

    /**
     * Case numbers in scan order; chekIndex searches it to reject a case scanned twice in the same
     * batch.
     */
    private ArrayList<String> arResult = new ArrayList<>();
    /**
     * DA number of each case, in the same order and at the same index as arResult and carArr.
     */
    private ArrayList<String> arResultmps= new ArrayList<>();
    private ArrayList<String> mpsData = new ArrayList<>();
    /**
     * arResultDelete and arResultSave collect, during one save(), the case numbers skipped because
     * they already exist in t_shipment_label and those inserted; the save message lists both and
     * blank() clears them.
     */
    private ArrayList<String> arResultDelete = new ArrayList<>();
    private ArrayList<String> arResultSave = new ArrayList<>();


    /**
     * Rows shown in the list, re-sorted newest first after every accepted case, so its indexes run
     * opposite to carArr.
     */
    ArrayList<ManifestModel> modelListViewArray = new ArrayList<>();

    /**
     * JSON rows with keys nomor_da, nomor_mps and nomor_case in scan order; total_koli and
     * chekIndexManJson search it, and save() writes it out.
     */
    JSONArray carArr = new JSONArray();

    public ScanLabelFragment2() {
        // Required empty public constructor
    }

    /**
     * Only logs the "da" value from the bundle; no field changes.
     */
    public static void putArguments(Bundle args) throws JSONException {
        String dataFromScan = args.getString("da");
        Log.d("Debug", "String from Scan Label: "+ dataFromScan);
    }

    /**
     * Puts the "result" string into the MPS field, then after 200 ms moves focus to the case field
     * and selects its text, so the next scan overwrites it; needs onCreateView to have run,
     * otherwise the static fields are still null.
     */
    public static void putArguments1(Bundle args) throws JSONException {
        String dataFromScan = args.getString("result");
        Log.d("Debug", "String Result from Scan Label: "+ dataFromScan);
        EtScanGeneretNumber.setText(dataFromScan);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Etscanimport.requestFocus();
                Etscanimport.setSelection(0, Etscanimport.getText().length());
            }
        }, 200);
    }

    /**
     * Puts the "result" string into the DA field and then moves focus to the MPS field, the next
     * step in the DA, MPS, case order.
     */
    public static void putArguments2(Bundle args) throws JSONException {
        String dataFromScan = args.getString("result");
        Log.d("Debug", "String Result from Scan Label: "+ dataFromScan);
        EtSNumber.setText(dataFromScan);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EtScanGeneretNumber.requestFocus();
                EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
            }
        }, 200);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // A view kept from an earlier call is reused; it is first detached from its old parent,
        // because a view that still has a parent cannot be added to a new container.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
        // Screens whose smallest width is 400 dp or more get the large layout; both layouts are
        // expected to carry the same view ids, since every findViewById below is shared.
        if(this.getResources().getConfiguration().smallestScreenWidthDp >= 400){
            view = inflater.inflate(R.layout.fragment_label_scan_large,container, false);
        }else {
            view = inflater.inflate(R.layout.fragment_label_scan, container, false);
        }
        // container is dereferenced here, so this path needs a non-null parent container.
        mContext = container.getContext();

        EtSNumber = (EditText)view.findViewById(R.id.SNumber);
        Etscanimport = (EditText)view.findViewById(R.id.scanimport);
        EtScanGeneretNumber = (EditText) view.findViewById(R.id.ScanGeneretNumber);
        DaNumberDuplicate = (EditText) view.findViewById(R.id.DaNumberDuplicate);


        scanbuttonimport = (Button) view.findViewById(R.id.scanbuttonimport);
        scanbuttongenerete = (Button) view.findViewById(R.id.scanbuttongenerete);
        scanbuttonsn = (Button) view.findViewById(R.id.scanbuttonsn);
        buttonclearimport = (Button) view.findViewById(R.id.buttonclearimport);
        buttonexportimport = (Button) view.findViewById(R.id.buttonexportimport);
        buttonclearda = (Button) view.findViewById(R.id.buttonclearda);
        buttonclearmps = (Button) view.findViewById(R.id.buttonclearmps);

        txtSend = view.findViewById(R.id.ettextsendm);
        txtResultScan = view.findViewById(R.id.textResultfromScan);
        txtTotalDa = view.findViewById(R.id.totalda);
        totalScanDA = view.findViewById(R.id.totalScanDA);

        // Only the import scan button is routed to this fragment's onClick, which starts the ZXing
        // scanner; the other buttons get their own listeners in initComponent.
        scanbuttonimport.setOnClickListener(this);
        builder = new android.app.AlertDialog.Builder(getActivity());
        list = view.findViewById(R.id.listviewimport);

        // Opening focus goes to the DA field, the first value a case needs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EtSNumber.requestFocus();
                EtSNumber.setSelection(0, EtSNumber.getText().length());
            }
        }, 200);

        EtScanGeneretNumber.setHint("Mps - Press ENTER");
        initComponent();
        return view;
    }
    /**
     * Wires the time field, the editor and key listeners of the DA, MPS and case fields, the
     * clear, export and scan buttons and the list's long press; it reads the fields of view, so it
     * must run after inflation.
     */
    private void initComponent() {
        etTextTime = (EditText) view.findViewById(R.id.editTextTime);

        // get time
        Time mTime= new Time(Time.getCurrentTimezone());//get your current time
        mTime.setToNow();
        // The pattern "00:00" has no pattern letters, so format always returns the literal text
        // "00:00", the value save() rejects until a time has been picked.
        SimpleDateFormat sdf = new SimpleDateFormat("00:00", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        etTextTime.setText(currentDateandTime);
        final Calendar calendar = Calendar.getInstance();
        jam =calendar.get(Calendar.HOUR_OF_DAY);
        menit =calendar.get(Calendar.MINUTE);

        etTextTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TimePickerDialog mTimePicker;
                // The picker opens at 0:00 in 24-hour mode whatever jam and menit hold.
                mTimePicker = new TimePickerDialog(getActivity(), TimePickerDialog.THEME_TRADITIONAL,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour,
                                                  int selectedMinute) {
                                // menyiapkan format dua digit
                                timePicker.clearFocus();
                                jam = timePicker.getCurrentHour();
                                menit = timePicker.getCurrentMinute();
                                // Two-digit format, so hour 7 and minute 5 are shown as "07:05".
                                etTextTime.setText(String.format("%02d:%02d", jam, menit));

                            }
                        }, 0, 0, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });

        // Done on the DA field accepts a value starting with 1, 2, 3 or 4 and otherwise shows a
        // message and clears it; an empty field returns false, so the event is not consumed.
        EtSNumber.setOnEditorActionListener( new TextView.OnEditorActionListener() { @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { if (actionId == EditorInfo.IME_ACTION_DONE) { String SN_NumberDa = EtSNumber.getText().toString();
            if(!SN_NumberDa.equals("")) {

                // Safe because the empty string was excluded just above; only the first character
                // is checked, the length is not.
                String firstDigit = SN_NumberDa.substring(0, 1);
                if (firstDigit.equals("1")) {
                    EtSNumber.setText(SN_NumberDa);
                }else if(firstDigit.equals("2")){
                    EtSNumber.setText(SN_NumberDa);
                }else if(firstDigit.equals("3")){
                    EtSNumber.setText(SN_NumberDa);
                }else if(firstDigit.equals("4")){
                    EtSNumber.setText(SN_NumberDa);
                }else {
                    showMessage("Attention", "Maaf Nomor yang anda scan bukan DA");
                    EtSNumber.setText(null);
                }
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                return true;
            }
            }

            return false; } });

        // Hardware path for the DA field: Enter counts only on key up, while Tab matches on any
        // action, so one Tab press passes through here on both its down and up events.
        EtSNumber.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ( ( (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER) )|| (keyCode == KeyEvent.KEYCODE_TAB) )
                {
                    String SN_NumberDa = EtSNumber.getText().toString();
                    if(!SN_NumberDa.equals("")) {

                        String firstDigit = SN_NumberDa.substring(0, 1);
                        if (firstDigit.equals("1")) {
                            EtSNumber.setText(SN_NumberDa);
                            // A valid DA moves focus to the MPS field after 200 ms, letting the
                            // scanner's Enter finish before the focus change.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }
                            }, 200);
                        }else if(firstDigit.equals("2")){
                            EtSNumber.setText(SN_NumberDa);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }
                            }, 200);
                        }else if(firstDigit.equals("3")){
                            EtSNumber.setText(SN_NumberDa);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }
                            }, 200);
                        }else if(firstDigit.equals("4")){
                            EtSNumber.setText(SN_NumberDa);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }
                            }, 200);
                        }else {
                            // The dialog does not block, so the field is cleared and refocused at
                            // once while the message is still showing.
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
                        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        return true;
                    }
                }
                return false;
            }
        });

        // Done on the case field; checks run in order duplicate, empty DA, first character "1",
        // then length exactly 10, and the first failure shows a message and stops with nothing
        // stored.
        Etscanimport.setOnEditorActionListener( new TextView.OnEditorActionListener() { @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { if (actionId == EditorInfo.IME_ACTION_DONE) {
            String NumberDa = Etscanimport.getText().toString();

            if(!NumberDa.equals("")) {



                //Check  Double input
                int cekNumber = chekIndex(arResult, "DaCode", NumberDa);
                if (cekNumber > -1) {
                    showMessage("Attention", "Case No Already Exist");
                    Etscanimport.setText(null);
                    return false;
                }

                String da = EtSNumber.getText().toString();
                String mps = EtScanGeneretNumber.getText().toString();

                // The empty case text is excluded above, so substring(0, 1) always has a character
                // to take.
                String firstDigit = NumberDa.substring(0, 1);
                Integer koli = null;
                if (da.equals("")) {
                    showMessage("Attention", "Da Number Cannot be Empty");
                    return false;
                } else if (!firstDigit.equals("1")) {
                    showMessage("Attention", "Incorrect case number format");
                    Etscanimport.setText(null);
                    return false;
                }else if(NumberDa.length() != 10){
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

                } else {

                    // Called before the new row is put into carArr, so the count rises only for
                    // the first case of a DA (or DA and MPS pair): DA 2000001 with no MPS gives
                    // counter 1 for its first case and still 1 for its second.
                    koli = total_koli(mps, da);

                    Integer ceksave = null;

                    try {
                        // Looks up the DA and MPS pair in carArr as it stood before this case;
                        // ceksave is an index or -1.
                        ceksave = chekIndexManJson(carArr, "DaCodeMan", mps, da);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A value above -1 means the pair already has a case in carArr; in this path
                    // the model built for either result carries the same values.
                    if (ceksave > -1) {
                        ManifestModel model = new ManifestModel();
                        model.setDa(da);
                        model.setManifest_no(NumberDa);
                        model.setOrg(mps);
                        model.setNumberLoop(count_da_list);
                        // The ID slot carries the koli count returned by total_koli, not a
                        // database id.
                        model.setID(Integer.toString(koli));
                        modelListViewArray.add(model);

                        // A fresh adapter is bound for every accepted case, so the list is rebuilt
                        // from modelListViewArray.
                        retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
                        list.setAdapter(retroAdapter);
                        arResultmps.add(da);
                    } else {
                        ManifestModel model = new ManifestModel();
                        model.setDa(da);
                        model.setManifest_no(NumberDa);
                        model.setOrg(mps);
                        model.setNumberLoop(count_da_list);
                        model.setID(Integer.toString(koli));
                        modelListViewArray.add(model);

                        retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
                        list.setAdapter(retroAdapter);
                        arResultmps.add(da);
                    }

                    // The total is read from the adapter just bound, so it counts every case in
                    // modelListViewArray.
                    totalScanDA.setText("Total Scan Case : " + retroAdapter.getCount());

                }


                // These three keys are what chekIndexManJson and save() read back; a row missing
                // one would make their getString calls throw.
                JSONObject data = new JSONObject();
                try {
                    data.put("nomor_da", da);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    data.put("nomor_mps", mps);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    data.put("nomor_case", NumberDa);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                carArr.put(data);

                // Sorts by numberLoop descending, so the newest case is at position 0; the delete
                // handler's index mapping depends on this order.
                Collections.sort(modelListViewArray, new Comparator<ManifestModel>() {
                    @Override
                    public int compare(ManifestModel lhs, ManifestModel rhs) {
                        return -lhs.getNumberLoop().compareTo(rhs.getNumberLoop());
                    }
                });

                // Added last, after the model and the JSON row, so arResult, arResultmps and
                // carArr each grow by one entry per accepted case and keep the same index.
                arResult.add(NumberDa);

                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                count_da_list++;

                // Clears the case field for the next scan; the DA and MPS fields stay as they are,
                // so many cases can share one DA.
                Etscanimport.getText().clear();
                return true;
            }
            }

            return false; } });

        // Hardware Enter or Tab on the case field runs the same checks and storage as the Done
        // handler above, plus a 200 ms refocus of the case field after each outcome so the next
        // scan lands there.
        Etscanimport.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ( ( (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER) ) || (keyCode == KeyEvent.KEYCODE_TAB) )
                {

                    String NumberDa = Etscanimport.getText().toString();

                    if(!NumberDa.equals("")) {

                        int cekNumber = chekIndex(arResult, "DaCode", NumberDa);
                        if (cekNumber > -1) {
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
                        }else{

                            String da = EtSNumber.getText().toString();
                            String mps = EtScanGeneretNumber.getText().toString();

                            String firstDigit = NumberDa.substring(0, 1);
                            Integer koli= null;

                            // An empty DA sends focus back to the DA field instead of the case
                            // field, since that value has to be entered first.
                            if (da.equals("")) {
                                showMessage("Attention", "Da Number Cannot be Empty");
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EtSNumber.requestFocus();
                                        EtSNumber.setSelection(0, EtSNumber.getText().length());
                                    }
                                }, 200);
                                return false;
                            }else if (!firstDigit.equals("1")) {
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
                            }else if(NumberDa.length() != 10){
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
                            }else {

                                // As in the Done handler, the koli count is taken before this case
                                // is added to carArr.
                                koli = total_koli(mps,da);

                                Integer ceksave = null;

                                try {
                                    ceksave = chekIndexManJson(carArr, "DaCodeMan", mps, da);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                if (ceksave > -1) {
                                    ManifestModel model = new ManifestModel();
                                    model.setDa(da);
                                    model.setManifest_no(NumberDa);
                                    model.setOrg(mps);
                                    model.setNumberLoop(count_da_list);
                                    model.setID(Integer.toString(koli));
                                    modelListViewArray.add(model);

                                    retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
                                    list.setAdapter(retroAdapter);
                                    arResultmps.add(da);
                                } else {
                                    ManifestModel model = new ManifestModel();
                                    model.setDa(da);
                                    model.setManifest_no(NumberDa);
                                    model.setOrg(mps);
                                    model.setNumberLoop(count_da_list);
                                    model.setID(Integer.toString(koli));
                                    modelListViewArray.add(model);

                                    retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
                                    list.setAdapter(retroAdapter);
                                    arResultmps.add(da);
                                }

                                totalScanDA.setText("Total Scan Case : " + retroAdapter.getCount());

                            }


                            JSONObject data = new JSONObject();
                            try {
                                data.put("nomor_da", da);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                data.put("nomor_mps", mps);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                data.put("nomor_case", NumberDa);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            carArr.put(data);


                            // After a stored case, focus returns to the case field ready for the
                            // next scan.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Etscanimport.requestFocus();
                                    Etscanimport.setSelection(0, Etscanimport.getText().length());
                                }
                            }, 200);

                            Collections.sort(modelListViewArray, new Comparator<ManifestModel>() {
                                @Override
                                public int compare(ManifestModel lhs, ManifestModel rhs) {
                                    return -lhs.getNumberLoop().compareTo(rhs.getNumberLoop());
                                }
                            });

                            arResult.add(NumberDa);

                            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            count_da_list++;

                            Etscanimport.getText().clear();
                            return true;
                        }
                    }
                }
                return false;
            }
        });


        // Done on the MPS field accepts a value starting with 6 or 7 and clears anything else
        // after a message.
        EtScanGeneretNumber.setOnEditorActionListener( new TextView.OnEditorActionListener() { @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { if (actionId == EditorInfo.IME_ACTION_DONE) { String SN_NumberDa = EtScanGeneretNumber.getText().toString();
            if(!SN_NumberDa.equals("")) {

                String firstDigit = SN_NumberDa.substring(0, 1);
                if (firstDigit.equals("6")) {
                    EtScanGeneretNumber.setText(SN_NumberDa);
                }else if(firstDigit.equals("7")){
                    EtScanGeneretNumber.setText(SN_NumberDa);
                }else {
                    showMessage("Attention", "Maaf Nomor yang anda scan bukan MPS");
                    EtScanGeneretNumber.setText(null);
                }
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                return true;
            }
            }

            return false; } });

        // Hardware path for the MPS field; a valid value moves focus on to the case field, an
        // invalid one is cleared and refocused.
        EtScanGeneretNumber.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ( ( (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER) ) || (keyCode == KeyEvent.KEYCODE_TAB) )
                {
                    String SN_NumberDa = EtScanGeneretNumber.getText().toString();
                    if(!SN_NumberDa.equals("")) {

                        String firstDigit = SN_NumberDa.substring(0, 1);
                        if (firstDigit.equals("6")) {
                            EtScanGeneretNumber.setText(SN_NumberDa);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Etscanimport.requestFocus();
                                    Etscanimport.setSelection(0, Etscanimport.getText().length());
                                }
                            }, 200);
                        }else if(firstDigit.equals("7")){
                            EtScanGeneretNumber.setText(SN_NumberDa);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Etscanimport.requestFocus();
                                    Etscanimport.setSelection(0, Etscanimport.getText().length());
                                }
                            }, 200);
                        }else {
                            showMessage("Attention", "Maaf Nomor yang anda scan bukan MPS");
                            EtScanGeneretNumber.setText(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }
                            }, 200);
                        }
                        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        return true;
                    }
                }
                return false;
            }
        });

        // Clears both the DA and MPS fields but leaves the scanned cases, so cases already listed
        // keep their original DA.
        buttonclearda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Clears only the MPS field; a later case with an empty MPS is matched on its DA alone in
        // chekIndexManJson.
        buttonclearmps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Clearing every case requires confirmation; Yes runs blank(), which also empties the DA,
        // MPS and koli fields.
        buttonclearimport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                builder.setMessage("Clear All Case No. ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, int id) {
                                blank();
                            }
                        });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                android.app.AlertDialog alert = builder.create();
                alert.setTitle("Attention");
                alert.show();
            }
        });

        // The progress dialog is shown before save() runs, and save() dismisses it on each of its
        // validation failures and after a completed save.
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

                                // Non-cancelable, so the user cannot dismiss it while save() is
                                // still writing.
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

        // Long press removes one case after confirmation; the delete clicker keeps the row
        // position captured for this press.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                builder.setMessage("Are you sure want to delete this DA/Mps/Case ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            // JSONArray.remove(int) used below exists only from API 19 (KITKAT)
                            // onward.
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, int id) {

                                // the list shows the newest entry first, carArr, arResultmps and arResult keep scan order
                                int dataIndex = carArr.length() - 1 - position;
                                // With three cases scanned, carArr holds them at 0, 1, 2 and the
                                // list shows them as 2, 1, 0. A long press on row 0 removes carArr,
                                // arResultmps and arResult entry 2, so that case can be scanned again.
                                modelListViewArray.remove(position);
                                carArr.remove(dataIndex);
                                arResultmps.remove(dataIndex);
                                arResult.remove(dataIndex);
                                // counter is not changed by a delete, so the Koli label keeps its
                                // value while the case total is rewritten.
                                totalScanDA.setText("Total Scan Case : "+retroAdapter.getCount());

                                // invalidateViews makes the list redraw its rows from
                                // modelListViewArray without binding a new adapter.
                                list.invalidateViews();
                                list.refreshDrawableState();
                            }
                        });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                android.app.AlertDialog alert =builder.create();
                alert.setTitle("Attention");
                alert.show();
                return true;
            }
        });

        // Both scan buttons only start the scanner activities; any result has to come back through
        // the static putArguments methods.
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
     * Builds a new, cancelable dialog each time and returns as soon as it is shown, so the
     * caller's next statements run while the message is still visible.
     */
    public void showMessage(String title, String message){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}});builder.setMessage(message);
        builder.show();

    }

    /**
     * Returns the running koli total rather than a per-DA figure, adding one when chekIndexManJson
     * finds no earlier row for this DA (or DA and MPS pair); with cases for DA A, A, then B the
     * calls return 1, 1, 2.
     */
    public Integer total_koli(String mps, String da){

        Integer ceksave = null;

        // Both branches make the same lookup and the same increment and differ only in their log
        // lines; the empty-MPS case is handled by chekIndexManJson.
        if(mps.equals("")){
            Log.d("Debug", "Testing");
            try {
                ceksave = chekIndexManJson(carArr,"DaCodeMan", mps, da);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("Debug", "Cek data: "+ceksave);
            if (ceksave <= -1) {
                Log.d("Debug", "Testing masuk else");
                counter = counter+1;
                txtTotalDa.setText("Koli :" + (String.valueOf(counter)) );
            }
        }else {
            try {
                ceksave = chekIndexManJson(carArr,"DaCodeMan", mps, da);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("Debug", "Cek data mps: "+ceksave);
            if (ceksave <= -1) {
                Log.d("Debug", "Testing masuk else");
                counter = counter+1;
                Log.d("Debug", "Testing total counter"+counter);
                txtTotalDa.setText("Koli :" + (String.valueOf(counter)) );
            }
        }

        return counter;
    }

    /**
     * Handles the import scan button by launching a ZXing scan for all barcode types; the decoded
     * text comes back in onActivityResult.
     */
    public void onClick(View view){

        IntentIntegrator.forSupportFragment(this).setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES).initiateScan();
    }

    /**
     * Returns the index of the first element equal to code, or -1; key is not used. For
     * ["1000000001", "1000000002"] and code "1000000002" it returns 1.
     */
    public Integer chekIndex(ArrayList<String> list , String key ,String code){
        Integer searchIndex = 0;
        Integer cek = -1;
        Iterator<String> iterator = list.iterator();
        while(iterator.hasNext()){
            Object obj= iterator.next();
            if (code.equals(obj)){
                return searchIndex;
            }
            searchIndex++;
        }
        return cek;
    }

    /**
     * With an empty mps any row with the same DA matches whatever its MPS; otherwise both DA and
     * MPS must match. For rows (DA 5, MPS 6) and (DA 5, MPS 7), DA 5 with MPS 7 gives 1, and DA 5
     * with an empty MPS gives 0.
     */
    public Integer chekIndexManJson(JSONArray list , String key ,String mps, String da) throws JSONException {
        Integer searchIndex = 0;
        Integer cek = -1;
        for(int i = 0; i < list.length(); i++){
            // getString throws JSONException when a row lacks nomor_mps or nomor_da; callers catch
            // it and keep ceksave null.
            JSONObject jsonobject = list.getJSONObject(i);
            String nomor_mps = jsonobject.getString("nomor_mps");
            String nomor_da = jsonobject.getString("nomor_da");

            if (mps.equals("")){
                if (da.equals(nomor_da)) {
                    return searchIndex;
                }
            }else {
                if (da.equals(nomor_da) && mps.equals(nomor_mps)) {
                    return searchIndex;
                }
            }
            searchIndex++;
        }
        return cek;
    }

    /**
     * String.split treats the delimiter as a regular expression, so "." or "|" must be escaped to
     * split on the literal character.
     */
    public static String[] explodeStringUsingCoreJava(String realName, String delimiter){
        return realName.split(delimiter);
    }


    /**
     * Validates the DA field, the list count and the planned time, then stores each case of carArr
     * that is not yet in t_shipment_label, all under one BAST number made of location, year and a
     * five-digit sequence.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void save() throws JSONException {
        Log.d("Debug", "String array data: "+carArr.toString());

        String daNumber = EtSNumber.getText().toString();
        String timePlaning = etTextTime.getText().toString().trim();

        // The list's row count stands for the number of scanned cases; 0 stops the save.
        Integer listSize = list.getCount();

        sessionManager = new SessionManager(getContext());
        // keyfullidname selects the login row below and keylokasi becomes the first part of the
        // BAST number.
        HashMap<String, String> user = sessionManager.getUserDetails();
        String useraktip = user.get("keyfullidname");
        String userlokasi = user.get("keylokasi");


        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        String tahun = sdf.format(new Date());

        DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        if (daNumber.equals("")) {
            showMessage("Attention", "DA Number Not Empty");
            loading.dismiss();
        }else if (listSize==0){
            showMessage("Attention", "Case Number Not Empty");
            loading.dismiss();
        }else if(timePlaning.equals("00:00")){
            showMessage("Attention", "Date Planing Tidak Boleh 00:00");
            loading.dismiss();
        }else {


            // Takes the largest of the last five characters of number_ship for this year and adds
            // 1, or 1 when the year has no rows yet; a highest stored suffix of "00041" yields 42.
            Cursor cek = db.rawQuery("SELECT CASE WHEN MAX(SUBSTR(number_ship, -5))  IS NULL then 1 ELSE MAX(SUBSTR(number_ship, -5))+1 END as New_Number FROM t_number_ship WHERE tahun='"+tahun+"'", null);
            cek.moveToFirst();
            String bast_num = cek.getString(0);


            // Pads the sequence to five digits: 42 becomes "00042" and 7 becomes "00007"; five or
            // more digits are kept as they are.
            Integer numberLength = bast_num.length();
            if (numberLength == 1) {
                bast_num = "0000" + bast_num;
            } else if (numberLength == 2) {
                bast_num = "000" + bast_num;
            } else if (numberLength == 3) {
                bast_num = "00" + bast_num;
            } else if (numberLength == 4) {
                bast_num = "0" + bast_num;
            }

            String bastNo = userlokasi+"/"+tahun+"/"+bast_num;

            // Column 0 of the active login row for this user id becomes userId, stored in
            // user_updated on each inserted row.
            Cursor crs = db.rawQuery("SELECT * FROM loginstate WHERE active = 'Y' AND userid=?", new String[]{useraktip});
            crs.moveToFirst();
            final String userId = crs.getString(0);
            SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String currentDate = sdfdate.format(new Date());
            // %H is the hour padded with a zero, so 9:05 gives "09:05".
            String time = currentDate +" "+now.format("%H:%M");

            // Parses a copy of carArr from its text, so the loop walks a snapshot of the rows.
            JSONArray jArray = new JSONArray(carArr.toString());
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonobject = jArray.getJSONObject(i);
                String nomor_da = jsonobject.getString("nomor_da");
                String nomor_mps = jsonobject.getString("nomor_mps");
                String nomor_case = jsonobject.getString("nomor_case");

                // A case number already present in t_shipment_label is skipped and reported rather
                // than inserted a second time.
                Cursor caseCursor = db.rawQuery("SELECT shipment_number,case_no FROM t_shipment_label WHERE case_no = ?", new String[]{nomor_case});
                if (caseCursor.getCount() > 0) {
                    // Condition for Duplicate case no
                    arResultDelete.add(nomor_case);
                } else {
                    // Condition for Case no i was deleted before
                    String query = "INSERT INTO t_shipment_label(description,shipment_number,no_da_mps,case_no,length,width,height,volume,weight,user_updated,date_created,created_date,date_planning,bast_no) VALUES('PARTS',?,?,?,'1','1','1','1','0.001',?,?,?,?,?)";
                    // shipment_number receives the DA and no_da_mps the MPS; dimensions and volume
                    // are fixed at 1, weight at 0.001, and date_created and created_date share the
                    // same timestamp.
                    db.execSQL(query, new Object[]{nomor_da, nomor_mps, nomor_case, userId, time, time, timePlaning, bastNo});
                    Log.e("insert sqlite ",""+ query);
                    // One t_number_ship row is written per inserted case, all with the same
                    // bastNo, so the next save's sequence still rises by exactly one per save.
                    db.execSQL("INSERT INTO t_number_ship(number_ship, tahun) VALUES (?, ?)", new Object[]{bastNo, tahun});
                    arResultSave.add(nomor_case);
                }
            }




            // The message text, with both joined lists, is built before blank() clears
            // arResultDelete and arResultSave; calling blank() first would empty both lists in the
            // message.
            showMessageSave("Attention", "'" + TextUtils.join(",", arResultDelete) + "' case numbers that were not successfully saved,\r\n\r\n" + "'" + TextUtils.join(",", arResultSave) + "' case numbers that were successfully saved,\r\n\r\nPlease upload to server when ready, " + "\r\n\r\n BAST Number "+bastNo+" ");
            blank();
            db.close();
            // Sends the trimmed text of txtSend to the host activity after the database has been
            // closed.
            SM.sendData8(txtSend.getText().toString().trim());
            loading.dismiss();
        }
    }

    /**
     * Resets the batch: both lists and all parallel arrays, carArr, the koli counter and the DA,
     * MPS and case fields, then puts focus back on the DA field; count_da_list keeps its value.
     */
    private void blank(){

        EtSNumber.setText(null);
        arResultmps.clear();
        modelListViewArray.clear();
        retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
        list.setAdapter(retroAdapter);

        // Replaces carArr with a new empty array rather than emptying the old one.
        carArr = new JSONArray(new ArrayList<String>());
        list.invalidateViews();
        list.refreshDrawableState();
        counter=0;
        txtTotalDa.setText(null);
        Etscanimport.setText(null);
        EtScanGeneretNumber.setText(null);
        arResultDelete.clear();
        arResultSave.clear();
        arResult.clear();
        mpsData.clear();

        // The label keeps its prefix with no number until the next case is stored.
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
     * Same non-blocking dialog as showMessage, used for the save summary.
     */
    public void showMessageSave(String title, String message){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}});builder.setMessage(message);
        builder.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not from the ZXing scanner; those
        // fall through to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(getContext(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();
                    // Scanned text that parses as a JSON object is only shown as a toast; plain
                    // text such as "1000000001" is not a JSON object, throws, and is handled in
                    // the catch block as a case number.
                    JSONObject obj = new JSONObject(result.getContents());

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A progress dialog is shown for this case, and every branch below dismisses
                    // it.
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                    String NumberDa = result.getContents();
                    Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();


                    // Applies the same duplicate, DA, leading-"1" and length checks as typed entry.
                    int cekNumber = chekIndex(arResult, "DaCode", result.getContents());
                    if (cekNumber > -1) {
                        showMessage("Attention", "Case No Already Exist");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Etscanimport.requestFocus();
                                Etscanimport.setSelection(0, Etscanimport.getText().length());
                            }
                        }, 200);
                        loading.dismiss();
                    }else{

                        String da = EtSNumber.getText().toString();
                        String mps = EtScanGeneretNumber.getText().toString();

                        // A scan result of zero length would make substring throw here, since no
                        // emptiness check comes before it.
                        String firstDigit = NumberDa.substring(0, 1);
                        Integer koli= null;
                        if (da.equals("")) {
                            showMessage("Attention", "Da Number Cannot be Empty");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtSNumber.requestFocus();
                                    EtSNumber.setSelection(0, EtSNumber.getText().length());
                                }
                            }, 200);
                            loading.dismiss();
                        }else if (!firstDigit.equals("1")) {
                            showMessage("Attention", "Incorrect case number format");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Etscanimport.requestFocus();
                                    Etscanimport.setSelection(0, Etscanimport.getText().length());
                                }
                            }, 200);
                            loading.dismiss();
                        }else if (NumberDa.length() != 10) {
                            showMessage("Attention", "Format case number salah, karena nomor case kurang dari 10 digit");
                            loading.dismiss();
                        }else {

                            // Same flow as typed entry: the koli count and the pair lookup are
                            // taken before this case is put into carArr.
                            koli = total_koli(mps,da);

                            Integer ceksave = null;

                            try {
                                ceksave = chekIndexManJson(carArr, "DaCodeMan", mps, da);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }


                            if (ceksave > -1) {
                                ManifestModel model = new ManifestModel();
                                model.setDa(da);
                                model.setManifest_no(NumberDa);
                                model.setOrg(mps);
                                model.setNumberLoop(count_da_list);
                                model.setID(Integer.toString(koli));
                                modelListViewArray.add(model);

                                retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
                                list.setAdapter(retroAdapter);
                                arResultmps.add(da);
                            } else {
                                ManifestModel model = new ManifestModel();
                                // On this path the DA of a new DA and MPS pair is stored with the
                                // prefix "Da : ", while carArr and arResultmps keep the bare DA.
                                model.setDa("Da : " + da);
                                model.setManifest_no(NumberDa);
                                model.setOrg(mps);
                                model.setNumberLoop(count_da_list);
                                model.setID(Integer.toString(koli));
                                modelListViewArray.add(model);

                                retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
                                list.setAdapter(retroAdapter);
                                arResultmps.add(da);
                            }

                            totalScanDA.setText("Total Scan Case : " + retroAdapter.getCount());

                            JSONObject data = new JSONObject();
                            try {
                                data.put("nomor_da", da);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            try {
                                data.put("nomor_mps", mps);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            try {
                                data.put("nomor_case", NumberDa);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            carArr.put(data);


                            Collections.sort(modelListViewArray, new Comparator<ManifestModel>() {
                                @Override
                                public int compare(ManifestModel lhs, ManifestModel rhs) {
                                    return -lhs.getNumberLoop().compareTo(rhs.getNumberLoop());
                                }
                            });

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Etscanimport.requestFocus();
                                    Etscanimport.setSelection(0, Etscanimport.getText().length());
                                }
                            }, 200);

                            arResult.add(NumberDa);

                            count_da_list++;
                            // The scanned text never went into the case field; clearing it only
                            // drops anything typed there.
                            Etscanimport.getText().clear();

                            loading.dismiss();
                        }
                    }




                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement SendMessage; otherwise the ClassCastException is
            // thrown again with a generic message.
            SM = (SendMessage) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

    /**
     * Implemented by the host activity; save() passes the trimmed txtSend text to sendData8 after
     * a completed save.
     */
    public interface SendMessage {
        void sendData8(String message);
        void sendData9(String message);
    }
}
