/*
 * Shows the current user's demand counts and routes taps on six rows to other screens.
 * onCreateView looks up the count labels and rows in the host activity's view tree rather than an
 * inflated layout, and wires one shared listener to all six rows. It then shows counts from the
 * profile cached in ConfigDynamic, if there is one, and requests a fresh profile with this
 * fragment as the callback. onMsg parses that profile and rewrites the three counts. The recruit,
 * outsource and teach rows open StatusActivity; the job-hunt, part-time and find-lesson rows open
 * UserSelfDemandDetailActivity.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataProfile;
import cn.elvenia.jishulink.ui.userinfopage.StatusActivity;
import cn.elvenia.jishulink.ui.userinfopage.UserSelfDemandDetailActivity;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class DemandFragment extends CubeFragment implements IOne2OneMsgCallback {

    public DemandFragment() {
        // Required empty public constructor
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Returns no view here; onCreateView below does the setup.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    TextView mtvRecruiteCount;
    TextView mtvOutsourceCount;
    TextView mtvTearchCount;

    /**
     * One listener for all six rows; it branches on the tapped view's id.
     */
    View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            switch (view.getId()) {

                case R.id.rl_recruit:
                case R.id.rl_outsource:
                case R.id.rl_tearch:
                {
                    // The tapped row's raw resource id is sent as personal_action, with
                    // is_check_self set to true.
                    int personalActionID = view.getId();
                    Intent it = new Intent(getActivity(), StatusActivity.class);
                    it.putExtra("is_check_self", true);
                    it.putExtra("personal_action", personalActionID);
                    getActivity().startActivity(it);
                }
                break;

                case R.id.rl_huntjob:
                case R.id.rl_parttime:
                case R.id.rl_findlesson:
                {
                    int id = view.getId();
                    Intent it = new Intent(getActivity(), UserSelfDemandDetailActivity.class);
                    // POST_TYPE maps job hunt to 1, part time to 2 and find lesson to 3. The outer
                    // case admits only these three ids, so the default branch is not reached.
                    switch (id) {
                        case R.id.rl_huntjob:
                            it.putExtra("POST_TYPE", 1);
                            break;
                        case R.id.rl_parttime:
                            it.putExtra("POST_TYPE", 2);
                            break;
                        case R.id.rl_findlesson:
                            it.putExtra("POST_TYPE", 3);
                            break;
                        default:
                            break;
                    }
                    it.putExtra("USER_ID", ConfigDynamic.getInstance().getUserId());
                    startActivity(it);
                }
                break;
            }

        }
    };


    /**
     * Views are found through getActivity(), so they must already exist in the activity's layout
     * when this runs. Returning null means the fragment adds no view of its own.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mtvRecruiteCount = (TextView) getActivity().findViewById(R.id.tv_recruitcout);
        mtvOutsourceCount = (TextView) getActivity().findViewById(R.id.tv_outsourcecount);
        mtvTearchCount = (TextView) getActivity().findViewById(R.id.tv_tearchcout);

        getActivity().findViewById(R.id.rl_recruit).setOnClickListener(mOnClick);
        getActivity().findViewById(R.id.rl_outsource).setOnClickListener(mOnClick);
        getActivity().findViewById(R.id.rl_tearch).setOnClickListener(mOnClick);
        getActivity().findViewById(R.id.rl_huntjob).setOnClickListener(mOnClick);
        getActivity().findViewById(R.id.rl_parttime).setOnClickListener(mOnClick);
        getActivity().findViewById(R.id.rl_findlesson).setOnClickListener(mOnClick);

        // A cached profile is shown at once. The request sent below overwrites these counts when
        // its reply arrives.
        if (ConfigDynamic.getInstance().mBasicUserInfo != null
                && ConfigDynamic.getInstance().mBasicUserInfo.profileInfo != null) {
            dataProfile = ConfigDynamic.getInstance().mBasicUserInfo.profileInfo;
            updateProfile(dataProfile);
        }

        getActivity().findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        userId = ConfigDynamic.getInstance().getUserId();
        CFactory.getInstance().mCacheUser.userProfile(userId, NOPT.PROFILE_3, this);
        return null;
    }

    private DataProfile dataProfile;
    private String userId;
    /**
     * A null profile is ignored. Counts are turned into text by string concatenation, for example
     * 5 becomes "5".
     */
    private void  updateProfile(DataProfile profile){
        if (profile != null){
            mtvRecruiteCount.setText(profile.offersCount + "");
            mtvOutsourceCount.setText(profile.outsourceCount + "");
            mtvTearchCount.setText(profile.lessonsCount + "");
        }
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        if (msg != null && msg.getOut() != null) {
            // Any message type other than CACHE_UPDATED_REACHEND is shown as an error toast; a
            // non-zero response code below is reported the same way.
            if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                String s_err = (String) msg.getOut();
                ToastInstance.ShowText(CacheError.ErrorNo2String(s_err));
            } else {
                String res = (String) msg.getOut();
                int rc = CFactory.getResponseRC(res);
                if (rc != 0) {
                    ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                    return;
                }

                if (((NetOperator) msg.getIn()).getTag() == NOPT.PROFILE_3) {

                    // The parsed profile replaces only this fragment's field, not the copy cached
                    // in ConfigDynamic.
                    dataProfile = DataProfile.From(CFactory.getResponseRetString(res));
                    updateProfile( dataProfile);
                }

            }
        }
    }

    @Override
    public boolean isQXActive() {
        // Always reports the fragment as active, whether or not it is attached.
        return true;
    }

    private enum NOPT {
        PROFILE_3
    }

}
