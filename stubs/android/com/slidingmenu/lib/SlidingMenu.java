/*
 * Stand-in for the SlidingMenu library, which no registry serves. MainActivity only declares a
 * field of this type, so the class has no members.
 */
package com.slidingmenu.lib;

public class SlidingMenu {
}
