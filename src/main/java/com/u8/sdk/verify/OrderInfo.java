/*
 * Plain holder for an order's ids, amount, product, role and server details, all in public mutable
 * fields.
 */
package com.u8.sdk.verify;

public class OrderInfo {
	public String Id;
	public int UserId;
	public String RetailID;
	public String PassportId;
	public String channelOrderID;
	public int money;
	public String productID;
	public String productName;
	public String productDesc;
	public int roleID;
	public String roleName;
	public int serverID;
	public String serverName;
	public String extension;
}
