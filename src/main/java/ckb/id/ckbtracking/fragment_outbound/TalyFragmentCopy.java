/*
 * Keeps a tally of DA/MPS codes and checks each one against a manifest list. Manifest codes arrive
 * as a JSON array through displayReceivedData1. Each code typed into the input field or scanned
 * with ZXing must pass the same three checks; if it does, it is moved from the manifest list to
 * the front of the tally list. A long press on a tally entry offers deletion or a server lookup
 * through dainputRequestSOPLoop. The export button sends the comma-joined tally to the host
 * activity and to that same endpoint, then forwards the matched manifest/DA pairs and clears the
 * tally. The host must implement SendMessage, which onAttach enforces. No code is accepted while
 * the result label is empty.
 */
package ckb.id.ckbtracking.fragment_outbound;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.Adapter.RetroAdapter;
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
 * Implements OnClickListener only for the scan button, which onCreateView registers with this.
 */
public class TalyFragmentCopy extends Fragment implements View.OnClickListener{

    /**
     * Inflated once and kept across onCreateView calls, so the lists and adapters in the fields
     * below keep their contents when the fragment's view is recreated.
     */
    private View view;
    private EditText etTextInput;
    private EditText etTextAllResult;
    private EditText etTextResult;
    private EditText etTextResultScan;
    private TextView textViewResult;
    private TextView textViewAllResult;
    private TextView textViewAllR;
    private Button buttonScan;
    private Button buttonClear;
    private Button buttonExportDa;
    private ListView listmanifest;
    private ListView listda;
    private TextView TxtManifest;
    private TextView TxtCountManifest;
    private TextView TxtCountTaly;
    /**
     * Tally adapter built directly over daList, so a change through either one changes both, and
     * daList order is the displayed order.
     */
    private ArrayAdapter<String> adapterda;
    /**
     * Manifest adapter over its own new list rather than manifestList; codes leave it as they are
     * tallied.
     */
    private ArrayAdapter<String> adaptermanifest;
    private RetroAdapter retroAdapter;
    private ArrayList<String> manifestList = new ArrayList<>();
    private ArrayList<String> daList = new ArrayList<>();
    private ArrayList<String> iconList = new ArrayList<>();
    /**
     * Every manifest code received by displayReceivedData1. Entries are never removed here, so a
     * code deleted from the tally passes the manifest check again.
     */
    private ArrayList<String> iconListManifest = new ArrayList<>();
    ArrayList<ManifestModel> modelListViewArrayList = new ArrayList<>();
    /**
     * SM and SMM are both set to the host activity in onAttach; export sends the joined tally
     * through SM and the matched pairs through SMM.
     */
    SendMessage SM;
    SendMessage SMM;
    ProgressDialog loading;
    ApiService mApiService;
    /**
     * Pairs collected from one export reply.
     */
    JSONArray carArrData = new JSONArray();
    /**
     * Shared by every long-press dialog, so each long press sets the message and all three buttons
     * again before create().
     */
    AlertDialog.Builder builder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // On a repeat call the cached view is first detached from its old parent, because a view
        // with a parent cannot be added to another container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            return view;
        }

        view   = inflater.inflate(R.layout.activity_taly_fragment, container, false);

        etTextInput =  (EditText) view.findViewById(R.id.scanimportoutbound);
        textViewResult = (TextView) view.findViewById(R.id.tscanresult);
        textViewAllResult = (TextView) view.findViewById(R.id.tresultall);
        textViewAllR = (TextView) view.findViewById(R.id.editTextresultscanob);
        TxtCountManifest = (TextView) view.findViewById(R.id.txtcountMan);
        TxtCountTaly = (TextView) view.findViewById(R.id.txtcountTally);
        TxtManifest = (TextView) view.findViewById(R.id.tresultmanifest);
        etTextResultScan = (EditText) view.findViewById(R.id.resultscanOut);
        buttonScan = (Button) view.findViewById(R.id.scanbuttonimportoutbound);
        buttonExportDa = (Button) view.findViewById(R.id.buttonexportdamps);
        listda = (ListView) view.findViewById(R.id.listviewda);
        listmanifest = (ListView) view.findViewById(R.id.listviewmanifest);
        adaptermanifest = new ArrayAdapter<>(getActivity(), R.layout.list_item, R.id.text, new ArrayList<String>());
        adapterda = new ArrayAdapter<>(getActivity(), R.layout.list_item, R.id.text, daList);

        listmanifest.setAdapter(adaptermanifest);
        listda.setAdapter(adapterda);
        // Listeners are set after both adapters exist, since the handlers use them.
        initComponent();

        buttonScan.setOnClickListener(this);

        // The service and builder are created after initComponent; the listeners only read them
        // when triggered.
        mApiService = UtilsApi.getAPIService();
        builder = new AlertDialog.Builder(getActivity());
        return view;
    }

    // Returns the index of the first entry equal to input, or -1 if none
    public Integer chekIndex(ArrayList<String> list, String fieldName, String input) {
        Integer index = -1;
        Integer i = 0;
        // Example: list [C,B,A] with input B returns 1.
        for (String item : list) {
            if (input.equals(item)) {
                return i;
            }
            i++;
        }
        return index;
    }

    /**
     * Same linear search as chekIndex, used here against iconListManifest; for [A,B,A] with input
     * A it returns 0. A null input would throw, but both callers pass non-null text.
     */
    public Integer chekIndexMan(ArrayList<String> list, String fieldNames, String input) {
        Integer index = -1;
        Integer i = 0;
        for (String item : list) {
            if (input.equals(item)) {
                return i;
            }
            i++;
        }
        return index;
    }

    private void initComponent() {
        // Treats the keyboard's Done action as a manual entry of one code.
        etTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done is handled. Other actions close any open progress dialog and return
                // false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                    Integer chekindex1 = chekIndex(daList, "DaCode", etTextInput.getText().toString().trim());
                    Integer chekindex2 = chekIndexMan(iconListManifest, "DaCodeMan", etTextInput.getText().toString().trim());
                    // Checks run in this order and stop at the first failure: an empty result
                    // label, a code already in the tally, then a code absent from the manifest
                    // codes. Example: with A tallied and B in the manifest, entering A reports it
                    // already exists and entering C reports it missing.
                    if (textViewResult.getText().toString().trim().equals("")) {
                        showMessage("Attention", "List Manifest DA/MPS Not Empty");
                    } else if (chekindex1 > -1) {
                        showMessage("Attention", "DA/Mps Already Exist, In data List View Tally");
                    } else if (chekindex2 <= -1) {
                        showMessage("Attention", "DA/Mps Not Exist, In data List View Manifest DA/Mps");
                    } else {
                        // The trimmed text, as checked above, is what gets added and removed.
                        String code = etTextInput.getText().toString().trim();
                        // Newest first, the older entries keeping their order: [B,A] plus C
                        // becomes [C,B,A].
                        adapterda.insert(code, 0);
                        adapterda.notifyDataSetChanged();
                        // Removes only the first matching manifest entry, so a code received twice
                        // stays listed once.
                        adaptermanifest.remove(code);
                        // Both labels are recomputed from the adapter counts, so they stay correct
                        // after any insert or removal.
                        int jummanifest = adaptermanifest.getCount();
                        TxtCountManifest.setText(Integer.toString(jummanifest));
                        int jumTally = adapterda.getCount();
                        TxtCountTaly.setText(Integer.toString(jumTally));
                    }
                    // The keyboard is hidden and the input cleared whatever the outcome, ready for
                    // the next code.
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // The progress dialog opened above is closed within the same call, because
                    // every check runs synchronously.
                    loading.dismiss();

                    etTextInput.getText().clear();
                    return true;
                }
                if (loading != null) {
                    loading.dismiss();
                }
                return false;

            }
        });

        // A long press on a tally entry opens one dialog offering delete, a server lookup or
        // close.
        listda.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                builder.setMessage("Are you sure want to delete this DA Or Check Infor DA? ?")
                        .setCancelable(false)
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Uses the position captured at the long press. Removing from
                                // daList changes the adapter's data directly, so only a notify is
                                // needed; the code is not put back into the manifest list.
                                daList.remove(position);
                                adapterda.notifyDataSetChanged();
                                int jummanifest = adaptermanifest.getCount();
                                TxtCountManifest.setText(Integer.toString(jummanifest));
                                int jumTally = adapterda.getCount();
                                TxtCountTaly.setText(Integer.toString(jumTally));
                            }
                        })
                        .setNeutralButton("Info Detail DA", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The lookup sends this single code as the same parameter that
                                // export uses for the joined list.
                                String DaDetail = (String) listda.getItemAtPosition(position);
                                mApiService.dainputRequestSOPLoop(DaDetail).enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // Replies that arrive after the fragment has left its
                                        // activity are dropped, since the dialogs and toasts need
                                        // that activity.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        if (response.isSuccessful()) {
                                            try {

                                                // The body is read once as text and must be an
                                                // object with a data array; a read or parse failure
                                                // is only logged.
                                                JSONObject jsonRESULTS = new JSONObject(response.body().string());
                                                JSONArray jsonDaArray = jsonRESULTS.getJSONArray("data");

                                                if (jsonDaArray.length() > 0) {
                                                    for (int i = 0; i < jsonDaArray.length(); i++) {
                                                        JSONObject jsondetail = jsonDaArray.getJSONObject(i);
                                                        String infodamp = jsondetail.getString("msg");

                                                        // Both branches show the entry's msg, so each entry
                                                        // in data opens its own dialog; three entries stack
                                                        // three dialogs.
                                                        if (jsondetail.getString("msg").equals("Not Found")) {
                                                            showMessage("Attention", infodamp);
                                                        } else {
                                                            showMessage("Attention", infodamp);
                                                        }
                                                        Log.d("Debug", "String Length: " + infodamp);
                                                    }
                                                }
                                            } catch (JSONException | IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else if (loading != null) {
                                            // A non-success status shows nothing; it only closes a
                                            // progress dialog left open by another action.
                                            loading.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        // A failed call, such as no connection, only shows a
                                        // toast.
                                        Toast.makeText(getActivity(), "Not Connected To The Server, Check Internet", Toast.LENGTH_SHORT).show();
                                        if (loading != null) {
                                            loading.dismiss();
                                        }
                                    }
                                });
                                Log.d("Debug", "String DaDetail: " + DaDetail);
                            }
                        })
                        .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                // The dialog is built from the shared builder once all its buttons are set;
                // returning false leaves the long press unconsumed.
                AlertDialog alert = builder.create();
                alert.setTitle("Attention");
                alert.show();
                return false;

            }
        });

        // Export sends the whole tally at once and, when the reply holds data, hands the matched
        // pairs to the host.
        buttonExportDa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                String listString;
                // An empty tally only shows a message; nothing is sent.
                if (daList.isEmpty()) {
                    showMessage("Attention", "List DA/MPS Tally Not Empty");
                    loading.dismiss();
                } else {
                    // Joined in displayed order, newest first: tally [C,B,A] becomes "C,B,A".
                    listString = TextUtils.join(",", daList);
                    // The joined list goes to the host before the request starts, so the host
                    // receives it even if the request later fails.
                    SM.sendData1(listString);
                    mApiService.dainputRequestSOPLoop(listString).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (getActivity() == null) {
                                return;
                            }
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject jsonRESULTS = new JSONObject(response.body().string());
                                    JSONArray loadingArray = jsonRESULTS.getJSONArray("data");
                                    Log.d("Debug", "Length: " + loadingArray.length());
                                    // An empty data array sends nothing and keeps the tally.
                                    if (loadingArray.length() > 0) {
                                        for (int i = 0; i < loadingArray.length(); i++) {
                                            JSONObject jsonObjBody = loadingArray.getJSONObject(i);
                                            String infodamp = jsonObjBody.getString("msg");
                                            // Each Not Found entry is reported in its own dialog.
                                            // Every other entry must carry manifest_no and da;
                                            // otherwise a JSONException ends the loop before
                                            // anything is sent, and the tally is kept.
                                            if (jsonObjBody.getString("msg").equals("Not Found")) {
                                                showMessage("Attention", infodamp);
                                            } else {
                                                // Each pair uses the keys nomor_man and nomor_da,
                                                // the same ones displayReceivedData1 reads. Example:
                                                // data [{msg: Not Found}, {msg: X, manifest_no: M1,
                                                // da: D1}] shows one dialog and collects
                                                // [{"nomor_man":"M1","nomor_da":"D1"}].
                                                JSONObject car = new JSONObject();
                                                car.put("nomor_man", jsonObjBody.getString("manifest_no"));
                                                car.put("nomor_da", jsonObjBody.getString("da"));
                                                // carArrData is a field, emptied once its entries
                                                // have been sent.
                                                carArrData.put(car);
                                            }
                                        }
                                        // This is sent whenever "data" is non-empty, even if every
                                        // entry was "Not Found". Only then are the sent entries and
                                        // the tally cleared.
                                        SMM.sendData3(carArrData.toString());
                                        Log.d("Debug", "String Length DA: " + carArrData.toString());
                                        carArrData = new JSONArray();
                                        // Clears the tally and its label; the manifest list and
                                        // its count are left as they are.
                                        blank();
                                    }
                                } catch (JSONException | IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A non-success status shows no message, and the tally stays for
                                // another attempt.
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
                    // The tally is kept until the reply has been handed on, so a failed export
                    // loses no codes.
                    loading.dismiss();
                }
            }
        });
    }

    /**
     * Empties the tally after an export has been handed on.
     */
    private void blank() {
        modelListViewArrayList.clear();
        // Clearing adapterda also empties daList, which backs it, and ArrayAdapter.clear refreshes
        // the list by default.
        adapterda.clear();
        TxtCountTaly.setText("0");
    }

    /**
     * Adds manifest codes from a JSON array of objects holding nomor_man and nomor_da. Each
     * nomor_da is appended to the manifest list and to iconListManifest, and duplicates are added
     * again. A message that is not an array, or an entry missing a key, throws, and entries added
     * before that stay.
     */
    public void displayReceivedData1(String message) throws JSONException {
        // display the data
        JSONArray carArrData = new JSONArray(message);

        for (int i = 0; i < carArrData.length(); i++) {
            JSONObject car = carArrData.getJSONObject(i);
            String car_name = car.getString("nomor_man");
            String daManifest = car.getString("nomor_da");
            adaptermanifest.add(daManifest);
            adaptermanifest.notifyDataSetChanged();
            Log.d("Debug", "String Da: " + daManifest);
            iconListManifest.add(daManifest);
        }

        // The count is taken once after the loop and includes codes that were listed before this
        // call.
        int jumManifest = adaptermanifest.getCount();
        TxtCountManifest.setText(Integer.toString(jumManifest));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement SendMessage, rather than later when
        // export calls it. The cast's own exception is replaced by one with a fixed message.
        try {
            SM = (SendMessage) getActivity();
            SMM = (SendMessage) getActivity();
        } catch (ClassCastException ex) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

    /**
     * Fills the result label; while it holds no text, every typed or scanned code is rejected by
     * the first check.
     */
    public void displayReceivedData(String message) {
        textViewResult.setText(message);
    }

    /**
     * Implemented by the host activity: sendData1 receives the comma-joined tally and sendData3
     * the JSON array of matched pairs.
     */
    public interface SendMessage {
        void sendData1(String message);

        void sendData3(String message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for results that the ZXing integrator did not start,
        // and those go to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan was cancelled.
            if (result.getContents() != null) {

                try {
                    Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();

                    // Contents that parse as a JSON object are only shown in a toast and never
                    // tallied. Plain codes fail this parse and are handled in the catch block.
                    JSONObject obj = new JSONObject(result.getContents());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Same three checks as manual entry, but on the untrimmed contents, so
                    // surrounding spaces make a code miss the manifest.
                    Integer chekindex1 = chekIndex(daList, "DaCode", result.getContents());
                    Integer chekindex2 = chekIndexMan(iconListManifest, "DaCodeMan", result.getContents());
                    if (textViewResult.getText().toString().trim().equals("")) {
                        showMessage("Attention", "List Manifest DA/MPS Not Empty");
                    } else if (chekindex1 > -1) {
                        showMessage("Attention", "DA/Mps Already Exist, In data List View Tally");
                    } else if (chekindex2 <= -1) {
                        showMessage("Attention", "DA/Mps Not Exist, In data List View Manifest DA/Mps");
                    } else {
                        Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();
                        // The label is set to the accepted code, so after an accepted scan it is
                        // no longer empty for later checks.
                        textViewResult.setText(result.getContents());
                        String code = textViewResult.getText().toString();
                        // adapterda is backed by daList, so this adds the entry once
                        adapterda.insert(code, 0);
                        adapterda.notifyDataSetChanged();
                        adaptermanifest.remove(result.getContents());
                        int jummanifest = adaptermanifest.getCount();
                        TxtCountManifest.setText(Integer.toString(jummanifest));
                        int jumTally = adapterda.getCount();
                        TxtCountTaly.setText(Integer.toString(jumTally));
                        // Closes any progress dialog still open from an earlier action.
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }

                }

            } else {
                Toast.makeText(this.getContext(), "Scanning Canceled", Toast.LENGTH_LONG).show();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    public void onClick(View v) {
        // forSupportFragment routes the scan result back to this fragment's onActivityResult.
        IntentIntegrator.forSupportFragment(this).initiateScan();

    }

    /**
     * Builds a new dialog on each call, separate from the shared builder field. Its OK button adds
     * nothing to the dismissal that AlertDialog performs on any button press.
     */
    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                });
        builder.setMessage(message);
        builder.show();
    }
}
