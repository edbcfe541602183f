/*
 * Serializable question record whose answer string grows and shrinks through addAnswer and
 * removeAnswer, while setAnswer replaces it outright; options is a list of QAOptionModel held by
 * reference.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问答题目, answer 为用户所选的选项字母
 */
public class QAQuestionModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String answer_type;
	private List<QAOptionModel> options;
	private String correct_answer;
	private String answer;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAnswer_type() {
		return answer_type;
	}

	public void setAnswer_type(String answer_type) {
		this.answer_type = answer_type;
	}

	public List<QAOptionModel> getOptions() {
		return options;
	}

	public void setOptions(List<QAOptionModel> options) {
		this.options = options;
	}

	public String getCorrect_answer() {
		return correct_answer;
	}

	public void setCorrect_answer(String correct_answer) {
		this.correct_answer = correct_answer;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	/** 多选题加一个选项 */
	public void addAnswer(String option) {
		// Appends in call order without checking for duplicates: null plus "C" gives "C", then "A"
		// gives "CA", and adding "C" again gives "CAC".
		answer = answer == null ? option : answer + option;
	}

	/** 多选题去掉一个选项 */
	public void removeAnswer(String option) {
		if (answer != null) {
			// Removes every occurrence, so "CAC" minus "C" leaves "A"; removing the last letter
			// leaves "", not null, and a null option throws NullPointerException.
			answer = answer.replace(option, "");
		}
	}

}
