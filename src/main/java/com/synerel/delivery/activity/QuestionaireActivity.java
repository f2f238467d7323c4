/*
 * Builds a questionnaire screen from hard-coded questions and checks, on submit, that every
 * single-choice question has an answer. initData turns each question's JSON option list into a row
 * of radio buttons inside ll_questions, then records the question in allQuestion. onClick later
 * finds each row again by an id derived from the question title. A shared listener swaps button
 * backgrounds so the chosen option is highlighted. Answers are only printed, and the close button
 * finishes the screen through AppManager.
 */
package com.synerel.delivery.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.view.ToastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionaireActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_commit;
	private Button btn_shut;
	private LinearLayout ll_questions;
	private LayoutInflater mLayoutInflater;
	/**
	 * Questions whose rows have been added to ll_questions; onClick walks this list to find each
	 * row again.
	 */
	private List<VipUdQuestion> allQuestion = new ArrayList<QuestionaireActivity.VipUdQuestion>();
	/**
	 * Background for an unselected option; BG_SEL marks the checked one.
	 */
	private int BG_NOR = R.drawable.btn_title_normal;
	private int BG_SEL = R.drawable.btn_pressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_questionaire);
		// initViews must run first, because createSingleQuestion needs mLayoutInflater and
		// ll_questions.
		initViews();
		initData();
	}

	/**
	 * 初始化问题
	 */
	private void initData() {
		List<VipUdQuestion> singleQues = new ArrayList<VipUdQuestion>();
		VipUdQuestion identityQuestion = new VipUdQuestion();
		identityQuestion.title = "身份";
		// items is a JSON array of objects: each key becomes a button's text and each value is
		// kept as its tag.
		identityQuestion.items = "[{\"key\":\"白/金领\",\"value\":\"0\"},{\"key\":\"蓝领\",\"value\":\"1\"},{\"key\":\"学生\",\"value\":\"2\"},{\"key\":\"屌丝\",\"value\":\"3\"},{\"key\":\"公务员\",\"value\":\"4\"}]";
		singleQues.add(identityQuestion);// 身份
		VipUdQuestion ageQuestion = new VipUdQuestion();
		ageQuestion.title = "年龄";
		ageQuestion.items = "[{\"key\":\"10岁\",\"value\":\"0\"},{\"key\":\"20岁\",\"value\":\"1\"},{\"key\":\"30岁\",\"value\":\"2\"},{\"key\":\"40岁\",\"value\":\"3\"}]";
		singleQues.add(ageQuestion);// 年龄
		// Rows are built before the questions enter allQuestion, so every listed question already
		// has a row to look up.
		createSingleQuestion(singleQues);

		allQuestion.addAll(singleQues);
	}

	private void initViews() {
		mLayoutInflater = LayoutInflater.from(this);
		ll_questions = (LinearLayout) findViewById(R.id.ll_questions);
		btn_shut = (Button) findViewById(R.id.btn_shut);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_shut.setVisibility(View.VISIBLE);

		btn_shut.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		setTitle(this, "调查问卷");
		showBackBtn(this);
	}

	/**
	 * 创建单选题。
	 */
	private void createSingleQuestion(List<VipUdQuestion> singleQues) {
		if (singleQues.size() > 0) {
			for (VipUdQuestion vq : singleQues) {
				LinearLayout ll_single = (LinearLayout) mLayoutInflater
						.inflate(R.layout.item_question_single, null);
				// The row id is the title's hash, so titles must differ from one another; onClick
				// looks rows up by this id.
				ll_single.setId(vq.title.hashCode());
				RadioGroup rg = (RadioGroup) ll_single
						.findViewById(R.id.rg_answers);
				TextView tv_title = (TextView) ll_single
						.findViewById(R.id.tv_ques_title);
				tv_title.setText(vq.title);
				if (vq.items != null) {
					JSONArray jsonArray = JSONArray.parseArray(vq.items);
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jo = jsonArray.getJSONObject(i);
						String key = jo.getString("key");
						String value = jo.getString("value");

						RadioButton rb = new RadioButton(this);
						// Option ids follow the row id: for a title hashing to h, the options get
						// h+1, h+2 and so on.
						rb.setId(vq.title.hashCode() + (i + 1));
						// A transparent drawable hides the radio circle, leaving the background as
						// the only sign of selection.
						rb.setButtonDrawable(new ColorDrawable(0));
						rb.setGravity(Gravity.CENTER);
						rb.setBackgroundResource(BG_NOR);
						rb.setText(key);
						// The answer value from the JSON is stored as the tag and read back on
						// submit.
						rb.setTag(value);
						rg.addView(rb);
					}
				}
				rg.setOnCheckedChangeListener(onCheckedChangeListener);
				ll_questions.addView(ll_single);
			}
		}

	}

	/**
	 * 当选择一个答案时调用
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			RadioButton rb;
			// Every option in the group is reset first, so only the newly checked one ends up with
			// BG_SEL.
			for (int i = 0; i < group.getChildCount(); i++) {
				rb = (RadioButton) group.getChildAt(i);
				rb.setBackgroundResource(BG_NOR);
			}
			rb = (RadioButton) group.findViewById(checkedId);
			rb.setBackgroundResource(BG_SEL);
		}
	};

	private void createMultiQuestion() {
		LinearLayout ll_multi = (LinearLayout) mLayoutInflater.inflate(
				R.layout.item_question_multi, null);
		ll_questions.addView(ll_multi);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			boolean complete = true;
			for (VipUdQuestion q : allQuestion) {
				LinearLayout l = (LinearLayout) ll_questions.findViewById(q.title.hashCode());
				String t = ((TextView) l.findViewById(R.id.tv_ques_title)).getText().toString();
				System.out.println("标题是："+t);
				// Only type 0, the default, is checked as single choice; questions of other types
				// pass without a check.
				if(q.type==0){
					RadioGroup rg = (RadioGroup) l.findViewById(R.id.rg_answers);
					// getCheckedRadioButtonId returns -1 when nothing is chosen, so this lookup
					// yields null.
					RadioButton rb = ((RadioButton) rg.findViewById(rg.getCheckedRadioButtonId()));
					if(rb==null){
						ToastManager.show(this, "问卷没做完！");
						complete = false;
						// This break leaves the for loop, not the switch, so only one toast
						// appears, for the first unanswered question.
						break;
					}
					System.out.println("选择的是："+rb.getText().toString()+",答案是:"+rb.getTag());
				}
			}
			// The success toast appears only when every question was answered; the answers are not
			// sent anywhere.
			if (complete) {
				ToastManager.show(this, "提交成功");
			}
			break;
		case R.id.btn_shut:
			AppManager.getAppManager().finishActivity();
			break;

		default:
			break;
		}
	}

	/**
	 * Question record; this screen only uses title, items and type.
	 */
	static class VipUdQuestion {
		public long pid;
		public String title;
		public String label;
		public String items;
		public byte type = 0;
		public long addtime;
		public byte status;
		public Date lastUpdatetime;
	}
}
