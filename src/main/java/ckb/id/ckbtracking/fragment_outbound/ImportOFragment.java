/*
 * Collects delivery rows for an outbound manifest from codes that are typed into a field or read
 * by the camera scanner. Each code is checked against the codes already found, then sent to the
 * API. Each row the server returns is appended at the same index to the model list, the JSON array
 * carArr and arResult, and its DA goes into the comma-joined DA text. Long press deletes one row
 * at that index across these lists. Clear resets all of them. Export passes the DA text, the JSON
 * and the manifest codes to the host activity, which must implement SendMessage before the
 * fragment attaches.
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
import androidx.viewpager.widget.ViewPager;

import ckb.id.ckbtracking.Adapter.RetroAdapterCase;
import ckb.id.ckbtracking.Adapter.RetroAdapterListOutNew;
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
 * Implements the click listener only for the scan button; initComponent gives the other controls
 * their own anonymous listeners.
 */
public class ImportOFragment extends Fragment implements View.OnClickListener{

    private TextView textViewResult,textViewResultM,EditTotalDA, textViewAllR, txtvManifest;
    private EditText etTextInput, etTextResult, etTextAllResult;
    private Button buttonScan,buttonClear,buttonExport;
    private ListView listda;
    private ArrayAdapter<String> adapter;

    /**
     * Shared by the delete, clear and export confirmations. Each use sets the message and both
     * buttons again before create, so a dialog never keeps the handlers of an earlier one.
     */
    AlertDialog.Builder builder;

    /**
     * Receives each code read by the camera scanner before that code is looked up.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    /**
     * DA numbers of found rows since the last export or clear, in arrival order, joined with
     * commas into the all-DA text; e.g. rows with DA 11 and 12 give "11,12".
     */
    private ArrayList<String> resultList1 = new ArrayList<>();
    private ArrayList<String> ManifestList1= new ArrayList<>();

    /**
     * All three hold the host activity, cast in onAttach. Export pushes the DA text, the JSON rows
     * and the manifest codes through them.
     */
    SendMessage SM;
    SendMessage SMM;
    SendMessage SMMD;

    ApiService mApiService;
    Context mContext;
    ViewPager viewPager;
    RetroAdapterListOutNew retroAdapter;
    RetroAdapterCase retroAdapter1;
    /**
     * A single progress dialog field. Every entry path shows it before a lookup, and each callback
     * branch dismisses it; because it is not cancelable, a branch that skipped the dismiss would
     * leave the screen blocked.
     */
    ProgressDialog loading;

    /**
     * Rows shown in the list. Index i here matches index i in carArr and in arResult.
     */
    ArrayList<ManifestModel> modelListViewArrayList=new ArrayList<>();
    /**
     * Kept across onCreateView calls so that the same inflated layout, with its listeners and
     * rows, is reused.
     */
    private View view;

    /**
     * The entered code, stored once per found row. chekIndex searches it to reject a code that was
     * already looked up.
     */
    private ArrayList<String> arResult = new ArrayList<>();

    /**
     * Every code sent for lookup, joined into the manifest text and exported as it stands.
     */
    private ArrayList<String> DataArrMan = new ArrayList<>();

    JSONObject rowObject = new JSONObject();

