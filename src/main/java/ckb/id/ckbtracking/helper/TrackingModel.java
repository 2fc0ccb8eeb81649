/*
 * Holds a tracking status description and a city id as mutable strings that stay null until their
 * setters are called.
 */
package ckb.id.ckbtracking.helper;

public class TrackingModel {
    public String getTracking_status_desc() {
        return tracking_status_desc;
    }

    public void setTracking_status_desc(String tracking_status_desc) {
        this.tracking_status_desc = tracking_status_desc;
    }

    private String tracking_status_desc;
    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    private String city_id;
}
