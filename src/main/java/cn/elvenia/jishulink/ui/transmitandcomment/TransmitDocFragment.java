/*
 * Screen for writing text aimed at the object held in EditInfoActivity.sEditObject, in the mode
 * held in EditInfoActivity.sopttype; both statics must be set before this fragment's view is
 * created. onViewCreated looks up the views and shapes them for the mode. onConfirmClick turns the
 * typed text into a request through CFactory's cache layer, with this fragment as the listener.
 * The reply comes back through onMsg or onResponse: a zero result code closes the screen with
 * RESULT_OK, and any other code leaves it open with an error message.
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
import cn.elvenia.jishulink.datastruct.DataDocInfo;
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

public class TransmitDocFragment extends EditBabseFragment implements MultipartRequest.MultipartRequestListener {
    /******************************************************************************************************
     * view definitions
     */
    CheckBox commentAtOnceCheckBox;

    View originalContentView;

    CubeImageView thumbnailView;

    TextView atView;

    TextView documentInfoView;

    /**
     * Built from the host activity in onViewCreated, so it is null until the view exists.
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
        // mEditText is bound only here, so onConfirmClick must not run before the view is created.
        mEditText = (EditText) view.findViewById(R.id.edit_page);
        commentAtOnceCheckBox = (CheckBox) view.findViewById(R.id.comment_at_once);
        originalContentView = view.findViewById(R.id.original_content);
        thumbnailView = (CubeImageView) view.findViewById(R.id.thumbnail);
        atView = (TextView) view.findViewById(R.id.at);
        documentInfoView = (TextView) view.findViewById(R.id.document_info);
        // Comment modes hide the original-content preview and label the checkbox as also-transmit.
        // Forward modes show the object's description and label it as also-comment. Any other mode
        // keeps the inflated layout as it is.
        if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.comment_post
                || EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.commet_doc) {
            commentAtOnceCheckBox.setText(R.string.also_transmit);
            originalContentView.setVisibility(View.GONE);
        } else if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.transmit_post
                || EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.transmit_doc) {
            // In these modes sEditObject must hold a DataDocInfo, or this cast throws
            // ClassCastException.
            DataDocInfo documentInfo = (DataDocInfo) EditInfoActivity.sEditObject;
            // Blanks whatever text the layout gave the at label.
            atView.setText("");
            documentInfoView.setText(documentInfo.description);

            commentAtOnceCheckBox.setText(R.string.also_comment);
		}

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates this screen's own layout; createView only defers to the base class.
        return inflater.inflate(R.layout.transmit_document_edit_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onCancelClick() {
        // Cancel sends nothing and leaves the screen the same way the Back key does.
        getContext().onBackPressed();
    }

    @Override
    public void onConfirmClick() {
        String content = mEditText.getText().toString();
        // Empty text sends nothing and shows no message.
        if (content != null && content.length() > 0) {
            if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.comment_post) {
                // In this mode the checkbox means also-transmit, and its state goes into the reply
                // body as the second argument.
                boolean alsoTransmit = commentAtOnceCheckBox.isChecked();
                DataPostInfo dr = (DataPostInfo) EditInfoActivity.sEditObject;
                ReplyPostBody replyPostBody = new ReplyPostBody(dr.postId, alsoTransmit, false, JslApplicationLike.me().getUserId(), content, null,null);
                // The request runs asynchronously and reports to this fragment; the loading
                // indicator shown next stays up until onResponse hides it.
                CFactory.getInstance().mCacheMiscs.postReply(getActivity(), this, replyPostBody, null,null);
                ToastInstance.ShowLoading1();
            } else if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.transmit_post) {
                DataPostInfo dr = (DataPostInfo) EditInfoActivity.sEditObject;
                new ForwardPostRequest(JslApplicationLike.me().getUserId(), dr.postId, content,false, false,null);
                ToastInstance.ShowLoading1();
            } else if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.commet_doc) {

            } else if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.transmit_doc) {

            }
        }
    }

    @Override
    public void onResponse(String response) {
        ToastInstance.Hide();
        // Result code 0 means success. Any other code is turned into text by CacheError, and the
        // screen stays open with the typed text still in place.
        int rc = CFactory.getResponseRC(response);
        if (rc != 0) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            return;
        } else {
            /*ok*/
            ToastInstance.ShowText(R.string.publish_succeeded);
            // The result is set before the screen closes so that the calling activity receives
            // RESULT_OK.
            getContext().setResult(Activity.RESULT_OK);
            getContext().onBackPressed();
        }
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // A message with no payload is dropped.
        if (msg == null || msg.getOut() == null)
            return;
        // Only CACHE_UPDATED_REACHEND carries the server response, which then goes through
        // onResponse for its result-code check. Every other type carries an error number string,
        // which is shown directly.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String no = (String) msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(no));
        } else {
            /*ok*/
            String response = (String) msg.getOut();
            onResponse(response);
        }
    }


    private int mClickedId;

    private EditText mEditText = null;

    private enum NOPT {
        post_forword
    }

}
