/*
 * Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here. It is a plain FrameLayout
 * that keeps each message sent to the game's objects, and notes each engine call the activity makes,
 * so that the example and the tests can read what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Each message as {object, method, text}, in the order sent. */
    public static final List<String[]> messages = new ArrayList<>();

    /** Each engine call of this player, by name; injected events are kept in events. */
    public final List<String> calls = new ArrayList<>();
    public final List<InputEvent> events = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
    }

    /**
     * Only logs and records the message, whereas Unity delivers it to the named method of the
     * named GameObject in the running game.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
        messages.add(new String[] {gameObject, methodName, message});
    }

    private void note(String call) {
        Log.i("Unity", call);
        calls.add(call);
    }

    /**
     * These engine calls only log and note their name, whereas Unity's player destroys, pauses or
     * resumes the engine itself.
     */
    public void destroy() {
        note("destroy");
    }

    public void pause() {
        note("pause");
    }

    public void resume() {
        note("resume");
    }

    public void start() {
        note("start");
    }

    public void stop() {
        note("stop");
    }

    public void lowMemory() {
        note("lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        note("configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        note("windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        note("injectEvent");
        events.add(event);
        return true;
    }
}
