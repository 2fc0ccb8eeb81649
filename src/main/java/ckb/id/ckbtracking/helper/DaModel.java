/*
 * Mutable holder for one DA tracking record: DA number, comment, courier name, tracking date,
 * station id and tracking status id. All are kept as strings that start null and are stored by the
 * setters without checks.
 */
package ckb.id.ckbtracking.helper;

public class DaModel {

    public String getTracking_status_id() {
        return tracking_status_id;
    }

    public void setTracking_status_id(String tracking_status_id) {
        this.tracking_status_id = tracking_status_id;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getTracking_date() {
        return tracking_date;
    }

    public void setTracking_date(String tracking_date) {
        this.tracking_date = tracking_date;
    }

    public String getCourier_name() {
        return courier_name;
    }

    public void setCourier_name(String courier_name) {
        this.courier_name = courier_name;
    }

    /**
     * getDa and setDa read and write the field da_no, so the accessor names and the field name
     * differ.
     */
    public String getDa() {
        return da_no;
    }

    public void setDa(String da_no) {
        this.da_no = da_no;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    private String da_no;
    private String comment;
    private String courier_name;
    private String tracking_date;
    private String station_id;
    private String tracking_status_id;

}
