/*
 * A serializable bean holding one page's ad display settings; every field is public and also has a
 * getter and setter, so callers can use either.
 */
package com.ly.ad.manage.bean;

import java.io.Serializable;

public class AdConfigInfo implements Serializable{

	public int adInterval;//广告间隔
	/**
	 * Starts at 1, unlike the other numbers, which start at 0; the booleans start false and the
	 * strings start null.
	 */
	public int adCount = 1;//显示广告数量
	public boolean appWallShow;//免广告弹用
	public String adSource;//二级分类广告源id
	public boolean isShowAd;//是否显示广告
	public int adHz;//最大频次
	public String page;//页面名称
	public String adType;//广告类型
	public int getAdInterval() {
		return adInterval;
	}
	public void setAdInterval(int adInterval) {
		this.adInterval = adInterval;
	}
	public int getAdCount() {
		return adCount;
	}
	public void setAdCount(int adCount) {
		this.adCount = adCount;
	}
	public String getAdSource() {
		return adSource;
	}
	public void setAdSource(String adSource) {
		this.adSource = adSource;
	}
	public String getAdType() {
		return adType;
	}
	public void setAdType(String adType) {
		this.adType = adType;
	}
	public boolean isAppWallShow() {
		return appWallShow;
	}
	public void setAppWallShow(boolean appWallShow) {
		this.appWallShow = appWallShow;
	}
	/**
	 * Bean-style accessors name this property showAd, so the field's "is" prefix is dropped from
	 * both method names.
	 */
	public boolean isShowAd() {
		return isShowAd;
	}
	public void setShowAd(boolean isShowAd) {
		this.isShowAd = isShowAd;
	}
	public int getAdHz() {
		return adHz;
	}
	public void setAdHz(int adHz) {
		this.adHz = adHz;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
}
