/*
 * Drives one form that records tracking events against a list of case or DA codes and saves them
 * as rows in the local SQLite table t_tracking_case. Codes reach iconList, which backs the list
 * adapter, in three ways: typed entry, a ZXing scan handled in onActivityResult, or a host
 * activity calling displayReceivedData or displayReceivedData1. The tracking status picked in
 * spinner1 decides which inputs are enabled. save() reads those same widgets, looks up status,
 * station, user, receiver type and courier ids, writes any photo and signature JPEGs under
 * /signdemo, and inserts one row per code. A Google API client connected in onStart puts location
 * fixes into tGeo, whose text becomes part of each row and each file name; after a save, blank()
 * resets the form and the host activity receives the saved codes.
 */
package ckb.id.ckbtracking.fragment_case_no;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.SessionManager;
import ckb.id.ckbtracking.helper.CourierModel;
import ckb.id.ckbtracking.helper.StationModel;
import ckb.id.ckbtracking.helper.TrackingModel;
import ckb.id.ckbtracking.sqlite.DatabaseHelper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.kyanogen.signatureview.SignatureView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scan button's click handler and the Play services connection and location
 * callbacks itself, so `this` is passed to buttonScan and to the GoogleApiClient. The host
 * activity must also implement SendMessage, as onAttach enforces.
 */
