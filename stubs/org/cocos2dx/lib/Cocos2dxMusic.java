/* Stand-in for the cocos2d-x engine's Cocos2dxMusic; the shell uses its name only (AudioEngine's log tag). */
package org.cocos2dx.lib;

public class Cocos2dxMusic {
}
