/* Stand-in for the FBReader e-book engine, which is not rebuilt here: only the members the app calls. */
package org.geometerplus.fbreader.book;

public class Bookmark {
}
