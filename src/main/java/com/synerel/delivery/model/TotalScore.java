/*
 * Holds three evaluation counts, total, not yet evaluated and good, as serializable int fields
 * that default to 0, with plain accessors and a toString that prints all three.
 */
package com.synerel.delivery.model;

import java.io.Serializable;

public class TotalScore implements Serializable {

	private int total;// 总量
	private int notEvaluate;// 未评价
	private int goodEvaluate;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getNotEvaluate() {
		return notEvaluate;
	}

	public void setNotEvaluate(int notEvaluate) {
		this.notEvaluate = notEvaluate;
	}

	public int getGoodEvaluate() {
		return goodEvaluate;
	}

	public void setGoodEvaluate(int goodEvaluate) {
		this.goodEvaluate = goodEvaluate;
	}

	@Override
	public String toString() {
		return "TotalScore [total=" + total + ", notEvaluate=" + notEvaluate
				+ ", goodEvaluate=" + goodEvaluate + "]";
	}

}
