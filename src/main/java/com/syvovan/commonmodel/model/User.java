/*
 * Plain data holder for one user, with a getter and setter per field. Nothing is checked or
 * converted, so sex, isvip and isdev keep the backend's numeric codes and viptime keeps its raw
 * seconds value.
 */
package com.syvovan.commonmodel.model;

/**
 * The user as the backend gives it: id and token, profile (face url, nickname, sex 1 male /
 * 2 female / 0 unset, phone), VIP state (isvip > 0 means VIP until viptime, in seconds) and
 * whether the user is a developer (isdev == 1).
 */
public class User {

    private String userid;
    /**
     * Separate from LoginUser's utoken; setting one does not change the other.
     */
    private String utoken;
    private String faceurl;
    private String nickname;
    /**
     * 0 is also the int default, so a user built without a sex value reads as unset.
     */
    private int sex;
    private String uphone;
    /**
     * An isvip that was never set stays 0, which means not VIP.
     */
    private int isvip;
    private long viptime;
    private int isdev;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUphone() {
        return uphone;
    }

    public void setUphone(String uphone) {
        this.uphone = uphone;
    }

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public long getViptime() {
        return viptime;
    }

    public void setViptime(long viptime) {
        this.viptime = viptime;
    }

    public int getIsdev() {
        return isdev;
    }

    public void setIsdev(int isdev) {
        this.isdev = isdev;
    }
}
