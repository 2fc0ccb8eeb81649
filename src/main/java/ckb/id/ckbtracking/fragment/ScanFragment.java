/*
 * Records tracking events for shipments. The user picks a tracking status in spinner1, whose
 * listener turns on only the fields that status needs, then gathers DA or case codes into
 * modelListViewArrayList by typing, by a barcode scan, or from a JSON array passed to
 * displayReceivedData. save() checks the form, optionally writes a signature and a photo as JPEG
 * files, inserts one t_tracking row per listed code into the local SQLite database, and then calls
 * blank() to reset the form. A Google API location client, connected from onStart to onStop, keeps
 * tGeo filled with the latest "latitude,longitude" text, which save() stores with every row. The
 * host activity must implement SendMessage, which save() calls once a save has finished.
 */
package ckb.id.ckbtracking.fragment;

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
import android.os.Handler;
import android.provider.Settings;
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

import ckb.id.ckbtracking.Adapter.RetroAdapterCaseTally;
import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.SessionManager;
import ckb.id.ckbtracking.helper.ManifestModel;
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
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as three kinds of listener: its own click listener, bound to buttonScan only, which
 * starts a barcode scan; the Google API connection callbacks; and the fused location listener that
 * receives the updates requested in startLocationUpdates.
 */
public class ScanFragment extends Fragment  implements View.OnClickListener,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener {

    private static final String TAG = "ScanFragment";
    /**
     * Null until the first code is added. Every add, clear and JSON load replaces it with a new
     * adapter over modelListViewArrayList, and both the count label and new dest numbers are read
     * from it, which is why several paths check it for null first.
     */
    RetroAdapterCaseTally retroAdapter1;

    /**
     * tSignname receives the file name from saveImage, and save() writes a signature file only
     * when this text is non-empty. blank() empties it, so after a reset a signature is written
     * only once the save-signature button has set the name again.
     */
    TextView tPictname,tSignname,tRealtime,tReceived,countDataDa;

    /**
     * Starts the ZXing scan activity from this fragment, so the result comes back through this
     * fragment's onActivityResult, where parseActivityResult picks it out.
     */
    @Override
    public void onClick(View v) {
            IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    /**
     * Folder under the external storage root where saveImage and saveGambar write their JPEG
     * files; saveImage and onActivityResult create it when it is missing.
     */
    private static final String IMAGE_DIRECTORY = "/signdemo";
    private LocationListener listener;
    /**
     * Static, so one Handler is shared by every instance; it only posts the 200 ms refocus of
     * etTextScan after a code is added.
     */
    static final Handler handler = new Handler();
    private LocationManager locationManager;
    private static final String KEY_STATE = "state";
    private static final String KEY_CITIES = "cities";
    private ArrayList<String> iconList = new ArrayList<>();
    private ArrayList<String> StatList = new ArrayList<>();
    ArrayAdapter<String> adapter;
    private Location mLocation;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Button butonGeo;
    /**
     * Both location intervals are in milliseconds: 2 * 1000 = 2000 ms, the same as
     * FASTEST_INTERVAL, so the fused provider is asked for a fix about every two seconds and not
     * more often.
     */
    private long UPDATE_INTERVAL = 2 * 1000;  /* 2 secs */
    private long FASTEST_INTERVAL = 2000; /* 2 sec */
    /**
     * Stay at 0.0 until the first onLocationChanged. The address button passes these to
     * setAddress, while save() uses the tGeo text instead.
     */
    private Double latitude = 0.0;
    private Double longitude = 0.0;
    ProgressDialog loading;
    /**
     * When the boolean under ALLOW_KEY in the CAMERA_PREF preferences is true,
     * requestMultiplePermissions skips the camera permission step; getFromPref reads it with false
     * as the default.
     */
    public static final String ALLOW_KEY = "ALLOWED";
    public static final String CAMERA_PREF = "camera_pref";
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    Uri imageUri;
    Bitmap bitmap;
    /**
     * Set in onAttach to the host activity cast to SendMessage; save() calls it after writing the
     * rows.
     */
    SendMessage SM;

    View view;
    ScrollView ScrollView;
    ImageView photo;
    SessionManager sessionManager;
    private Button BtnStation,BtnCourier;
    AlertDialog.Builder builder;
    public String photoFileName = "photo.jpg";

    ListView list;
    /**
     * Codes waiting to be saved. Typed and scanned codes carry either a DA (with manifest_no "-")
     * or a case number (with da "-"), plus a dest sequence number. chekIndexJson searches this
     * list, save() writes one row per entry, and blank() empties it.
     */
    ArrayList<ManifestModel> modelListViewArrayList = new ArrayList<>();

    /**
     * Gathers the nomor_da values loaded by displayReceivedData; blank() empties it.
     */
    private ArrayList<String> iconListManifest = new ArrayList<>();

    Spinner spinner1;
    /**
     * Static so that the static putArguments can write to them without an instance; they point at
     * the fields of the most recently created view. spinner2 holds the station description and
     * spinner3 the courier name.
     */
    static EditText spinner2;
    static EditText spinner3;
    Spinner spinner4,spinner5,spinner6;
    EditText etTextTime,etTextDate;
    EditText etTextResult;
    EditText etTextResultScan;
    EditText etTextComment;
    TextView txtComment;
    TextView tResultScan,tScanresult;
    Button buttonSave,buttonCam,buttonDel,buttonClear,buttonClearsign,buttonSaveSign1,buttonScan;
    EditText etTextScan;
    TextView tGeo;
    /**
     * Hour and minute the time picker opens with. They start at the current time in initComponent
     * and take each picked value, so reopening the picker shows the last choice.
     */
    int jam,menit;
    static JSONArray carArrData = new JSONArray();
    /**
     * Absolute path returned by the latest saveImage call, or "" when that call failed.
     */
    String path;
    byte[] imageName;
    Context mContext;
    SignatureView signatureView;

    public ScanFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        // A view kept from an earlier call is detached from its old parent and returned as it is.
        // The form contents and code list therefore survive a view re-creation, and the setup
        // below runs only on the first call.
        if(view!=null){
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            return view;
        }

        // Devices whose smallest width is at least 400 dp get the large layout; both layouts must
        // define every id looked up below.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 400) {
            view = inflater.inflate(R.layout.fragment_scan_large, container, false);
        }
        else {
            view = inflater.inflate(R.layout.fragment_scan, container, false);
        }

