/*
 * Looks up tracking records for a number that is either typed into a field or read from a
 * QR/barcode scan, and lists them in a ListView. Typed input is submitted through the keyboard's
 * Done action, an Enter/Tab key or the refresh button, and goes through requestManifest. Scan
 * results arrive in onActivityResult and go through requestScanManifest. Both call the ApiService
 * asynchronously, parse the "data" array of the JSON reply into DaModel rows and bind them with an
 * InquiryAdapter, while a ProgressDialog held in the shared loading field is shown before each
 * request and dismissed by the callbacks or by showMessage.
 */
package ckb.id.ckbtracking.fragment_outbound;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * Fragment that is also the click listener for the scan button; its onClick starts a scan.
 */
public class TrackingInquiry extends Fragment implements View.OnClickListener {

    /**
     * The inflated layout is kept across onCreateView calls so that a recreated view hierarchy
     * reuses it instead of inflating it again.
     */
    private View view;
    private EditText etTextInput, etTextResultScan, etTextAllResult;
    private Button buttonScan, buttonRefresh, buttonExport;
    /**
     * textViewResult holds the last number submitted, textViewResultScan holds the last scanned
     * text that requestScanManifest sends, and textViewDaNo shows the number of the current
     * lookup.
     */
    private TextView textViewResult, textViewResultScan, textViewDaNo;
    private ArrayAdapter<String> adapter;
    private ArrayList<String> resultList = new ArrayList<String>();
    private ListView listda;
    /**
     * Shared progress dialog; each request overwrites it, and the response callbacks and
     * showMessage dismiss whichever dialog is current.
     */
    ProgressDialog loading;
    ApiService mApiService;
    Context mContext;
    /**
     * Rows of the current result; the adapter is built over this same list, so clearing it before
     * a new request drops the previous lookup's rows.
     */
    ArrayList<DaModel> modelListViewArrayList = new ArrayList<>();
    private InquiryAdapter inquiryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        // A View can have only one parent, so the cached view is detached from its old container
        // before being returned; adding it again while attached throws IllegalStateException.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }

        // smallestScreenWidthDp picks the layout: a device whose smallest width is 411dp gets the
        // large layout, and one at 360dp gets the regular one.
        int size = getResources().getConfiguration().smallestScreenWidthDp;
        if (size >= 400) {
            view = inflater.inflate(R.layout.activity_tracking_inquiry_large, container, false);

        } else {
            view = inflater.inflate(R.layout.activity_tracking_inquiry, container, false);
        }
        mContext = container.getContext();

        textViewResult = view.findViewById(R.id.TextViewResultScan);
        textViewResultScan = view.findViewById(R.id.editTextResultScanImport);
        textViewDaNo = view.findViewById(R.id.textViewDaNo);
        etTextInput = view.findViewById(R.id.scanimport);
        listda = view.findViewById(R.id.listviewimport);
        buttonScan = view.findViewById(R.id.scanbuttonimport);
        buttonRefresh = view.findViewById(R.id.buttonrefreshlist);

