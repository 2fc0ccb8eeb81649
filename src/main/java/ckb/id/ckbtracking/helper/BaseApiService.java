package ckb.id.ckbtracking.helper;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * JSONURL is the same host as UtilsApi.BASE_URL_API. These GET requests take no parameters and
 * return the body as a String.
 */
public interface BaseApiService {
    // Fungsi ini untuk memanggil API dengan respon berupa JSON
    String JSONURL = "https://parcel-status.example/";

    @GET("list_station_new.php")
    Call<String> getListStation();

    @GET("list_kurir_new.php")
    Call<String> getListCourier();

    @GET("list_tracking_new.php")
    Call<String> getListTracking();

}
