/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * orders, WeChat prepay requests and their (never paid) state (area A6).
 */
package com.melvaren.standin;

public class PayRoutes {

    static void register(Server s) {
    }
}
