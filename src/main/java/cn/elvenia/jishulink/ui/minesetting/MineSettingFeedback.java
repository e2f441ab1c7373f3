/*
 * Shows a feedback form whose submit button sends the text through the cache layer's
 * send_feedback, with the fragment itself as callback. The result arrives in onMsg. A failed
 * message type or a non-zero response code shows an error toast. Success with the feedback tag
 * shows a confirmation and finishes the activity.
 */
package cn.elvenia.jishulink.ui.minesetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class MineSettingFeedback extends CubeFragment implements IOne2OneMsgCallback{

	/**
	 * Tags outgoing requests so that onMsg can tell which operation a reply belongs to; feedback
	 * is the only value.
	 */
	private enum NOPT{
		feedback
	}

	EditText etFeedback;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_settingfeedback, null);
		view.findViewById(R.id.back_btn).setOnClickListener(clickListener);
		view.findViewById(R.id.tv_submit).setOnClickListener(clickListener);
		etFeedback = (EditText)view.findViewById(R.id.et_feedback);
		return view;
	}


	/**
	 * Reports the fragment as active only while it is added to an activity.
	 */
	@Override
	public boolean isQXActive() {
		return isAdded();
	}

	public void onMsg(One2OneMsg msg) {
		if(msg == null || msg.getOut() == null)
			return;
        // Any message type other than CACHE_UPDATED_REACHEND counts as a failure, and out then
        // holds an error code string.
        if(msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND){
            ToastInstance.ShowText(CacheError.ErrorNo2String((String)msg.getOut()));
			return;
        }

		// A response code of zero means success; any other value is turned into error text.
		int rspcode = CFactory.getResponseRC((String)msg.getOut());
		if(rspcode != 0){
			ToastInstance.ShowText(CacheError.ErrorNo2String(rspcode));
			return;
		}
		
		NetOperator netOpt = (NetOperator)msg.getIn();
		if(netOpt.getTag() == NOPT.feedback){
			ToastInstance.ShowText(R.string.feedback_ok);
			getActivity().finish();
		}
	}

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.back_btn) {
                getContext().onBackPressed();
            } else if (i == R.id.tv_submit) {
                String feedback = etFeedback.getText().toString();
                // Empty input is ignored with no message. Any non-empty text is sent, even text
                // made only of spaces.
                if (feedback.length() > 0) {
                    // The second argument is an empty string. The request is tagged NOPT.feedback
                    // so that onMsg can match the reply.
                    CFactory.getInstance().mCacheMiscs.send_feedback(JslApplicationLike.me().getUserId(), "", etFeedback.getText().toString(),
                            NOPT.feedback, MineSettingFeedback.this);
                }
            }
        }
    };

}
