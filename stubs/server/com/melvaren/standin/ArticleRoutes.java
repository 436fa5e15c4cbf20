/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * academic articles, media and their authors, reviews and article recommendations (area A2).
 */
package com.melvaren.standin;

public class ArticleRoutes {

    static void register(Server s) {
    }
}
