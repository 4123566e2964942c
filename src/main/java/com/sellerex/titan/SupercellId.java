/*
 * Java peer of a native account and social component. The native side reaches the object through
 * objPtr, which it reads and writes through the getter and setter. Methods marked native call into
 * native code, and many of them deliver results such as accounts, friends, shop items and
 * presences. The methods that open screens do no work themselves: each posts a task object to the
 * UI thread of the GameApp activity and returns at once. The native side also holds the pending
 * registration, login and email-change state, since the class keeps no Java fields for it.
 */
package com.sellerex.titan;

import android.app.Activity;

import androidx.appcompat.widget.j_2;
import androidx.appcompat.widget.m1_2;

import app.chat.MultiTaskRunnable;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.IdLoginDetails;
import com.sellerex.id.IdPendingRegistration;

import compat.InviteToPlayTask;
import supercellid.ConnectedGame;
import supercellid.Friend;
import supercellid.IngameFriend;
import supercellid.PendingEmailChange;
import supercellid.Presence;
import supercellid.ShopBundle;
import supercellid.ShopCategory;
import supercellid.ShopItem;
import tasks.ReopenWindowTask;

public class SupercellId {
    // Pointer to the native peer object.
    public long objPtr = 0;

    /**
     * Returns null, so a caller must obtain or build an instance some other way.
     */
    public static SupercellId getInstance() {
        return null;
    }

    public long getObjPtr() {
        return this.objPtr;
    }

    public void setObjPtr(long value) {
        this.objPtr = value;
    }

    public String getVersionString() {
        return "dummy";
    }

    /**
     * Native methods resolve only after the native library that implements them is loaded; calling
     * one earlier throws UnsatisfiedLinkError.
     */
    public native void setNotificationBadge(boolean visible, int count);

    public void init(boolean sandbox) {
    }

    public void preload() {
    }

    /**
     * GameApp is the Activity subclass used throughout, so its single instance serves as the
     * presenting activity.
     */
    public Activity presentingActivity() {
        return GameApp.getInstance();
    }

    /**
     * Always answers false.
     */
    public boolean requestBackgroundTimeout() {
        return false;
    }

    public void setOnline(boolean online) {
    }

    public void setNotificationsAllowed(boolean allowed) {
    }

    public void handleNotification(String notification) {
    }

    public native void setProfile(String name, String tag, int avatar);

    public native void profileInfoFailed();

    public native void setTutorialComplete();

    public native boolean isTutorialComplete();

    public native boolean isSelfHelpPortalAvailable();

    public native void openSelfHelpPortal();

    /**
     * Runs on the UI thread. The task gets this instance twice and the constant 8; topicId is not
     * passed to it.
     */
    public void openChat(String topicId) {
        GameApp.getInstance().runOnUiThread(new MultiTaskRunnable(this, this, 8));
    }

    public void openPublicProfile(String usertag, String name) {
        // Same pattern as openChat: the task gets only this instance twice and the constant 9, not
        // the usertag or name.
        GameApp.getInstance().runOnUiThread(new j_2(this, this, 9));
    }

    public void openInviteToPlay(String topicId, String iconId) {
        // The topic and icon ids are not handed to the posted task; it receives this instance
        // twice and the constant 5.
        GameApp.getInstance().runOnUiThread(new InviteToPlayTask(this, this, 5));
    }

    public void createFriendRequest(String inviteID, String message) {
    }

    public void openWindow(String video_id, String language_code) {
        // The video id and language code stay here; only this instance is passed, twice, to the
        // task.
        GameApp.getInstance().runOnUiThread(new m1_2(this, this));
    }

    public void closeWindow() {
    }

    public native boolean isWindowOpen();

    public void reopenWindow(String target, String argument) {
        // Posts a reopen task built from this instance and the constant 5, without target or
        // argument.
        GameApp.getInstance().runOnUiThread(new ReopenWindowTask(this, this, 5));
    }

    public void close() {
        // Uses the keyboard-text task class with mode 2 and this instance as its payload.
        GameApp.getInstance().runOnUiThread(new KeyboardTextTask(2, this));
    }

    public void showErrorPopup(String text) {
    }

    public void requestProfileInfo() {
    }

    public native void loadAccount(String name, String avatar, boolean showConversionScreen);

    public native void windowDidDismiss();

    public void requestImageDataForAvatarString(String avatar) {
    }

    /**
     * Callback from native code that delivers the decoded avatar bytes along with the avatar
     * string they were requested for.
     */
    public native void avatarImageData(byte[] imagedata, int pointer, int flags, int width, String avatar);

    public void requestConnectedGames() {
    }

    public native void connectedGames(ConnectedGame[] connectedGames);

    public native void connectedGamesFailed();

    /**
     * Registration, login and email change each use a set, get and clear trio of native calls. Get
     * returns whatever was last set and not yet cleared.
     */
    public native void setPendingRegistrationWithEmail(String content, boolean newsletter);
    public native IdPendingRegistration getPendingRegistration();

    public native void clearPendingRegistration();

    public native void setPendingLoginWithEmail(String email, boolean loggedIn);
    public native IdLoginDetails getPendingLogin();

    public native void clearPendingLogin();

    public native void setPendingEmailChangeWithCurrentEmail(String currentEmail, String newEmail, String loginToken, String userToken, String userEmail, String currency);

    public native PendingEmailChange getPendingEmailChange();

    public native void clearPendingEmailChange();

    /**
     * getAccounts lists every known account, while getCurrentAccount returns the signed-in one.
     */
    public native IdAccount[] getAccounts();

    public native IdAccount getCurrentAccount();

    public native IdConfiguration getConfig();

    public native void logOut();

    public native void forgetAccount(String content, String name);

    public void accountBindingFailed() {
    }

    public void accountAlreadyBound() {
    }

    public void accountBound(String userData) {
    }

    public native void bindAccount(String name, String avatar, String data, boolean primaryEmail);

    public native void backgroundTimeout();

    /**
     * Passes items, bundles and categories together in a single native call.
     */
    public native void setShopItems(ShopItem[] shopItems, ShopBundle[] bundle, ShopCategory[] category);

    public native void completeClaimShopItemResult(String currency, String storeID);

    public native void claimShopItemResult(String transactionID, String storeID, String automsg);

    public void completeClaimShopItem(String args) {
    }

    public void claimShopItem(String args) {
    }

    /**
     * Returns whether the native side handled the deep link.
     */
    public native boolean consumeLink(String deeplink);

    public native void friends(Friend[] friend);

    public native void friendsChanged(Friend[] friend);

    public native void purchasesReceivedNotification(ShopItem[] shopItems);

    public native boolean isPersonalisedOffersEnabled();

    public native void invitedToPlay(String[] userTags, String[] messages);

    public native void inviteToPlayFailed(String[] userTags, String[] messages);

    public native void inviteToPlayRejected(String userTag, String message);

    public native boolean isIngameFriendsEnabled();

    public native IngameFriend[] getIngameFriends();

    public native void updatePresences(Presence[] presences);
    public native void resetPresences(Presence[] presences);
}