public class CaseFragment extends Fragment implements View.OnClickListener,GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "ScanFragment";
    /**
     * Subdirectory of the external storage root where saveImage, saveGambar and onActivityResult
     * create the JPEG folder. The leading slash is needed because the value is appended to the
     * root path by string concatenation.
     */
    private static final String IMAGE_DIRECTORY = "/signdemo";
    private GoogleApiClient mGoogleApiClient;
    private Location mLocation;
    private LocationManager locationManager;
    private LocationRequest mLocationRequest;
    /**
     * Both intervals are in milliseconds and go into the LocationRequest built in
     * startLocationUpdates, so fixes are requested about every 2000 ms and not faster than that.
     */
    private long UPDATE_INTERVAL = 2 * 1000;  /* 2 secs */
    private long FASTEST_INTERVAL = 2000; /* 2 sec */
    private LocationListener listener;
    /**
     * Shared by the clear-list dialog and the delete-code dialog. Each use sets the message and
     * both buttons again before create(), so every dialog carries the handlers of the call that
     * built it.
     */
    AlertDialog.Builder builder;
    private Button buttonScan,buttonSave,buttonClear,butonGeo,buttonSaveSign1,buttonCam,buttonClearsign,buttonDel,BtnStation,BtnCourier;
    private List<CourierModel> couriermod;
    private List<StationModel> stationmod;
    private ArrayList<TrackingModel> goodModelArrayList1;
    private ArrayList<StationModel> goodModelArrayList;
    private ArrayList<CourierModel> goodModelArrayList2;
    TextView tGeo,tRealtime,txtComment,tScanresult,countDataDa,tSignname,tPictname,tReceived;
    EditText etTextScan,etTextResult,etTextResultScan,etTextComment,etTextDate,etTextTime;
    /**
     * The chained assignment starts both at 0.0, so setAddress called before the first location
     * fix geocodes latitude 0, longitude 0; onLocationChanged overwrites both.
     */
    private Double latitude,longitude = latitude = 0.0;
    Spinner spinner1,spinner4,spinner5,spinner6;
    /**
     * Static so that putArguments, which is itself static, can write into them; they therefore
     * point at the views bound by the last onCreateView that inflated a layout. spinner2 shows the
     * station description and spinner3 the courier name, both as disabled text fields.
     */
    static EditText spinner2,spinner3;
    private ArrayList<String> playerNames = new ArrayList<>();
    private ArrayList<String> playerNames1 = new ArrayList<>();
    private ArrayList<String> playerNames2 = new ArrayList<>();
    /**
     * Holds the codes shown in the list. The adapter is built over this same list, so adapter.add,
     * adapter.clear and iconList.remove all change one store, and save() joins it with commas.
     */
    private ArrayList<String> iconList = new ArrayList<>();
    private ArrayList<String> StatList = new ArrayList<>();
    ArrayAdapter<String> adapter;
    ListView list;
    Uri imageUri;
    Bitmap bitmap;
    ImageView photo;
    SignatureView signatureView;
    ScrollView ScrollView;
    String path;
    private static final String KEY_STATE = "state";
    private static final String KEY_CITIES = "cities";
    ArrayList<HashMap<String, String>> MyArrListHeaderSubject;
    ArrayList<HashMap<String, String>> MyArrListSubSubject;
    SessionManager sessionManager;
    ProgressDialog loading;
    /**
     * Preference file and key read by getFromPref; a true value under ALLOWED skips the camera
     * permission request in requestMultiplePermissions.
     */
    public static final String CAMERA_PREF = "camera_pref";
    public static final String ALLOW_KEY = "ALLOWED";
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    /**
     * Hour and minute shown when the time picker opens. They are seeded with the current time in
     * initComponent and overwritten on each pick, so the dialog reopens at the previous choice.
     */
    int jam;
    int menit;
    public String photoFileName = "photo.jpg";
    private Uri file;
    /**
     * Inflated layout kept across onCreateView calls so the form and its list survive the
     * fragment's view being rebuilt.
     */
    View view;
    Context mContext;
    /**
     * Holds the host activity cast to SendMessage in onAttach; save() calls it with the codes it
     * has just stored.
     */
    SendMessage SM;
    /**
     * Callback the host activity must implement; save() passes the comma-joined codes it stored
     * and the flag 3.
     */
    public interface SendMessage {
        void sendData(String message,Integer flag);
    }
    byte imageName[];

    /**
     * When a view already exists, it is detached from its old parent and returned as is, so the
     * bindings, listeners and database lookup below do not run twice. On first creation it binds
     * every widget and disables the status-dependent controls until spinner1's listener enables
     * them. It also builds the location client and fills spinner2 with the logged-in user's home
     * station.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (view != null) {

            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.fragment_case_no, container, false);
        // container must be non-null here, since getContext() is called on it directly.
        mContext = container.getContext();
        signatureView = (SignatureView) view.findViewById(R.id.signature_view2);
        photo = (ImageView) view.findViewById(R.id.photoview);
        list = (ListView) view.findViewById(R.id.listView);
        tGeo = (TextView) view.findViewById(R.id.resultgeo);
        etTextResultScan = (EditText) view.findViewById(R.id.resultscan);
        tScanresult = (TextView) view.findViewById(R.id.scanresult);
        tPictname = (TextView) view.findViewById(R.id.pictname);
        tSignname = (TextView) view.findViewById(R.id.signname);
        tRealtime = (TextView) view.findViewById(R.id.dateandtime);
        tReceived = (TextView) view.findViewById(R.id.textView6);
        etTextScan = (EditText) view.findViewById(R.id.editTextScan);
        etTextResult = (EditText) view.findViewById(R.id.editResult);
        etTextComment = (EditText) view.findViewById(R.id.editText);
        txtComment = (TextView) view.findViewById(R.id.txtComment);
        countDataDa = (TextView) view.findViewById(R.id.countDataDa);
        ScrollView = (ScrollView) view.findViewById(R.id.scrollView2);
        butonGeo = (Button) view.findViewById(R.id.getaddress);
        buttonScan = (Button) view.findViewById(R.id.buttonscan);
        buttonSave = (Button) view.findViewById(R.id.buttonsave);
        buttonClear = (Button) view.findViewById(R.id.buttonclear);
        buttonClearsign = (Button) view.findViewById(R.id.buttonclearsign);
        buttonSaveSign1 = (Button) view.findViewById(R.id.buttonsavesign);
        BtnStation = (Button) view.findViewById(R.id.BtnStation);
        BtnCourier = (Button) view.findViewById(R.id.BtnCourier);
        // Starts in the 'Select Tracking' state: every control that depends on a status is off or
        // hidden until spinner1's listener turns it on.
        BtnCourier.setEnabled(false);
        buttonSave.setEnabled(false);
        buttonClearsign.setEnabled(false);
        buttonSaveSign1.setEnabled(false);
        signatureView.setVisibility(View.GONE);
        photo.setVisibility(View.GONE);
        buttonCam = (Button) view.findViewById(R.id.buttoncam);
        buttonDel = (Button) view.findViewById(R.id.buttonclearphoto);
        buttonCam.setEnabled(false);
        buttonDel.setEnabled(false);
        spinner1 = (Spinner) view.findViewById(R.id.spinnerstation);
        spinner3 = (EditText) view.findViewById(R.id.spinnercourier);
        spinner2 = (EditText) view.findViewById(R.id.DataStation);
        spinner4 = (Spinner) view.findViewById(R.id.spinnerreceived);
        spinner5 = (Spinner) view.findViewById(R.id.spinnercomment);
        spinner6 = (Spinner) view.findViewById(R.id.spinnertrackdate);

        spinner2.setEnabled(false);
        spinner3.setEnabled(false);
        spinner4.setEnabled(false);

        tReceived.setEnabled(false);
        etTextScan.setEnabled(false);
        buttonScan.setEnabled(false);
        etTextComment.setEnabled(false);



        // The adapter wraps iconList itself rather than a copy, and the rest of the class relies
        // on this whenever it edits either one.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, iconList);
        list.setAdapter(adapter);

        // initSpinner attaches a spinner6 listener that reads etTextDate and etTextTime, which
        // only initComponent assigns. The first selection callback is delivered after layout, once
        // both calls have returned.
        initSpinner();

        initComponent();

        builder = new AlertDialog.Builder(getActivity());

        // Asks for location and, where needed, camera permission before the client below is
        // connected in onStart.
        requestMultiplePermissions();

        // Built here but connected only in onStart and disconnected in onStop; onConnected then
        // starts the location updates that fill tGeo.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).
                build();

        checkLocation();

        buttonScan.setOnClickListener(this);

        butonGeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAddress(latitude, longitude);
            }
        });

        sessionManager = new SessionManager(getContext());

        // Reads the session's keyfullidname and joins loginstate to t_station to show the user's
        // home station. The query must return a row, because getString(0) on an empty cursor
        // throws.
        String userid = sessionManager.getUserDetails().get("keyfullidname");
        DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT station_desc FROM loginstate INNER JOIN t_station ON t_station.station_id=loginstate.station WHERE userid=?", new String[]{userid});
        cursor.moveToFirst();
        spinner2.setText(cursor.getString(0));

        return view;
    }

    /**
     * Fills the four spinners from fixed lists and from DatabaseHelper, each with a placeholder at
     * index 0, and attaches the listeners for spinner6 and spinner1. labels5 is kept for the DELAY
     * branch, which builds the comment spinner's adapter only when that status is chosen.
     */
    private void initSpinner(){
        List<String> comment = new ArrayList<String>();
        DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
        List<String> trackstat = dbHelper.getAllNamesTrackingStats();
        List<String> labelsx = dbHelper.getAllNamesReceiver();
        List<String> labels5 = dbHelper.getAllNamesComment();
        // The placeholders at index 0 are compared by text in the listener and in save(), so these
        // exact strings mark that nothing has been chosen.
        trackstat.add(0,"Select Tracking");
        labels5.add(0,"Select Comment");

        List<String> trackdate = new ArrayList<String>();
        trackdate.add(0,"Automatic");
        trackdate.add(1,"Custom");

        ArrayAdapter<String> strgitm = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, trackdate);
        strgitm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner6.setAdapter(strgitm);
        spinner6.setSelection(0);

        // Automatic locks the date and time fields, and save() then stamps the current time.
        // Custom unlocks them, and save() uses their text instead.
        spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                String checkstats = spinner6.getSelectedItem().toString();
                if(checkstats.equals("Automatic")){
                    etTextDate.setEnabled(false);
                    etTextTime.setEnabled(false);
                }else{
                    etTextDate.setEnabled(true);
                    etTextTime.setEnabled(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> strg = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, trackstat);
        strg.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(strg);
        spinner1.setSelection(0);

        // Each branch compares the selected description with a fixed string. A status whose text
        // matches none of them leaves every control as the previous selection left it, so these
        // strings must equal the tracking status rows exactly, including case and the trailing dot
        // in 'COMM.'.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                String checkstat = spinner1.getSelectedItem().toString();

                // Returns to the starting state. The courier text is emptied as well, so a courier
                // picked for an earlier status does not carry over.
                if(checkstat.equals("Select Tracking")){
                    spinner1.setSelection(0);
                    spinner4.setSelection(0);
                    spinner1.setEnabled(true);
                    spinner4.setEnabled(false);
                    buttonCam.setEnabled(false);
                    buttonDel.setEnabled(false);
                    buttonClearsign.setEnabled(false);
                    buttonSaveSign1.setEnabled(false);
                    buttonSave.setEnabled(false);
                    BtnCourier.setEnabled(false);
                    spinner3.setText(null);
                    signatureView.setVisibility(View.GONE);
                    photo.setVisibility(View.GONE);
                    tReceived.setEnabled(false);
                    buttonScan.setEnabled(false);
                    etTextScan.setEnabled(false);
                    etTextComment.setEnabled(false);
                }

                // Only these two statuses enable the courier button. This matches save(), where
                // they are the only statuses that require spinner3 to be filled.
                if(checkstat.equals("PICK UP") || checkstat.equals("DELIVERY TO CUSTOMER")){
                    spinner4.setEnabled(false);
                    BtnCourier.setEnabled(true);
                    spinner3.setText(null);
                    etTextComment.setEnabled(true);
                    etTextComment.setVisibility(View.VISIBLE);
                    spinner5.setVisibility(View.INVISIBLE);
                    txtComment.setVisibility(View.INVISIBLE);
                    tReceived.setEnabled(false);
                    signatureView.setVisibility(View.GONE);
                    buttonDel.setEnabled(false);
                    buttonSave.setEnabled(true);
                    buttonCam.setEnabled(false);
                    buttonClearsign.setEnabled(false);
                    buttonSaveSign1.setEnabled(false);
                    photo.setVisibility(View.VISIBLE);
                    buttonScan.setEnabled(true);
                    etTextScan.setEnabled(true);
                }

                // Same layout as PICK UP but without the courier button; save() clears courier,
                // receiver and receiver type for this status.
                if(checkstat.equals("COMM.")){
                    spinner4.setEnabled(false);
                    BtnCourier.setEnabled(false);
                    spinner3.setText(null);
                    etTextComment.setEnabled(true);
                    etTextComment.setVisibility(View.VISIBLE);
                    spinner5.setVisibility(View.INVISIBLE);
                    txtComment.setVisibility(View.INVISIBLE);
                    tReceived.setEnabled(false);
                    signatureView.setVisibility(View.GONE);
                    buttonDel.setEnabled(false);
                    buttonSave.setEnabled(true);
                    buttonCam.setEnabled(false);
                    buttonClearsign.setEnabled(false);
                    buttonSaveSign1.setEnabled(false);
                    photo.setVisibility(View.VISIBLE);
                    buttonScan.setEnabled(true);
                    etTextScan.setEnabled(true);
                }

                // DELAY swaps the free-text comment for the comment spinner, rebuilt from labels5
                // each time with 'Select Comment' at index 0. save() takes the comment from
                // spinner5 for this status, so the text field's contents are ignored.
                if(checkstat.equals("DELAY")){
                    spinner4.setEnabled(false);
                    BtnCourier.setEnabled(false);
                    spinner3.setText(null);
                    ArrayAdapter<String> strgitm = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, labels5);
                    strgitm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner5.setAdapter(strgitm);
                    spinner5.setSelection(0);
                    etTextComment.setVisibility(View.INVISIBLE);
                    spinner5.setVisibility(View.VISIBLE);
                    txtComment.setVisibility(View.VISIBLE);
                    tReceived.setEnabled(false);
                    signatureView.setVisibility(View.GONE);
                    buttonDel.setEnabled(false);
                    buttonSave.setEnabled(true);
                    buttonCam.setEnabled(false);
                    buttonClearsign.setEnabled(false);
                    buttonSaveSign1.setEnabled(false);
                    photo.setVisibility(View.VISIBLE);
                    buttonScan.setEnabled(true);
                    etTextScan.setEnabled(true);
                }

                // The only status that enables the receiver spinner together with the signature
                // pad and camera. save() drops comment and courier for it but keeps receiver name
                // and receiver type.
                if(checkstat.equals("PROOF OF DELIVERY")){
                    BtnCourier.setEnabled(false);
                    spinner3.setText(null);
                    etTextComment.setEnabled(false);
                    etTextComment.setVisibility(View.VISIBLE);
                    spinner5.setVisibility(View.INVISIBLE);
                    txtComment.setVisibility(View.INVISIBLE);
                    signatureView.setVisibility(View.VISIBLE);
                    photo.setVisibility(View.VISIBLE);
                    spinner4.setEnabled(true);
                    tReceived.setEnabled(true);
                    buttonSave.setEnabled(true);
                    buttonCam.setEnabled(true);
                    buttonDel.setEnabled(true);
                    buttonClearsign.setEnabled(true);
                    buttonSaveSign1.setEnabled(true);
                    buttonScan.setEnabled(true);
                    etTextScan.setEnabled(true);
                }
                // Like COMM. but with the receiver spinner explicitly disabled; save() clears
                // courier, receiver and receiver type for this status.
                if(checkstat.equals("INBOUND")){
                    BtnCourier.setEnabled(false);
                    spinner3.setText(null);
                    etTextComment.setEnabled(true);
                    etTextComment.setVisibility(View.VISIBLE);
                    spinner5.setVisibility(View.INVISIBLE);
                    txtComment.setVisibility(View.INVISIBLE);
                    signatureView.setVisibility(View.GONE);
                    photo.setVisibility(View.VISIBLE);
                    spinner4.setEnabled(false);
                    tReceived.setEnabled(false);
                    buttonSave.setEnabled(true);
                    buttonCam.setEnabled(false);
                    buttonDel.setEnabled(false);
                    buttonClearsign.setEnabled(false);
                    buttonSaveSign1.setEnabled(false);
                    buttonScan.setEnabled(true);
                    etTextScan.setEnabled(true);
                }

                // Enables signature and camera but not the receiver. save() applies no clearing
                // for this status, so comment, courier text, receiver name and receiver type all
                // go into the row as entered.
                if(checkstat.equals("CLEARANCE PROCESS")){
                    BtnCourier.setEnabled(false);
                    spinner3.setText(null);
                    etTextComment.setEnabled(true);
                    etTextComment.setVisibility(View.VISIBLE);
                    spinner5.setVisibility(View.INVISIBLE);
                    txtComment.setVisibility(View.INVISIBLE);
                    spinner4.setEnabled(false);
                    tReceived.setEnabled(false);
                    buttonSave.setEnabled(true);
                    buttonDel.setEnabled(true);
                    buttonCam.setEnabled(true);
                    photo.setVisibility(View.VISIBLE);
                    buttonClearsign.setEnabled(true);
                    buttonSaveSign1.setEnabled(true);
                    buttonScan.setEnabled(true);
                    etTextScan.setEnabled(true);
                    signatureView.setVisibility(View.VISIBLE);
                }


            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Receiver names get their placeholder here. save() looks up the receiver type by the
        // selected text and, when no row matches, keeps RECTYPE as it was.
        labelsx.add(0,"Select Receiver");

        ArrayAdapter<String> strgy = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, labelsx);
        strgy.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner4.setAdapter(strgy);
        spinner4.setSelection(0);


    }

    /**
     * Linear search that returns the position of the first element equal to daCode, or -1; the da
     * argument does not affect the result. Matching is exact and case-sensitive: for data
     * ["A1","B2"], daCode "B2" gives 1 and "C3" gives -1.
     */
    public Integer chekIndex(ArrayList<String> data, String da, String daCode) {
        Integer found = -1;
        Integer index = 0;

        for ( String item : data ) {
            if(daCode.equals(item)){
                found = index;

                return found;
            }
            index++;
        }
        return found;
    }

    /**
     * Static entry point that copies the station and courier strings from args into the static
     * spinner2 and spinner3 fields. A key missing from args yields null, which empties that field.
     */
    public static void putArguments(Bundle args) {
        String getst = args.getString("station");
        String getcr = args.getString("courier");
        Log.d("Debug","String Da Man: "+getst);
        spinner2.setText(getst);
        spinner3.setText(getcr);
    }

    /**
     * Wires the rest of the form: default date and time, two ways of adding a typed code, scroll
     * handling for the signature pad, the camera, save and clear buttons, the date and time
     * pickers, long-press delete, and the station and courier pickers. It needs view already
     * inflated and the adapter already built, which onCreateView does first.
     */
    private void initComponent(){

        etTextDate=(EditText) view.findViewById(R.id.editTextDate);
        etTextTime=(EditText) view.findViewById(R.id.editTextTime);

        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        // The date field gets yyyy-MM-dd and the time field HH:mm. save() joins these two shapes
        // with one space to form a custom tracking date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        etTextDate.setText(currentDateandTime);

        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String currentTimedata = sdf2.format(new Date());
        etTextTime.setText(currentTimedata);

        // Disabled because spinner6 starts on Automatic; its listener enables them again for
        // Custom.
        etTextDate.setEnabled(false);
        etTextTime.setEnabled(false);

        // The soft keyboard's Done action adds the typed code. A blank field, or a code already in
        // iconList, adds nothing and returns false. Otherwise the code is added, the keyboard
        // hidden, the count label updated and the field cleared.
        etTextScan.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String s = etTextScan.getText().toString();
                    if (!s.equals("")) {
                        // The duplicate test compares the trimmed text; the text actually added is
                        // not trimmed.
                        Integer dax = chekIndex(iconList, "DaCode", etTextScan.getText().toString().trim());
                        String da = etTextScan.getText().toString();
                        if(dax > -1){
                            showMessage("Attention", "Da/Mps Already Exist");
                            return false;
                        } else {
                            adapter.add(da);
                            adapter.notifyDataSetChanged();
                            // Reversing after every add flips the whole list each time. Adding A,
                            // B, C in turn gives [A], then [B, A], then [C, A, B], so the newest
                            // code is always first but older codes do not keep arrival order.
                            Collections.reverse(iconList);
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                            int count = adapter.getCount();
                            countDataDa.setText("("+Integer.toString(count)+")");
                            etTextScan.getText().clear();
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
        });

        // Hardware keys and scanners that end input with ENTER or TAB reach this listener instead
        // of the editor action above. The body repeats the same duplicate check and add.
        etTextScan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // ENTER matches on key up and TAB on key down, so one press adds the code once.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER) || (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_TAB)) {

                    String s = etTextScan.getText().toString();
                    if (!s.equals("")) {
                        Integer dax = chekIndex(iconList, "DaCode", etTextScan.getText().toString().trim());
                        String da = etTextScan.getText().toString();
                        if(dax > -1){
                            showMessage("Attention", "Da/Mps Already Exist");
                            return false;
                        } else {
                            adapter.add(da);
                            adapter.notifyDataSetChanged();
                            Collections.reverse(iconList);
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            int count = adapter.getCount();
                            countDataDa.setText("("+Integer.toString(count)+")");
                            etTextScan.getText().clear();
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
        });

        // Keeps the enclosing ScrollView from treating finger drags as scrolls while a signature
        // is drawn. DOWN and MOVE return false, so SignatureView still receives and draws the
        // stroke; UP returns true, so the pad's own handler does not see the lift.
        signatureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        ScrollView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        ScrollView.requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        ScrollView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                        return true;
                }
            }
        });

        // Starts the system camera with request code 2; onActivityResult takes the thumbnail from
        // the result's 'data' extra and puts it into photo.
        buttonCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                startActivityForResult(intent, 2);
            }
        });

        // save() writes a photo only when photo has a drawable, so removing the drawable here is
        // what makes a save leave the photo out.
        buttonDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo.setImageDrawable(null);
            }
        });

        // The progress dialog is shown before save() runs; save() dismisses it on each validation
        // failure and after the inserts.
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Proses Station Data")
                        .setMessage("Are you sure?, Your data will be saved locally")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                                save();
                            }

                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });
        // blank() empties the list and resets the form; nothing in the database is touched.
        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.setMessage("Clear All Case No List. ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                blank();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle("Attention");
                alert.show();
            }
        });

        buttonClearsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clearCanvas();
            }
        });

        // Writes the current signature under a millisecond-timestamp name, and saveImage fills
        // tSignname. save() keeps the signature only when tSignname is not empty, so this button
        // must be pressed before saving for the signature to be stored.
        buttonSaveSign1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmap = signatureView.getSignatureBitmap();
                path = saveImage(bitmap, Calendar.getInstance().getTimeInMillis() + ".jpg");
            }
        });

        //mendapatkan time
        Calendar mcurrentTime= Calendar.getInstance();
        jam=mcurrentTime.get(Calendar.HOUR_OF_DAY);
        menit=mcurrentTime.get(Calendar.MINUTE);
        // The picker opens at jam and menit and writes back HH:mm with zero padding, for example 9
        // and 5 become 09:05. This is the form save() expects in the custom timestamp.
        etTextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), android.app.AlertDialog.THEME_TRADITIONAL, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        timePicker.clearFocus();
                        jam = timePicker.getCurrentHour();
                        menit = timePicker.getCurrentMinute();
                        etTextTime.setText(String.format("%02d:%02d", jam, menit));
                    }
                }, jam, menit, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });

        //mendapatkan date
        final Calendar myCalendar = Calendar.getInstance();
        // myCalendar holds the last picked date, so the dialog reopens there. updateLabel writes
        // it as yyyy-MM-dd with Locale.US, so the digits stay ASCII whatever the device locale.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

            private void updateLabel() {
                String myFormat = "yyyy-MM-dd"; //convert default ke yyyy-mm-dd
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                etTextDate.setText(sdf.format(myCalendar.getTime()));
            }

        };

        etTextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dateDialog=new DatePickerDialog(getActivity(),android.app.AlertDialog.THEME_HOLO_LIGHT, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Dates after the present moment cannot be picked.
                dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dateDialog.getDatePicker();
                dateDialog.show();
            }
        });

        // A long press removes the code at the pressed position from iconList once confirmed.
        // position is captured when the dialog opens, so it refers to the list as it was at that
        // moment.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                builder.setMessage("Are you sure want to delete this DA?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                iconList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle("Attentionada");
                alert.show();

                return true;
            }
        });

        // Opens StationSpinnerCase with the current station text as the extra 'text'.
        BtnStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intX = new Intent(getActivity(), StationSpinnerCase.class);
                intX.putExtra("text",spinner2.getText().toString());
                startActivity(intX);
            }
        });

        // Opens CourierSpinnerCase with the current courier as 'text' and the station as 'text2'.
        // This button is enabled only for PICK UP and DELIVERY TO CUSTOMER.
        BtnCourier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intX = new Intent(getActivity(), CourierSpinnerCase.class);
                intX.putExtra("text",spinner3.getText().toString());
                intX.putExtra("text2",spinner2.getText().toString());
                startActivity(intX);
            }
        });
    }

    /**
     * Splits with String.split, so the delimiter is a regular expression and trailing empty pieces
     * are dropped. 'A,B,' gives [A, B], while an empty string gives a single empty piece.
     */
    public static String[] explodeStringUsingCoreJava(String value, String delimeter) {
        String [] a = value.split(delimeter);
        return a;

    }

    /**
     * Replaces the list with the nomor_case value of each object in a JSON array. Every object
     * must carry both nomor_case and nomor_da, because getString throws JSONException for a
     * missing key. That exception propagates after the list has already been cleared and partly
     * refilled. New entries follow the same add-then-reverse ordering as typed entry.
     */
    public void displayReceivedData(String messageJSON) throws JSONException {
        //reset listview
        iconList.clear();
        adapter.clear();

        JSONArray array = new JSONArray(messageJSON);

        for (int i = 0; i < array.length(); i++) {
            JSONObject c = array.getJSONObject(i);

            String amo = c.getString("nomor_case");
            String paidamo = c.getString("nomor_da");
            adapter.add(amo);
            adapter.notifyDataSetChanged();
            Collections.reverse(iconList);
            Log.d("Debug","String Da2: "+amo);
        }
        int count = adapter.getCount();
        countDataDa.setText("("+Integer.toString(count)+")");
    }


    /**
     * Replaces the list with the pieces of a comma-separated string. For 'A,B,C' the list ends as
     * [C, A, B] with the count shown as (3); an empty string yields one empty entry and a count of
     * (1).
     */
    public void displayReceivedData1(String messageJSON) {
        //reset listview
        iconList.clear();
        adapter.clear();

        String[] result = explodeStringUsingCoreJava(messageJSON,",");

        for(int z=0; z<result.length;z++) {
            String amo = result[z];
            adapter.add(amo);
            adapter.notifyDataSetChanged();
            Collections.reverse(iconList);
            Log.d("Debug","String Da: "+amo);
        }
        int count = adapter.getCount();
        countDataDa.setText("("+Integer.toString(count)+")");
    }

    /**
     * Validates the form, then writes one t_tracking_case row per code in iconList. The rows share
     * status, station, user, timestamp, location and file names. Checks run in order: a status
     * must be chosen, the station text must not be 'Select Station', the list must not be empty,
     * and PICK UP or DELIVERY TO CUSTOMER need a courier. The first failing check shows a message
     * and nothing is written.
     */
    private void save() {

        String station = spinner2.getText().toString().trim();
        String status = spinner1.getSelectedItem().toString().trim();
        // An empty iconList joins to the empty string, which the third check rejects.
        String da = TextUtils.join(",", iconList);
        // cek becomes TRUE only when every check passes; the inserts below are gated on it rather
        // than on an early return.
        String cek = "FALSE";

        if (status.equals("Select Tracking")) {

            showMessage("Attention", "Please Select Tracking");
            loading.dismiss();
        }else if(station.equals("Select Station")){

            showMessage("Attention", "Please Select Station");
            loading.dismiss();
        }else if(da.equals("")){

            showMessage("Attention", "DA cannot be empty");
            loading.dismiss();
        } else{

            if (status.equals("PICK UP") || status.equals("DELIVERY TO CUSTOMER")) {
                if (spinner3.getText().toString().trim().equals("")) {
                    showMessage("Attention", "Please Select Courier");
                    loading.dismiss();
                } else {
                    loading.dismiss();
                    cek = "TRUE";
                }
            } else {
                cek = "TRUE";
            }

        }

        if (cek.equals("TRUE")) {
            // result holds the same codes as iconList, in the list's current order, split back out
            // of the joined string.
            String[] result = explodeStringUsingCoreJava(da,",");
            DatabaseHelper helper = new DatabaseHelper(getActivity());
            SQLiteDatabase db = helper.getWritableDatabase();
            SQLiteDatabase SqLiteDatabaseObj = helper.getReadableDatabase();

            String geo = tGeo.getText().toString().trim();
            String cname = tSignname.getText().toString().trim();
            String trackstatus = spinner1.getSelectedItem().toString().trim();

            // Each lookup maps a displayed description back to its id and must find a row.
            // getString on an empty cursor throws, so a status, station or active login missing
            // from the tables stops the save with an exception while loading is still showing.
            Cursor cursor2 = SqLiteDatabaseObj.rawQuery("SELECT tracking_status_id FROM t_tracking_status WHERE tracking_status_desc = ?", new String[]{trackstatus});
            cursor2.moveToFirst();
            String statusid = cursor2.getString(0);

            Cursor cursor3 = SqLiteDatabaseObj.rawQuery("SELECT station_desc,station_id FROM t_station WHERE station_desc = ?", new String[]{spinner2.getText().toString().trim()});
            cursor3.moveToFirst();
            String stationid = cursor3.getString(1);

            sessionManager = new SessionManager(getContext());
            Cursor cursor4 = SqLiteDatabaseObj.rawQuery("SELECT * FROM loginstate WHERE active = 'Y' AND userid=?", new String[]{sessionManager.getUserDetails().get("keyfullidname")});
            cursor4.moveToFirst();
            // The first column of the active loginstate row is what every inserted row records as
            // user_updated, and what the file names carry.
            String user = cursor4.getString(0);

            // A number from 0 to 999998 shared by the signature name and the photo name of this
            // save. Two saves with the same user, status, station and location therefore rarely
            // produce the same file names.
            Random rand = new Random();
            int x = rand.nextInt(999999);

            String filesign = "";
            String sfile = "";

            //savesign
            if (signatureView.getHeight() > 0) {
                String f1fn = "s_"+user+"_"+statusid+"_"+stationid+"_"+geo+"_"+x+".jpg";
                sfile = new File("", f1fn).toString();

                // tSignname is filled only by saveImage, so it is non-empty only if the signature
                // was saved since the last blank().
                String sfile1 = tSignname.getText().toString().trim();
                    if(!sfile1.equals("")){
                        filesign = sfile;
                        bitmap = signatureView.getSignatureBitmap();
                        path = saveImage(bitmap, sfile);
                        // A signature that could not be written is not named in the rows.
                        if (path.equals("")) filesign = "";
                    }
            }

            String filesx = "";
            // The photo name follows the same pattern with the prefix p_. saveGambar writes the
            // image under /signdemo and sets tPictname.
            if(photo.getDrawable()!=null){
                String f1f = "p_"+user+"_"+statusid+"_"+stationid+"_"+geo+"_"+x+".jpg";
                filesx = new File("", f1f).toString();
                // A photo that could not be written is not named in the rows.
                if (!saveGambar(filesx)) filesx = "";
            }

            // On API 23 and later the storage permission is checked and requested if missing. The
            // request is asynchronous, so the rows below are written without waiting for an
            // answer.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG,"Permission is granted");
                } else {
                    Log.v(TAG,"Permission is revoked");
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }

            // Declared outside the loop, so a receiver name with no matching t_receiver_type row
            // leaves the value found earlier, or the empty string if none was found.
            String RECTYPE ="";
            for (int i = 0; i < result.length; i++) {

                // Per-row values are read again from the widgets on each pass. All rows of one
                // save therefore get the same values except the code and, if a minute boundary
                // passes during the loop, the automatic time.
                String courierid = spinner3.getText().toString().trim();

                Cursor cursor5 = SqLiteDatabaseObj.rawQuery("SELECT receiver_type FROM t_receiver_type WHERE receiver_name = ?", new String[]{spinner4.getSelectedItem().toString().trim()});
                cursor5.moveToFirst();
                if(cursor5.getCount()>0)
                    RECTYPE =cursor5.getString(0);

                String comment = etTextComment.getText().toString().trim();
                String receivername = tReceived.getText().toString().trim();
                String trackdate = etTextDate.getText().toString().trim();
                String tracktime = etTextTime.getText().toString().trim();
                String f1 = tPictname.getText().toString().trim();
                String dacode = result[i].trim();
                Time today = new Time(Time.getCurrentTimezone());
                today.setToNow();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // Time.format("%H") zero-pads the hour, so at 9:05 the automatic value ends
                // "09:05", as the custom path gives it from the HH:mm field.
                String currentDateandTime = sdf.format(new Date())+" "+today.format("%H:%M");
                String f2 = tGeo.getText().toString().trim();


                String trackdatetime = currentDateandTime;
                if(spinner6.getSelectedItem().toString().trim().equals("Automatic")){
                    trackdatetime = currentDateandTime;
                } else {
                    trackdatetime = trackdate+" "+tracktime;
                }

                // Status rules applied after the widgets are read. PROOF OF DELIVERY drops comment
                // and courier. PICK UP and DELIVERY TO CUSTOMER drop receiver and type. DELAY
                // takes its comment from spinner5 and drops courier, receiver and type. COMM. and
                // INBOUND drop courier, receiver and type. Any other status, such as CLEARANCE
                // PROCESS, keeps everything.
                if(trackstatus.equals("PROOF OF DELIVERY")){
                    comment = "";
                    courierid = "";
                }

                if(trackstatus.equals("PICK UP")){
                    RECTYPE = "";
                    receivername = "";
                }

                if(trackstatus.equals("DELAY")){
                    comment = spinner5.getSelectedItem().toString().trim();
                    RECTYPE = "";
                    courierid = "";
                    receivername = "";
                }

                if(trackstatus.equals("COMM.")){
                    RECTYPE = "";
                    courierid = "";
                    receivername = "";
                }

                if(trackstatus.equals("DELIVERY TO CUSTOMER")){
                    RECTYPE = "";
                    receivername = "";
                }

                if(trackstatus.equals("INBOUND")) {
                    RECTYPE = "";
                    courierid = "";
                    receivername = "";
                }

                // A courier name still set after the rules is turned into its courier_id. The name
                // must exist in t_courier, otherwise getString on the empty cursor throws.
                if(!courierid.equals("")){
                    Cursor cursor = SqLiteDatabaseObj.rawQuery("SELECT courier_id,courier_name FROM t_courier WHERE courier_name = ?", new String[]{courierid});
                    cursor.moveToFirst();
                    courierid = cursor.getString(0);
                }

                // Columns and values pair by position: lonlat and geolocation both receive the
                // location text, f1 the photo name, f2 the signature name and pod_loc the receiver
                // type. tracking_date gets the chosen or automatic time, and datetime_updated
                // always gets the automatic one.
                String data = "INSERT INTO t_tracking_case(da,tracking_status_id,station_id,courier_id,tracking_date,tracking_comment,user_updated,datetime_updated,receivername,lonlat,geolocation,f1,f2,pod_loc) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                db.execSQL(data, new Object[]{dacode, statusid, stationid, courierid, trackdatetime, comment, user, currentDateandTime, receivername, geo, f2, filesx, filesign, RECTYPE});
                Log.e("insert sqlite ", "" + data);
            }
            // After the inserts the database is closed, the form is reset, and the host activity
            // gets the comma-joined codes. Those codes were captured in da before blank() emptied
            // iconList.
            showMessage("Attention", "Data has been saved in your device, please upload to server when ready" );
            db.close();
            blank();
            iconList.clear();
            etTextResultScan.setText(null);
            loading.dismiss();
            SM.sendData(da,3);
        }
    }

    /**
     * Resets the form to its starting state after a save or after the clear button. It empties the
     * list and inputs, removes the photo and signature, returns the spinners to index 0, restores
     * the home station and recomputes the count label, which ends at (0).
     */
    private void blank(){
        String chek = spinner1.getSelectedItem().toString().trim();
        // Only DELAY hides the comment text field, and the 'Select Tracking' branch of spinner1's
        // listener does not restore it, so it is made visible again here before the reset.
        if(chek.equals("DELAY")){
            spinner5.setSelection(0);
            etTextComment.setEnabled(true);
            etTextComment.setVisibility(View.VISIBLE);
            spinner5.setVisibility(View.INVISIBLE);
            txtComment.setVisibility(View.INVISIBLE);
        }
        spinner1.requestFocus();
        etTextComment.setText(null);
        tReceived.setText(null);
        tSignname.setText(null);
        etTextResultScan.setText(null);
        adapter.clear();
        adapter.notifyDataSetChanged();
        iconList.clear();
        etTextScan.setText(null);
        photo.setImageDrawable(null);
        // clearCanvas runs only on a pad that has been laid out.
        if(signatureView.getHeight() > 0){
            signatureView.clearCanvas();
        }
        spinner1.setSelection(0);

        sessionManager = new SessionManager(getContext());

        String userid = sessionManager.getUserDetails().get("keyfullidname");
        DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Same home-station query as in onCreateView, with the same need for a matching row.
        Cursor cursor = db.rawQuery("SELECT station_desc FROM loginstate INNER JOIN t_station ON t_station.station_id=loginstate.station WHERE userid=?", new String[]{userid});
        cursor.moveToFirst();
        spinner2.setText(cursor.getString(0));
        spinner3.setText(null);
        spinner4.setSelection(0);
        spinner1.setEnabled(true);
        spinner4.setEnabled(true);
        buttonCam.setEnabled(false);
        buttonDel.setEnabled(false);
        BtnCourier.setEnabled(false);
        etTextDate.setEnabled(false);
        etTextTime.setEnabled(false);
        spinner6.setSelection(0);

        int count = adapter.getCount();
        countDataDa.setText("("+Integer.toString(count)+")");

    }

    /**
     * Compresses the bitmap to JPEG at quality 90, creates /signdemo under external storage if
     * needed, writes the bytes there under sfile, and asks the media scanner to index the file.
     * tSignname is set before the write, so it holds the name even when the write fails. Returns
     * the absolute path, or an empty string when creating or writing the file throws IOException;
     * save() uses the empty string to leave the signature out of its rows.
     */
    private String saveImage(Bitmap myBitmap, String sfile) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File wallpaperDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.

        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
            Log.d("hhhhh", wallpaperDirectory.toString());
        }

        try {
            String dx = new File("", sfile).toString();

            tSignname.setText(dx);
            File f = new File(wallpaperDirectory, sfile);
            // createNewFile returns false when the file already exists; the stream below then
            // overwrites it.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            fo.close();
            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Returns a File in the public Pictures/E-Tracking directory named 'image' followed by a
     * yyyyMMdd_HHmmss stamp and .jpg, creating the directory first. Returns null when the
     * directory cannot be created.
     */
    private File getOutputMediaFileUri(int type) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "E-Tracking");

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d("E-Tracking", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File photo = new File(dir.getPath() + File.separator + "image" + timeStamp + ".jpg");

        return photo;
    }

    /**
     * Handles two kinds of result. Request code 2 is the camera: the thumbnail bitmap from the
     * 'data' extra is shown in photo, and tPictname gets a millisecond-stamped name. ZXing's
     * parser returns null unless the request code is its own; a scan result is handled below, and
     * anything else goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // The /signdemo directory is created on every result, so that later writes by saveGambar
        // find it.
        File b = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        if (!b.exists()) {
            b.mkdirs();
            Log.d("hhhhh", b.toString());
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                super.onActivityResult(requestCode, resultCode, data);
                Bitmap bitmap1 = (Bitmap) data.getExtras().get("data");
                //set gambar dari kamera kedalam image view dan tampilkan kedalam view
                photo.setImageBitmap(bitmap1);

                //melakukan convert gambar ke byte
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                //menggunakan bytearrayOutputstream
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                // The name is the current time in milliseconds plus .jpg, run through new File("",
                // ...) so that it starts with '/'. During save(), saveGambar replaces it with the
                // p_ name.
                String dxf = Calendar.getInstance().getTimeInMillis()+".jpg";
                String sfile = new File("", dxf).toString();
                tPictname.setText(sfile);
                File f = new File(b,Calendar.getInstance().getTimeInMillis()+".jpg");
            }
        }


        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(getContext(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // Contents that parse as a JSON object are ignored, and only text that fails
                    // to parse counts as a code. For example, {"a":1} adds nothing, while DA123 is
                    // added unless it is already listed.
                    JSONObject obj = new JSONObject(result.getContents());
                } catch (JSONException e) {
                    String s = result.getContents();
                    Integer dax = chekIndex(iconList, "DaCode", s);
                    if(dax > -1){
                        showMessage("Attention", "Da/Mps Already Exist");
                    } else {

                        e.printStackTrace();
                        Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();
                        etTextResult.setText(result.getContents());
                        String da = etTextResult.getText().toString();
                        // The scanned text passes through etTextResult and is added as is, without
                        // trimming.
                        adapter.add(da);
                        Collections.reverse(iconList);
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Writes the current preview as JPEG at quality 100 to /signdemo/<name> on external storage.
     * Nothing is written when no image is shown. Returns whether the file was written.
     */
    public boolean saveGambar(String sfile) {
        if (photo.getDrawable() != null) {
            File b = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
            // The cast holds for images set with setImageBitmap, which is how onActivityResult
            // fills photo.
            Bitmap bitmap2 = ((BitmapDrawable) photo.getDrawable()).getBitmap();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            //menggunakan bytearrayOutputstream
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            String dxf = new File("", sfile).toString();
            // tPictname is updated before the write, so it holds the name even when the write then
            // fails.
            tPictname.setText(dxf);
            File ff = new File(b, sfile);
            try {
                ff.createNewFile();
                FileOutputStream fo = new FileOutputStream(ff);
                fo.write(byteArrayOutputStream.toByteArray());
                fo.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Click handler for buttonScan. forSupportFragment makes the scan result come back to this
        // fragment's onActivityResult rather than the activity's.
        IntentIntegrator.forSupportFragment(CaseFragment.this).initiateScan(); // for fragments
    }

    /**
     * Without either location permission it returns, and no fixes arrive. Otherwise it starts
     * updates every 2 seconds, reads the last known fix, requests updates again if there is none,
     * and shows a toast when no fix is known yet. tGeo is filled only later, by onLocationChanged.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startLocationUpdates();
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLocation == null) {
            startLocationUpdates();
        }
        if (mLocation == null) {
            Toast.makeText(getActivity(), "Location not Detected", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection Suspended");
        // Reconnects at once; the connected callback then starts the location updates again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "Connection failed. Error: " + connectionResult.getErrorCode());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is null only if onStart runs before onCreateView has built it.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Builds a high-accuracy request at UPDATE_INTERVAL and FASTEST_INTERVAL and registers this
     * fragment as its listener. With neither location permission granted it returns without
     * registering.
     */
    protected void startLocationUpdates() {
        // Create the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);
        // Request location updates
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        Log.d("reque", "--->>>>");
    }
    @Override
    public void onLocationChanged(Location location) {
        // The fix is kept in latitude and longitude for setAddress and written to tGeo as
        // 'lat,lon', for example -6.2,106.8. save() puts that text into file names and into the
        // lonlat and geolocation columns.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        tGeo.setText(latitude + "," + longitude);
    }

    /**
     * Shows the settings prompt when neither GPS nor network location is on, then queries again
     * and returns whether either is on.
     */
    private boolean checkLocation() {
        if (!isLocationEnabled())
            showAlert();
        return isLocationEnabled();
    }

    /**
     * Offers the system location settings, and Cancel only closes the dialog.
     * requestMultiplePermissions also shows this same dialog when a camera rationale is due.
     */
    private void showAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to use this app")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialog.show();
    }

    private boolean isLocationEnabled() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    /**
     * Asks through Dexter for coarse and fine location, continuing past rationale prompts without
     * explanation and opening openSettingsDialog when either permission is permanently denied.
     * Then, if camera permission is missing and the camera_pref ALLOWED flag is not true, it
     * either shows a rationale dialog or requests the permission with code 100.
     */
    private void requestMultiplePermissions() {
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        report.areAllPermissionsGranted();
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            openSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getActivity(), "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED && !getFromPref(getActivity(), ALLOW_KEY)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                showAlert();
            } else if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    /**
     * Reads a boolean from the private camera_pref preferences; a key that was never written reads
     * as false.
     */
    public static Boolean getFromPref(Context context, String key) {
        SharedPreferences myPrefs = context.getSharedPreferences(CAMERA_PREF,
                Context.MODE_PRIVATE);
        return (myPrefs.getBoolean(key, false));
    }

    /**
     * Sends the user to this app's system details screen, where permissions can be granted by
     * hand. It is started for result with code 101, which onActivityResult passes on to the
     * superclass.
     */
    private void openSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Required Permissions");
        builder.setMessage("This app require permission to use awesome feature. Grant them in app settings.");
        builder.setPositiveButton("Take Me To SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 101);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    /**
     * Reverse-geocodes the given point to at most one address and reads its first line. An
     * IOException from the geocoder is logged and leaves the list null; a null or empty list skips
     * the block, so no address leads to nothing further.
     */
    private void setAddress(Double latitude, Double longitude) {
        String Adress ="";
        List<Address> addressList = null;
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
         try {
             addressList = geocoder.getFromLocation(latitude, longitude, 1);
         } catch (IOException e) {
             e.printStackTrace();
         }
         if(addressList != null && addressList.size() > 0)
         {

             final int maxLine = addressList.get(0).getMaxAddressLineIndex();
             Log.d("max"," "+maxLine);
             Adress = addressList.get(0).getAddressLine(0);
             double lat = addressList.get(0).getLatitude();

         }
    }

    /**
     * Non-blocking alert whose single OK button only closes it. Callers continue at once, as
     * save() does after showing its success message.
     */
    public void showMessage(final String title, String message) {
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
     * The host activity must implement SendMessage; any other host makes attach fail with a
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
}
