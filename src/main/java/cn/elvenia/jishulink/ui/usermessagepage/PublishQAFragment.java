/*
 * Collects a question's title, body, optional coin reward and attached images, then passes them to
 * ChooseChannelActivity when Next is tapped. onViewReady binds the views and then wires the
 * listeners, and the coin request it starts later enables the reward panel and the seek bar. The
 * reward field is shared by the seek bar listener, the coin text watcher and the Next click, and
 * whichever of them wrote last wins. Picked images come back through onActivityResult into
 * imagePaths and the adapter, which must stay index-aligned so that removal works.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.Coin;
import cn.elvenia.jishulink.model.params.PostReq;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.ui.publish.vh.PublishImgDataHolder;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Image.ImgUtil;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UriUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.util.ArrayList;

import vv.cc.tt.misc.ToastInstance;

public class PublishQAFragment extends BaseFragment {
    private TextView tvNext, tvCancel;
    private EditText etTitle, etContent, etCoin;
    private RecyclerView rvPhoto;
    private ImageView ivPhoto;
    private BaseSimpleAdapter<PublishImgDataHolder> mImgAdapter;
    /**
     * Paths handed to ChooseChannelActivity; kept in the same order as the adapter items so a
     * removal index means the same image in both.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Target file for a camera shot, created before the chooser dialog opens and checked for
     * existence when the camera result returns.
     */
    private String mCameraPath;
    private Button btReward;
    private IndicatorSeekBar sbReward;
    private LinearLayout llReward;
    /**
     * Toggled by showReward as soon as an animation starts, and read again when the hide animation
     * ends.
     */
    private boolean rewardShowing = false;
    private int newX, oldX;
    private int maxCoin;
    private TextView tvCoin;
    /**
     * Stays 0 until the coin request answers, so before that the coin watcher caps any positive
     * typed reward down to 0.
     */
    private int myGoldCoin;
    /**
     * Coin reward sent with the post; written by the seek bar, the coin watcher and the Next
     * click.
     */
    private int reward;
    private boolean noRemove = true;

    /**
     * Takes no arguments; all state is built in onViewReady.
     */
    public static PublishQAFragment instance() {
        return new PublishQAFragment();
    }

    @Override
    protected void onViewReady() {
        // Must come first: initListening dereferences every view that findViews assigns.
        findViews();
        initListening();
    }

    private void findViews() {
        tvNext = (TextView) findView2(R.id.tv_next);
        tvCancel = (TextView) findView2(R.id.tv_cancel);
        etTitle = (EditText) findView2(R.id.et_title);
        etContent = (EditText) findView2(R.id.et_content);
        rvPhoto = (RecyclerView) findView2(R.id.rv_photo);

        ivPhoto = (ImageView) findView2(R.id.iv_photo);
        btReward = (Button) findView2(R.id.bt_reward);
        sbReward = (IndicatorSeekBar) findView2(R.id.sb_reward);
        llReward = (LinearLayout) findView2(R.id.ll_seek_bar);
        tvCoin = (TextView) findView2(R.id.tv_coin);
        etCoin = (EditText) findView2(R.id.et_coin);
    }

    private void initListening() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPhoto.setLayoutManager(manager);
        // Starts empty and is filled only by notifyImgList.
        mImgAdapter = new BaseSimpleAdapter<>(getContext());
        rvPhoto.setAdapter(mImgAdapter);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = Systems.getTxt(etTitle);
                String content = Systems.getTxt(etContent);
                // An empty coin field skips parsing, so reward keeps what was last stored: the
                // seek bar's value, or 0 when the field was cleared or nothing was ever chosen.
                if (!TextUtils.isEmpty(etCoin.getText().toString())) {
                    try {
                        reward = Integer.parseInt(etCoin.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastInstance.ShowText("请输入悬赏金币数");
                        return;
                    }
                }
                // A title needs at least 8 characters and must end in an ASCII or full-width
                // question mark, e.g. "How to fix X?" passes while "Help me?" (8 chars) also
                // passes and "Why?" fails; watcher2 applies the same rule for the button colour.
                if (title.length() >= 8 && (title.endsWith("?") || title.endsWith("？"))) {
                    if (content.length() > 0)
                        if (reward < 10 && reward > 0) {
                            ToastInstance.ShowText("悬赏金币数不能少于10个");
                        } else {
                            ArrayList<String> topics = new ArrayList<>();
                            // The reward travels as a string, the topic list is sent empty, and
                            // the images go separately in the intent.
                            PostReq req = new PostReq(title, content, JslApplicationLike.me().getUserId(),
                                    "QA", "0", null, topics, String.valueOf(reward), null);
                            startActivity(ChooseChannelActivity.intentFor(getContext(), req, imagePaths, "QA"));
                        }
                    else
                        ToastInstance.ShowText(R.string.post_question_content_demand);
                } else {
                    ToastInstance.ShowText(R.string.post_question_title_demand);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Until this request answers, the reward button has no click listener and the seek bar
        // keeps its layout maximum.
        queryMaxCoin();
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePics();
            }
        });
        etCoin.addTextChangedListener(watcher);
        etTitle.addTextChangedListener(watcher2);
        etContent.addTextChangedListener(watcher2);
    }

    private void queryMaxCoin() {
        RetrofitUtil.getApi().getCoin(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<Coin>(getContext()))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<Coin>() {
                    @Override
                    public void onNext(Coin coin) {
                        super.onNext(coin);
                        // A null response leaves the reward button without a listener, so the
                        // panel cannot be opened.
                        if (coin != null) {
                            myGoldCoin = coin.goldCoin;
                            maxCoin = coin.maxRewardCoin;
                            btReward.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showReward();
                                }
                            });
                            tvCoin.setText("" + myGoldCoin);
                            // The seek bar's maximum is rebuilt to maxCoin only when maxCoin
                            // differs from 300.
                            if (maxCoin != 300)
                                sbReward.getBuilder().setMax(maxCoin).apply();
                            sbReward.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {

                                }

                                @Override
                                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                                }

                                @Override
                                public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                                    if (progress != 0)
                                        btReward.setText("悬赏" + progress);
                                    else
                                        btReward.setText("悬赏");
                                    // Caps the reward at the balance: with 40 coins, dragging to
                                    // 60 sets reward to 40 and moves the thumb back to 40.
                                    reward = Math.min(progress, myGoldCoin);
                                    if (progress > myGoldCoin) {
                                        sbReward.setProgress(myGoldCoin);
                                    }
                                }

                                @Override
                                public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

                                }
                            });
                        }
                    }
                });
    }

    private void showReward() {
        // Width is read at tap time so the panel slides exactly its own width on or off.
        int width = llReward.getWidth();
        // Hiding slides the panel from 0 to its width, and it becomes GONE only after the slide
        // ends.
        if (rewardShowing) {
            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(llReward, "translationX", 0, width));
            set.setDuration(500);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Rechecked because a tap during the 500 ms hide reopens the panel, and it
                    // must not then be made GONE.
                    if (!rewardShowing)
                        llReward.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
            // Flipped at once rather than on animation end, so quick taps alternate between show
            // and hide.
            rewardShowing = false;
        } else {
            AnimatorSet set = new AnimatorSet();
            // Made visible before the slide so it is seen moving in from its width to 0.
            llReward.setVisibility(View.VISIBLE);
            set.play(ObjectAnimator.ofFloat(llReward, "translationX", width, 0));
            set.setDuration(500);
            set.start();
            rewardShowing = true;
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Caps the typed reward at the balance: with 50 coins, typing 80 rewrites the field to
            // "50" and sets reward to 50. Text that fails to parse, including values beyond int
            // range, is replaced with "10" without updating reward; the Next click re-parses the
            // field anyway. Clearing the field takes the reward back to 0.
            if (!TextUtils.isEmpty(etCoin.getText().toString())) {
                // Detach while rewriting the text so setText does not re-enter this watcher
                try {
                    etCoin.removeTextChangedListener(watcher);
                    reward = Integer.parseInt(etCoin.getText().toString());
                    if (reward > myGoldCoin) {
                        etCoin.setText("" + myGoldCoin);
                        reward = myGoldCoin;
                    }
                    etCoin.addTextChangedListener(watcher);
                } catch (Exception e) {
                    etCoin.removeTextChangedListener(watcher);
                    etCoin.setText("10");
                    etCoin.addTextChangedListener(watcher);
                }
            } else {
                reward = 0;
            }

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_publish_qa;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.ImageReq.REQUEST_FILE) {
                if (data == null) return;
                Uri uri = data.getData();
                // Gallery results are resolved to a file path, and a path whose file does not
                // exist is dropped.
                String imgPath = UriUtil.getPath(getContext(), uri);
                File vFile = new File(imgPath);
                if (!vFile.exists()) return;
                notifyImgList(imgPath);
            } else if (requestCode == Constants.ImageReq.REQUEST_CAMERA) {
                // The camera returns no data; the shot is found at the path prepared in
                // choosePics, and added only if that file was written.
                if (mCameraPath != null && new File(mCameraPath).exists()) {
                    notifyImgList(mCameraPath);
                }
            }
        }
    }

    private void choosePics() {
        // A new timestamped file for every chooser opening, so an earlier shot's path is never
        // reused.
        mCameraPath = FileUtil.createTimeStampFile().getAbsolutePath();
        ImageChooseDialog.newInstance(mCameraPath).show(getFragmentManager(), "tag_imgs");
    }

    private void notifyImgList(String url) {
        ImgUtil.compressImg(imagePaths, url);
        if (Strings.isEmpty(url)) return;
        boolean isRepeta = false;
        // Duplicates are detected by exact path string only, so the same image reached through two
        // different paths counts as two.
        for (String path : imagePaths) {
            if (url.equals(path)) {
                isRepeta = true;
                break;
            }
        }
        if (!isRepeta) {
            imagePaths.add(url);
            // Each holder gets its own remove callback, which the holder calls with its position.
            mImgAdapter.addData(new PublishImgDataHolder(url, removeImgItem()));
            mImgAdapter.notifyDataSetChanged();
        } else {
            ToastInstance.ShowText("该图片已被添加");
        }
    }

    private Action1<Integer> removeImgItem() {
        return new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // Out-of-range positions are ignored, and a valid one is removed from both
                // imagePaths and the adapter so they stay aligned.
                if (integer >= imagePaths.size() || integer < 0) return;
                // intValue() selects List.remove(int) by index; passing the Integer would call
                // remove(Object) and search for an equal element instead.
                imagePaths.remove(integer.intValue());
                mImgAdapter.removeData(integer);
                mImgAdapter.notifyItemRemoved(integer);
            }
        };
    }

    /**
     * Attached to both the title and the content fields, so an edit to either one re-evaluates the
     * Next colour.
     */
    private TextWatcher watcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String title = Systems.getTxt(etTitle);
            String content = Systems.getTxt(etContent);
            // This only changes the colour (blue when both rules hold, gray otherwise); the Next
            // click still validates on its own.
            if (title.length() >= 8 && (title.endsWith("?") || title.endsWith("？"))) {
                if (content.length() > 0) {
                    tvNext.setTextColor(getResources().getColor(R.color.blue_dd));
                } else {
                    tvNext.setTextColor(getResources().getColor(R.color.gray_99));
                }
            } else {
                tvNext.setTextColor(getResources().getColor(R.color.gray_99));
            }

        }
    };
}
