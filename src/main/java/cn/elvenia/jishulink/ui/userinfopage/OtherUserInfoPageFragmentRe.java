/*
 * Shows another user's profile: a RecyclerView filled by UserInfoRecyclerViewAdapter, plus buttons
 * for going back, following, messaging and asking. onCreate works out the two user ids first,
 * because onCreateView builds the adapter from them. The follow button reads and writes the
 * mbfoucsed flag. An is-followed request sets the flag first, and after that only the success
 * callbacks of the follow and unfollow requests change it. beginRefresh resets the adapter and
 * ends the refresh at once.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.usermessagepage.TwoUserMsgActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import vv.cc.tt.misc.ConfigDynamic;

public class OtherUserInfoPageFragmentRe extends RefreshFragment{

    private static final String TAG=OtherUserInfoPageFragmentRe.class.getSimpleName();
    private RecyclerView recyclerView;
    private UserInfoRecyclerViewAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private String hostUserId;
    private String otherUserId;
    /**
     * Whether the logged-in user follows otherUserId, as the server last answered. It is false
     * until the answer to the is-followed request arrives.
     */
    boolean mbfoucsed=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData reads the host activity's intent, so it runs here, once the fragment is
        // attached. It must also run before onCreateView, which passes both ids to the adapter
        // constructor.
        initData();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    private enum NOPT {
        follow_user,cancel_follow_user
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView=inflater.inflate(R.layout.fragment_user_info_page, container, false);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new UserInfoRecyclerViewAdapter(getContext(), hostUserId, otherUserId);
        recyclerView.setAdapter(adapter);

        // finish() closes the whole host activity, not only this fragment.
        contentView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // tv_focus starts from the server's answer on whether otherUserId is followed, and toggles
        // between follow and cancel-follow. The flag and label change only when the server
        // accepts the request.
        adapter.setTitleName(contentView);
        RetrofitUtil.getApi().isFollowed(ConfigDynamic.getInstance().getUserId(), otherUserId)
                .compose(new ObjTransform<Boolean>(null))
                .subscribe(new HttpObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean followed) {
                        // The flag is kept in step with the label, so the first tap after this
                        // reply sends the request that matches the text on screen.
                        mbfoucsed=followed;
                        ((TextView)contentView.findViewById(R.id.tv_focus)).setText(followed ? R.string.str_cancel_fouces : R.string.str_focus);
                    }
                });
        contentView.findViewById(R.id.tv_focus).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The flag picks the request: false sends followUser and true sends unFollowUser.
                // Both send the logged-in id from ConfigDynamic and otherUserId, and each success
                // handler stores the opposite value, so repeated taps alternate.
                if(!mbfoucsed){
                    RetrofitUtil.getApi().followUser(
                            ConfigDynamic.getInstance().getUserId(),
                            otherUserId).compose(new ApiTransform<Object>(getActivity()))
                            .subscribe(new HttpObserver<Object>() {
                                @Override
                                public void onNext(Object response) {
                                    mbfoucsed=true;
                                    ((TextView)contentView.findViewById(R.id.tv_focus)).setText(R.string.str_cancel_fouces);
                                }
                            });
                }
                else {
                    RetrofitUtil.getApi().unFollowUser(
                            ConfigDynamic.getInstance().getUserId(),
                            otherUserId).compose(new ApiTransform<Object>(getActivity()))
                            .subscribe(new HttpObserver<Object>() {
                                @Override
                                public void onNext(Object response) {
                                    mbfoucsed=false;
                                    ((TextView)contentView.findViewById(R.id.tv_focus)).setText(R.string.str_focus);
                                }
                            });
                }
            }
        });
        // tv_msg and tv_ask both open TwoUserMsgActivity with otherUserId under the "uid" extra;
        // only the button differs.
        contentView.findViewById(R.id.tv_msg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(OtherUserInfoPageFragmentRe.this.getActivity(), TwoUserMsgActivity.class);
                i.putExtra("uid", otherUserId);
                startActivity(i);
            }
        });

        contentView.findViewById(R.id.tv_ask).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Intent i = new Intent(OtherUserInfoPageFragmentRe.this.getActivity(), TwoUserMsgActivity.class);
                i.putExtra("uid", otherUserId);
                startActivity(i);
            }
        });
        
        contentView.findViewById(R.id.tv_recomment).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                
            }
        });

        return contentView;
    }

    /**
     * Works out whose profile is shown. A non-null "viewUserId" string in the activity intent's
     * extras wins; otherwise getCheckingOtherId from ConfigDynamic is used. hostUserId is always
     * the logged-in user's id.
     */
    private void initData()
    {
        hostUserId=ConfigDynamic.getInstance().getUserId();
        Intent intent=getActivity().getIntent();
        if(intent!=null&&intent.getExtras()!=null&&
                intent.getExtras().getString("viewUserId")!=null){
            otherUserId=intent.getExtras().getString("viewUserId");
        }else {
            otherUserId=ConfigDynamic.getInstance().getCheckingOtherId();
        }
    }

    /**
     * Resets the adapter with setRefresh(0) and calls refreshComplete straight away, without
     * waiting on any network reply. adapter is only set in onCreateView, so this needs the view to
     * exist first.
     */
    protected void beginRefresh()
    {
        adapter.setRefresh(0);
        refreshComplete();
    }

    protected void refreshComplete()
    {
        super.refreshComplete();
    }

}
