package com.synerel.delivery.model.bbs;

/**
 * 反馈历史: one row of feedback_feedbackList (Gson).
 */
public class FeedBackHistory {

	// 提交时间, seconds since the epoch
	private long addtime;
	// 反馈类型 (text)
	private String type;
	private String question;
	// 回复, empty when not answered yet
	private String answer;

	public long getAddtime() {
		return addtime;
	}

	public String getType() {
		return type;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}

}
