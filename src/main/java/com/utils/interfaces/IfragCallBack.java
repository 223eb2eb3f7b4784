/*
 * A single callback that receives an int position.
 */
package com.utils.interfaces;

public interface IfragCallBack {
    public void process(int position);
}
