package com.cyvidor.xycfapiao.Bean;

/**
 * Event: the image at path has been recognized.
 */
public class FreshViewBean {
    private String path;

    public FreshViewBean(String path) {
        // Only the path is carried; the result must be looked up by it.
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
