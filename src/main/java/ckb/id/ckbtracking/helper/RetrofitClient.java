package ckb.id.ckbtracking.helper;

import retrofit2.Retrofit;

public class RetrofitClient {

    /**
     * The services return raw ResponseBody values, so no converter is added.
     */
    public static Retrofit getClient(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).build();
    }
}
