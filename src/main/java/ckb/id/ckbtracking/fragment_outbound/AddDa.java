/*
 * Lets the user collect DA/MPS codes for a manifest into a newest-first list, either typed into a
 * field or read by a barcode scan, and export them to the host activity as tally data. The host
 * first pushes manifest numbers in through displayReceivedData, which fills trackingspin and the
 * spinner. Every add path refuses entries until trackingspin is non-empty and rejects codes
 * already in iconList. The adapter and iconList share one backing list, so both stay in step on
 * add, delete and clear. Export turns each listed code into a JSON object with the selected
 * manifest, hands the array to the host through SendMessage, then empties the list, spinner and
 * manifest numbers.
 */
package ckb.id.ckbtracking.fragment_outbound;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ckb.id.ckbtracking.Adapter.InquiryAdapter;
import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.fragment.ScanFragment;
import ckb.id.ckbtracking.helper.ApiService;
import ckb.id.ckbtracking.helper.DaModel;
import ckb.id.ckbtracking.helper.UtilsApi;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be attached to an activity that implements SendMessage, otherwise onAttach throws.
 */
public class AddDa extends Fragment implements View.OnClickListener {
    private View view;

    private Button buttonScan;
    private Button buttonclearda;
    private Button buttonexptally;

    private EditText etTextResultScan, etTextAllResult, etTextInput;
    private TextView textViewResult, textViewResultScan,textViewDaNo;
    private ListView listda;
    private ArrayAdapter<String> adapterda;
    private ArrayList<String> resultList = new ArrayList<>();
    ArrayList<DaModel> modelListViewArrayList = new ArrayList<>();
    /**
     * Backing store of adapterda; it holds the collected codes newest first and is what chekIndex
     * searches and export reads.
     */
    private ArrayList<String> iconList = new ArrayList<>();
    private InquiryAdapter inquiryAdapter;

    Spinner ManifesSpiner;
    /**
     * Manifest numbers received from the host; while it is empty every add path is refused, and it
     * also backs the spinner adapter made in displayReceivedData.
     */
    final List<String> trackingspin = new ArrayList<String>();
    /**
     * Gathers the export objects during one export and is replaced by a fresh array right after
     * sending, so a second export does not resend old rows.
     */
    JSONArray carArrData = new JSONArray();

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // A view kept from an earlier call is reused so the collected list survives the fragment's
        // view being recreated; it is detached from its old parent first because a view can have
        // only one parent.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }
        view = inflater.inflate(R.layout.activity_add_da, container, false);
        textViewResult = (TextView) view.findViewById(R.id.TextViewResultScan);
        textViewResultScan = (TextView) view.findViewById(R.id.editTextResultScanImport);
        ManifesSpiner = (android.widget.Spinner) view.findViewById(R.id.ManifesSpin);
        etTextInput = (EditText) view.findViewById(R.id.scanimport);

        // The adapter writes through to iconList, so adapterda.insert puts entries into iconList,
        // and changes made directly to iconList show up after a refresh.
        adapterda = new ArrayAdapter<String>(getActivity(), R.layout.list_item,R.id.text,iconList);

        listda = (ListView) view.findViewById(R.id.listviewimport);
        listda.setAdapter(adapterda);

        buttonScan = (Button) view.findViewById(R.id.scanbuttonimport);
        buttonScan.setOnClickListener(this);

        buttonclearda = (Button) view.findViewById(R.id.buttonclearda);
        buttonexptally = (Button) view.findViewById(R.id.buttonexptally);

        // One builder is shared by the delete, export and clear confirmations; each sets its own
        // message and buttons just before create, so the last setup wins.
        builder = new AlertDialog.Builder(getActivity());


