/*
 * Uploads every row of the local t_tracking table, plus any image files the rows name, to the
 * server in one multipart POST, then lets the user decide whether to clear the table. A tap on the
 * upload button opens a confirmation dialog whose Yes starts AsyncT. That task shows a progress
 * dialog, builds a JSON array from the rows, adds the logged-in user's loginstate fields and the
 * app version, posts everything, and reads the reply. It then shows the reply and, if the upload
 * did not fail, asks whether to delete the rows. The fields loading, responseServer and
 * currentVersion are written by the task and read by its callbacks and dialogs. The view also
 * shows whether a network was connected when it was created.
 */
package ckb.id.ckbtracking.fragment;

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
import android.os.Environment;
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
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadFragment extends Fragment implements View.OnClickListener {

    public UploadFragment() {
        // Required empty public constructor
    }

    Button buttonUpload;
    EditText editTextRes;
    View rootView;
    Context mContext;
    /**
     * Progress dialog created in AsyncT.onPreExecute and dismissed by the task; it is a field so
     * doInBackground and onPostExecute can both reach it.
     */
    ProgressDialog loading;
    TextView txt_form1, tResultUpload;
    /**
     * responseServer holds the last reply text or error message, and the delete dialog's buttons
     * reuse it. currentVersion keeps its earlier value when the package lookup fails.
     */
    String responseServer, currentVersion;
    SessionManager sessionManager;
    ApiService mApiService;
    private ArrayList<String> iconList = new ArrayList<String>();
    /**
     * Subfolder of external storage where the files named in columns f1 and f2 are looked up
     * before they are attached.
     */
    private static final String IMAGE_DIRECTORY = "/signdemo";
    TextView tvIsConnected;

    /**
     * Holds the stream-to-text helper that AsyncT uses to read the server reply; main only runs it
     * on a fixed in-memory string.
     */
    public static class InputStreamToStringExample {

        /**
         * Standalone demo: wraps a literal in a ByteArrayInputStream, converts it and prints the
         * text followed by "Done".
         */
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

            // br starts as null so the finally block can tell whether a reader was ever opened
            // before closing it.
            BufferedReader br = null;
            StringBuilder sb = new StringBuilder();

            String line;
            try {

                br = new BufferedReader(new InputStreamReader(is));
                // Reads line by line, so the original line breaks are dropped and each line gets
                // "\n\r" instead; for example "a\nb" becomes "a\n\rb\n\r".
                while ((line = br.readLine()) != null) {
                    sb.append(line+ "\n\r");
                }

            } catch (IOException e) {
                // On a read error the loop stops, and the lines read so far are still returned
                // rather than an exception.
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return sb.toString();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Picks the layout from the smallest screen width in dp: a 411dp device gets
        // fragment_upload_large, a 360dp device gets fragment_upload.
        int screenSize = getResources().getConfiguration().smallestScreenWidthDp;
        if (screenSize >= 400){
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_upload_large, container, false);
        }else{
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_upload, container, false);
        }

        // The Context comes from the parent container passed to this method, not from the fragment
        // itself.
        mContext = container.getContext();

        //get view references by id
        tResultUpload = (TextView) rootView.findViewById(R.id.textviewupload);
        txt_form1 = (TextView) rootView.findViewById(R.id.textView15);
        editTextRes = (EditText) rootView.findViewById(R.id.editText3);
        buttonUpload = (Button) rootView.findViewById(R.id.buttonupload);
        // The fragment itself handles the click, so onClick below runs for the upload button.
        buttonUpload.setOnClickListener(this);

        //Check Internet Connection
        tvIsConnected =  (TextView) rootView.findViewById(R.id.tvIsConnected);
        // Runs once while the view is created. Its boolean result is not kept, so only the label
        // reflects the state, and it is not refreshed before an upload.
        checkNetworkConnection();

        return rootView;

    }

    @Override
    public void onClick(View view) {

        // Nothing is sent until the user confirms; No just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Closing Activity")
                .setMessage("Are you sure upload data to server?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each confirmation creates a new AsyncT, because an AsyncTask instance
                        // can be executed only once.
                        new AsyncT().execute();
                    }

                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Runs the upload off the UI thread. onPreExecute and onPostExecute run on the UI thread
     * around doInBackground, and the failed flag carries the outcome from one to the other.
     */
    class AsyncT extends AsyncTask<Void, Void, String> {

        // Set when the upload throws or the server answers with an error status. The local rows
        // are then kept and no delete is offered.
        boolean failed;

        @Override
        protected void onPreExecute() {
            // The trailing true and false make the dialog indeterminate and not cancelable, so it
            // stays up until the task dismisses it.
            loading = ProgressDialog.show(getActivity(), null,
                    "Please Wait, Upload to the server is running...",
                    true, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost postRequest = new HttpPost(
                        "https://tracking.example/tracking_add_json.php");

                //Block for fetching data from t_tracking into jsnDaArr (JSON Array)---------------------------------------------------------
                DatabaseHelper dbhelper = new DatabaseHelper(getActivity());
                JSONArray jsnDaArray = new JSONArray();
                SQLiteDatabase db = dbhelper.getReadableDatabase();
                // Reads every column of every row; the column names fetched below must exist, or
                // getColumnIndexOrThrow throws and the upload counts as failed.
                Cursor trackingCURSOR = db.rawQuery("SELECT * FROM t_tracking", null);

                //If Local Tracking Database is empty display the message
                if (trackingCURSOR.getCount()<=0){
                    // An empty table returns this message before any request is made. failed stays
                    // false, so onPostExecute still shows the delete dialog.
                    responseServer="There is no data in the local database, Please Scan DA / MPS";
                    return responseServer;
                }

                JSONObject jsnDaRootObj = new JSONObject();
                JSONArray daArr = new JSONArray();
                // One builder collects both the file parts added while looping over rows and the
                // text fields added after the loop.
                MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();

                // Each row becomes one JSON object in daArr, so N rows give a "root" array of N
                // objects.
                while(trackingCURSOR.moveToNext()){
                    Double da = trackingCURSOR.getDouble(trackingCURSOR.getColumnIndexOrThrow("da"));
                    String tracking_status_id = trackingCURSOR.getString(trackingCURSOR.getColumnIndexOrThrow("tracking_status_id"));
                    String station_id = trackingCURSOR.getString(trackingCURSOR.getColumnIndexOrThrow("station_id"));
                    String courier_id = trackingCURSOR.getString(trackingCURSOR.getColumnIndexOrThrow("courier_id"));
                    String tracking_date = trackingCURSOR.getString(trackingCURSOR.getColumnIndexOrThrow("tracking_date"));
                    String tracking_comment = trackingCURSOR.getString(trackingCURSOR.getColumnIndexOrThrow("tracking_comment"));
                    String user_updated = trackingCURSOR.getString(trackingCURSOR.getColumnIndexOrThrow("user_updated"));
                    String datetime_updated = trackingCURSOR.getString(trackingCURSOR.getColumnIndexOrThrow("datetime_updated"));
                    String receivername = trackingCURSOR.getString(trackingCURSOR.getColumnIndexOrThrow("receivername"));
                    String lonlat = trackingCURSOR.getString(trackingCURSOR.getColumnIndexOrThrow("lonlat"));
                    String geolocation = trackingCURSOR.getString(trackingCURSOR.getColumnIndexOrThrow("geolocation"));
                    String f1 = trackingCURSOR.getString(trackingCURSOR.getColumnIndexOrThrow("f1"));
                    String f2 = trackingCURSOR.getString(trackingCURSOR.getColumnIndexOrThrow("f2"));
                    String pod_loc = trackingCURSOR.getString(trackingCURSOR.getColumnIndexOrThrow("pod_loc"));
                    String case_no = trackingCURSOR.getString(trackingCURSOR.getColumnIndexOrThrow("case_no"));

                    Log.e("case","case"+case_no);
                    JSONObject jsnDaObj = new JSONObject();

                    // A NULL column is sent as the four-letter string "null", not as JSON null;
                    // for example a missing courier_id becomes "courier_id":"null".
                    if(da == null){jsnDaObj.put("da","null");} else {jsnDaObj.put("da",da);}
                    if(tracking_status_id == null){jsnDaObj.put("tracking_status_id","null");} else {jsnDaObj.put("tracking_status_id",tracking_status_id);}
                    if(station_id == null){jsnDaObj.put("station_id","null");} else {jsnDaObj.put("station_id",station_id);}
                    if(courier_id == null){jsnDaObj.put("courier_id","null");} else {jsnDaObj.put("courier_id",courier_id);}
                    if(tracking_date == null){jsnDaObj.put("tracking_date","null");} else {jsnDaObj.put("tracking_date",tracking_date);}
                    if(tracking_comment == null){jsnDaObj.put("tracking_comment","null");} else {jsnDaObj.put("tracking_comment",tracking_comment);}
                    if(user_updated == null){jsnDaObj.put("user_updated","null");} else {jsnDaObj.put("user_updated",user_updated);}
                    if(datetime_updated == null){jsnDaObj.put("datetime_updated","null");} else {jsnDaObj.put("datetime_updated",datetime_updated);}
                    if(receivername == null){jsnDaObj.put("receivername","null");} else {jsnDaObj.put("receivername",receivername);}
                    if(lonlat == null){jsnDaObj.put("lonlat","null");} else {jsnDaObj.put("lonlat",lonlat);}
                    if(geolocation == null){jsnDaObj.put("geolocation","null");} else {jsnDaObj.put("geolocation",geolocation);}
                    if(f1 == null){jsnDaObj.put("f1","null");} else {jsnDaObj.put("f1",f1);}
                    if(f2 == null){jsnDaObj.put("f2","null");} else {jsnDaObj.put("f2",f2);}
                    if(pod_loc == null){jsnDaObj.put("pod_loc","null");} else {jsnDaObj.put("pod_loc",pod_loc);}
                    if(case_no == null){
                        jsnDaObj.put("case_no","null");
                    } else {
                        jsnDaObj.put("case_no",case_no);
                    }

                    daArr.put(jsnDaObj);

                    //check is there an image/signature
                    if (f1 != null && !f1.equals("")) {
                        // A file part is added only when f1 is non-empty and the file exists in
                        // the image folder. A row whose file is missing still goes into the JSON
                        // without an attachment.
                        File cekimages = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY +"/"+f1);
                        if(cekimages.exists()){
                            File sdCardTest = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
                            // Photos go under part name "p" and f2 files under "s". Several rows
                            // add several parts with the same name, each tagged with its own file
                            // name.
                            entityBuilder.addBinaryBody("p", new File(sdCardTest, f1),
                                    ContentType.APPLICATION_OCTET_STREAM, f1);
                        }
                    }
                    if(f2 != null && !f2.equals("") ){
                        File csignatures = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY +"/"+f2);
                        if(csignatures.exists()){
                            File sdCardTest = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
                            entityBuilder.addBinaryBody("s", new File(sdCardTest, f2),
                                    ContentType.APPLICATION_OCTET_STREAM, f2);
                        }
                    }
                }
                // The array is wrapped as {"root":[...]} and sent as one text field, jsonda,
                // below.
                jsnDaRootObj.put("root", daArr);
                trackingCURSOR.close();
                //End of block for fetching data from t_tracking into jsnDaArr (JSON Array)---------------------------------------------------------

                //Block for fetching login data into logincursor-----------------------------------------------------------------------------------
                sessionManager = new SessionManager(getContext());
                // String.valueOf keeps a null session value as the text "null", so the query then
                // looks for a userid literally equal to "null".
                String sesName = sessionManager.getUserDetails().get("keyfullidname");

                String fetchLogin = "SELECT * FROM loginstate WHERE userid=?";
                Cursor logincursor = db.rawQuery(fetchLogin, new String[]{String.valueOf(sesName)});
                // The moveToFirst result is not checked. If no loginstate row matches, the
                // getString calls below throw, and the outer catch turns that into a failed
                // upload.
                logincursor.moveToFirst();

                String userid = logincursor.getString(logincursor.getColumnIndexOrThrow("userid"));
                String station = logincursor.getString(logincursor.getColumnIndexOrThrow("station"));
                String password = logincursor.getString(logincursor.getColumnIndexOrThrow("password"));
                String email = logincursor.getString(logincursor.getColumnIndexOrThrow("email"));
                String phoneid = logincursor.getString(logincursor.getColumnIndexOrThrow("phoneid"));
                //End of block for fetching login data into logincursor-----------------------------------------------------------------------------------

                //Get App's current version
                try {
                    // versionName of the installed package is sent twice, as version and
                    // col_version.
                    currentVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionName;

                } catch (PackageManager.NameNotFoundException e){
                    e.printStackTrace();
                }

                //Add body entity
                entityBuilder.addTextBody("MM_insert", "form1");
                entityBuilder.addTextBody("version",currentVersion);
                entityBuilder.addTextBody("userid",userid);
                entityBuilder.addTextBody("station",station);
                entityBuilder.addTextBody("password",password);
                entityBuilder.addTextBody("col_version",currentVersion);
                entityBuilder.addTextBody("phoneid",phoneid);
                entityBuilder.addTextBody("email",email);

                // The tracking rows travel as this single JSON string alongside the user fields
                // and file parts.
                entityBuilder.addTextBody("jsonda",jsnDaRootObj.toString());

                Log.e("mainToPost","mainToPost"+entityBuilder.toString());
                Log.d("jsnda",jsnDaRootObj.toString());

                //pass entity to HttpPost
                postRequest.setEntity(entityBuilder.build());

                //initialize respon service
                HttpResponse response = httpClient.execute(postRequest);
                // Only 2xx status codes count as success: 200 / 100 is 2, so failed is false,
                // while 302 gives 3 and 404 gives 4, so failed is true.
                failed = response.getStatusLine().getStatusCode() / 100 != 2;

                // receive response as inputStream
                InputStream inputStream = response.getEntity().getContent();

                // Instantiating the holder class is not needed, because getStringFromInputStream
                // is static and the call resolves the same way.
                InputStreamToStringExample inspostresponse = new InputStreamToStringExample();

                //return the respon
                responseServer = inspostresponse.getStringFromInputStream(inputStream);
                // This call dismisses the progress dialog from the background thread on success;
                // onPostExecute dismisses it again in every outcome.
                loading.dismiss();
                Log.e("response", "response -----" + responseServer);

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // The exception message becomes the text shown to the user, and failed keeps the
                // local rows.
                responseServer=e.getMessage();
                failed = true;

            } catch (Exception e) {
                e.printStackTrace();
                responseServer=e.getMessage();
                failed = true;
            }
            // Success returns the reply body, the empty-table case has already returned its
            // message above, and errors return the exception message.
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            // The reply or error text is shown first; the branches below either append a failure
            // note or leave it to the dialog buttons to append their note.
            txt_form1.setText(result);
            // A failed upload skips the delete question entirely, so the local rows remain for the
            // next attempt.
            if (failed) {
                txt_form1.setText(result + "\r\nUpload failed, local database is not deleted");
                loading.dismiss();
                return;
            }
            // Deleting is optional even after a successful upload; the user confirms in a second
            // dialog.
            new AlertDialog.Builder(getActivity())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Closing Activity")
                    .setMessage("Delete Data From Local Database?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            DatabaseHelper dbhelper = new DatabaseHelper(getActivity());
                            SQLiteDatabase db = dbhelper.getReadableDatabase();

                            //Delete all tracking data from local database
                            String strSQLDeleteAllData = "DELETE FROM t_tracking";
                            // Removes every row of t_tracking, not only the rows read by this
                            // upload.
                            db.execSQL(strSQLDeleteAllData);

                            // Uses the shared responseServer field, which holds the same text that
                            // was passed in as result.
                            txt_form1.setText(responseServer+"\r\nLocal database successfully deleted");
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            txt_form1.setText(responseServer+"\r\nLocal database is not deleted");
                        }
                    })
                    .show();
            // Runs right after show(), which does not block, so the progress dialog closes while
            // the delete dialog stays open.
            loading.dismiss();
        }
    }

    /**
     * Reports whether a network is connected and colours the status label: green with the network
     * type name when connected, red otherwise.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = false;
        // The assignment inside the condition stores isConnected() only when networkInfo is
        // non-null; with no active network, isConnected stays false.
        if (networkInfo != null && (isConnected = networkInfo.isConnected())) {
            tvIsConnected.setText("Connected " + networkInfo.getTypeName());
            tvIsConnected.setBackgroundColor(0xFF7CCC26);
        } else {
            tvIsConnected.setText("Not Connected");
            tvIsConnected.setBackgroundColor(Color.RED);
        }
        return isConnected;
    }

}
