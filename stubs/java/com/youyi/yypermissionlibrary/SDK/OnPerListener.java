// Stand-in for the maker's permission library: the answer to a permission request.
package com.youyi.yypermissionlibrary.SDK;

public interface OnPerListener {
    void result(boolean isGranted, String message);
}
