/* Stand-in for the FBReader e-book engine, which is not rebuilt here: only the members the app calls. */
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;

public class ZLAndroidLibrary {

    public ZLAndroidLibrary(Application application) {
    }
}