        mContext = container.getContext();
        signatureView = (SignatureView) view.findViewById(R.id.signature_view2);
        photo = (ImageView) view.findViewById(R.id.photoview);
        list  = (ListView) view.findViewById(R.id.listView);
        tGeo = (TextView) view.findViewById(R.id.resultgeo);
        etTextResultScan = (EditText) view.findViewById(R.id.resultscan);
        tScanresult = (TextView) view.findViewById(R.id.scanresult);
        tPictname = (TextView) view.findViewById(R.id.pictname);
        tSignname = (TextView) view.findViewById(R.id.signname);
        tRealtime = (TextView) view.findViewById(R.id.dateandtime);
        tReceived = (TextView)view.findViewById(R.id.textView6);
        etTextScan = (EditText) view.findViewById(R.id.editTextScan);
        etTextResult = (EditText) view.findViewById(R.id.editResult);
        etTextComment = (EditText) view.findViewById(R.id.editText);
        txtComment = (TextView)view.findViewById(R.id.txtComment);
        countDataDa = (TextView) view.findViewById(R.id.countDataDa);
        ScrollView = (ScrollView) view.findViewById(R.id.scrollView2);
        butonGeo = (Button) view.findViewById(R.id.getaddress);
        buttonScan = (Button) view.findViewById(R.id.buttonscan);
        buttonSave = (Button) view.findViewById(R.id.buttonsave);
        buttonClear = (Button) view.findViewById(R.id.buttonclear);
        buttonClearsign = (Button) view.findViewById(R.id.buttonclearsign);
        buttonSaveSign1 = (Button) view.findViewById(R.id.buttonsavesign);
        BtnStation = (Button)view.findViewById(R.id.BtnStation);
        BtnCourier = (Button)view.findViewById(R.id.BtnCourier);

        // Until a tracking status is chosen, the courier, save, signature, camera and scan
        // controls stay off and the signature and photo views are hidden. The spinner1 listener
        // turns on the ones each status needs.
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
        spinner3 = (EditText) view.findViewById(R.id.spinnercourier) ;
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
        // initComponent assigns etTextDate and etTextTime, which the spinner6 listener set up in
        // initSpinner reads, so both methods must have run before the first spinner6 selection is
        // delivered.
        initSpinner();
        initComponent();

        // Shared builder reused by the clear dialog and the long-press delete dialog; each use
        // sets its message and buttons again before create().
        builder = new AlertDialog.Builder(getActivity());

        //Check Permission Location
        requestMultiplePermissions();

        //Gps
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Shows the location-settings dialog when neither the GPS nor the network provider is
        // enabled.
        checkLocation();

        //Scan Bar Code
        buttonScan.setOnClickListener(this);

