/*
 * Holds process-wide session state for the SDK in one lazily created instance: the logged-in user,
 * ada, token and the encryption key derived from it, device UUID, develop mode, Android context
 * and a few settings flags. setCurrentLoginUser is the main entry point: it pushes the user's ada
 * and token into the other fields and persists the user through SPUtils. getCurrentLoginUser falls
 * back to that stored copy when nothing is held in memory. The request layer reads the UUID, ada
 * and encryption key from here, so a token must be set before encrypted calls are made.
 */
package com.bravimex.hub.shellsdk;

import android.content.Context;
import android.util.Log;

import com.bravimex.hub.shellsdk.common.component.util.SPUtils;
import com.bravimex.hub.shellsdk.model.User;

public class ShellSDK {
    private static ShellSDK instance;
    private String currentAda;
    private String currentToken;
    private String currentEncryptKey;
    private String currentUUID;
    private DevelopMode currentDevelopMode;
    private Context currentContext;
    private User currentLoginUser;
    private String AECWifiId;
    private String AECURl;
    //是否显示 引导页
    private boolean showStartUpGuide;
    //是否在4G下同步
    private boolean isSyncIn4G = true;

    private ShellSDK() {

    }

    public static ShellSDK getInstance()
    {
        if (instance == null)
            instance = new ShellSDK();
        return instance;
    }

    public String getCurrentAda()
    {
        return currentAda;
    }

    public void setCurrentAda(String ada)
    {
        currentAda = ada;
    }

    public String getCurrentToken()
    {
        return currentToken;
    }

    public void setCurrentToken(String token)
    {
        // The key is the token's first 8 characters plus a fixed suffix, so the token must be
        // non-null and at least 8 characters long, or substring throws before either field
        // changes.
        currentEncryptKey = token.substring(0, 8) + "ad.W2_";
        currentToken = token;
    }

    public String getCurrentUUID()
    {
        return currentUUID;
    }

    public void setCurrentUUID(String uuid)
    {
        currentUUID = uuid;
    }

    public DevelopMode getCurrentDevelopMode()
    {
        return currentDevelopMode;
    }

    public void setCurrentDevelopMode(DevelopMode mode)
    {
        currentDevelopMode = mode;
    }

    public String getCurrentEncryptKey()
    {
        return currentEncryptKey;
    }

    public Context getCurrentContext()
    {
        return currentContext;
    }

    public void setCurrentContext(Context context)
    {
        currentContext = context;
    }

    public User getCurrentLoginUser()
    {
        if (null != currentLoginUser) {
            return currentLoginUser;
        }
        // Falls back to the user persisted by setCurrentLoginUser, which needs currentContext to
        // have been set first.
        return SPUtils.getInstance(currentContext).getCurrentUser();
    }

    public void setCurrentLoginUser(User user)
    {
        Log.e("ShellSdk", "set current user info null");
        currentLoginUser = user;
        if (user == null) {
            setCurrentAda(null);
            // On logout the device UUID stands in for the token, so the encryption key becomes the
            // UUID's first 8 characters plus the suffix; the UUID must already be set.
            setCurrentToken(currentUUID);
        } else {
            setCurrentAda(String.valueOf(user.getAda()));
            setCurrentToken(user.getToken());
        }
        // kept across restarts; a logout (null) clears it
        SPUtils.getInstance(currentContext).saveUser(user);
    }

    public String getAECWifiId() {
        return AECWifiId;
    }

    public void setAECWifiId(String AECWifiId) {
        this.AECWifiId = AECWifiId;
    }
    public String getAECURl() {
        return AECURl;
    }
    public void setAECURl(String AECURl) {
        this.AECURl = AECURl;
    }

    public boolean isShowStartUpGuide() {
        return showStartUpGuide;
    }

    public void setShowStartUpGuide(boolean showStartUpGuide) {
        this.showStartUpGuide = showStartUpGuide;
    }

    public boolean isSyncIn4G() {
        return isSyncIn4G;
    }

    public void setSyncIn4G(boolean syncIn4G) {
        isSyncIn4G = syncIn4G;
    }
}
