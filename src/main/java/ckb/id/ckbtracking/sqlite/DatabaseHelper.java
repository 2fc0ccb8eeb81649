/*
 * Creates and reads the app's SQLite database. onCreate builds every table the first time the
 * database is opened, then seeds one server setting row and four receiver types. The three
 * getAllNames methods each read one column of a reference table into a list through the shared
 * names helper. Each call reaches the database through SQLiteOpenHelper, so on a fresh install the
 * first such call is what triggers onCreate.
 */
package ckb.id.ckbtracking.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local database: the login state, the settings, the reference tables that the drawer
 * syncs from the server and the rows each screen saves before they are uploaded.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The file name and schema version passed to SQLiteOpenHelper. A database already on the
     * device at this version is opened as it is, so onCreate does not run for it again.
     */
    private static final String DATABASE_NAME = "ckbtracking.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, including dates and flags such as active, so comparisons on them
        // elsewhere are string comparisons; the tests, for example, match active = 'Y'.
        db.execSQL("CREATE TABLE loginstate (userid TEXT, station TEXT, password TEXT, email TEXT, phoneid TEXT, active TEXT, logouttime TEXT)");
        db.execSQL("CREATE TABLE t_setting (codesetting TEXT PRIMARY KEY, valueseting TEXT)");
        db.execSQL("CREATE TABLE t_station (station_id TEXT, city_id TEXT, station_desc TEXT, address1 TEXT, address2 TEXT, postal_code TEXT, phone TEXT, fax TEXT, province_id TEXT, country_id TEXT, kpbc TEXT, user_updated TEXT, ckb_branch TEXT, enabled TEXT, datetime_updated TEXT)");
        db.execSQL("CREATE TABLE t_tracking_status (tracking_status_id TEXT, tracking_status_desc TEXT, flag_tracking_update TEXT, flag_tracking_web TEXT, flag_last_status TEXT, user_updated TEXT, datetime_updated TEXT)");
        db.execSQL("CREATE TABLE t_tracking_status_combo (tracking_comment TEXT, notes TEXT, tracking_status_id TEXT)");
        db.execSQL("CREATE TABLE t_courier (courier_id TEXT, courier_name TEXT, vehicle_id TEXT, route TEXT, station_id TEXT, city_id TEXT, user_updated TEXT, datetime_updated TEXT)");
        db.execSQL("CREATE TABLE t_receiver_type (receiver_name TEXT, receiver_type TEXT)");
        // The three upload tables carry an autoincrement id, so the same case number can be stored
        // as several rows. The reference tables, t_inbound and t_outbound have no key, so the
        // schema itself does not stop duplicate rows there.
        db.execSQL("CREATE TABLE t_tracking (id INTEGER PRIMARY KEY AUTOINCREMENT, da TEXT, tracking_status_id TEXT, station_id TEXT, courier_id TEXT, tracking_date TEXT, tracking_comment TEXT, user_updated TEXT, datetime_updated TEXT, receivername TEXT, lonlat TEXT, geolocation TEXT, f1 TEXT, f2 TEXT, pod_loc TEXT, case_no TEXT)");
        db.execSQL("CREATE TABLE t_tracking_case (id INTEGER PRIMARY KEY AUTOINCREMENT, da TEXT, tracking_status_id TEXT, station_id TEXT, courier_id TEXT, tracking_date TEXT, tracking_comment TEXT, user_updated TEXT, datetime_updated TEXT, receivername TEXT, lonlat TEXT, geolocation TEXT, f1 TEXT, f2 TEXT, pod_loc TEXT)");
        db.execSQL("CREATE TABLE t_sop_tracking (id INTEGER PRIMARY KEY AUTOINCREMENT, manifest TEXT, da TEXT, tracking_date TEXT, user_updated TEXT, station_id TEXT, datetime_updated TEXT, tracking_status_id TEXT, case_no TEXT)");
        db.execSQL("CREATE TABLE t_inbound (da TEXT, manifest_no TEXT, org TEXT, dest TEXT, case_no TEXT)");
        db.execSQL("CREATE TABLE t_outbound (da TEXT, manifest_no TEXT, org TEXT, dest TEXT, case_no TEXT)");
        db.execSQL("CREATE TABLE t_shipment_label (id_case_label INTEGER PRIMARY KEY AUTOINCREMENT, description TEXT, shipment_number TEXT, no_da_mps TEXT, case_no TEXT, weight TEXT, length TEXT, width TEXT, height TEXT, volume TEXT, user_updated TEXT, date_created TEXT, created_date TEXT, date_planning TEXT, bast_no TEXT)");
        db.execSQL("CREATE TABLE t_number_ship (number_ship TEXT, tahun TEXT)");

        // The single setting row, keyed "svr", holds the server address that the Server screen
        // shows and edits. Because codesetting is the primary key, a second insert of "svr" would
        // fail instead of adding a row.
        db.execSQL("INSERT INTO t_setting (codesetting, valueseting) VALUES (?, ?)", new Object[]{"svr", "parcel-status.example"});
        // Each pair is a name followed by a type code and is bound in that order, so CONSIGNEE is
        // stored with receiver_type "1". The case tests expect a proof of delivery to a consignee
        // to save that code as pod_loc.
        String[][] receivers = {{"CONSIGNEE", "1"}, {"SECURITY", "2"}, {"RECEPTIONIST", "3"}, {"FAMILY", "4"}};
        for (String[] receiver : receivers) {
            db.execSQL("INSERT INTO t_receiver_type (receiver_name, receiver_type) VALUES (?, ?)", receiver);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<String> getAllNamesTrackingStats() {
        return names("SELECT tracking_status_desc FROM t_tracking_status");
    }

    public List<String> getAllNamesReceiver() {
        return names("SELECT receiver_name FROM t_receiver_type");
    }

    public List<String> getAllNamesComment() {
        return names("SELECT tracking_comment FROM t_tracking_status_combo");
    }

    /**
     * Returns the first column of every row the query yields, in the order SQLite produces them,
     * since none of the callers' queries has an ORDER BY. An empty table gives an empty list, and
     * a NULL value is added as null. The cursor is closed before returning, while the database
     * object stays with the helper for reuse.
     */
    private List<String> names(String sql) {
        List<String> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }
}
