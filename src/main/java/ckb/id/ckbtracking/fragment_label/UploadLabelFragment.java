/*
 * Uploads every row of the local t_shipment_label table to a remote endpoint as one multipart
 * POST, after the user confirms a dialog. onCreateView inflates a layout chosen by screen width,
 * wires the upload button to onClick and shows the current network state once. onClick starts
 * AsyncT, which reads the rows on a background thread and packs them into a JSON array under
 * "root". It adds the logged-in user's loginstate row and the app version as text fields, posts
 * them and reads the response body into a string. onPostExecute writes that string, or an
 * empty-table or exception message, into txt_form1.
 */
package ckb.id.ckbtracking.fragment_label;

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

public class UploadLabelFragment extends Fragment implements  View.OnClickListener  {

    Button buttonUpload ;
    TextView tvIsConnected,tResultUpload;
    EditText editTextRes ;
    TextView txt_form1 ;
    private ArrayList<String> iconList = new ArrayList<>();
    ProgressDialog loading ;
    ApiService mApiService ;
    Context mContext;
    /**
     * responseServer carries the task's outcome from doInBackground to onPostExecute: the server
     * body, the empty-table message or an exception message; currentVersion is filled from the
     * package info during each upload.
     */
    String responseServer,currentVersion;
    SessionManager sessionManager ;
    private static final String IMAGE_DIRECTORY = "/signdemo";
    View view ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        /* Pick the layout by screen size */
        int config = getResources().getConfiguration().smallestScreenWidthDp;
        if(config >= 400){
            view = inflater.inflate(R.layout.activity_upload_label_fragment_large, container, false);
        }else{
            view = inflater.inflate(R.layout.activity_upload_label_fragment, container, false);
        }
        // Takes the context from the parent container, so the fragment must be attached with a
        // non-null container view.
        mContext = container.getContext();
        tResultUpload = (TextView) view.findViewById(R.id.textviewupload);
        txt_form1 = view.findViewById(R.id.textView15);
        editTextRes = (EditText) view.findViewById(R.id.editText3);
        buttonUpload = (Button) view.findViewById(R.id.buttonupload);
        buttonUpload.setOnClickListener(this);

        tvIsConnected = (TextView) view.findViewById(R.id.tvIsConnected);
        // Runs once when the view is built; the label is not refreshed later, and the upload path
        // does not consult it.
        checkNetworkConnection();

