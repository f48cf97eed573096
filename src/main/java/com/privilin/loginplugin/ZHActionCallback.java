/*
 * Empty interface; the event handler loops over these callbacks but calls no method on them.
 */
package com.privilin.loginplugin;

interface ZHActionCallback {
}
