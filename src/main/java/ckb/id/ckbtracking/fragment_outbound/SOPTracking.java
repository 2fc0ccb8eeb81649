/*
 * Records outbound tracking for a batch of manifest entries in the device's local SQLite database.
 * The host activity pushes a JSON array of entries into displayReceivedData2, which lists them and
 * shows their count, and pushes scan text into displayReceivedData. The save button asks for
 * confirmation. It then inserts one t_sop_tracking row per entry, stamped with the chosen station,
 * the active user, and either the current time or a custom date and time picked by the user. After
 * saving, the scan text goes back to the host through SendMessage and the screen is cleared.
 */
package ckb.id.ckbtracking.fragment_outbound;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.Adapter.RetroAdapterCase;
import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.SessionManager;
import ckb.id.ckbtracking.helper.ApiService;
import ckb.id.ckbtracking.helper.ManifestModel;
import ckb.id.ckbtracking.helper.UtilsApi;
import ckb.id.ckbtracking.sqlite.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class SOPTracking extends Fragment implements View.OnClickListener {
    /**
     * Taken from the container in onCreateView, so it is null until the first view is built.
     */
    Context mContext;
    /**
     * Opened by the save button before the confirmation dialog appears. Each branch of save()
     * dismisses it: "No", either validation failure, a JSON parse failure, and the success path.
     */
    ProgressDialog loading;
    /**
     * One builder is reused by every call to save(), which resets its message and buttons before
     * creating a new dialog each time.
     */
    AlertDialog.Builder builder;
    /**
     * Set in onAttach from the host activity. After a successful save it receives the scan text.
     */
    SendMessage SM;
    ApiService mApiService;
    SessionManager sessionManager;
    private View view;
    private EditText etTextResultScan, etDate, etTime;
    private TextView textViewResultM, countDataDa;
    private Button buttonsavedata, buttonclearda, searhStation;
    /**
     * Static so the static putArguments can reach it. It always points at the field of the most
     * recently inflated view.
     */
    private static EditText DataStation;
    private EditText datastation;
    private ListView listda, listsop;
    private Spinner spinner6, spinnersop1;
    private ArrayAdapter<String> adapterda;

    /**
     * Collects the nomor_da value of each listed entry and is emptied by blank().
     */
    private ArrayList<String> iconListManifest = new ArrayList<String>();

    /**
     * Backs the list view. displayReceivedData2 rebuilds it, blank() empties it, and its size is
     * the count shown in countDataDa.
     */
    ArrayList<ManifestModel> modelListViewArrayList = new ArrayList<ManifestModel>();

    RetroAdapterCase retroAdapter1;
    /**
     * Hour and minute the time picker opens with. They start at the current time and then keep the
     * last time picked.
     */
    int jam, menit;

    public SOPTracking() {
        // Required empty public constructor
    }

    /**
     * Puts the "station" value from the bundle into the station field. The field only exists after
     * onCreateView has run, so this must not be called before then.
     */
    public static void putArguments(Bundle bundle) {
        String in = bundle.getString("station");
        Log.d("Debug", "String Da Man: " + in);
        DataStation.setText(in);
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The view is built once and kept. If the fragment's view is requested again, the cached
        // view is detached from its old parent and returned, so typed values and the loaded list
        // survive.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);

            return view;
        }

        // Devices whose smallest width is at least 400dp get the large layout. For example, 411
        // picks the large layout and 360 the normal one.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 400) {
            view = inflater.inflate(R.layout.activity_soptracking_large,
                    container, false);
        } else {
            view = inflater.inflate(R.layout.activity_soptracking,
                    container, false);
        }

        mContext = container.getContext();
        buttonclearda = view.findViewById(R.id.buttonclearda);
        buttonsavedata = view.findViewById(R.id.buttonsavedata);
        searhStation = view.findViewById(R.id.searhStation);
        etDate = view.findViewById(R.id.editTextDate);
        etTime = view.findViewById(R.id.editTextTime);
        DataStation = view.findViewById(R.id.DataStation);
        // Read-only on screen. It changes through putArguments or the station lookup below, and
        // the search button opens the station picker.
        DataStation.setEnabled(false);
        countDataDa = view.findViewById(R.id.countDataDa);
        textViewResultM = view.findViewById(R.id.manifestsop);
        etTextResultScan = view.findViewById(R.id.resultscanOutDa);
        spinner6 = view.findViewById(R.id.spinnertrackdate);
        listda = view.findViewById(R.id.listviewsop);

        // Initialize and assign variable
        mApiService = UtilsApi.getAPIService();
        builder = new AlertDialog.Builder(getActivity());
        // Date and time start disabled to match the spinner's initial "Automatic" choice.
        etDate.setEnabled(false);
        etTime.setEnabled(false);
        sessionManager = new SessionManager(getContext());
        HashMap<String, String> user = sessionManager.getUserDetails();

        String useridd = user.get("keyfullidname");
        // Looks up the description of the logged-in user's station by joining loginstate to
        // t_station. The first matching row's station_desc becomes the initial station shown.
        SQLiteDatabase db = new DatabaseHelper(getActivity()).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT station_desc FROM loginstate INNER JOIN t_station " +
                "ON t_station.station_id=loginstate.station WHERE userid=?", new String[]{String.valueOf(useridd)});
        cursor.moveToFirst();
        String Station = cursor.getString(0);

        DataStation.setText(Station);
        // Order matters: initComponent fills date and time and wires the buttons before
        // initSpinner attaches the listener that enables or disables those fields.
        initComponent();
        initSpinner();

        return view;
    }

    /**
     * Offers "Automatic" and "Custom". Only "Custom" makes the date and time fields editable, and
     * save() reads the same spinner text to decide which timestamp to store.
     */
    private void initSpinner() {
        final DatabaseHelper dbcenter = new DatabaseHelper(getActivity());

        // Spinner Drop down elements
        List<String> panList = new ArrayList<String>();
        panList.add(0, "Automatic");
        panList.add(1, "Custom");


        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, panList);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner6.setAdapter(dataAdapter);
        spinner6.setSelection(0);
        spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String itemText = spinner6.getSelectedItem().toString();
                // The selected text is compared rather than the position, so these strings must
                // match the entries added above and the check in save().
                if (itemText.equals("Automatic")) {
                    etDate.setEnabled(false);
                    etTime.setEnabled(false);
                } else {
                    etDate.setEnabled(true);
                    etTime.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Fills the date and time fields with the current moment. It then wires the pickers and the
     * save, clear and station-search buttons.
     */
    private void initComponent() {

        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();

        // set current date into textview
        String currentDateTimeString1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        etDate.setText(currentDateTimeString1);

        String currentDateTimeString = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        etTime.setText(currentDateTimeString);

        // Shared by the date listener and the date field's click handler. Each picked date is
        // written back here, so the picker reopens on the last chosen date.
        Calendar myCalendar = Calendar.getInstance();

        jam = myCalendar.get(Calendar.HOUR_OF_DAY);
        menit = myCalendar.get(Calendar.MINUTE);
        etTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), AlertDialog.THEME_TRADITIONAL,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                timePicker.clearFocus();
                                // The hour and minute are read back from the picker and kept in
                                // jam and menit. The next dialog therefore opens at the last time
                                // set.
                                jam = timePicker.getCurrentHour();
                                menit = timePicker.getCurrentMinute();

                                // Zero-pads both parts to match the "HH:mm" default. For example,
                                // hour 7 and minute 3 become "07:03".
                                etTime.setText(String.format("%02d:%02d", jam, menit));
                            }
                        }, jam, menit, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }

        });

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);

                // monthOfYear from the picker is zero-based, the same as Calendar.MONTH, so it is
                // stored without adjustment.
                myCalendar.set(Calendar.MONTH, monthOfYear);

                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabel();

            }

            private void updateLabel() {

                String myFormat = "yyyy-MM-dd";

                // Locale.US keeps the digits ASCII in the stored "yyyy-MM-dd" text, whatever the
                // device language.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                etDate.setText(sdf.format(myCalendar.getTime()));
            }

        };

        etDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, date,
                        // set DatePickerDialog to point to the selected date when
                        // it loads up
                        myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar
                        .get(Calendar.DAY_OF_MONTH));

                // Capping the picker at the current moment stops a tracking date from being set in
                // the future.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

                datePickerDialog.show();

            }
        });

        buttonsavedata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before save() builds the confirmation dialog. It is not cancelable, so it
                // stays until one of save()'s branches dismisses it.
                loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                try {
                    save();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        buttonclearda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing only happens after the user confirms with "Yes". "No" leaves the list
                // and scan text untouched.
                new android.app.AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Closing Activity")
                        .setMessage("Are you sure to clear data?")
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        blank();
                                    }

                                }).setNegativeButton("No", null).show();

            }
        });

        searhStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the station picker and passes it the station currently displayed.
                Intent intent = new Intent(getActivity(), StationSpinnerOut.class);
                intent.putExtra("text", DataStation.getText().toString());
                startActivity(intent);

            }
        });
    }

    /**
     * Walks the list and returns the position of the first string equal to chekDa, or -1 when none
     * match. The Find argument takes no part in the result. For example, ["A","B"] with chekDa "B"
     * returns 1.
     */
    public Integer chekIndex(ArrayList<String> array, String Find, String chekDa) {
        Integer hasil = -1;
        Integer urutan = 0;
        for (String cek : array) {
            if (chekDa.equals(cek)) {
                hasil = urutan;
                break;
            }
            urutan++;
        }
        return hasil;
    }

    /**
     * Returns the position of the first model whose DA number or manifest number equals chekDa, or
     * -1 if none does. DA is tested before manifest within each element, and the tracking argument
     * is not read. For example, a match on the manifest of the third element returns 2.
     */
    public static Integer chekIndexTallyJson(ArrayList<ManifestModel> array, String tracking, String chekDa) throws JSONException {

        Integer hasil = -1;
        Integer urutan = 0;
        for (int i = 0 ; i < array.size(); i++) {
            ManifestModel track = array.get(i);
            String da = track.getDa();
            String manttt = track.getManifest_no();

            if(chekDa.equals(da)){
                hasil=urutan;
                break;
            }
            if(chekDa.equals(manttt)){
                hasil=urutan;
                break;
            }
            urutan++;
        }
        return hasil;
    }


    /**
     * Builds and shows a Yes/No confirmation. On "Yes", it validates that the list and station are
     * filled in, parses the JSON held in the hidden manifest field, and writes one tracking row
     * per array element.
     */
    private void save() throws JSONException {
        builder.setMessage("Export to SOP Tracking ?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, final int id) {

                                // textViewResultM holds the raw JSON received in
                                // displayReceivedData2. An empty value means no list has been
                                // loaded or it was cleared by blank().
                                if (textViewResultM.getText().toString().equals("")) {
                                    showMessage("Attention", "DA cannot be empty");
                                    loading.dismiss();
                                } else if (DataStation.getText().toString().equals("")) {
                                    showMessage("Attention", "Station cannot be empty");
                                    loading.dismiss();
                                } else {
                                    DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
                                    SQLiteDatabase db, dbb;
                                    db = databaseHelper.getWritableDatabase();
                                    dbb = databaseHelper.getReadableDatabase();

                                    String jsonmanifest = textViewResultM.getText().toString();
                                    JSONArray jsonArray = null;
                                    // If the stored text is not a JSON array, nothing is inserted.
                                    // The user is told and the progress dialog is closed before
                                    // returning.
                                    try {
                                        jsonArray = new JSONArray(jsonmanifest);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showMessage("Attention", "DA cannot be read");
                                        loading.dismiss();
                                        return;
                                    }

                                    for (int ii = 0; ii < jsonArray.length(); ii++) {

                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = jsonArray.getJSONObject(ii);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Pulling items from the array
                                        String manifest = null;
                                        // Each field is read separately. A missing key is logged
                                        // and leaves that field null, so a null is inserted into
                                        // its column.
                                        try {
                                            manifest = jsonObject.getString("nomor_man");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        String daxx = null;
                                        try {
                                            daxx = jsonObject.getString("nomor_da");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        String caseno = null;
                                        try {
                                            caseno = jsonObject.getString("nomor_case");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        Log.d("Debug", "String Da Man: " + manifest + "-" + daxx);
                                        String stationinquerry = "SELECT station_desc,station_id FROM t_station WHERE station_desc = ?";
                                        // Looks up the station ID for the displayed station
                                        // description. The second column, station_id, goes into
                                        // the row.
                                        Cursor crsr = dbb.rawQuery(stationinquerry, new String[]{DataStation.getText().toString()});
                                        crsr.moveToFirst();

                                        String stationid = crsr.getString(1);
                                        String dateandtime = etDate.getText().toString().trim();
                                        String time = etTime.getText().toString().trim();
                                        Time today = new Time(Time.getCurrentTimezone());
                                        today.setToNow();
                                        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                                        // "%H" zero-pads the hour like the custom "HH:mm" time. At
                                        // 9:05, for example, this gives "09:05".
                                        String currentDateTime = currentDate + " " + today.format("%H:%M");
                                        // "Automatic" stamps the row with the current device date
                                        // and time. "Custom" joins the user's date and time
                                        // fields, for example "yyyy-MM-dd" plus "HH:mm" separated
                                        // by one space. Both give the same text shape.
                                        String tracking_date_time = spinner6.getSelectedItem().toString().trim();
                                        String trackinggg = null;
                                        if (tracking_date_time.equals("Automatic")) {
                                            trackinggg = currentDateTime;
                                        } else {
                                            trackinggg = dateandtime + " " + time;
                                        }

                                        sessionManager = new SessionManager(getContext());
                                        HashMap<String, String> user = sessionManager.getUserDetails();

                                        String useridd = user.get("keyfullidname");

                                        String activeusrquery = "SELECT * FROM loginstate WHERE active = 'Y' AND userid=?";
                                        // The first column of the active loginstate row for the
                                        // logged-in user is recorded as user_updated.
                                        Cursor curuser = dbb.rawQuery(activeusrquery, new String[]{String.valueOf(useridd)});
                                        curuser.moveToFirst();

                                        String userUpdated = curuser.getString(0);
                                        String status = "SOPX";
                                        String queryinsert = "INSERT INTO t_sop_tracking(" +
                                                "manifest," +
                                                "da," +
                                                "tracking_date," +
                                                "user_updated," +
                                                "station_id," +
                                                "datetime_updated," +
                                                "tracking_status_id," +
                                                "case_no" + ")" +
                                                "VALUES(?,?,?,?,?,?,?,?)";

                                        // Values are passed as bound arguments rather than
                                        // concatenated into the SQL. datetime_updated always
                                        // records the actual save time, even when tracking_date is
                                        // custom.
                                        db.execSQL(queryinsert, new Object[]{
                                                manifest,
                                                daxx,
                                                trackinggg,
                                                userUpdated,
                                                stationid,
                                                currentDateTime,
                                                status,
                                                caseno});
                                        Log.d("Debug", "String Query: " + queryinsert);
                                    }
                                    // Reached only after every element has been inserted. The scan
                                    // text is sent to the host before blank() wipes it.
                                    loading.dismiss();
                                    showMessage("Attention", "Data has been saved in your device, please upload to server when ready");
                                    db.close();
                                    SM.sendData8(etTextResultScan.getText().toString().trim());
                                    blank();
                                }
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int id) {
                        dialog.cancel();
                        loading.dismiss();
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.setTitle("Attention");
        alert.show();
    }

    /**
     * Resets the scan text, the stored JSON, both lists, the list view and the count to "(0)".
     * Because the stored JSON becomes empty, a later save is refused until a new list arrives.
     */
    private void blank() {
        etTextResultScan.setText(null);
        textViewResultM.setText(null);
        iconListManifest.clear();
        modelListViewArrayList.clear();
        listda.setAdapter(null);
        countDataDa.setText("(" + Integer.toString(0) + ")");
    }

    /**
     * A simple dismissible alert. Its OK button only closes the dialog.
     */
    private void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.setMessage(message);
        builder.show();
    }

    /**
     * Called by the host activity to show scan text. save() sends this text back through
     * SendMessage.
     */
    public void displayReceivedData(String message) {
        etTextResultScan.setText(message);
    }

    /**
     * Replaces the current list with the entries in message. It clears first, then stores the raw
     * JSON for save() and builds one row per element. A JSONException from parsing or a missing
     * key propagates to the caller, and the list then holds only the elements processed before the
     * failure.
     */
    public void displayReceivedData2(String message) throws JSONException {
        blank();
        textViewResultM.setText(message);
        Log.d("Debug", "String Da Manifest: " + message);
        JSONArray jsonArray = new JSONArray(message);

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // Pulling items from the array
            String manifest = jsonObject.getString("nomor_man");
            String daxx = jsonObject.getString("nomor_da");
            String caseno = jsonObject.getString("nomor_case");

            String chekDa = null;
            // An entry whose DA number is "-" is identified by its case number instead. For
            // example, nomor_da "-" with nomor_case "C1" searches for "C1".
            if ("-".equals(daxx)){
                chekDa = caseno;
            }else {
                chekDa = daxx;
            }

            // look up the entry in the current list
            try {
                chekIndexTallyJson(modelListViewArrayList, "DaCode", chekDa);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ManifestModel rsTally = new ManifestModel();
            rsTally.setDa(daxx);
            rsTally.setManifest_no(manifest);
            rsTally.setOrg("-");
            // The element's array position is kept as a string in dest. The sort below orders the
            // list by it.
            rsTally.setDest(Integer.toString(i));
            rsTally.setCaseNo(caseno);
            modelListViewArrayList.add(rsTally);
            // A new adapter is set on each iteration, so the list view reflects every entry added
            // so far.
            retroAdapter1 = new RetroAdapterCase(getActivity(), modelListViewArrayList);
            listda.setAdapter(retroAdapter1);


            Log.d("Debug", "String Da man: " + daxx);

            iconListManifest.add(daxx);

            // sort descending by the position stored in dest
            Collections.sort(modelListViewArrayList, new Comparator<ManifestModel>() {
                @Override
                public int compare(ManifestModel manifest1, ManifestModel manifest2) {
                    // Negating compareTo gives descending order. The comparison is between the
                    // dest strings, not numbers.
                    return -manifest1.getDest().compareTo(manifest2.getDest());
                }
            });

        }

        // sum count
        int countDa = modelListViewArrayList.size();
        countDataDa.setText("("+Integer.toString(countDa)+")");
    }

    /**
     * The buttons are given their own listeners in initComponent, and the fragment is never
     * registered as a listener, so this receives no clicks.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement SendMessage. Otherwise attaching fails with a
            // ClassCastException carrying this message.
            SM = (SendMessage) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }

    }

    /**
     * Implemented by the host activity. sendData8 receives the trimmed scan text after each
     * successful save.
     */
    public interface SendMessage {
        void sendData8(String message);
    }
}
