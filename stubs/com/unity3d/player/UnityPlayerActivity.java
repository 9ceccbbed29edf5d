package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for Unity's game activity: a plain full-screen activity, where the game's scripts
 * would call edu.belnora.Comm.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's activity shows its UnityPlayer view here.
        setContentView(new FrameLayout(this));
    }
}
