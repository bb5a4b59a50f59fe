/*
 * Declares the feedback HTTP endpoints for a Retrofit-style client: one GET for the feedback list
 * and two multipart POSTs, for messages and image uploads, each taking a max-length value first.
 */
package com.ss.android.newmedia.feedback;

import java.util.Map;

import retrofit2.Call;
import retrofit2.mime.TypedOutput;
import retrofit2.http.GET;
import retrofit2.http.MaxLength;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public interface IFeedbackApi {

    /**
     * The query map is marked encoded, so callers must pass values that are already URL-encoded.
     */
    @GET("/feedback/2/list/")
    Call<String> feedbackList(@MaxLength int i, @QueryMap(encoded = true) Map<String, String> map);

    @Multipart
    @POST("/feedback/1/post_message/")
    Call<String> postMessage(@MaxLength int i, @PartMap Map<String, TypedOutput> map);

    @Multipart
    @POST("/2/data/upload_image/")
    Call<String> uploadImage(@MaxLength int i, @PartMap Map<String, TypedOutput> map);
}
