/*
 * Click listener that sends a like or an unlike for one post through the shared cache factory's
 * misc cache, passing the same user, post, extra object and callback either way.
 */
package cn.elvenia.jishulink.action;

import android.view.View;

import cn.elvenia.jishulink.cache.CFactory;

import vv.cc.tt.msg.IOne2OneMsgCallback;

public class LikeOnClickListener implements View.OnClickListener {
	private String userId;
	private String postId;
	private Object obj;
	private IOne2OneMsgCallback c;

	private boolean isActionLikeOrUnlike; // 判断点赞或者取消点赞

	public LikeOnClickListener(String userId, String postId,
			boolean isActionLikeOrUnlike, Object obj,
			IOne2OneMsgCallback c) {
		this.userId = userId;
		this.postId = postId;
		this.obj = obj;
		this.c = c;
		this.isActionLikeOrUnlike = isActionLikeOrUnlike;
	}

	@Override
	public void onClick(View v) {
		// True calls postLike and false calls postUnLike; the flag is set once in the constructor.
		if (isActionLikeOrUnlike) {
			CFactory.getInstance().mCacheMiscs.postLike(userId, postId, obj, c);
		} else {
			CFactory.getInstance().mCacheMiscs.postUnLike(userId, postId, obj,
					c);
		}
	}
}
