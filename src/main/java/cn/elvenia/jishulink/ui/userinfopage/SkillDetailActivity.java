/*
 * Lists tech points under a user info header, reading the title text and the point list from the
 * ConfigDynamic singleton once in onCreate. The inner adapter puts the header at position 0 and
 * each tech point at its list index plus one, so the view-type choice and the index shift rest on
 * that one rule. Network replies arrive through onMsg, which toasts errors and, for a successful
 * getAlltechdetail reply, parses a detail list and refreshes the rows. The bisQXActive flag that
 * isQXActive reports is true from onCreate until onDestroy.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheMiscs;

import com.baidu.mobstat.StatService;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class SkillDetailActivity extends AppCompatActivity implements IOne2OneMsgCallback {
    private RecyclerView mListView = null;
    private SkillAdapter mAdapter = null;

    /**
     * View type for tech point rows; every position other than 0 gets it.
     */
    private static final int POST_ITEM_TYPE = 1;
    /**
     * View type for the header row, used only at position 0.
     */
    private static final int USER_INFO_ITEM = 2;

    ImageLoader mImageLoader;
    /**
     * Taken from ConfigDynamic in onCreate and may be null, in which case only the header row is
     * shown.
     */
    List<CacheMiscs.TechPoint> mlistTechPoints;
    List<CacheMiscs.TechPointDetail> mlistTechPointDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skill_detail_layout);


        mListView = (RecyclerView) findViewById(R.id.skill_list_view);
        mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mListView.setHasFixedSize(true);
        // The adapter is attached before mlistTechPoints is assigned; getItemCount copes with the
        // null list by reporting only the header row.
        mListView.setAdapter(mAdapter = new SkillAdapter());
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(ConfigDynamic.getInstance().mBasicUserInfoEx.Realname);

        mImageLoader = ImageLoaderFactory.create(this);
        mlistTechPoints = ConfigDynamic.getInstance().mlistTechPoints;
        // Needed because the adapter was attached while the list was still null; this makes the
        // RecyclerView ask for the count again and rebind.
        mAdapter.notifyDataSetChanged();
        // isQXActive reports true from here until onDestroy clears the flag.
        bisQXActive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the page with Baidu mobile statistics; paired with StatService.onPause in
        // onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bisQXActive = false;
    }

    /**
     * Maps position 0 to the header holder shared with HomePageFragment and every later position
     * to a SkillItemHolder.
     */
    private class SkillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == POST_ITEM_TYPE) {
                holder = new SkillDetailActivity.SkillItemHolder(LayoutInflater.from(SkillDetailActivity.this).inflate(R.layout.skill_detail_item_layout, parent, false));
            } else if (viewType == USER_INFO_ITEM) {
                holder = new HomePageFragment.UserInfoHolder(LayoutInflater.from(SkillDetailActivity.this).inflate(R.layout.user_info_layout, parent, false));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SkillItemHolder) {
                // Rows after the header use position - 1: with three points, positions 1, 2 and 3
                // show elements 0, 1 and 2.
                CacheMiscs.TechPoint td = mlistTechPoints.get(position - 1);
                SkillDetailActivity.SkillItemHolder sh = (SkillDetailActivity.SkillItemHolder) holder;
                sh.skillName.setText(td.name);

            } else if (holder instanceof HomePageFragment.UserInfoHolder) {
                // The header row is filled by HomePageFragment's shared binder, using this
                // activity's image loader.
                HomePageFragment.updateUserInfoHolder(holder, mImageLoader);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? USER_INFO_ITEM : POST_ITEM_TYPE;
        }

        @Override
        public int getItemCount() {
            // One extra row for the header: three tech points give a count of 4, and a null list
            // gives 1.
            return mlistTechPoints != null ? mlistTechPoints.size() + 1 : 1;
        }

    }

    /**
     * Holds the four text views of skill_detail_item_layout; onBindViewHolder fills only
     * skillName.
     */
    private class SkillItemHolder extends RecyclerView.ViewHolder {
        TextView skillName;
        TextView personNum;
        TextView time;
        TextView creater;

        public SkillItemHolder(View itemView) {
            super(itemView);
            skillName = (TextView) itemView.findViewById(R.id.skill_name);
            creater = (TextView) itemView.findViewById(R.id.creater);
            time = (TextView) itemView.findViewById(R.id.time);
            personNum = (TextView) itemView.findViewById(R.id.numbers);
        }
    }

    /**
     * Request tags; onMsg compares a reply's operator tag with getAlltechdetail to decide whether
     * to parse it.
     */
    private enum NOPT {
        getAlltechdetail,
    }

    boolean bisQXActive;


    @Override
    public void onMsg(One2OneMsg msg) {
        if (msg != null && msg.getOut() != null) {
            if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                String szError = (String) msg.getOut();
                ToastInstance.ShowText(CacheError.ErrorNo2String(szError));
            } else {
                String szRet = (String) msg.getOut();
                // A non-zero response code is turned into text and toasted; only code 0 goes on to
                // parse the body.
                int iRC = CFactory.getResponseRC(szRet);
                if (iRC != 0) {
                    ToastInstance.ShowText(CacheError.ErrorNo2String(iRC));
                } else {
                    NetOperator op = (NetOperator) msg.getIn();
                    // Only replies tagged getAlltechdetail are parsed; any other tag is ignored.
                    if (op.getTag() == NOPT.getAlltechdetail) {
                        String retString = (String) msg.getOut();
                        mlistTechPointDetails = CacheMiscs.TechPointDetailListFromResponse(retString);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


    @Override
    public boolean isQXActive() {
        return bisQXActive;
    }
}
