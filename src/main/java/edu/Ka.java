/*
 * Holds process-wide state in statics. onCreate keeps the Application, parses assets/config.json
 * into c and only then calls Comm.appInit, so toast and every reader of c depend on onCreate
 * having run. setReady and isReady meet in the ready map, which holds one flag per ad type string:
 * Comm writes it and the game polls it. The other methods pass straight through to Log under the
 * tag Ka, Toast, AlertDialog, UnityPlayer and Comm.
 */
package edu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

import edu.belnora.Comm;

/**
 * The app's Application and the helpers that LogoActivity, Comm and the game's scripts call:
 * the configuration c read from assets/config.json, log, toast, alert, messages to Unity and ad
 * readiness.
 */
public class Ka extends Application {
    private static final String TAG = "Ka";
    /** Nested JSON objects (the *_margins entries) become HashMaps; every other value a String. */
    public static HashMap<String, Object> c = new HashMap<>();
    /** While 0, Comm keeps 30 s between banner and between interstitial shows. The game may set it. */
    public static int d = 0;
    /**
     * Set only in onCreate; toast shows through it, so no activity is needed.
     */
    private static Application app;
    private static final HashMap<String, Boolean> ready = new HashMap<>();

    /**
     * c is filled before Comm is first used: Comm's static fields read the native_* entries.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        try {
            // The \A delimiter makes the whole asset one token. A missing, empty or malformed file
            // throws, and the app stops starting instead of running with an empty c.
            c = toMap(new JSONObject(new Scanner(getAssets().open("config.json"), "UTF-8").useDelimiter("\\A").next()));
        } catch (Exception e) {
            throw new RuntimeException("assets/config.json", e);
        }
        Comm.appInit(this);
    }

    private static HashMap<String, Object> toMap(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            // Nested objects recurse; numbers, booleans and arrays keep only their text, so
            // {"w":300} stores "300" and a JSON null stores "null".
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value.toString());
        }
        return map;
    }

    public static void logi(String msg) {
        Log.i(TAG, msg);
    }

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }

    public static void toast(String msg) {
        Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
    }

    public static void alert(final Activity activity, final String msg) {
        // Posted to the UI thread so any thread may call it; the single 确定 button only closes the
        // dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("确定", null).show();
            }
        });
    }

    public static void unitySendMessage(String obj, String fn, String msg) {
        UnityPlayer.UnitySendMessage(obj, fn, msg);
    }

    public static void setReady(String type, boolean isReady) {
        ready.put(type, isReady);
    }

    /** Asked by the game: whether an ad of this type is loaded and may be shown. */
    public static boolean isReady(String type) {
        // A type never set reads as false, and equals avoids unboxing the null that get returns
        // for it.
        return Boolean.TRUE.equals(ready.get(type));
    }

    /** True when this process is the app's main one: its name is the package name. */
    public static boolean isMain(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks for this pid among the running processes; if no entry matches, the result is
        // false.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }

    public static boolean isGoMain() {
        return Comm.isGoMain();
    }
}
