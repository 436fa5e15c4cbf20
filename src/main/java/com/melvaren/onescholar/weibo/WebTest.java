/*
 * Declares an empty public class with no fields or methods.
 */
package com.melvaren.onescholar.weibo;

public class WebTest {
}
