/*
 * Builds a list of manifest entries from codes the user types or scans, looks each code up through
 * the API's manifestCaseRequest, and exports the collected rows to the host activity. Every
 * accepted row is written to four stores kept in step: arResult (entered codes, used to reject
 * repeats), modelListViewArrayList behind the ListView, resultList1 (DA numbers shown
 * comma-joined) and carArr (the JSON sent on export). Typed codes go through requestManifest,
 * scanned codes through onActivityResult and requestScanManifest; both show the shared loading
 * dialog first and rely on their callbacks to dismiss it. blank() empties the stores together, and
 * onAttach requires the host activity to implement SendMessage.
 */
package ckb.id.ckbtracking.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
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

import ckb.id.ckbtracking.Adapter.RetroAdapterCase;
import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.helper.ApiService;
import ckb.id.ckbtracking.helper.ManifestModel;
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

public class ImportFragment extends Fragment implements View.OnClickListener {

    private ArrayList<String> resultList = new ArrayList<>();
    private TextView textViewResult;
    private EditText etTextInput;
    private EditText etTextResult;
    private EditText etTextAllResult;
    private Button buttonScan;
    private Button buttonClear;
    private Button buttonExport;

    /**
     * Backing list of the ListView; every RetroAdapterCase created in the callbacks wraps this
     * same list.
     */
    ArrayList<ManifestModel> modelListViewArrayList = new ArrayList<>();
    private RetroAdapterCase retroAdapter;
    private ListView listda;
    private TextView EditTotalDAText;

    private ArrayAdapter<String> adapter;
    private TextView editTextresultarray;
    /**
     * Codes as entered or scanned, one entry per accepted row; chekIndex searches it before each
     * request.
     */
    private ArrayList<String> arResult = new ArrayList<>();
    ApiService mApiService;

    AlertDialog.Builder builder;
    /**
     * One progress dialog field shared by every request; each new show replaces the reference, and
     * a callback dismisses whichever dialog it points to when the callback runs.
     */
    ProgressDialog loading;
    Context mContext;
    /**
     * DA numbers of accepted rows in arrival order, joined with commas into editTextresultarray,
     * whose emptiness decides whether export is allowed.
     */
    private ArrayList<String> resultList1 = new ArrayList<>();
    /**
     * Export choices: index 0 is sent with type 2 and index 1 with type 1 in
     * CreateAlertDialogWithRadioButtonGroup.
     */
    CharSequence[] values = {" Export to Tracking Update "," Export to Tally Sheet "};
    AlertDialog alertDialog1;
    /**
     * Export payload, one object per accepted row with keys nomor_man, nomor_da, nomor_case,
     * orglite and destlite.
     */
    JSONArray carArr = new JSONArray();

    /**
     * Kept across onCreateView calls so the collected list and fields survive the fragment's view
     * being requested again.
     */
    private View view;
    /**
     * Static, so one handler serves every instance; it is used only to refocus the input 200 ms
     * after a lookup.
     */
    static final Handler handler = new Handler();
    SendMessage SM;

    /**
     * Implemented by the host activity; sendData receives the carArr JSON text and the export type
     * (2 for tracking update, 1 for tally sheet).
     */
    public interface SendMessage {
        void sendData(String message, Integer Tipe);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Inflate the layout for this fragment

        if (view != null) {
            if (view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
        } else {

            Configuration config = getResources().getConfiguration();
            // Picks the layout by the shortest screen side: a 411 dp device gets
            // fragment_import_large, a 360 dp device gets fragment_import.
            if (config.smallestScreenWidthDp >= 400){
                view = inflater.inflate(R.layout.fragment_import_large, container, false);
            }else {
                view = inflater.inflate(R.layout.fragment_import, container, false);
            }
            mContext = container.getContext();
            textViewResult = view.findViewById(R.id.editTextresultscan);
            etTextInput = view.findViewById(R.id.scanimport);
            etTextResult = view.findViewById(R.id.resultscanimport);
            buttonScan = view.findViewById(R.id.scanbuttonimport);
            buttonClear = view.findViewById(R.id.buttonclearimport);
            buttonExport = view.findViewById(R.id.buttonexportimport);
            editTextresultarray = view.findViewById(R.id.editTextresultarray);
            EditTotalDAText = view.findViewById(R.id.EditTotalDA);
            listda = view.findViewById(R.id.listviewimport);
            // Listeners are wired only when the view is first inflated; the cached path keeps the
            // ones already set.
            initComponent();
            // Both request methods use this service, so it must be set before any input can
            // trigger a lookup.
            mApiService = UtilsApi.getAPIService();
            // Only the scan button uses this fragment's onClick, which starts the barcode scanner.
            buttonScan.setOnClickListener(this);
            // Reused for every Clear confirmation; each click sets its message and buttons again
            // before creating the dialog.
            builder = new AlertDialog.Builder(getActivity());

        }
        return view;
    }


