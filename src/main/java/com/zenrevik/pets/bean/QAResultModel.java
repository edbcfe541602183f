/*
 * A serializable quiz result with correctly and wrongly answered questions in two lists, a prize
 * string, a lottery status code and an answer time. lotteryStatus uses the 0/1/2 states in its
 * field comment, but nothing here checks the range.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

public class QAResultModel implements Serializable{
	
	private static final long serialVersionUID = -6574542336613205621L;

	private List<QAQuestionModel> correct;
	private List<QAQuestionModel> error;
	private String prize;//奖品
	private int lotteryStatus;//"抽奖状态(0:未开始,1:进行中,2:已结束)"
	
	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public int getLotteryStatus() {
		return lotteryStatus;
	}

	public void setLotteryStatus(int lotteryStatus) {
		this.lotteryStatus = lotteryStatus;
	}

	public List<QAQuestionModel> getCorrect() {
		return correct;
	}
	public void setCorrect(List<QAQuestionModel> correct) {
		this.correct = correct;
	}
	public List<QAQuestionModel> getError() {
		return error;
	}
	public void setError(List<QAQuestionModel> error) {
		this.error = error;
	}
	
	@Override
	public String toString() {
		// Parts are separated by CRLF, and answer_time is left out, so only the lists, prize and
		// status are printed.
		return "正确："+getCorrect()+"\r\n错误："+getError()+
				"\r\n奖品:"+prize+"\r\n状态:"+lotteryStatus;
	}

	private String answer_time ;

	public String getAnswer_time() {
		return answer_time;
	}

	public void setAnswer_time(String answer_time) {
		this.answer_time = answer_time;
	}
	
}
