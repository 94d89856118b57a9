package com.cyvidor.xycfapiao.Bean;

import java.util.List;

/**
 * Event: the images taken on the batch camera screen.
 */
public class CamerListBean {
    private List<String> imgList;

    public CamerListBean(List<String> imgList) {
        // Keeps the caller's list itself, so later changes to it show here.
        this.imgList = imgList;
    }

    public List<String> getImgList() {
        return imgList;
    }
}
