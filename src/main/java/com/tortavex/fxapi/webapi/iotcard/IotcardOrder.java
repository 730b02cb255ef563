/*
 * Models a recharge order with its creator, payer, amount and a list of per-mobile prices. It also
 * defines int constants for order status and creator type. getStatusStr turns a status value into
 * display text.
 */
package com.tortavex.fxapi.webapi.iotcard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * RechargePrice implements Serializable too, so the details list can be serialized along with the
 * order.
 */
public class IotcardOrder implements Serializable{

	public String id;	//id
	public Date createTime;	//创建时间
	public String createName;

	public String payerName;

	public String createMobile;

	public String payerMobile;
	public Date completedTime;	//完成时间

	public double amount;

	public String billId;

	public int createType;

	public static final int PAID = 2;//充值中
	public static final int CREATE_TYPE_USER = 0;//用户
	/**
	 * Stays 0 until assigned, and getStatusStr treats 0 like ALL, labelling it as all orders.
	 */
	public int status ;//1=待付款   2=充值中  3=已取消 4=已完成
	public static final int CREATE_TYPE_SYSTEM = 1;//系统
	public ArrayList<RechargePrice> details;//充值详情
	public static final int CREATED = 1;//待付款
	public static final int COMPLETED = 4;
	public static final int CANCEL = 3;//已取消
	public static final int ALL = -1;
	//充值价格类
	public static class RechargePrice  implements Serializable{
	private String mobile;
	private double price;
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}

	}
	/**
	 * Any value outside 1 to 4 (CREATED, PAID, CANCEL and COMPLETED), including ALL (-1), returns
	 * the all-orders text.
	 */
	public static String getStatusStr(int status){
		// For example, status 2 matches PAID and returns the recharging text, while 0 falls
		// through to default and keeps this initial value.
		String str = "全部订单";
		switch (status) {
		case CREATED:
			str = "待付款订单";
			break;
		case PAID:
			str = "充值中订单";
			break;
		case CANCEL:
			str = "已取消订单";
			break;
		case COMPLETED:
			str = "已完成订单";
			break;
		default:
			break;
		}
		return str;
	}

}
