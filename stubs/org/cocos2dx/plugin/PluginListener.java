// Stand-in for cocos2d-x plugin-x's PluginListener (supplied by the host game): the activity
// events that PluginWrapper forwards to a plug-in.
package org.cocos2dx.plugin;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface PluginListener {
    void onResume();

    void onPause();

    void onDestroy();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    void dispatchTouchEvent(MotionEvent ev);

    void onNewIntent();

    void onRestart();

    void onStart();

    void onStop();
}
