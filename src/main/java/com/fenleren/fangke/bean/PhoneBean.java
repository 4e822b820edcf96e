/*
 * Holds five service contact numbers as strings, one per service, behind plain getters and
 * setters. It does not implement Serializable, unlike the other message beans. Each field is null
 * until it is set, and nothing here checks or formats the numbers.
 */
package com.fenleren.fangke.bean;

public class PhoneBean {
	
	private String houseAgentPhone;
	private String takePhotoPhone;
	private String findHousePhone;
	private String moveHousePhone;
	private String contactLandlordPhone;
	
	public String getHouseAgentPhone() {
		return houseAgentPhone;
	}
	public void setHouseAgentPhone(String houseAgentPhone) {
		this.houseAgentPhone = houseAgentPhone;
	}
	public String getTakePhotoPhone() {
		return takePhotoPhone;
	}
	public void setTakePhotoPhone(String takePhotoPhone) {
		this.takePhotoPhone = takePhotoPhone;
	}
	public String getFindHousePhone() {
		return findHousePhone;
	}
	public void setFindHousePhone(String findHousePhone) {
		this.findHousePhone = findHousePhone;
	}
	public String getMoveHousePhone() {
		return moveHousePhone;
	}
	public void setMoveHousePhone(String moveHousePhone) {
		this.moveHousePhone = moveHousePhone;
	}
	public String getContactLandlordPhone() {
		return contactLandlordPhone;
	}
	public void setContactLandlordPhone(String contactLandlordPhone) {
		this.contactLandlordPhone = contactLandlordPhone;
	}
}
