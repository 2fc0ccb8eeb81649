/*
 * Tallies case numbers against a manifest that arrives as JSON. displayReceivedData stores the raw
 * JSON text, lists each row and records every nomor_case in iconListManifest. Codes typed into the
 * input field or read by the ZXing scanner then pass three checks in order before joining
 * iconList: a manifest is loaded, the code is not already tallied, and the code is in the
 * manifest. The Done action also copies matching manifest rows into a second list, and a long
 * press removes a tallied entry after confirmation. The refresh button sends the comma-joined
 * tally codes to the host activity through SendMessage with flag 2, then empties the tally.
 */
package ckb.id.ckbtracking.fragment_case_no;

import android.annotation.SuppressLint;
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

import ckb.id.ckbtracking.Adapter.InquiryAdapter;
import ckb.id.ckbtracking.Adapter.RetroAdapterCaseTally;
import ckb.id.ckbtracking.Adapter.RetroAdapterCaseTally2;
import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.helper.ApiService;
import ckb.id.ckbtracking.helper.ManifestModel;
import ckb.id.ckbtracking.helper.UtilsApi;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseTalyFragmentBu extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and cached, so later onCreateView calls hand back the same view with its
     * listeners still attached.
     */
    private View view;
    private TextView textViewResult;
    private TextView textViewResultScan;
    private TextView textViewDaNo;

    private EditText etTextInput;
    private EditText etTextResultScan;
    private EditText etTextAllResultTally;

    private ListView listda;
    private ListView listdaTaly;
    private TextView TxtCountManifest;
    private TextView TxtCountTaly;

    private Button buttonScan ;
    private Button buttonExport;
    private Button buttonRefresh;

    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> adapterManifest;
    private ArrayList<String> resultList = new ArrayList<>();
    /**
     * One row per object in the last manifest JSON, rebuilt by displayReceivedData and shown in
     * listda.
     */
    ArrayList<ManifestModel> modelListViewArrayList = new ArrayList<>();
    /**
     * Manifest rows copied on the Done path when their nomor_case equals the entered code;
     * listdaTaly shows them through retroAdapterTaly, and a long press removes them.
     */
    ArrayList<ManifestModel> modelListViewArrayListTally = new ArrayList<>();

    private InquiryAdapter inquiryAdapter;
    private RetroAdapterCaseTally2 retroAdapter;
    private RetroAdapterCaseTally retroAdapterTaly;

    ApiService mApiService;
    ProgressDialog loading;
    /**
     * Tally codes. The ArrayAdapter `adapter` is built over this same list, so adapter.add and
     * adapter.clear change it directly, and chekIndex sees those changes.
     */
    private ArrayList<String> iconList = new ArrayList<>();
    /**
     * Case numbers of the current manifest, used only as a membership lookup for entered codes.
     */
    private ArrayList<String> iconListManifest = new ArrayList<>();
    private ArrayList<String> ListArrTally = new ArrayList<>();

    Integer countManifest = 0;

    /**
     * Host activity cast in onAttach; the refresh button sends the tally through it.
     */
    SendMessage SM;
    /**
     * Shared by every long press; each press overwrites its message and buttons before create().
     */
    AlertDialog.Builder builder;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        // On a repeat call, the cached view is detached from its old parent so it can be attached
        // again, and the early return skips re-inflating and re-wiring.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
            return view;
        }

        // attachToRoot is false because the fragment manager attaches the returned view itself.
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

        // adapter shows the typed and scanned tally codes held in iconList; adapterManifest counts
        // and drops the manifest case numbers held in iconListManifest.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, iconList);
        listdaTaly.setAdapter(adapter);
        adapterManifest = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, iconListManifest);

        builder = new AlertDialog.Builder(getActivity());

        buttonScan = (Button) view.findViewById(R.id.scanbuttonimport);
        buttonRefresh = (Button)view.findViewById(R.id.buttonrefreshlist);

        buttonScan.setOnClickListener(this);
        mApiService = UtilsApi.getAPIService();

        // Must run after the findViewById calls and adapter setup above, because the listeners it
        // installs read those fields.
        initComponent();

        return view;
    }

    /**
     * Linear scan that returns the first index whose entry equals value exactly (case-sensitive),
     * or -1. value must be non-null because equals is called on it; null entries in the list
     * simply never match. Example: for [A12, B7], "B7" gives 1 and "b7" gives -1.
     */
    public Integer chekIndex(ArrayList<String> list, String item, String value) {
        Integer i = 0;
        Integer index = -1;
        for (String check : list) {
            if (value.equals(check)) {
                index = i;
                break;
            }
            i++;
        }

        return index;
    }

    /**
     * Same search as chekIndex; callers apply it to iconListManifest to test whether a code
     * belongs to the manifest.
     */
    public Integer chekIndexMan(ArrayList<String> list, String item, String value) {
        Integer i = 0;
        Integer index = -1;
        for (String check : list) {
            if (value.equals(check)) {
                index = i;
                break;
            }
            i++;
        }

        return index;
    }

    private void initComponent() {
        //Trigger Tombol Enter Menggunakan Edittext.setOnEditorActionListener
        etTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {


            @Override
            @SuppressLint("SetTextI18n")
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled here; other editor actions return false and keep
                // their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The dialog is indeterminate and not cancelable, so every branch below
                    // dismisses it itself.
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);

                    // Both lookups use the trimmed text: hasil tests for a duplicate tally and
                    // hasil2 tests for membership in the manifest.
                    Integer hasil = chekIndex(iconList, "DaCode", etTextInput.getText().toString().trim());
                    Integer hasil2 = chekIndexMan(iconListManifest, "DaCodeMan", etTextInput.getText().toString().trim());

                    // Because this check runs first, a code entered before any manifest is loaded
                    // gets this message even if it is a duplicate.
                    if (etTextAllResultTally.getText().toString().trim().equals("")) {
                        showMessage("Attention", "List Manifest DA/MPS Not Empty");
                        loading.dismiss();
                    } else if (hasil > -1) {
                        showMessage("Attention", "DA/Mps Already Exist, In data List View Tally");
                        loading.dismiss();
                    } else if (hasil2 > -1) {

                        String itemtrim =  etTextInput.getText().toString().trim();
                        JSONArray jsonArray = null;
                        try {
                            // The raw manifest text kept by displayReceivedData is parsed again,
                            // because this path needs each row's DA number as well as its case
                            // number.
                            jsonArray = new JSONArray(etTextAllResultTally.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Every object whose nomor_case equals the code is copied, so a case
                        // listed under several DA numbers adds several tally rows.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            //Dapatkan Objek JSON
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = jsonArray.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            String mfs_num = null;
                            try {
                                mfs_num = jsonObject.getString("nomor_case");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            String da= null;
                            try {
                                da = jsonObject.getString("nomor_da");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (itemtrim.equals(mfs_num)) {
                                ManifestModel manifestModel = new ManifestModel();
                                manifestModel.setDa(da);
                                manifestModel.setManifest_no(mfs_num);
                                modelListViewArrayListTally.add(manifestModel);
                                retroAdapter = new RetroAdapterCaseTally2(getActivity(), modelListViewArrayList);
                                retroAdapter.notifyDataSetChanged();
                                Log.d("Debug", "Selected Item String11: " + modelListViewArrayList.toArray());
                            }
                        }

                        // Installs a fresh adapter on listdaTaly and replaces `adapter`. This is
                        // why the long-press handler checks which adapter is attached before
                        // choosing what to remove.
                        retroAdapterTaly   = new RetroAdapterCaseTally(getActivity(), modelListViewArrayListTally);
                        listdaTaly.setAdapter(retroAdapterTaly);
                        retroAdapterTaly.notifyDataSetChanged();

                        // The code joins the tally codes, so entering it again is refused.
                        iconList.add(itemtrim);
                        // The whole list is reversed after each append. Example: [A] plus B
                        // becomes [A,B] and then [B,A]; adding C gives [B,A,C] and then [C,A,B],
                        // so the newest code always comes first.
                        Collections.reverse(iconList);

                        loading.dismiss();

                    } else {
                        showMessage("Attention", "DA/Mps Not Exist, In data List View Manifest DA/Mps");
                        loading.dismiss();
                    }

                    // The keyboard is hidden and the field cleared after every submission,
                    // whatever its outcome, so the next code starts from an empty field.
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

                    etTextInput.getText().clear();

                    return true;
                }
                return false;
            }
        });

        etTextInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // ENTER fires on key-up and TAB on key-down, so one press runs this block once.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER || event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_TAB) {
                    // Same three checks as the Done path, but a match only records the code in the
                    // tally list; no manifest rows are copied.
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                    Integer hasil = chekIndex(iconList, "DaCode", etTextInput.getText().toString().trim());
                    Integer hasil2 = chekIndexMan(iconListManifest, "DaCodeMan", etTextInput.getText().toString().trim());

                    if (etTextAllResultTally.getText().toString().trim().equals("")) {
                        showMessage("Attention", "List Manifest DA/MPS Not Empty");
                        loading.dismiss();
                    } else if (hasil > -1) {
                        showMessage("Attention", "DA/Mps Already Exist, In data List View Tally");
                        loading.dismiss();
                    } else if (hasil2 > -1) {
                        String trimmed = etTextInput.getText().toString().trim();
                        // Appends to iconList through the adapter. listdaTaly shows it only while
                        // `adapter` is still attached, because the Done path swaps in
                        // retroAdapterTaly.
                        adapter.add(trimmed);

                        adapter.notifyDataSetChanged();
                        Collections.reverse(iconList);

                        loading.dismiss();

                        // adapterManifest wraps iconListManifest, which this branch leaves
                        // unchanged, so the manifest count stays the same while the tally count
                        // grows by one.
                        int manifest = adapterManifest.getCount();
                        TxtCountManifest.setText(Integer.toString(manifest));

                        int tally= adapter.getCount();
                        TxtCountTaly.setText(Integer.toString(tally));

                    } else {
                        showMessage("Attention", "DA/Mps Not Exist, In data List View Manifest DA/Mps");
                        loading.dismiss();
                    }

                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    etTextInput.getText().clear();

                    return true;
                }
                // Other keys return false so ordinary typing reaches the field.
                return false;
            }
        });

        listdaTaly.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                builder.setMessage("Are you sure want to delete this DA? ?")

                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The clicked row position indexes the list the tally view shows:
                                // the Done path's manifest rows, or the codes in iconList.
                                if (listdaTaly.getAdapter() == retroAdapterTaly) {
                                    // remove(position) returns the removed row, and its case
                                    // number then removes the first equal string from iconList.
                                    // Example: with rows [X,Y], position 1 drops Y and the code
                                    // "Y".
                                    iconList.remove(modelListViewArrayListTally.remove(position).getManifest_no());
                                    retroAdapterTaly.notifyDataSetChanged();
                                } else {
                                    // Here listdaTaly shows iconList itself in order, so the
                                    // clicked position indexes it directly.
                                    iconList.remove(position);
                                }
                                adapter.notifyDataSetChanged();
                                int manifest = adapterManifest.getCount();
                                TxtCountManifest.setText(Integer.toString(manifest));

                                // The tally count is the size of iconList, read through adapter.
                                int tally= adapter.getCount();
                                TxtCountTaly.setText(Integer.toString(tally));


                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();

                alert.setTitle("Attention");
                alert.show();

                return false;
            }
        });

        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);

                // Joining yields "" when iconList has no entries, which serves as the empty check.
                // Example: [C,A,B] joins to "C,A,B".
                String joinedString = TextUtils.join(",", iconList);
                if (joinedString.equals("")) {
                    showMessage("Attention", "List DA/MPS Tally Not Empty");
                    loading.dismiss();
                } else {

                    // Drops the manifest case numbers, so every later code fails the membership
                    // check until displayReceivedData delivers a new manifest.
                    adapterManifest.clear();
                    iconListManifest.clear();

                    joinedString = TextUtils.join(",", iconList);

                    // Needs SM from onAttach. The host receives the joined codes together with
                    // flag 2.
                    SM.sendData(joinedString, 2);
                    showMessage("Attention", "Please Check Tab Scan DA/Mps");
                    // Empties the tally after sending, so the codes just sent are not shown or
                    // sent again.
                    blankClear();

                    loading.dismiss();

                }

            }
        });

    }



