/*
 * Wraps the TiddleApi endpoints for sign-in, chats, invitations, messages, attachments and logout.
 * Most methods put their arguments into a HashMap under the keys the endpoint expects. They then
 * run the call on a background scheduler and deliver the result on the Android main thread to the
 * caller's Subscriber. The Subscription is returned so the caller can cancel it. requestAccessCode
 * and logOut subscribe internally and return nothing, so they cannot be cancelled. sendMessage is
 * the one call that parses a raw Retrofit Response into a model object before passing it on.
 */
package com.calraria.android.services;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.calraria.android.CalraRia;
import com.calraria.android.R;
import com.calraria.android.api.TiddleApi;
import com.calraria.android.api.response.VerifyResponse;
import com.calraria.android.config.AppPreferences;
import com.calraria.android.model.Chat;
import com.calraria.android.model.Message;
import com.calraria.android.utils.Utils;

import java.io.File;
import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Marked singleton, so within the injecting component every screen shares one instance and one
 * TiddleApi.
 */
@Singleton
public class TiddleApiService {

    private final TiddleApi tiddleApi;
    private final AppPreferences preferences;

    @Inject
    public TiddleApiService(TiddleApi tiddleApi, AppPreferences preferences) {
        this.tiddleApi = tiddleApi;
        this.preferences = preferences;
    }

    /**
     * Sends phone_number as the only parameter on the io scheduler. Errors arrive on the main
     * thread, where a toast can be shown; the application context is used because this service
     * holds no Activity.
     */
    public void requestAccessCode(@NonNull final String phoneNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone_number", phoneNumber);

        // The result is ignored; a failure is told in a toast, and step 2 offers to send again.
        tiddleApi.requestAccessCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                }, throwable -> Toast.makeText(CalraRia.appContext(), R.string.access_code_request_failed, Toast.LENGTH_SHORT).show());
    }

    /**
     * Sends phone_number and access_code together; the VerifyResponse, or any error, reaches the
     * given subscriber on the main thread. Callers should keep the returned Subscription, for
     * example in BaseActivity's subscriptionList, so it is dropped in onStop.
     */
    public Subscription login(@NonNull final String phoneNumber, @NonNull final String accessCode, Subscriber<VerifyResponse> verifyResponseSubscriber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone_number", phoneNumber);
        params.put("access_code", accessCode);

        return tiddleApi.login(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(verifyResponseSubscriber);
    }

    /**
     * @param chatName name that will be displayed in chat list view
     */
    public Subscription createChat(String chatName, final String phoneNumber, Subscriber<Chat> createChatSubscriber) {
        // Wraps the single number in a one-element array so that both overloads post the same
        // participants shape to addChat.
        return createChat(chatName, new String[]{ phoneNumber }, createChatSubscriber);
    }

    /**
     * @param chatName name that will be displayed in chat list view
     */
    public Subscription createChat(String chatName, final String[] phoneNumbers, Subscriber<Chat> createChatSubscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("chat_name", chatName);
        params.put("participants", phoneNumbers);

        // This call runs on Schedulers.newThread(), which starts a fresh thread per request, where
        // most calls here use io. No chat_type key is sent, which is what separates it from
        // createGroupChat.
        return tiddleApi.addChat(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createChatSubscriber);
    }

    public Subscription createGroupChat(String chatName, final String[] phoneNumbers, Subscriber<Chat> createChatSubscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("chat_name", chatName);
        params.put("chat_type", "group");
        params.put("participants", phoneNumbers);

        return tiddleApi.addChat(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createChatSubscriber);
    }

    public Subscription inviteFriends(String[] selectedContacts, Subscriber<Response> invitationSubscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("users", selectedContacts);
        
        // The subscriber gets the raw Retrofit Response, because nothing is parsed from the invite
        // reply.
        return tiddleApi.invite(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(invitationSubscriber);
    }

    /**
     * Sends a message to server, passes the message returned by the server to the subscriber
     */
    public Subscription sendMessage(String text, long chatId, Subscriber<Message> messageSubscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("chat_id", chatId);
        params.put("text", text);

        // The endpoint yields a raw Response, so an inner Subscriber adapts it: completion and
        // errors are forwarded unchanged, and each onNext parses the body into a Message before
        // forwarding it.
        return tiddleApi.postMessage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                        messageSubscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        messageSubscriber.onError(e);
                    }

                    @Override
                    public void onNext(Response response) {
                        // The body is read as a TypedByteArray, and its bytes are decoded into
                        // JSON text with the platform default charset.
                        String messageJsonString = new String(((TypedByteArray) response.getBody()).getBytes());

                        Gson gson = Utils.provideGsonBuilder().create();
                        messageSubscriber.onNext(gson.fromJson(messageJsonString, Message.class));
                    }
                });
    }

    /**
     * Fire and forget: the result and any error are both ignored, so BaseActivity.clearForLogout
     * neither waits for nor depends on the server's answer.
     */
    public void logOut() {
        tiddleApi.logOut("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                }, throwable -> {

                });
    }

    /**
     * The raw Subscriber type lets the caller choose what the reply is read as, with no
     * compile-time check.
     */
    public Subscription uploadLocation(LatLng location, Subscriber attachmentSubscriber) {
        HashMap<String, Object> params = new HashMap<>();

        HashMap<String, Float> locationHashMap = new HashMap<>();
        // Doubles are narrowed to float, which keeps about seven significant digits: a longitude
        // of 13.4049540 becomes about 13.404954. Longitude goes under l and latitude under t.
        locationHashMap.put("l", (float) location.longitude);
        locationHashMap.put("t", (float) location.latitude);
        params.put("location", locationHashMap);

        params.put("file_type", "location");
        return tiddleApi.addLocationAttachments(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attachmentSubscriber);
    }

    public Subscription uploadFileAttachments(String filePath, String fileType, Subscriber attachmentSubscriber) {
        // Only the path is wrapped here. The file is read when Retrofit sends the request on the
        // io thread, so file errors reach the subscriber's onError.
        File file = new File(filePath);

        return tiddleApi.addFileAttachment(
                new TypedFile("multipart/form-data", file),
                fileType
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attachmentSubscriber);
    }
}
