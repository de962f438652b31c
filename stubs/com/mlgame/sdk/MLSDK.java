// Stand-in for the outside game SDK's MLSDK class: holds the shipped settings
// (mlsdk.properties), the launcher's context and a main-thread runner.
package com.mlgame.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Built once, on the first getInstance call. If mlsdk.properties is missing or unreadable, every
 * getter returns null, except getCurrChannel, which returns 0; getCurrChannel throws
 * NumberFormatException on a non-numeric value.
 */
public class MLSDK {
    private static MLSDK instance;

    private final Properties props = new Properties();
    private final Map<String, String> extraData = new HashMap<>();
    private Context context;

    private MLSDK() {
        try (InputStream in = MLSDK.class.getResourceAsStream("/mlsdk.properties")) {
            if (in != null) {
                props.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized MLSDK getInstance() {
        if (instance == null) {
            instance = new MLSDK();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getAppID() {
        return props.getProperty("appId");
    }

    public int getCurrChannel() {
        return Integer.parseInt(props.getProperty("channel", "0").trim());
    }

    public String getAppKey() {
        return props.getProperty("appKey");
    }

    public String getPublicKey() {
        return props.getProperty("publicKey");
    }

    public String getMainURL() {
        return props.getProperty("mainUrl");
    }

    public void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public boolean pay(String param, String extra) {
        // Billing is an outside service that is not rebuilt here: nothing is ever paid.
        return false;
    }

    public synchronized void submitExtraData(String type, String data) {
        extraData.put(type, data);
    }
}