        // Listeners are attached only after the views are found, since initComponent calls methods
        // on etTextInput and buttonRefresh right away.
        initComponent();
        buttonScan.setOnClickListener(this);
        // mApiService is set here; requestManifest and requestScanManifest both call through it.
        mApiService = UtilsApi.getAPIService();
        return view;

    }

    /**
     * Wires three triggers for a typed lookup: the IME Done action, an Enter or Tab key, and the
     * refresh button. Each one reads etTextInput, starts the request and then clears the field.
     */
    private void initComponent() {

        etTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Done action is consumed; other actions return false so the default IME
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Empty input goes to checkUsername, which flags the field with an error
                    // instead of sending a request.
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
                    // The submitted text is copied into textViewResult before the field is
                    // cleared, so that the next submission can be compared against it.
                    String res = etTextInput.getText().toString();
                    textViewResult.setText(res);
                    // Hides the soft keyboard after submitting; v is the edit field, so its window
                    // token identifies the window that holds the keyboard focus.
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Clearing must come after requestManifest, because that method reads
                    // etTextInput synchronously while building the call; the value sent is
                    // therefore the typed one, not the empty text left by blank.
                    blank();
                    handled = true;
                }
                return handled;
            }
        });

        etTextInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // && binds tighter than ||, so a Tab key matches on both key-down and key-up
                // events, while Enter matches only on release.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_TAB)) {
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
                    String res = etTextInput.getText().toString();
                    textViewResult.setText(res);
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    blank();
                    // Returning true consumes the key so that Enter or Tab does not also move
                    // focus or insert text.
                    return true;
                }
                return false;
            }
        });

        // Refresh repeats the lookup for whatever is in etTextInput. Unlike the keyboard paths, it
        // sets the error directly on empty input and does not copy the text into textViewResult.
        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etTextInput.getText().toString().equals("")) {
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
     * TextUtils.isEmpty returns true for null or zero-length text, so whitespace-only input such
     * as "  " counts as not empty.
     */
    boolean isEmpty(EditText text) {
        CharSequence str = text.getText().toString();
        return TextUtils.isEmpty(str);
    }

    /**
     * Either marks the field with an error, or shows the progress dialog and sends the request;
     * the request branch does not clear modelListViewArrayList.
     */
    private void checkUsername() {
        if (isEmpty(etTextInput)) {
            etTextInput.setError("You must enter user DA!!");
        } else {
            loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, true);
            requestManifest();
        }
    }

    /**
     * Passing null to setText leaves the field empty.
     */
    private void blank() {

        etTextInput.setText(null);

    }

    /**
     * Sends the current etTextInput text through dainputRequest and fills the list from the reply.
     * It must be called after loading has been shown, because the reply paths dismiss it.
     */
    private void requestManifest() {
        // The number is shown in textViewDaNo before the request, so it is visible while the reply
        // is pending.
        textViewDaNo.setText(etTextInput.getText().toString());
        mApiService.dainputRequest(etTextInput.getText().toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The callback runs later; if the fragment is no longer attached, getActivity is
                // null and the reply is dropped, so no dialogs or adapters are built without a
                // context.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    try {
                        // The body is read once as a string and is expected to be an object with a
                        // "data" array. A missing key throws JSONException, and exceptions here
                        // are only printed.
                        JSONObject jasoneObject = new JSONObject(response.body().string());
                        JSONArray dataArray = jasoneObject.getJSONArray("data");
                        if (dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataobj = dataArray.getJSONObject(i);
                                String Msg = dataobj.getString("msg");
                                // A row whose msg equals "DA Not Found" is a not-found marker
                                // rather than a tracking record: an alert is shown and the list is
                                // emptied by removing its adapter.
                                if (dataobj.getString("msg").equals("DA Not Found")) {
                                    showMessage("Attention", Msg);
                                    listda.setAdapter(null);
                                } else {
                                    DaModel daModel = new DaModel();
                                    daModel.setTracking_status_id(dataobj.getString("tracking_status_id"));

                                    // org.json returns the text "null" for a JSON null, so this
                                    // check keeps that text out of the courier name, which is then
                                    // left unset.
                                    if (!dataobj.getString("courier_name").equals("null")) {
                                        daModel.setCourier_name(dataobj.getString("courier_name"));
                                    }

                                    daModel.setStation_id(dataobj.getString("station_id"));
                                    daModel.setTracking_date(dataobj.getString("tracking_date"));
                                    // Empty and JSON-null comments both become "", so the row gets
                                    // an empty comment instead of the word "null".
                                    if (dataobj.getString("tracking_comment").equals("")) {
                                        daModel.setComment("");
                                    } else if (dataobj.getString("tracking_comment").equals("null")) {
                                        daModel.setComment("");
                                    } else {
                                        daModel.setComment(dataobj.getString("tracking_comment"));
                                    }
                                    modelListViewArrayList.add(daModel);
                                    // The adapter is rebuilt over the whole list after each added
                                    // row; for a reply with three records, the ListView is rebound
                                    // three times and ends up showing all three.
                                    inquiryAdapter = new InquiryAdapter(getActivity(), modelListViewArrayList);
                                    listda.setAdapter(inquiryAdapter);
                                }
                            }
                            // The dialog is dismissed once after the loop; if a not-found row
                            // showed an alert, showMessage has already dismissed it.
                            loading.dismiss();
                        } else {
                            // An empty data array is reported as not found, and the list keeps
                            // whatever adapter it already had.
                            showMessage("Info", "DA Not Found");
                            loading.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx HTTP status ends here with a toast, without touching the list.
                    Toast.makeText(getActivity(), "API Not Response, Check  Your DA", Toast.LENGTH_SHORT).show();
                    loading.dismiss();
                }
            }

            // onFailure covers transport errors such as no network or a timeout.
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

    //Qr Scan

    @Override
    public void onClick(View v) {
        // forSupportFragment routes the scanner's result back to this fragment's onActivityResult
        // rather than to the hosting activity.
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    //Qr Scan Handling Result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // parseActivityResult returns null when requestCode is not the scanner's, so such results
        // are passed on to the superclass below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        //checking if we have any result
        if (result != null) {
            // Null contents means the scan was cancelled or nothing was read.
            if (result.getContents() == null) {
                Toast.makeText(getContext(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();
                    // The scanned text is parsed only as a check: text that is valid JSON shows a
                    // toast and nothing more, and only text that fails to parse continues in the
                    // catch block to a lookup.
                    new JSONObject(result.getContents());
                } catch (JSONException e) {
                    e.printStackTrace();
                    //not a JSON result but a plain barcode, so request it
                    textViewResultScan.setText(result.getContents());
                    // textViewResultScan must be set before requestScanManifest runs, because that
                    // method reads the number to send from it.
                    textViewResult.setText(result.getContents());
                    if (textViewResultScan.getText().toString().equals(textViewResult.getText().toString())) {
                        loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, true);
                        modelListViewArrayList.clear();
                        requestScanManifest();
                    } else {
                        loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, true);
                        modelListViewArrayList.clear();
                        requestScanManifest();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    /**
     * Handles the reply the same way as requestManifest, but the number comes from
     * textViewResultScan and goes through daScanRequest.
     */
    private void requestScanManifest() {
        textViewDaNo.setText(textViewResultScan.getText().toString());
        mApiService.daScanRequest(textViewResultScan.getText().toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    try {
                        JSONObject jasoneObject = new JSONObject(response.body().string());
                        JSONArray dataArray = jasoneObject.getJSONArray("data");
                        if (dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataobj = dataArray.getJSONObject(i);
                                String Msg = dataobj.getString("msg");
                                if (dataobj.getString("msg").equals("DA Not Found")) {
                                    showMessage("Attention", Msg);
                                    listda.setAdapter(null);
                                } else {
                                    DaModel daModel = new DaModel();
                                    daModel.setTracking_status_id(dataobj.getString("tracking_status_id"));

                                    if (!dataobj.getString("courier_name").equals("null")) {
                                        daModel.setCourier_name(dataobj.getString("courier_name"));
                                    }

                                    daModel.setStation_id(dataobj.getString("station_id"));
                                    daModel.setTracking_date(dataobj.getString("tracking_date"));
                                    if (dataobj.getString("tracking_comment").equals("")) {
                                        daModel.setComment("");
                                    } else if (dataobj.getString("tracking_comment").equals("null")) {
                                        daModel.setComment("");
                                    } else {
                                        daModel.setComment(dataobj.getString("tracking_comment"));
                                    }
                                    modelListViewArrayList.add(daModel);
                                    inquiryAdapter = new InquiryAdapter(getActivity(), modelListViewArrayList);
                                    listda.setAdapter(inquiryAdapter);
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
                    // Unlike requestManifest, an unsuccessful HTTP status here is shown as an
                    // alert dialog, and showMessage itself dismisses loading.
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
     * Shows a cancelable alert with a single OK button and also dismisses the shared progress
     * dialog, so callers can rely on it to end the wait. loading must already be assigned, or the
     * dismiss call throws NullPointerException.
     */
    public void showMessage(String title, String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        // The OK handler is empty because the builder's buttons close the dialog on their own
        // after a click.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setMessage(message);
        builder.show();
        loading.dismiss();
    }

}
