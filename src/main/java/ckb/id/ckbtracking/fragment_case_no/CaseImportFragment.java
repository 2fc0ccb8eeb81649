/*
 * Lets a user build a list of manifests by typing or scanning codes, looks each code up on a
 * server, and passes the collected case numbers to the hosting activity. A typed code (Done, Enter
 * or Tab) or a scanned code is first checked against arResult for duplicates. requestManifest or
 * requestScanManifest then calls manifestCaseRequest and appends each returned row to
 * modelListViewArrayList for the list view. Rows with a real case number also go into carArrCase,
 * whose JSON text is mirrored in editTextresultarray; export reads that text and hands it to
 * SendMessage.sendData. The host activity must implement SendMessage, and blank resets all shared
 * lists and views together.
 */
package ckb.id.ckbtracking.fragment_case_no;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

/**
 * Implements OnClickListener only for the scan button, the single view that onCreateView registers
 * with this.
 */
public class CaseImportFragment extends Fragment implements View.OnClickListener {
    private ArrayList<String> resultList = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    /**
     * Rows shown in listda; each found row is appended here and a new adapter is built over this
     * same list.
     */
    ArrayList<ManifestModel> modelListViewArrayList = new ArrayList<>();
    private TextView EditTotalDAText;

    private EditText etTextInput;
    private EditText etTextResult;
    private EditText etTextAllResult;

    private TextView editTextresultarray;
    private Button buttonScan;
    private Button buttonClear;
    private Button buttonExport;
    /**
     * Progress dialog shared by every lookup path; each path shows it before checking or
     * requesting, and either the duplicate branch or the request callbacks dismiss it.
     */
    ProgressDialog loading;
    private RetroAdapterCase retroAdapter;
    private View view;
    private ListView listda;
    /**
     * Codes that produced a found row; chekIndex searches this list to reject a code that was
     * already added.
     */
    private ArrayList<String> arResult = new ArrayList<String>();
    private TextView textViewResult;
    /**
     * Host activity cast in onAttach; receives the exported JSON text with a flag for the chosen
     * target.
     */
    SendMessage SM;
    /**
     * Export choice dialog, kept in a field so its own button and item listeners can dismiss it.
     */
    AlertDialog alertDialog1;
    private ArrayList<String> resultList1= new ArrayList<String>();
    /**
     * Accumulates one {nomor_case, nomor_da} object per found row whose case number is not "-",
     * across all lookups until blank replaces it.
     */
    JSONArray carArrCase = new JSONArray();
    ApiService mApiService;
    /**
     * Static, so one handler is shared by all instances; used only to post the delayed refocus
     * after a lookup.
     */
    static final Handler handler = new Handler();
    /**
     * Reused by the Clear and Export dialogs; each click sets the message and both buttons again
     * before create, so the handlers from the other dialog do not carry over.
     */
    AlertDialog.Builder builder;

    /**
     * Index 0 exports with flag 2 and index 1 with flag 1, as mapped in
     * CreateAlertDialogWithRadioButtonGroup.
     */
    CharSequence values[] = new CharSequence[]{" Export to Case No Tracking " , " Export to Tally Sheet "};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Returns the view inflated earlier, detached from its old parent, so the scanned list and
        // field state survive the fragment being shown again.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }

        view = inflater.inflate(R.layout.fragment_case_import, container, false);

        textViewResult = (TextView) view.findViewById(R.id.editTextresultscan);
        etTextInput = (EditText) view.findViewById(R.id.scanimport) ;
        etTextResult = (EditText) view.findViewById(R.id.resultscanimport);
        buttonScan = (Button)view.findViewById(R.id.scanbuttonimport);
        buttonClear = (Button)view.findViewById(R.id.buttonclearimport);
        buttonExport = (Button)view.findViewById(R.id.buttonexportimport);
        editTextresultarray = (TextView)view.findViewById(R.id.editTextresultarray);
        EditTotalDAText = (TextView)view.findViewById(R.id.EditTotalDA);

        builder = new AlertDialog.Builder(getActivity());

        listda = (ListView)view.findViewById(R.id.listviewimport);

        // Must run after the findViewById calls, because it attaches listeners to the fields they
        // set.
        initComponent();

        mApiService = UtilsApi.getAPIService();

