/*
 * Collects case numbers scanned against a DA number and an optional MPS number, shows them in a
 * list, and writes them to local SQLite tables under one generated BAST number. Input arrives in
 * three ways: ENTER, TAB or Done on three text fields; a ZXing camera scan handled in
 * onActivityResult; and static putArguments methods that fill the DA and MPS fields. Each accepted
 * case is appended in scan order to carArr, arResult and arResultmps. modelListViewArray holds the
 * same rows newest first, and counter counts distinct DA/MPS pairs. Export runs save(), which
 * inserts rows, reports the outcome, resets everything through blank() and then notifies the host
 * activity through SendMessage.
 */
package ckb.id.ckbtracking.fragment_label;

import android.annotation.TargetApi;
import android.app.Activity;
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
 * Fragment behind the label scan screen. Its own onClick is attached only to scanbuttonimport,
 * where it starts the ZXing camera scan; every other control gets an anonymous listener in
 * initComponent.
 */
public class ScanLabelFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated root kept across onCreateView calls, so a recreated view hierarchy reuses the same
     * widgets, listeners and scanned rows.
     */
    private View view;
    private RetroAdapterShiplabel retroAdapter;
    private Button scanbuttonimport,scanbuttonsn,scanbuttongenerete,buttonclearimport,buttonexportimport,buttonclearda,buttonclearmps;
    TextView txtSend,totalScanDA;
    /**
     * Static so that the static putArguments1 and putArguments2 can write to them. They refer to
     * the widgets of the last inflated view and stay null until onCreateView has run.
     */
    static EditText EtSNumber,Etscanimport,EtScanGeneretNumber;
    /**
     * etTextTime holds the planning time as HH:mm text. save() stores it as date_planning and
     * refuses to export while it reads 00:00.
     */
    EditText etTextTime,DaNumberDuplicate;
    /**
     * txtTotalDa shows the koli total kept in counter; total_koli writes it and blank() clears it.
     */
    static TextView txtResultScan,txtTotalDa;
    Spinner spinnerStatus;
    /**
     * One builder shared by the clear-all and delete-row dialogs. Each use sets the message and
     * both buttons again before create(), so the dialog always carries the settings of the caller
     * that opened it.
     */
    static AlertDialog.Builder builder;
    Context mContext;
    ListView list;
    /**
     * Non-cancelable progress dialog. save() and each branch of the camera-result handler dismiss
     * it themselves once their work or validation ends.
     */
    ProgressDialog loading;
    /**
     * Host activity seen as SendMessage, assigned in onAttach; save() calls sendData8 on it after
     * a completed export.
     */
    SendMessage SM;
    TextView txtComment;
    /**
     * count_da_list numbers the rows in scan order, starting at 1. blank() does not reset it, so
     * the numbering keeps rising across exports. counter is the koli total. jam and menit hold the
     * picked hour and minute.
     */
    int count_da_list=1,counter = 0, countadapt=0,jam, menit;
    ArrayAdapter<String> adapter, adaptermpsda;
    /**
     * Case numbers accepted so far, in scan order. chekIndex searches it to refuse a case that is
     * scanned a second time.
     */
    private ArrayList<String> arResult = new ArrayList<>();
    ListView listmpsda;
    static JSONArray MpsDaJson = new JSONArray();
    /**
     * DA number of each accepted case, with the same index as the matching entry in arResult and
     * carArr.
     */
    private ArrayList<String> arResultmps = new ArrayList<>();
    private ArrayList<String> mpsData = new ArrayList<>();
    /**
     * Case numbers that save() skipped because t_shipment_label already holds them. They are
     * listed in the save report and then cleared by blank().
     */
    private ArrayList<String> arResultDelete = new ArrayList<>();
    /**
     * Case numbers that save() inserted during the current export. They are listed in the save
     * report and then cleared by blank().
     */
    private ArrayList<String> arResultSave = new ArrayList<>();
    /**
     * Posts every delayed focus move. Each one runs 200 ms later, after the handler that queued it
     * has returned and any text it set is in place.
     */
    static final Handler handler = new Handler();
    /**
     * Rows for the list view, re-sorted newest first after each accepted case. The long-click
     * delete relies on that order to map rows back to carArr.
     */
    ArrayList<ManifestModel> modelListViewArray = new ArrayList<>();
    /**
     * One JSON object per accepted case with keys nomor_da, nomor_mps and nomor_case, kept in scan
     * order. chekIndexManJson searches it for DA/MPS pairs and save() turns it into database rows.
     * blank() replaces it with an empty array.
     */
    JSONArray carArr = new JSONArray();
    /**
     * Created fresh in save() to read the logged-in user's name and location.
     */
    SessionManager sessionManager;

    /**
     * Builds or reuses the root view, binds the widgets, focuses the DA field and wires all
     * listeners through initComponent. When view already exists, it is detached from its old
     * parent and returned as is. The listeners and scanned rows from the first call therefore stay
     * in place, and initComponent does not run again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }
        // smallestScreenWidthDp picks the layout. A device reporting 400 dp or more gets
        // fragment_label_scan_large; one reporting 360 dp gets fragment_label_scan.
        final int screenSize = getResources().getConfiguration().smallestScreenWidthDp;
        if (screenSize >= 400) {
            view = inflater.inflate(R.layout.fragment_label_scan_large, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_label_scan, container, false);
        }
        mContext = container.getContext();
        EtSNumber =  view.findViewById(R.id.SNumber);
        Etscanimport =  view.findViewById(R.id.scanimport);
        EtScanGeneretNumber =  view.findViewById(R.id.ScanGeneretNumber);
        DaNumberDuplicate =  view.findViewById(R.id.DaNumberDuplicate);

        scanbuttonimport =  view.findViewById(R.id.scanbuttonimport);
        scanbuttongenerete =  view.findViewById(R.id.scanbuttongenerete);
        scanbuttonsn =  view.findViewById(R.id.scanbuttonsn);
        buttonclearimport =  view.findViewById(R.id.buttonclearimport);
        buttonexportimport =  view.findViewById(R.id.buttonexportimport);
        buttonclearda =  view.findViewById(R.id.buttonclearda);
        buttonclearmps =  view.findViewById(R.id.buttonclearmps);

        txtSend = view.findViewById(R.id.ettextsendm);
        txtResultScan =  view.findViewById(R.id.textResultfromScan);
        txtTotalDa =  view.findViewById(R.id.totalda);
        totalScanDA =  view.findViewById(R.id.totalScanDA);

        // Only this button uses the fragment's own onClick, which launches the camera scan.
        scanbuttonimport.setOnClickListener(this);
        // Created once per inflated view and reused by both confirmation dialogs wired in
        // initComponent.
        builder = new AlertDialog.Builder(getActivity());
        list =  view.findViewById(R.id.listviewimport);

        // Focuses the DA field and selects its whole text, so the first entry replaces whatever is
        // shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EtSNumber.requestFocus();
                EtSNumber.setSelection(0, EtSNumber.getText().length());
            }
        },200);

        // The MPS field is confirmed by ENTER or TAB through its key listener, or by Done through
        // its editor listener.
        EtScanGeneretNumber.setHint("Mps - Press ENTER");
        initComponent();
        return view;
    }

    /**
     * Only logs the bundle's da value; no field or list changes.
     */
    public static void putArguments(Bundle bundle) throws JSONException {
        String da = bundle.getString("da");
        Log.d("Debug", "String from Scan Label: " + da);
    }
    /**
     * Puts the bundle's result string into the MPS field, then moves focus on to the case field,
     * the step that follows MPS entry. The leading digit is not checked here. Requires
     * onCreateView to have assigned the static fields first.
     */
    public static void putArguments1(Bundle bundle) throws JSONException{
        String statusSO = bundle.getString("result");
        Log.d("Debug", "String Result from Scan Label: " + statusSO);
        EtScanGeneretNumber.setText(statusSO);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Etscanimport.requestFocus();
                Etscanimport.setSelection(0, Etscanimport.getText().length());
            }
        },200);
    }
        /**
         * Puts the bundle's result string into the DA field and moves focus on to the MPS field.
         * Unlike the DA field listeners, it does not check the leading digit. Requires
         * onCreateView to have run first.
         */
        public static void putArguments2(Bundle bundle) throws JSONException{
        String snumber = bundle.getString("result");
        Log.d("Debug", "String Result from Scan Label: " + snumber);
        EtSNumber.setText(snumber);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EtScanGeneretNumber.requestFocus();
                EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
            }
        },200);
    }

    /**
     * Binds the time field and registers every listener. The DA, MPS and case fields each react
     * both to the soft keyboard Done action and to ENTER/TAB keys. After that, the clear, export,
     * delete and scanner-launch controls are wired.
     */
    private void initComponent() {
        etTextTime = view.findViewById(R.id.editTextTime);

        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        // The pattern contains no letters, so it always prints the literal text 00:00. save()
        // refuses that value, so a planning time has to be picked before an export can go through.
        SimpleDateFormat dateFormat = new SimpleDateFormat("00:00", Locale.getDefault());
        String time = dateFormat.format(new Date());
        etTextTime.setText(time);
        // time set now for picker selected
        final Calendar cal = Calendar.getInstance();
        // Seeds jam and menit with the current time. The picker itself opens at 0:00, and
        // onTimeSet overwrites both values.
        jam = cal.get(Calendar.HOUR_OF_DAY);
        menit = cal.get(Calendar.MINUTE);
        etTextTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 24-hour picker starting at 0:00. onTimeSet reads the hour and minute back from
                // the picker and zero-pads them, so choosing 9 and 5 shows 09:05.
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), AlertDialog.THEME_TRADITIONAL, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        timePicker.clearFocus();
                        jam = timePicker.getCurrentHour();
                        menit = timePicker.getCurrentMinute();
                        etTextTime.setText(String.format("%02d:%02d", jam, menit));
                    }
                }, 0, 0, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        // Done on the soft keyboard. A DA number is accepted when its first character is 1, 2, 3
        // or 4; otherwise an alert is shown and the field is emptied. For example, 41234 stays and
        // 51234 is cleared. Empty text returns false, so the default action runs. Non-empty text
        // is consumed and the keyboard hidden. Focus stays here, unlike on the ENTER path.
        EtSNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String da = EtSNumber.getText().toString();
                    if (!da.equals("")) {
                        // The empty check above guarantees at least one character for substring(0,
                        // 1).
                        String daOne = da.substring(0, 1);
                        if (daOne.equals("1")) {
                            EtSNumber.setText(da);
                        } else if (daOne.equals("2")) {
                            EtSNumber.setText(da);
                        } else if (daOne.equals("3")) {
                            EtSNumber.setText(da);
                        } else if (daOne.equals("4")) {
                            EtSNumber.setText(da);
                        } else {
                            showMessage("Attention", "Maaf Nomor yang anda scan bukan DA");
                            EtSNumber.setText(null);
                        }
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        return true;
                    }
                }
                return false;
            }
        });

        // Reacts to ENTER on key up, or to TAB on any key event, with the same leading-digit rule
        // as the Done path. An accepted DA moves focus to the MPS field after 200 ms. A rejected
        // one is cleared and focus returns here. A TAB press matches both its down and up events.
        // The second pass finds the same text, or an empty field after a rejection, and changes
        // nothing further.
        EtSNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP &&
                        keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_TAB)) {
                    String da = EtSNumber.getText().toString();
                    if (!da.equals("")) {
                        String daOne = da.substring(0, 1);
                        if (daOne.equals("1")) {
                            EtSNumber.setText(da);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }
                            },200);
                        } else if (daOne.equals("2")) {
                            EtSNumber.setText(da);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }
                            },200);
                        } else if (daOne.equals("3")) {
                            EtSNumber.setText(da);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }
                            },200);
                        }
                            else if (daOne.equals("4")) {
                                EtSNumber.setText(da);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EtScanGeneretNumber.requestFocus();
                                        EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                    }
                                },200);
                            } else {
                            showMessage("Attention", "Maaf Nomor yang anda scan bukan DA");
                            EtSNumber.setText(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtSNumber.requestFocus();
                                    Etscanimport.setSelection(0, EtSNumber.getText().length());
                                }
                            },200);
                        }
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        return true;
                    }
                }
                return false;
            }
        });

        // Done on the case field. Checks run in this order: empty text returns false; a case
        // already in arResult is refused and cleared; an empty DA field is refused and the case
        // text kept; the case must start with 1 and have exactly 10 characters. So 1000000001
        // passes, while 100000001 and 2000000001 are refused. The MPS field may be empty. An
        // accepted case goes into the list, carArr, arResultmps and arResult, and the field is
        // cleared; focus stays here.
        Etscanimport.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String da = Etscanimport.getText().toString();
                    if (!da.equals("")) {
                        //Check case number if exist
                        int daIndex = chekIndex(arResult, "DaCode", da);
                        if (daIndex > -1) {
                            showMessage("Attention", "Case No Already Exist");
                            Etscanimport.setText(null);
                            return false;
                        } else {
                            // DA and MPS are read at the moment of the scan, so each case is bound
                            // to whatever pair the fields show at that time.
                            String daNumber= EtSNumber.getText().toString();
                            String mpsNumber= EtScanGeneretNumber.getText().toString();
                            // get digit satu
                            String digit = da.substring(0, 1);
                            if(daNumber.equals("")){
                                showMessage("Attention", "Da Number Cannot be Empty");
                                return false;
                            } else {
                                if (digit.equals("1")){
                                    // Length is checked only for the leading-1 format. Any other
                                    // first character falls through to the incorrect-format alert
                                    // below.
                                    if(da.length()!=10){
                                        showMessage("Attention", "Format case number salah, karena nomor case kurang dari 10 digit");
                                        Etscanimport.setText(null);
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Etscanimport.requestFocus();
                                                Etscanimport.setSelection(0, Etscanimport.getText().length());
                                            }
                                        },200);
                                        return false;
                                    } else {
                                        // total_koli must run before this case is put into carArr,
                                        // because it raises counter only when the DA/MPS pair is
                                        // not there yet. First case of DA 4000 with empty MPS:
                                        // carArr is empty, so counter becomes 1. Second case of
                                        // the same DA: a match at index 0, so counter stays 1.
                                        Integer totalkoli= total_koli(mpsNumber,daNumber);
                                        Integer manIndex = null;
                                        try {
                                            // Looked up again only to pick the branch below.
                                            // carArr has not changed since total_koli ran, so the
                                            // outcome is the same, and both branches build an
                                            // identical row.
                                            manIndex = chekIndexManJson(carArr, "DaCodeMan", mpsNumber,daNumber);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        //Check manifest if exist
                                        if (manIndex > -1) {

                                            ManifestModel modellistViewitem = new ManifestModel();
                                            //add items in array list
                                            modellistViewitem.setDa(daNumber);
                                            modellistViewitem.setManifest_no(da);
                                            modellistViewitem.setOrg(mpsNumber);
                                            modellistViewitem.setNumberLoop(count_da_list);
                                            // The row's ID carries the koli total as it stood when
                                            // this case was accepted. For example, every case of
                                            // the second distinct pair shows 2.
                                            modellistViewitem.setID(Integer.toString(totalkoli));
                                            modelListViewArray.add(modellistViewitem);

                                            // A new adapter is set on every accepted case, so the
                                            // list redraws from modelListViewArray.
                                            retroAdapter=new RetroAdapterShiplabel(getActivity(),modelListViewArray);
                                            list.setAdapter(retroAdapter);
                                            //set String in array
                                            arResultmps.add(daNumber);
                                        }else {
                                            ManifestModel modellistViewitem = new ManifestModel();
                                            //add items in array list
                                            modellistViewitem.setDa(daNumber);
                                            modellistViewitem.setManifest_no(da);
                                            modellistViewitem.setOrg(mpsNumber);
                                            modellistViewitem.setNumberLoop(count_da_list);
                                            modellistViewitem.setID(Integer.toString(totalkoli));
                                            modelListViewArray.add(modellistViewitem);

                                            retroAdapter=new RetroAdapterShiplabel(getActivity(),modelListViewArray);
                                            list.setAdapter(retroAdapter);
                                            arResultmps.add(daNumber);

                                        }

                                        // Read after the row was added, so the first accepted case
                                        // shows Total Scan Case : 1.
                                        totalScanDA.setText("Total Scan Case : " + retroAdapter.getCount());
                                        // Each put uses a string value, so every carArr entry has
                                        // all three keys that chekIndexManJson and save() read.
                                        JSONObject skema = new JSONObject();
                                        try {
                                            skema.put("nomor_da",daNumber);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            skema.put("nomor_mps",mpsNumber);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            skema.put("nomor_case",da);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        //Add Json ke Array Json
                                        carArr.put(skema);
                                        // Sorting by NumberLoop in descending order puts the
                                        // newest row at position 0. The long-click delete maps
                                        // list positions back to carArr indexes by this order.
                                        Collections.sort(modelListViewArray, new Comparator<ManifestModel>() {
                                            public int compare(ManifestModel emp1, ManifestModel emp2) {
                                                return -emp1.getNumberLoop().compareTo(emp2.getNumberLoop());
                                            }
                                        });

                                        // Recorded only after every check has passed, so a refused
                                        // case can be entered again.
                                        arResult.add(da);
                                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                                        // Incremented last, so the next row gets a higher
                                        // NumberLoop than every row already listed.
                                        count_da_list++;
                                        Etscanimport.getText().clear();
                                        return true;
                                    }
                                } else {
                                        // Any first character other than 1 lands here, whatever
                                        // the length.
                                        showMessage("Attention", "Incorrect case number format");
                                        Etscanimport.setText(null);
                                    return false;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Key counterpart of the Done handler above, with the same checks in the same order. After
        // 200 ms it moves focus back to this field on every outcome, including success. The one
        // exception is an empty DA field, which sends focus to the DA field instead. With TAB, a
        // successful first pass clears the field, so the matching second event sees empty text and
        // returns false.
        Etscanimport.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP &&
                        keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_TAB)) {
                    String da = Etscanimport.getText().toString();
                    if (!da.equals("")) {//jika DA tidak kosong
                        //Check case number if exist
                        int daIndex = chekIndex(arResult, "DaCode", da);
                        if (daIndex > -1) {// Jika Case Nomor sama diarrayan
                            showMessage("Attention", "Case No Already Exist");
                            Etscanimport.setText(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Etscanimport.requestFocus();
                                    Etscanimport.setSelection(0, Etscanimport.getText().length());
                                }
                            },200);
                            return false;
                        } else {
                            String daNumber= EtSNumber.getText().toString();
                            String mpsNumber= EtScanGeneretNumber.getText().toString();
                            // get digit satu
                            String digit = da.substring(0, 1);
                            if(daNumber.equals("")){
                                showMessage("Attention", "Da Number Cannot be Empty");

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EtSNumber.requestFocus();
                                        EtSNumber.setSelection(0, EtSNumber.getText().length());
                                    }
                                },200);
                                return false;
                            } else {
                                if (digit.equals("1")){
                                    if(da.length()!=10){
                                        showMessage("Attention", "Format case number salah, karena nomor case kurang dari 10 digit");
                                        Etscanimport.setText(null);
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Etscanimport.requestFocus();
                                                Etscanimport.setSelection(0, Etscanimport.getText().length());
                                            }
                                        },200);
                                        return false;
                                    } else {
                                        Integer totalkoli = total_koli(mpsNumber, daNumber);
                                        Integer manIndex = null;
                                        try {
                                            manIndex = chekIndexManJson(carArr, "DaCodeMan", mpsNumber,daNumber);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        //Check manifest if exist
                                        if (manIndex > -1) {
                                            ManifestModel modellistViewitem = new ManifestModel();
                                            //add items in array list
                                            modellistViewitem.setDa(daNumber);
                                            modellistViewitem.setManifest_no(da);
                                            modellistViewitem.setOrg(mpsNumber);
                                            modellistViewitem.setNumberLoop(count_da_list);
                                            modellistViewitem.setID(Integer.toString(totalkoli));
                                            modelListViewArray.add(modellistViewitem);
                                            retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
                                            list.setAdapter(retroAdapter);
                                            //set String in array
                                            arResultmps.add(daNumber);
                                        }else {
                                            ManifestModel modellistViewitem = new ManifestModel();
                                            //add items in array list
                                            modellistViewitem.setDa(daNumber);
                                            modellistViewitem.setManifest_no(da);
                                            modellistViewitem.setOrg(mpsNumber);
                                            modellistViewitem.setNumberLoop(count_da_list);
                                            modellistViewitem.setID(Integer.toString(totalkoli));
                                            modelListViewArray.add(modellistViewitem);

                                            retroAdapter=new RetroAdapterShiplabel(getActivity(),modelListViewArray);
                                            list.setAdapter(retroAdapter);
                                            //set String in array
                                            arResultmps.add(daNumber);

                                        }

                                        totalScanDA.setText("Total Scan Case : " + retroAdapter.getCount());
                                        JSONObject skema = new JSONObject();
                                        try {
                                            skema.put("nomor_da",daNumber);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            skema.put("nomor_mps",mpsNumber);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            skema.put("nomor_case",da);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        //Add Json ke Array Json
                                        carArr.put(skema);

                                        // Queued before the sort and the field clear below. It
                                        // runs 200 ms later, when the cleared field is ready for
                                        // the next case.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Etscanimport.requestFocus();
                                                Etscanimport.setSelection(0, Etscanimport.getText().length());
                                            }
                                        },200);

                                        Collections.sort(modelListViewArray, new Comparator<ManifestModel>() {
                                            public int compare(ManifestModel emp1, ManifestModel emp2) {
                                                return -emp1.getNumberLoop().compareTo(emp2.getNumberLoop());
                                            }
                                        });

                                        arResult.add(da);
                                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                        count_da_list++;
                                        Etscanimport.getText().clear();
                                        return true;
                                    }
                                } else {
                                    showMessage("Attention", "Incorrect case number format");
                                    Etscanimport.setText(null);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Etscanimport.requestFocus();
                                            Etscanimport.setSelection(0, Etscanimport.getText().length());
                                        }
                                    },200);
                                    return false;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });


        // Done on the MPS field. An MPS is accepted when its first character is 6 or 7; otherwise
        // an alert is shown and the field is emptied. For example, 61234 stays while 51234 is
        // cleared. Empty text is left alone here, and the case handlers accept an empty MPS.
        EtScanGeneretNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String da = EtScanGeneretNumber.getText().toString();
                    if (!da.equals("")) {
                        String daOne = da.substring(0, 1);
                        if (daOne.equals("6")) {
                            EtScanGeneretNumber.setText(da);
                        } else if (daOne.equals("7")) {
                            EtScanGeneretNumber.setText(da);
                        }else {
                            showMessage("Attention", "Maaf Nomor yang anda scan bukan MPS");
                            EtScanGeneretNumber.setText(null);
                        }
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        return true;
                    }
                }
                return false;
            }
        });

        // ENTER/TAB on the MPS field, with the same 6-or-7 rule. An accepted MPS moves focus on to
        // the case field. A rejected one is cleared and focus returns here.
        EtScanGeneretNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP &&
                        keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_TAB)) {
                    String da = EtScanGeneretNumber.getText().toString();
                    if (!da.equals("")) {
                        String daOne = da.substring(0, 1);
                        if (daOne.equals("6")) {
                            EtScanGeneretNumber.setText(da);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Etscanimport.requestFocus();
                                    Etscanimport.setSelection(0, Etscanimport.getText().length());
                                }
                            },200);
                        } else if (daOne.equals("7")) {
                            EtScanGeneretNumber.setText(da);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Etscanimport.requestFocus();
                                    Etscanimport.setSelection(0, Etscanimport.getText().length());
                                }
                            },200);
                        }else {
                            showMessage("Attention", "Maaf Nomor yang anda scan bukan MPS");
                            EtScanGeneretNumber.setText(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtScanGeneretNumber.requestFocus();
                                    EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                                }
                            },200);
                        }
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        return true;
                    }
                }
                return false;
            }
        });

        //aksi button clear data
        buttonclearda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               EtSNumber.setText(null);
               EtScanGeneretNumber.setText(null);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EtSNumber.requestFocus();
                        EtSNumber.setSelection(0, EtSNumber.getText().length());
                    }
                },200);
            }
        });

        //aksi button clear data mps
        buttonclearmps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               EtScanGeneretNumber.setText(null);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EtScanGeneretNumber.requestFocus();
                        EtScanGeneretNumber.setSelection(0, EtScanGeneretNumber.getText().length());
                    }
                },200);
            }
        });

        //aksi button clear case number
        buttonclearimport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks before wiping the batch. Yes runs blank(), which resets the fields, rows,
                // carArr, the parallel lists and the koli counter.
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
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle("Attention");
                alert.show();
            }
        });

        buttonexportimport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirms first, then shows the progress dialog and calls save(). save()
                // dismisses the dialog when a validation check fails or the export finishes.
                new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Proses Station Data")
                        .setMessage("Are you sure?, Your data will be saved locally")
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                                        try {
                                            save();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }).setNegativeButton("No", null)
                        .show();
            }
        });

        // A long press asks before removing one DA/MPS/case entry from the batch.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                builder.setMessage("Are you sure want to delete this DA/Mps/Case ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            // JSONArray.remove needs API 19, hence the KITKAT target. The list
                            // shows the newest row first, while carArr, arResultmps and arResult
                            // keep scan order, so row position maps to index length - 1 - position
                            // there. Dropping the case from arResult lets it be scanned again.
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, int id) {
                                // carArr.length() is read before anything is removed. With cases
                                // A, B and C scanned in that order, the list shows C, B, A. A long
                                // press on position 0 gives dataIndex 3 - 1 - 0 = 2, which is C in
                                // carArr, arResultmps and arResult.
                                int dataIndex = carArr.length() - 1 - position;
                                modelListViewArray.remove(position);
                                carArr.remove(dataIndex);
                                arResultmps.remove(dataIndex);
                                arResult.remove(dataIndex);
                                totalScanDA.setText("Total Scan Case : " + retroAdapter.getCount());
                                list.invalidateViews();
                                list.refreshDrawableState();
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
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        scanbuttongenerete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started with startActivity, so nothing from this activity reaches
                // onActivityResult.
                Intent intent = new Intent(getActivity(), daScanActivity.class);
                startActivity(intent);

            }
        });
        scanbuttonsn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started with startActivity as well, so nothing from this activity reaches
                // onActivityResult.
                Intent intent = new Intent(getActivity(), SNumberScanActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Shows an alert whose OK button only dismisses it. show() does not block, so the caller keeps
     * running and usually clears or refocuses a field right after.
     */
    public void showMessage(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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

    // counts a new koli only when the DA/MPS pair has not been scanned yet
    public Integer total_koli(String org, String da){
        // Both branches do the same lookup. The empty-org case differs only inside
        // chekIndexManJson, which then matches any entry with the same DA whatever its MPS.
        // Example: with an entry for DA 4000 and MPS 6100, an empty org with da 4000 finds index 0
        // and leaves counter alone. Org 7200 with da 4000 finds nothing and raises counter.
        if(org.equals("")){
            Log.d("Debug", "Testing");
            Integer manIndex = null;
            try {
                manIndex = chekIndexManJson(carArr, "DaCodeMan", org,da);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("Debug", "Cek data: "+manIndex);
            if(manIndex > -1){
            }else{
                Log.d("Debug", "Testing masuk else");
                counter++;
                txtTotalDa.setText("Koli :" + String.valueOf(counter));
            }
        } else {
            Integer manIndex = null;
            try {
                manIndex = chekIndexManJson(carArr, "DaCodeMan", org,da);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("Debug", "Cek data mps: "+manIndex);
            if(manIndex > -1){
            }else{
                Log.d("Debug", "Testing masuk else");
                counter++;
                Log.d("Debug", "Testing total counter"+counter);
                txtTotalDa.setText("Koli :" + String.valueOf(counter));
            }
        }
        // Returns the running total, not a 0 or 1 flag, so callers get the koli count including
        // this pair.
        return counter;
    }

    /**
     * Bound only to scanbuttonimport. It starts a ZXing scan that accepts every barcode format;
     * forSupportFragment routes the result back to this fragment's onActivityResult.
     */
    @Override
    public void onClick(View view) {
        IntentIntegrator.forSupportFragment(this)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .initiateScan();
    }

    /**
     * Linear search for an exact, case-sensitive match of da. Returns the first position found, or
     * -1. Used with arResult to refuse a repeated case number.
     */
    public Integer chekIndex(ArrayList<String> list, String daScanned, String da)    {
        int counter=0;
        for(String item : list) {
            if(da.equals(item)){
                return counter;
            }
            counter++;
        }
        return -1;
    }

    /**
     * Finds the first carArr entry for a DA/MPS pair and returns its position, or -1. With an
     * empty mpsNumber only nomor_da is compared, so it matches an entry of that DA under any MPS;
     * otherwise both must be equal. It throws JSONException if an entry lacks either key.
     */
    public Integer chekIndexManJson(JSONArray jArray, String strName, String mpsNumber, String daNumber ) throws JSONException {

        Integer number = 0;
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject skema = jArray.getJSONObject(i);
            String entryMps = skema.getString("nomor_mps");
            String entryDa = skema.getString("nomor_da");
            if(mpsNumber.equals("")) {
                if (daNumber.equals(entryDa)) {
                    return number;
                }
            }else if(daNumber.equals(entryDa) && mpsNumber.equals(entryMps)){
                return number;
            }
            number++;

        }
        return -1;
    }

    /**
     * String.split takes a regular expression, so delimiters such as . or | act as patterns.
     * Splitting a.b on . gives an empty array, because every character matches and trailing empty
     * strings are dropped.
     */
    public static String[] explodeStringUsingCoreJava(String inputStr, String stringDelimiter) {
       return inputStr.split(stringDelimiter);
    }

    /**
     * Validates the batch, then writes every case in carArr to t_shipment_label under one BAST
     * number, built from the user's location, the year and a running number. Checks run in order:
     * the DA field is not empty, the list is not empty, the planning time is not 00:00. Each
     * failure alerts and dismisses loading. A completed export ends by calling sendData8 on the
     * host.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void save() throws JSONException {

        Log.d("Debug", "String array data: "+carArr.toString());

        // The DA field only gates the export. Each saved row takes its DA and MPS from carArr, so
        // cases scanned under earlier DA numbers keep their own.
        String da= EtSNumber.getText().toString();
        String time = etTextTime.getText().toString().trim();
        // Row count of the list, equal to the number of accepted cases, not the koli counter.
        Integer TotalKoli= list.getCount();

        sessionManager = new SessionManager(getContext());
        HashMap<String, String> user = sessionManager.getUserDetails();
        // Values from the session. The location becomes the first part of the BAST number, and the
        // name selects the loginstate row.
        String userName = user.get("keyfullidname");
        String locationUser = user.get("keylokasi");

        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        // Four-digit year, used both in the BAST number and as the tahun key that limits the
        // running number to one year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        String tahun = dateFormat.format(new Date());

        DatabaseHelper dbmasuk = new DatabaseHelper(getActivity());
        SQLiteDatabase dbw= dbmasuk.getWritableDatabase();
        if (da.equals("")){
            showMessage("Attention", "DA Number Not Empty");
            loading.dismiss();
        }else if(TotalKoli==0){
            showMessage("Attention", "Case Number Not Empty");
            loading.dismiss();
        }
        else if(time.equals("00:00")){
            showMessage("Attention", "Date Planing Tidak Boleh 00:00");
            loading.dismiss();
        }  else{
            // Next running number for this year. SUBSTR takes the last five characters of each
            // stored number_ship, MAX picks the highest and +1 makes it numeric. With no rows for
            // the year, the result is 1. Stored numbers are zero-padded to five digits, so text
            // order equals numeric order; a highest value of 00042 gives 43.
            Cursor queryIndex = dbw.rawQuery("SELECT CASE WHEN MAX(SUBSTR(number_ship, -5))  IS NULL " +
                    "then 1 ELSE MAX(SUBSTR(number_ship, -5))+1 END as New_Number FROM " +
                    "t_number_ship WHERE tahun=?",new String[]{tahun});
            queryIndex.moveToFirst();
            String Numberships=queryIndex.getString(0);
            Integer numberLength= Numberships.length();

            // left-pad the running number to five digits
            if(numberLength==1){Numberships="0000"+Numberships;}
            else if(numberLength==2){Numberships="000"+Numberships;}
            else if(numberLength==3){Numberships="00"+Numberships;}
            else if(numberLength==4){Numberships="0"+Numberships;}

            // Location, year and padded number joined by slashes, for example running number 43
            // ending in /00043. This one number is shared by every case inserted in this export.
            String Getnomorschipall= locationUser+'/'+tahun+'/'+Numberships;

            // An active loginstate row for the user must exist, because its first column is read,
            // without checking moveToFirst, and stored as user_updated.
            Cursor loginCursor= dbw.rawQuery("SELECT * FROM loginstate WHERE active = 'Y' AND userid=?", new String[]{userName});
            loginCursor.moveToFirst();
            String useridgen= loginCursor.getString(0);

            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // %H pads single-digit hours with a zero, so 9:05 gives "09:05" after the date.
            String dateCreated = dateFormat2.format(new Date())+" "+now.format("%H:%M");

            // Iterates a copy parsed from carArr's text; blank() later replaces carArr itself.
            JSONArray scannedCases = new JSONArray(carArr.toString());
            for(int i=0; i < scannedCases.length();i++) {
                JSONObject scannedCaseJson = scannedCases.getJSONObject(i);
                final String daNumber = scannedCaseJson.getString("nomor_da");
                final String mpsNumber = scannedCaseJson.getString("nomor_mps");
                final String daCode = scannedCaseJson.getString("nomor_case");
                // A case already stored by any earlier export is skipped and reported. Only new
                // case numbers are inserted, with the fixed PARTS description, unit dimensions and
                // volume, and weight 0.001.
                if (dbw.rawQuery("SELECT shipment_number,case_no FROM t_shipment_label " +
                        "WHERE case_no = ?", new String[]{daCode}).getCount() > 0) {
                    arResultDelete.add(daCode);
                } else {
                    String finsert = "INSERT INTO t_shipment_label(description,shipment_number,no_da_mps," +
                                    "case_no,length,width,height,volume,weight,user_updated,date_created,created_date,date_planning,bast_no) VALUES('PARTS'," +
                                    "?,?,?,'1','1','1','1','0.001',?,?,?," +
                                    "?,?)";
                    dbw.execSQL(finsert, new Object[]{daNumber, mpsNumber, daCode, useridgen, dateCreated, dateCreated, time, Getnomorschipall});
                    Log.e("insert sqlite ", "" + finsert);
                    // One t_number_ship row is written per inserted case, all carrying the same
                    // number, so the next export's MAX query moves past it. If every case is
                    // skipped, no row is written and the next export computes the same number
                    // again.
                    String insertnumber = "INSERT INTO t_number_ship(number_ship, tahun) VALUES (?, ?)";
                    dbw.execSQL(insertnumber, new Object[]{Getnomorschipall, tahun});

                    arResultSave.add(daCode);
                }

            }
            // The report is built before blank(), which empties both lists it joins. Example: with
            // cases 1000000001 and 1000000002, where the first is already stored, the report lists
            // 1000000001 as not saved and 1000000002 as saved.
            showMessageSave("Attention", "'"+ TextUtils.join(",", arResultDelete)+"' case numbers that were not successfully saved,\r\n\r\n'"+TextUtils.join(",", arResultSave)+"' case numbers that were successfully saved,\r\n\r\nPlease upload to server when ready, \r\n\r\n BAST Number "+Getnomorschipall+" ");
            blank();
            dbw.close();
            // Passes the txtSend text to the host after the batch has been cleared; loading is
            // dismissed last.
            SM.sendData8 (txtSend.getText().toString().trim());
            loading.dismiss();
        }
    }

    /**
     * Resets the batch: input fields, list rows, carArr, the parallel lists, the save report lists
     * and the koli counter. Then it focuses the DA field. count_da_list is kept, so rows added
     * later still sort above earlier numbering.
     */
    private void blank() {
        EtSNumber.setText(null);
        arResultmps.clear();
        modelListViewArray.clear();
        retroAdapter=new RetroAdapterShiplabel(getActivity(),modelListViewArray);
        list.setAdapter(retroAdapter);
        carArr = new JSONArray(new ArrayList<JSONObject>());
        list.invalidateViews();
        list.refreshDrawableState();
        counter = 0;
        txtTotalDa.setText(null);
        Etscanimport.setText(null);
        EtScanGeneretNumber.setText(null);
        arResultDelete.clear();
        arResultSave.clear();
        arResult.clear();
        mpsData.clear();
        totalScanDA.setText("Total Scan Case : ");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EtSNumber.requestFocus();
                EtSNumber.setSelection(0, EtSNumber.getText().length());
            }
        },200);
    }

    /**
     * Same non-blocking alert as showMessage, used for the export report.
     */
    public void showMessageSave(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
     * Implemented by the host activity, as onAttach requires. save() calls sendData8 with the
     * txtSend text after each completed export.
     */
    public interface SendMessage {
        void sendData8 (String message);
        void sendData9 (String message);
    }

    /**
     * Handles the ZXing result started in onClick. A null parse result means the request was not a
     * ZXing scan, so it goes to super. Null contents mean the scan ended without a code. Contents
     * that parse as a JSON object are only shown in a toast. Any other text is treated as a case
     * number inside the JSONException handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(getContext(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    Toast.makeText(getContext(),result.getContents(), Toast.LENGTH_LONG).show();
                    JSONObject obj = new JSONObject(result.getContents());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Progress dialog for the case checks below; every branch dismisses it.
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                    String da = result.getContents();
                    Toast.makeText(getContext(),result.getContents(), Toast.LENGTH_LONG).show();
                    // Same order of checks as the typed case paths: a duplicate in arResult first,
                    // then an empty DA field, then the format.
                    int daIndex = chekIndex(arResult, "DaCode", result.getContents());
                    if (daIndex > -1) {
                        showMessage("Attention", "Case No Already Exist");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Etscanimport.requestFocus();
                                Etscanimport.setSelection(0, Etscanimport.getText().length());
                            }
                        },200);
                        loading.dismiss();
                    } else {
                        String daNumber= EtSNumber.getText().toString();
                        String mpsNumber= EtScanGeneretNumber.getText().toString();
                        // get digit satu
                        String digit = da.substring(0, 1);
                        if(daNumber.equals("")){
                            showMessage("Attention", "Da Number Cannot be Empty");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EtSNumber.requestFocus();
                                    EtSNumber.setSelection(0, EtSNumber.getText().length());
                                }
                            },200);
                            loading.dismiss();
                        } else {
                            // Same rules as the typed paths: a leading "1" and exactly 10
                            // characters.
                            if (digit.equals("1")){
                                if (da.length() != 10) {
                                    showMessage("Attention", "Format case number salah, karena nomor case kurang dari 10 digit");
                                    loading.dismiss();
                                    return;
                                }
                                // Must run before the case enters carArr, exactly as on the typed
                                // paths, so the koli counter sees the pair as new only once.
                                Integer totalkoli= total_koli(mpsNumber,daNumber);
                                Integer manIndex = null;
                                try {
                                    manIndex = chekIndexManJson(carArr, "DaCodeMan", mpsNumber,daNumber);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                //Check manifest if exist
                                if (manIndex > -1) {
                                    ManifestModel modellistViewitem = new ManifestModel();
                                    //add items in array list
                                    modellistViewitem.setDa(daNumber);
                                    modellistViewitem.setManifest_no(da);
                                    modellistViewitem.setOrg(mpsNumber);
                                    modellistViewitem.setNumberLoop(count_da_list);
                                    modellistViewitem.setID(Integer.toString(totalkoli));
                                    modelListViewArray.add(modellistViewitem);
                                    retroAdapter = new RetroAdapterShiplabel(getActivity(), modelListViewArray);
                                    list.setAdapter(retroAdapter);
                                    //set String in array
                                    arResultmps.add(daNumber);
                                }else {
                                    ManifestModel modellistViewitem = new ManifestModel();
                                    //add items in array list
                                    modellistViewitem.setDa("Da : "+daNumber);
                                    modellistViewitem.setManifest_no(da);
                                    modellistViewitem.setOrg(mpsNumber);
                                    modellistViewitem.setNumberLoop(count_da_list);
                                    modellistViewitem.setID(Integer.toString(totalkoli));
                                    modelListViewArray.add(modellistViewitem);

                                    retroAdapter=new RetroAdapterShiplabel(getActivity(),modelListViewArray);
                                    list.setAdapter(retroAdapter);
                                    //set String in array
                                    arResultmps.add(daNumber);

                                }
                                totalScanDA.setText("Total Scan Case : " + retroAdapter.getCount());
                                JSONObject skema = new JSONObject();
                                try {
                                    skema.put("nomor_da",daNumber);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    skema.put("nomor_mps",mpsNumber);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    skema.put("nomor_case",da);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                                //Add Json ke Array Json
                                carArr.put(skema);
                                Collections.sort(modelListViewArray, new Comparator<ManifestModel>() {
                                    public int compare(ManifestModel emp1, ManifestModel emp2) {
                                        return -emp1.getNumberLoop().compareTo(emp2.getNumberLoop());
                                    }
                                });

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Etscanimport.requestFocus();
                                        Etscanimport.setSelection(0, Etscanimport.getText().length());
                                    }
                                },200);

                                // Same bookkeeping as the typed paths, except that the soft
                                // keyboard is left as it is.
                                arResult.add(da);
                                count_da_list++;
                                Etscanimport.getText().clear();
                                loading.dismiss();
                            } else {
                                showMessage("Attention", "Incorrect case number format");
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Etscanimport.requestFocus();
                                        Etscanimport.setSelection(0, Etscanimport.getText().length());
                                    }
                                },200);
                                loading.dismiss();
                            }
                        }
                    }


                }
            }
        } else {
            // Results from request codes ZXing does not recognise are passed on unchanged.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Casts the host activity to SendMessage so that save() can report to it. A host that does not
     * implement the interface makes attaching fail with a ClassCastException carrying a generic
     * message.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            SM = (SendMessage) getActivity();
        } catch (ClassCastException error) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

}
