/*
 * A serializable message record with paired getters and setters, plus a static factory that fills
 * only content, nickname and create time from JSON text. getBean parses with org.json and reads
 * the keys fAlert, fTitle and fDateTime. Every other field stays null unless a caller sets it.
 */
package com.zenrevik.pets.bean;

import com.zenrevik.pets.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class DynamicMsgModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// 消息id,
	private String msg_type;// 消息类型 1社区手机动态评论
	private String push_type;// 推送方式 1站内信
	private String push_uid;// 推送人ID
	private ActionMsgModel act_info;
	private String receive_uid;// 接收人ID
	private String content;// 评论内容
	private String is_read;// 是否已读
	private String reply_id;// 被回复的ID
	private String reply_user;// 被回复的信息
	private String create_time;// 评论时间
	private DynamicInfoModel dynamic_info;
	private SendUser send_user;
	private String nickName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getPush_type() {
		return push_type;
	}

	public void setPush_type(String push_type) {
		this.push_type = push_type;
	}

	public String getPush_uid() {
		return push_uid;
	}

	public void setPush_uid(String push_uid) {
		this.push_uid = push_uid;
	}

	public String getReceive_uid() {
		return receive_uid;
	}

	public void setReceive_uid(String receive_uid) {
		this.receive_uid = receive_uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public DynamicInfoModel getDynamic_info() {
		return dynamic_info;
	}

	public void setDynamic_info(DynamicInfoModel dynamic_info) {
		this.dynamic_info = dynamic_info;
	}

	public ActionMsgModel getAct_info() {
		return act_info;
	}

	public void setAct_info(ActionMsgModel act_info) {
		this.act_info = act_info;
	}

	public SendUser getSend_user() {
		return send_user;
	}

	public void setSend_user(SendUser send_user) {
		this.send_user = send_user;
	}

	public String getReply_user() {
		return reply_user;
	}

	public void setReply_user(String reply_user) {
		this.reply_user = reply_user;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Builds a model from raw JSON text and returns the object even when parsing fails, so the
	 * result is never null.
	 */
	public static DynamicMsgModel getBean(String result){
		DynamicMsgModel dynameModel = new DynamicMsgModel();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Each key is checked with has() first, so a missing key leaves its field null and
			// parsing goes on; fAlert goes to content and fTitle goes to nickName.
			if(jsonObject.has("fAlert")){
				dynameModel.setContent(jsonObject.get("fAlert").toString());
			}
			if(jsonObject.has("fTitle")){
				dynameModel.setNickName(jsonObject.get("fTitle").toString());
			}
			if(jsonObject.has("fDateTime")){
				// Appending an empty string turns any JSON value, number or text, into a String
				// before it reaches StringUtils.longtStringToData, which decides the conversion.
				dynameModel.setCreate_time(StringUtils.longtStringToData(jsonObject.get("fDateTime")+""));
			}
		} catch (Exception e) {
			// A failure, such as malformed input, is only printed; fields set before it keep their
			// values and the rest stay null.
			e.printStackTrace();
		}
		return dynameModel;
	}
}
