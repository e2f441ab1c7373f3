/*
 * Shows the signed-in user's own profile page: avatar, real name, profile completion and ten
 * activity counters, with rows that open the matching list, info or settings screens. onCreateView
 * finds every widget first, then asks the user cache for a fresh profile, passing itself as the
 * callback and NOPT.PROFILE_2 as the request tag. onViewCreated fills the page right away from the
 * user info held in ConfigDynamic. onMsg later replaces the counters when the cache reply arrives.
 * Both paths store the profile in dataProfile and render it through updateProfile.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataProfile;
import cn.elvenia.jishulink.ui.fanslist.FansListActivity;
import cn.elvenia.jishulink.ui.launch.UserMicsListActivity;
import cn.elvenia.jishulink.ui.minesetting.MineSettingActivity;
import cn.elvenia.jishulink.ui.userinfopage.mine.MineInfoActivity;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * Fragment: MineFragment
 * Function: 我的个人页界面
 */
public class MineFragment extends Fragment implements IOne2OneMsgCallback {

    /**
     * Last profile rendered, taken either from ConfigDynamic in onViewCreated or parsed from a
     * cache reply in onMsg.
     */
    private DataProfile dataProfile;
    ImageLoader mImageLoader;
    CubeImageView mivAvata; //头像
    TextView mtvName;
    TextView mtvinfoProgress;

    TextView mtvPointCount;
    TextView mtvFansCount;
    TextView mtvFollowsCount;
    TextView mtvLikeCount;// 统计内容


    TextView mtvCommentCount;
    TextView mtvForwardCount;
    TextView mtvCollectCount;// 统计内容

    TextView mtvQuesCount;
    TextView mtvPostCount;
    TextView mtvDocCount;

