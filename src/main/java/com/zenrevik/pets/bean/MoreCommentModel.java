/*
 * Serializable wrapper around one list of ActCommentModel held under comment_list; the list is
 * null until set.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动全部评论
 */
public class MoreCommentModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<ActCommentModel> comment_list;

	public List<ActCommentModel> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<ActCommentModel> comment_list) {
		this.comment_list = comment_list;
	}

}
