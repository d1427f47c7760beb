/*
 * Holds one service entry for an expert: an id, the ServiceProjectItem it refers to, a price, the
 * charge flag and a creation time. It also declares four int constants numbered 1 to 4, and
 * toString lists every instance field.
 */
package com.welrera.parenttodoctorexpert.entity;

/**
 * expert 专家专家授权服务项目
 */
public class ServiceProject {
	
	public static final int SERVICE_PROJECT_TWZX = 1;//图文咨询
	
	public static final int SERVICE_PROJECT_DHZX = 2;//电话咨询
	
	public static final int SERVICE_PROJECT_YUFW = 3;
	
	public static final int SERVICE_PROJECT_SRZJ = 4;
	
	private int id;
	
	private ServiceProjectItem expertServices;
	
	private double price;
	
	/**
	 * An object that never had this field set holds Java's default of 0, which matches the not-set
	 * value.
	 */
	private int isChange; //是否专家收费 （0没有设置，1不收费 2收费）
	
	
	/**
	 * time also stays 0 until setTime is called.
	 */
	private long time;

	/**
	 * 创建时间
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/** 
	 * @return 是否专家收费 （0没有设置，1不收费 2收费）
	 */
	public int getIsChange() {
		return isChange;
	}

	/**
	 * @param isChange 是否专家收费 （0没有设置，1不收费 2收费）
	 */
	public void setIsChange(int isChange) {
		this.isChange = isChange;
	}

	/**
	 * 授权时间associa表
	 * @return
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 专家可服务项目
	 * @return
	 */
	public ServiceProjectItem getExpertServices() {
		return expertServices;
	}

	public void setExpertServices(ServiceProjectItem expertServices) {
		this.expertServices = expertServices;
	}

	/**
	 * 价格
	 * @return
	 */
	public double getPrice() {		
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	@Override
	public String toString() {
		// expertServices is printed through its own toString, or as null when unset.
		return "ServiceProject [id=" + id + ", expertServices="
				+ expertServices + ", price=" + price + ", isChange="
				+ isChange + ", time=" + time + "]";
	}
	

	
	
}
