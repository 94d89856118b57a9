/*
 * Callback that gives a success flag and a string of data.
 */
package com.cyvidor.xycfapiao.AD;

public interface OnBasicListener {
    void result(boolean success, String data);
}
