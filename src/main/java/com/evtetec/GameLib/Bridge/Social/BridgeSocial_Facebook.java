package com.evtetec.GameLib.Bridge.Social;

import android.os.Bundle;

import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

import unnamed.TagLogger;
import unnamed.LoggerFactory;
import unnamed.SaveSystem;

/**
 * Bridge between the social service object and native code. Outgoing calls go to cyledor, and
 * results come back through the notify methods, which pass their arguments unchanged to the
 * matching jni natives.
 */
public class BridgeSocial_Facebook implements I_BridgeDisposal {
    private final TagLogger log = LoggerFactory.getLogger(getClass().getSimpleName().length() > 22 ? getClass().getSimpleName().substring(0, 22) : getClass().getSimpleName());

    private SaveSystem cyledor = null;

    public BridgeSocial_Facebook(SaveSystem cyledor){
        // Native init runs before cyledor is assigned, so anything reached during init still sees
        // the field as null.
        jniBridgeInit();
        this.cyledor = cyledor;
    }

    public void Bridge_Dispose() {
        jniBridgeDone();
    }

    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    public void loginAndAllowUI(boolean allowUI) {
        // login, isLoggedIn and logout delegate directly, so a null cyledor given to the
        // constructor makes them throw NullPointerException.
        cyledor.login(allowUI);
    }


    public boolean isLoggedIn() {
        return cyledor.isLoggedIn();
    }


    public void logout() {
        cyledor.logout();
    }

    private final native void jniNotifyFacebookSendEnergy(boolean success, String facebookId, String socialCallId);
    private final native void jniNotifyFacebookSendTicket(boolean success, String facebookId, String socialCallId);
    private final native void jniNotifyFacebookRequestEnergy(boolean success, String facebookId, String socialCallId);
    private final native void jniNotifyFacebookRequestTicket(boolean success, String facebookId, String socialCallId);
    /**
     * Passes the result of a ticket request to native code.
     *
     * @param success indicates whether request was successful
     * @param requestId id of the request
     * @param socialCallId socialCallId to identify the context of this request
     */
    public void notifyRequestTicket(boolean success, String requestId, String socialCallId) {
        jniNotifyFacebookRequestTicket(success, requestId, socialCallId);
    }
    public void notifyRequestEnergy(boolean success, String requestId, String socialCallId)  {
        jniNotifyFacebookRequestEnergy(success, requestId, socialCallId);
    }
    public void notifySendTicket(boolean success, String sendId, String socialCallId)  {
        jniNotifyFacebookSendTicket(success, sendId, socialCallId);
    }
    public void notifySendEnergy(boolean success, String sendId, String socialCallId)  {
        jniNotifyFacebookSendEnergy(success, sendId, socialCallId);
    }
    /**
     * The array natives receive the caller's arrays as given, and no length or null check is made
     * on this side.
     */
    private final native void jniNotifyFacebookRequests(String[] requestIdArray, String[] gidArray);
    private final native void jniNotifyFacebookRequestsForUser(String[] requestIdArray, String[] gidArray);
    private final native void jniNotifyFacebookFriends(String[] friendsNames, String[] friendsIdentifiers, String[] friendsPictureUrls);
    private final native void jniNotifyFacebookPicture(String socialCallId, byte[] pictureData);
    private final native void jniNotifyFacebookLoginStatus(boolean isLoggedIn);
    private final native void jniNotifyFacebookId(String id);
    private final native void jniNotifyFacebookError();
    private final native void jniNotifyFacebookMIGSLoggedIn();
    private final native void jniNotifyFacebookMIGSError();
    /**
     * Static native, so notifyCyledorOffLine can be called without a bridge instance.
     */
    private static final native void jniNotifyCyledorOffLine();



    /**
     * Passes the pending requests to native code.
     *
     * @param requestIdArray array that holds the request identifiers
     * @param gidArray array passed along with the request identifiers
     */
    public void notifyGetPendingRequests(String[] requestIdArray, String[] gidArray) {
        jniNotifyFacebookRequests(requestIdArray, gidArray);
    }

    /**
     * Passes the pending requests of a user to native code.
     *
     * @param requestIdArray array that holds the request identifiers
     * @param gidArray array passed along with the request identifiers
     */
    public void notifyGetPendingRequestsForUser(String[] requestIdArray, String[] gidArray) {
        jniNotifyFacebookRequestsForUser(requestIdArray, gidArray);
    }

    /**
     * Passes the user's friends to native code.
     *
     * @param nameArray array that holds the friends name
     * @param idArray array that holds the friends identifiers
     * @param pictureUrlArray array that holds the pictureUrl of each friend
     */
    public void notifyGetFriends(String[] nameArray, String[] idArray, String[] pictureUrlArray) {
        jniNotifyFacebookFriends(nameArray, idArray, pictureUrlArray);
    }

    /**
     * Passes a requested picture to native code.
     *
     * @param pictureUrl identifies the picture
     * @param pictureData picture data
     */
    public void notifyCyledorIDPicture(String pictureUrl, byte[] pictureData) {
        jniNotifyFacebookPicture(pictureUrl, pictureData);
    }

    /**
     * Passes the logged in user's Facebook identifier to native code.
     *
     * @param id the logged in user's Facebook identifier
     */
    public void notifyCyledorId(String id) {
        jniNotifyFacebookId(id);
    }
    /**
     * Passes the result of a Facebook login attempt to native code.
     *
     * @param loggedIn true if login was successful, false otherwise
     */
    public void notifyLoginStatus(boolean loggedIn) {
        jniNotifyFacebookLoginStatus(loggedIn);
    }
    /**
     * Notifies native code about the failure of a recent request.
     */
    public void notifyCyledorError() {
        jniNotifyFacebookError();
    }
    public void notifyCyledorMIGSLoggedIn() {
        jniNotifyFacebookMIGSLoggedIn();
    }
    public void notifyCyledorMIGSError() {
        jniNotifyFacebookMIGSError();
    }

    /***
     * Notifies native code that the service went offline.
     *
     */
    public static void notifyCyledorOffLine() {
        jniNotifyCyledorOffLine();
    }


    public void getFriends() {
    }

    public void requestFacebookId() {
        // Asks cyledor for the id, and nothing is returned to the caller here.
        cyledor.fetchFacebookId();
    }

    public void requestPendingRequests() {
    }

    public void requestPendingRequestsForUser(String gid) {
    }

    public void requestDeleteRequest(String requestId) {
    }

    public void requestFacebookPicture(String gUserId, int pictureHeight) {
    }



    public void requestEnergy(String toGid, String socialCallId, Bundle params) {
    }


    public void sendEnergy(String toGid, String socialCallId, Bundle params) {
    }

    public void requestTicket(String toGid, String socialCallId, Bundle params) {
    }

    public void sendTicket(String toGid, String socialCallId, Bundle params) {
    }


    public void publishSolvePuzzleStory(String toGid, int imageID, String levelTitle, String beatTime) {
    }

    public void publishUnlockWorldStory(String toGid, String worldName) {
    }


    public void publishEarnDuckAchievementStory(String toGid, String newRank) {
    }


    public void publishConquerChallengeStory(String toGid, int completionTime, String mapName) {
    }

}//end of class
