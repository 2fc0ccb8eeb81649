/*
 * Collects delivery codes (DA/MPS) against manifest numbers and hands them off as JSON. The
 * manifest numbers arrive as one comma-joined string in the "text" intent extra and are split into
 * the spinner. Codes come from three sources: the text field's Done action, its Enter or Tab keys,
 * or a barcode scan result. Each source checks for a duplicate and for a non-empty manifest list
 * before it inserts the code at the top of iconList, which backs the list view. Export pairs the
 * selected manifest with every listed code, passes the JSON to TalyFragment.putArguments, clears
 * the shared state and finishes.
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
import android.view.MenuItem;
import android.view.View;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ckb.id.ckbtracking.Adapter.InquiryAdapter;
import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.fragment.ScanFragment;
import ckb.id.ckbtracking.helper.ApiService;
import ckb.id.ckbtracking.helper.DaModel;
import ckb.id.ckbtracking.helper.UtilsApi;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Datomanifest extends AppCompatActivity implements View.OnClickListener {
    private Button buttonScan, buttonclearda,buttonexptally;
    private  EditText etTextResultScan,etTextAllResult,etTextInput;
    private TextView textViewResult,textViewDaNo, textViewResultScan;
    private IntentIntegrator qrScan;
    private InquiryAdapter inquiryAdapter;
    private ArrayAdapter<String> adapterda;
    private ListView listda;
    private ArrayList<String> resultList = new ArrayList<>();
    ArrayList<DaModel> modelListViewArrayList = new ArrayList<DaModel>();
    /**
     * Backing list of adapterda, newest code first. chekIndex searches it for duplicates, and the
     * export handler joins it to build the JSON.
     */
    private ArrayList<String> iconList = new ArrayList<>();
    Spinner ManifesSpiner;
    /**
     * Manifest numbers split from the intent extra, in token order. If it is empty, no code can be
     * added; export clears it.
     */
    final  ArrayList<String> trackingspin =new ArrayList<String>();
    /**
     * Accumulates one object per code during export. It is replaced by a fresh array after a
     * successful export, so the next export starts empty.
     */
    JSONArray carArrData = new JSONArray();
    AddDa.SendMessage SM;
    ApiService mApiService;
    /**
     * Shown only by the Done-action handler, and dismissed on each return path inside that branch,
     * because it is not cancelable.
     */
    ProgressDialog loading;
    private View view;
    /**
     * One builder shared by the delete, export and clear dialogs. Each handler sets the message
     * and both buttons again before create(), replacing the previous dialog's settings.
     */
    AlertDialog.Builder builder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datomanifest);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        setTitle("Mobile Apps CKB");
        textViewResult = (TextView) findViewById(R.id.TextViewResultScan) ;
        Intent intent = getIntent();
        // The manifest string must be in this view before datatoSpinner runs, because that method
        // reads it back from here rather than from the intent.
        textViewResult.setText(intent.getStringExtra("text"));
        textViewResultScan = (TextView) findViewById(R.id.editTextResultScanImport);
        ManifesSpiner=(Spinner)findViewById(R.id.ManifesSpin);
        etTextInput = (EditText)findViewById(R.id.scanimport);
        // adapterda wraps iconList itself, so insert, clear and remove on either one change the
        // same data.
        adapterda = new ArrayAdapter<>(this,R.layout.list_item,R.id.text,iconList);
        listda =(ListView)findViewById(R.id.listviewimport);
        listda.setAdapter(adapterda);
        buttonScan = (Button)findViewById(R.id.scanbuttonimport);
        buttonclearda = (Button)findViewById(R.id.buttonclearda);
        buttonexptally = (Button)findViewById(R.id.buttonexptally);
        builder = new AlertDialog.Builder(this);
        buttonScan.setOnClickListener(this);
        // The listeners need the views found above, so this must come after the findViewById
        // calls.
        initComponent();
        try {
            datatoSpinner();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Bound to this activity, so scan results come back through onActivityResult.
        qrScan=new IntentIntegrator(Datomanifest.this);
        mApiService = UtilsApi.getAPIService();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button only asks for confirmation; the activity closes only through
                // Yes, and the call still falls through to super either way.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Closing Activity")
                        .setMessage("Are you sure close this page?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }

                        })
                        .setNegativeButton("No", null)
                        .show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly; only the Yes button
        // calls finish().
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Closing Activity")
                .setMessage("Are you sure close this page?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                })
                .setNegativeButton("No", null)
                .show();

    }
    private void datatoSpinner() throws JSONException {
        // The trimmed extra is split on commas by the helper. If the extra is absent, the view
        // holds empty text.
        String[] token= ScanFragment.explodeStringUsingCoreJava(textViewResult.getText().toString().trim(),",");
        for (int i=0; i<token.length; i++){
            // trackingspin starts empty and this runs once from onCreate, so adding at index i
            // appends. Tokens T0..Tn end up in their original order.
            trackingspin.add(i,token[i]);
            // A new adapter is built on every pass; only the last one, which holds all the tokens,
            // stays on the spinner, with the first manifest selected. If there are no tokens, no
            // adapter is set.
            ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, trackingspin);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ManifesSpiner.setAdapter(arrayAdapter);
            ManifesSpiner.setSelection(0);
        }

    }
    private void initComponent() {
        etTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action is handled; any other action returns false so the default
                // editor behaviour continues.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    loading = ProgressDialog.show(Datomanifest.this, null, "Please Wait...", true, false);
                    String contents=etTextInput.getText().toString();

                    if(contents.equals("")){
                        loading.dismiss();
                        return true;
                    }
                    // Exact, case-sensitive match of the whole typed text against the listed
                    // codes.
                    Integer index=chekIndex(iconList,"DaCode",etTextInput.getText().toString());
                    // The joined string is empty when trackingspin has no entries, or only a
                    // single empty one.
                    String noSPK = TextUtils.join(",",trackingspin);
                    // The duplicate check runs first, so a duplicate is reported even when the
                    // manifest list is also empty.
                    if (index > -1){
                        showMessage("Attention", "Da/Mps Already Exist");
                        etTextInput.getText().clear();
                        loading.dismiss();
                        return false;
                    }
                    else if(noSPK.equals("")){
                        showMessage("Attention", "Manifest No Not Empty");
                        etTextInput.getText().clear();
                        loading.dismiss();
                        return false;
                    }
                    else {
                        // adapterda is backed by iconList, so this puts the newest entry first in
                        // iconList and keeps the older ones in order: [B, A] plus C is [C, B, A].
                        adapterda.insert(contents, 0);
                        adapterda.notifyDataSetChanged();
                        // Hides the soft keyboard once a code has been accepted.
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        etTextInput.getText().clear();
                        loading.dismiss();

                    }
                    return true;
                }
                return false;
            }
        });
        listda.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // position comes from the long click and is used later in the Yes handler. The
                // dialog cannot be dismissed without choosing a button.
                builder.setMessage("Are you sure want to delete this DA ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, int id) {
                                // This removes from the backing list without going through the
                                // adapter, so the adapter is told of it here. position is the row
                                // captured when the long click happened.
                                iconList.remove(position);
                                adapterda.notifyDataSetChanged();
                                listda.invalidateViews();
                                listda.refreshDrawableState();

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle("Attention");
                alert.show();
                return true;
            }
        });
        etTextInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter released, or Tab on any action
                if ((event.getAction() == KeyEvent.ACTION_UP) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)||keyCode==KeyEvent.KEYCODE_TAB){
                    // Unlike the Done path, no progress dialog is shown here. Because Tab matches
                    // on both press and release, a Tab press runs this twice: the first pass
                    // handles the code and clears the field, and the second sees empty text and
                    // returns true.
                    String contents=etTextInput.getText().toString();

                    if(contents.equals("")) {

                        return true;
                    }
                    // Same duplicate-then-manifest order as the Done handler, traced the same way.
                    Integer index=chekIndex(iconList,"DaCode",etTextInput.getText().toString());
                    String noSPK = TextUtils.join(",",trackingspin);
                    if (index > -1){
                        showMessageNew("Attention", "Da/Mps Already Exist");
                        etTextInput.getText().clear();
                        return false;
                    }
                    else if(noSPK.equals("")){
                        showMessage("Attention", "Manifest No Not Empty");
                        etTextInput.getText().clear();
                        return false;
                    }
                    else {
                        adapterda.insert(contents, 0);
                        adapterda.notifyDataSetChanged();
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        etTextInput.getText().clear();
                    }
                    return true;

                }
                return false;
            }
        });

        buttonexptally.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled by tapping outside it; only Yes or No closes it.
                builder.setMessage("Export to Tally Sheet ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, int id) {
                                // Export needs at least one listed code; otherwise it only shows a
                                // message and stays on the page.
                                if(adapterda.getCount() >0){
                                    // The currently selected manifest number is applied to every
                                    // exported code.
                                    String noSPK = ManifesSpiner.getSelectedItem().toString().trim();
                                    // The codes are joined and split again to form the array. The
                                    // pairs follow iconList order, newest first: with codes [B, A]
                                    // and manifest M1, the array holds {M1, B} and then {M1, A}.
                                    String Items=TextUtils.join(",",iconList);
                                    String[] expdda = ScanFragment.explodeStringUsingCoreJava(Items,",");
                                    for (int i=0;i<expdda.length;i++){
                                        JSONObject item = new JSONObject();
                                        // Each put has its own try block, so if one put fails, the
                                        // object is still appended without that key.
                                        try {
                                            item.put("nomor_man", noSPK);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            item.put("nomor_da",expdda[i]);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        carArrData.put(item);
                                    }
                                    // The whole accumulated array is serialised once and passed
                                    // under the "da" key.
                                    String jsonda = carArrData.toString();
                                    Log.d("jsnda",jsonda);
                                    Bundle daarg = new Bundle();
                                    daarg.putString("da",jsonda);
                                    try {
                                        TalyFragment.putArguments(daarg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Clears the codes, resets the export array, empties the
                                    // manifest list and spinner, and then closes the page, so
                                    // nothing survives to a later export.
                                    adapterda.clear();
                                    iconList.clear();
                                    carArrData = new JSONArray(new ArrayList<String>());
                                    trackingspin.clear();
                                    ManifesSpiner.setAdapter(null);
                                    adapterda.notifyDataSetChanged();
                                    finish();


                                }
                                else{
                                    showMessageNew("Attention", "List DA/MPS Not Empty");
                                }

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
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
            public void onClick(View v) {
                builder.setMessage("Clear Data DA/Mps ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            public void onClick(DialogInterface dialog, int id) {
                                // Removes only the codes; the manifest list and spinner are kept,
                                // so new codes can be added straight away.
                                adapterda.clear();
                                iconList.clear();
                                adapterda.notifyDataSetChanged();


                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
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
    public void onClick(View view) {
        // Only buttonScan registers this activity as its click listener, so this handler just
        // starts the scanner.
        qrScan.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that do not belong to IntentIntegrator;
        // those go to super.
        IntentResult intentResult=IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
        if (intentResult!=null) {
            if(intentResult.getContents()==null) {
                // A null content means the scan returned without a result, for example when it was
                // cancelled.
                Toast.makeText(Datomanifest.this, "Result Not Found", Toast.LENGTH_LONG).show();
            }
            else {
                try {
                    Toast.makeText(Datomanifest.this, intentResult.getContents(), Toast.LENGTH_LONG).show();
                    // Content that parses as a JSON object is only toasted, not added. Only text
                    // that fails to parse reaches the catch below and is added. For example, DA123
                    // is added, but {"a":1} is not.
                    JSONObject obj = new JSONObject(intentResult.getContents());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Same duplicate-then-manifest checks as the typed paths, applied to the
                    // scanned text.
                    Integer index=chekIndex(iconList,"DaCode",intentResult.getContents());
                    String noSPK = TextUtils.join(",",trackingspin);
                    if(index > -1){
                        showMessage("Attention","Da/Mps Already Exist");
                        etTextInput.getText().clear();
                    }
                    else if(noSPK.equals("")){
                        showMessage("Attention", "Manifest No Not Empty");
                        // The text field is cleared here even though the code came from the
                        // scanner.
                        etTextInput.getText().clear();                    }
                    else{
                        // As with typed input, the scanned code goes to position 0, above the
                        // older entries.
                        adapterda.insert(intentResult.getContents(), 0);
                        adapterda.notifyDataSetChanged();
                        etTextInput.getText().clear();
                    }

                }
            }
        }
        else{
            super.onActivityResult(requestCode,resultCode,data);
        }
    }
    /**
     * Shows a cancelable alert whose OK button does nothing beyond dismissing the dialog.
     */
    public void showMessage(String title,String message){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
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
    /**
     * Builds the same dialog as showMessage, with the same title, message and OK behaviour.
     */
    public void showMessageNew(String title,String message){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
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
    // Position of daNo in the list, or -1 if absent
    public Integer chekIndex(ArrayList<String> iconList,String key,String daNo){

        // Walks iconList in order and stops at the first match. With [C, B, A], searching for B
        // returns 1 and searching for D returns -1. daNo must not be null, since equals is called
        // on it.
        Integer z = 0;
        Integer index=-1;
        for (String str: iconList){

            if (daNo.equals(str)){
                index=z;
                break;
            }
            z++;
        }

        return index;
    }

}
