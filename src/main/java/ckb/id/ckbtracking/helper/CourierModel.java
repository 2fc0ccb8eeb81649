/*
 * Holds a courier name paired with a station id as mutable strings, both null until set, with no
 * checks on either value.
 */
package ckb.id.ckbtracking.helper;

public class CourierModel {
    public String getCourier_name() {
        return courier_name;
    }

    public void setCourier_name(String courier_name) {
        this.courier_name = courier_name;
    }

    private String courier_name;

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    private String station_id;
}