    /**
     * JSON form of the rows. Its string is shown in the manifest result view and sent on export.
     */
    JSONArray carArr = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // A view built on an earlier call is returned as it is. It is detached from its old parent
        // first, because a view can have only one parent and adding it again would throw.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
            return view;
        }


        // Screens whose smallest width is at least 400dp get the large layout; e.g. 411dp picks it
        // and 360dp picks the normal one. Both layouts must define every id looked up below.
        if(getResources().getConfiguration().smallestScreenWidthDp >= 400){
            view = inflater.inflate(R.layout.activity_import_ofragment_large, container, false);
        } else {
            view = inflater.inflate(R.layout.activity_import_ofragment, container, false);
        }

        // Takes the context from the container, so this path needs a non-null container.
        mContext = container.getContext();
        textViewAllR = view.findViewById(R.id.editTextresultscanob);
        textViewResult = view.findViewById(R.id.editTextresultscanoutbound);
        textViewResultM = view.findViewById(R.id.editTextresultscanmanifest);
        txtvManifest = view.findViewById(R.id.Textviewmanifest);
        EditTotalDA = view.findViewById(R.id.EditTotalDA);
        etTextInput = view.findViewById(R.id.scanimportoutbound);
        etTextResult = view.findViewById(R.id.resultscanimportoutbound);
        buttonScan = view.findViewById(R.id.scanbuttonimportoutbound);
        buttonClear=view.findViewById(R.id.buttonclearimportoutbound);
        buttonExport=view.findViewById(R.id.buttonexportimportoutbound);
        listda=view.findViewById(R.id.listviewimportoutbound);
        mApiService= UtilsApi.getAPIService();

        // Only the scan button is wired here. initComponent wires the rest and needs the views
        // above to be found already.
        buttonScan.setOnClickListener(this);

        builder = new AlertDialog.Builder(getActivity());

        initComponent();

        return view;
    }


    /**
     * Linear search that returns the index of the first entry equal to testString, or -1; e.g.
     * list [A, B] with B gives 1, and with C gives -1. Matching is exact and case-sensitive, so
     * the typed-code callers trim first.
     */
    public Integer chekIndex(ArrayList<String> list, String key, String testString){
        Integer value =-1;
        Integer index=0;
        for(String s: list){
            if(testString.equals(s)){
                value = index;
                break;
            }
            index++;
        }
        return value;
    }

    /**
     * Wires the entry field, the list and the clear and export buttons. Called once for each newly
     * inflated view from onCreateView.
     */
    private void initComponent() {

        etTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                // Sent when the keyboard's done key is pressed.
                if(actionId == EditorInfo.IME_ACTION_DONE) {

                    // Shown before the duplicate check so that both outcomes dismiss it: directly
                    // for a duplicate, or in the lookup callback otherwise.
                    loading=ProgressDialog.show(getActivity(),null,"Please Wait...",true,false);
                    Integer index = chekIndex(arResult, "DaCode", etTextInput.getText().toString().trim());
                    if (index>-1)
                    {
                        showMessage("Attention", "Manifest Already Exist");
                        loading.dismiss();
                        etTextInput.setText(null); }

                    else

                    {
                        // The lookup is asynchronous, and Retrofit runs its callback later on the
                        // main thread. So the field still holds the code when it is appended
                        // below; the callback clears the field only for found rows.
                        requestManifest();

                        // Recorded before the server answers, so a code that turns out not found
                        // still shows in the manifest text. Since arResult gets a code only for
                        // found rows, such a code can be entered again and is appended again.
                        DataArrMan.add(etTextInput.getText().toString().trim());
                        String  concat = TextUtils.join(",", DataArrMan);
                        txtvManifest.setText(concat);
                    }
                    ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE )).hideSoftInputFromWindow(view.getWindowToken(),  0);

                    return true;
                }

                return false;
            }
        });

        etTextInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Same flow as the editor action above, for keyboards or scanners that send Enter
                // or Tab; Enter counts only on release and Tab only on press, so one key runs it
                // once. Keep both handlers in step.
                if ((event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) || (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_TAB)) {

                    loading=ProgressDialog.show(getActivity(),null,"Please Wait...",true,false);
                    Integer index = chekIndex(arResult, "DaCode", etTextInput.getText().toString().trim());
                    if (index>-1)
                    {
                        showMessage("Attention", "Manifest Already Exist");
                        loading.dismiss();
                        etTextInput.setText(null); }

                    else

                    {
                        requestManifest();

                        DataArrMan.add(etTextInput.getText().toString().trim());
                        String  concat = TextUtils.join(",", DataArrMan);
                        txtvManifest.setText(concat);
                    }
                    ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE )).hideSoftInputFromWindow(view.getWindowToken(),  0);

                    return true;
                }
                return false;
            }
        });

        // A long press asks before deleting one row, where position is the row's index in the list
        // and in the parallel lists.
        listda.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                builder.setMessage("Are you sure want to delete this DA ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, int id) {
                                // The lists are appended together, one entry per found row, so
                                // the same position refers to the same DA in each. Removing from
                                // only one of them would misalign the list and the exported JSON.
                                // The row's looked-up code goes too, and one copy of its DA
                                // leaves the DA text unless an export has emptied resultList1
                                // since the row came.
                                arResult.remove(position);
                                if (resultList1.remove(modelListViewArrayList.get(position).getDa())) {
                                    textViewAllR.setText(TextUtils.join(",", resultList1));
                                }
                                modelListViewArrayList.remove(position);
                                carArr.remove(position);
                                retroAdapter1.notifyDataSetChanged();

                                // Counts from the adapter after the removal; e.g. 3 rows minus one
                                // gives "Total DA : 2".
                                int n = retroAdapter1.getCount();
                                EditTotalDA.setText("Total DA : " + n);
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
        // Clear asks first, and state is reset only on Yes.
        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.setMessage("Are you sure want to clear data ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, int id) {
                                // Empties the collected rows, the parallel JSON, the duplicate
                                // list and the manifest codes, so every code can be looked up again.
                                modelListViewArrayList.clear();
                                DataArrMan.clear();
                                txtvManifest.setText(null);
                                // Dropping the adapter empties the list at once. The next found
                                // row builds a fresh adapter over the emptied model list.
                                listda.setAdapter(null);
                                textViewResult.setText(null);
                                textViewResultM.setText(null);
                                textViewAllR.setText(null);
                                arResult.clear();
                                resultList1.clear();
                                textViewResultM.setText(null);
                                // Replaces the field with a new empty array instead of emptying it
                                // in place. Later lookups and export read the field, so they see
                                // the new array.
                                carArr = new JSONArray(new ArrayList<String>());
                                EditTotalDA.setText("Total DA : 0");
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

        buttonExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export confirms first, then hands the collected values to the host activity
                // without any network call.
                builder.setMessage("Export to Tally Sheet ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, int id) {
                                loading=ProgressDialog.show(getActivity(),null,"Please Wait...",true,false);
                                if(carArr.toString().equals("")){
                                    showMessage("Attention","List Manifest Not Empty");
                                    etTextInput.setText(null);
                                }
                                else
                                {
                                    // With no DA text, the JSON slot gets null instead of the
                                    // rows' JSON. Otherwise all three values go to the host, and
                                    // either way the same manifest text is sent.
                                    if(textViewAllR.getText().toString().trim().equals("")) {
                                        SM.sendData(textViewAllR.getText().toString().trim());
                                        SMM.sendData2(null);
                                        SMMD.sendData13(txtvManifest.getText().toString().trim());
                                        textViewResult.setText(null);
                                        // Only the DA list is emptied; the rows, the JSON and the
                                        // shown DA text stay. The next found row therefore
                                        // restarts the DA text with just its own DA; e.g. after
                                        // exporting "11,12", a new row 13 shows "13".
                                        resultList1.clear();
                                    }
                                    else
                                    {
                                        SM.sendData(textViewAllR.getText().toString().trim());
                                        SMM.sendData2(carArr.toString());
                                        SMMD.sendData13(txtvManifest.getText().toString().trim());
                                        textViewResult.setText(null);
                                        resultList1.clear();
                                    }
                                }
                                // Dismissed here because export makes no network call that could
                                // dismiss it later.
                                loading.dismiss();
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

    /**
     * The host activity implements this to receive export values. sendData gets the comma-joined
     * DAs, sendData2 gets the rows' JSON array or null, and sendData13 gets the comma-joined
     * manifest codes.
     */
    public interface SendMessage{
        void sendData(String msg);
        void sendData2(String msg);
        void sendData13(String msg);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the cast fails, attachment stops with a ClassCastException, so the host must
            // implement SendMessage. All three fields end up holding the same activity.
            SM = (SendMessage) getActivity();
            SMM = (SendMessage) getActivity();
            SMMD = (SendMessage) getActivity();

        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

    /**
     * Lookup for a camera-scanned code, read from etTextResult, which onActivityResult filled.
     * Found rows go into the same lists as in requestManifest.
     */
    private void requestScanManifest() {
        mApiService.manifestRequestDraft(etTextResult.getText().toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.isSuccessful()){
                            try {

                                JSONObject jObject = null;
                                // The body must be a JSON object with a "data" array. A malformed
                                // body or a read failure lands in the catch below.
                                jObject = new JSONObject(response.body().string());
                                JSONArray jArray = jObject.getJSONArray("data");
                                // An empty array means nothing matched, and that is reported once
                                // below.
                                if (jArray.length() > 0) {
                                    for (int i=0; i < jArray.length(); i++) {

                                        JSONObject jObjectda = jArray.getJSONObject(i);

                                        String msg = jObjectda.getString("msg");
                                        String status = "Not Found";

                                        // Every element must carry msg. Elements whose msg is "Not
                                        // Found" are reported and skipped; the rest must carry da,
                                        // manifest_no, case_no, org and dest, and getString throws
                                        // if any is missing. Rows appended earlier in the loop
                                        // stay in that case.
                                        if(jObjectda.getString("msg").equals(status)){
                                            showMessage("Attention", "Manifest "+msg +" /Da/Mps/Case Tidak Tersedia Pada Detail Atau Manifest sudah Complated");
                                            etTextInput.setText(null);
                                        }
                                        else {
                                            // Appended in step with carArr and the model list
                                            // below, which keeps one shared index per row for
                                            // delete.
                                            arResult.add(etTextResult.getText().toString().trim());

                                            String da = jObjectda.getString("da");
                                            String mn = jObjectda.getString("manifest_no");
                                            String cn = jObjectda.getString("case_no");
                                            String orgcs = jObjectda.getString("org");
                                            String destcs = jObjectda.getString("dest");

                                            // A fresh local object for each row, so each array
                                            // entry is its own object.
                                            JSONObject rowObject = new JSONObject();

                                            rowObject.put("nomor_man",mn);
                                            rowObject.put("nomor_da",da);
                                            rowObject.put("nomor_case",cn);
                                            rowObject.put("orglite",orgcs);
                                            rowObject.put("destlite",destcs);

                                            carArr.put(rowObject);

                                            ManifestModel model = new ManifestModel();
                                            model.setDa(jObjectda.getString("da"));
                                            model.setManifest_no(jObjectda.getString("manifest_no"));
                                            model.setOrg(jObjectda.getString("org"));
                                            model.setDest(jObjectda.getString("dest"));
                                            model.setCaseNo(jObjectda.getString("case_no"));

                                            modelListViewArrayList.add(model);

                                            // Rebuilt over the whole model list for every row, so
                                            // the list shows all rows collected so far.
                                            retroAdapter1 =new RetroAdapterCase(getActivity(),modelListViewArrayList);
                                            listda.setAdapter(retroAdapter1);

                                            String EditAllDa = jObjectda.getString("da");

                                            resultList1.add(EditAllDa);
                                            String  concatall = TextUtils.join(",", resultList1);

                                            textViewAllR.setText(concatall);

                                            etTextInput.setText(null);

                                            // After setAdapter, the list count equals the size of
                                            // the model list; e.g. 2 earlier rows plus this one
                                            // give "Total DA : 3".
                                            int n =   listda.getCount();
                                            EditTotalDA.setText("Total DA : "+n);
                                        }

                                    }
                                    // Shows the full JSON array, including rows from earlier
                                    // lookups.
                                    textViewResultM.setText(carArr.toString());
                                    loading.dismiss();
                                } else {
                                    showMessage("Attention", "Manifest Not Found /Da/Mps/Case Tidak Tersedia Pada Detail Atau Manifest sudah Complated");
                                    loading.dismiss();
                                }

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                showMessage("Attention", "API Not Response, Check Your Manifest");
                                loading.dismiss();
                            }
                        } else {
                            // Reached on a non-success HTTP status.
                            showMessage("Attention", "API Not Response, Check Your Manifest");
                            loading.dismiss();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Reached on a network or conversion failure, before any response is
                        // handled.
                        showMessage("Attention","Not Connected To The Server, Please Check Your Internet");
                        loading.dismiss();
                    }
                });
    }

    /**
     * True when the field's text has length zero; spaces count as content.
     */
    boolean isEmpty(EditText etText) {
        return TextUtils.isEmpty(etText.getText().toString());
    }

    /**
     * Lookup for a typed code. The code is read from etTextInput when the call is built, before
     * the handler goes on to append it to the manifest codes.
     */
    private void requestManifest() {
        mApiService.manifestRequestDraft(etTextInput.getText().toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.isSuccessful()){
                            try {

                                JSONObject jObject = null;
                                jObject = new JSONObject(response.body().string());
                                JSONArray jArray = jObject.getJSONArray("data");
                                if (jArray.length() > 0) {
                                    for (int i=0; i < jArray.length(); i++) {

                                        JSONObject jObjectda = jArray.getJSONObject(i);

                                        String msg = jObjectda.getString("msg");
                                        String status = "Not Found";

                                        if(jObjectda.getString("msg").equals(status)){
                                            showMessage("Attention", "Manifest "+msg +" /Da/Mps/Case Tidak Tersedia Pada Detail Atau Manifest sudah Complated");
                                            etTextInput.setText(null);
                                        }

                                        else {
                                            // The typed code as stored for the duplicate check, at
                                            // the same index as this row.
                                            String ES = etTextInput.getText().toString().trim();

                                            arResult.add(ES);

                                            String da = jObjectda.getString("da");
                                            String mn = jObjectda.getString("manifest_no");
                                            String cn = jObjectda.getString("case_no");
                                            String orgcs = jObjectda.getString("org");
                                            String destcs = jObjectda.getString("dest");

                                            JSONObject rowObject = new JSONObject();

                                            rowObject.put("nomor_man",mn);
                                            rowObject.put("nomor_da",da);
                                            rowObject.put("nomor_case",cn);
                                            rowObject.put("orglite",orgcs);
                                            rowObject.put("destlite",destcs);

                                            carArr.put(rowObject);

                                            ManifestModel model = new ManifestModel();
                                            model.setDa(jObjectda.getString("da"));
                                            model.setManifest_no(jObjectda.getString("manifest_no"));
                                            model.setOrg(jObjectda.getString("org"));
                                            model.setDest(jObjectda.getString("dest"));
                                            model.setCaseNo(jObjectda.getString("case_no"));

                                            modelListViewArrayList.add(model);

                                            retroAdapter1 =new RetroAdapterCase(getActivity(),modelListViewArrayList);
                                            listda.setAdapter(retroAdapter1);

                                            String EditAllDa = jObjectda.getString("da");

                                            resultList1.add(EditAllDa);
                                            String  concatall = TextUtils.join(",", resultList1);

                                            textViewAllR.setText(concatall);

                                            etTextInput.setText(null);

                                            int n =   listda.getCount();
                                            EditTotalDA.setText("Total DA : "+n);
                                        }

                                    }
                                    textViewResultM.setText(carArr.toString());
                                    // Logs the whole array under the tag jsnda.
                                    Log.d("jsnda",carArr.toString());
                                    loading.dismiss();
                                } else {
                                    showMessage("Attention", "Manifest Not Found /Da/Mps/Case Tidak Tersedia Pada Detail Atau Manifest sudah Complated");
                                    loading.dismiss();
                                }

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                showMessage("Attention", "API Not Response, Check Your Manifest");
                                loading.dismiss();
                            }

                        } else {
                            showMessage("Attention", "API Not Response, Check Your Manifest");
                            loading.dismiss();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        showMessage("Attention", "Not Connected To The Server, Please Check Your Internet/Connection");
                        loading.dismiss();
                    }
                });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns null when the result is not the scanner's, and the base class handles the result
        // then.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        //jika qrcode berisi data
        if (result != null) {
            //jika qrcode tidak berisi data / kosong
            if (result.getContents() == null) {

                Toast.makeText(getContext(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {

                loading=ProgressDialog.show(getActivity(),null,"Please Wait...",true,false);
                try {
                    //data hasil qrcode di konversi kedalam bentuk JSON Object menggunakan library
                    Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();

                    // Content that parses as JSON is only shown as a toast, and the dialog is
                    // closed. Only content that fails to parse is treated as a code and looked up.
                    JSONObject obj = new JSONObject(result.getContents());
                    loading.dismiss();

                    } catch (JSONException e) {
                    e.printStackTrace();

                    //hasil scan yang bukan JSON diproses sebagai nomor manifest
                    Integer index = chekIndex(arResult, "DaCode", result.getContents());
                    if (index>-1)
                    {
                        showMessage("Attention", "Manifest Already Exist");
                        loading.dismiss();
                        etTextInput.setText(null); }
                    else

                        {
                        Toast.makeText(getContext(), result.getContents(), Toast.LENGTH_LONG).show();

                        // Put into etTextResult because requestScanManifest reads the code from
                        // there.
                        etTextResult.setText(result.getContents());

                        String ES = etTextResult.getText().toString();

                        resultList.add(ES);

                        requestScanManifest();

                        // As with typed codes, the code is added to the manifest text before the
                        // answer, whether or not the server finds it.
                        DataArrMan.add(etTextResult.getText().toString().trim());

                        String  concat = TextUtils.join(",", DataArrMan);

                        txtvManifest.setText(concat.trim());
                    }
                 }

           }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onClick(View v) {
        // Starts the ZXing scanner for this fragment, so the result comes back to onActivityResult
        // here rather than only to the activity.
        IntentIntegrator.forSupportFragment(this).initiateScan();

    }

    /**
     * Builds a new dialog on every call, apart from the shared builder, so a message never alters
     * a pending confirmation. OK only closes the dialog.
     */
    public void showMessage(String title,String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.setMessage(message);
        builder.show();
    }

}
