/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * the home tab, index screens, my media, articles, recommendations, updates (area A2).
 */
package com.melvaren.standin;

public class IndexRoutes {

    static void register(Server s) {
    }
}
