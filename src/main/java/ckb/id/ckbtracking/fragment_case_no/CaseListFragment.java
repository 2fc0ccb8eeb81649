/*
 * Shows the tracking history for a case number, typed by hand or scanned as a barcode, as a list.
 * Typed text is submitted by the keyboard's done action, an enter or tab key, or the refresh
 * button. Non-empty input shows a progress dialog, clears modelListViewArrayList and calls
 * requestManifest, which sends the text to the API and turns each row of the JSON "data" array
 * into a DaModel shown through InquiryAdapter. The scan button starts a ZXing scan whose result
 * arrives in onActivityResult and goes through requestScanManifest the same way. The shared
 * loading dialog must be shown before either request, because the callbacks and showMessage
 * dismiss it.
 */
package ckb.id.ckbtracking.fragment_case_no;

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

/**
 * The fragment is its own click listener, but only buttonScan is registered with it, so onClick
 * always means start a scan.
 */
public class CaseListFragment extends Fragment implements View.OnClickListener  {

    /**
     * Cached root view, kept across onCreateView calls so the same widgets and list contents are
     * reused instead of being inflated again.
     */
    private View view;
    /**
     * textViewResult holds the last submitted query text, and the input handlers compare the new
     * text with it.
     */
    private TextView textViewResult, textViewResultScan, textViewDaNo;
    private EditText etTextInput, etTextAllResult, etTextResultScan;
    private ListView listda;
    private Button buttonScan;
    private Button buttonExport;
    private Button buttonRefresh;
    private ArrayAdapter<String> adapter;
    private InquiryAdapter inquiryAdapter;
    /**
     * Shared progress dialog, replaced on each request and dismissed by the callbacks and
     * showMessage, so it must be set before any request can complete.
     */
    ProgressDialog loading;
    /**
     * Rows for the current query: cleared by the listeners and the scan path before a request,
     * filled by the callbacks and handed to InquiryAdapter.
     */
    ArrayList<DaModel> modelListViewArrayList = new ArrayList<>();
    /**
     * Assigned at the end of onCreateView, and the listeners only use it when they fire later.
     */
    ApiService mApiService;
    private ArrayList<String> resultList = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // On a later call the cached view is detached from its old parent first, because a view
        // may have only one parent and adding it again would throw.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }

        view = inflater.inflate(R.layout.fragment_case_list, container, false);
        textViewResult = (TextView) view.findViewById(R.id.TextViewResultScan);
        textViewResultScan = (TextView) view.findViewById(R.id.editTextResultScanImport);
        textViewDaNo = (TextView) view.findViewById(R.id.textViewDaNo);

        etTextInput = (EditText) view.findViewById(R.id.scanimport);

        listda = (ListView) view.findViewById(R.id.listviewimport);

        buttonScan = (Button) view.findViewById(R.id.scanbuttonimport);
        buttonRefresh = (Button) view.findViewById(R.id.buttonrefreshlist);