//    METHOD KHUSUS UNTUK UPDATE FRAGMENT

    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Runs after super.onAttach so getActivity returns the host. A host that does not
            // implement SendMessage makes attachment fail with the replacement exception.
            SM = (SendMessage) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

    /**
     * Callback to the hosting activity; the refresh button passes the comma-joined tally codes and
     * flag 2.
     */
    public interface SendMessage {
        void sendData(String message, Integer flag);
    }

    /**
     * Expects a JSON array of objects with string fields nomor_case and nomor_da, and throws
     * JSONException otherwise. The lists are cleared and the raw text stored before parsing, so
     * malformed input leaves an empty manifest list behind that text.
     */
    public void displayReceivedData(String message) throws JSONException {

        modelListViewArrayList.clear();

        // The list view is detached before its backing list is rebuilt; a new adapter is attached
        // at the end.
        listda.setAdapter(null);
        iconListManifest.clear();
        // The raw text is kept for the Done path to parse again, and it is what the non-empty
        // check in each entry path reads.
        etTextAllResultTally.setText(message);


        JSONArray jsonArray = new JSONArray(message);

        for (int i = 0; i < jsonArray.length(); i++) {

            //Dapatkan Objek JSON
            JSONObject jsonObject = jsonArray.getJSONObject(i);


            String mfs_num = jsonObject.getString("nomor_case");
            String da= jsonObject.getString("nomor_da");


            ManifestModel manifestModel = new ManifestModel();
            manifestModel.setDa(da);
            manifestModel.setManifest_no(mfs_num);
            modelListViewArrayList.add(manifestModel);

            // Appends through the list adapterManifest wraps, so its count follows the manifest
            // size.
            iconListManifest.add(mfs_num);
            }

        retroAdapter = new RetroAdapterCaseTally2(getActivity(), modelListViewArrayList);
        listda.setAdapter(retroAdapter);

        // The manifest counter is set from the newly attached adapter.
        int manifest = retroAdapter.getCount();
        TxtCountManifest.setText(Integer.toString(manifest));
    }

    public void blankClear() {

        iconList.clear();
        etTextResultScan.setText(null);
        // Clears the same iconList again through the adapter, which also notifies the tally view.
        adapter.clear();


        TxtCountTaly.setText("0");

    }

    //    METHOD BARCODE
    public void onClick(View v) {
        // Only buttonScan is registered with this listener. The scan result comes back through
        // onActivityResult.
        IntentIntegrator.forSupportFragment(this).initiateScan(); // `this` is the current Fragment
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns null for request codes the scanner did not start; those go to super at the end.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if(result != null)
        {
            // Null contents mean no barcode was read, for example when the scan was cancelled.
            if(result.getContents() == null )
            {
                Toast.makeText(getContext(), "Result Not Found", Toast.LENGTH_LONG).show();
            }
            else
            {

                try {
                    Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();
                    // Contents that parse as a JSON object stop here after the toast. Only
                    // contents that fail to parse reach the tally checks in the catch block.
                    JSONObject obj = new JSONObject(result.getContents());

                } catch (JSONException e) {
                    e.printStackTrace();
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                    // Unlike typed input, scanned contents are used untrimmed, so surrounding
                    // spaces would make the lookups fail.
                    Integer hasil = chekIndex(iconList, "DaCode", result.getContents());
                    Integer hasil2 = chekIndexMan(iconListManifest, "DaCodeMan", result.getContents());

                    if (etTextAllResultTally.getText().toString().trim().equals("")) {
                        showMessage("Attention", "List DA / MPS Can Not Be Empty");
                        loading.dismiss();
                    } else if (hasil > -1) {
                        showMessage("Attention", "DA/Mps Already Exist, In data List View Tally");
                        loading.dismiss();
                    } else if (hasil2 > -1) {

                        String scanned = result.getContents();

                        adapter.add(scanned);
                        adapter.notifyDataSetChanged();
                        Collections.reverse(iconList);

                        // Removes the first equal entry from iconListManifest, so the manifest
                        // count drops as codes are scanned, for example from 10 to 9.
                        adapterManifest.remove(scanned);

                        int manifest = adapterManifest.getCount();
                        TxtCountManifest.setText(Integer.toString(manifest));

                        int tally= adapter.getCount();
                        TxtCountTaly.setText(Integer.toString(tally));

                        Collections.reverse(ListArrTally);

                        loading.dismiss();

                    } else {
                        showMessage("Attention", "DA/Mps Not Exist, In data List View Manifest DA/Mps");
                        loading.dismiss();
                    }


                }
            }
        }

        else {
            super.onActivityResult(requestCode, resultCode, intent);

        }
    }

    @SuppressLint("ResourceType")
    public void showMessage(String title,String message)
    {
        // A new local builder on each call, separate from the shared field. The OK handler is
        // empty because dialog buttons dismiss by default, and cancelable lets Back close the
        // dialog as well.
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which)
                    {

                    }
                });
        builder.setMessage(message);
        builder.show();
    }

}
