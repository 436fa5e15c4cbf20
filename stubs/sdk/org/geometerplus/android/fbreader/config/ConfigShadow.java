/* Stand-in for the FBReader e-book engine, which is not rebuilt here: only the members the app calls. */
package org.geometerplus.android.fbreader.config;

import android.content.Context;

public class ConfigShadow {

    public ConfigShadow(Context context) {
    }
}