        // Listeners are attached before mApiService is assigned below; they only reach the API
        // once the user acts, after onCreateView has returned.
        initComponent();
        buttonScan.setOnClickListener(this);
        mApiService = UtilsApi.getAPIService();
        return view;
    }

    /**
     * Attaches the three ways of submitting typed text. Each one reads etTextInput before blank
     * clears it, so requestManifest must run before blank.
     */
    private void initComponent() {
        etTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME done action submits; any other action returns false, so the default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // Empty input goes to checkUsername, which then only flags the field with an
                    // error. Any other text, whether or not it matches the last query, clears the
                    // rows and starts a fresh request.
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

                    // Records the submitted text as the last query before the field is blanked.
                    String s = etTextInput.getText().toString();
                    textViewResult.setText(s);

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // blank has to come after requestManifest, which reads etTextInput while it
                    // builds the call; clearing first would send an empty query.
                    blank();
                    return true;
                }
                return false;
            }
        });

        etTextInput.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Key-up on the "enter" button, or key-down on "tab", so one press queries once
                if ((event.getAction() == KeyEvent.ACTION_UP)
                        && (keyCode == KeyEvent.KEYCODE_ENTER) || (event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_TAB)
                {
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

                    String s = etTextInput.getText().toString();
                    textViewResult.setText(s);

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    blank();
                    // Returning true consumes the key event, so the enter or tab does not also
                    // reach the field's default handling.
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });

        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the keyboard paths, refresh does not record the text in textViewResult,
                // and an empty field gets the error directly.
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

                // The field is cleared on every press, including the empty-input case.
                blank();
            }
        });

    }

    /**
     * TextUtils.isEmpty is true for null or length 0, so input made only of spaces counts as
     * non-empty.
     */
    boolean isEmpty(EditText text) {
        CharSequence str = text.getText().toString();
        return TextUtils.isEmpty(str);
    }

    /**
     * Flags an empty field. Otherwise it shows the dialog and requests without clearing
     * modelListViewArrayList, so new rows are added after any rows already held.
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
     * Setting null leaves the field empty; the submitted value stays in textViewResult and
     * textViewDaNo.
     */
    private void blank() {
        etTextInput.setText(null);

    }

    /**
     * Sends the current field text as the case query and fills the list from the reply. The text
     * is read here when the call is enqueued, and Retrofit delivers the reply later on the main
     * thread.
     */
    private void requestManifest() {
        textViewDaNo.setText(etTextInput.getText().toString());
        Log.d("Debug", "String Query: " + etTextInput.getText().toString() );
        mApiService.CaseinputRequest(etTextInput.getText().toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // If the fragment was detached while the call was waiting, the reply is
                        // ignored and the UI is not touched.
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            try {
                                // The body can be read only once; a read error or malformed JSON
                                // goes to the catch below.
                                JSONObject jsonRESULTS = new JSONObject(response.body().string());
                                JSONArray response_array = jsonRESULTS.getJSONArray("data");
                                // An empty data array means nothing matched, and is reported as DA
                                // Not Found.
                                if (response_array.length() > 0) {
                                    for (int i = 0; i < response_array.length(); i++) {
                                        JSONObject c = response_array.getJSONObject(i);
                                        String msg = c.getString("msg");
                                        // A row whose msg is Case No Not Found clears the list and
                                        // shows a dialog instead of adding a row. getString throws
                                        // if a row lacks msg or any other key read here, which
                                        // ends the loop in the catch.
                                        if(c.getString("msg").equals("Case No Not Found")) {
                                            showMessage("Attention", msg);
                                            listda.setAdapter(null);
                                        } else {
                                            DaModel model = new DaModel();

                                            model.setTracking_status_id(c.getString("tracking_status_id"));
                                            // org.json returns JSON null as the text null, so a
                                            // null courier leaves the name unset.
                                            if (!c.getString("courier_name").equals("null")) {
                                                model.setCourier_name(c.getString("courier_name"));
                                            }
                                            model.setStation_id(c.getString("station_id"));
                                            model.setTracking_date(c.getString("tracking_date"));
                                            model.setDa(c.getString("da"));

                                            // Empty and null comments both become an empty string;
                                            // for example, tracking_comment: null reads as null
                                            // and is stored as empty.
                                            if (c.getString("tracking_comment").equals("")) {
                                                model.setComment("");
                                            } else if (c.getString("tracking_comment").equals("null")) {
                                                model.setComment("");
                                            } else {
                                                model.setComment(c.getString("tracking_comment"));
                                            }
                                            modelListViewArrayList.add(model);
                                            // The adapter is rebuilt after every added row, so the
                                            // list always shows all rows so far; three rows set it
                                            // three times, ending with three entries.
                                            inquiryAdapter = new InquiryAdapter(getActivity(), modelListViewArrayList);
                                            listda.setAdapter(inquiryAdapter);
                                            listda.getAdapter().getCount();
                                        }
                                    }
                                    // Dismissed once the whole array is processed; a not-found row
                                    // has already dismissed it through showMessage.
                                    loading.dismiss();
                                } else {
                                    showMessage("Info", "DA Not Found");
                                    loading.dismiss();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "API Not Response, Check  Your DA", Toast.LENGTH_SHORT).show();
                                loading.dismiss();
                            }
                        } else {
                            Toast.makeText(getActivity(), "API Not Response, Check  Your DA", Toast.LENGTH_SHORT).show();
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "Not Connected To The Server, Check Internet", Toast.LENGTH_SHORT).show();
                        loading.dismiss();
                    }

                });
    }

    @Override
    public void onClick(View view) {
        // forSupportFragment sends the scanner's result back to this fragment's onActivityResult
        // rather than to the activity's.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for a request code that is not the scanner's, and that
        // result is passed on to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents means the scan was cancelled or read nothing.
            if (result.getContents() == null) {
                Toast.makeText(getContext(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();
                    // Only non-JSON scan contents are treated as a number to look up
                    new JSONObject(result.getContents());
                } catch (JSONException e) {
                    // Reaching the catch means the contents are not a JSON object, such as ABC123.
                    // Contents such as {"a":1} parse, so nothing happens after the toast.
                    e.printStackTrace();
                    // Both views get the same text, so the comparison below always matches, and
                    // either branch clears the rows and requests.
                    textViewResultScan.setText(result.getContents());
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
     * This mirrors requestManifest with two differences. Rows leave da unset, and an unsuccessful
     * response shows a dialog instead of a toast.
     */
    private void requestScanManifest() {
        // The query comes from textViewResultScan, which onActivityResult sets just before calling
        // this.
        textViewDaNo.setText(textViewResultScan.getText().toString());
        Log.d("Debug", "String Query: " + textViewResultScan.getText().toString() );
        mApiService.CaseinputRequest(textViewResultScan.getText().toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonRESULTS = new JSONObject(response.body().string());
                                JSONArray response_array = jsonRESULTS.getJSONArray("data");
                                if (response_array.length() > 0) {
                                    for (int i = 0; i < response_array.length(); i++) {
                                        JSONObject c = response_array.getJSONObject(i);
                                        String msg = c.getString("msg");
                                        if(c.getString("msg").equals("Case No Not Found")) {
                                            showMessage("Attention", msg);
                                            listda.setAdapter(null);
                                        } else {
                                            DaModel model = new DaModel();

                                            model.setTracking_status_id(c.getString("tracking_status_id"));
                                            if (!c.getString("courier_name").equals("null")) {
                                                model.setCourier_name(c.getString("courier_name"));
                                            }
                                            model.setStation_id(c.getString("station_id"));
                                            model.setTracking_date(c.getString("tracking_date"));

                                            if (c.getString("tracking_comment").equals("")) {
                                                model.setComment("");
                                            } else if (c.getString("tracking_comment").equals("null")) {
                                                model.setComment("");
                                            } else {
                                                model.setComment(c.getString("tracking_comment"));
                                            }
                                            modelListViewArrayList.add(model);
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
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                // showMessage dismisses the loading dialog, so this path needs no
                                // separate dismiss.
                                showMessage("Attention", "Not Connected To The Server, Please Check Your Internet");
                            }
                        } else {
                            showMessage("Attention", "Not Connected To The Server, Please Check Your Internet");
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "Not Connected To The Server, Check Internet", Toast.LENGTH_SHORT).show();
                        loading.dismiss();
                    }

                });
    }

    /**
     * Shows a cancelable dialog with an OK button and dismisses the shared loading dialog, so
     * loading must have been shown first. It builds the dialog from getActivity, and its callers
     * check that the fragment is attached before calling it.
     */
    public void showMessage(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    // The handler is empty because the dialog closes by itself when a button is
                    // pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.setMessage(message);

        builder.show();
        loading.dismiss();
    }
}
