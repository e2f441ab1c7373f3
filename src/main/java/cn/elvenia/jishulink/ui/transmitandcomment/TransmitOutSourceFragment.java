/*
 * Screen for commenting on, or forwarding, the post-style object held in
 * EditInfoActivity.sEditObject, switched by EditInfoActivity.sopttype; both must be set before the
 * view is created. onViewCreated finds the views and, in forward modes, previews the object's
 * subject, thumbnail and body. onConfirmClick sends either a reply or a forward through CFactory's
 * cache layer with this fragment as the listener. Replies arrive in onMsg, which passes successful
 * ones to onResponse, and onResponse closes the screen with RESULT_OK only when the result code is
 * 0.
 */
package cn.elvenia.jishulink.ui.transmitandcomment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.MultipartRequest;
import cn.elvenia.jishulink.datastruct.DataPostInfo;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.ForwardPostRequest;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.ReplyPostBody;
import cn.elvenia.jishulink.ui.userinfopage.EditBabseFragment;
import cn.elvenia.jishulink.ui.userinfopage.EditInfoActivity;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.One2OneMsg;

public class TransmitOutSourceFragment extends EditBabseFragment implements MultipartRequest.MultipartRequestListener {
    /******************************************************************************************************
     * view definitions
     */
    CheckBox commentAtOnceCheckBox;

    View originalContentView;

    CubeImageView thumbnailView;

    TextView atView;

    TextView titleView;

    TextView contentView;

    /**
     * Made in onViewCreated from the host activity, then reused for the thumbnail load.
     */
    ImageLoader imageLoader;
    
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageLoader = ImageLoaderFactory.create(getActivity());
        // The edit box is bound here, so confirming before the view exists would dereference null.
        mEditText = (EditText) view.findViewById(R.id.edit_page);
        commentAtOnceCheckBox = (CheckBox) view.findViewById(R.id.comment_at_once);
        originalContentView = view.findViewById(R.id.original_content);
        thumbnailView = (CubeImageView) view.findViewById(R.id.thumbnail);
        atView = (TextView) view.findViewById(R.id.at);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentView = (TextView) view.findViewById(R.id.content);
        // Comment modes hide the preview and offer also-transmit on the checkbox. Forward modes
        // fill the preview and offer also-comment.
        if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.comment_post
                || EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.commet_doc) {
            commentAtOnceCheckBox.setText(R.string.also_transmit);
            originalContentView.setVisibility(View.GONE);
        } else if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.transmit_post
                || EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.transmit_doc) {
            // Both forward modes expect a DataPostInfo here; any other object type makes the cast
            // throw.
            DataPostInfo postInfo = (DataPostInfo) EditInfoActivity.sEditObject;
            atView.setText("");
            titleView.setText(postInfo.subject);
            // A null or empty thumbnail hides the image view instead of loading it. A non-empty
            // one makes the view visible first, so a row hidden on an earlier pass shows again.
            if (postInfo.thumbnail != null && postInfo.thumbnail.length() > 0) {
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailView.loadImage(imageLoader, postInfo.thumbnail);
            } else {
                thumbnailView.setVisibility(View.GONE);
            }
            contentView.setText(postInfo.body);
            commentAtOnceCheckBox.setText(R.string.also_comment);
		}

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Shares the post edit layout; createView just calls the base class.
        return inflater.inflate(R.layout.transmit_post_edit_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onCancelClick() {
        // Leaves without sending, as the Back key does.
        getContext().onBackPressed();
    }

    @Override
    public void onConfirmClick() {
    	String content = mEditText.getText().toString();
		// Nothing is sent for empty text, and no message says why.
		if(content != null && content.length() > 0){
			if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.comment_post) {
				// The checkbox reads as also-transmit in comment mode, and its value becomes the
				// reply's second argument.
				boolean alsoTransmit = commentAtOnceCheckBox.isChecked();
				DataPostInfo dr = (DataPostInfo)EditInfoActivity.sEditObject;
				ReplyPostBody replyPostBody = new ReplyPostBody(dr.postId, alsoTransmit,false, JslApplicationLike.me().getUserId(), content, null,null );
				CFactory.getInstance().mCacheMiscs.postReply(getActivity(), this, replyPostBody, null,null);
				ToastInstance.ShowLoading1();
			}else if(EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.transmit_post){
				DataPostInfo dr = (DataPostInfo)EditInfoActivity.sEditObject;
				// The forward carries the user id, the post id and the typed text, with the
				// remaining flags false and no extra data.
				ForwardPostRequest forwardPostRequest = new ForwardPostRequest(JslApplicationLike.me().getUserId(), dr.postId, content,false, false, null);
				// Sent asynchronously with this fragment as the listener; the loading indicator
				// shown next waits for onResponse to hide it.
				CFactory.getInstance().mCacheMiscs.postForward(getActivity(), this, forwardPostRequest, null, null);
				ToastInstance.ShowLoading1();
			}else if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.commet_doc) {
				
			}else if(EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.transmit_doc){
				
			}
		 }
	}

	@Override
	public void onResponse(String response) {
		ToastInstance.Hide();
		// 0 is the only success code. Any other code becomes a CacheError message, and the screen
		// stays open for another try.
		int rc = CFactory.getResponseRC(response);
		if (rc != 0) {
			ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
			return;
		}
		/* ok */
		ToastInstance.ShowText(R.string.publish_succeeded);
		// RESULT_OK is set first so that the caller receives it when the screen closes.
		getContext().setResult(Activity.RESULT_OK);
		getContext().onBackPressed();
	}

	@Override
	public void onMsg(One2OneMsg msg)
	{
		// A message that is null, or has a null payload, is ignored.
		if(msg == null || msg.getOut() == null)
			return;
		// A type other than CACHE_UPDATED_REACHEND means the payload is an error number string.
		// That type alone carries the response text handed to onResponse.
		if(msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND){
			String no = (String)msg.getOut();
			ToastInstance.ShowText(CacheError.ErrorNo2String(no));
		}
		else {
			/*ok*/
			String response = (String)msg.getOut();
			onResponse(response);
		}
	}


    private int mClickedId;

    private EditText mEditText = null;

    private enum NOPT {
        post_forword
    }

}
