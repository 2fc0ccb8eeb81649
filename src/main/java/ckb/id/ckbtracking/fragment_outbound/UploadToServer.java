/*
 * Fragment that sends every row of the local t_sop_tracking table to a server and then offers to
 * clear the table. When the view is created it picks a layout by screen width and shows the
 * network status. A button click asks for confirmation, then runs an AsyncTask. The task turns the
 * rows into a JSON array under "root", adds the current user's loginstate details and the app
 * version as multipart text fields, posts them, and reads the reply as text. The task passes its
 * outcome to the main thread through the fields responseServer and uploadFailed. Deletion is
 * offered only when those fields show the upload succeeded.
 */
package ckb.id.ckbtracking.fragment_outbound;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.SessionManager;
import ckb.id.ckbtracking.helper.ApiService;
import ckb.id.ckbtracking.sqlite.DatabaseHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadToServer extends Fragment implements View.OnClickListener {
    Button buttonUpload;
    EditText editTextRes;
    private static final String IMAGE_DIRECTORY = "/signdemo";
    ProgressDialog loading;
    TextView tResultUpload, txt_form1, tvIsConnected;
    /**
     * Taken from the container in onCreateView, then kept for later use.
     */
    Context mContext;
    private ArrayList<String> iconList = new ArrayList<>();
    View rootView;
    /**
     * responseServer is written by the background task and read on the main thread in
     * onPostExecute and in both delete-dialog callbacks. currentVersion keeps its earlier value if
     * the version lookup fails.
     */
    String responseServer, currentVersion;
    /** Set when the upload threw or the server answered with an error status. */
    boolean uploadFailed;
    ApiService mApiService;
    SessionManager sessionManager;


    public UploadToServer() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The smallest width decides the layout no matter how the device is held. For example, a
        // 411dp device gets the large layout and a 360dp device gets the standard one.
        if (getResources().getConfiguration().smallestScreenWidthDp>=400){
            rootView = inflater.inflate(R.layout.fragment_upload_sop_large, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_upload_sop, container, false);

        }
        // Needs a non-null container, because the context comes from it rather than from the
        // fragment.
        mContext = container.getContext();
        tResultUpload = (TextView) rootView.findViewById(R.id.textviewupload);
        txt_form1 = (TextView) rootView.findViewById(R.id.textView15);

        editTextRes = (EditText) rootView.findViewById(R.id.editText3);
        buttonUpload = (Button) rootView.findViewById(R.id.buttonupload);

        buttonUpload.setOnClickListener(this);
        tvIsConnected=(TextView)rootView.findViewById(R.id.tvIsConnected);

        // The status label is set only here, when the view is built. It is not refreshed before an
        // upload.
        checkNetworkConnection();
        return rootView;
    }


    @Override
    public void onClick(View v) {
        // Nothing is sent unless the user taps Yes. No does nothing.
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Closing Activity")
                .setMessage("Are you sure upload data to server?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every Yes starts a new task object, because an AsyncTask instance can
                        // execute only once.
                        new AsyncT().execute();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Inner, non-static task. It reads and writes the fragment's fields and calls getActivity()
     * from both the background and the main thread.
     */
    class AsyncT extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user cannot dismiss it. The reference is
            // kept in loading so onPostExecute can close it.
            loading = ProgressDialog.show(getActivity(), null, "Please Wait, Upload to the server is running...", true, false);
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://shipment-upload.example/tracking_add_json.php");

                DatabaseHelper db = new DatabaseHelper(getActivity());
                JSONArray sop_list = new JSONArray();


                // The same readable handle serves the tracking query and the later loginstate
                // lookup.
                SQLiteDatabase dbSop = db.getReadableDatabase();
                String qdb = "SELECT * FROM t_sop_tracking";
                Cursor cdb = dbSop.rawQuery(qdb, null);

                String manifest, da, tracking_date, user_updated, station_id, tracking_status_id, datetime_updated, case_no;

                // An empty table skips the network call and produces the "no data" message
                // instead.
                if (cdb.getCount() > 0) {
                    JSONObject json = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    MultipartEntityBuilder entity = MultipartEntityBuilder.create();
                    while (cdb.moveToNext()) {
                        manifest = cdb.getString(cdb.getColumnIndexOrThrow("manifest"));
                        da = cdb.getString(cdb.getColumnIndexOrThrow("da"));
                        tracking_date = cdb.getString(cdb.getColumnIndexOrThrow("tracking_date"));
                        user_updated = cdb.getString(cdb.getColumnIndexOrThrow("user_updated"));
                        station_id = cdb.getString(cdb.getColumnIndexOrThrow("station_id"));
                        tracking_status_id = cdb.getString(cdb.getColumnIndexOrThrow("tracking_status_id"));
                        datetime_updated = cdb.getString(cdb.getColumnIndexOrThrow("datetime_updated"));
                        case_no = cdb.getString(cdb.getColumnIndexOrThrow("case_no"));
                        Log.e("case", "case" + case_no);

                        JSONObject obj = new JSONObject();
                        // Each of the eight columns gets the same treatment: a SQL NULL becomes
                        // the four-letter string "null", not a JSON null.
                        if (manifest != null) {
                            obj.put("manifest", manifest);
                        } else {
                            obj.put("manifest", "null");
                        }
                        if (da != null) {
                            obj.put("da", da);
                        } else {
                            obj.put("da", "null");
                        }
                        if (tracking_status_id != null){
                            obj.put("tracking_status_id",tracking_status_id);
                        } else {
                            obj.put("tracking_status_id","null");
                        }
                        if (station_id != null){
                            obj.put("station_id",station_id);
                        } else {
                            obj.put("station_id","null");
                        }
                        if (tracking_date != null){
                            obj.put("tracking_date",tracking_date);
                        } else {
                            obj.put("tracking_date","null");
                        }
                        if (user_updated != null){
                            obj.put("user_updated",user_updated);
                        } else {
                            obj.put("user_updated","null");
                        }
                        if (datetime_updated != null){
                            obj.put("datetime_updated",datetime_updated);
                        } else {
                            obj.put("datetime_updated","null");
                        }
                        if (case_no != null){
                            obj.put("case_no",case_no);
                        } else {
                            obj.put("case_no","null");
                        }


                        jsonArray.put(obj);
                    }
                    // Produces a payload shaped like
                    // {"root":[{"manifest":...,"case_no":...},...]}, with one object per row in
                    // cursor order.
                    json.put("root", jsonArray);
                    cdb.close();

                    sessionManager = new SessionManager(getContext());
                    // Finds the credentials row whose userid equals the session's "keyfullidname"
                    // value.
                    Cursor cL = dbSop.rawQuery("SELECT * FROM loginstate WHERE userid=?",
                            new String[]{String.valueOf(sessionManager.getUserDetails().get("keyfullidname"))});

                    // The result of moveToFirst is not checked. If no row matches, the getString
                    // calls below throw, and the general catch records the failure.
                    cL.moveToFirst();
                    String userid=cL.getString(cL.getColumnIndexOrThrow("userid"));
                    String station=cL.getString(cL.getColumnIndexOrThrow("station"));
                    String password=cL.getString(cL.getColumnIndexOrThrow("password"));
                    String email=cL.getString(cL.getColumnIndexOrThrow("email"));

                    String phoneid=cL.getString(cL.getColumnIndexOrThrow("phoneid"));
                    // version
                    try {
                        currentVersion = getActivity().getPackageManager()
                                .getPackageInfo(getActivity().getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    //end version

                    entity.addTextBody("MM_insert", "form1");
                    entity.addTextBody("version", currentVersion);
                    entity.addTextBody("userid", userid);
                    entity.addTextBody("station",station);
                    entity.addTextBody("password",password);
                    entity.addTextBody("col_version",currentVersion);
                    entity.addTextBody("phoneid",phoneid);
                    entity.addTextBody("email",email);
                    // The whole tracking payload goes as one text field, "jsonda", next to the
                    // login and version fields.
                    entity.addTextBody("jsonda", json.toString());
                    Log.e("mainToPost", "mainToPost" + entity.toString());

                    Log.d("jsnda", json.toString());

                    httpPost.setEntity(entity.build());

                    HttpResponse httpSOP = httpClient.execute(httpPost);
                    // Integer division groups status codes by their first digit. For example, 200
                    // or 201 gives 2 and counts as success, while 302 gives 3 and 404 gives 4 and
                    // count as failure.
                    uploadFailed = httpSOP.getStatusLine().getStatusCode() / 100 != 2;

                    HttpEntity httpResult = httpSOP.getEntity();
                    InputStream inputStream = httpResult.getContent();
                    InputStreamToStringExample str = new InputStreamToStringExample();
                    // The reply body is read in full on the background thread. Its lines are
                    // rejoined with "\n\r".
                    responseServer = str.getStringFromInputStream(inputStream);

                    Log.e("response", "response -----" + responseServer);

                } else {
                    // Not a failure, so onPostExecute still goes on to ask about deletion.
                    responseServer = "There is no data in the local database, Please Scan DA / MPS";
                    uploadFailed = false;
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // getMessage() can be null for some exceptions, and that value is what gets shown.
                responseServer = e.getMessage();
                uploadFailed = true;
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = e.getMessage();
                uploadFailed = true;
            }
            // Returns the same string that the field holds, so response and responseServer match
            // in onPostExecute.
            return responseServer;
        }

        @Override
        protected void onPostExecute(String response) {
            // Stops here if the fragment is no longer attached, since the dialogs below need an
            // activity.
            if (getActivity() == null) {
                return;
            }
            // The server's text, or the error message, is shown first. The branches below replace
            // it with a status line added.
            txt_form1.setText(response);
            // The rows are offered for deletion only when the server has taken them.
            if (uploadFailed) {
                txt_form1.setText(responseServer+"\r\n"+"Upload failed, local database is not deleted");
                loading.dismiss();
                return;
            }
            // Reached on a 2xx reply or an empty table. The user still has to agree before
            // anything is deleted.
            new AlertDialog.Builder(getActivity())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Closing Activity")
                    .setMessage("Delete Data From Local Database?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DatabaseHelper db = new DatabaseHelper(getActivity());
                            SQLiteDatabase dbSop = db.getReadableDatabase();
                            // Has no WHERE clause, so every row in the table is removed.
                            String qdb = "DELETE FROM t_sop_tracking";
                            dbSop.execSQL(qdb);
                            txt_form1.setText(responseServer+"\r\n"+"Local database successfully deleted");
                        }

                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            txt_form1.setText(responseServer+"\r\n"+"Local database is not deleted");
                        }
                    })
                    .show();
            // The progress dialog closes while the delete question stays on screen.
            loading.dismiss();
        }
    }

    /**
     * Stream-to-text helper used by the upload task. main is a standalone demo that the fragment
     * never calls.
     */
    public static class InputStreamToStringExample {
        public static void main(String[] args) throws IOException {

            // intilize an InputStream
            InputStream is =
                    new ByteArrayInputStream("file content..blah blah".getBytes());

            String result = getStringFromInputStream(is);

            System.out.println(result);
            System.out.println("Done");

        }

        // convert InputStream to String
        private static String getStringFromInputStream(InputStream is) {

            // Kept outside the try so the finally block can close it.
            BufferedReader br = null;
            StringBuilder sb = new StringBuilder();

            String line;
            try {

                br = new BufferedReader(new InputStreamReader(is));
                while ((line = br.readLine()) != null) {
                    // Each line gets "\n\r" appended, including the last. For example, a body
                    // "a\nb" becomes "a\n\rb\n\r".
                    sb.append(line + "\n\r");
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // br is still null only if building the reader failed. Closing it also closes the
                // wrapped stream.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // After an IOException this returns whatever was read before the error, which may be
            // empty.
            return sb.toString();

        }

    }

    /**
     * Shows the result on tvIsConnected and also returns it. Needs an attached activity and a view
     * that has already been inflated.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected;
        // A null active network means no connection of any kind, and goes to the "Not Connected"
        // branch.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            isConnected = activeNetwork.isConnected();
            if (isConnected){
                tvIsConnected.setText("Connected " + activeNetwork.getTypeName());
                // A green background marks a live connection, labeled with the network type name.
                tvIsConnected.setBackgroundColor(Color.rgb(0x7C, 0xCC, 0x26));
                return isConnected;
            }
        } else {
            isConnected = false;
        }
        // Reached either when there is no active network or when one exists but is not connected.
        tvIsConnected.setText("Not Connected");
        tvIsConnected.setBackgroundColor(Color.RED);
        return isConnected;
    }
}