    /**
     * Linear search returning the index of the first element equal to Sel_value, or -1 when absent
     * or when the list is empty; e.g. ["M1", "M2"] with "M2" gives 1. Callers only compare the
     * result with -1.
     */
    public Integer chekIndex(ArrayList<String> ResultArr, String Sel_column, String Sel_value) {
        Integer index = 0;
        Integer found = -1;

        for (String s : ResultArr) {
            if (Sel_value.equals(s)) {
                found = index;
                return found;
            }
            index++;
        }
        return found;
    }

    private void initComponent() {
        etTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Shown before the duplicate test; on a repeat it is dismissed here, otherwise
                    // the request callback dismisses it.
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);

                    // Compares the trimmed input with earlier entered codes, not with DA numbers
                    // returned by the server.
                    if (chekIndex(arResult, "DaCode", etTextInput.getText().toString().trim()) > -1){
                        showMessage("Attention", "Manifest Already Exist");
                        loading.dismiss();
                        etTextInput.setText(null);
                    }else{
                        // The input text is left in place because requestManifest sends it and its
                        // callback records that same text in arResult.
                        requestManifest();
                    }
                    // Hides the keyboard whether or not a request was sent.
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    // Returning true consumes the Done action so the editor's default handling
                    // does not also run.
                    return true;
                }
                return false;
            }
        });

        etTextInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // && binds tighter than ||. Enter fires on key-up and Tab on key-down, so one press
                // runs this once.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)  || (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_TAB)){

                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                    if (chekIndex(arResult, "DaCode", etTextInput.getText().toString().trim()) > -1){
                        showMessage("Attention", "Manifest Already Exist");
                        loading.dismiss();
                        etTextInput.setText(null);
                    }else{
                        requestManifest();
                    }
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Consuming the key keeps Enter and Tab from also being handled by the default
                    // key processing of the field.
                    return true;
                }
                return false;
            }
        });
        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is cleared until Yes is pressed; No cancels the dialog and keeps the
                // list.
                builder.setMessage("Clear All Da/Mps List. ?").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                blank();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle("Attention");
                alertDialog.show();
            }
        });

        buttonExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown and dismissed within this click, since both branches return at once; the
                // export itself happens only when an option is picked.
                loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                // Export is allowed only when at least one DA has been added, judged by the
                // comma-joined text rather than by carArr.
                if (editTextresultarray.getText().toString().trim().equals("")){
                    showMessage("Attention", "List Manifest Not Empty");
                }else {

                    CreateAlertDialogWithRadioButtonGroup();
                }
                loading.dismiss();
            }
        });
    }

    /**
     * Resets every store in one place so the duplicate check, list, DA text and export payload
     * stay consistent; clearing only some would let a later export or duplicate check see stale
     * entries.
     */
    private void blank(){
        loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
        modelListViewArrayList.clear();
        listda.setAdapter(null);
        textViewResult.setText(null);
        resultList.clear();
        arResult.clear();
        etTextInput.setText(null);
        resultList1.clear();
        editTextresultarray.setText(null);
        // A new empty array replaces the old one, so rows added later start a fresh export
        // payload.
        carArr = new JSONArray(new ArrayList<String>());
        // retroAdapter is not reset, so after any earlier lookup the label reads the count of that
        // last adapter, which was built over the list cleared above; before any lookup it shows 0.
        int count = retroAdapter == null ? 0 : retroAdapter.getCount();
        EditTotalDAText.setText("Total DA : " + count);
        loading.dismiss();
    }

    /**
     * Lookup for a scanned code: onActivityResult stores the code in etTextResult first, and this
     * method both sends it and records it in arResult from that field. Response handling matches
     * requestManifest.
     */
    private void requestScanManifest() {
        final String manifest_k = etTextResult.getText().toString().trim();

        mApiService.manifestCaseRequest(manifest_k)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()){
                            try {
                                // Expects a body shaped like {"data":[{"msg", "da", "manifest_no",
                                // "case_no", "org", "dest"}]}; a malformed body or a missing key
                                // throws JSONException and ends in the server error message.
                                JSONObject jsonRESULTS = new JSONObject(response.body().string());
                                JSONArray data = jsonRESULTS.getJSONArray("data");

                                // An empty data array is reported as not found, the same way as a
                                // row whose msg is "Not Found".
                                if (data.length() > 0 ){
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObjectdata = data.getJSONObject(i);
                                        String Msg = jsonObjectdata.getString("msg");

                                        if (jsonObjectdata.getString("msg").equals("Not Found")){
                                            showMessage("Attention", "Manifest " + Msg);
                                            etTextInput.setText(null);
                                            loading.dismiss();
                                        }else {
                                            String Scan = etTextResult.getText().toString().trim();
                                            // Added once per accepted row, so a code that returns
                                            // two rows appears twice; chekIndex needs only one
                                            // match.
                                            arResult.add(Scan);

                                            String manda = jsonObjectdata.getString("da");
                                            String manman = jsonObjectdata.getString("manifest_no");
                                            String mancase = jsonObjectdata.getString("case_no");
                                            String manorg = jsonObjectdata.getString("org");
                                            String mandest = jsonObjectdata.getString("dest");

                                            JSONObject carobj = new JSONObject();
                                            carobj.put("nomor_man", manman);
                                            carobj.put("nomor_da", manda);
                                            carobj.put("nomor_case", mancase);
                                            carobj.put("orglite", manorg);
                                            carobj.put("destlite", mandest);
                                            // Appended row by row; only blank() empties it.
                                            carArr.put(carobj);

                                            ManifestModel modelListView = new ManifestModel();

                                            modelListView.setDa(jsonObjectdata.getString("da"));
                                            modelListView.setManifest_no(jsonObjectdata.getString("manifest_no"));
                                            modelListView.setOrg(jsonObjectdata.getString("org"));
                                            modelListView.setDest(jsonObjectdata.getString("dest"));
                                            modelListView.setCaseNo(jsonObjectdata.getString("case_no"));

                                            modelListViewArrayList.add(modelListView);

                                            // A new adapter over the whole list is created for
                                            // every accepted row, and the Total DA label below is
                                            // taken from its count.
                                            retroAdapter = new RetroAdapterCase(getActivity(), modelListViewArrayList);

                                            listda.setAdapter(retroAdapter);

                                            String den = jsonObjectdata.getString("da");

                                            resultList1.add(den);
                                            // E.g. resultList1 [D1, D2] gives "D1,D2".
                                            String strArr = TextUtils.join(",", resultList1);

                                            editTextresultarray.setText(strArr);
                                            // Only the typed input is cleared; etTextResult keeps
                                            // the last scanned code.
                                            etTextInput.setText(null);

                                            int count = retroAdapter.getCount();
                                            EditTotalDAText.setText("Total DA : " + count);
                                            // Dismissing on every row is harmless, since
                                            // dismissing a dialog that is no longer showing does
                                            // nothing.
                                            loading.dismiss();

                                        }
                                    }
                                    // Runs after all rows, accepted or not, putting focus back in
                                    // the input with its text selected so the next code replaces
                                    // it.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            etTextInput.requestFocus();
                                            etTextInput.setSelection(0, etTextInput.getText().length());
                                        }
                                    }, 200);

                                } else {
                                    showMessage("Attention", "Manifest Not Found");
                                    loading.dismiss();
                                }
                            } catch (JSONException e) {
                                // Raised by a non-JSON body or a missing key; rows handled before
                                // the failing one stay in the list and the export payload.
                                e.printStackTrace();
                                showMessage("Attention", "Server Error, Please Try Again");
                                loading.dismiss();
                            } catch (IOException e) {
                                // Thrown when reading the response body fails.
                                e.printStackTrace();
                                showMessage("Attention", "Not Connected To The Server, Please Check Your Internet");
                                loading.dismiss();
                            }
                        } else {
                            // The server answered with a non-2xx HTTP status.
                            showMessage("Attention", "Server Error, Please Try Again");
                            loading.dismiss();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Called when no response arrived at all, such as with no network or a
                        // timeout.
                        showMessage("Attention", "Not Connected To The Server, Please Check Your Internet");
                        loading.dismiss();
                    }
                });
    }


    // action on item search
    private void requestManifest() {
        // Lookup for a typed code, read from etTextInput when the call is made; the callback reads
        // etTextInput again to record the code in arResult.
        mApiService.manifestCaseRequest(etTextInput.getText().toString().trim())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonRESULTS = new JSONObject(response.body().string());
                                JSONArray data = jsonRESULTS.getJSONArray("data");

                                if (data.length() > 0) {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObjectdata = data.getJSONObject(i);
                                        String Msg = jsonObjectdata.getString("msg");

                                        if (jsonObjectdata.getString("msg").equals("Not Found")) {
                                            showMessage("Attention", "Manifest " + Msg);
                                            etTextInput.setText(null);
                                            loading.dismiss();
                                        } else {
                                            // Read at response time, not at request time, from the
                                            // same input field that was sent.
                                            String Scan = etTextInput.getText().toString().trim();
                                            arResult.add(Scan);

                                            String manda = jsonObjectdata.getString("da");
                                            String manman = jsonObjectdata.getString("manifest_no");
                                            String mancase = jsonObjectdata.getString("case_no");
                                            String manorg = jsonObjectdata.getString("org");
                                            String mandest = jsonObjectdata.getString("dest");

                                            JSONObject carobj = new JSONObject();
                                            carobj.put("nomor_man", manman);
                                            carobj.put("nomor_da", manda);
                                            carobj.put("nomor_case", mancase);
                                            carobj.put("orglite", manorg);
                                            carobj.put("destlite", mandest);
                                            carArr.put(carobj);

                                            ManifestModel modelListView = new ManifestModel();

                                            modelListView.setDa(jsonObjectdata.getString("da"));
                                            modelListView.setManifest_no(jsonObjectdata.getString("manifest_no"));
                                            modelListView.setOrg(jsonObjectdata.getString("org"));
                                            modelListView.setDest(jsonObjectdata.getString("dest"));
                                            modelListView.setCaseNo(jsonObjectdata.getString("case_no"));

                                            modelListViewArrayList.add(modelListView);

                                            retroAdapter = new RetroAdapterCase(getActivity(), modelListViewArrayList);

                                            listda.setAdapter(retroAdapter);

                                            listda.getAdapter().getCount();

                                            String den = jsonObjectdata.getString("da");

                                            resultList1.add(den);
                                            String strArr = TextUtils.join(",", resultList1);

                                            editTextresultarray.setText(strArr);
                                            etTextInput.setText(null);

                                            int count = retroAdapter.getCount();
                                            EditTotalDAText.setText("Total DA : " + count);
                                            loading.dismiss();
                                        }
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            etTextInput.requestFocus();
                                            etTextInput.setSelection(0, etTextInput.getText().length());
                                        }
                                    }, 200);
                                } else {
                                    showMessage("Attention", "Manifest Not Found");
                                    loading.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showMessage("Attention", "Server Error, Please Try Again");
                                loading.dismiss();
                            } catch (IOException e) {
                                e.printStackTrace();
                                showMessage("Attention", "Not Connected To The Server, Please Check Your Internet");
                                loading.dismiss();
                            }
                        } else {
                            showMessage("Attention", "Server Error, Please Try Again");
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        showMessage("Attention", "Not Connected To The Server, Please Check Your Internet");
                        loading.dismiss();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null when the request code is not the scanner's, so other activity results go to
        // super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan was cancelled or produced nothing.
            if(result.getContents() == null) {
                Toast.makeText(getContext(),"Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try{
                    Toast.makeText(getContext(),result.getContents(), Toast.LENGTH_LONG).show();
                    // Only contents that fail to parse as a JSON object go on to a lookup: ABC123
                    // is looked up, while {"a":1} parses and nothing follows beyond the toast.
                    new JSONObject(result.getContents());
                }catch (JSONException e){
                    e.printStackTrace();
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                    Toast.makeText(getContext(),result.getContents(), Toast.LENGTH_LONG).show();

                    // The duplicate check uses the untrimmed scan text, unlike the typed path,
                    // which trims.
                    if (chekIndex(arResult, "DaCode", result.getContents()) > -1){
                        showMessage("Attention", "Manifest Already Exist");
                        loading.dismiss();
                        etTextInput.setText(null);
                    }else{
                        // requestScanManifest reads the code from this field, so it must be set
                        // before the call.
                        etTextResult.setText(result.getContents());
                        requestScanManifest();
                    }

                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // forSupportFragment routes the scan result to this fragment's onActivityResult instead of
        // only the activity's.
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }
    // alert
    public void showMessage(String title,String message)
    {
        // Builds a fresh dialog for each message, so several can stack when calls follow quickly;
        // OK just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setMessage(message);
        builder.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casts the host activity once at attach, so a host without SendMessage fails here
            // rather than at export.
            SM = (SendMessage) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

    public void CreateAlertDialogWithRadioButtonGroup(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        // The positive button acts as Cancel; it also dismisses loading, which the export click
        // has already closed.
        builder.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog1.dismiss();
                loading.dismiss();
            }
        });

        // Custom title so the warning shows centred in red.
        final TextView title = new TextView(getActivity());
        title.setText("note: Current Da/Mps list will be replaced");
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(15);
        title.setTextColor(Color.RED);
        builder.setCustomTitle(title);

        // -1 leaves no option checked, so picking either one sends at once; there is no separate
        // confirm step.
        builder.setSingleChoiceItems(values, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                switch (item) {
                    case 0:
                        // carArr.toString() gives compact JSON text: an array with one object per
                        // accepted row.
                        SM.sendData(carArr.toString(), 2);
                        break;
                    case 1:
                        SM.sendData(carArr.toString(), 1);
                        break;
                    default:
                        break;
                }
                alertDialog1.dismiss();
            }
        });
        // Kept in a field so the listeners above, created before the dialog exists, can dismiss
        // it.
        alertDialog1 = builder.create();
        alertDialog1.show();
    }

}
