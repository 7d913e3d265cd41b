package com.evlevio.pay;

/**
 * Filled by InitTask.ParseOderInfo from matching XML tags. Tags missing from the response keep the
 * "" default.
 */
public class ProductOrder {

	//合作商户号
	public String partnerid = "";

	//合作商户名称
	public String partnername = "";

	//产品类型
	public String productno = "";

	//商户订单号
	public String partnerorderid = "";

	//支付中心生成的订单号
	public String oderid = "";

	//订单总金额
	public String txnamount = "";

	//支付平台计算的最优折扣
	public String rating = "";

	//商品名称
	public String goodsname = "";

	//商品数量
	public String goodscount = "";

	//商户私钥签名信息
	public String sig = "";

}
