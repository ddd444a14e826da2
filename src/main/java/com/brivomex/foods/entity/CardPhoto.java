/*
 * Plain data holder for the details of one business card. Each of the fourteen string fields has a
 * matching getter and setter with no checks, so any value, null included, is stored exactly as
 * given.
 */
package com.brivomex.foods.entity;

public class CardPhoto {
	private String VcardOfficePhone;//固定电话
	private String VcardETitel;//职务英文
	private String VcardCompanyName;//企业名称
	private String VcardUrl;//企业网址
	private String VcardFisrtName;//中文姓名
	private String VcardAddress;//地址
	private String VcardFullName;//拼音名称
	private String VcardTitel;//职务
	private String VcardECompanyName;//企业名称英文
	private String VcardUrl_SQL;
	private String VcardLastName;//英文名称前
	private String VcardFax;//传真
	private String VcardMobile;//移动电话
	private String VcardEmail;//邮箱
	
	/**
	 * Every getter returns the field as stored, so a field whose setter was never called reads as
	 * null.
	 */
	public String getVcardOfficePhone() {
		return VcardOfficePhone;
	}
	public void setVcardOfficePhone(String vcardOfficePhone) {
		// The parameter starts lowercase and the field uppercase, so the bare name on the left of
		// each setter refers to the field without needing this. If a field is renamed to match its
		// parameter, these assignments become self-assignments that leave the field unset.
		VcardOfficePhone = vcardOfficePhone;
	}
	public String getVcardETitel() {
		return VcardETitel;
	}
	public void setVcardETitel(String vcardETitel) {
		VcardETitel = vcardETitel;
	}
	public String getVcardCompanyName() {
		return VcardCompanyName;
	}
	public void setVcardCompanyName(String vcardCompanyName) {
		VcardCompanyName = vcardCompanyName;
	}
	public String getVcardUrl() {
		return VcardUrl;
	}
	public void setVcardUrl(String vcardUrl) {
		VcardUrl = vcardUrl;
	}
	public String getVcardFisrtName() {
		return VcardFisrtName;
	}
	public void setVcardFisrtName(String vcardFisrtName) {
		VcardFisrtName = vcardFisrtName;
	}
	public String getVcardAddress() {
		return VcardAddress;
	}
	public void setVcardAddress(String vcardAddress) {
		VcardAddress = vcardAddress;
	}
	public String getVcardFullName() {
		return VcardFullName;
	}
	public void setVcardFullName(String vcardFullName) {
		VcardFullName = vcardFullName;
	}
	public String getVcardTitel() {
		return VcardTitel;
	}
	public void setVcardTitel(String vcardTitel) {
		VcardTitel = vcardTitel;
	}
	public String getVcardECompanyName() {
		return VcardECompanyName;
	}
	public void setVcardECompanyName(String vcardECompanyName) {
		VcardECompanyName = vcardECompanyName;
	}
	/**
	 * The underscore in VcardUrl_SQL carries into getVcardUrl_SQL and setVcardUrl_SQL, which
	 * callers must use as written.
	 */
	public String getVcardUrl_SQL() {
		return VcardUrl_SQL;
	}
	public void setVcardUrl_SQL(String vcardUrl_SQL) {
		VcardUrl_SQL = vcardUrl_SQL;
	}
	public String getVcardLastName() {
		return VcardLastName;
	}
	public void setVcardLastName(String vcardLastName) {
		VcardLastName = vcardLastName;
	}
	public String getVcardFax() {
		return VcardFax;
	}
	public void setVcardFax(String vcardFax) {
		VcardFax = vcardFax;
	}
	public String getVcardMobile() {
		return VcardMobile;
	}
	public void setVcardMobile(String vcardMobile) {
		VcardMobile = vcardMobile;
	}
	public String getVcardEmail() {
		return VcardEmail;
	}
	public void setVcardEmail(String vcardEmail) {
		VcardEmail = vcardEmail;
	}
}
