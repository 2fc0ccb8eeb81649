/*
 * Tallies case numbers against a manifest: the host activity delivers a JSON array through
 * displayReceivedData, and its nomor_case values fill the manifest list. Each code that is typed
 * (Done, Enter or Tab) or scanned with ZXing is checked and then moved from the manifest view into
 * the tally view. A code is accepted only when a manifest has been loaded, the code is not yet
 * tallied, and it appears in iconListManifest; both count labels are then recomputed from the
 * adapters. The refresh button joins the tally with commas, hands it to the activity through
 * SendMessage with mode 4, and then clears both lists.
 */
package ckb.id.ckbtracking.fragment_case_no;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import ckb.id.ckbtracking.Adapter.InquiryAdapter;
import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.helper.ApiService;
import ckb.id.ckbtracking.helper.DaModel;
import ckb.id.ckbtracking.helper.UtilsApi;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseTalyFragment extends Fragment implements View.OnClickListener {
    ApiService mApiService;
    private EditText etTextInput, etTextResultScan, etTextAllResultTally;
    private View view;
    private TextView textViewResultScan, textViewResult, textViewDaNo, TxtCountTaly,TxtCountManifest;
    private Button buttonScan, buttonExport,buttonRefresh;
    private ArrayList<String> resultList = new ArrayList<String>();
    private ListView listda,listdaTaly;
    private ArrayAdapter<String> adapter, adapterManifest;
    /**
     * Host activity, cast in onAttach; it receives the comma-joined tally when refresh is pressed.
     */
    SendMessage SM;
    ProgressDialog loading;
    /**
     * Static, so one handler is shared by every instance; it is used only to refocus the input
     * field 200 ms after an entry.
     */
    static final Handler handler = new Handler();
    private InquiryAdapter inquiryAdapter;
    ArrayList<DaModel> modelListViewArrayList = new ArrayList<DaModel>();
    /**
     * Backing list of the tally adapter: adapter.add, adapter.clear, the sort and the long-click
     * removal all change this same list.
     */
    private ArrayList<String> iconList = new ArrayList<String>();
    /**
     * Manifest codes used for lookup. Accepting a code removes it from the manifest view but not
     * from this list, so a code deleted from the tally by long-click passes the manifest check
     * again even though it no longer shows in the manifest view.
     */
    private ArrayList<String> iconListManifest = new ArrayList<String>();
    private ArrayList<String> ListArrTally = new ArrayList<String>();
    /**
     * One builder is reused for every delete prompt; each long-click overwrites its message and
     * button listeners before create().
     */
    AlertDialog.Builder builder;
    Integer countManifest = 0;

    /**
     * Implemented by the host activity; otherwise onAttach throws ClassCastException.
     */
    public interface SendMessage {
        void sendData(String message, Integer mode_tab);
    }

    public CaseTalyFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Inflate the layout for this fragment
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();

            if (parent != null)
                parent.removeView(view);
            return view;
        }
        view = inflater.inflate(R.layout.fragment_case_taly, container, false);
        textViewResult = (TextView) view.findViewById(R.id.TextViewResultScan);
        textViewResultScan = (TextView) view.findViewById(R.id.editTextResultScanImport);
        textViewDaNo = (TextView) view.findViewById(R.id.textViewDaNo);
        etTextInput = (EditText) view.findViewById(R.id.scanimport);
        etTextResultScan = (EditText) view.findViewById(R.id.resultscan);
        etTextAllResultTally = (EditText) view.findViewById(R.id.resultscanimport);
        listda = (ListView) view.findViewById(R.id.listviewimport);
        listdaTaly = (ListView) view.findViewById(R.id.listviewimportTally);
        TxtCountManifest = (TextView) view.findViewById(R.id.textView10);
        TxtCountTaly = (TextView) view.findViewById(R.id.textView11);

        // adapter list view taly
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, iconList);
        listdaTaly.setAdapter(adapter);
        // adapter list view manifest da

        adapterManifest = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listda.setAdapter(adapterManifest);

        builder = new AlertDialog.Builder(getActivity());
        buttonScan = (Button) view.findViewById(R.id.scanbuttonimport);
        buttonRefresh = (Button) view.findViewById(R.id.buttonrefreshlist);
        // Only the scan button routes to onClick; refresh gets its own listener in initComponent,
        // which has to run after every view is found.
        buttonScan.setOnClickListener(this);

        mApiService = UtilsApi.getAPIService();

        initComponent();

        return view;
    }

    /**
     * Linear search that returns the index of the first exact, case-sensitive match, or -1. For
     * example, ["A1","B2"] with "B2" gives 1, and with "b2" gives -1. value must be non-null
     * because equals is called on it.
     */
    public Integer chekIndex(ArrayList<String> data, String column, String value) {
        Integer i = 0;
        Integer res = -1;
        for (String s : data) {
            if (value.equals(s)) {
                res = i;
                break;
            }
            i++;
        }
        return res;
    }

    /**
     * Same first-match search as chekIndex, applied here to the manifest codes.
     */
    public Integer chekIndexMan(ArrayList<String> data, String column, String value) {
        Integer i = 0;
        Integer res = -1;

        for (String s : data) {
            if (value.equals(s)) {
                res = i;
                break;
            }
            i++;
        }
        return res;

    }


    private void initComponent() {
        // this is a line for manual input
        etTextInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft-keyboard Done path; its checks mirror the key listener and the scan-result
                // handler.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                    Integer tallyIndex = chekIndex(iconList,
                            "DaCode",
                            etTextInput.getText().toString().trim());
                    Integer manifestIndex = chekIndexMan(iconListManifest,
                            "DaCodeMan",
                            etTextInput.getText().toString().trim());
                    // This hidden field holds the raw manifest JSON set by displayReceivedData;
                    // while it is blank, no code can be tallied.
                    if (etTextAllResultTally.getText().toString().trim().equals("")) {
                        showMessage("Attention", "List Manifest DA/MPS Not Empty");
                        loading.dismiss();
                    } else {
                        if (tallyIndex > -1) {
                            showMessage("Attention", "DA/Mps Already Exist, In data List View Tally");
                            loading.dismiss();
                        } else {
                            if (manifestIndex <= -1) {
                                showMessage("Attention", "DA/Mps Not Exist, In data List View Manifest DA/Mps");
                                loading.dismiss();
                            } else {
                                // Accepted path: the trimmed text is in the manifest lookup and
                                // not yet in the tally.
                                String lastRes = etTextInput.getText().toString().trim();
                                adapter.add(lastRes);
                                adapter.notifyDataSetChanged();
                                // Reorders iconList in place in descending string order. For
                                // example, ["C3","A1"] plus "B2" becomes ["C3","B2","A1"].
                                Collections.sort(iconList, java.util.Collections.reverseOrder());
                                loading.dismiss();

                                // Removes only the first matching row, and only from the manifest
                                // view.
                                adapterManifest.remove(lastRes);
                                int itemCount = adapterManifest.getCount();
                                TxtCountManifest.setText(Integer.toString(itemCount));

                                int itemCount2 = adapter.getCount();
                                TxtCountTaly.setText(Integer.toString(itemCount2));

                            }

                        }

                    }
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    // The field is cleared on every outcome, accepted or rejected.
                    etTextInput.getText().clear();
                    return true;
                }
                return false;
            }
        });

        etTextInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter acts on key-up and Tab on key-down, so one press enters the code once.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER || event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_TAB) {
                    // Same validation as the Done path, triggered by a hardware Enter or Tab.
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                    Integer tallyIndex = chekIndex(iconList,
                            "DaCode",
                            etTextInput.getText().toString().trim());
                    Integer manifestIndex = chekIndexMan(iconListManifest,
                            "DaCodeMan",
                            etTextInput.getText().toString().trim());
                    if (etTextAllResultTally.getText().toString().trim().equals("")) {
                        showMessage("Attention", "List Manifest DA/MPS Not Empty");
                        loading.dismiss();
                    } else {
                        if (tallyIndex > -1) {
                            showMessage("Attention", "DA/Mps Already Exist, In data List View Tally");
                            loading.dismiss();
                        } else {
                            if (manifestIndex <= -1) {
                                showMessage("Attention", "DA/Mps Not Exist, In data List View Manifest DA/Mps");
                                loading.dismiss();
                            } else {
                                String lastRes = etTextInput.getText().toString().trim();
                                adapter.add(lastRes);
                                adapter.notifyDataSetChanged();
                                Collections.sort(iconList, java.util.Collections.reverseOrder());
                                loading.dismiss();

                                adapterManifest.remove(lastRes);
                                int itemCount = adapterManifest.getCount();
                                TxtCountManifest.setText(Integer.toString(itemCount));

                                int itemCount2 = adapter.getCount();
                                TxtCountTaly.setText(Integer.toString(itemCount2));

                            }

                        }

                    }
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

                    // Refocuses the field and selects its text 200 ms later, so the next code can
                    // be entered without tapping it. The clear below runs first, so the selection
                    // covers whatever is in the field when the runnable fires.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            etTextInput.requestFocus();
                            etTextInput.setSelection(0, etTextInput.getText().length());

                        }

                    }, 200);
                    etTextInput.getText().clear();
                    // Returning true marks the event as handled by this listener.
                    return true;
                }
                return false;
            }
        });

        listdaTaly.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                builder.setMessage("Are you sure want to delete this DA? ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // position is captured when the prompt is built. The removal goes straight
                        // to iconList and the code is not put back into the manifest view, so the
                        // manifest count is shown unchanged.
                        iconList.remove(position);
                        adapter.notifyDataSetChanged();

                        int itemCount = adapterManifest.getCount();
                        TxtCountManifest.setText(Integer.toString(itemCount));

                        int itemCount2 = adapter.getCount();
                        TxtCountTaly.setText(Integer.toString(itemCount2));

                    }
                }).setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle("Attention");
                alertDialog.show();
                return false;
            }

        });

        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                // An empty tally joins to an empty string, which blocks sending.
                String tally = TextUtils.join(",", iconList);
                if (tally.equals("")) {
                    showMessage("Attention", "List Case No Tally Not Empty");
                    loading.dismiss();
                }else {

                    adapterManifest.clear();
                    iconListManifest.clear();
                    String join = TextUtils.join(",", iconList);

                    // For example, a tally of ["C3","A1"] is sent as "C3,A1" with mode 4.
                    SM.sendData(join,4);
                    showMessage("Attention", "Please Check Tab Scan Case No");
                    // The tally is emptied only after it has been handed to the activity.
                    blankClear();
                    loading.dismiss();
                    int itemCount = adapterManifest.getCount();
                    TxtCountManifest.setText(Integer.toString(itemCount));
                }
            }
        });


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must implement SendMessage; otherwise attaching fails with a new
        // ClassCastException that carries a user-facing message.
        try {
            SM = (SendMessage) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

    /**
     * Replaces both lists with the manifest in message, which must be a JSON array of objects. The
     * raw text is stored in the result field, and its non-blank state is what unlocks entry.
     */
    public void displayReceivedData(String message) throws JSONException {
        adapterManifest.clear();
        iconListManifest.clear();
        adapter.clear();
        iconList.clear();
        TxtCountTaly.setText("0");
        etTextAllResultTally.setText(message);
        // Both lists are cleared first. A malformed message therefore throws here with the lists
        // left empty, while the raw text stays in the result field and still passes the non-blank
        // check.
        JSONArray arr = new JSONArray(message);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject jsonObject = arr.getJSONObject(i);
            String nocase = jsonObject.getString("nomor_case");
            // Each object must also carry nomor_da. getString throws JSONException when a key is
            // missing, which stops the loop with the earlier rows already added.
            jsonObject.getString("nomor_da");

            adapterManifest.add(nocase);
            adapterManifest.notifyDataSetChanged();
            Log.d("Debug", "String Da: " + nocase);
            iconListManifest.add(nocase);
        }
        int itemCount = adapterManifest.getCount();
        TxtCountManifest.setText(Integer.toString(itemCount));
    }

    @Override
    public void onClick(View v) {
        final Fragment fragment = this;
        // Launches the ZXing scanner; its result comes back through onActivityResult.
        IntentIntegrator.forSupportFragment(fragment).initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that are not ZXing scans; those are passed
        // to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents mean the scan returned no code.
            if (result.getContents() == null) {
                Toast.makeText(getContext(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();

                    // Contents that parse as a JSON object stop here after the toast. Only a
                    // JSONException leads on to the tally checks below.
                    JSONObject obj = new JSONObject(result.getContents());

                } catch (JSONException e) {
                    // plain (non-JSON) scan contents are treated as a case number
                    e.printStackTrace();
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);

                    // Scan contents are compared untrimmed, unlike typed input, so surrounding
                    // whitespace makes a manifest code miss.
                    Integer tallyIndex = chekIndex(iconList,
                            "DaCode",
                            result.getContents());
                    Integer manifestIndex = chekIndexMan(iconListManifest,
                            "DaCodeMan",
                            result.getContents());
                    if (etTextAllResultTally.getText().toString().trim().equals("")) {
                        showMessage("Attention", "List DA / MPS Can Not Be Empty");
                        loading.dismiss();
                    } else {
                        if (tallyIndex > -1) {
                            showMessage("Attention", "DA/Mps Already Exist, In data List View Tally");
                            loading.dismiss();
                        } else {
                            if (manifestIndex <= -1) {
                                showMessage("Attention", "DA/Mps Not Exist, In data List View Manifest DA/Mps");
                                loading.dismiss();
                            } else {
                                String lastRes = result.getContents();
                                adapter.add(lastRes);
                                adapter.notifyDataSetChanged();
                                Collections.sort(iconList, java.util.Collections.reverseOrder());
                                adapterManifest.remove(lastRes);
                                int itemCount = adapterManifest.getCount();
                                TxtCountManifest.setText(Integer.toString(itemCount));

                                int itemCount2 = adapter.getCount();
                                TxtCountTaly.setText(Integer.toString(itemCount2));

                                Collections.reverse(ListArrTally);

                                // As with typed entry, refocuses the input 200 ms later so the
                                // next code can go into the field.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        etTextInput.requestFocus();
                                        etTextInput.setSelection(0, etTextInput.getText().length());

                                    }
                                }, 200);
                                loading.dismiss();

                            }

                        }

                    }

                }

            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Cancelable alert whose OK button does nothing beyond closing it. Every rejection branch
     * shows one, and the caller then dismisses its progress dialog.
     */
    public void showMessage(String title, String message) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setCancelable(true);

        dialog.setTitle(title);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setMessage(message);
        dialog.show();

    }

    /**
     * Empties the tally (iconList and its adapter are one list) and resets the tally counter to
     * "0". The manifest view is left alone; refresh clears it beforehand.
     */
    public void blankClear(){

        iconList.clear();

        // Also blanks the scan-result field.
        etTextResultScan.setText(null);

        adapter.clear();
        TxtCountTaly.setText("0");
    }


}
