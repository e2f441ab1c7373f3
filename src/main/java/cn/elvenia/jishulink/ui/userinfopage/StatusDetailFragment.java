/*
 * Shows the detail page for one of six entry kinds, picked by the "type" extra of the host
 * activity's intent: 0–2 get a list, 3–5 a single fixed layout. For types 0–2 onCreateView builds
 * a RecyclerView whose first row is a type-specific holder followed by three message rows, and
 * wires the comment and share buttons to EditInfoActivity. onViewCreated sets the activity title
 * and, for type 0 alone, requests recruitment details by the "content" extra; the reply comes back
 * through onMsg, which parses it into mDataRecruitmentInfo and refreshes the list. Each holder
 * apart from the message row switches between a self and an other section from the "is_check_self"
 * extra.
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
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataRecruitmentInfo;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class StatusDetailFragment extends CubeFragment implements IOne2OneMsgCallback {

    private RecyclerView mListView = null;
    private StatusDetailAdapter mAdapter = null;
    /**
     * Entry kind from the intent's "type" extra, read in onCreate and 0 when the extra is missing.
     * It picks the page layout and is also the view type of the list's first row.
     */
    private int mViewType = 0;
    private static final int JOB_TYPE = 0;
    private static final int OUTrESOURCE_TYPE = 1;
    private static final int TRAIN_TYPE = 2;
    /**
     * View type of the rows after the first; 8 keeps it apart from the entry kinds 0–5, which
     * share the same view-type numbers.
     */
    private static final int DEFAULT_MESSAGE_ITEM = 8;
    ImageLoader mImageLoader;


    public StatusDetailFragment() {
        super();
    }


    /**
     * Returns no view; onCreateView below is overridden and does not call this method.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView, because the layout choice and every holder constructor
        // depend on these two values.
        mViewType = getActivity().getIntent().getIntExtra("type", 0);
        mbIscheckSelf = getActivity().getIntent().getBooleanExtra("is_check_self", false);
    }

    /**
     * True when the "is_check_self" extra is set, false by default; selects ll_view_self over
     * ll_view_other in each detail holder.
     */
    private boolean mbIscheckSelf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = null;
        // Types 0–2 get the list layout and its buttons; types 3–5 get one detail layout with no
        // RecyclerView, so mAdapter stays null for them; any other value returns a null view.
        if (mViewType == JOB_TYPE || mViewType == OUTrESOURCE_TYPE || mViewType == TRAIN_TYPE) {
            containerView = inflater.inflate(R.layout.status_detail_layout, container, false);
            mListView = (RecyclerView) containerView.findViewById(R.id.list_view);
            mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mListView.setAdapter(mAdapter = new StatusDetailAdapter());

            containerView.findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EditInfoActivity.class);
                    // Comment and share launch the same activity with the same type; the clicked
                    // view's id, passed as "view_id", is the only extra that differs between the
                    // two buttons.
                    intent.putExtra("type", mViewType);
                    intent.putExtra("view_id", v.getId());
                    startActivity(intent);
                }
            });

            containerView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EditInfoActivity.class);
                    intent.putExtra("type", mViewType);
                    intent.putExtra("view_id", v.getId());
                    startActivity(intent);
                }
            });

            containerView.findViewById(R.id.collection).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (mViewType == 3) {
            // Types 3–5 inflate the detail layout directly; no list, adapter or click wiring is
            // set up for them.
            containerView = inflater.inflate(R.layout.hunt_job_item_detail_layout, container, false);
        } else if (mViewType == 4) {
            containerView = inflater.inflate(R.layout.part_time_job_item_detail_layout, container, false);
        } else if (mViewType == 5) {
            containerView = inflater.inflate(R.layout.look_class_item_detail_layout, container, false);
        }
        return containerView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageLoader = ImageLoaderFactory.create(this.getContext());

        String title = null;
        // Picks the title prefix by type; only JOB_TYPE also starts a network request.
        switch (mViewType) {
            case JOB_TYPE: {
                title = getString(R.string.hunt_job);
                // The "content" extra is used as the recruitment id, and the request is tagged
                // NOPT.JOB_TYPE with this fragment as callback, so its reply reaches onMsg.
                String recruitmentid = getActivity().getIntent().getStringExtra("content");
                CFactory.getInstance().mCacheMiscs.recruitmentDetail(recruitmentid, NOPT.JOB_TYPE, this);
            }
            break;
            case OUTrESOURCE_TYPE: {
                title = getString(R.string.outside_service);
            }
            break;
            case TRAIN_TYPE: {
                title = getString(R.string.teaching);
            }
            break;
            case 3: {
                title = getString(R.string.job_hopping);
            }
            break;
            case 4: {
                title = getString(R.string.part_time_job);
            }
            break;
            case 5: {
                title = getString(R.string.find_class);
            }
            break;
        }

        // The title is the type's prefix followed by the detail string. onViewCreated only runs
        // when onCreateView returned a view, which happens only for types 0–5, so title is one of
        // the six strings here.
        getActivity().setTitle(title + getString(R.string.detail));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    @Override
    public boolean isQXActive() {
        // Reports active only while the fragment is attached to an activity.
        return isAdded();
    }

    /**
     * Fixed four-row list: row 0 uses mViewType as its view type and rows 1–3 use
     * DEFAULT_MESSAGE_ITEM. For type 0 that gives one JobItemHolder and three MessageItemHolders.
     */
    private class StatusDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Each view type maps to its own holder and layout; a type outside these branches
            // leaves holder null.
            if (viewType == JOB_TYPE) {
                holder = new JobItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.jobs_item_layout, parent, false));
            } else if (viewType == OUTrESOURCE_TYPE) {
                holder = new OutResourceItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.outresource_item_layout, parent, false));
            } else if (viewType == TRAIN_TYPE) {
                holder = new TrainItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.train_item_layout, parent, false));
            } else if (viewType == DEFAULT_MESSAGE_ITEM) {
                holder = new MessageItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.status_detail_message_item, parent, false));
            } else if (viewType == 3) {
                holder = new HuntJobItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.hunt_job_item_detail_layout, parent, false));
            } else if (viewType == 4) {
                holder = new PartTimeJobItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.part_time_job_item_detail_layout, parent, false));
            } else if (viewType == 5) {
                holder = new LookClassItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.look_class_item_detail_layout, parent, false));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? mViewType : DEFAULT_MESSAGE_ITEM;
        }

        @Override
        public int getItemCount() {
            // Always four rows, whether or not mDataRecruitmentInfo has been loaded.
            return 4;
        }


    }


    /**
     * First row for type 0; shows the self or other section and looks up the text views and avatar
     * of jobs_item_layout.
     */
    private class JobItemHolder extends RecyclerView.ViewHolder {
        public CubeImageView avatar;
        public TextView name;
        public TextView time;
        public TextView strJobdesc;
        public TextView strAdrr;
        public TextView strTitle;
        public TextView duty;
        public TextView strCompany;
        public TextView strContact;


        public JobItemHolder(View itemView) {
            super(itemView);
            // mbIscheckSelf is already set when holders are built, since onCreate runs before
            // onCreateView creates the adapter.
            if (mbIscheckSelf) {
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.GONE);
            }

            itemView.findViewById(R.id.detail_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            name = (TextView) itemView.findViewById(R.id.name);
            strTitle = (TextView) itemView.findViewById(R.id.job);
            time = (TextView) itemView.findViewById(R.id.year_month);
            strAdrr = (TextView) itemView.findViewById(R.id.location);
            duty = (TextView) itemView.findViewById(R.id.recruitment_title);
            strCompany = (TextView) itemView.findViewById(R.id.company_name);
            strContact = (TextView) itemView.findViewById(R.id.phone_number);
            strJobdesc = (TextView) itemView.findViewById(R.id.job_desc);
            avatar = (CubeImageView) itemView.findViewById(R.id.iv_avatar);


        }
    }

    /**
     * First row for type 1; it only switches between the self and other sections.
     */
    private class OutResourceItemHolder extends RecyclerView.ViewHolder {

        public OutResourceItemHolder(View itemView) {
            super(itemView);
            if (mbIscheckSelf) {
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.GONE);
            }
            itemView.findViewById(R.id.detail_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * First row for type 2; it only switches between the self and other sections.
     */
    private class TrainItemHolder extends RecyclerView.ViewHolder {

        public TrainItemHolder(View itemView) {
            super(itemView);
            if (mbIscheckSelf) {
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.GONE);
            }
            itemView.findViewById(R.id.detail_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Rows 1–3 of every list; it only wraps the inflated status_detail_message_item view.
     */
    private class MessageItemHolder extends RecyclerView.ViewHolder {

        public MessageItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for view type 3; the list is only built for types 0–2, so the adapter's type mapping
     * is its only use.
     */
    private class HuntJobItemHolder extends RecyclerView.ViewHolder {

        public HuntJobItemHolder(View itemView) {
            super(itemView);
            if (mbIscheckSelf) {
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    private class PartTimeJobItemHolder extends RecyclerView.ViewHolder {

        public PartTimeJobItemHolder(View itemView) {
            super(itemView);
            if (mbIscheckSelf) {
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    private class LookClassItemHolder extends RecyclerView.ViewHolder {

        public LookClassItemHolder(View itemView) {
            super(itemView);
            if (mbIscheckSelf) {
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.ll_view_other).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_view_self).setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Request tags matched against a reply's operator tag in onMsg; JOB_TYPE is the only one sent,
     * from onViewCreated.
     */
    private enum NOPT {
        JOB_TYPE,
        OUTrESOURCE_TYPE,
        TRAIN_TYPE,
        HUNT_JOB_TYPE,
        PARTTIME_JOB_TYPE,
        LOOK_CLASS_TYPE,
    }

    /**
     * Recruitment detail parsed from the latest successful JOB_TYPE reply; null until one arrives.
     */
    DataRecruitmentInfo mDataRecruitmentInfo;

    @Override
    public void onMsg(One2OneMsg msg) {
        // A reply needs non-null output; a message type other than CACHE_UPDATED_REACHEND carries
        // an error code string that is toasted, and a non-zero response code is toasted as well.
        if (msg != null && msg.getOut() != null) {
            if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                String szError = (String) msg.getOut();
                ToastInstance.ShowText(CacheError.ErrorNo2String(szError));
            } else {
                String szRet = (String) msg.getOut();
                int iRC = CFactory.getResponseRC(szRet);
                if (iRC != 0) {
                    ToastInstance.ShowText(CacheError.ErrorNo2String(iRC));
                } else {
                    NetOperator op = (NetOperator) msg.getIn();
                    if (op.getTag() == NOPT.JOB_TYPE) {
                        String retString = (String) msg.getOut();
                        // Only the ret part of the response, taken by
                        // CFactory.getResponseRetString, is parsed. mAdapter is set here because
                        // the JOB_TYPE request is sent only for type 0, whose view created the
                        // adapter.
                        mDataRecruitmentInfo = DataRecruitmentInfo.From(CFactory.getResponseRetString(retString));
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

}
