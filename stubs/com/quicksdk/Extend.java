/*
 * Stand-in for the QuickSDK channel SDK's Extend, which is not rebuilt here: the channel's number,
 * which functions the channel supports (none unless a test enables one), and function calls, which
 * it notes and answers as failed.
 */
package com.quicksdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Extend {
    private static final Extend instance = new Extend();
    private int channelType;
    private final Set<Integer> supported = new HashSet<>();
    /** The id of each function called, in order. */
    public final List<Integer> calledFunctions = new ArrayList<>();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public boolean isFunctionSupported(int functionId) {
        return supported.contains(functionId);
    }

    public void setFunctionSupported(int functionId, boolean isSupported) {
        if (isSupported) {
            supported.add(functionId);
        } else {
            supported.remove(functionId);
        }
    }

    public void callFunctionWithParamsCallBack(Activity activity, int functionId, BaseCallBack callBack) {
        calledFunctions.add(functionId);
        callBack.onFailed("function " + functionId + " not available");
    }
}
