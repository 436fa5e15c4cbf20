/* Stand-in for the FBReader e-book engine, which is not rebuilt here: only the members the app calls. */
package org.geometerplus.fbreader.book;

public class Book {

    private final String path;

    public Book(long id, String path, String title, String encoding, String language) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
