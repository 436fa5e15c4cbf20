/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * scholar cards, follows, community feeds and searches (area A4).
 */
package com.melvaren.standin;

public class CommunityRoutes {

    static void register(Server s) {
    }
}
