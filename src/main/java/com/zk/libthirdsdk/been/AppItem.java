/*
 * Holds one entry of an app list as a plain bean: display text, remote icon and creative
 * addresses, click, market and tracking URLs, a package name, local image paths and a star rating.
 * Every getter returns the stored value or reference as is, and no setter checks its argument. The
 * only logic is in getStar_count, which picks a rating the first time it is read.
 */
package com.zk.libthirdsdk.been;

import java.util.List;

public class AppItem {
    private String icon;
    private String title;
    private String app_type;
    private String source;
    private String btn_text;
    /**
     * Starts at 0 until a caller sets it.
     */
    private int exposure = 0;
    /**
     * -1 means no rating has been chosen yet; getStar_count replaces it on the first read.
     */
    private int star_count = -1;

    /**
     * While the value is still -1, Math.random()*100 cast to int gives 0..99, so 0..19 (about one
     * read in five) stores 4 and 20..99 stores 5. Later reads return the stored value, so an item
     * keeps one rating. Calling setStar_count(-1) makes the next read choose again.
     */
    public int getStar_count() {
        if(star_count == -1){
            int randomNum = (int) (Math.random()*100);
            if(randomNum<20){
                star_count = 4;
            }else{
                star_count = 5;
            }
        }
        return star_count;
    }

    public void setStar_count(int star_count) {
        this.star_count = star_count;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public int getExposure() {
        return exposure;
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public List<String> getImpress_url() {
        return impress_url;
    }

    public void setImpress_url(List<String> impress_url) {
        this.impress_url = impress_url;
    }

    public List<String> getNotice_url() {
        return notice_url;
    }

    public void setNotice_url(List<String> notice_url) {
        this.notice_url = notice_url;
    }

    public String getMarket_url() {
        return market_url;
    }

    public void setMarket_url(String market_url) {
        this.market_url = market_url;
    }

    public String getPack_name() {
        return pack_name;
    }

    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public void setApp_desc(String app_desc) {
        this.app_desc = app_desc;
    }

    /**
     * These fields are declared below their accessors, which Java allows because field order
     * inside a class does not affect method access.
     */
    private String click_url;
    /**
     * Both lists are null until set, and the getters return the same list instance, so a caller
     * that changes the returned list changes the item.
     */
    private List<String> impress_url;
    private List<String> notice_url;
    private String market_url;
    private String pack_name;
    private String app_desc;

    public List<String> getCreatives() {
        return creatives;
    }

    public void setCreatives(List<String> creatives) {
        this.creatives = creatives;
    }

    private List<String> creatives;

    /**
     * Paths to local copies of the icon and image, kept apart from the remote icon address. Both
     * stay null unless a caller sets them.
     */
    private String iconLocalPath;
    private String imgLocalPath;

    public String getIconLocalPath() {
        return iconLocalPath;
    }

    public void setIconLocalPath(String iconLocalPath) {
        this.iconLocalPath = iconLocalPath;
    }

    public String getImgLocalPath() {
        return imgLocalPath;
    }

    public void setImgLocalPath(String imgLocalPath) {
        this.imgLocalPath = imgLocalPath;
    }

}