        // Only the scan button uses this fragment's onClick; Clear and Export get their own
        // listeners in initComponent.
        buttonScan.setOnClickListener(this);
        return view;
    }

    /**
     * Returns the position of the first entry equal to value, or -1 when nothing matches or the
     * list is empty; key takes no part in the match. Example: list [A1, B2] and value B2 give 1.
     * value must not be null, since equals is called on it.
     */
    public  Integer chekIndex(ArrayList<String> list, String key ,String value ){

        Integer index = 0;
        Integer hasil = -1 ;

        for(String istring: list){
            if ( value.equals(istring)  ) {
                hasil = index;
                return hasil;
            }
            index++;
        }
        return hasil;
    }

    private void initComponent() {

        etTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {


            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action triggers a lookup; other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE){


                    // Shown before the duplicate check; the duplicate branch dismisses it here,
                    // otherwise the requestManifest callbacks do.
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);

                    // Trimmed so the same code with stray spaces counts as a duplicate, matching
                    // the trimmed text that requestManifest sends.
                    Integer index = chekIndex(arResult,"DaCode",etTextInput.getText().toString().trim());

                    if(index > -1){
                        showMessage("Attention", "Manifest Already Exist");
                        loading.dismiss();
                        etTextInput.setText(null);
                    }else {
                        requestManifest();
                    }

                    // Hides the soft keyboard once the code has been submitted.
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    // Returning true consumes the action so the editor does not also handle it.
                    return true;
                }
                return false;
            }
        });

        etTextInput.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key-up on "enter", or key-down on "tab", so one press looks the code up once
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)||
                        (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_TAB)) {
                    // Mirrors the Done-action branch above: duplicate check first, then a server
                    // lookup.
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);

                    Integer index = chekIndex(arResult,"DaCode",etTextInput.getText().toString().trim());

                    if(index > -1){
                        showMessage("Attention", "Manifest Already Exist");
                        loading.dismiss();
                        etTextInput.setText(null);
                    }else {
                        requestManifest();
                    }

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list is wiped only after the user confirms with Yes.
                builder.setMessage("Clear All Da/Mps/Case List. ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, int id) {

                                blank();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
                                dialog.cancel();
                            }
                        });
                //Creating dialog box
                AlertDialog alert = builder.create();
                //Setting the title manually
                alert.setTitle("Attention");
                alert.show();


            }
        });

        buttonExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The question is confirmed before export; No only closes the dialog.
                builder.setMessage("Only Da/Mps has Case No. ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, int id) {

                                loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);

                                // The text is empty only before the first found row or after
                                // blank. Once any row is found it holds at least "[]", so the
                                // export chooser opens even when no row had a case number.
                                if (editTextresultarray.getText().toString().trim().equals("")){
                                    showMessage("Attention","List Manifest Not Empty");
                                }else {
                                    CreateAlertDialogWithRadioButtonGroup();

                                }
                                // Dismissed right away because the export chooser is a separate
                                // dialog that waits for its own input.
                                loading.dismiss();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                //Setting the title manually
                alert.setTitle("Attention");
                alert.show();
            }
        });

    }

    /**
     * Resets every list, field and the export array, so the next lookup and export start from
     * nothing.
     */
    private void blank() {
        loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);

        modelListViewArrayList.clear();
        listda.setAdapter(null);
        textViewResult.setText(null);
        resultList.clear();
        arResult.clear();
        etTextInput.setText(null);
        resultList1.clear();
        editTextresultarray.setText(null);

        loading.dismiss();

        // A fresh empty array replaces carArrCase, so later exports hold only rows found after
        // this reset.
        carArrCase = new JSONArray(new ArrayList<String>());


        // retroAdapter is null until the first found row, so the count falls back to 0.
        Integer t = retroAdapter != null ? retroAdapter.getCount() : 0;
        EditTotalDAText.setText("Total DA : " + String.valueOf(t));

        loading.dismiss();

    }

    //------------------Req Manifest Scan ------------------------
    private void requestScanManifest(){
        // Reads the code from etTextResult, which onActivityResult fills with the scanned contents
        // just before calling this.
        mApiService.manifestCaseRequest(etTextResult.getText().toString().trim()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A non-success HTTP status gets the same connection message as a network failure.
                if (response.isSuccessful()){
                    try {
                        // Malformed JSON or a missing "data" array throws JSONException, which the
                        // catch below turns into the connection message.
                        JSONObject jsonRESULTS = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonRESULTS.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // kalo jsonArray ada isi nya
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objArr = jsonArray.getJSONObject(i);
                                String msg = objArr.getString("msg");

                                // The server marks an unknown code with a "Not Found" msg on the
                                // row rather than with an empty array.
                                if(objArr.getString("msg").equals("Not Found")){

                                    showMessage("Attention","Manifest " + msg);
                                    etTextInput.setText(null);
                                    loading.dismiss();


                                }else {
                                    // Records the scanned code so a later scan or typed entry of
                                    // the same code is rejected.
                                    arResult.add(etTextResult.getText().toString().trim());


                                    String da = objArr.getString("da");
                                    String manifest_no = objArr.getString("manifest_no");
                                    String org = objArr.getString("org");
                                    String dest = objArr.getString("dest");
                                    // getString throws JSONException when a field is missing,
                                    // ending the loop and reaching the catch.
                                    String caseNo = objArr.getString("case_no");

                                    ManifestModel model = new ManifestModel();
                                    model.setDa(da);
                                    model.setManifest_no(manifest_no);
                                    model.setOrg(org);
                                    model.setDest(dest);
                                    model.setCaseNo(caseNo);

                                    modelListViewArrayList.add(model);

                                    // A new adapter is built for every found row; its count then
                                    // drives the Total DA label.
                                    retroAdapter = new RetroAdapterCase(getActivity(), modelListViewArrayList);
                                    listda.setAdapter(retroAdapter);


                                    // "-" means the row has no case number, so it is shown in the
                                    // list but left out of the export array. Example: case_no
                                    // "C01" and da "D9" add {"nomor_case":"C01","nomor_da":"D9"}.
                                    if (!objArr.getString("case_no").equals("-") )
                                    {
                                        //lampiran array
                                        JSONObject objCase = new JSONObject();

                                        objCase.put("nomor_case", objArr.getString("case_no"));
                                        objCase.put("nomor_da", objArr.getString("da"));

                                        carArrCase.put(objCase);
                                    }

                                    etTextInput.setText(null);
                                    Integer t = retroAdapter.getCount();
                                    EditTotalDAText.setText("Total DA : " + String.valueOf(t));


                                    loading.dismiss();

                                }


                            }

                            //setelah looping semua data, method ini akan berfungsi untuk memanggil focus ke EDITTEXT.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    etTextInput.requestFocus();
                                    etTextInput.setSelection(0,etTextInput.getText().length());
                                }
                            }, 200);

                            // Shows the whole accumulated array, including rows from earlier
                            // lookups, because export reads this text.
                            editTextresultarray.setText(carArrCase.toString());
                            Log.d("jsnda", carArrCase.toString());

                            loading.dismiss();


                        } else {
                            showMessage("Attention","Manifest Not Found");
                            loading.dismiss();
                        }
                    } catch (JSONException | IOException e) {
                        // IOException can come from reading the response body; both errors show
                        // the same message and close the progress dialog.
                        e.printStackTrace();
                        showMessage("Attention","Not Connected To The Server, Please Check Your Internet");
                        loading.dismiss();
                    }

                } else {
                    showMessage("Attention","Not Connected To The Server, Please Check Your Internet");
                    loading.dismiss();
                }
            }

            // Called on network errors or a cancelled call; the progress dialog must still be
            // dismissed here.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                showMessage("Attention","Not Connected To The Server, Please Check Your Internet");


                loading.dismiss();

            }
        });
    }
    //------------------Req Manifest CAse ------------------------
    private void requestManifest(){
        // Sends the typed code as it stands when this is called; the input is cleared only inside
        // the callbacks.
        mApiService.manifestCaseRequest(etTextInput.getText().toString().trim()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()){
                    try {
                        JSONObject jsonRESULTS = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonRESULTS.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // kalo jsonArray ada isi nya
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objArr = jsonArray.getJSONObject(i);
                                String msg = objArr.getString("msg");

                                // The server marks an unknown code with a "Not Found" msg on the
                                // row rather than with an empty array.
                                if(objArr.getString("msg").equals("Not Found")){

                                    showMessage("Attention","Manifest " + msg );
                                    etTextInput.setText(null);
                                    loading.dismiss();

                                }else {

                                    String s = etTextInput.getText().toString().trim();

                                    arResult.add(s);

                                    String da = objArr.getString("da");
                                    String manifest_no = objArr.getString("manifest_no");
                                    String org = objArr.getString("org");
                                    String dest = objArr.getString("dest");
                                    String case_no =objArr.getString("case_no");

                                    ManifestModel model = new ManifestModel();
                                    model.setDa(da);
                                    model.setManifest_no(manifest_no);
                                    model.setOrg(org);
                                    model.setDest(dest);
                                    model.setCaseNo(case_no);

                                    modelListViewArrayList.add(model);

                                    retroAdapter = new RetroAdapterCase(getActivity(), modelListViewArrayList);
                                    listda.setAdapter(retroAdapter);

                                    listda.getAdapter().getCount();

                                    // Rows with case number "-" stay in the list view but are not
                                    // added to the export array.
                                    if (!objArr.getString("case_no").equals("-" ))
                                    {

                                        //lampiran array
                                        JSONObject objCase = new JSONObject();

                                        objCase.put("nomor_case", objArr.getString("case_no"));
                                        objCase.put("nomor_da", objArr.getString("da"));

                                        carArrCase.put(objCase);

                                    }

                                    // Clears the input so the next code can be entered straight
                                    // away after a successful lookup.
                                    etTextInput.setText(null);
                                    Integer t = retroAdapter.getCount();
                                    EditTotalDAText.setText("Total DA : " + String.valueOf(t));

                                }
                            }

                            //setelah looping semua data, method ini akan berfungsi untuk memanggil focus ke EDITTEXT.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    etTextInput.requestFocus();
                                    etTextInput.setSelection(0,etTextInput.getText().length());

                                }
                            }, 200);

                            // Mirrors the full accumulated array, which the Export button checks
                            // and sends.
                            editTextresultarray.setText(carArrCase.toString());
                            Log.d("jsnda", carArrCase.toString());

                            loading.dismiss();

                        } else {
                            showMessage("Attention","Manifest Not Found");
                            loading.dismiss();
                        }
                    } catch (JSONException | IOException e) {
                        // Parse and body-read errors are both reported as a connection problem.
                        e.printStackTrace();
                        showMessage("Attention","Not Connected To The Server, Please Check Your Internet");
                        loading.dismiss();
                    }

                } else {
                    showMessage("Attention","Not Connected To The Server, Please Check Your Internet");
                    loading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Network errors or a cancelled call end here; the progress dialog is dismissed so
                // the screen does not stay blocked.
                showMessage("Attention","Not Connected To The Server, Please Check Your Internet");


                loading.dismiss();

            }
        });
    }

    //----------------Element on Activity Result----------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns null for results that did not come from the scanner, which then go to the
        // default handling below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {
            // Contents are null when the scan ended without a code, for example when the user
            // backed out.
            if (result.getContents() == null) {
                Toast.makeText(getContext(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {

                    Toast.makeText(getContext(),result.getContents(),Toast.LENGTH_LONG).show();
                    // Used only as a test: contents that parse as JSON are shown in the toast and
                    // nothing else happens.
                    new JSONObject(result.getContents());
                } catch (JSONException e) {
                    // Scanned contents that are not JSON are handled as a manifest number
                    e.printStackTrace();
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);

                    Toast.makeText(getContext(),result.getContents(),Toast.LENGTH_LONG).show();

                    // Checks the raw scanned contents, not trimmed, against the codes already
                    // added.
                    Integer index = chekIndex(arResult,"DaCode",result.getContents());

                    if(index > -1){
                        showMessage("Attention", "Manifest Already Exist");
                        loading.dismiss();
                        etTextInput.setText(null);
                    }else {
                        // requestScanManifest reads its code from this field, so it must be set
                        // before the call.
                        etTextResult.setText(result.getContents());

                        requestScanManifest();

                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View view) {
        // forSupportFragment routes the scan result back to this fragment's onActivityResult
        // instead of the activity's.
        IntentIntegrator.forSupportFragment(CaseImportFragment.this).initiateScan();
    }

    /**
     * Builds its own local builder, so it does not change the shared builder used by the Clear and
     * Export dialogs; OK only closes the dialog.
     */
    public void showMessage(String title,String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}});
        builder.setMessage(message);
        builder.show();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails when the host activity does not implement SendMessage; the rethrown
            // exception then stops the attach.
            SM=(SendMessage) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }



    /**
     * Receives the export JSON text; flag is 2 for Case No Tracking and 1 for Tally Sheet.
     */
    public interface SendMessage {
        public void sendData(String message, Integer flag);
    }

    /**
     * Opens the export chooser; picking an item sends the data at once, with no further
     * confirmation.
     */
    public void CreateAlertDialogWithRadioButtonGroup(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setCancelable(false);

        // Labelled CANCEL but set as the positive button; it closes the chooser without sending
        // anything.
        builder.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                alertDialog1.dismiss();

                loading.dismiss();
            }
        });


        // A red custom title warns that the receiving list will be replaced.
        TextView myMsg = new TextView(getActivity());
        myMsg.setText("note: Current Da/Mps list will be replaced");
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        myMsg.setTextSize(15);
        myMsg.setTextColor(Color.RED);
        builder.setCustomTitle(myMsg);

        // -1 leaves no item preselected, so nothing is sent until the user taps one.
        builder.setSingleChoiceItems(values, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Case No Tracking sends the trimmed array text with flag 2.
                        SM.sendData(editTextresultarray.getText().toString().trim(),2);
                        break;
                    case 1:
                        // Tally Sheet sends the same text with flag 1.
                        SM.sendData(editTextresultarray.getText().toString().trim(),1);

                        break;
                }
                // Closes the chooser after either choice, so only one send happens per opening.
                alertDialog1.dismiss();
            }
        });

        // Assigned before show so the listeners above can dismiss this same dialog.
        alertDialog1 = builder.create();

        alertDialog1.show();
    }
}
