/*
 * Holds the settings for one launch-screen ad as eight plain String properties. Each getter and
 * setter reads or assigns its field directly. Nothing is validated or derived, so every field
 * stays null until it is set.
 */
package com.example.courier.bean;

/**
 * 启动广告页
 *
 */
public class AdBean {
    private String adType;//		广告类型
    private String showType;//		广告视图类型
    /**
     * The standard-resolution image. The high-definition one is a separate field, and nothing here
     * chooses between them.
     */
    private String pictureUrl;//		广告图片Url
    private String hdPictureUrl;//		高清广告图片Url
    private String wordsContent;//		文字内容
    private String webContent;//		网页url
    /**
     * Kept as a String rather than a boolean, so callers decide which text means clickable; when
     * unset it is null, not false.
     */
    private String clickable;//		点击允许
    private String clickToUrl;//		点击跳转Url

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getHdPictureUrl() {
        return hdPictureUrl;
    }

    public void setHdPictureUrl(String hdPictureUrl) {
        this.hdPictureUrl = hdPictureUrl;
    }

    public String getWordsContent() {
        return wordsContent;
    }

    public void setWordsContent(String wordsContent) {
        this.wordsContent = wordsContent;
    }

    public String getWebContent() {
        return webContent;
    }

    public void setWebContent(String webContent) {
        this.webContent = webContent;
    }

    public String getClickable() {
        return clickable;
    }

    public void setClickable(String clickable) {
        this.clickable = clickable;
    }

    public String getClickToUrl() {
        return clickToUrl;
    }

    public void setClickToUrl(String clickToUrl) {
        this.clickToUrl = clickToUrl;
    }

}
