/*
 * Uploads every locally stored tracking row, with the image files those rows point to, to a server
 * in one multipart POST, then offers to clear the local table. A click on the upload button opens
 * a confirmation dialog, and only its Yes button starts the background task. That task shows a
 * progress dialog, reads t_tracking_case into a JSON array, adds the login details of the session
 * user and the app version as text parts, posts everything and reads back the server's reply. It
 * then shows the reply and, unless the upload failed, asks whether to delete the uploaded rows.
 * The fragment's fields responseServer, loading and currentVersion, and the task's failed flag,
 * carry state between the background step and the UI-thread callbacks.
 */
package ckb.id.ckbtracking.fragment_case_no;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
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

public class CaseUploadFragment extends Fragment implements View.OnClickListener {

    Button buttonUpload;
    /**
     * Subdirectory under the external storage root where the files named in the f1 and f2 columns
     * are looked up before they are attached.
     */
    private static final String IMAGE_DIRECTORY = "/signdemo";
    private ArrayList<String> iconList = new ArrayList<>();

    TextView tResultUpload;
    EditText editTextRes;
    TextView tvIsConnected;
    TextView txt_form1;
    ProgressDialog loading;
    ApiService mApiService;
    /**
     * Written by doInBackground and read later on the UI thread by onPostExecute's dialog buttons,
     * so it must hold the final message before the task returns.
     */
    String responseServer;
    View rootView;
    /**
     * Filled from the package manager inside the upload task; if that lookup fails it keeps its
     * earlier value, which is null on the first run, and that value is sent as both version
     * fields.
     */
    String currentVersion;

    SessionManager sessionManager;

