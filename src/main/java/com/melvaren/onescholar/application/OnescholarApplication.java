/*
 * Application subclass that runs the base library's setup first and then creates the SpUtils
 * instance with the application context.
 */
package com.melvaren.onescholar.application;

import com.melvaren.onescholar.utils.SpUtils;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;

/**
 * 备注：应用的 Application，绑定 SpUtils 到应用的 Context.
 */
public class OnescholarApplication extends ZLAndroidApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // The return value is discarded; the call is made only for its side effect.
        SpUtils.getInstance(this);
    }
}
