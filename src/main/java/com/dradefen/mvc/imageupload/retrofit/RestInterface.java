package com.dradefen.mvc.imageupload.retrofit;

import com.dradefen.mvc.model.awarenessreport.ReportAwareness;
import com.dradefen.mvc.model.report.ReportModel;
import com.dradefen.mvc.model.versionupdate.VersionUpdate;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The JSON requests (Globals.jsonObject bodies) go to the server address itself, as
 * HttpCommunication's do; media files go to "upload".
 */
public interface RestInterface {

    @POST(".")
    Call<VersionUpdate> versionCall(@Body RequestBody body);

    @POST(".")
    Call<ReportModel> reportCall(@Body RequestBody body);

    @POST(".")
    Call<ReportAwareness> awarenessCall(@Body RequestBody body);

    // schedule_id is the schedule's uuid
    @Multipart
    @POST("upload")
    Call<ResponseBody> mediaUpload(@Part("schedule_id") RequestBody scheduleId, @Part("type") RequestBody type, @Part MultipartBody.Part file);
}
