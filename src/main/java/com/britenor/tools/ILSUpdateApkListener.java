/*
 * One-method callback that the replace-APK dialog's OK button invokes.
 */
package com.britenor.tools;

/**
 * Implemented by the game's caller of ShowReplaceApkDialog: OK on the dialog calls ReplaceApk().
 */
public interface ILSUpdateApkListener {
    void ReplaceApk();
}
