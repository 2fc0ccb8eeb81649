/*
 * Each getAPIService call asks RetrofitClient for a client at BASE_URL_API and creates an
 * ApiService from it.
 */
package ckb.id.ckbtracking.helper;

public class UtilsApi {
    public static final String BASE_URL_API = "https://parcel-status.example/";

    public static ApiService getAPIService(){
        return RetrofitClient.getClient(BASE_URL_API).create(ApiService.class);
    }
}