    public CaseUploadFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_upload, container, false);

        tResultUpload=(TextView) rootView.findViewById(R.id.textviewupload);
        txt_form1 = (TextView) rootView.findViewById(R.id.textView15);

        editTextRes=(EditText) rootView.findViewById(R.id.editText3);
        buttonUpload=(Button) rootView.findViewById(R.id.buttonupload);
        // The fragment is the listener, so any view that registers this fragment goes through the
        // same confirmation dialog in onClick.
        buttonUpload.setOnClickListener(this);

        tvIsConnected = (TextView) rootView.findViewById(R.id.tvIsConnected);

        // Runs once when the view is created only to paint the status label; the boolean result is
        // ignored and the upload does not check it again.
        checkNetworkConnection();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The upload starts only from the Yes button; No is given a null listener, so the dialog
        // just closes and nothing is sent.
        new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Closing Activity")
                .setMessage("Are you sure upload data to server?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A new task object is created on each confirmation because an AsyncTask instance
                // can be executed only once.
                new AsyncT().execute();
            }
        }).setNegativeButton("No", null).show();
    }

    public boolean checkNetworkConnection() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = false;

        // The assignment inside the condition stores the connected state, so isConnected stays
        // false both when there is no active network and when the active one is not connected.
        if (networkInfo != null && (isConnected = networkInfo.isConnected())) {
            // show "Connected" & type of network "WIFI or MOBILE"
            tvIsConnected.setText("Connected "+networkInfo.getTypeName());
            // change background color to green
            tvIsConnected.setBackgroundColor(0xFF7CCC26);

        } else {
            // show "Not Connected"
            tvIsConnected.setText("Not Connected");
            // change background color to red
            tvIsConnected.setBackgroundColor(Color.RED);
        }

        // True only when an active network exists and reports itself connected; the label has
        // already been updated either way.
        return isConnected;
    }

    /**
     * Static nested helper whose string-reading method is reused by the upload task to turn the
     * server's reply stream into text.
     */
    public static class InputStreamToStringExample {

        /**
         * Standalone demo entry point that converts an in-memory stream and prints it; the
         * fragment never calls it.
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

            BufferedReader br = null;
            StringBuilder sb = new StringBuilder();

            String line;
            try {

                // Decodes with the platform default charset, so a reply in another encoding may
                // come out garbled.
                br = new BufferedReader(new InputStreamReader(is));
                while ((line = br.readLine()) != null) {
                    // Each line gets "\n\r" appended, so one line "OK" comes back as "OK\n\r" and
                    // the result always ends with that pair when the input is not empty.
                    sb.append(line + "\n\r");
                }

            } catch (IOException e) {
                // On a read error the text gathered so far is still returned rather than an
                // exception.
                e.printStackTrace();
            } finally {
                // The reader is closed in finally so the wrapped stream is released on both the
                // normal and the error path.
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

    /**
     * Runs the upload off the UI thread: onPreExecute, then doInBackground on a worker thread,
     * then onPostExecute back on the UI thread with the returned message.
     */
    class AsyncT extends AsyncTask<Void, Void, String> {
        /** Set when the post threw or the server answered with a status other than 2xx. */
        boolean failed;

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost("https://etracking.example/tracking_add_json_case_no.php");

                DatabaseHelper db = new DatabaseHelper(getActivity());
                JSONArray arrayProducts = new JSONArray();

                SQLiteDatabase database = db.getReadableDatabase();
                // An empty table skips the post entirely and only sets a message; failed stays
                // false, so the delete prompt still appears afterwards.
                Cursor cursor = database.rawQuery("SELECT * FROM t_tracking_case", null);
                if (cursor.getCount() > 0) {
                    JSONObject json = new JSONObject();
                    JSONArray jsonarr = new JSONArray();
                    // One builder collects the text fields and the file parts from every row and
                    // is sent as a single multipart body.
                    MultipartEntityBuilder builder = MultipartEntityBuilder.create();

                    while (cursor.moveToNext()) {
                        // getColumnIndexOrThrow makes a missing column throw, which the outer
                        // catch reports as a failed upload.
                        int colDa = cursor.getColumnIndexOrThrow("da");
                        Double da = cursor.getDouble(colDa);

                        int colStatusId = cursor.getColumnIndexOrThrow("tracking_status_id");
                        String statusid = cursor.getString(colStatusId);

                        int colStationId = cursor.getColumnIndexOrThrow("station_id");
                        String stationid = cursor.getString(colStationId);

                        int colCourierId = cursor.getColumnIndexOrThrow("courier_id");
                        String courierid = cursor.getString(colCourierId);

                        int colDate = cursor.getColumnIndexOrThrow("tracking_date");
                        String date = cursor.getString(colDate);

                        int colComment = cursor.getColumnIndexOrThrow("tracking_comment");
                        String trackingcomment = cursor.getString(colComment);

                        int colUser = cursor.getColumnIndexOrThrow("user_updated");
                        String user = cursor.getString(colUser);

                        int colDt = cursor.getColumnIndexOrThrow("datetime_updated");
                        String dt = cursor.getString(colDt);

                        int colreceiver = cursor.getColumnIndexOrThrow("receivername");
                        String receiver = cursor.getString(colreceiver);

                        int collonlat = cursor.getColumnIndexOrThrow("lonlat");
                        String lonlat = cursor.getString(collonlat);

                        int colgeo = cursor.getColumnIndexOrThrow("geolocation");
                        String geo = cursor.getString(colgeo);

                        int colf1 = cursor.getColumnIndexOrThrow("f1");
                        String f1 = cursor.getString(colf1);

                        int colf2 = cursor.getColumnIndexOrThrow("f2");
                        String f2 = cursor.getString(colf2);

                        int colpod = cursor.getColumnIndexOrThrow("pod_loc");
                        String pod = cursor.getString(colpod);

                        JSONObject jsonObj = new JSONObject();

                        if (da==null) {
                            // Null columns are sent as the four-letter string "null" rather than a
                            // JSON null, so the server receives text for every key.
                            jsonObj.put("da", "null");
                        } else {
                            jsonObj.put("da", da);
                        }

                        if (statusid==null) {
                            jsonObj.put("tracking_status_id", "null");
                        } else {
                            jsonObj.put("tracking_status_id", statusid);
                        }

                        if (stationid==null) {
                            jsonObj.put("station_id", "null");
                        } else {
                            jsonObj.put("station_id", stationid);
                        }


                        if (courierid==null) {
                            jsonObj.put("courier_id", "null");
                        } else {
                            jsonObj.put("courier_id", courierid);
                        }

                        if (date==null) {
                            jsonObj.put("tracking_date", "null");
                        } else {
                            jsonObj.put("tracking_date", date);
                        }

                        if (trackingcomment==null) {
                            jsonObj.put("tracking_comment", "null");
                        } else {
                            jsonObj.put("tracking_comment", trackingcomment);
                        }

                        if (user==null) {
                            jsonObj.put("user_updated", "null");
                        } else {
                            jsonObj.put("user_updated", user);
                        }

                        if (dt==null) {
                            jsonObj.put("datetime_updated", "null");
                        } else {
                            jsonObj.put("datetime_updated", dt);
                        }


                        if (receiver==null) {
                            jsonObj.put("receivername", "null");
                        } else {
                            jsonObj.put("receivername", receiver);
                        }

                        if (lonlat==null) {
                            jsonObj.put("lonlat", "null");
                        } else {
                            jsonObj.put("lonlat", lonlat);
                        }

                        if (geo==null) {
                            jsonObj.put("geolocation", "null");
                        } else {
                            jsonObj.put("geolocation", geo);
                        }

                        if (f1==null) {
                            jsonObj.put("f1", "null");
                        } else {
                            jsonObj.put("f1", f1);
                        }

                        if (f2==null) {
                            jsonObj.put("f2", "null");
                        } else {
                            jsonObj.put("f2", f2);
                        }

                        if (pod==null) {
                            jsonObj.put("pod_loc","null");
                        } else {
                            jsonObj.put("pod_loc", pod);
                        }

                        // The row object is added to the array before its files, so row order in
                        // the JSON matches the cursor's order.
                        jsonarr.put(jsonObj);
                        //add file to builder
                        if (f1 != null && !f1.equals("")){
                            File file = new File(Environment.getExternalStorageDirectory()+IMAGE_DIRECTORY);
                            // The file name stored in the row becomes the part's file name, so the
                            // server can match each file to its JSON row by f1.
                            builder.addBinaryBody("p",new File(file,f1),ContentType.APPLICATION_OCTET_STREAM,f1);
                        }
                        if (f2 != null && !f2.equals("")){
                            File file2 = new File(Environment.getExternalStorageDirectory()+IMAGE_DIRECTORY);
                            // Second file column, sent under the part name "s" with the same
                            // directory and naming rule as f1.
                            builder.addBinaryBody("s",new File(file2,f2),ContentType.APPLICATION_OCTET_STREAM,f2);
                        }
                    }
                    // The array is wrapped as {"root": [...]} and sent later as the jsonda text
                    // field.
                    json.put("root", jsonarr);
                    cursor.close();
                    sessionManager = new SessionManager(getContext());
                    // The session's stored user id selects which loginstate row supplies the
                    // credentials sent with the upload.
                    String iduser = sessionManager.getUserDetails().get("keyfullidname");
                    Cursor cursor2 = database.rawQuery("SELECT * FROM loginstate WHERE userid=?", new String[]{String.valueOf(iduser)});
                    // The result of moveToFirst is not checked; if no row matches, the getString
                    // calls below throw and the outer catch turns that into a failed upload with
                    // the exception message.
                    cursor2.moveToFirst();

                    int col1 = cursor2.getColumnIndexOrThrow("userid");
                    String userid = cursor2.getString(col1);

                    int col2 = cursor2.getColumnIndexOrThrow("station");
                    String station = cursor2.getString(col2);

                    int col3 = cursor2.getColumnIndexOrThrow("password");
                    String password = cursor2.getString(col3);

                    int col4 = cursor2.getColumnIndexOrThrow("email");
                    String email = cursor2.getString(col4);

                    int col5 = cursor2.getColumnIndexOrThrow("phoneid");
                    String phoneid = cursor2.getString(col5);

                    try {
                        PackageManager manager = getActivity().getPackageManager();
                        PackageInfo info = manager.getPackageInfo(
                                getActivity().getPackageName(), 0);
                        // Read on every run, so the version sent always follows the installed
                        // package when the lookup succeeds.
                        currentVersion = info.versionName;


                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }


                    // Fixed form marker sent alongside the account fields; the version value is
                    // sent twice, under two field names.
                    builder.addTextBody("MM_insert","form1");
                    builder.addTextBody("version",currentVersion);
                    builder.addTextBody("userid",userid);
                    builder.addTextBody("station",station);
                    builder.addTextBody("password",password);
                    builder.addTextBody("col_version",currentVersion);
                    builder.addTextBody("phoneid",phoneid);
                    builder.addTextBody("email",email);
                    //add data jsonda to builder
                    builder.addTextBody("jsonda",json.toString());
                    Log.e("mainToPost","mainToPost"+builder.toString());
                    Log.d("jsnda",json.toString());

                    post.setEntity(builder.build());

                    HttpResponse response = client.execute(post);
                    // Integer division buckets the status code: 200 or 201 gives 2 and counts as
                    // success, while 302 gives 3 and 404 gives 4 and both mark the upload as
                    // failed.
                    failed = response.getStatusLine().getStatusCode() / 100 != 2;
                    // The reply body is read whatever the status, so an error page still reaches
                    // the screen as the message.
                    InputStream input = response.getEntity().getContent();

                    //success or failed message is written in response
                    InputStreamToStringExample is = new InputStreamToStringExample();
                    // The reply text becomes the task result and is also kept in the field for the
                    // dialog callbacks.
                    responseServer=is.getStringFromInputStream(input);
                    Log.e("response", "response -----" + responseServer);
                } else {
                    responseServer="There is no data in the local database, Please Scan DA / MPS";
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                responseServer=e.getMessage();
                failed = true;
            } catch (Exception e) {
                e.printStackTrace();
                responseServer=e.getMessage();
                failed = true;
            }
            // Always returns the field, so the parameter onPostExecute receives and responseServer
            // hold the same text.
            return responseServer;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user cannot dismiss it while the post runs;
            // onPostExecute dismisses it on both of its paths.
            loading = ProgressDialog.show(getActivity(), null, "Please Wait, Upload to the server is running...", true, false);
        }

        @Override
        protected void onPostExecute(String response) {
            // The reply is shown first; the failure branch then replaces it with the same text
            // plus a note.
            txt_form1.setText(response);
            if (failed) {
                // The upload failed, so the rows stay for the next one.
                txt_form1.setText(response + "\r\nUpload failed, local database is not deleted");
                // Dismissed before the early return, because the later dismiss call is skipped on
                // this path.
                loading.dismiss();
                return;
            }
            // Deleting stays a separate user choice even after success, so the rows can be kept
            // after a good upload.
            new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Closing Activity")
                    .setMessage("Delete Data From Local Database?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SQLiteDatabase sqLiteDatabase = new DatabaseHelper(getActivity()).getReadableDatabase();
                    // Clears every row in the table, not only those sent, so rows saved while the
                    // upload was running would be removed as well.
                    sqLiteDatabase.execSQL("DELETE FROM t_tracking_case");
                    txt_form1.setText(responseServer+"\r\nLocal database successfully deleted");
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    txt_form1.setText(responseServer+"\r\nLocal database is not deleted");
                }
            }).show();

            // Runs right after the delete dialog is shown, not after the user answers it.
            loading.dismiss();
        }
    }
}
