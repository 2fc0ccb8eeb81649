package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's form requests on parcel-status.example (the app's Retrofit ApiService).
 */
final class Api {

    static final String UP_TO_DATE = "Data sudah ter update";

    private Api() {
    }

    static List<Map<String, String>> handle(StandInServer s, String path, Map<String, String> form) {
        switch (path) {
            case "logincek.php":
                return login(s, form.get("user_id"), form.get("password"));
            case "list_station.php":
                return sync(s.rows("station"), "Data Station", element("msg", UP_TO_DATE, "station_id", ""));
            case "list_tracking.php":
                return sync(s.rows("status"), "Data Tracking", element("msg", UP_TO_DATE));
            case "list_comment.php":
                return sync(s.rows("comment"), "Data Comment", element("msg", UP_TO_DATE));
            case "list_kurir.php":
                return sync(s.rows("courier"), "Data Courier", element("msg", UP_TO_DATE));
            case "list_manifest_case.php":
                return manifest(s, form.get("manifestno"), false);
            case "list_manifest_draft.php":
                return manifest(s, form.get("manifestno"), true);
            case "list_inquiry.php":
                return inquiry(s, form.get("da"), "da", "DA Not Found");
            case "list_inquiry_case.php":
                return inquiry(s, form.get("da"), "case_no", "Case No Not Found");
            default:
                return null;
        }
    }

    static Map<String, String> element(String... keyValues) {
        Map<String, String> e = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            e.put(keyValues[i], keyValues[i + 1]);
        }
        return e;
    }

    private static List<Map<String, String>> login(StandInServer s, String userId, String password) {
        List<Map<String, String>> out = new ArrayList<>();
        Map<String, String> user = user(s, userId, password);
        if (user == null) {
            out.add(element("msg", "User ID or Password is wrong"));
        } else {
            Map<String, String> e = element("msg", "Login Success");
            e.putAll(user);
            e.remove("password");
            out.add(e);
        }
        return out;
    }

    static Map<String, String> user(StandInServer s, String userId, String password) {
        for (Map<String, String> user : s.rows("user")) {
            if (user.get("user_id").equals(userId) && user.get("password").equals(password)) {
                return user;
            }
        }
        return null;
    }

    /** Every row of a reference table, or only the up-to-date marker when it has none. */
    private static List<Map<String, String>> sync(List<Map<String, String>> rows, String msg, Map<String, String> marker) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            Map<String, String> e = element("msg", msg);
            e.putAll(row);
            out.add(e);
        }
        if (out.isEmpty()) {
            out.add(marker);
        }
        return out;
    }

    /** The manifest rows whose manifest, DA or case number is the code; draft manifests only for outbound. */
    private static List<Map<String, String>> manifest(StandInServer s, String code, boolean draftOnly) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : s.rows("manifest")) {
            boolean match = row.get("manifest_no").equals(code) || row.get("da").equals(code) || row.get("case_no").equals(code);
            if (match && (!draftOnly || row.get("status").equals("draft"))) {
                out.add(element("msg", "Found", "da", row.get("da"), "manifest_no", row.get("manifest_no"),
                        "case_no", row.get("case_no"), "org", row.get("org"), "dest", row.get("dest")));
            }
        }
        if (out.isEmpty()) {
            out.add(element("msg", "Not Found"));
        }
        return out;
    }

    /** The tracking history of a DA or case number: the data file's rows, then the uploaded ones. */
    private static List<Map<String, String>> inquiry(StandInServer s, String code, String key, String notFound) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : s.rows("history")) {
            if (row.get(key).equals(code)) {
                out.add(element("msg", "Found", "da", row.get("da"), "case_no", row.get("case_no"),
                        "tracking_status_id", row.get("tracking_status_id"), "courier_name", courierName(s, row.get("courier_id")),
                        "station_id", row.get("station_id"), "tracking_date", row.get("tracking_date"),
                        "tracking_comment", row.get("tracking_comment")));
            }
        }
        if (out.isEmpty()) {
            out.add(element("msg", notFound));
        }
        return out;
    }

    private static String courierName(StandInServer s, String courierId) {
        for (Map<String, String> courier : s.rows("courier")) {
            if (courier.get("courier_id").equals(courierId)) {
                return courier.get("courier_name");
            }
        }
        return "null";
    }
}
