/*
 * Builds one ViewPager page per quiz question and lets the user answer it by tapping option rows.
 * instantiateItem inflates a page, stores its views in the shared fields, fills the title and
 * options, and colours them through setSingleOptionStatus or setMultipleOptionStatus. A tap goes
 * to onClick, which writes the choice into the question model at mCurPosition and calls
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, every page is then rebuilt
 * from the updated models. mCurPosition is kept in step with the visible page by onPageSelected,
 * and the view fields always refer to the page that was instantiated last.
 */
package com.zenrevik.pets.qa;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.QAOptionModel;
import com.zenrevik.pets.bean.QAQuestionModel;
import com.zenrevik.pets.utils.HLog;

import java.util.ArrayList;
import java.util.List;

public class AnswerQuestionAdapter extends PagerAdapter implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Shared with callers through setList and getList; the adapter edits the answers of these
	 * models in place.
	 */
	protected List<QAQuestionModel> mQuestions;
	protected Context mContext;
	protected ViewPager mViewPager;
	/**
	 * Index of the question that onClick answers; it is updated by onPageSelected, setCurPosition
	 * and setCurrID, and setting it here does not scroll the pager.
	 */
	protected int mCurPosition = 0;

	/**
	 * These view fields are reassigned on every instantiateItem call, so after the pager builds
	 * neighbouring pages they point at the last page built, not necessarily the visible one.
	 */
	protected TextView title_tv;

	protected TextView optionA_tv;
	protected TextView optionB_tv;
	protected TextView optionC_tv;
	protected TextView optionD_tv;
	protected TextView optionE_tv;
	protected TextView optionF_tv;
	/**
	 * Holds the six option views in tag order (A=1 … F=6); it is cleared and refilled per page so
	 * index i matches option i of the question.
	 */
	protected List<TextView> optionTVList = new ArrayList<TextView>();
	protected TextView explain_answer_tv;
	protected TextView explain_key_tv;
	protected LinearLayout explain_ll;
	protected RatingBar explain_difficult_rb;
	
	protected Button explain_submit_btn;
	protected Resources mResource;

	public AnswerQuestionAdapter(Context context, ViewPager viewPager) {
		mContext = context;
		mViewPager = viewPager;
		mResource = mContext.getResources();
		// Registering the adapter as the listener is what keeps mCurPosition equal to the selected
		// page.
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Passing null makes getCount return 0, so the pager shows no pages.
	 */
	public void setList(List<QAQuestionModel> list) {
		this.mQuestions = list;
		notifyDataSetChanged();
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setCurPosition(int position) {
		this.mCurPosition = position;
	}

	protected int flag = 1;

	/**
	 * selects the question with the given id and returns its position, or 0
	 * when it isn't found.
	 */
	public int setCurrID(String id) {
		int position = 0;
		for (int i = 0; i < mQuestions.size(); i++) {
			QAQuestionModel item = mQuestions.get(i);
			// Requires a non-null list with non-null ids; a match at index 0 and no match both
			// return 0, so callers can't tell them apart by the result.
			if (item.getId().equals(id)) {
				position = i;
				setCurPosition(i);
				break;
			}
		}
		return position;
	}

	@Override
	public int getCount() {
		int size = mQuestions == null ? 0 : mQuestions.size();
		return size;
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces the pager to drop and recreate every page on notifyDataSetChanged, which is how a
		// tap repaints the option colours.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Must be emptied first, or the list would grow by six entries per page and the
		// index-to-option mapping below would point at old pages.
		optionTVList.clear();
		
		View pagerItemView = LayoutInflater.from(mContext).inflate(
				R.layout.view_answer_question_item, null);
		title_tv = (TextView) pagerItemView
				.findViewById(R.id.item_question_title);

		optionA_tv = (TextView) pagerItemView
				.findViewById(R.id.item_question_answer_a);
		optionB_tv = (TextView) pagerItemView
				.findViewById(R.id.item_question_answer_b);
		optionC_tv = (TextView) pagerItemView
				.findViewById(R.id.item_question_answer_c);
		optionD_tv = (TextView) pagerItemView
				.findViewById(R.id.item_question_answer_d);
		optionE_tv = (TextView) pagerItemView
				.findViewById(R.id.item_question_answer_e);
		optionF_tv = (TextView) pagerItemView
				.findViewById(R.id.item_question_answer_f);

		optionTVList.add(optionA_tv);
		optionTVList.add(optionB_tv);
		optionTVList.add(optionC_tv);
		optionTVList.add(optionD_tv);
		optionTVList.add(optionE_tv);
		optionTVList.add(optionF_tv);

		explain_answer_tv = (TextView) pagerItemView
				.findViewById(R.id.item_question_answer);
		explain_key_tv = (TextView) pagerItemView
				.findViewById(R.id.item_question_explain_keypoint);
		explain_ll = (LinearLayout) pagerItemView
				.findViewById(R.id.item_question_explain_ll);
		explain_difficult_rb = (RatingBar) pagerItemView
				.findViewById(R.id.item_question_explain_difficult_rb);

		explain_submit_btn = (Button) pagerItemView
				.findViewById(R.id.item_question_sumbit_btn);

		QAQuestionModel entity = mQuestions.get(position);
		String type = entity.getAnswer_type();
		String typeString = "";
		// Only types "0" and "1" get colouring; for any other type the options keep their layout
		// defaults and the title label stays empty.
		switch (type) {
		case "0":// 单选题
			typeString = "单选";
			explain_submit_btn.setVisibility(View.GONE);
			setSingleOptionStatus(entity);
			break;
		case "1":// 多选题
			typeString = "多选";
			explain_submit_btn.setVisibility(View.GONE);
			setMultipleOptionStatus(entity);
			break;
		default:
			break;
		}

		// For the third of ten single-choice questions this reads "3/10 -【单选】" followed by a line
		// break and the question text.
		title_tv.setText((position + 1) + "/" + mQuestions.size() + " -【"+ typeString + "】\n" + entity.getTitle());

		List<QAOptionModel> options = entity.getOptions();
		// At most six options fit, one per view; with four options A–D are shown and the second
		// loop hides E and F.
		for (int i = 0; i < options.size(); i++) {
			optionTVList.get(i).setVisibility(View.VISIBLE);
			optionTVList.get(i).setText(options.get(i).toString());
		}
		for (int i = options.size(); i < optionTVList.size(); i++) {
			optionTVList.get(i).setVisibility(View.GONE);
		}

		explain_answer_tv.setText("答案：" + entity.getCorrect_answer());
		// judge is show answer and explain .
		boolean isShow = TextUtils.isEmpty(entity.getCorrect_answer());
		HLog.i("qa", "isShow="+isShow);
		// isShow is true when no correct answer is known, so the explanation panel appears only
		// once the model carries a correct answer.
		showExplain(!isShow);

		// options are only selectable while the correct answer isn't shown.
		if (TextUtils.isEmpty(entity.getCorrect_answer())) {
			// Tags 1–6 map to letters A–F in doSingleChoice and doMultipleChoice; pages with a
			// known correct answer get no listeners, so they can't be changed.
			optionA_tv.setTag(1);
			optionA_tv.setOnClickListener(this);
			optionB_tv.setTag(2);
			optionB_tv.setOnClickListener(this);
			optionC_tv.setTag(3);
			optionC_tv.setOnClickListener(this);
			optionD_tv.setTag(4);
			optionD_tv.setOnClickListener(this);
			optionE_tv.setTag(5);
			optionE_tv.setOnClickListener(this);
			optionF_tv.setTag(6);
			optionF_tv.setOnClickListener(this);
			// Tag 10 matches no letter case, so a tap on this button only triggers the refresh in
			// onClick.
			explain_submit_btn.setTag(10);
			explain_submit_btn.setOnClickListener(this);
		}

		container.addView(pagerItemView);
		return pagerItemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * showing or hiding explain layout.
	 */
	public void showExplain(boolean isShow) {
		if (isShow) {
			explain_ll.setVisibility(View.VISIBLE);
		} else {
			explain_ll.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Uses the page tracked by onPageSelected, not the page that owns the clicked view.
		QAQuestionModel entity = mQuestions.get(mCurPosition);
		String type = entity.getAnswer_type();

		// Every view with this listener has an Integer tag set in instantiateItem.
		int tag = (Integer) v.getTag();
		switch (type) {
		case "0":// single choice
			// A single-choice tap replaces the answer; judgeResult then rebuilds the pages.
			doSingleChoice(entity, tag);
			judgeResult(entity);
			break;
		case "1":// multiple choice
			doMultipleChoice(entity, tag);
			// A multiple-choice tap toggles one letter and rebuilds so the highlight follows the
			// new selection.
			notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	// 是否可以被选择
	protected void setClickable(boolean isClick) {
		// Acts only on the option views of the last instantiated page.
		optionA_tv.setClickable(isClick);
		optionB_tv.setClickable(isClick);
		optionC_tv.setClickable(isClick);
		optionD_tv.setClickable(isClick);
		optionE_tv.setClickable(isClick);
		optionF_tv.setClickable(isClick);
	}

	/*
	 * single choice question(盘点单选题)
	 */
	private void setSingleOptionStatus(QAQuestionModel entity) {
		// set option status. has correct answer and explain.
		QAQuestionModel correct = entity;
		String correct_answer = correct.getCorrect_answer();
		String selected = correct.getAnswer();
		// 先查看当前答案
		if (!TextUtils.isEmpty(selected)) {
			// Only the chosen option gets the highlight background; letters outside A–F highlight
			// nothing.
			if (selected.equals("A")) {
				optionA_tv.setBackgroundColor(mResource
						.getColor(R.color.ltransparent));
			} else if (selected.equals("B")) {
				optionB_tv.setBackgroundColor(mResource
						.getColor(R.color.ltransparent));
			} else if (selected.equals("C")) {
				optionC_tv.setBackgroundColor(mResource
						.getColor(R.color.ltransparent));
			} else if (selected.equals("D")) {
				optionD_tv.setBackgroundColor(mResource
						.getColor(R.color.ltransparent));
			} else if (selected.equals("E")) {
				optionE_tv.setBackgroundColor(mResource
						.getColor(R.color.ltransparent));
			} else if (selected.equals("F")) {
				optionF_tv.setBackgroundColor(mResource
						.getColor(R.color.ltransparent));
			}
		}
		// 文字设为黑色
		if (!TextUtils.isEmpty(correct_answer)) {
			// Colours are applied only once a correct answer exists: all options black, the
			// correct one green, and a wrong selection red. Example: correct "B", selected "D"
			// gives B green and D red, with D's background highlighted.
			optionA_tv.setTextColor(mResource.getColor(R.color.black));
			optionB_tv.setTextColor(mResource.getColor(R.color.black));
			optionC_tv.setTextColor(mResource.getColor(R.color.black));
			optionD_tv.setTextColor(mResource.getColor(R.color.black));
			optionE_tv.setTextColor(mResource.getColor(R.color.black));
			optionF_tv.setTextColor(mResource.getColor(R.color.black));

			// 先判断正确答案
			if (!TextUtils.isEmpty(correct_answer)) {
				if (correct_answer.equals("A")) {
					optionA_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
				} else if (correct_answer.equals("B")) {
					optionB_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
				} else if (correct_answer.equals("C")) {
					optionC_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
				} else if (correct_answer.equals("D")) {
					optionD_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
				} else if (correct_answer.equals("E")) {
					optionE_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
				} else if (correct_answer.equals("F")) {
					optionF_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
				}
			}
			// 这里判断选择的是否正确
			if (!TextUtils.equals(correct_answer, selected)) {
				if (TextUtils.equals("A", selected)) {
					optionA_tv.setTextColor(mResource.getColor(R.color.red));
				} else if (TextUtils.equals("B", selected)) {
					optionB_tv.setTextColor(mResource.getColor(R.color.red));
				} else if (TextUtils.equals("C", selected)) {
					optionC_tv.setTextColor(mResource.getColor(R.color.red));
				} else if (TextUtils.equals("D", selected)) {
					optionD_tv.setTextColor(mResource.getColor(R.color.red));
				} else if (TextUtils.equals("E", selected)) {
					optionE_tv.setTextColor(mResource.getColor(R.color.red));
				} else if (TextUtils.equals("F", selected)) {
					optionF_tv.setTextColor(mResource.getColor(R.color.red));
				}
			}
		}
	}

	/**
	 * multiple choice question(盘点多选题)
	 * 
	 * @param entity
	 */
	private void setMultipleOptionStatus(QAQuestionModel entity) {
		// set option status. has correct answer and explain.
		HLog.i("qa", entity.toString());
		String correctAnswer = entity.getCorrect_answer();
		String selected = entity.getAnswer();

		if (!TextUtils.isEmpty(selected)) {
			// Each letter is checked separately with contains, so a selection such as "AC"
			// highlights both A and C.
			if (selected.contains("A")) {
				optionA_tv.setBackgroundColor(mResource.getColor(R.color.ltransparent));
			}
			if (selected.contains("B")) {
				optionB_tv.setBackgroundColor(mResource.getColor(R.color.ltransparent));
			}
			if (selected.contains("C")) {
				optionC_tv.setBackgroundColor(mResource.getColor(R.color.ltransparent));
			}
			if (selected.contains("D")) {
				optionD_tv.setBackgroundColor(mResource.getColor(R.color.ltransparent));
			}
			if (selected.contains("E")) {
				optionE_tv.setBackgroundColor(mResource.getColor(R.color.ltransparent));
			}
			if (selected.contains("F")) {
				optionF_tv.setBackgroundColor(mResource.getColor(R.color.ltransparent));
			}
		}
		// 文字设为黑色
		if (!TextUtils.isEmpty(correctAnswer)) {
			optionA_tv.setTextColor(mResource.getColor(R.color.black));
			optionB_tv.setTextColor(mResource.getColor(R.color.black));
			optionC_tv.setTextColor(mResource.getColor(R.color.black));
			optionD_tv.setTextColor(mResource.getColor(R.color.black));
			optionE_tv.setTextColor(mResource.getColor(R.color.black));
			optionF_tv.setTextColor(mResource.getColor(R.color.black));

			// 先判断正确答案
			if (!TextUtils.isEmpty(correctAnswer)) {
				// Every letter found in the correct answer turns green; for correct "AC" both A
				// and C go green.
				if (correctAnswer.contains("A")) {
					optionA_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
				}
				if (correctAnswer.contains("B")) {
					optionB_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
				}
				if (correctAnswer.contains("C")) {
					optionC_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
				}
				if (correctAnswer.contains("D")) {
					optionD_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
				}
				if (correctAnswer.contains("E")) {
					optionE_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
				}
				if (correctAnswer.contains("F")) {
					optionF_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
				}
			}
			// 这里判断选择的是否正确
			if (!TextUtils.isEmpty(selected)) {
				// A letter turns red only if it was selected but is not correct. Example: correct
				// "AC", selected "AB" gives A and C green and B red; an unselected C still shows
				// green.
				if (!correctAnswer.contains("A") && selected.contains("A")) {
					optionA_tv.setTextColor(mResource.getColor(R.color.red));
				}
				if (!correctAnswer.contains("B") && selected.contains("B")) {
					optionB_tv.setTextColor(mResource.getColor(R.color.red));
				}
				if (!correctAnswer.contains("C") && selected.contains("C")) {
					optionC_tv.setTextColor(mResource.getColor(R.color.red));
				}
				if (!correctAnswer.contains("D") && selected.contains("D")) {
					optionD_tv.setTextColor(mResource.getColor(R.color.red));
				}
				if (!correctAnswer.contains("E") && selected.contains("E")) {
					optionE_tv.setTextColor(mResource.getColor(R.color.red));
				}
				if (!correctAnswer.contains("F") && selected.contains("F")) {
					optionF_tv.setTextColor(mResource.getColor(R.color.red));
				}
			}
		}
	}

	private void setMultipleSelector(String multipleOptions) {
		// 没有选项时隐藏提交按钮
		if (multipleOptions == null || TextUtils.isEmpty(multipleOptions)) {
			explain_submit_btn.setVisibility(View.GONE);
			return;
		}

		// Each selected letter gets the highlight background and each other letter gets black
		// text; the text colour of selected letters is not set here.
		if (multipleOptions.contains("A")) {
			optionA_tv.setBackgroundColor(mResource
					.getColor(R.color.ltransparent));
		} else {
			optionA_tv.setTextColor(mResource.getColor(R.color.black));
		}
		if (multipleOptions.contains("B")) {
			optionB_tv.setBackgroundColor(mResource
					.getColor(R.color.ltransparent));
		} else {
			optionB_tv.setTextColor(mResource.getColor(R.color.black));
		}
		if (multipleOptions.contains("C")) {
			optionC_tv.setBackgroundColor(mResource
					.getColor(R.color.ltransparent));
		} else {
			optionC_tv.setTextColor(mResource.getColor(R.color.black));
		}
		if (multipleOptions.contains("D")) {
			optionD_tv.setBackgroundColor(mResource
					.getColor(R.color.ltransparent));
		} else {
			optionD_tv.setTextColor(mResource.getColor(R.color.black));
		}
		if (multipleOptions.contains("E")) {
			optionE_tv.setBackgroundColor(mResource
					.getColor(R.color.ltransparent));
		} else {
			optionE_tv.setTextColor(mResource.getColor(R.color.black));
		}
		if (multipleOptions.contains("F")) {
			optionF_tv.setBackgroundColor(mResource
					.getColor(R.color.ltransparent));
		} else {
			optionF_tv.setTextColor(mResource.getColor(R.color.black));
		}
	}

	/**
	 * judge question(盘点判断题)
	 * 
	 * @param entity
	 */
	private void setJudgeOptionStatus(QAQuestionModel entity) {
		String answer = entity.getCorrect_answer();
		String selected = entity.getAnswer();
		// 先查看当前答案
		if (!TextUtils.isEmpty(selected)) {
			// Covers a two-option question with A and B only; if the correct answer is neither
			// letter, no colour is set. Example: correct "B", selected "A" gives A highlighted and
			// red, and B green.
			if (answer.equals("A")) {// 判断题只有两个答案，对和错，是或否
				if (selected.equals("A")) {
					optionA_tv.setBackgroundColor(mResource
							.getColor(R.color.ltransparent));
					optionA_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
					optionB_tv.setTextColor(mResource.getColor(R.color.black));
				} else {
					optionB_tv.setBackgroundColor(mResource
							.getColor(R.color.ltransparent));
					optionA_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
					optionB_tv.setTextColor(mResource.getColor(R.color.red));
				}
			} else if (answer.equals("B")) {
				if (selected.equals("A")) {
					optionA_tv.setBackgroundColor(mResource
							.getColor(R.color.ltransparent));
					optionA_tv.setTextColor(mResource.getColor(R.color.red));
					optionB_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
				} else {
					optionB_tv.setBackgroundColor(mResource
							.getColor(R.color.ltransparent));
					optionA_tv.setTextColor(mResource.getColor(R.color.black));
					optionB_tv.setTextColor(mResource
							.getColor(R.color.text_deep_green));
				}
			}
		} else {
			// 文字设为黑色
			optionA_tv.setTextColor(mResource.getColor(R.color.black));
			optionB_tv.setTextColor(mResource.getColor(R.color.black));
		}
	}

	/**
	 * do judge choice question
	 * 
	 * @param entity
	 * @param which
	 */
	private void doJudge(QAQuestionModel entity, int which) {
		// Only tags 1 and 2 are handled; any other tag leaves the answer as it was.
		switch (which) {
		case 1:
			entity.setAnswer("A");
			break;
		case 2:
			entity.setAnswer("B");
			break;
		default:
			break;
		}
	}

	/**
	 * do multiple choice question: toggles the clicked option.
	 * 
	 * @param entity
	 * @param which
	 */
	private void doMultipleChoice(QAQuestionModel entity, int which) {
		// The answer is read once before the switch, so the contains checks below use the state
		// from before this tap.
		String answer = entity.getAnswer();
		switch (which) {
		case 1:
			// A letter already in the answer is removed and any other letter is added, so two taps
			// on the same option cancel out.
			if (!TextUtils.isEmpty(answer) && answer.contains("A")) {
				entity.removeAnswer("A");
				break;
			}
			entity.addAnswer("A");
			break;
		case 2:
			if (!TextUtils.isEmpty(answer) && answer.contains("B")) {
				entity.removeAnswer("B");
				break;
			}
			entity.addAnswer("B");
			break;
		case 3:
			if (!TextUtils.isEmpty(answer) && answer.contains("C")) {
				entity.removeAnswer("C");
				break;
			}
			entity.addAnswer("C");
			break;
		case 4:
			if (!TextUtils.isEmpty(answer) && answer.contains("D")) {
				entity.removeAnswer("D");
				break;
			}
			entity.addAnswer("D");
			break;
		case 5:
			if (!TextUtils.isEmpty(answer) && answer.contains("E")) {
				entity.removeAnswer("E");
				break;
			}
			entity.addAnswer("E");
			break;
		case 6:
			if (!TextUtils.isEmpty(answer) && answer.contains("F")) {
				entity.removeAnswer("F");
				break;
			}
			entity.addAnswer("F");
			break;
		default:
			break;
		}
	}

	/**
	 * do single choice: sets the clicked option as the answer.
	 * 
	 * @param entity
	 * @param which
	 */
	private void doSingleChoice(QAQuestionModel entity, int which) {
		// Tags 1–6 set answers A–F; the submit tag 10 falls to default and leaves the answer
		// unchanged.
		switch (which) {
		case 1:
			entity.setAnswer("A");
			break;
		case 2:
			entity.setAnswer("B");
			break;
		case 3:
			entity.setAnswer("C");
			break;
		case 4:
			entity.setAnswer("D");
			break;
		case 5:
			entity.setAnswer("E");
			break;
		case 6:
			entity.setAnswer("F");
			break;
		default:
			break;
		}
	}

	/**
	 * refreshes the pages to show the result.
	 * 
	 * @param answer
	 */
	private void judgeResult(QAQuestionModel answer) {
		// The argument is not used; the result shows because POSITION_NONE makes the pager rebuild
		// every page from the updated models.
		notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The pager calls this when the visible page changes, which sets which model onClick
		// writes to.
		mCurPosition = position;
	}

	public List<QAQuestionModel> getList() {
		return mQuestions;
	}

}
