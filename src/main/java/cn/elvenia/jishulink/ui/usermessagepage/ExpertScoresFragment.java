/*
 * Shows a user's expert scores. onCreateView reads userId and name from the host activity's
 * intent, sets the title and asks the user cache for the scores, with this fragment as the
 * callback. The reply arrives in onMsg. It shows a toast on a failed message or a nonzero response
 * code; otherwise it parses the data and fills the total score, ranking and level icon, then lists
 * the per-item scores through ListViewAdapter. Level icons are looked up by the name "level_" plus
 * the level through getResId.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataExpertScores;
import cn.elvenia.jishulink.datastruct.DataTpointScores;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.app.CubeFragment;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class ExpertScoresFragment extends CubeFragment implements IOne2OneMsgCallback {

    private Context context;
    private DataExpertScores expertScores;
    private ListView listView;
    private ListViewAdapter adapter;
    private View view;

    /**
     * Tags the request so onMsg can tell which reply it is handling.
     */
    private enum NOPT {
        EXPERT_SCORES,
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for getResId, so level icons can only be resolved after onCreateView has run.
        context = getContext();
        view = inflater.inflate(R.layout.expert_scores_layout, container, false);
        //请求专家评分
        Intent intent = getActivity().getIntent();
        String userId = intent.getStringExtra("userId");
        String name = intent.getStringExtra("name");
        TextView title = view.findViewById(R.id.title);
        title.setText(name+getResources().getString(R.string.level));
        // Asynchronous: the result comes back through onMsg, not as a return value.
        CFactory.getInstance().mCacheUser.userExpertScores(userId, NOPT.EXPERT_SCORES, this);
        //返回
        ImageView back = view.findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // A message with no output is dropped without any notice to the user.
        if (null == msg || null == msg.getOut())
            return;
        // Any type other than CACHE_UPDATED_REACHEND counts as an error, and its output is passed
        // to CacheError as an error string.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String outString = (String) msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(outString));
            return;
        }

        //获取服务器返回的值
        String outString = (String) msg.getOut();
        // A code of 0 means success; anything else is shown as a toast and parsing stops.
        int rc = CFactory.getResponseRC(outString);
        if (0 != rc) {
            //有错走这里
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            return;
        }

        // Reduces the raw reply to the payload string that DataExpertScores parses.
        outString = CFactory.getResponseRetString(outString);
        //是那个网络请求
        NetOperator nop = (NetOperator) msg.getIn();
        if (nop.getTag() == NOPT.EXPERT_SCORES) {
            // Fills views found in the layout inflated by onCreateView, so that view must already
            // exist.
            expertScores = DataExpertScores.From(outString);
            //初始化界面
            TextView totalScores = view.findViewById(R.id.all_score);
            totalScores.setText(expertScores.score);
            TextView ranking = view.findViewById(R.id.all_ranking);
            ranking.setText(expertScores.ranking);
            ImageView imageView = view.findViewById(R.id.all_level);
            // A level of 3 gives the name "level_3"; if no drawable has that name, getResId
            // returns 0.
            imageView.setImageResource(getResId("level_" + expertScores.level, "drawable"));

            listView = view.findViewById(R.id.tpoint_level_layout);
            adapter = new ListViewAdapter(getContext(), expertScores);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


    public class ListViewAdapter extends BaseAdapter {

        private Context context;
        private List<DataTpointScores> tpointScores;
        private ViewHolder viewHolder;

        private class ViewHolder {
            private TextView tpointName;
            private TextView tpointScores;
            private TextView tpointRanking;
            private TextView tpointLevel;
        }

        /**
         * When the scores have no item list, tpointScores stays null and getCount reports 0 rows.
         */
        public ListViewAdapter(Context context, DataExpertScores expertScores) {
            this.context = context;
            if (null != expertScores.tpointScores) {
                this.tpointScores = expertScores.tpointScores;
            }
        }

        @Override
        public int getCount() {
            return tpointScores == null ? 0 : tpointScores.size();
        }

        @Override
        public Object getItem(int position) {
            return tpointScores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.expert_scores_item, null);
            DataTpointScores scores = tpointScores.get(position);
            TextView tpointName = convertView.findViewById(R.id.tpoint_name);
            // Wraps the item name in hash marks, for example "# name #".
            tpointName.setText("# " + scores.name + " #");
            ImageView imageView = convertView.findViewById(R.id.tpoint_level_icon);
            imageView.setImageResource(getResId("level_" + scores.level,"drawable"));
            TextView tpointScores = convertView.findViewById(R.id.tpoint_scores);
            tpointScores.setText(scores.score+"分");
            TextView tpointRanking = convertView.findViewById(R.id.tpoint_rankings);
            tpointRanking.setText("排名"+scores.ranking);
            return convertView;
        }
    }

    /**
     * Looks up a resource by its name and type in the app's own package; getIdentifier returns 0
     * when nothing matches.
     */
    public int getResId(String name, String type) {
        String packageName = context.getApplicationInfo().packageName;
        Resources resources = context.getResources();
        return resources.getIdentifier(name, type, packageName);

    }

    /**
     * True only while the fragment is attached to an activity.
     */
    @Override
    public boolean isQXActive() {
        return isAdded();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

}
