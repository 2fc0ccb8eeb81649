/*
 * Carries one manifest row with its DA, route, courier, case, receipt and loop-count data. The
 * fields are filled either all at once by the eleven-argument constructor, which routes each value
 * through its setter, or one by one after the empty constructor.
 */
package ckb.id.ckbtracking.helper;

public class ManifestModel {
    /**
     * Each argument is copied through its setter. Bast is not among them, so it stays null until
     * setBast is called.
     */
    public ManifestModel(String da, String manifest_number, String org, String dest, String courir, String id, String case_no,  String Tracking_date,  String ReceivedName,  String Received_number, Integer number_loop) {
        setDa(da);
        setManifest_no(manifest_number);
        setOrg(org);
        setDest(dest);
        setCourir(courir);
        setID(id);
        setCaseNo(case_no);
        setTrackingDate(Tracking_date);
        setReceivedName(ReceivedName);
        setReceivedNumber(Received_number);
        setNumberLoop(number_loop);
    }

    /**
     * Leaves every String field null and number_loop at 0, since it is a primitive int.
     */
    public ManifestModel() {
    }


    private String manifest_no;

    private String da;


    private String org, dest;
    public String getManifest_no() {
        return manifest_no;
    }

    public void setManifest_no(String manifest_no) {
        this.manifest_no = manifest_no;
    }

    public String getDa() {
        return da;
    }

    public void setDa(String da) {
        this.da = da;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getDest() { return dest; }

    public void setDest(String dest) { this.dest = dest; }

    /**
     * Reads and writes the field courirer, whose spelling differs from the accessor names.
     */
    public String getCourir() { return courirer; }

    public void setCourir(String courirer) { this.courirer = courirer; }


    private String courirer;

    private String id;

    private String CaseNo;

    private String TrackingDate;

    private String ReceivedName;

    private String ReceivedNumber;

    /**
     * Stored as a primitive int while its accessors use Integer. So setNumberLoop(null), including
     * a call through the constructor, unboxes null and throws NullPointerException, and
     * getNumberLoop never returns null.
     */
    private int number_loop;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }


    /**
     * CaseNo, TrackingDate, ReceivedName and ReceivedNumber are plain string fields, set from the
     * constructor's case_no, Tracking_date, ReceivedName and Received_number arguments.
     */
    public String getCaseNo() {
        return CaseNo;
    }

    public void setCaseNo(String case_no) {
        this.CaseNo = case_no;
    }

    public String getTrackingDate() {
        return TrackingDate;
    }

    public void setTrackingDate(String Tracking_date) {
        this.TrackingDate = Tracking_date;
    }

    public String getReceivedName() {
        return ReceivedName;
    }

    public void setReceivedName(String ReceivedName) {
        this.ReceivedName = ReceivedName;
    }

    public String getReceivedNumber() {
        return ReceivedNumber;
    }

    public void setReceivedNumber(String Received_number) {
        this.ReceivedNumber = Received_number;
    }

    public String getBast() {
        return Bast;
    }

    public void setBast(String Bast) {
        this.Bast = Bast;
    }

    public Integer getNumberLoop() {
        return number_loop;
    }

    public void setNumberLoop(Integer number_loop) {
        this.number_loop = number_loop;
    }

    private String Bast;

}
