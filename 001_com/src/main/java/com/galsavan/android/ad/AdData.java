/*
 * Holds one ad's values as mutable string fields plus a Bitmap. Only package-private accessors
 * read and write them, so only code in this package can fill or read an instance. The fields fall
 * into a group prefixed c_ and an unprefixed group, and init resets only the unprefixed group.
 * Nothing is validated: each setter stores whatever is passed, including null.
 */
package com.galsavan.android.ad;

import android.graphics.Bitmap;

public class AdData {
	/**
	 * Fields prefixed c_ have no default and stay null until their setter runs; init never touches
	 * them.
	 */
	private String c_alt_cpc_ad;
	private String c_alt_cpm_ad;
	private String c_gps_info;
	private String c_request_seq;
	private String c_report_ack;
	private String c_model;
	private String c_manufacturer ;
	private String c_network ;
	private String c_gender ;
	private String c_age ;
	private String c_lang ;
	private String c_ssl ;	
	private String c_reuse_seq ;
	/**
	 * Fields from here through iSerial are the ones init clears to empty strings, with image set
	 * to null.
	 */
	private String code;
	private String adsId;
	private String title;
	private String text;
	private String link;
	private String pay_type;
	private String adType;
	private String imageUrl;
	private String backgroundColor;
	/**
	 * The only non-string field; its getter returns the stored reference itself, not a copy.
	 */
	private Bitmap image;	
	private String market;
	private String eventUrl;
	private String iSerial;
	
	/**
	 * Accessors have default access, so code outside com.galsavan.android.ad cannot call them.
	 */
	String getAdType() {
		return adType;
	}
	String getAdsId() {
		return adsId;
	}
	String getBackgroundColor() {
		return backgroundColor;
	}
	String getC_age() {
		return c_age;
	}
	String getC_alt_cpc_ad() {
		return c_alt_cpc_ad;
	}
	String getC_alt_cpm_ad() {
		return c_alt_cpm_ad;
	}	
	String getC_gender() {
		return c_gender;
	}
	String getC_gps_info() {
		return c_gps_info;
	}	
	String getC_lang() {
		return c_lang;
	}
	String getC_manufacturer() {
		return c_manufacturer;
	}
	String getC_model() {
		return c_model;
	}
	String getC_network() {
		return c_network;
	}
	String getC_report_ack() {
		return c_report_ack;
	}	
	String getC_request_seq() {
		return c_request_seq;
	}
	String getC_reuse_seq() {
		return c_reuse_seq;
	}
	String getC_ssl() {
		return c_ssl;
	}	
	
	
	String getCode() {
		return code;
	}
	String getEventUrl() {
		return eventUrl;
	}
	Bitmap getImage() {
		return image;
	}
	String getImageUrl() {
		return imageUrl;
	}
	String getLink() {
		return link;
	}
	String getMarket() {
		return market;
	}
	String getPay_type() {
		return pay_type;
	}
	String getText() {
		return text;
	}
	String getTitle() {
		return title;
	}	
	String getiSerial(){
		return iSerial;
	}
	/**
	 * Clears the unprefixed fields so a reused instance carries no values from an earlier fill.
	 * Each string becomes "" rather than null, so string calls on them after init do not throw a
	 * NullPointerException. The c_ fields keep whatever they held.
	 */
	void init() {
		code = "";
		adsId = "";		
		title = "";
		text = "";
		link = "";
		pay_type = "";
		adType = "";
		imageUrl = "";
		backgroundColor = "";
		image = null;
		market = "";
		eventUrl = "";
		iSerial = "";		
	}	
	void setAdType(String adType) {
		this.adType = adType;
	}
	void setAdsId(String adsId) {
		this.adsId = adsId;
	}
	void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}	
	void setC_age(String c_age) {
		this.c_age = c_age;
	}
	void setC_alt_cpc_ad(String c_alt_cpc_ad) {
		this.c_alt_cpc_ad = c_alt_cpc_ad;
	}
	void setC_alt_cpm_ad(String c_alt_cpm_ad) {
		this.c_alt_cpm_ad = c_alt_cpm_ad;
	}	
	void setC_gender(String c_gender) {
		this.c_gender = c_gender;
	}
	void setC_gps_info(String c_gps_info) {
		this.c_gps_info = c_gps_info;
	}
	
	void setC_lang(String c_lang) {
		this.c_lang = c_lang;
	}
	void setC_manufacturer(String c_manufacturer) {
		this.c_manufacturer = c_manufacturer;
	}
	void setC_model(String c_model) {
		this.c_model = c_model;
	}
	void setC_network(String c_network) {
		this.c_network = c_network;
	}
	void setC_report_ack(String c_report_ack) {
		this.c_report_ack = c_report_ack;
	}	
	void setC_request_seq(String c_request_seq) {
		this.c_request_seq = c_request_seq;
	}
	void setC_reuse_seq(String c_reuse_seq) {
		this.c_reuse_seq = c_reuse_seq;
	}	
	void setC_ssl(String c_ssl) {
		this.c_ssl = c_ssl;
	}
	void setCode(String code) {
		this.code = code;
	}
	void setEventUrl(String eventUrl) {
		this.eventUrl = eventUrl;
	}
	/**
	 * Stores the given reference; passing null gives the same state that init leaves.
	 */
	void setImage(Bitmap image) {
		this.image = image;
	}
	void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	void setLink(String link) {
		this.link = link;
	}
	void setMarket(String market) {
		this.market = market;
	}
	void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	void setText(String text) {
		this.text = text;
	}
	void setTitle(String title) {
		this.title = title;
	}
	void setiSerial(String iSerial){
		this.iSerial = iSerial;
	}
		
}
