/*
 * Holds one station's description, city id and station id as mutable strings that stay null until
 * set. CourierModel and DaModel also have a station_id field.
 */
package ckb.id.ckbtracking.helper;

public class StationModel {
    public String getStation_desc() {
        return station_desc;
    }

    public void setStation_desc(String station_desc) {
        this.station_desc = station_desc;
    }

    private String station_desc;
    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    private String city_id;
    private String station_id;
}
