/*
 * Launch-only activity. It shows toasts, copies saved preferences into the store named after the
 * package, and then starts the Unity activity suited to the device's API level, passing along its
 * extras. It finishes itself whether or not that launch worked.
 */
package com.welvodor.unityplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import java.util.Map;

public class UnityPlayerProxyActivity extends Activity {
    /**
     * If target is not a Context, the cast throws and the method returns without showing anything.
     * Three identical long toasts are queued, so the same text stays up for three long durations
     * in a row.
     */
    public void showLaunchToasts(Object target) {
        Context context;
        try {
            context = (Context) target;
        } catch (Exception e) {
            return;
        }
        Toast.makeText(context, "                  >>>>>>示例破解<<<<<<\n       本游戏由【www.games.example】首发,\n更多好玩游戏请关注:【示例游戏盒子】！", Toast.LENGTH_LONG).show();
        Toast.makeText(context, "                  >>>>>>示例破解<<<<<<\n       本游戏由【www.games.example】首发,\n更多好玩游戏请关注:【示例游戏盒子】！", Toast.LENGTH_LONG).show();
        Toast.makeText(context, "                  >>>>>>示例破解<<<<<<\n       本游戏由【www.games.example】首发,\n更多好玩游戏请关注:【示例游戏盒子】！", Toast.LENGTH_LONG).show();
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        // The toasts are shown before super.onCreate.
        showLaunchToasts(this);
        super.onCreate(savedInstanceState);
        // The order matters: the API-level check below picks entries by index 0 and 1.
        String[] accessActivities = {"com.welvodor.unityplayer.UnityPlayerActivity", "com.welvodor.unityplayer.UnityPlayerNativeActivity"};
        // Preferences are copied before the player activity starts, so it reads the merged store.
        copyPlayerPrefs(this, accessActivities);
        try {
            // Gingerbread and above gets the native activity (index 1), older devices get the plain
            // one (index 0).
            int activityIndex = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? 1 : 0;
            // If the named class is absent, Class.forName throws ClassNotFoundException, which is
            // only printed.
            Class<?> clss = Class.forName(accessActivities[activityIndex]);
            Intent intent = new Intent(this, clss);
            // No animation, so the handoff has no transition.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Finishing in finally removes the proxy from the back stack whether or not the launch
            // succeeded.
            finish();
        }
    }

    // Copies int, float and string prefs from the per-activity stores into the package store, only while that is empty.
    protected static void copyPlayerPrefs(Context pCtx, String[] pPackages) {
        // Once the package store holds any key, nothing more is copied. If every source value is a
        // skipped type, nothing is written, the store stays empty, and the copy runs again on the
        // next launch.
        SharedPreferences pm = pCtx.getSharedPreferences(pCtx.getPackageName(), Context.MODE_PRIVATE);
        Map<String, ?> pmm = pm.getAll();
        if (pmm.isEmpty()) {
            SharedPreferences.Editor pme = pm.edit();
            for (String s : pPackages) {
                SharedPreferences ps = pCtx.getSharedPreferences(s, Context.MODE_PRIVATE);
                Map<String, ?> psm = ps.getAll();
                if (!psm.isEmpty()) {
                    for (Map.Entry<String, ?> e : psm.entrySet()) {
                        Object value = e.getValue();
                        // Classes are compared exactly, so Boolean, Long and string-set values are
                        // skipped.
                        if (value.getClass() == Integer.class) {
                            pme.putInt(e.getKey(), ((Integer) value).intValue());
                        } else if (value.getClass() == Float.class) {
                            pme.putFloat(e.getKey(), ((Float) value).floatValue());
                        } else if (value.getClass() == String.class) {
                            pme.putString(e.getKey(), (String) value);
                        }
                    }
                    // The same editor is committed once per source store. For a key present in
                    // both stores, the value from the later name in pPackages is the one kept.
                    pme.commit();
                }
            }
        }
    }
}
