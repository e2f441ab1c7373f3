/*
 * Lets the user write a comment on, or a forwarding message for, the post held in
 * EditInfoActivity.sEditObject, with the mode taken from EditInfoActivity.sopttype. onViewCreated
 * binds the views and, in forward modes, fills a preview of the original post. onConfirmClick
 * sends a reply or forward request through the cache layer, with this fragment as listener, and
 * shows a loading toast. The server reply comes back through onMsg, which hands it to onResponse.
 * Both statics must be set before the view is created, because every step reads them.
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

//        描述: 转发编辑界面
public class TransmitRecruitmentFragment extends EditBabseFragment implements MultipartRequest.MultipartRequestListener {

    private int mClickedId;

    View originalContentView;
    CubeImageView thumbnailView;
    TextView atView;
    TextView titleView;
    TextView contentView;
    CheckBox commentCheckBox;
    ImageLoader imageLoader;

    private enum  NOPT{
        post_forword
    }

    private EditText mEditText = null;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View rootView, Bundle save) {
        super.onViewCreated(rootView, save);

        // The loader is created here because the thumbnail preview below needs it.
        imageLoader = ImageLoaderFactory.create(getActivity());

        mEditText = (EditText) rootView.findViewById(R.id.edit_page);

        commentCheckBox = (CheckBox)rootView.findViewById(R.id.comment_at_once);

        originalContentView = rootView.findViewById(R.id.original_content);
        thumbnailView = (CubeImageView)rootView.findViewById(R.id.thumbnail);
        atView = (TextView)rootView.findViewById(R.id.at);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        contentView = (TextView)rootView.findViewById(R.id.content);

        // In the two comment modes the checkbox is relabelled to offer forwarding too and the
        // original-post preview is hidden; a mode outside the four checked here leaves the layout
        // as inflated.
        if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.comment_post || EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.commet_doc) {
            commentCheckBox.setText(R.string.also_transmit);
            originalContentView.setVisibility(View.GONE);
        } else if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.transmit_post || EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.transmit_doc) {
            // Forward modes, doc included, need sEditObject to be a DataPostInfo; any other type
            // fails this cast.
            DataPostInfo mObject = (DataPostInfo)EditInfoActivity.sEditObject;

            atView.setText("");
            titleView.setText(mObject.subject);

            // The thumbnail view is shown only when the post has a non-null, non-empty thumbnail
            // value; otherwise it is removed from the layout rather than left blank.
            if (mObject.thumbnail != null && mObject.thumbnail.length() > 0) {
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailView.loadImage(imageLoader,mObject.thumbnail);
            } else {
                thumbnailView.setVisibility(View.GONE);
            }

            contentView.setText(mObject.body);

            commentCheckBox.setText(R.string.also_comment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transmit_post_edit_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCancelClick() {
        getContext().onBackPressed();
    }

    @Override
    public void onConfirmClick() {
        String msg =  mEditText.getText().toString();

        // toString never returns null, so the real guard is the length: an empty field sends
        // nothing and gives no feedback, while a whitespace-only message still passes.
        if (msg == null || msg.length() <= 0)
            return;

        // Only the two post modes send anything; the doc branches are empty, so confirming in
        // those modes neither sends a request nor shows a toast.
        if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.comment_post) {
            // The checkbox state is passed as the second ReplyPostBody argument.
            boolean bComment = commentCheckBox.isChecked();
            DataPostInfo mPostInfoObj = (DataPostInfo)EditInfoActivity.sEditObject;

            ReplyPostBody body = new ReplyPostBody(mPostInfoObj.postId, bComment, false,
                    JslApplicationLike.me().getUserId(),msg,null, null);
            // Passing this fragment as listener routes the server reply to onMsg and then
            // onResponse.
            CFactory.getInstance().mCacheMiscs.postReply(getActivity(), this, body, null,null);
            ToastInstance.ShowLoading1();
        } else if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.transmit_post) {
            DataPostInfo mObject = (DataPostInfo)EditInfoActivity.sEditObject;
            ForwardPostRequest body = new ForwardPostRequest(JslApplicationLike.me().getUserId(),mObject.postId,msg,
                    false,false,null);
            CFactory.getInstance().mCacheMiscs.postForward(getActivity(), this, body, null, null);
            // The loading toast stays up until onResponse hides it.
            ToastInstance.ShowLoading1();
        } else if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.commet_doc) {

        } else if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.transmit_doc) {

        }
    }

    @Override
    public void onResponse(String str) {
        ToastInstance.Hide();

        // A result code of 0 means success; any other value is mapped to a message by CacheError.
        int nError = CFactory.getResponseRC(str);


        if (nError != 0) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(nError));
        } else {
            ToastInstance.ShowText(R.string.publish_succeeded);
            // The result is set before going back, so RESULT_OK is already in place if going back
            // finishes the host activity.
            getContext().setResult(Activity.RESULT_OK);
            getContext().onBackPressed();
        }
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // A missing message or payload is ignored, so no toast is shown.
        if (msg == null || msg.getOut() == null)
            return;

        // Only CACHE_UPDATED_REACHEND carries a server reply; for any other type the payload is
        // treated as an error code string and shown directly.
        if (msg.getMsgType() == One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            onResponse((String)msg.getOut());
        } else
            ToastInstance.ShowText(CacheError.ErrorNo2String((String)msg.getOut()));
    }

}
