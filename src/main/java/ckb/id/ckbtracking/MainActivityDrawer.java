/*
 * Main screen shown after login, with a side drawer, a header showing the signed-in user and a
 * list of menu rows. The rows, the adapter class and the drawer actions all depend on the
 * session's department value. "WHS" gets one shipment-label row and is refused the four sync
 * actions; "ALL" gets three rows; any other value gets two rows. For departments other than WHS, a
 * confirmed sync shows the shared progress dialog and sends a Retrofit request carrying the header
 * text. It then writes the reply's "data" array into a local SQLite table, and every outcome path
 * closes the dialog. Logout, from the drawer or from Back, closes the user's active loginstate row
 * with a time stamp, ends the session and finishes the activity.
 */
package ckb.id.ckbtracking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.Time;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ckb.id.ckbtracking.helper.ApiService;
import ckb.id.ckbtracking.helper.UtilsApi;
import ckb.id.ckbtracking.menu.About;
import ckb.id.ckbtracking.sqlite.DatabaseHelper;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own drawer listener: onCreate registers it, and from then on
 * onNavigationItemSelected receives every drawer tap.
 */
public class MainActivityDrawer extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Header line that shows the session's email.
     */
    TextView etText1;
    /**
     * Header line that shows the name and user id as "name - (userid)". Every sync request sends
     * this text, not the raw session values, so for name A and id 7 the server receives "A - (7)".
     * It is only set once onCreate has run.
     */
    TextView etText2;
    EditText etDeviceidStat;
    /**
     * Each method that needs user details replaces this with a new SessionManager, so none of them
     * relies on the instance created in onCreate.
     */
    SessionManager sessionManager;
    Button navLogout;
    /**
     * Set to this activity in onCreate. The anonymous callbacks and listeners use it for Toasts
     * and DatabaseHelper, because a bare this inside them would mean the anonymous class.
     */
    Context mContext;
    /**
     * Retrofit service used by the four sync methods. It is assigned in onCreate before the drawer
     * listener is registered, so no sync can start while it is still null.
     */
    ApiService mApiService;
    String resultid,resultemail;
    /**
     * Progress dialog shared by the four syncs. Each confirm handler stores a new dialog here just
     * before sending its request, and each outcome path of that request dismisses whatever dialog
     * the field holds at that moment.
     */
    ProgressDialog loading;

    private Timer timer;
    /**
     * Rows for departments other than WHS and ALL. Judul, SubJudul and Gambar are read in parallel
     * by index, giving two rows.
     */
    private String[] Judul = {"Update Tracking", "Update Tracking Outbound"};
    private String[] SubJudul = {"With GPS,Camera and Signature", "DA/MPS/Case and Manifest"};
    private int[] Gambar = {R.drawable.ic_edit_mps, R.drawable.ic_station_new};

    /**
     * WHS rows. DaftarItem loops up to the title count (one), so it takes only the first icon of
     * Gambarshp.
     */
    private String[] Judulshp={"Shipment Label"};
    private String[] SubJudulshp={"Multiple Case Id Maping To SN Number"};
    /**
     * ALL rows. The loop bound is the title count, three, so only the first three of the four
     * GambarAll icons are used.
     */
    private String[] JudulAll = {"Update Tracking", "Update Tracking Outbound","Shipment Label"};
    private String[] SubJudulAll = {"With GPS,Camera and Signature", "DA/MPS/Case and Manifest","Multiple Case Id Maping To SN Number"};
    private int[] GambarAll = {R.drawable.ic_edit_mps, R.drawable.ic_station_new, R.drawable.ic_receipt_black_24dp, R.drawable.ic_local_printshop_black_24dp};
    private int[] Gambarshp={R.drawable.ic_receipt_black_24dp, R.drawable.ic_local_printshop_black_24dp};

    /**
     * Parallel lists passed to whichever adapter onCreate builds. DaftarItem fills them so that
     * index i of each list describes the same row.
     */
    private ArrayList<String> JudulMeme;
    private ArrayList<Integer> GambarMeme;
    private ArrayList<String> SubjudulMeme;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        // The toolbar is looked up here but becomes the action bar only at setSupportActionBar,
        // which runs before the drawer toggle is built around it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle("Mobile Apps CKB");

        // User details are read by key. dept decides both the rows that DaftarItem adds and the
        // adapter class below, so the rows and the adapter follow the same value.
        sessionManager=new SessionManager(getApplicationContext());
        HashMap<String, String> user = sessionManager.getUserDetails();
        String name = user.get("keyfullname");
        String email = user.get("keyemail");
        String userid=user.get("keyfullidname");
        String dept=user.get("keydepartment");


        // The lists must exist before DaftarItem runs, because it appends to them rather than
        // creating them.
        JudulMeme = new ArrayList<>();
        GambarMeme = new ArrayList<>();
        SubjudulMeme = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The lists are filled before the adapter is built, and the adapter receives these same
        // list objects.
        DaftarItem();

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Exact, case-sensitive comparison that matches the branches in DaftarItem. "WHS" picks
        // the warehouse adapter and "ALL" the combined one; any other value, such as "whs", takes
        // the default adapter.
        if(dept.equals("WHS")){
            adapter = new RecyclerViewAdapterWhs(JudulMeme, GambarMeme,SubjudulMeme);
        }else if(dept.equals("ALL")){
            adapter = new RecyclerViewAdapterAll(JudulMeme, GambarMeme,SubjudulMeme);
        }else{
            adapter = new RecyclerViewAdapter(JudulMeme, GambarMeme,SubjudulMeme);
        }

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));

        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The toggle ties the drawer to the toolbar's navigation button. syncState then makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        mContext = this;
        // Assigned before the listener is registered just below, so a menu tap that starts a sync
        // always finds the service ready.
        mApiService= UtilsApi.getAPIService();

        navigationView.setNavigationItemSelectedListener(this);
        // The first header view (index 0) holds the two TextViews filled below from the session.
        View header = navigationView.getHeaderView(0);

        etText1 = (TextView) header.findViewById(R.id.userid);
        etText2 = (TextView) header.findViewById(R.id.emailid);

        etText1.setText(email);
        // For example, name A and user id 7 give "A - (7)"; the sync methods send exactly this
        // string.
        etText2.setText(name+" - "+"("+userid+")");
    }

    /**
     * Adds one row per title for the session's department to the lists created in onCreate.
     * Because it appends instead of replacing, a second call would double every row. It yields one
     * row for WHS, three for ALL and two otherwise.
     */
    private void DaftarItem() {
        sessionManager=new SessionManager(getApplicationContext());
        HashMap<String, String> user = sessionManager.getUserDetails();
        String dept=user.get("keydepartment");

        if(dept.equals("WHS")) {
            for (int i = 0; i < Judulshp.length; i++) {
                GambarMeme.add(Gambarshp[i]);
                JudulMeme.add(Judulshp[i]);
                SubjudulMeme.add(SubJudulshp[i]);
            }
        }else if(dept.equals("ALL")){
            for (int i = 0; i < JudulAll.length; i++) {
                GambarMeme.add(GambarAll[i]);
                JudulMeme.add(JudulAll[i]);
                SubjudulMeme.add(SubJudulAll[i]);
            }
        }else{
            for (int i = 0; i < Judul.length; i++) {
                GambarMeme.add(Gambar[i]);
                JudulMeme.add(Judul[i]);
                SubjudulMeme.add(SubJudul[i]);
            }
        }

    }

    /**
     * Back first closes an open drawer. Only when the drawer is already closed does it offer
     * logout, and answering No keeps the activity open.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            new AlertDialog.Builder(MainActivityDrawer.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Closing Activity")
                    .setMessage("Are you sure you want to logout?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logout keeps this order: the user id is read from the session, the
                            // loginstate row is closed, and only then is the session ended and the
                            // activity finished.
                            sessionManager=new SessionManager(getApplicationContext());
                            HashMap<String, String> user = sessionManager.getUserDetails();

                            String userid=user.get("keyfullidname");

                            // The logout stamp is the date as yyyy-MM-dd, a space, then Time's
                            // %k:%M, which is the hour 0-23 padded with a space plus the minutes.
                            // At 9:05 the time part is " 9:05", so the stamp has two spaces after
                            // the date.
                            SimpleDateFormat sdf_dt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            String date_dt = sdf_dt.format(new Date());

                            Time now = new Time(Time.getCurrentTimezone());
                            now.setToNow();
                            String modifiedTime = now.format("%k:%M");

                            String session_logoutdate=date_dt+" "+modifiedTime;

                            DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
                            SQLiteDatabase sqldb = databaseHelper.getWritableDatabase();
                            // Only rows for this user that are still marked active='Y' are closed.
                            // If there are none, the update changes nothing and logout still goes
                            // ahead. The values are bound as arguments, not joined into the SQL
                            // text.
                            sqldb.execSQL("UPDATE loginstate SET logouttime=?, active='N' WHERE userid=? AND active='Y'", new Object[]{session_logoutdate, userid});

                            sessionManager.logout();
                            finish();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        }
    }

    /**
     * Handles drawer taps. The department decides whether the sync items run or are refused, and
     * the drawer is closed afterwards in both branches.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        sessionManager=new SessionManager(getApplicationContext());
        HashMap<String, String> user = sessionManager.getUserDetails();
        String Department=user.get("keydepartment");

        // WHS users can open About and log out. The station, tracking, comment and courier items
        // only show an access-denied dialog.
        if(Department.equals("WHS")) {

            if (id == R.id.nav_about) {
                startActivity(new Intent(getApplicationContext(), About.class));
            }
            else if (id == R.id.nav_logout) {
                // Runs the same logout steps, in the same order, as onBackPressed.
                new AlertDialog.Builder(MainActivityDrawer.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Closing Activity")
                        .setMessage("Are you sure you want to logout?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sessionManager=new SessionManager(getApplicationContext());
                                HashMap<String, String> user = sessionManager.getUserDetails();

                                String userid=user.get("keyfullidname");

                                SimpleDateFormat sdf_dt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                String date_dt = sdf_dt.format(new Date());

                                Time now = new Time(Time.getCurrentTimezone());
                                now.setToNow();
                                String modifiedTime = now.format("%k:%M");

                                String session_logoutdate=date_dt+" "+modifiedTime;

                                DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
                                SQLiteDatabase sqldb = databaseHelper.getWritableDatabase();
                                sqldb.execSQL("UPDATE loginstate SET logouttime=?, active='N' WHERE userid=? AND active='Y'", new Object[]{session_logoutdate, userid});

                                sessionManager.logout();
                                finish();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
            else if (id == R.id.nav_station) {
                showMessage("Attention","Your access is denied, on this page");
            } else if (id == R.id.nav_tracking) {
                showMessage("Attention","Your access is denied, on this page");
            } else if (id == R.id.nav_comment) {
                showMessage("Attention","Your access is denied, on this page");
            } else if (id == R.id.nav_courier) {
                showMessage("Attention","Your access is denied, on this page");
            }
            // The drawer closes even right after a dialog was shown, so the dialog stays over the
            // main screen.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

        }else{

            // Every department other than WHS, ALL included, gets the four syncs.
            if (id == R.id.nav_about) {
                startActivity(new Intent(getApplicationContext(), About.class));
            }
            else if (id == R.id.nav_logout) {
                new AlertDialog.Builder(MainActivityDrawer.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Closing Activity")
                        .setMessage("Are you sure you want to logout?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sessionManager=new SessionManager(getApplicationContext());
                                HashMap<String, String> user = sessionManager.getUserDetails();

                                String userid=user.get("keyfullidname");

                                SimpleDateFormat sdf_dt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                String date_dt = sdf_dt.format(new Date());

                                Time now = new Time(Time.getCurrentTimezone());
                                now.setToNow();
                                String modifiedTime = now.format("%k:%M");

                                String session_logoutdate=date_dt+" "+modifiedTime;

                                DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
                                SQLiteDatabase sqldb = databaseHelper.getWritableDatabase();
                                sqldb.execSQL("UPDATE loginstate SET logouttime=?, active='N' WHERE userid=? AND active='Y'", new Object[]{session_logoutdate, userid});

                                sessionManager.logout();
                                finish();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
            else if (id == R.id.nav_station) {
                // Each sync asks for confirmation first. Only Yes shows progress and sends the
                // request; No sends nothing.
                new AlertDialog.Builder(MainActivityDrawer.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Proses Station Data")
                        .setMessage("Are you sure to Proses Data?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An indeterminate, non-cancelable progress dialog (the last two
                                // arguments are true and false) blocks the screen until the
                                // request's callback dismisses it through loading.
                                loading = ProgressDialog.show(MainActivityDrawer.this, null, "Please Wait...", true, false);
                                update_station();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();

            } else if (id == R.id.nav_tracking) {
                new AlertDialog.Builder(MainActivityDrawer.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Proses Tracking Data")
                        .setMessage("Are you sure to Proses Data?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loading = ProgressDialog.show(MainActivityDrawer.this, null, "Please Wait...", true, false);
                                update_tracking();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();

            } else if (id == R.id.nav_comment) {
                new AlertDialog.Builder(MainActivityDrawer.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Proses Comment Data")
                        .setMessage("Are you sure to Proses Data?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loading = ProgressDialog.show(MainActivityDrawer.this, null, "Please Wait...", true, false);
                                update_comment();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();

            } else if (id == R.id.nav_courier) {
                new AlertDialog.Builder(MainActivityDrawer.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Proses Courier Data")
                        .setMessage("Are you sure to Proses Data?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loading = ProgressDialog.show(MainActivityDrawer.this, null, "Please Wait...", true, false);
                                update_courier();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();

            }
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }

        // Returning true marks the tap as handled in every branch, including ids that matched no
        // item.
        return true;
    }

    /**
     * Downloads stations for the header's name and id text, and inserts each station whose
     * station_id is not yet in t_station. An HTTP error only closes the progress dialog, and a
     * network failure shows a Toast. An empty data array or an unreadable body goes to syncFailed;
     * otherwise a dialog reports success.
     */
    private void update_station(){
        mApiService.ListStationRequest(etText2.getText().toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                // The whole body is read as one string. A body that is not a JSON
                                // object, or has no "data" array, throws JSONException and ends in
                                // syncFailed.
                                JSONObject jsonRESULTS = new JSONObject(response.body().string());
                                // status records the kind of the last row handled: "TRUE" after a
                                // station row, "FALSE" after an empty station_id. The closing
                                // dialog appears only if it ends as "TRUE".
                                String status="";
                                JSONArray jsonArray = jsonRESULTS.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jo = jsonArray.getJSONObject(i);

                                        // The msg value is unused but must be present: getString
                                        // throws when the key is missing, and that sends the whole
                                        // sync to syncFailed.
                                        jo.getString("msg");
                                        String cek_data = jo.getString("station_id");

                                        // A row with an empty station_id means there is nothing to
                                        // store. It shows its own message and dismisses progress
                                        // immediately.
                                        if(cek_data.equals("")) {
                                            showMessage("Info", "Successfully updated Station Data");
                                            loading.dismiss();
                                            status="FALSE";
                                        }else{
                                            String station_id = jo.getString("station_id");
                                            String city_id = jo.getString("city_id");
                                            String station_desc = jo.getString("station_desc");
                                            String address1 = jo.getString("address1");
                                            String address2 = jo.getString("address2");
                                            String postal_code = jo.getString("postal_code");
                                            String phone = jo.getString("phone");
                                            String fax = jo.getString("fax");
                                            String province_id = jo.getString("province_id");
                                            String country_id = jo.getString("country_id");
                                            String kpbc = jo.getString("kpbc");
                                            String user_updated = jo.getString("user_updated");
                                            String datetime_updated = jo.getString("datetime_updated");
                                            String ckb_branch = jo.getString("ckb_branch");
                                            String enabled = jo.getString("enabled");

                                            DatabaseHelper dbcenter = new DatabaseHelper(mContext);
                                            String CheckData = "SELECT station_id FROM t_station WHERE station_id=?";
                                            SQLiteDatabase db = dbcenter.getReadableDatabase();
                                            SQLiteDatabase sqldb = dbcenter.getWritableDatabase();

                                            // only stations not stored yet are inserted
                                            Cursor cursor = db.rawQuery(CheckData, new String[]{station_id});
                                            // A station that is already stored is left as it is;
                                            // the server's newer fields are not written to it.
                                            if (cursor.getCount() > 0) {
                                                cursor.moveToFirst();
                                                cursor.getString(0);
                                            } else {
                                                String sql = "INSERT INTO t_station(station_id,city_id,station_desc,address1,address2,postal_code,phone,fax,province_id,country_id,kpbc,user_updated,ckb_branch,enabled,datetime_updated) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                                                sqldb.execSQL(sql, new Object[]{station_id, city_id, station_desc, address1, address2, postal_code, phone, fax, province_id, country_id, kpbc, user_updated, ckb_branch, enabled, datetime_updated});
                                                sqldb.close();
                                            }
                                            sqldb.close();
                                            status="TRUE";
                                        }
                                    }

                                    // Example: rows S1 and S2 arrive with S1 already stored. S2 is
                                    // inserted, status ends as "TRUE", and one Attention dialog
                                    // appears. A reply holding only an empty-id row gives just the
                                    // Info dialog.
                                    if (status.equals("TRUE")) {
                                        showMessage("Attention", "Successfully updated Station Data");
                                        loading.dismiss();
                                    }
                                } else {
                                    // A successful reply with an empty data array is reported as a
                                    // failure.
                                    syncFailed("Station");
                                }

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                syncFailed("Station");
                            }
                        }else{
                            // A non-2xx reply only closes the progress dialog; the user sees no
                            // message.
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Reached on transport failures such as having no connection. A Toast
                        // reports it rather than a dialog.
                        Toast.makeText(mContext, "Not Connected To The Server, Check Internet", Toast.LENGTH_SHORT).show();
                        loading.dismiss();
                    }
                });
    }

    /**
     * Same flow as update_station, storing into t_tracking_status keyed on tracking_status_id.
     * Here a row is a no-op when its msg equals the server's up-to-date marker, instead of when an
     * id is empty.
     */
    private void update_tracking(){
        mApiService.ListTrackingRequest(etText2.getText().toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonRESULTS = new JSONObject(response.body().string());
                                String status="";
                                JSONArray jsonArray = jsonRESULTS.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jo = jsonArray.getJSONObject(i);

                                        String cek_data = jo.getString("msg");

                                        // The marker match is exact and case-sensitive. Any other
                                        // msg value is treated as a data row, and all of its
                                        // fields must then be present or the sync fails.
                                        if(cek_data.equals("Data sudah ter update")) {
                                            showMessage("Info", "Successfully updated Tracking Data");
                                            loading.dismiss();
                                            status="FALSE";
                                        }else{
                                            String tracking_status_id = jo.getString("tracking_status_id");
                                            String tracking_status_desc = jo.getString("tracking_status_desc");
                                            String flag_tracking_update = jo.getString("flag_tracking_update");
                                            String flag_tracking_web = jo.getString("flag_tracking_web");
                                            String flag_last_status = jo.getString("flag_last_status");
                                            String user_updated = jo.getString("user_updated");
                                            String datetime_updated = jo.getString("datetime_updated");

                                            DatabaseHelper dbcenter = new DatabaseHelper(mContext);
                                            String CheckData = "SELECT tracking_status_id FROM t_tracking_status WHERE tracking_status_id=?";
                                            SQLiteDatabase db = dbcenter.getReadableDatabase();
                                            SQLiteDatabase sqldb = dbcenter.getWritableDatabase();

                                            Cursor cursor = db.rawQuery(CheckData, new String[]{tracking_status_id});
                                            if (cursor.getCount() > 0) {
                                                cursor.moveToFirst();
                                                cursor.getString(0);
                                            } else {
                                                String sql = "INSERT INTO t_tracking_status(tracking_status_id,tracking_status_desc,flag_tracking_update,flag_tracking_web,flag_last_status,user_updated,datetime_updated) VALUES(?,?,?,?,?,?,?);";
                                                sqldb.execSQL(sql, new Object[]{tracking_status_id, tracking_status_desc, flag_tracking_update, flag_tracking_web, flag_last_status, user_updated, datetime_updated});
                                                sqldb.close();
                                            }
                                            sqldb.close();
                                            status="TRUE";
                                        }
                                    }

                                    // As in update_station, the closing dialog depends only on the
                                    // last row: a marker row at the end suppresses it even if
                                    // earlier rows were inserted.
                                    if (status.equals("TRUE")) {
                                        showMessage("Attention", "Successfully updated Tracking Data");
                                        loading.dismiss();
                                    }
                                } else {
                                    syncFailed("Tracking");
                                }

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                syncFailed("Tracking");
                            }
                        }else{
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(mContext, "Not Connected To The Server, Check Internet", Toast.LENGTH_SHORT).show();
                        loading.dismiss();
                    }
                });
    }

    /**
     * Fills t_tracking_status_combo from the comment list. Unlike the other syncs, it deletes the
     * table's rows before storing, so comments missing from the reply are no longer kept locally.
     */
    private void update_comment(){
        mApiService.ListTCommentRequest(etText2.getText().toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonRESULTS = new JSONObject(response.body().string());
                                String status="";
                                JSONArray jsonArray = jsonRESULTS.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    // One writable handle is opened before the loop and used for
                                    // the DELETE. Inserts go through sqldb1, which is fetched
                                    // again for each row.
                                    DatabaseHelper dbcenter = new DatabaseHelper(mContext);
                                    SQLiteDatabase sqldb = dbcenter.getWritableDatabase();

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jo = jsonArray.getJSONObject(i);

                                        String cek_data = jo.getString("msg");

                                        if(cek_data.equals("Data sudah ter update")) {
                                            showMessage("Info", "Successfully updated Comment Data");
                                            loading.dismiss();
                                            status="FALSE";
                                        }else{
                                            String tracking_comment = jo.getString("tracking_comment");
                                            String tracking_status_id = jo.getString("tracking_status_id");
                                            String notes = jo.getString("notes");

                                            // Every row of t_tracking_status_combo is deleted once
                                            // the response's first comment has been read, so the
                                            // table is rebuilt from this response alone, and a
                                            // response holding only the up-to-date marker keeps it.
                                            // The duplicate check below only catches repeats within
                                            // the same response.
                                            if (!status.equals("TRUE")) {
                                                // status starts as "", so the first data row
                                                // triggers the delete and later data rows, which see
                                                // "TRUE", skip it. A marker row sets "FALSE", so a
                                                // data row after it deletes again: the reply [A,
                                                // marker, B] leaves only B in the table.
                                                sqldb.execSQL("DELETE FROM t_tracking_status_combo");
                                            }

                                            String CheckData = "SELECT tracking_comment FROM t_tracking_status_combo WHERE tracking_comment=?";
                                            SQLiteDatabase db = dbcenter.getReadableDatabase();
                                            SQLiteDatabase sqldb1 = dbcenter.getWritableDatabase();

                                            // When one reply repeats a tracking_comment, the first
                                            // row's notes and status id are the ones kept.
                                            Cursor cursor = db.rawQuery(CheckData, new String[]{tracking_comment});
                                            if (cursor.getCount() > 0) {
                                                cursor.moveToFirst();
                                                cursor.getString(0);
                                            } else {
                                                String sql = "INSERT INTO t_tracking_status_combo(tracking_comment,notes,tracking_status_id) VALUES(?,?,?);";
                                                sqldb1.execSQL(sql, new Object[]{tracking_comment, notes, tracking_status_id});
                                                sqldb1.close();
                                            }
                                            sqldb1.close();
                                            status="TRUE";
                                        }
                                    }

                                    if (status.equals("TRUE")) {
                                        showMessage("Attention", "Successfully updated Comment Data");
                                        loading.dismiss();
                                    }
                                } else {
                                    syncFailed("Comment");
                                }

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                syncFailed("Comment");
                            }
                        }else{
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(mContext, "Not Connected To The Server, Check Internet", Toast.LENGTH_SHORT).show();
                        loading.dismiss();
                    }
                });
    }

    /**
     * Same flow as update_station, storing into t_courier keyed on courier_id, and using
     * update_tracking's test on the msg marker.
     */
    private void update_courier(){
        mApiService.ListCourierRequest(etText2.getText().toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonRESULTS = new JSONObject(response.body().string());
                                String status="";
                                JSONArray jsonArray = jsonRESULTS.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    // The helper is created once per reply, but the database
                                    // handles are still fetched for each row.
                                    DatabaseHelper dbcenter = new DatabaseHelper(mContext);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jo = jsonArray.getJSONObject(i);

                                        String cek_data = jo.getString("msg");

                                        if(cek_data.equals("Data sudah ter update")) {
                                            showMessage("Info", "Successfully updated Courier Data");
                                            loading.dismiss();
                                            status="FALSE";
                                        }else{
                                            String courier_id = jo.getString("courier_id");
                                            String courier_name = jo.getString("courier_name");
                                            String route = jo.getString("route");
                                            String vehicle_id = jo.getString("vehicle_id");
                                            String station_id = jo.getString("station_id");
                                            String city_id = jo.getString("city_id");
                                            String user_updated = jo.getString("user_updated");
                                            String datetime_updated = jo.getString("datetime_updated");

                                            String CheckData = "SELECT courier_id FROM t_courier WHERE courier_id=?";
                                            SQLiteDatabase db = dbcenter.getReadableDatabase();
                                            SQLiteDatabase sqldb = dbcenter.getWritableDatabase();

                                            Cursor cursor = db.rawQuery(CheckData, new String[]{courier_id});
                                            if (cursor.getCount() > 0) {
                                                cursor.moveToFirst();
                                                cursor.getString(0);
                                            } else {
                                                // The column list names vehicle_id before route, and
                                                // the bound values follow that same order.
                                                String sql = "INSERT INTO t_courier(courier_id,courier_name,vehicle_id,route,station_id,city_id,user_updated,datetime_updated) VALUES(?,?,?,?,?,?,?,?);";
                                                sqldb.execSQL(sql, new Object[]{courier_id, courier_name, vehicle_id, route, station_id, city_id, user_updated, datetime_updated});
                                                sqldb.close();
                                            }
                                            sqldb.close();
                                            status="TRUE";
                                        }
                                    }

                                    if (status.equals("TRUE")) {
                                        showMessage("Attention", "Successfully updated Courier Data");
                                        loading.dismiss();
                                    }
                                } else {
                                    syncFailed("Courier");
                                }

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                syncFailed("Courier");
                            }
                        }else{
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(mContext, "Not Connected To The Server, Check Internet", Toast.LENGTH_SHORT).show();
                        loading.dismiss();
                    }
                });
    }

    /**
     * Closes a sync's progress dialog and says its data was not updated, for a reply that holds no
     * entry or cannot be read.
     */
    private void syncFailed(String data) {
        Toast.makeText(mContext, "Failed to update " + data + " Data", Toast.LENGTH_SHORT).show();
        loading.dismiss();
    }

    /**
     * Shows a dialog the user can dismiss with Back, by touching outside it, or with OK; the empty
     * handler means OK only closes it. It is used for sync results and for the access-denied
     * notice.
     */
    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.setMessage(message);
        builder.show();
    }

}
