/*
 * Serializable truck option with id, name, description and type, plus whole-number initPrice and
 * initDistance and a fractional ratePerKm; no price is computed in this class.
 */
package com.fenleren.fangke.bean;

import java.io.Serializable;

/**
 * 搬家车辆
 */
public class Truck implements Serializable {
	/**
	 * Fixed serialization version; changing it makes previously serialized trucks fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String desc;
	/**
	 * Whole numbers, so fractional starting values cannot be stored, unlike ratePerKm.
	 */
	private int initPrice;
	private int initDistance;
	private int type;
	private double ratePerKm;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getInitPrice() {
		return initPrice;
	}
	public void setInitPrice(int initPrice) {
		this.initPrice = initPrice;
	}
	public int getInitDistance() {
		return initDistance;
	}
	public void setInitDistance(int initDistance) {
		this.initDistance = initDistance;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public double getRatePerKm() {
		return ratePerKm;
	}
	public void setRatePerKm(double ratePerKm) {
		this.ratePerKm = ratePerKm;
	}
}