        //GET Address
        butonGeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the last coordinates from onLocationChanged, or 0.0 and 0.0 before any
                // fix.
                setAddress(latitude , longitude);
            }
        });

        sessionManager = new SessionManager(getContext());
        String fullIdname = sessionManager.getUserDetails().get("keyfullidname");
        SQLiteDatabase db1 = new DatabaseHelper(getActivity()).getWritableDatabase();

        // The station text is the t_station description joined to the logged-in user's loginstate
        // row. cursor1 is expected to hold at least one row, and column 0 of its first row becomes
        // the station text.
        Cursor cursor1 = db1.rawQuery("SELECT station_desc FROM loginstate INNER JOIN t_station ON t_station.station_id=loginstate.station WHERE userid=?", new String[]{fullIdname});
        cursor1.moveToFirst();
        String station_desc = cursor1.getString(0);
        spinner2.setText(station_desc);

        return view;
    }

    /**
     * Fills the four spinners. Tracking statuses, receivers and comments come from DatabaseHelper,
     * and the date mode is a fixed two-item list. The placeholders "Select Tracking" and "Select
     * Receiver" at index 0 are the exact strings that the spinner1 listener and save() compare
     * against, so renaming one means changing those checks too.
     */
    private void initSpinner() {

        List<String> labels = new ArrayList<String>();
        DatabaseHelper databaseHelper =  new DatabaseHelper(getActivity());

        labels = databaseHelper.getAllNamesTrackingStats();
        List<String> labels1 = databaseHelper.getAllNamesReceiver();
        List<String> labels5 = databaseHelper.getAllNamesComment();
        labels.add(0, "Select Tracking");
        labels5.add(0, "Select Comment");

        List<String> labels6 = new ArrayList<String>();
        // Automatic, at index 0, stamps each row with the save time. Custom uses the date and time
        // fields, which its listener enables.
        labels6.add(0, "Automatic");
        labels6.add(1, "Custom");

        ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, labels6);
        adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner6.setAdapter(adapter6);
        spinner6.setSelection(0);
        // Enables date and time editing only for Custom; Automatic keeps them disabled because
        // save() ignores them in that mode.
        spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String tracknow6 = spinner6.getSelectedItem().toString();
                if(tracknow6.equals("Automatic")){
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

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, labels);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(dataAdapter1);
        spinner1.setSelection(0);
        // Each branch compares the selected text with a fixed status description, and save() looks
        // up the same text in t_tracking_status, so these literals must match that table exactly.
        // A status with no branch leaves the controls as the previous status set them. Each status
        // branch clears spinner3, so a courier chosen for one status is not carried into another.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String tracknow = spinner1.getSelectedItem().toString();
                // Back to the placeholder: everything that needs a status is turned off again, the
                // courier text is cleared, and the signature and photo views are hidden.
                if (tracknow.equals("Select Tracking")) {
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
                // Pick-up and delivery to customer need a courier, so only these two enable
                // BtnCourier. The comment is free text, and the camera and signature pad stay off.
                if (tracknow.equals("PICK UP") || tracknow.equals("DELIVERY TO CUSTOMER")) {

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

                // Same as pick-up, except that no courier can be chosen.
                if (tracknow.equals("COMM.")) {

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
                // Delay swaps the free-text comment for spinner5. A new adapter is built on each
                // selection, so the comment choice restarts at "Select Comment"; save() reads the
                // comment from spinner5 for this status.
                if (tracknow.equals("DELAY")) {

                    spinner4.setEnabled(false);
                    BtnCourier.setEnabled(false);
                    spinner3.setText(null);
                    tReceived.setEnabled(false);
                    ArrayAdapter<String> dataAdapter5 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, labels5);
                    dataAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner5.setAdapter(dataAdapter5);
                    spinner5.setSelection(0);
                    etTextComment.setVisibility(View.INVISIBLE);
                    spinner5.setVisibility(View.VISIBLE);
                    txtComment.setVisibility(View.VISIBLE);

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



                // Proof of delivery is the only status branch that enables the receiver spinner
                // and the received-by field, both of which save() requires. It also turns on the
                // signature pad and camera and disables the comment.
                if (tracknow.equals("PROOF OF DELIVERY")) {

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
                // Inbound allows a comment but no courier, receiver, camera or signature.
                if (tracknow.equals("INBOUND")) {


                    BtnCourier.setEnabled(false);
                    spinner3.setText(null);
                    etTextComment.setEnabled(true);
                    etTextComment.setVisibility(View.VISIBLE);
                    spinner5.setVisibility(View.INVISIBLE);
                    txtComment.setVisibility(View.INVISIBLE);

                    spinner4.setEnabled(false);
                    tReceived.setEnabled(false);
                    buttonSave.setEnabled(true);
                    buttonCam.setEnabled(false);
                    buttonDel.setEnabled(false);

                    signatureView.setVisibility(View.GONE);
                    photo.setVisibility(View.VISIBLE);
                    buttonClearsign.setEnabled(false);
                    buttonSaveSign1.setEnabled(false);

                    buttonScan.setEnabled(true);
                    etTextScan.setEnabled(true);
                }
                // Clearance turns on the signature pad and camera as proof of delivery does, but
                // keeps the receiver fields off, so save() checks no receiver for it.
                if (tracknow.equals("CLEARANCE PROCESS")) {
                    BtnCourier.setEnabled(false);
                    spinner3.setText(null);
                    etTextComment.setEnabled(true);
                    etTextComment.setVisibility(View.VISIBLE);
                    spinner5.setVisibility(View.INVISIBLE);
                    txtComment.setVisibility(View.INVISIBLE);

                    spinner4.setEnabled(false);
                    tReceived.setEnabled(false);
                    buttonSave.setEnabled(true);
                    buttonCam.setEnabled(true);
                    buttonDel.setEnabled(true);
                    signatureView.setVisibility(View.VISIBLE);
                    photo.setVisibility(View.VISIBLE);
                    buttonClearsign.setEnabled(true);
                    buttonSaveSign1.setEnabled(true);

                    buttonScan.setEnabled(true);
                    etTextScan.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // Placeholder for the receiver spinner; save() refuses a proof of delivery while it is
        // still selected.
        labels1.add(0, "Select Receiver");
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, labels1);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner4.setAdapter(dataAdapter2);
        spinner4.setSelection(0);
    }

    /**
     * Passed as EXTRA_OUTPUT with the camera intent started by buttonCam.
     */
    private Uri file;

    /**
     * Linear search of the list that returns the index of the first entry whose DA or case number
     * equals name, otherwise -1, including for an empty list. For the entries (da "-", case
     * "CASE7") and (da "ABC123456789", case "-"), name "ABC123456789" gives 1 and "XYZ" gives -1.
     * The comparison is exact and case-sensitive, and name must not be null.
     */
    public static Integer chekIndexJson(ArrayList<ManifestModel> list,
                                        String type, String name) throws JSONException {
        Integer result = -1, i = 0;
        for (i = 0; i < list.size(); i++) {
            ManifestModel jsonObj = list.get(i);
            String resultda = jsonObj.getDa();
            String resultman = jsonObj.getManifest_no();
            if (name.equals(resultda)) {
                return i;
            } else if (name.equals(resultman)) {
                return i;
            } else {
                result = -1;
            }
        }

        return result;
    }

    /**
     * Static entry point that puts a station and a courier into the text fields of the latest
     * created view. args is read for the keys "station" and "courier"; a missing key yields null,
     * which leaves the field empty.
     */
    public static void putArguments(Bundle args) {
        String station = args.getString("station");
        String courier = args.getString("courier");
        Log.d("Debug","String Da Man: "+station);
        spinner2.setText(station);
        spinner3.setText(courier);

    }

    /**
     * Wires up the form: the date and time fields, the two typed-code paths (the Done action and
     * hardware keys), the signature pad, the camera, save and clear buttons, the date and time
     * pickers, long-press delete, and the station and courier pickers.
     */
    private void initComponent() {

        etTextDate = (EditText) view.findViewById(R.id.editTextDate);
        etTextTime = (EditText) view.findViewById(R.id.editTextTime);

        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        // Both fields start at the current date and time and stay disabled, matching spinner6's
        // Automatic default.
        String localDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        etTextDate.setText(localDate);
        String localTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        etTextTime.setText(localTime);
        etTextDate.setEnabled(false);
        etTextTime.setEnabled(false);

        // Handles the soft keyboard's Done action.
        etTextScan.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String tvname = etTextScan.getText().toString();
                    // Empty input is ignored and the event is left unhandled.
                    if(!tvname.equals("")){
                        Integer index = null;
                        try {
                            // Rejects a code already present as either a DA or a case number; the
                            // text is trimmed for this check.
                            index = chekIndexJson(
                                    modelListViewArrayList, "DaCode", etTextScan
                                            .getText().toString().trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (index > -1) {
                            showMessage("Attention", "Da/Mps Already Exist");

                            etTextScan.setText(null);
                            return false;
                        } else {
                            // The new entry's dest is the adapter's count before the entry is
                            // added, so with two codes listed the third gets dest "2"; this
                            // sequence drives the sort below.
                            int destcount = 0;
                            if (retroAdapter1 != null) {
                                destcount = retroAdapter1.getCount();
                            } else {
                                destcount = 0;
                            }

                            ManifestModel modelListView = new ManifestModel();
                            // 12-character codes are DA numbers, anything else is a case number
                            if(tvname.length()==12){
                                modelListView.setDa(tvname);
                                modelListView.setManifest_no("-");
                            }else{
                                modelListView.setDa("-");
                                modelListView.setManifest_no(tvname);
                            }

                            modelListView.setDest(Integer.toString(destcount));
                            modelListViewArrayList.add(modelListView);
                            // A new adapter is set on every add rather than the old one being
                            // updated.
                            retroAdapter1 = new RetroAdapterCaseTally(getActivity(), modelListViewArrayList);
                            list.setAdapter(retroAdapter1);

                            // Orders entries by dest in reverse, so the most recently added code
                            // appears first: dests "0", "1", "2" end up as "2", "1", "0". The
                            // comparison is on the dest values as set through setDest.
                            Collections.sort(modelListViewArrayList, new Comparator<ManifestModel>() {

                                @Override
                                public int compare(ManifestModel lhs, ManifestModel rhs) {
                                    return -lhs.getDest().compareTo(rhs.getDest());
                                }
                            });

                            retroAdapter1.notifyDataSetChanged();

                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the soft keyboard after a code is accepted.
                            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                            etTextScan.getText().clear();
                            handled = true;

                            // The header count shows the adapter size in brackets, e.g. "(3)"
                            // after three codes.
                            int listcount = retroAdapter1.getCount();
                            countDataDa.setText("("+Integer.toString(listcount)+")");
                        }
                    }
                }
                return handled;
            }
        });

        // Same add logic as the Done action, driven by hardware keys, so input ended with Enter or
        // Tab is added without the soft keyboard.
        etTextScan.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key released, or Tab key
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)||(keyCode == KeyEvent.KEYCODE_TAB)) {
                    String daCode = etTextScan.getText().toString();
                    Integer index = null;
                    if(!daCode.equals("")){
                        try {
                            index = chekIndexJson(
                                    modelListViewArrayList, "DaCode", etTextScan
                                            .getText().toString().trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (index > -1) {
                            showMessage("Attention", "Da/Mps Already Exist");

                            etTextScan.setText(null);
                            // Returning false leaves the key event unconsumed after the duplicate
                            // message.
                            return false;
                        } else {
                            int destcount = 0;
                            if (retroAdapter1 != null) {
                                destcount = retroAdapter1.getCount();

                            } else {
                                destcount = 0;
                            }

                            ManifestModel modelListView = new ManifestModel();
                            // 12-character codes are DA numbers, anything else is a case number
                            if(daCode.length()==12){
                                modelListView.setDa(daCode);
                                modelListView.setManifest_no("-");
                            }else{
                                modelListView.setDa("-");
                                modelListView.setManifest_no(daCode);
                            }

                            modelListView.setDest(Integer.toString(destcount));
                            modelListViewArrayList.add(modelListView);
                            retroAdapter1 = new RetroAdapterCaseTally(getActivity(), modelListViewArrayList);
                            list.setAdapter(retroAdapter1);

                            Collections.sort(modelListViewArrayList, new Comparator<ManifestModel>() {

                                @Override
                                public int compare(ManifestModel lhs, ManifestModel rhs) {
                                    return -lhs.getDest().compareTo(rhs.getDest());
                                }
                            });

                            retroAdapter1.notifyDataSetChanged();

                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            etTextScan.getText().clear();

                            int counr = retroAdapter1.getCount();
                            countDataDa.setText("("+Integer.toString(counr)+")");

                            // Refocuses the field 200 ms later, after the current key event has
                            // been handled, and selects its text so the next code entered replaces
                            // it.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    etTextScan.requestFocus();
                                    etTextScan.setSelection(0,etTextScan.getText().length());
                                }
                            }, 200);

                            // Consumes the key, so the view does not handle the Enter or Tab any
                            // further.
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // Keeps the enclosing ScrollView from taking over a signature stroke: interception is
        // blocked on press and move, and allowed again on release.
        signatureView.setOnTouchListener
                (new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent ev) {
                        final int action = ev.getAction();
                        switch (action) {
                            // Returning false on down and move lets SignatureView's own touch
                            // handling draw the stroke; release and any other action return true,
                            // so those events stop here.
                            case MotionEvent.ACTION_DOWN:
                                // Disallow ScrollView to intercept touch events.
                                ScrollView.requestDisallowInterceptTouchEvent(true);
                                return false;
                            case MotionEvent.ACTION_MOVE:
                                ScrollView.requestDisallowInterceptTouchEvent(true);
                                return false;
                            case MotionEvent.ACTION_UP:
                                // Allow ScrollView to intercept touch events.
                                ScrollView.requestDisallowInterceptTouchEvent(false);
                                return true;
                        }
                        return true;
                    }
                });

        // Starts the camera app with request code 2. For that code, onActivityResult takes the
        // thumbnail from the "data" extra and shows it in photo.
        buttonCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, file);

                startActivityForResult(intent, 2);
            }
        });


        // Clearing the image makes save() skip the photo file, since save() checks
        // photo.getDrawable() for null.
        buttonDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo.setImageDrawable(null);
            }
        });

        // save() dereferences loading, so the progress dialog is created here first; every path
        // through save() that returns normally dismisses it.
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Proses Station Data")
                        .setMessage("Are you sure?, Your data will be saved locally")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                                save();


                            }

                        })
                        .setNegativeButton("No", null)
                        .show();
            }

        });

        // Asks for confirmation before blank() resets the whole form, including the code list.
        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.setMessage("Clear All Da/Mps List. ?")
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


        buttonClearsign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                signatureView.clearCanvas();
            }
        });

        // Writes the current signature under a millisecond-based name, e.g. "/1234567890123.jpg",
        // and saveImage puts that name into tSignname. The leading "/" comes from new File("",
        // name), which on Android resolves an empty parent to the root directory.
        buttonSaveSign1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                path = saveImage(signatureView.getSignatureBitmap(), new File("", Calendar.getInstance().getTimeInMillis() + ".jpg").toString());
            }
        });

        // Seeds the time picker with the current hour and minute.
        final Calendar myCalendar = Calendar.getInstance();
        jam = myCalendar.get(Calendar.HOUR_OF_DAY);
        menit = myCalendar.get(Calendar.MINUTE);

        etTextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimePickerDialog timePickerDialog;
                // The picked time is formatted with two digits for each part, so 9 and 5 give
                // "09:05"; it is also kept in jam and menit for the next opening.
                timePickerDialog = new TimePickerDialog(ScanFragment.this.getActivity(), TimePickerDialog.THEME_TRADITIONAL, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        view.clearFocus();
                        jam = view.getCurrentHour();
                        menit = view.getCurrentMinute();
                        etTextTime.setText(String.format("%02d:%02d", jam, menit));
                    }
                }, jam, menit, true);

                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });



        // Writes the picked date into myCalendar, which the date picker also opens with, so
        // reopening shows the last pick. The text uses Locale.US so that the digits stay ASCII
        // whatever the device locale.
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

            private void updateLabel() {
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                etTextDate.setText(sdf.format(myCalendar.getTime()));
            }

        };

        etTextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog trac = new DatePickerDialog(ScanFragment.this.getActivity(), DatePickerDialog.THEME_HOLO_LIGHT,dateListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                // The picker offers no date after the current moment.
                trac.getDatePicker().setMaxDate(System.currentTimeMillis());
                trac.getDatePicker();
                trac.show();
            }
        });





        // A long press removes that entry after confirmation. The position is captured when the
        // item is pressed, and the count label is refreshed afterwards.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                builder.setMessage("Are you sure want to delete this DA?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                modelListViewArrayList.remove(position);
                                retroAdapter1.notifyDataSetChanged();
                                list.invalidateViews();
                                list.refreshDrawableState();

                                int counr = retroAdapter1.getCount();
                                countDataDa.setText("("+Integer.toString(counr)+")");
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle("Attentionada");
                alert.show();

                return true;
            }


        });

        // Opens StationSpinnerInn with the current station text under "text".
        BtnStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), StationSpinnerInn.class);
                i.putExtra("text", spinner2.getText().toString());
                startActivity(i);
            }
        });

        // Opens CourierSpinnerInn with the courier text as "text" and the station text as "text2".
        BtnCourier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CourierSpinnerInn.class);
                i.putExtra("text", spinner3.getText().toString());
                i.putExtra("text2", spinner2.getText().toString());
                startActivity(i);
            }
        });
    }

    /**
     * Splits line with String.split, so delimeter is a regular expression and trailing empty
     * strings are dropped: "A,B," split on "," gives ["A", "B"]. A delimiter such as "." or "|"
     * has to be escaped.
     */
    public static String[] explodeStringUsingCoreJava(String line, String delimeter){
        String splittedString[] = line.split(delimeter);
        return splittedString;
    }

    /**
     * Replaces the current list with entries from a JSON array. blank() runs first, which also
     * resets the status and other form fields. Each object needs "nomor_man", "nomor_da" and
     * "nomor_case"; on a missing key getString throws a JSONException out of this method, leaving
     * the entries added so far in the list. Entry i gets dest i, so with three objects the list
     * shows index 2, then 1, then 0.
     */
    public void displayReceivedData(String result) throws JSONException{

                    blank();
                    Log.d("Debug","String Da Manifest: "+result);
                    JSONArray manRE = new JSONArray(result);
                    for (int i = 0; i < manRE.length(); i++) {
                        JSONObject c = manRE.getJSONObject(i);
                        String manmanifest=null,tvdan="-",tvcase="-";
                        manmanifest = c.getString("nomor_man");
                        tvdan = c.getString("nomor_da");
                        tvcase = c.getString("nomor_case");

                        Integer indexda=null;
                        try {
                            indexda = chekIndexJson(modelListViewArrayList, "DaCode", etTextScan.getText().toString().trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ManifestModel modelListView = new ManifestModel();

                        modelListView.setDa(tvdan);
                        modelListView.setManifest_no(tvcase);


                        modelListView.setDest(Integer.toString(i));
                        modelListViewArrayList.add(modelListView);
                        retroAdapter1 = new RetroAdapterCaseTally(getActivity(), modelListViewArrayList);
                        list.setAdapter(retroAdapter1);

                        Log.d("Debug","String Da man: "+tvdan);
                        iconListManifest.add(tvdan);
                        Collections.sort(modelListViewArrayList, new Comparator<ManifestModel>() {

                            @Override
                            public int compare(ManifestModel lhs, ManifestModel rhs) {
                                return -lhs.getDest().compareTo(rhs.getDest());
                            }
                        });

                    }


        // retroAdapter1 is never null here, because blank() sets a new adapter even when the array
        // is empty; an empty array shows "(0)".
        int listcount = retroAdapter1.getCount();
        countDataDa.setText("("+Integer.toString(listcount)+")");

    }

    /**
     * Validates in a fixed order and stops at the first failure with a message: a status is
     * chosen, the station is not the placeholder, at least one code is listed, pick-up and
     * delivery to customer have a courier, and proof of delivery has received-by and a receiver.
     * It then resolves the status, station and user ids, writes the signature and photo files, and
     * inserts one t_tracking row per listed code before resetting the form and notifying the host.
     */
    private void save() {
        Cursor cursor, cursor1, cursor2;
        Cursor cursor3;
        Cursor cursor4;

        String myreceiver ="";
        String tvcomment, tvreceived, signFile="",courierId="";
        String station = spinner2.getText().toString().trim();
        String tracking = spinner1.getSelectedItem().toString().trim();


        int destcount = 0;
        if (retroAdapter1 != null) {
            destcount = retroAdapter1.getCount();
        } else {
            destcount = 0;
        }

        // Set to "TRUE" only once the status-specific checks pass; any other value skips the
        // write.
        String iftracking="FALSE";
        if (tracking.equals("Select Tracking")) {
            loading.dismiss();
            showMessage("Attention", "Please Select Tracking");
        }else if (station.equals("Select Station")) {
            loading.dismiss();
            showMessage("Attention", "Please Select Station");
        }else if(destcount==0){
            loading.dismiss();
            showMessage("Attention", "DA cannot be empty");
        }else{

            if (tracking.equals("PICK UP")  || tracking.equals("DELIVERY TO CUSTOMER")) {
                String tvcou = spinner3.getText().toString().trim();
                if(tvcou.equals("")){
                    loading.dismiss();
                    showMessage("Attention", "Please Select Courier");
                }else{
                    loading.dismiss();
                    iftracking = "TRUE";
                }
            }else if (tracking.equals("PROOF OF DELIVERY")) {
                tvreceived = tReceived.getText().toString().trim();
                myreceiver = spinner4.getSelectedItem().toString().trim();
                if (tvreceived.equals("")) {
                    loading.dismiss();
                    showMessage("Attention", "Please Input Received By");

                }else if (myreceiver.equals("Select Receiver")) {
                    loading.dismiss();
                    showMessage("Attention", "Please Select Receiver");
                }else{
                    loading.dismiss();
                    iftracking = "TRUE";
                }
            }else{
                // Delay, COMM., inbound and clearance have no extra required fields.
                iftracking = "TRUE";
            }
            if(iftracking.equals("TRUE")){

                DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                SQLiteDatabase db1 = databaseHelper.getReadableDatabase();

                String tvlatlong = tGeo.getText().toString().trim();
                String tvsigname = tSignname.getText().toString().trim();
                String mytracking = spinner1.getSelectedItem().toString().trim();

                // Each lookup reads the first row of its result, so the status description, the
                // station description and an active loginstate row for the session user must all
                // exist. newStation is column 1 (station_id), and tvid is column 0 of loginstate.
                cursor2 = db1.rawQuery("SELECT tracking_status_id FROM t_tracking_status WHERE tracking_status_desc = ?", new String[]{mytracking});
                cursor2.moveToFirst();
                String newTracking = cursor2.getString(0);

                cursor1 = db1.rawQuery("SELECT station_desc,station_id FROM t_station WHERE station_desc = ?", new String[]{spinner2.getText().toString().trim()});
                cursor1.moveToFirst();
                String newStation = cursor1.getString(1);

                sessionManager = new SessionManager(getContext());

                cursor = db1.rawQuery("SELECT * FROM loginstate WHERE active = 'Y' AND userid=?", new String[]{sessionManager.getUserDetails().get("keyfullidname")});
                cursor.moveToFirst();
                String tvid = cursor.getString(0);


                // Storage permission is asked for before the signature and photo are written.
                if (Build.VERSION.SDK_INT >= 23) {
                    // requestPermissions only asks, and the answer arrives later, so this save
                    // goes on at once and relies on the written check below if the files cannot be
                    // stored.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.v(TAG, "Permission is granted");
                    } else {
                        Log.v(TAG, "Permission is revoked");
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }

                String tvpic = "";
                boolean written = true;
                int anjance1 = 0;
                // nextInt(999999) gives 0 to 999998, and the same number goes into both file names
                // of this save. With tvid "7", status id "3", station id "12" and tGeo "1.5,2.5",
                // a draw of 4521 names the signature "/s_7_3_12_1.5,2.5_4521.jpg" and the photo
                // "/p_7_3_12_1.5,2.5_4521.jpg".
                anjance1 = new Random().nextInt(999999);
                int hasilsatu = signatureView.getHeight();


                // The signature is written only when the pad has a nonzero height and tSignname is
                // non-empty; otherwise f2 is stored as "".
                if (hasilsatu > 0) {
                    if (!tvsigname.equals("")) {
                        signFile = new File("", "s_" + tvid + "_" + newTracking + "_" + newStation + "_" + tvlatlong + "_" + anjance1 + ".jpg").toString();
                        bitmap = signatureView.getSignatureBitmap();

                        // saveImage returns "" on an IOException, which clears written; it also
                        // overwrites tSignname with signFile.
                        path = saveImage(bitmap, signFile);
                        written = !path.equals("");
                    } else {
                        signFile = "";
                    }

                } else {
                    signFile = "";
                }

                if (null != photo.getDrawable()) {

                    tvpic = new File("", "p_" + tvid + "_" + newTracking + "_" + newStation + "_" + tvlatlong + "_" + anjance1 + ".jpg").toString();
                    // written stays true only if every file that was attempted succeeded; a saved
                    // signature and a failed photo give false.
                    written = !saveGambar(tvpic).equals("") && written;
                } else {
                    tvpic = "";
                }

                // A signature or photo that could not be written, e.g. without storage
                // permission, stops the save: no row names a missing file, and the form keeps
                // its entries for another try.
                if (!written) {
                    loading.dismiss();
                    showMessage("Attention", "Photo or signature could not be saved, please try again");
                    return;
                }

                String sql=null;



                // One row per listed code. da and case_no come from the entry, the local time is
                // read again on each pass, and the other columns repeat the same form values.
                for (int i = 0; i < modelListViewArrayList.size(); i++) {

                    String receiverType="", courierName = spinner3.getText().toString().trim();

                    myreceiver = spinner4.getSelectedItem().toString().trim();
                    // A receiver with no t_receiver_type row gives an empty receiver type instead
                    // of failing.
                    cursor3 = db1.rawQuery("SELECT receiver_type FROM t_receiver_type WHERE receiver_name = ?", new String[]{myreceiver});
                    cursor3.moveToFirst();

                    if (cursor3.getCount() > 0) {
                        receiverType = cursor3.getString(0);
                    }else {
                        receiverType = "";
                    }


                    tvcomment = etTextComment.getText().toString().trim();
                    tvreceived = tReceived.getText().toString().trim();
                    String date_of_tracking = etTextDate.getText().toString().trim();
                    String time_of_tracking = etTextTime.getText().toString().trim();


                    String daCode = modelListViewArrayList.get(i).getDa();
                    String resultman = modelListViewArrayList.get(i).getManifest_no();


                    Time today = new Time(Time.getCurrentTimezone());
                    today.setToNow();
                    String localDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                    // %H pads the hour with a zero, as "HH:mm" does. 9:05 gives "09:05" and
                    // 14:30 gives "14:30".
                    String localTime = today.format("%H:%M");
                    // daslocaltime, the device's current date, a space, then the hour and minute,
                    // fills datetime_updated; in Automatic mode it fills tracking_date as well.
                    String daslocaltime = localDate + " " + localTime;

                    String tvlatlong2 = tGeo.getText().toString().trim();
                    String tracknow6 = spinner6.getSelectedItem().toString().trim();

                    String date_time_of_tracking = date_of_tracking + " " + time_of_tracking;

                    if (tracknow6.equals("Automatic")) {
                        date_time_of_tracking = daslocaltime;
                    }else{
                        date_time_of_tracking = date_of_tracking + " " + time_of_tracking;
                    }

                    // Each status blanks the values it does not use. Proof of delivery drops
                    // comment and courier; pick-up and delivery to customer drop receiver type and
                    // received-by; delay takes its comment from spinner5 and drops receiver type,
                    // courier and received-by; COMM. and inbound drop receiver type, courier and
                    // received-by. Clearance keeps everything.
                    if (tracking.equals("PROOF OF DELIVERY")) {
                        tvcomment = "";
                        courierName = "";
                    }
                    if (tracking.equals("PICK UP")) {
                        receiverType = "";
                        tvreceived = "";
                    }
                    if (tracking.equals("DELAY")) {
                        tvcomment = spinner5.getSelectedItem().toString().trim();
                        receiverType = "";
                        courierName = "";
                        tvreceived = "";
                    }
                    if (tracking.equals("COMM.")) {
                        receiverType = "";
                        courierName = "";
                        tvreceived = "";
                    }
                    if (tracking.equals("DELIVERY TO CUSTOMER")) {
                        receiverType = "";
                        tvreceived = "";
                    }
                    if (tracking.equals("INBOUND")) {
                        receiverType = "";
                        courierName = "";
                        tvreceived = "";
                    }

                    // An empty courier name is stored as an empty courier_id. Any other name must
                    // exist in t_courier, and its first matching row gives the id.
                    if (courierName.equals("")) {
                        courierId = courierName;
                    }else{
                        cursor4 = db1.rawQuery("SELECT courier_id,courier_name FROM t_courier WHERE courier_name = ?", new String[]{courierName});
                        cursor4.moveToFirst();
                        courierId = cursor4.getString(0);
                    }
                    // Fifteen placeholders are bound in order: f1 takes the photo name, f2 the
                    // signature name, pod_loc the receiver type and case_no the entry's case
                    // number, while both lonlat and geolocation take the tGeo text. Binding
                    // through execSQL arguments keeps quotes in any field from breaking the
                    // statement.
                    sql = "INSERT INTO t_tracking(da,tracking_status_id,station_id,courier_id,tracking_date,tracking_comment,user_updated,datetime_updated,receivername,lonlat,geolocation,f1,f2,pod_loc,case_no) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

                    db.execSQL(sql, new Object[]{daCode, newTracking, newStation, courierId, date_time_of_tracking, tvcomment, tvid, daslocaltime, tvreceived, tvlatlong, tvlatlong2, tvpic, signFile, receiverType, resultman});
                    Log.e("insert sqlite ", "" + sql);
                }
                showMessage("Attention", "Data has been saved in your device, please upload to server when ready");

                // All rows are written before blank() runs, so the form is reset only after every
                // insert; the host is told last, with sendData("", 3).
                db.close();
                blank();
                iconList.clear();
                etTextResultScan.setText(null);
                loading.dismiss();

                SM.sendData("",3);

            }
        }
    }

    /**
     * Resets the form to its starting state: texts, photo, signature, status and receiver
     * selections, date mode and the code list, and reloads the user's station as onCreateView
     * does. save() runs it after writing, displayReceivedData before loading, and the clear button
     * on confirmation.
     */
    private void blank() {

        String tracknow = spinner1.getSelectedItem().toString().trim();
        // Delay had swapped the comment field for spinner5; this swaps it back so the next status
        // starts with the text field.
        if(tracknow.equals("DELAY")){
            spinner5.setSelection(0);
            etTextComment.setEnabled(true);
            etTextComment.setVisibility(View.VISIBLE);
            spinner5.setVisibility(View.INVISIBLE);
            txtComment.setVisibility(View.INVISIBLE);
        }
        spinner1.requestFocus();
        etTextComment.setText(null);
        tReceived.setText(null);
        etTextResultScan.setText(null);
        iconList.clear();
        etTextScan.setText(null);
        photo.setImageDrawable(null);
        // The canvas is cleared only when the pad has a height.
        final int hasilsatu1 = signatureView.getHeight();
        if (hasilsatu1 > 0) {
            signatureView.clearCanvas();
        }
        tSignname.setText(null);
        // Moving spinner1 back to index 0 makes its listener apply the "Select Tracking" state
        // when the selection actually changes; a spinner does not report re-selecting the same
        // position.
        spinner1.setSelection(0);

        sessionManager = new SessionManager(getContext());
        String fullIdname = sessionManager.getUserDetails().get("keyfullidname");
        SQLiteDatabase db1 = new DatabaseHelper(getActivity()).getWritableDatabase();

        Cursor cursor1 = db1.rawQuery("SELECT station_desc FROM loginstate INNER JOIN t_station ON t_station.station_id=loginstate.station WHERE userid=?", new String[]{fullIdname});
        cursor1.moveToFirst();
        String station_desc = cursor1.getString(0);

        spinner2.setText(station_desc);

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

        iconListManifest.clear();

        // The list is emptied and a new adapter set, so retroAdapter1 is non-null after any reset
        // and the label shows "(0)".
        modelListViewArrayList.clear();
        retroAdapter1 = new RetroAdapterCaseTally(getActivity(), modelListViewArrayList);
        list.setAdapter(retroAdapter1);

        int counr = retroAdapter1.getCount();
        countDataDa.setText("("+Integer.toString(counr)+")");

    }


    /**
     * Compresses the bitmap to JPEG at quality 90, creates IMAGE_DIRECTORY if it is missing, and
     * writes the bytes into that folder under filename; the name also goes into tSignname. A
     * filename of "/123.jpg" ends up as ".../signdemo/123.jpg", because a File built from a parent
     * directory and a child starting with "/" still lands inside the parent. Returns the absolute
     * path, or "" on an IOException such as a missing directory or permission.
     */
    private String saveImage(Bitmap finalBitmap,String filename) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        File myDir = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);    // Create the storage directory if it does not exist
        if (!myDir.exists()) {
            myDir.mkdirs();
            Log.d("hhhhh",myDir.toString());
        }

        try {
            File file1 = new File("", filename);
            String myNamefile = file1.toString();
            tSignname.setText(myNamefile);

            File file = new File (myDir, filename);
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            fo.write(bytes.toByteArray());
            // Asks the media scanner to index the new JPEG so that gallery apps can see it; the
            // scan runs asynchronously.
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{file.getPath()},
                    new String[]{"image/jpeg"}, null);
            fo.close();
            Log.d("TAG", "File Saved::--->" + file.getAbsolutePath());

            return file.getAbsolutePath();

        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Builds a timestamped name, "image" + yyyyMMdd_HHmmss + ".jpg", in the E-Tracking subfolder
     * of the public Pictures folder, creating the subfolder first; returns null when it cannot be
     * created. Nothing is written to the file.
     */
    private File getOutputMediaFileUri(int type){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "E-Tracking");

        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("E-Tracking", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator +
                "image"+ timeStamp + ".jpg");
    }

    /**
     * Handles both the barcode scanner and the camera (request code 2). The ZXing parser returns
     * null for other request codes, so result is non-null only for a scan.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // The image folder is created on every result, which also prepares it for a later
        // saveGambar, since that method does not create it.
        File myDir = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);    // Create the storage directory if it does not exist
        if (!myDir.exists()) {
            myDir.mkdirs();
            Log.d("hhhhh",myDir.toString());
        }

        if (requestCode == 2 && resultCode == Activity.RESULT_OK){
            if(data != null){
                super.onActivityResult(requestCode, resultCode, data);
                // The camera returns a thumbnail bitmap in the "data" extra, which is shown in
                // photo, where save() later finds it. tPictname gets a millisecond-based name, but
                // save() uses its own "p_" name for the file.
                Bitmap oriBitmap = (Bitmap) data.getExtras().get("data");
                photo.setImageBitmap(oriBitmap);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                oriBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                File imgFile = new File("", Calendar.getInstance().getTimeInMillis() + ".jpg");
                String myNamefile = imgFile.toString();
                tPictname.setText(myNamefile);
            }
        }
        if (result != null) {
            // Null contents mean the scan was cancelled or returned nothing.
            if(result.getContents() == null) {
                Toast.makeText(getContext(),"Result Not Found",Toast.LENGTH_LONG).show();
            }else{
                try{
                    // Text that parses as a JSON object is accepted and added to nothing; only
                    // text that fails to parse reaches the catch, where it is treated as a code.
                    // So "{\"a\":1}" is dropped, while "ABC123456789" becomes a DA entry.
                    JSONObject obj = new JSONObject(result.getContents());
                }catch(JSONException e){

                    final String scanText= result.getContents();
                    //Insert DA To List
                    Integer index = null;
                    try {
                        index = chekIndexJson(
                                modelListViewArrayList, "DaCode", scanText);
                    } catch (JSONException ec) {
                        ec.printStackTrace();
                    }
                    // Same duplicate check and add steps as for typed codes, with the scanned text
                    // used untrimmed.
                    if (index > -1) {
                        showMessage("Attention", "Da/Mps Already Exist");
                    } else {
                        e.printStackTrace();
                        Toast.makeText(getContext(),result.getContents(),Toast.LENGTH_LONG).show();

                        int destcount = 0;
                        if (retroAdapter1 != null) {
                            destcount = retroAdapter1.getCount();
                        } else {
                            destcount = 0;
                        }

                        ManifestModel modelListView = new ManifestModel();
                        // 12-character codes are DA numbers, anything else is a case number
                        if(scanText.length()==12){
                            modelListView.setDa(scanText);
                            modelListView.setManifest_no("-");
                        }else{
                            modelListView.setDa("-");
                            modelListView.setManifest_no(scanText);
                        }

                        modelListView.setDest(Integer.toString(destcount));
                        modelListViewArrayList.add(modelListView);
                        retroAdapter1 = new RetroAdapterCaseTally(getActivity(), modelListViewArrayList);
                        list.setAdapter(retroAdapter1);

                        Collections.sort(modelListViewArrayList, new Comparator<ManifestModel>() {

                            @Override
                            public int compare(ManifestModel lhs, ManifestModel rhs) {
                                return -lhs.getDest().compareTo(rhs.getDest());
                            }
                        });

                        retroAdapter1.notifyDataSetChanged();

                        // etTextResult shows the raw scanned text.
                        etTextResult.setText(result.getContents());


                        int counr = retroAdapter1.getCount();
                        countDataDa.setText("("+Integer.toString(counr)+")");

                        handler.postDelayed(new Runnable() {
                            public void run() {
                                etTextScan.requestFocus();
                                etTextScan.setSelection(0, etTextScan.getText().length());
                            }
                        }, 200);

                    }

                }
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }



    /**
     * Writes the picture currently in the image view as a JPEG at quality 100 into /signdemo under
     * namafile. It also shows that name in tPictname. It returns the absolute path, or "" when
     * there is no picture or an IOException occurs.
     */
    public String saveGambar(String namafile){

        if (null !=photo.getDrawable())
        {
            // Storage directory for the photo
            File myDir = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);

            // The cast needs a BitmapDrawable, which is what ImageView.setImageBitmap in
            // onActivityResult installs.
            Bitmap bitmap1 = ((BitmapDrawable) photo.getDrawable()).getBitmap();

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File file2 = new File("", namafile);
            String myNamefile = file2.toString();
            tPictname.setText(myNamefile);
            // No directory is created here; the method relies on the folder made when a camera or
            // scan result arrived.
            File file = new File(myDir, namafile);
            try {
                file.createNewFile();
                FileOutputStream fo = new FileOutputStream(file);
                fo.write(bytes.toByteArray());
                fo.close();
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return "";
    }


    /**
     * Does nothing without a location permission. Updates are requested before the last known fix
     * is read, so onLocationChanged fills tGeo even when no cached fix exists; the toast only
     * reports that no fix was at hand at connection time.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startLocationUpdates();
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLocation == null) {
            startLocationUpdates();
        }
        if (mLocation == null) {
            Toast.makeText(getActivity(),"Location not Detected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reconnects at once after a suspension; onConnected then runs again and requests updates
     * again.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection Suspended");
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "Connection failed. Error: " + connectionResult.getErrorCode());
    }


    /**
     * The client is connected here and disconnected in onStop, so each return to the foreground
     * reconnects and runs onConnected again.
     */
    @Override
    public void onStart() {
        super.onStart();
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
     * Requests high-accuracy updates at the 2000 ms intervals, delivered to onLocationChanged;
     * without a location permission nothing is requested.
     */
    protected void startLocationUpdates() {

        // Create the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);
        // Request location updates
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        Log.d("reque", "--->>>>");
    }

    /**
     * tGeo gets "latitude,longitude" by Double concatenation, so 1.5 and 2.5 give "1.5,2.5".
     * save() puts this text into the file names and into the lonlat and geolocation columns.
     */
    @Override
    public void onLocationChanged(Location location) {

        latitude = location.getLatitude();
        longitude = location.getLongitude();
        tGeo.setText(latitude+","+longitude);
    }

    /**
     * Returns whether a provider is on, first showing the settings dialog when none is.
     */
    private boolean checkLocation() {
        if(!isLocationEnabled())
            showAlert();
        return isLocationEnabled();
    }

    /**
     * The positive button opens the system location settings; cancel just closes the dialog.
     */
    private void showAlert() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to " +
                        "use this app")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
        dialog.show();
    }

    /**
     * True when either the GPS provider or the network provider is enabled.
     */
    private boolean isLocationEnabled() {

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

    }

    /**
     * Asks for coarse and fine location through Dexter on the calling thread, offering the app
     * settings when either is permanently denied and continuing past any rationale. Camera
     * permission is requested separately, only when it is not granted and the ALLOWED preference
     * is false; when Android reports that a rationale is due, showAlert() is shown instead of a
     * request.
     */
    private void requestMultiplePermissions(){
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        report.areAllPermissionsGranted();

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            openSettingsDialog();
                        }
                    }
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }}).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getActivity(), "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED && !getFromPref(getActivity(),ALLOW_KEY)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                showAlert();
            } else if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);

            }
        }
    }

    /**
     * Reads key from the private CAMERA_PREF preferences; an absent key counts as false.
     */
    public static Boolean getFromPref(Context context, String key) {
        SharedPreferences myPrefs = context.getSharedPreferences(CAMERA_PREF,
                Context.MODE_PRIVATE);
        return (myPrefs.getBoolean(key, false));
    }

    /**
     * Opens this app's details page in the system settings with request code 101; onActivityResult
     * passes that result to super without other handling.
     */
    private void openSettingsDialog(){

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
     * Asks the platform Geocoder for at most one address at the given coordinates. An IOException
     * is printed and leaves addresses null; on success the first result's first address line is
     * read.
     */
    private void setAddress(Double mylatitude, Double mylongitude) {
        List<Address> addresses = null;
        String address = "";
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(mylatitude,mylongitude,1);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        if (addresses != null && addresses.size() > 0){
            Log.d("max", " " + addresses.get(0).getMaxAddressLineIndex());
            address = addresses.get(0).getAddressLine(0);
            double lat = addresses.get(0).getLatitude();

        }

    }

    /**
     * Each call builds a new dialog with an OK button that just closes it; the dialog can also be
     * cancelled.
     */
    public void showMessage(String title, String message) {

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
     * The host activity must implement SendMessage. Otherwise attaching fails with a
     * ClassCastException carrying its own message, before save() could need SM.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // check if the host activity implement interface callback
        try {

            SM = (SendMessage) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }

    }


    private class Courier{

    }


    /**
     * Callback to the host activity; save() calls sendData("", 3) after storing the rows.
     */
    public interface SendMessage {
        void sendData(String message, Integer type);
    }
}
