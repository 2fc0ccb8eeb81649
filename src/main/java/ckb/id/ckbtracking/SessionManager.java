/*
 * Keeps per-user strings under email, full name, ID, department and location keys in a private
 * SharedPreferences file, and routes to the login or main screen based on a stored login flag.
 * Each store method writes one string plus the flag and commits at once, so any one of them marks
 * the session as logged in. logout wipes the whole file, and getUserDetails reads the values back
 * into a map keyed by the key constants.
 */
package ckb.id.ckbtracking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import ckb.id.ckbtracking.View.LoginActivity;

import java.util.HashMap;

public class SessionManager {

    private static final String pref_name = "crudpref";
    private static final String is_login= "islogin";
    public static final String kunci_email = "keyemail";
    public static final String kunci_ful_name = "keyfullname";
    public static final String kunci_name_id = "keyfullidname";
    public static final String kunci_name_department = "keydepartment";
    public static final String kunci_name_lokasi = "keylokasi";

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context context;
    int mode = Context.MODE_PRIVATE;

    public SessionManager(Context context) { // construtor
        this.context = context;
        pref = context.getSharedPreferences(pref_name, mode);
        // One editor is made here and reused by every write; each commit applies whatever has been
        // staged on it so far.
        editor = pref.edit();
    }

    // buat session login
    public void createSession(String email){
        editor.putBoolean(is_login,true);
        editor.putString(kunci_email,email);
        // commit writes synchronously before returning, so the value is on disk before the caller
        // goes on.
        editor.commit();
    }

    public void creatsessionFullName(String fname){
        editor.putBoolean(is_login,true);
        editor.putString(kunci_ful_name,fname);
        editor.commit();
    }

    public void creatsessionNameID(String fnameID){
        editor.putBoolean(is_login,true);
        editor.putString(kunci_name_id,fnameID);
        editor.commit();
    }

    public void creatsessionNameDept(String dept){
        editor.putBoolean(is_login,true);
        editor.putString(kunci_name_department,dept);
        editor.commit();
    }

    public void creatsessionNameLokasi(String lokasi){
        editor.putBoolean(is_login,true);
        editor.putString(kunci_name_lokasi,lokasi);
        editor.commit();
    }


    /**
     * Uses only the stored flag; when it is false or absent, the user is sent to login.
     */
    public void checkLogin(){
        if(!this.is_login()){
            Intent i = new Intent(context,LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        }
        else {
            Intent i = new Intent(context,MainActivityDrawer.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
    /**
     * Shares its name with the key constant; Java resolves is_login() to this method and bare
     * is_login to the String field.
     */
    private boolean is_login(){
        return  pref.getBoolean(is_login,false);
    }

    public void logout(){
        // clear removes every key, including the login flag. CLEAR_TASK with NEW_TASK then drops
        // the existing back stack, so back cannot return to a logged-in screen.
        editor.clear();
        editor.commit();
        Intent i = new Intent(context,LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    public HashMap<String, String> getUserDetails(){
        HashMap<String,String> user = new HashMap<>();
        // Each value is null when its key was never stored; no method in this class writes the
        // pref_name key.
        user.put(pref_name,pref.getString(pref_name,null));
        user.put(kunci_email,pref.getString(kunci_email,null));
        user.put(kunci_ful_name,pref.getString(kunci_ful_name,null));
        user.put(kunci_name_id,pref.getString(kunci_name_id,null));
        user.put(kunci_name_department,pref.getString(kunci_name_department,null));
        user.put(kunci_name_lokasi,pref.getString(kunci_name_lokasi,null));
        return user;
    }
}
