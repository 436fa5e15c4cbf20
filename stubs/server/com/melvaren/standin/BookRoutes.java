/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * books, shelves, entitlement-checked downloads, recommendations of books (area A3).
 */
package com.melvaren.standin;

public class BookRoutes {

    static void register(Server s) {
    }
}