    /**
     * Current user's id, read once in onCreateView; used for the profile request and for the fan
     * and follow list extras.
     */
    private String userId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.mine_host, container, false);

        mImageLoader = ImageLoaderFactory.create(getActivity());
        mivAvata = (CubeImageView) view.findViewById(R.id.iv_avatar);
        mtvName = (TextView) view.findViewById(R.id.tv_name);
        mtvinfoProgress = (TextView) view.findViewById(R.id.tv_info_progress);

        mtvPointCount = (TextView) view.findViewById(R.id.tv_point);
        mtvFansCount = (TextView) view.findViewById(R.id.fans_count);
        mtvFollowsCount = (TextView) view.findViewById(R.id.follows_count);
        mtvLikeCount = (TextView) view.findViewById(R.id.like_count);

        mtvCommentCount = (TextView) view.findViewById(R.id.tv_commentcount);
        mtvForwardCount = (TextView) view.findViewById(R.id.tv_forwardcount);
        mtvCollectCount = (TextView) view.findViewById(R.id.tv_collectcount);

        mtvQuesCount = (TextView) view.findViewById(R.id.tv_questioncount);
        mtvPostCount = (TextView) view.findViewById(R.id.tv_postcount);
        mtvDocCount = (TextView) view.findViewById(R.id.tv_doccount);

        // The request is sent only after all TextViews are assigned, so a reply handed to onMsg
        // finds the counter views already set when updateProfile writes them.
        userId = ConfigDynamic.getInstance().getUserId();
        // The enum tag travels with the request, and onMsg checks it to tell this reply apart from
        // any other delivered to the same callback.
        CFactory.getInstance().mCacheUser.userProfile(userId, NOPT.PROFILE_2, this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.rl_point).setOnClickListener(mOnClick);
        view.findViewById(R.id.rl_info).setOnClickListener(mOnClick);
        view.findViewById(R.id.rl_comment).setOnClickListener(mOnClick);
        view.findViewById(R.id.rl_forward).setOnClickListener(mOnClick);
        view.findViewById(R.id.rl_collect).setOnClickListener(mOnClick);
        view.findViewById(R.id.rl_question).setOnClickListener(mOnClick);
        view.findViewById(R.id.rl_post).setOnClickListener(mOnClick);
        view.findViewById(R.id.rl_doc).setOnClickListener(mOnClick);
        view.findViewById(R.id.rl_setting).setOnClickListener(mOnClick);
        view.findViewById(R.id.fans_layout).setOnClickListener(mOnClick);
        view.findViewById(R.id.follows_layout).setOnClickListener(mOnClick);
        view.findViewById(R.id.like_layout).setOnClickListener(mOnClick);
        view.findViewById(R.id.rl_demand).setOnClickListener(mOnClick);
        // The completion text is set only when extended info is cached; otherwise the layout's own
        // text stays. String.format places archiveScore into the document_completion string
        // resource.
        if (ConfigDynamic.getInstance().mBasicUserInfoEx != null) {
            mtvinfoProgress.setText(String.format(getString(R.string.document_completion), ConfigDynamic.getInstance().mBasicUserInfoEx.archiveScore));
        }

        // str starts empty, so the name view is set to an empty string when no extended info is
        // cached.
        String str = "";
        // The avatar is loaded from the stored URL only when extended info exists and its URL is
        // non-empty; a null info object and an empty URL both fall back to the bundled avatar_male
        // drawable.
        if (ConfigDynamic.getInstance().mBasicUserInfoEx!=null&&!TextUtils.isEmpty(ConfigDynamic.getInstance().mBasicUserInfoEx.avatar)) {
            mivAvata.loadImage(mImageLoader, ConfigDynamic.getInstance().mBasicUserInfoEx.avatar);
        }else {
            mivAvata.setImageResource(R.drawable.avatar_male);
        }

        if (ConfigDynamic.getInstance().mBasicUserInfoEx != null) {
            str = ConfigDynamic.getInstance().mBasicUserInfoEx.Realname;
        }
        mtvName.setText(str);
        // Counters are filled from the cached profile only when both the basic info and its
        // profileInfo exist; otherwise they are first set when the onMsg reply is rendered.
        if (ConfigDynamic.getInstance().mBasicUserInfo != null && ConfigDynamic.getInstance().mBasicUserInfo.profileInfo != null) {
            dataProfile = ConfigDynamic.getInstance().mBasicUserInfo.profileInfo;
            updateProfile(dataProfile);
        }
    }

    /**
     * Writes all ten counters from one profile, and a null profile leaves every counter as it was.
     * The first seven use string concatenation with "", the last three use Integer.toString, so
     * fansCount, followCount and likeCount must be int values; both give plain decimal text, so 12
     * becomes "12".
     */
    private void updateProfile(DataProfile profile) {
        if (profile != null) {
            mtvPointCount.setText(profile.followedTPointCount + "");
            mtvCommentCount.setText(profile.replyCount + "");
            mtvForwardCount.setText(profile.forwardCount + "");
            mtvCollectCount.setText(profile.collectionCount + "");
            mtvQuesCount.setText(profile.qaCount + "");
            mtvPostCount.setText(profile.articleCount + "");
            mtvDocCount.setText(profile.docCount + "");
            mtvFansCount.setText(Integer.toString(profile.fansCount));
            mtvFollowsCount.setText(Integer.toString(profile.followCount));
            mtvLikeCount.setText(Integer.toString(profile.likeCount));
        }
    }

    /**
     * One click handler shared by every row registered in onViewCreated, switching on the clicked
     * view's id. Six cases open UserMicsListActivity with a numeric msg_type that picks the list
     * and see_whom set to the user id read from ConfigDynamic at click time; the remaining cases
     * open a dedicated activity.
     */
    View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_comment:
                    // The variable in is declared in this case and reused by later cases, because
                    // all cases of a switch share one scope.
                    Intent in = new Intent(getActivity(), UserMicsListActivity.class);
                    in.putExtra("msg_type", 107);
                    in.putExtra("see_whom", ConfigDynamic.getInstance().getUserId());
                    startActivity(in);
                    break;

                case R.id.rl_forward:
                    in = new Intent(getActivity(), UserMicsListActivity.class);
                    in.putExtra("msg_type", 108);
                    in.putExtra("see_whom", ConfigDynamic.getInstance().getUserId());
                    startActivity(in);
                    break;
                case R.id.rl_post:
                    in = new Intent(getActivity(), UserMicsListActivity.class);
                    in.putExtra("msg_type", 14);
                    in.putExtra("see_whom", ConfigDynamic.getInstance().getUserId());
                    startActivity(in);
                    break;
                case R.id.rl_doc:
                    in = new Intent(getActivity(), UserMicsListActivity.class);
                    in.putExtra("msg_type", 9);
                    in.putExtra("see_whom", ConfigDynamic.getInstance().getUserId());
                    startActivity(in);
                    break;
                case R.id.rl_info:
                    startActivity(new Intent(getActivity(), MineInfoActivity.class));
                    break;
                // Opens the user's own fans list: the same userId fills both otheruserId and
                // userId, and mode "fans" chooses the list. The braces give this intent its own
                // scope, and it is started through the host activity rather than the fragment.
                case R.id.fans_layout: {
                    Intent intent = new Intent(getActivity(), FansListActivity.class);
                    intent.putExtra("otheruserId", userId);
                    intent.putExtra("userId", userId);
                    intent.putExtra("mode", "fans");
                    getActivity().startActivity(intent);
                    break;
                }
                // Same as the fans case, but mode "follows" shows the accounts this user follows.
                case R.id.follows_layout: {
                    Intent intent = new Intent(getActivity(), FansListActivity.class);
                    intent.putExtra("otheruserId", userId);
                    intent.putExtra("userId", userId);
                    intent.putExtra("mode", "follows");
                    getActivity().startActivity(intent);
                    break;
                }
                case R.id.rl_point:
                    startActivity(new Intent(getActivity(), FollowedPointActivity.class));

                    break;
                case R.id.rl_collect:
                    in = new Intent(getActivity(), UserMicsListActivity.class);
                    in.putExtra("msg_type", 109);
                    in.putExtra("see_whom", ConfigDynamic.getInstance().getUserId());
                    startActivity(in);
                    break;
                case R.id.rl_question:
                    in = new Intent(getActivity(), UserMicsListActivity.class);
                    in.putExtra("msg_type", 7);
                    in.putExtra("see_whom", ConfigDynamic.getInstance().getUserId());
                    startActivity(in);
                    break;
                case R.id.rl_demand:
                    startActivity(new Intent(getActivity(), DemandActivity.class));
                    break;
                case R.id.rl_setting:
                    startActivity(new Intent(getActivity(), MineSettingActivity.class));

                    break;


            }
        }
    };

    /**
     * Private tag type whose only constant marks the profile request, so onMsg can match the reply
     * by identity.
     */
    private enum NOPT {
        PROFILE_2
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        if (msg != null && msg.getOut() != null) {
            if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {//同步通讯错误
                String str = (String) msg.getOut();
                ToastInstance.ShowText(CacheError.ErrorNo2String(str));
            } else {//异步通讯内容码错误
                String str = (String) msg.getOut();
                int rc = CFactory.getResponseRC(str);
                if (rc != 0) {
                    ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                } else {
                    // getIn() is cast to NetOperator to read back the tag given with the request
                    // in onCreateView; replies with any other tag are dropped. The payload from
                    // getResponseRetString is then parsed by DataProfile.From.
                    if (((NetOperator) msg.getIn()).getTag() == NOPT.PROFILE_2) {
                        dataProfile = DataProfile.From(CFactory.getResponseRetString(str));
                        updateProfile(dataProfile);
                    }
                }
            }
        }

    }

    @Override
    public boolean isQXActive() {
        return true;
    }
}