        return view ;


    }

    public UploadLabelFragment() {

    }

    /**
     * Nested static helper; AsyncT calls getStringFromInputStream to read the HTTP response body,
     * while main is a standalone demo on an in-memory stream.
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

            // br stays null until the reader is built, so the finally block only closes a reader
            // that exists.
            BufferedReader br = null;
            StringBuilder sb = new StringBuilder();

            String line;
            try {

                br = new BufferedReader(new InputStreamReader(is));
                while ((line = br.readLine()) != null) {
                    // Every line, including the last, gets "\n\r" appended, so a body "ok" comes
                    // back as "ok\n\r" and any original line endings are replaced.
                    sb.append(line+"\n\r");
                }

            } catch (IOException e) {
                // On a read error the text read so far is still returned, not an exception.
                e.printStackTrace();

            } finally {
                if (br != null) {
                    try {
                        // Closing the BufferedReader also closes the wrapped InputStreamReader and
                        // the stream passed in.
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
     * Only buttonUpload registers this listener; "Yes" starts the upload and "No" just dismisses
     * the dialog.
     */
    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Closing Activity")
                .setMessage("Are you sure upload data to server?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A fresh AsyncT is created per confirmation because an AsyncTask instance
                        // can be executed only once.
                        new AsyncT().execute();
                    }

                })
                .setNegativeButton("No", null)
                .show();
    }


    /**
     * doInBackground runs off the UI thread and returns the text that onPostExecute shows;
     * onPreExecute and onPostExecute run on the UI thread around it.
     */
    class AsyncT extends AsyncTask<Void, Void, String>{

        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost("https://shipping-portal.example/upload_shipment_label.php");

            try {
                DatabaseHelper repo = new DatabaseHelper(getActivity());
                SQLiteDatabase db = repo.getReadableDatabase();
                // Reads all label rows; when the count is zero no request is sent and only the "no
                // data" message is returned.
                Cursor cur = db.rawQuery("SELECT * FROM t_shipment_label",null);
                if (cur.getCount() > 0) {
                    JSONObject jsonda = new JSONObject();
                    JSONArray subjArray = new JSONArray();
                    MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                    while (cur.moveToNext()) {
                        String description = cur.getString(cur.getColumnIndexOrThrow("description"));
                        String shipment_number = cur.getString(cur.getColumnIndexOrThrow("shipment_number"));
                        String no_da_mps = cur.getString(cur.getColumnIndexOrThrow("no_da_mps"));
                        String case_no = cur.getString(cur.getColumnIndexOrThrow("case_no"));
                        String weight = cur.getString(cur.getColumnIndexOrThrow("weight"));
                        String length = cur.getString(cur.getColumnIndexOrThrow("length"));
                        String width = cur.getString(cur.getColumnIndexOrThrow("width"));
                        String height = cur.getString(cur.getColumnIndexOrThrow("height"));
                        String volume = cur.getString(cur.getColumnIndexOrThrow("volume"));
                        String user_updated = cur.getString(cur.getColumnIndexOrThrow("user_updated"));
                        String date_created = cur.getString(cur.getColumnIndexOrThrow("date_created"));
                        String date_planning = cur.getString(cur.getColumnIndexOrThrow("date_planning"));
                        String bast_no = cur.getString(cur.getColumnIndexOrThrow("bast_no"));

                        JSONObject subjValue = new JSONObject();

                        // Each of the thirteen columns follows the same rule: a SQL NULL is sent
                        // as the four-character string "null", not as a JSON null or a missing
                        // key, so every object always has all thirteen keys.
                        if (description == null) {
                            subjValue.put("description","null");
                        } else {
                            subjValue.put("description",description);
                        }

                        if (shipment_number == null) {
                            subjValue.put("shipment_number","null");
                        } else {
                            subjValue.put("shipment_number",shipment_number);
                        }

                        if (no_da_mps == null) {
                            subjValue.put("no_da_mps","null");
                        } else {
                            subjValue.put("no_da_mps",no_da_mps);
                        }

                        if (case_no == null) {
                            subjValue.put("case_no","null");
                        } else {
                            subjValue.put("case_no",case_no);
                        }
                        if (weight == null) {
                            subjValue.put("weight","null");
                        } else {
                            subjValue.put("weight",weight);
                        }

                        if (length == null) {
                            subjValue.put("length","null");
                        } else {
                            subjValue.put("length",length);
                        }

                        if (width == null) {
                            subjValue.put("width","null");
                        } else {
                            subjValue.put("width",width);
                        }

                        if (height == null) {
                            subjValue.put("height","null");
                        } else {
                            subjValue.put("height",height);
                        }

                        if (volume == null) {
                            subjValue.put("volume","null");
                        } else {
                            subjValue.put("volume",volume);
                        }

                        if (user_updated == null) {
                            subjValue.put("user_updated","null");
                        } else {
                            subjValue.put("user_updated",user_updated);
                        }

                        if (date_created == null) {
                            subjValue.put("date_created","null");
                        } else {
                            subjValue.put("date_created",date_created);
                        }

                        if (date_planning == null) {
                            subjValue.put("date_planning","null");
                        } else {
                            subjValue.put("date_planning",date_planning);
                        }

                        if (bast_no == null) {
                            subjValue.put("bast_no","null");
                        } else {
                            subjValue.put("bast_no",bast_no);
                        }
                        subjArray.put(subjValue);

                    }

                    // Produces a payload shaped like {"root":[{"description":...,"bast_no":...},
                    // ...]}, one object per row in cursor order.
                    jsonda.put("root", subjArray);
                    cur.close();

                sessionManager = new SessionManager(getContext());

                // The session value under "keyfullidname" selects the loginstate row;
                // String.valueOf turns a missing value into the text "null", which matches no
                // user.
                String userIdArg = String.valueOf(sessionManager.getUserDetails().get("keyfullidname"));
                String query = "SELECT * FROM loginstate" + " WHERE userid=?";
                    Cursor loginCursor = db.rawQuery(query, new String[]{userIdArg});
                    // The boolean from moveToFirst is ignored; if no row matches, the getString
                    // calls below throw, the generic catch takes over, and its message becomes the
                    // displayed result.
                    loginCursor.moveToFirst();

                String user_id=loginCursor.getString(loginCursor.getColumnIndexOrThrow("userid"));

                String station=loginCursor.getString(loginCursor.getColumnIndexOrThrow("station"));
                String password = loginCursor.getString(loginCursor.getColumnIndexOrThrow("password"));
                String email= loginCursor.getString(loginCursor.getColumnIndexOrThrow("email"));
                String phoneid = loginCursor.getString(loginCursor.getColumnIndexOrThrow("phoneid"));

                //Version Aplication
                try {
                    // On NameNotFoundException currentVersion keeps whatever it held before, which
                    // is null on the first upload.
                    currentVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // The same currentVersion value is sent twice, as "version" and "col_version"; the
                // row data travels as one text part, "jsonda".
                builder.addTextBody("MM_insert","form1");
                builder.addTextBody("version", currentVersion);
                builder.addTextBody("userid", user_id);
                builder.addTextBody("station", station);
                builder.addTextBody("password", password);
                builder.addTextBody("col_version", currentVersion);
                builder.addTextBody("phoneid",phoneid);
                builder.addTextBody("email",email);
                builder.addTextBody("jsonda", jsonda.toString());
                Log.e("mainToPost","mainToPost"+builder.toString());
                Log.d("jsnda1",jsonda.toString());
                // The entity is built only after every text part has been added; parts added to
                // the builder afterwards would not be sent.
                post.setEntity(builder.build());

                // Blocking network call, allowed here because doInBackground is off the UI thread;
                // the status code is not examined, so any response body is returned as the result.
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                responseServer = InputStreamToStringExample.getStringFromInputStream(is);
                Log.e("response", "response -----" + responseServer);

            } else {
                    responseServer = "There is no data in the local database, Please Scan Case No";

                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                responseServer = e.getMessage();
                return responseServer;
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = e.getMessage();
                return responseServer;

            }
            return responseServer;


        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and non-cancelable, so the user cannot dismiss it; it is kept in
            // loading so onPostExecute can close it.
            loading = ProgressDialog.show(getActivity(),null, "Please Wait, Upload to the server is running...",true,false);

        }

        @Override
        protected void onPostExecute(String result) {
            // Shows whatever doInBackground returned, whether a server reply, the empty-table
            // message or an error.
            txt_form1.setText(result);
            loading.dismiss();
        }
    }
    /**
     * Returns true only when an active network exists and reports itself connected; a null
     * NetworkInfo counts as not connected.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            isConnected = networkInfo.isConnected();
        }

        if (isConnected) {
            // getTypeName gives the network type name, for example "WIFI", so the label reads
            // "Connected WIFI".
            tvIsConnected.setText("Connected " + networkInfo.getTypeName());
            // An ARGB int with alpha FF, so the background colour is fully opaque.
            tvIsConnected.setBackgroundColor(0xFF7CCC26);
        } else {
            tvIsConnected.setText("Not Connected");
            tvIsConnected.setBackgroundColor(Color.RED);
        }
        return isConnected;
    }

}
