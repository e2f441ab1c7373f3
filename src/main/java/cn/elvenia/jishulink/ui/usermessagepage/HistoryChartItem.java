/*
 * Binds one chat-history message into a row layout that holds both an own-side and an other-side
 * section, showing exactly one of them. The side is chosen by comparing the sender nick with the
 * account name read from AccountSpUtil. Within that side, the message type picks the text, image
 * or file sub-view. Tapping an image opens BigImageActivity, downloading the attachment through
 * the NIM MsgService first when no local path was supplied. Views are looked up from the holder in
 * init at the start of bindData, and setImg relies on those fields, so bindData must run before
 * setImg.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.common.BigImageActivity;
import cn.elvenia.jishulink.utils.AccountSpUtil;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.UserUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import vv.cc.tt.misc.ToastInstance;

public class HistoryChartItem implements BindLayoutData {

    private TextView mTvName, mymsg, othermsg, othername;
    /**
     * Read once when the item is created; every side decision in bindData and setImg compares
     * against this value, so a later account change is not seen by an existing item.
     */
    private String mUser = AccountSpUtil.getNimName();
    private ImageView myhead, otherhead, myimgmsg, otherimgmsg, myfileic, otherfileic;
    private Context context;
    private RelativeLayout myRly, otherrl, myimgrl, otherimgrl;
    private TextView charttime;
    /**
     * Used only for the other side's avatar; the own avatar comes from UserUtils.loadUserAvatar
     * instead.
     */
    private String headurl;
    private View mView;
    private boolean showTime;
    private LinearLayout myfilell, otherfilell;
    private TextView myfilename, myfiletype, myfilesize, otherfilename, otherfiletype, otherfilesize;
    private IMMessage msg;
    private String other_name;
    /**
     * Optional local image path that overrides the attachment: when non-null, the own-side image
     * is drawn from it and a tap opens it directly without any download. The five-argument
     * constructor leaves it null.
     */
    private String path = null;

    /**
     * The path given here is honoured for the own-side image and for taps on either image, but the
     * other-side image still shows the attachment thumbnail.
     */
    public HistoryChartItem(IMMessage msg, Context context, String headurl, String
            other_name, String path, boolean showTime) {
        this.msg = msg;
        this.context = context;
        this.headurl = headurl;
        this.path = path;
        this.other_name = other_name;
        this.showTime = showTime;
    }

    /**
     * Leaves path null, so images come from the attachment and taps go through the download in
     * imageClickListener.
     */
    public HistoryChartItem(IMMessage msg, Context context, String headurl, String
            other_name, boolean showTime) {
        this.msg = msg;
        this.context = context;
        this.headurl = headurl;
        this.other_name = other_name;
        this.showTime = showTime;

    }

    @Override
    public int getLayoutId() {
        return R.layout.imchart_item;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        init(holder);

        // With a null message the views keep their previous contents, but the image click
        // listeners are still attached below.
        if (msg != null) {
            Log.d("showTime", String.valueOf(showTime));
            if (showTime) {
                charttime.setVisibility(View.VISIBLE);
                charttime.setText(DateUtil.getNewChatTime(msg.getTime()));
            } else {
                charttime.setVisibility(View.GONE);
            }

            // Own messages are recognised by the sender nick being equal to the stored account
            // name, not by an account id.
            if (mUser.equals(msg.getFromNick())) {
                myRly.setVisibility(View.VISIBLE);
                otherrl.setVisibility(View.GONE);
                mTvName.setText(msg.getFromNick());
                UserUtils.loadUserAvatar(context, myhead);

                if (msg.getMsgType() == MsgTypeEnum.text) {
                    mymsg.setVisibility(View.VISIBLE);
                    mymsg.setText(msg.getContent());
                    myimgrl.setVisibility(View.GONE);
                    myfilell.setVisibility(View.GONE);
                } else if (msg.getMsgType() == MsgTypeEnum.image) {
                    mymsg.setVisibility(View.GONE);
                    myimgrl.setVisibility(View.VISIBLE);
                    myfilell.setVisibility(View.GONE);
                    // A supplied path takes priority; otherwise the thumbnail is used only once
                    // isImageHasDownloaded confirms it, and a placeholder is shown until then.
                    if (path == null) {
                        if (isImageHasDownloaded(msg)) {
                            PhotoLoader.display(context, myimgmsg, ((ImageAttachment) msg.getAttachment()).getThumbPath());
                        } else {
                            myimgmsg.setImageResource(R.drawable.default_img);
                        }
                    } else {
                        PhotoLoader.display(context, myimgmsg, path);
                    }
                } else if (msg.getMsgType() == MsgTypeEnum.file) {
                    mymsg.setVisibility(View.GONE);
                    myimgrl.setVisibility(View.GONE);
                    myfilell.setVisibility(View.VISIBLE);
                    // The casts below assume a file message always carries a FileAttachment, and
                    // the extension chain needs getExtension to be non-null.
                    myfilename.setText(((FileAttachment) msg.getAttachment()).getFileName());
                    myfiletype.setText(((FileAttachment) msg.getAttachment()).getExtension());
                    myfilesize.setText(getsize(((FileAttachment) msg.getAttachment()).getSize()));
                    // Extensions are matched exactly and case-sensitively; any other extension
                    // clears the icon here.
                    if (((FileAttachment) msg.getAttachment()).getExtension().equals("doc") || ((FileAttachment) msg.getAttachment()).getExtension().equals("docx")) {
                        myfileic.setImageResource(R.drawable.chart_word);
                    } else if (((FileAttachment) msg.getAttachment()).getExtension().equals("pdf")) {
                        myfileic.setImageResource(R.drawable.chart_pdf);
                    } else if (((FileAttachment) msg.getAttachment()).getExtension().equals("xlsx") || ((FileAttachment) msg.getAttachment()).getExtension().equals("xls")) {
                        myfileic.setImageResource(R.drawable.chart_excel);
                    } else if (((FileAttachment) msg.getAttachment()).getExtension().equals("pptx") || ((FileAttachment) msg.getAttachment()).getExtension().equals("ppt")) {
                        myfileic.setImageResource(R.drawable.chart_ppt);
                    } else {
                        myfileic.setImageDrawable(null);
                    }
                }
            } else {
                myRly.setVisibility(View.GONE);
                otherrl.setVisibility(View.VISIBLE);
                othername.setText(other_name);
                // Falls back to the rounded default avatar drawable when headurl does not yield an
                // image.
                PhotoLoader.displayRound(context, otherhead, headurl, R.drawable.default_rounded_avatar);

                if (msg.getMsgType() == MsgTypeEnum.text) {
                    othermsg.setVisibility(View.VISIBLE);
                    otherfilell.setVisibility(View.GONE);
                    othermsg.setText(msg.getContent());
                    otherimgrl.setVisibility(View.GONE);
                } else if (msg.getMsgType() == MsgTypeEnum.image) {
                    othermsg.setVisibility(View.GONE);
                    otherimgrl.setVisibility(View.VISIBLE);
                    otherfilell.setVisibility(View.GONE);
                    // Unlike the own side, path is not consulted here.
                    if (isImageHasDownloaded(msg)) {
                        PhotoLoader.display(context, otherimgmsg, ((ImageAttachment) msg.getAttachment()).getThumbPath());
                    } else {
                        otherimgmsg.setImageResource(R.drawable.default_img);
                    }

                } else if (msg.getMsgType() == MsgTypeEnum.file) {
                    othermsg.setVisibility(View.GONE);
                    otherimgrl.setVisibility(View.GONE);
                    otherfilell.setVisibility(View.VISIBLE);
                    otherfilename.setText(((FileAttachment) msg.getAttachment()).getFileName());
                    otherfiletype.setText(((FileAttachment) msg.getAttachment()).getExtension());
                    otherfilesize.setText(getsize(((FileAttachment) msg.getAttachment()).getSize()));
                    if (((FileAttachment) msg.getAttachment()).getExtension().equals("doc") || ((FileAttachment) msg.getAttachment()).getExtension().equals("docx")) {
                        otherfileic.setImageResource(R.drawable.chart_word);
                    } else if (((FileAttachment) msg.getAttachment()).getExtension().equals("pdf")) {
                        otherfileic.setImageResource(R.drawable.chart_pdf);
                    } else if (((FileAttachment) msg.getAttachment()).getExtension().equals("xlsx") || ((FileAttachment) msg.getAttachment()).getExtension().equals("xls")) {
                        otherfileic.setImageResource(R.drawable.chart_excel);
                    } else if (((FileAttachment) msg.getAttachment()).getExtension().equals("pptx") || ((FileAttachment) msg.getAttachment()).getExtension().equals("ppt")) {
                        otherfileic.setImageResource(R.drawable.chart_ppt);
                    } else {
                        otherfileic.setImageDrawable(null);
                    }

                }

            }
        }

        // Both listeners are set on every bind, even for text or file rows, where the image views
        // sit inside hidden containers.
        myimgmsg.setOnClickListener(imageClickListener);
        otherimgmsg.setOnClickListener(imageClickListener);
    }

    /**
     * Redraws the image once a thumbnail exists, for example after an attachment download. It uses
     * the view fields from the last bindData, changes only the text and image containers (not the
     * file layout), and does nothing when the thumbnail path is null.
     */
    public void setImg(IMMessage message) {
        if (((ImageAttachment) message.getAttachment()).getThumbPath() != null) {
            if (mUser.equals(message.getFromNick())) {
                mymsg.setVisibility(View.GONE);
                myimgrl.setVisibility(View.VISIBLE);
                PhotoLoader.display(context, myimgmsg, ((ImageAttachment) message.getAttachment()).getThumbPath());
            } else {
                othermsg.setVisibility(View.GONE);
                otherimgrl.setVisibility(View.VISIBLE);
                PhotoLoader.display(context, otherimgmsg, ((ImageAttachment) message.getAttachment()).getThumbPath());
            }
        }
    }

    /**
     * Takes effect only on the next bindData, which is where charttime visibility is set.
     */
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * Must run before any field view is touched; the fields then point at the views of the holder
     * passed to the most recent bindData.
     */
    private void init(BaseViewHolder holder) {
        myRly = holder.findView(R.id.my_msgrl);
        mTvName = holder.findView(R.id.chart_name);
        mymsg = holder.findView(R.id.my_msg);
        myhead = holder.findView(R.id.iv_avatar);
        otherrl = holder.findView(R.id.other_msgrl);
        othername = holder.findView(R.id.other_chart_name);
        othermsg = holder.findView(R.id.other_msg);
        otherhead = holder.findView(R.id.other_avatar);

        myimgrl = holder.findView(R.id.chart_img_rl_my);
        myimgmsg = holder.findView(R.id.chart_img);
        otherimgrl = holder.findView(R.id.chart_img_rl_other);
        otherimgmsg = holder.findView(R.id.other_chart_img);

        charttime = holder.findView(R.id.chart_time);

        myfilell = holder.findView(R.id.chart_file);
        myfilename = holder.findView(R.id.chart_file_name);
        myfileic = holder.findView(R.id.chart_file_ic);
        myfiletype = holder.findView(R.id.chart_file_type);
        myfilesize = holder.findView(R.id.chart_file_size);
        otherfilell = holder.findView(R.id.other_chart_file);
        otherfileic = holder.findView(R.id.other_chart_file_ic);
        otherfilename = holder.findView(R.id.other_chart_file_name);
        otherfiletype = holder.findView(R.id.other_chart_file_type);
        otherfilesize = holder.findView(R.id.other_chart_file_size);
    }

    /**
     * Both conditions are needed: a status of transferred with an empty thumbnail path, such as
     * "", still returns false, so the caller shows the placeholder.
     */
    private boolean isImageHasDownloaded(IMMessage message) {
        return message.getAttachStatus() == AttachStatusEnum.transferred &&
                !TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getThumbPath());
    }

    /**
     * Works from the item's msg and path rather than from the clicked view, so both image views
     * behave the same. The callbacks run after onClick has returned.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {

            if (path == null) {
                NIMClient.getService(MsgService.class).downloadAttachment(msg, false).setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        // Opens the viewer on the attachment's local file path and shows that path
                        // in a long toast.
                        context.startActivity(BigImageActivity.intentFor(context, ((ImageAttachment) msg.getAttachment()).getPath()));
                        Toast.makeText(context, "图片位置：" + ((ImageAttachment) msg.getAttachment()).getPath(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailed(int code) {

                        // 414: the attachment is treated as already available locally
                        if (code == 414) {
                            // Takes the same route as onSuccess, opening the viewer on the
                            // attachment's local path.
                            context.startActivity(BigImageActivity.intentFor(context, ((ImageAttachment) msg.getAttachment()).getPath()));
                            Toast.makeText(context, "图片位置：" + ((ImageAttachment) msg.getAttachment()).getPath(), Toast.LENGTH_LONG).show();
                        } else
                            ToastInstance.ShowText("图片获取失败：" + code);

                    }

                    @Override
                    public void onException(Throwable exception) {
                        // The exception's toString is appended to the toast text, and the viewer
                        // is not opened.
                        ToastInstance.ShowText("下载失败:" + exception);
                    }
                });
            } else {
                // With a supplied path no download is needed, so the viewer opens immediately.
                context.startActivity(BigImageActivity.intentFor(context, path));
                Toast.makeText(context, "图片位置：" + path, Toast.LENGTH_LONG).show();
            }
            // Records the click with the analytics helper on both branches; in the download branch
            // this runs before the result arrives.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Formats epoch milliseconds as year-month-day in the device's default time zone. A new
     * formatter is built per call, so no SimpleDateFormat instance is shared.
     */
    private String longtostring(long time) {
        Date date = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);  //输出字符串
    }

    /**
     * Picks the largest binary unit the size reaches and formats it with one decimal place. For
     * example, 1536 bytes gives 1.5KB, 1048576 gives 1.0MB, and 1048575 stays in KB, where
     * 1023.999 is rounded by the formatter to 1024.0KB.
     */
    private String getsize(long bytes) {
        StringBuffer resultsize = new StringBuffer();
        DecimalFormat df = new DecimalFormat("###.0");//定义格式
        if (bytes >= 1073741824) {
            resultsize.append(df.format(bytes / 1073741824.0));
            resultsize.append("GB");
        } else if (bytes >= 1048576) {
            resultsize.append(df.format(bytes / 1048576.0));
            resultsize.append("MB");
        } else if (bytes >= 1024) {
            resultsize.append(df.format(bytes / 1024.0));
            resultsize.append("KB");
        } else if (bytes < 1024) {
            if (bytes <= 0) {
                resultsize.append("0B");
            } else {
                resultsize.append((int) bytes);
                resultsize.append("B");
            }

        }
        return resultsize.toString();
    }

}