        // initComponent wires listeners onto listda, the buttons, etTextInput and builder, so it
        // must run after they are assigned above.
        initComponent();
        mApiService = UtilsApi.getAPIService();
        return view;
    }

    private void initComponent(){

        // Handles the keyboard's Done action; the key listener below repeats the same checks for
        // Enter and Tab, so a change to one should go to both.
        etTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){

                    // Every branch below closes this dialog: directly on empty input or success,
                    // and through showMessage on the two rejection paths.
                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                    String getDa = etTextInput.getText().toString();

                    if(getDa.equals("")){

                        loading.dismiss();

                    }else{

                        // The duplicate check compares the whole typed text against each listed
                        // code exactly, so A1 and a1 count as different codes.
                        int index = chekIndex(iconList,"DaCode", etTextInput.getText().toString());
                        // The join is empty only when trackingspin is empty or holds only empty
                        // strings, e.g. [] gives an empty string while [M1, M2] gives M1,M2.
                        String valuecombine = TextUtils.join(",", trackingspin);

                        if(index > -1){
                            showMessage("Attention", "Da/Mps Already Exist");
                            etTextInput.getText().clear();
                            return false;
                        }else{

                            if (valuecombine.equals("")){
                                showMessage("Attention", "Manifest No Not Empty");
                                etTextInput.getText().clear();
                                return false;
                            }else{
                                // Inserting at the top puts the newest entry first and keeps
                                // the older ones in order: after adding A, B and C the list reads
                                // C, B, A.
                                adapterda.insert(etTextInput.getText().toString(), 0);
                                adapterda.notifyDataSetChanged();
                                // Hides the soft keyboard after a successful add so the list stays
                                // in view.
                                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                                etTextInput.getText().clear();
                                loading.dismiss();
                            }

                        }
                    }
                    // Returning true consumes the Done action; the rejection branches return false
                    // and leave it to the system.
                    return true;
                }
                return false;
            }
        });

        listda.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                builder.setMessage("Are you sure want to delete this DA ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(final DialogInterface dialog, int id) {
                                // Removes from the backing list directly, without going through
                                // the adapter, so the adapter is told of it.
                                iconList.remove(position);
                                adapterda.notifyDataSetChanged();
                                listda.invalidateViews();
                                listda.refreshDrawableState();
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
                return true;
            }



        });

        etTextInput.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter is handled only on key-up so one press adds once, while Tab is handled for
                // any key action.
                if ((event.getAction() == KeyEvent.ACTION_UP &&
                        keyCode == KeyEvent.KEYCODE_ENTER) ||  (keyCode == KeyEvent.KEYCODE_TAB))
                {

                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                    String getDa = etTextInput.getText().toString();
                    if(getDa.equals("")){

                        loading.dismiss();

                    }else{

                        int index = chekIndex(iconList,"DaCode", etTextInput.getText().toString());
                        String valuecombine = TextUtils.join(",", trackingspin);

                        if(index > -1){
                            showMessage("Attention", "Da/Mps Already Exist");
                            etTextInput.getText().clear();
                            return false;
                        }else{

                            if (valuecombine.equals("")){
                                showMessage("Attention", "Manifest No Not Empty");
                                etTextInput.getText().clear();
                                return false;
                            }else{
                                adapterda.insert(etTextInput.getText().toString(), 0);
                                adapterda.notifyDataSetChanged();
                                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                                etTextInput.getText().clear();
                                loading.dismiss();
                            }

                        }
                    }

                    return true;
                }
                return false;
            }
        });

        buttonexptally.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.setMessage("Export to Tally Sheet ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(final DialogInterface dialog, int id) {
                                // The adapter count equals iconList's size since both share the
                                // same list.
                                if(adapterda.getCount() <= 0){
                                    showMessageNew("Attention","List DA/MPS Tally Not Empty");
                                }else{
                                    // Every exported row uses the single manifest selected in the
                                    // spinner at this moment.
                                    String getManifesNo = ManifesSpiner.getSelectedItem().toString().trim();
                                    // Joining with commas and splitting again yields an array in
                                    // list order, newest first.
                                    String[] words = ScanFragment.explodeStringUsingCoreJava(TextUtils.join(",",iconList),",");

                                    for (int i=0;i<words.length;i++) {

                                        // One object per code, e.g. manifest M1 and codes [B, A]
                                        // give
                                        // [{"nomor_man":"M1","nomor_da":"B"},{"nomor_man":"M1","nomor_da":"A"}].
                                        JSONObject carObj = new JSONObject();
                                        try {
                                            carObj.put("nomor_man", getManifesNo);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            carObj.put("nomor_da", words[i]);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        carArrData.put(carObj);
                                    }

                                    // The whole array goes to the host activity as one JSON
                                    // string.
                                    SM.sendData10(carArrData.toString());
                                    // After sending, the list, export buffer, spinner and manifest
                                    // numbers are all reset, so new codes are refused until the
                                    // host sends manifest numbers again.
                                    adapterda.clear();
                                    iconList.clear();
                                    carArrData = new JSONArray(new ArrayList<JSONObject>());
                                    ManifesSpiner.setAdapter(null);
                                    trackingspin.clear();
                                    adapterda.notifyDataSetChanged();
                                }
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
            }
        });

        buttonclearda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                    builder.setMessage("Export to SOP Tracking ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.KITKAT)
                                public void onClick(final DialogInterface dialog, int id) {


                                    // Only empties the collected codes; unlike export, it sends
                                    // nothing and leaves the manifest numbers and spinner as they
                                    // are.
                                    adapterda.clear();
                                    iconList.clear();
                                    adapterda.notifyDataSetChanged();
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
            }
        });




    }

    @Override
    public void onClick(View v) {
        // we need to create the object
        // of IntentIntegrator class
        // which is the class of QR library

        final IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(AddDa.this);
        intentIntegrator.initiateScan();

    }

    // Get the results:
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult gives null for results that did not come from the scanner; those are
        // passed to super below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode
                , resultCode, data);
        if (result != null) {
            // Null contents means the scan was cancelled or read nothing.
            if (result.getContents() == null) {
                Toast.makeText(getContext(),
                        "Result Not Found", Toast.LENGTH_LONG).show();
            } else {

                    loading = ProgressDialog.show(getActivity(), null, "Please Wait...", true, false);
                // if qr contains data
                try {
                    // converting the data json object
                    Toast.makeText(getContext(),
                            result.getContents(), Toast.LENGTH_LONG)
                            .show();

                    // Contents that parse as a JSON object are only shown in the toast and never
                    // added; only text that fails to parse reaches the catch block, where it is
                    // treated as a DA/MPS code.
                    JSONObject object = new JSONObject(result.getContents());
                    loading.dismiss();


                } catch (JSONException e) {
                    e.printStackTrace();

                    // Same duplicate and manifest checks as for typed input, but the scanned text
                    // is what gets inserted.
                    int index = chekIndex(iconList,"DaCode", result.getContents());
                    String valuecombine = TextUtils.join(",", trackingspin);

                    if(index > -1){
                        showMessage("Attention", "Da/Mps Already Exist");
                        etTextInput.getText().clear();
                    }else{

                        if (valuecombine.equals("")){
                            showMessage("Attention", "Manifest No Not Empty");
                            etTextInput.getText().clear();
                        }else{
                            adapterda.insert(result.getContents(), 0);
                            adapterda.notifyDataSetChanged();
                            etTextInput.getText().clear();
                            loading.dismiss();
                        }

                    }

                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * Shared by the confirmation dialogs in initComponent; assigned in onCreateView.
     */
    AlertDialog.Builder builder;
    /**
     * Progress dialog of the current add attempt; it is shown at the start of each attempt and
     * closed on every outcome.
     */
    ProgressDialog loading;
    ApiService mApiService;

    public void showMessage(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setMessage(message);

        AlertDialog alert = builder.create();
        alert.show();

        // Closes the progress dialog of the add attempt that led to this message, so loading must
        // have been set before this is called.
        loading.dismiss();
    }

    /**
     * Same as showMessage but leaves loading alone, for messages outside an add attempt such as
     * the export check.
     */
    public void showMessageNew(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setMessage(message);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Linear search that returns the first position of an equal string, or -1 when there is none;
     * e.g. searching [C, B, A] for B gives 1, and for D gives -1.
     */
    public Integer chekIndex(ArrayList<String> myList, String key,String myValue)
    {
        // find position of myValue in myList
        Integer index = -1;
        Integer itLoopPr = 0;
        for (Object row : myList){
            if (myValue.equals(row)) {
                index = itLoopPr;
                break;
            }
            itLoopPr++;
        }

        return index;
    }

    /**
     * Called by the host to pass manifest numbers as one comma-separated string; they go into
     * trackingspin, which then backs a new spinner adapter.
     */
    public void displayReceivedData(String message)
    {

        ManifesSpiner.setAdapter(null);
        ArrayList<String> array = new ArrayList<String>();
        String[] words = ScanFragment.explodeStringUsingCoreJava(message,",");
        String check = "";

        for (int i=0;i<words.length;i++) {

            if(check != words[i]){
                // trackingspin is not cleared here, only after export, so words from an earlier
                // call stay in it alongside the new ones.
                trackingspin.add(i,words[i]);
            }
            check = words[i];

        }

        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, trackingspin);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ManifesSpiner.setAdapter(adp1);
        // Selecting index 0 makes the first manifest number the one export uses unless the user
        // picks another.
        ManifesSpiner.setSelection(0);
    }


    /**
     * Host activity, set in onAttach; export sends its data through it.
     */
    SendMessage SM;

    // Implemented by the host activity to receive the exported tally data
    public interface SendMessage {
        void sendData10(String message);
    }


    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement SendMessage; if it does not, the cast fails and a
            // ClassCastException with a generic message is thrown, stopping the attach.
            SM = (SendMessage) getActivity();
        }catch (ClassCastException e){
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }



}
