package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's multipart uploads: the form's user must be known; the rows of "jsonda"
 * ({"root":[{...},...]}) are kept by host, and tracking rows join the history that the inquiries
 * read. Files (parts "p" and "s") are counted by name. The reply is a short text.
 */
final class Uploads {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Uploads() {
    }

    static String handle(StandInServer s, String host, String path, String contentType, byte[] body) {
        String expected = host.equals("etracking.example") ? "tracking_add_json_case_no.php"
                : host.equals("shipping-portal.example") ? "upload_shipment_label.php" : "tracking_add_json.php";
        if (!path.equals(expected)) {
            return "Not Found";
        }
        Map<String, String> form = new LinkedHashMap<>();
        List<String> fileNames = new ArrayList<>();
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4).replaceAll("\r\n$", "");
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (filename.find()) {
                fileNames.add(name.group(1) + ":" + filename.group(1).replaceFirst("^/", ""));
            } else {
                form.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (Api.user(s, form.get("userid"), form.get("password")) == null) {
            return "Upload refused: User ID or Password is wrong";
        }
        List<Map<String, String>> rows;
        try {
            rows = new Json(form.get("jsonda")).root();
        } catch (RuntimeException e) {
            return "Upload refused: jsonda is not valid (" + e.getMessage() + ")";
        }
        if (!s.uploads.containsKey(host)) {
            s.uploads.put(host, new ArrayList<Map<String, String>>());
            s.files.put(host, new ArrayList<String>());
        }
        s.uploads.get(host).addAll(rows);
        s.files.get(host).addAll(fileNames);
        if (!host.equals("shipping-portal.example")) {
            for (Map<String, String> row : rows) {
                s.rows("history").add(history(s, host, row));
            }
        }
        return "Upload Success: " + rows.size() + " row(s) saved, " + fileNames.size() + " file(s) received";
    }

    private static Map<String, String> history(StandInServer s, String host, Map<String, String> row) {
        String da = row.get("da");
        String caseNo = row.containsKey("case_no") ? row.get("case_no") : "-";
        if (host.equals("etracking.example")) {
            caseNo = da;
            for (Map<String, String> m : s.rows("manifest")) {
                if (m.get("case_no").equals(caseNo)) {
                    da = m.get("da");
                }
            }
        }
        return Api.element("da", da, "case_no", caseNo, "tracking_status_id", row.get("tracking_status_id"),
                "courier_id", row.containsKey("courier_id") ? row.get("courier_id") : "null",
                "station_id", row.get("station_id"), "tracking_date", row.get("tracking_date"),
                "tracking_comment", row.containsKey("tracking_comment") ? row.get("tracking_comment") : "");
    }

    /** Reads {"root":[{"key":value,...},...]} with string, number, true/false and null values. */
    static final class Json {
        private final String text;
        private int pos;

        Json(String text) {
            if (text == null) {
                throw new IllegalArgumentException("missing");
            }
            this.text = text;
        }

        List<Map<String, String>> root() {
            List<Map<String, String>> rows = new ArrayList<>();
            expect('{');
            if (!string().equals("root")) {
                throw new IllegalArgumentException("no root");
            }
            expect(':');
            expect('[');
            while (peek() != ']') {
                rows.add(object());
                if (peek() == ',') {
                    pos++;
                }
            }
            return rows;
        }

        private Map<String, String> object() {
            Map<String, String> row = new LinkedHashMap<>();
            expect('{');
            while (peek() != '}') {
                String key = string();
                expect(':');
                row.put(key, peek() == '"' ? string() : literal());
                if (peek() == ',') {
                    pos++;
                }
            }
            pos++;
            return row;
        }

        private String literal() {
            int start = pos;
            while (pos < text.length() && ",}] \n\r\t".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            return text.substring(start, pos);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c; (c = text.charAt(pos++)) != '"'; ) {
                if (c == '\\') {
                    c = text.charAt(pos++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
                        pos += 4;
                    } else if (c == 'n') {
                        c = '\n';
                    } else if (c == 't') {
                        c = '\t';
                    } else if (c == 'r') {
                        c = '\r';
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }

        private char peek() {
            while (Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            return text.charAt(pos);
        }

        private void expect(char c) {
            if (peek() != c) {
                throw new IllegalArgumentException("expected " + c + " at " + pos);
            }
            pos++;
        }
    }
}
