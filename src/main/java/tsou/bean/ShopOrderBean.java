package tsou.bean;

import tsou.constant.CONST;

/**
 * An order of a shop product, or a line of the shop cart (ShopOrder_List, ShopOrder_Json).
 * payStatus: "0" unpaid, "1" paid; sendStatus: "0" not sent, "1" sent, "2" received.
 */
public class ShopOrderBean {
	private String ordernum;
	private String title;
	private String logo;
	private String price;
	private String num;
	private String regtime;
	private String addr;
	private String payStatus;
	private String sendStatus;
	private String payInfo;
	private String payTime;

	public String getOrdernum() {
		return ordernum;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getRegtime() {
		return regtime;
	}

	public String getAddr() {
		return addr;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public String getSendStatus() {
		return sendStatus;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getPayStatusString() {
		return "0".equals(payStatus) ? "未付款" : "已付款";
	}

	public String getSendStatusString() {
		if ("2".equals(sendStatus))
			return "已收货";
		return "1".equals(sendStatus) ? "已发货" : "未发货";
	}

	/** Shown to pay an unpaid order not yet sent (when paying is enabled) or to confirm a sent one. */
	public boolean isPayBtnVisible() {
		return ("0".equals(payStatus) && "0".equals(sendStatus) && CONST.ENABLE_PRODUCT_PAY) || "1".equals(sendStatus);
	}

	public String getPayBtnString() {
		return "1".equals(sendStatus) ? "确认收货" : "付款";
	}
}
