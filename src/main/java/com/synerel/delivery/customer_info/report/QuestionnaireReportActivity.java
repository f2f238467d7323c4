/*
 * Shows the questionnaire report screen. It registers itself with the app-wide AppManager, sets
 * the report layout, and gives the screen its title and back button, while the five TextViews are
 * bound through their @TAInjectView view ids.
 */
package com.synerel.delivery.customer_info.report;

import android.os.Bundle;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;

public class QuestionnaireReportActivity extends BaseActivity
{
	@TAInjectView(id = R.id.total_questionnaire)
	private TextView mTotalQuestionnaire;
	@TAInjectView(id = R.id.effective_questionnaire)
	private TextView mEffectiveQuestionnaire;
	@TAInjectView(id = R.id.invalid_questionnaire)
	private TextView mInvalidQuestionnaire;
	@TAInjectView(id = R.id.questionnaire_reward)
	private TextView mQuestionnaireReward;
	@TAInjectView(id = R.id.reward_tip)
	private TextView mRewardTip;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_questionnaire_report);
		initViews();
		// The base class onCreate runs only after the content view and title are set, so whatever
		// it does already sees the layout in place.
		super.onCreate(savedInstanceState);
	}
	
	private void initViews()
	{
		setTitle(this, R.string.questionnaire_report);
		showBackBtn(this);
	}
}
