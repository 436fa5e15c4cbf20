/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * notes, notebooks, the user centre counts and profile edits (area A5).
 */
package com.melvaren.standin;

public class NoteRoutes {

    static void register(Server s) {
    }
}
