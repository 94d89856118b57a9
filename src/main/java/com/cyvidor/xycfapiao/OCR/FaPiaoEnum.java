/*
 * Lists the six invoice input modes shown to the user, each with a display name, a description, a
 * drawable resource id and an isVIP flag. CodeAction.doAction switches on these constants.
 */
package com.cyvidor.xycfapiao.OCR;

import com.cyvidor.xycfapiao.R;

public enum FaPiaoEnum {
    Png("相册图片", "选择单张发票图片，然后提取发票信息", R.drawable.m_img, false),

    Camera("拍照识别", "拍发票照片，然后提取发票信息", R.drawable.m_camera, false),
    PngList("批量图片", "批量选择发票图片，然后提取发票信息", R.drawable.m_img_list, true),

    CameraList("批量拍照", "批量拍照，然后提取发票信息", R.drawable.m_camera_list, true),
    URL("下载链接", "复制发票PDF链接，软件会自动下载提取发票", R.drawable.m_down1, false),
    PDF("导入pdf", "导入pdf发票文件，软件会自动下载提取发票", R.drawable.m_pdf, false)
    ;


    private String name;

    private String detail;

    private int img;

    /**
     * Set to true only for the two batch modes, PngList and CameraList.
     */
    private boolean isVIP;


    FaPiaoEnum(String name, String detail, int img, boolean isVIP) {
        this.name = name;
        this.detail = detail;
        this.img = img;
        this.isVIP = isVIP;

    }


    public String getName() {
        return name;
    }

    /**
     * The setters change the shared enum constant itself, so a change is seen by every later
     * reader while the process lives.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public void setVIP(boolean VIP) {
        isVIP = VIP;
    }
}
