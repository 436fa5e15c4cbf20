/* Stand-in for the FBReader e-book engine, which is not rebuilt here: only the members the app calls. */
package org.geometerplus.zlibrary.ui.android.image;

public class ZLAndroidImageManager {
}
