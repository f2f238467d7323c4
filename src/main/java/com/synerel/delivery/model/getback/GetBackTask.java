package com.synerel.delivery.model.getback;

import com.synerel.delivery.model.DeliveryTask;

import java.util.List;

/**
 * 上门揽退任务 (Gson in the list and detail screens, fastjson in TaskListDialog). The order fields
 * are DeliveryTask's; redeclaring them here would make Gson reject the class.
 */
public class GetBackTask extends DeliveryTask {

	// 备注
	private String memo;
	private List<Goods> goods;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

}
