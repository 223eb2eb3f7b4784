/*
 * Two modes, NORMAL and SELECT, read and set through ISelectMode.
 */
package com.utils.enums;

public enum ListSelectMode {
    NORMAL, SELECT;

}
