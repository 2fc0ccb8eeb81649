/*
 * Shows the tracking history of a DA number in a list, looked up either by typing it into the
 * input field or by scanning a code with the ZXing scanner. Typed values go from the editor, key
 * and refresh handlers to requestManifest, and scanned values go from onActivityResult to
 * requestScanManifest. Both send the number with Retrofit and, in the callback, turn each entry of
 * the JSON "data" array into a DaModel row. The rows collect in the shared modelListViewArrayList,
 * which backs the ListView through an InquiryAdapter. The shared loading dialog is shown before
 * each request and dismissed when the request ends.
 */
package ckb.id.ckbtracking.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.Adapter.InquiryAdapter;
import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.helper.ApiService;
import ckb.id.ckbtracking.helper.DaModel;
import ckb.id.ckbtracking.helper.UtilsApi;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListFragment extends Fragment implements View.OnClickListener {

    private ArrayAdapter<String> adapter;
    private Button buttonScan, buttonExport;
    private EditText etTextInput;
    private EditText etTextResultScan, etTextAllResult;
    private TextView textViewResultScan, textViewResult, textViewDaNo;
    private ArrayList<String> resultList = new ArrayList<>();
    private Button buttonRefresh;
    private ListView listda;
    /**
     * Replaced with a new instance for every row added, so the list always shows the whole of
     * modelListViewArrayList.
     */
    private InquiryAdapter inquiryAdapter;
    private View view;
    Context mContext;
    ApiService mApiService;
    /**
     * Rows for the current DA; the callbacks append to it, and the handlers clear it before the
     * lookups they start for a non-empty value.
     */
    ArrayList<DaModel> modelListViewArrayList = new ArrayList<>();
    /**
     * Progress dialog of the latest request; it is reassigned on each lookup, and the callbacks
     * and showMessage dismiss whichever one is current.
     */
    ProgressDialog loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The inflated tree is cached in a field, so a recreated view reuses it with its list and
        // text intact. It must first be detached from its old parent, because adding a view that
        // still has a parent throws IllegalStateException.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }

        // smallestScreenWidthDp is the shorter screen side in dp, so a 411 dp device gets
        // fragment_list_large and a 360 dp one gets fragment_list; both layouts must define every
        // id looked up below.
        if(getResources().getConfiguration().smallestScreenWidthDp >= 400){
            //Inflate large layout
            view = inflater.inflate(R.layout.fragment_list_large, container, false);
        } else {
            //Inflate normal layout
            view = inflater.inflate(R.layout.fragment_list,container,false);
        }


        mContext = container.getContext();
        textViewResult = (TextView) view.findViewById(R.id.TextViewResultScan);
        // textViewResult keeps the last submitted DA for comparison, while textViewResultScan
        // keeps the scanned contents that requestScanManifest sends.
        textViewResultScan = (TextView) view.findViewById(R.id.editTextResultScanImport);
        textViewDaNo = (TextView) view.findViewById(R.id.textViewDaNo);
        etTextInput = (EditText) view.findViewById(R.id.scanimport);
        listda = (ListView) view.findViewById(R.id.listviewimport);
        buttonScan = (Button) view.findViewById(R.id.scanbuttonimport);
        buttonRefresh = (Button) view.findViewById(R.id.buttonrefreshlist);

        // Must run after the findViewById calls, since the listeners it installs capture these
        // fields.
        initComponent();
        
        buttonScan.setOnClickListener(this);
        // The listeners reach mApiService only when a lookup starts, which is after this
        // assignment has run.
        mApiService = UtilsApi.getAPIService();

        return view;

    }

    private void initComponent() {

        etTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action of the soft keyboard triggers a lookup; other actions fall
                // through to return false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // An empty field goes to checkUsername, which finds it empty and flags the
                    // field with an error instead of sending a request.
                    if (etTextInput.getText().toString().equals("")) {
                        checkUsername();

                    } else if (etTextInput.getText().toString().equals(textViewResult.getText().toString())) {
                        // The last two arguments make the dialog indeterminate and cancelable by
                        // the user.
                        loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, true);
                        modelListViewArrayList.clear();
                        requestManifest();

                    } else {
                        loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, true);
                        modelListViewArrayList.clear();
                        requestManifest();
                    }
                    // Copied after the request has been started, so the next entry is compared
                    // with this one.
                    String result = etTextInput.getText().toString();
                    textViewResult.setText(result);
                    // Hides the soft keyboard from the window of the view that raised the action.
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    // Clearing must come after requestManifest, which reads the DA straight from
                    // this field when it builds the request.
                    blank();
                    return true;
                }
                return false;

            }

        });

        etTextInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP makes one key press start one lookup, instead of one
                // on key down and another on key up.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_TAB) {
                        if (etTextInput.getText().toString().equals("")) {
                            checkUsername();

                        } else if (etTextInput.getText().toString().equals(textViewResult.getText().toString())) {
                            loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, true);
                            modelListViewArrayList.clear();
                            requestManifest();

                        } else {
                            loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, true);
                            modelListViewArrayList.clear();
                            requestManifest();
                        }
                        String result = etTextInput.getText().toString();
                        textViewResult.setText(result);
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        blank();
                        return true;
                    }
                }
                return false;
            }
        });

        // Unlike the key handlers, this path leaves textViewResult and the keyboard as they are.
        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(etTextInput.getText().toString().equals("")){
                    etTextInput.setError("You must enter user DA!!");


                } else if (etTextInput.getText().toString().equals(textViewResult.getText().toString())) {
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, true);
                    modelListViewArrayList.clear();
                    requestManifest();

                } else {
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, true);
                    modelListViewArrayList.clear();
                    requestManifest();
                }
                blank();
            }
        });
    }

    /**
     * TextUtils.isEmpty is true for a zero-length string, so "" counts as empty but " " does not.
     */
    boolean isEmpty(EditText inputText) {
        return TextUtils.isEmpty(inputText.getText().toString());
    }

    /**
     * Shows a field error for empty input; otherwise opens the loading dialog and sends the
     * request without clearing earlier rows.
     */
    private void checkUsername() {
        if(isEmpty(etTextInput)){
            etTextInput.setError("You must enter user DA!!");

        } else {
            loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, true);
            requestManifest();
        }
    }

    /**
     * Setting null text leaves the field empty, ready for the next DA.
     */
    private void blank() {
        etTextInput.setText(null);
    }

    /**
     * The request is asynchronous; on Android, Retrofit delivers these callbacks on the main
     * thread, so they can update the views directly.
     */
    private void requestManifest() {
        textViewDaNo.setText(etTextInput.getText().toString());
        Log.d("Debug", "String Query: " + etTextInput.getText().toString());
        mApiService.dainputRequest(etTextInput.getText().toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The user may have left the screen while the request was pending.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    try {
                        // The body stream can be read only once, so the whole string is parsed
                        // here into the expected {"data": [...]} object.
                        JSONObject jsonRESULTS = new JSONObject(response.body().string());
                        JSONArray result = jsonRESULTS.getJSONArray("data");
                        if (result.length() > 0) {
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject resultobject = result.getJSONObject(i);
                                String message = resultobject.getString("msg");
                                // The server reports an unknown DA as an entry whose msg is "DA
                                // Not Found"; the list is then emptied and a dialog is shown.
                                if (message.equals("DA Not Found")) {
                                    showMessage("Attention", message);
                                    listda.setAdapter(null);
                                } else {
                                    DaModel item = new DaModel();
                                    item.setTracking_status_id(resultobject.getString("tracking_status_id"));
                                    // A JSON null in courier_name reads back as the text "null",
                                    // so the courier is left unset in that case.
                                    if(!resultobject.getString("courier_name").equals("null")){
                                        item.setCourier_name(resultobject.getString("courier_name"));
                                    }
                                    item.setStation_id(resultobject.getString("station_id"));
                                    item.setTracking_date(resultobject.getString("tracking_date"));
                                    if(resultobject.getString("tracking_comment") == "") {
                                        item.setComment("");
                                    }else if(resultobject.getString("tracking_comment") == "null") {
                                        item.setComment("");
                                    }else{
                                        item.setComment(resultobject.getString("tracking_comment"));
                                    }
                                    // With three entries, three adapters are built in turn, and
                                    // the last one shows all three rows.
                                    modelListViewArrayList.add(item);
                                    inquiryAdapter = new InquiryAdapter(getActivity(), modelListViewArrayList);
                                    listda.setAdapter(inquiryAdapter);
                                    listda.getAdapter().getCount();
                                }

                            }
                            // Dismissed once, after every entry has been handled.
                            loading.dismiss();
                        } else {
                            // An empty "data" array is also reported as an unknown DA.
                            showMessage("Info", "DA Not Found");
                            loading.dismiss();
                        }

                    } catch (JSONException e) {
                        // Parse and read errors are only logged.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx reply is reported with a toast.
                    Toast.makeText(getActivity(), "API Not Response, Check  Your DA", Toast.LENGTH_SHORT).show();
                    loading.dismiss();
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Same detached-screen guard as in onResponse, since a Toast needs the activity.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Not Connected To The Server, Check Internet", Toast.LENGTH_SHORT).show();
                loading.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Starts the scanner activity; forSupportFragment makes the result come back to this
        // fragment's onActivityResult.
        IntentIntegrator.forSupportFragment(ListFragment.this).initiateScan();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // results go to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // The contents are null when the scan returns no data, for example when it is
            // cancelled.
            if (result.getContents() == null) {
                Toast.makeText(getContext(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();
                    // Used only as a format test: valid JSON is shown in the toast and goes no
                    // further, while anything else reaches the catch block.
                    new JSONObject(result.getContents());

                } catch (JSONException e) {
                    // Plain (non-JSON) scan contents are treated as the DA number
                    e.printStackTrace();
                    // Both views get the same contents, so the comparison below always holds and
                    // the first branch is taken.
                    textViewResultScan.setText(result.getContents());
                    textViewResult.setText(result.getContents());
                    if(textViewResultScan.getText().toString().equals(textViewResult.getText().toString())) {
                        loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, true);
                        modelListViewArrayList.clear();
                        requestScanManifest();
                    }else{
                        loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, true);
                        modelListViewArrayList.clear();
                        requestScanManifest();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestScanManifest() {
        // Reads the DA from textViewResultScan rather than the input field, so the typed value is
        // left untouched.
        textViewDaNo.setText(textViewResultScan.getText().toString());
        Log.d("Debug", "String Query: " + textViewResultScan.getText().toString());
        mApiService.daScanRequest(textViewResultScan.getText().toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The user may have left the screen while the request was pending.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonRESULTS = new JSONObject(response.body().string());
                        JSONArray result = jsonRESULTS.getJSONArray("data");
                        if (result.length() > 0) {
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject resultobject = result.getJSONObject(i);
                                String message = resultobject.getString("msg");
                                if (message.equals("DA Not Found")) {
                                    showMessage("Attention", message);
                                    listda.setAdapter(null);

                                } else {
                                    DaModel item = new DaModel();
                                    item.setTracking_status_id(resultobject.getString("tracking_status_id"));
                                    if(!resultobject.getString("courier_name").equals("null")){
                                        item.setCourier_name(resultobject.getString("courier_name"));
                                    }
                                    item.setStation_id(resultobject.getString("station_id"));
                                    item.setTracking_date(resultobject.getString("tracking_date"));
                                    if(resultobject.getString("tracking_comment") == "") {
                                        item.setComment("");

                                    }else if(resultobject.getString("tracking_comment") == "null") {
                                        item.setComment("");

                                    }else{
                                        item.setComment(resultobject.getString("tracking_comment"));
                                    }
                                    modelListViewArrayList.add(item);
                                    inquiryAdapter = new InquiryAdapter(getActivity(), modelListViewArrayList);
                                    listda.setAdapter(inquiryAdapter);
                                    listda.getAdapter().getCount();
                                }

                            }
                            loading.dismiss();

                        } else {
                            showMessage("Info", "DA Not Found");
                            loading.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Here a non-2xx reply is shown in a dialog, whereas requestManifest uses a
                    // toast.
                    showMessage("Attention", "Not Connected To The Server, Please Check Your Internet");
                    loading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Not Connected To The Server, Check Internet", Toast.LENGTH_SHORT).show();
                loading.dismiss();
            }
        });

    }


    /**
     * The OK button only closes the dialog. The method also dismisses the current loading dialog,
     * so a message shown in the middle of the result loop ends the progress display at once.
     */
    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setMessage(message);
        builder.show();
        loading.dismiss();

    }
}
