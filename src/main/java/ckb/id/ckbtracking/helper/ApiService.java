/*
 * Declares the Retrofit endpoints that UtilsApi binds to its base URL. Every method is a
 * form-encoded POST whose named fields become the request body. Each returns an unexecuted Call
 * holding the raw ResponseBody, which callers must enqueue or execute and then parse themselves.
 */
package ckb.id.ckbtracking.helper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    /**
     * Sends the DA number as the field "da". daScanRequest posts the same field to the same
     * script, so both get the same kind of response.
     */
    @FormUrlEncoded
    @POST("list_inquiry.php")
    Call<ResponseBody> dainputRequest(@Field("da") String da);

    @FormUrlEncoded
    @POST("list_da.php")
    Call<ResponseBody> dainputRequestSOP(@Field("da") String da);

    @FormUrlEncoded
    @POST("list_da_loop.php")
    Call<ResponseBody> dainputRequestSOPLoop(@Field("da") String da);

    @FormUrlEncoded
    @POST("versi.php")
    Call<ResponseBody> versionRequest(@Field("version") String version);

    @FormUrlEncoded
    @POST("logincek.php")
    Call<ResponseBody> loginRequest(@Field("user_id") String userid, @Field("password") String password,
                                    @Field("version") String version, @Field("phoneid") String phoneid);

    @FormUrlEncoded
    @POST("register.php")
    Call<ResponseBody> registerRequest(@Field("nama") String nama, @Field("email") String email,
                                    @Field("password") String password);

    @FormUrlEncoded
    @POST("list_kurir.php")
    Call<ResponseBody> ListCourierRequest(@Field("manifestno") String manifestno);

    @FormUrlEncoded
    @POST("list_station.php")
    Call<ResponseBody> ListStationRequest(@Field("manifestno") String manifestno);


    @FormUrlEncoded
    @POST("list_tracking.php")
    Call<ResponseBody> ListTrackingRequest(@Field("manifestno") String manifestno);

    @FormUrlEncoded
    @POST("list_comment.php")
    Call<ResponseBody> ListTCommentRequest(@Field("manifestno") String manifestno);


    @FormUrlEncoded
    @POST("list_manifest.php")
    Call<ResponseBody> manifestRequest(@Field("manifestno") String manifestno);

    @FormUrlEncoded
    @POST("list_manifest_draft.php")
    Call<ResponseBody> manifestRequestDraft(@Field("manifestno") String manifestno);

    /**
     * Posts to the same script with the same field as manifestRequest, so the two differ only in
     * name.
     */
    @FormUrlEncoded
    @POST("list_manifest.php")
    Call<ResponseBody> manifestScanRequest(@Field("manifestno") String manifestno);

    @FormUrlEncoded
    @POST("list_inquiry.php")
    Call<ResponseBody> daScanRequest(@Field("da") String da);

    @FormUrlEncoded
    @POST("list_manifest_case.php")
    Call<ResponseBody> manifestCaseRequest(@Field("manifestno") String manifestno);

    @FormUrlEncoded
    @POST("list_inquiry_case.php")
    Call<ResponseBody> CaseinputRequest(@Field("da") String da);


    /**
     * Both version and version2 are bound to the field name "version", so the body carries that
     * key twice, first with version and then with version2. jsonda is passed through as a single
     * field value without being parsed here.
     */
    @FormUrlEncoded
    @POST("tracking_add_json.php")
    Call<ResponseBody> TrackingAddRequest(@Field("jsonda") String jsonda, @Field("MM_insert") String MM_insert,
            @Field("version") String version, @Field("userid") String userid,
            @Field("station") String station, @Field("version") String version2,
            @Field("phoneid") String phoneid, @Field("email") String email);

}
