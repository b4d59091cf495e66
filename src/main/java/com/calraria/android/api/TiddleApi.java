/*
 * Retrofit interface for the backend's REST endpoints for sign-in, users, chats, messages and
 * attachments. Retrofit builds the implementation, and each method returns an RxJava Observable
 * that performs the request when subscribed. HashMap bodies are serialized by the converter, so
 * their keys become the JSON field names; Response results give the raw HTTP response.
 */
package com.calraria.android.api;

import com.calraria.android.api.response.VerifyResponse;
import com.calraria.android.model.Attachment;
import com.calraria.android.model.Chat;
import com.calraria.android.model.Message;
import com.calraria.android.model.User;

import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

import rx.Observable;

public interface TiddleApi {

    /**
     * TiddleRequestInterceptor sends the stored auth token under this header name whenever a token
     * is stored.
     */
    String AUTH_TOKEN_HEADER = "Authorization";

    @POST("/v1/auth/request_access_code")
    Observable<Response> requestAccessCode(@Body HashMap<String, String> params);

    @POST("/v1/auth/login")
    Observable<VerifyResponse> login(@Body HashMap<String, String> params);
    
    @POST("/v1/users/invite")
    Observable<Response> invite(@Body HashMap<String, Object> params);

    @GET("/v1/chats")
    Observable<List<Chat>> getChats();

    @POST("/v1/chats")
    Observable<Chat> addChat(@Body HashMap<String, Object> params);

    @GET("/v1/chats/{chat_id}")
    Observable<Chat> getChat(@Path("chat_id") long chatId);

    @POST("/v1/chats/updates")
    Observable<List<Chat>> syncChats(@Body HashMap<String, Object> params);

    @PUT("/v1/chats/{chat_id}")
    Observable<Chat> updateChat(@Path("chat_id") long chatId, @Body HashMap<String, Object> params);

    @DELETE("/v1/chats/{chat_id}/history")
    Observable<Response> clearChatAndDelete(@Path("chat_id") String chatId);

    /**
     * Query values are appended to the URL; Retrofit leaves out a query parameter whose value is
     * null, so a null beforeId omits before.
     */
    @GET("/v1/messages")
    Observable<List<Message>> getMessages(@Query("chat_id") long chatId,
                                          @Query("limit") int limit,
                                          @Query("before") String beforeId);

    @POST("/v1/messages")
    Observable<Response> postMessage(@Body HashMap<String, Object> params);

    @PUT("/v1/users")
    Observable<User> updateUser(@Body User user);

    /**
     * Sent as multipart form data with a file part and a file_type text part, so this upload does
     * not use the JSON converter.
     */
    @Multipart
    @POST("/v1/attachments")
    Observable<Attachment> addFileAttachment(@Part("file") TypedFile file, @Part("file_type") String fileType);

    /**
     * Same endpoint as the file upload, but with a JSON body instead of multipart.
     */
    @POST("/v1/attachments")
    Observable<Attachment> addLocationAttachments(@Body HashMap<String, Object> params);

    @POST("/v1/auth/logout")
    Observable<Response> logOut(@Body String params);
}
