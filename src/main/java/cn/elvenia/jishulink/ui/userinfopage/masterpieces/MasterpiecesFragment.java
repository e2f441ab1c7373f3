/*
 * Shows the list of works belonging to the user whose id arrives in the host activity's intent
 * extra "userId". The list is fetched through the shared cache layer in onCreate and again on each
 * beginRefresh. Results come back asynchronously through onMsg, which replaces mDataworks and
 * calls load to attach a fresh adapter. The adapter reads mDataworks directly, so it is only
 * created after a successful response has set that field. Each row shows the work's thumbnails,
 * which open a full-screen dialog when tapped, along with its title and description and its first
 * attachment, which opens in PdfViewer.
 */
package cn.elvenia.jishulink.ui.userinfopage.masterpieces;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.datastruct.DataAttachment;
import cn.elvenia.jishulink.datastruct.DataWorks;
import cn.elvenia.jishulink.datastruct.DataWorksImage;
import cn.elvenia.jishulink.ui.PdfViewer;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;
import cn.elvenia.jishulink.utils.JslUtils;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class MasterpiecesFragment extends RefreshFragment implements IOne2OneMsgCallback {
    /**
     * Tag attached to the outgoing request; onMsg compares the returned tag against it by identity
     * to recognise its own response.
     */
    private enum NOPT {
        masterpieces,
    }

    private LayoutInflater mInflater = null;
    private RecyclerView mListView = null;
    /**
     * Only assigned from a successful, non-null response in onMsg; the adapter indexes into it
     * without any null checks.
     */
    private List<DataWorks> mDataworks;
    private String userId;
    private ViewHolder mAdapter;
    private Dialog fullScreenPicDialog;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before any view exists, so the response can arrive before or after
        // the view is ready; load guards against a detached fragment and looks its views up
        // through the activity.
        Intent intent = getActivity().getIntent();
        userId = intent.getStringExtra("userId");
        CFactory.getInstance().mCacheMiscs.userWorks(userId, NOPT.masterpieces, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(getActivity());
        // The fragment creates no view of its own and returns the refresh layout that already
        // exists in the activity's content, retitling the activity's title bar as a side effect.
        View v = getActivity().findViewById(R.id.refresh_layout);
        TextView title = (TextView) getActivity().findViewById(R.id.title);
        title.setText("作品列表");
        View back = getActivity().findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();

            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshView();
        showLoadingLayout();
        // 设置是否可以下拉刷新
        ptrFrame.setPullToRefresh(false);
        ptrFrame.disableWhenHorizontalMove(true);
    }

    @Override
    public void beginRefresh() {
        // The old items are dropped before the new request; onMsg replaces the whole list when the
        // response arrives, not appending to it.
        if (mDataworks != null) {
            mDataworks.clear();
        }
        CFactory.getInstance().mCacheMiscs.userWorks(userId, NOPT.masterpieces, this);
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        String out = (String) msg.getOut();
        int rc = CFactory.getResponseRC(out);
        // A response code of 0 is the only case handled; any other code leaves the current list
        // and adapter unchanged.
        if (rc == 0) {
            NetOperator netIn = (NetOperator) msg.getIn();
            Object tag = netIn.getTag();
            if (tag == (Object) NOPT.masterpieces) {
                List<DataWorks> re = DataWorks.ToList(CFactory.getResponseRetString(out));
                if (re != null) {
                    // The fresh list replaces the old one, and load then rebuilds the adapter
                    // around it.
                    mDataworks = re;
                    load();
                }
            }
        }
    }

    public void load() {
        if (getActivity() == null) {
            return;
        }
        mListView = (RecyclerView) getActivity().findViewById(R.id.list_item);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is replaced on every load, but the divider decoration is added only on the
        // first one. Each addItemDecoration call stacks another decoration, so adding it again
        // would draw the dividers more than once. The first adapter stays as the decoration's
        // paint and visibility provider, which works because the methods it supplies read no
        // per-adapter state.
        boolean firstLoad = mAdapter == null;
        mAdapter = new ViewHolder();
        mListView.setAdapter(mAdapter);
        if (firstLoad) {
            mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).paintProvider(mAdapter).visibilityProvider(mAdapter).build());
        }
    }


    /**
     * Despite its name, this is the list's adapter, and it also supplies paint and visibility to
     * the divider decoration.
     */
    public class ViewHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements FlexibleDividerDecoration.VisibilityProvider, FlexibleDividerDecoration.PaintProvider {

        public TextView mTextView;

        @Override
        public Paint dividerPaint(int position, RecyclerView parent) {
            // A new Paint is built for every divider: the separator colour with a stroke of 1sp,
            // converted to pixels for the current display.
            Paint paint = new Paint();
            int color = getResources().getColor(R.color.separate_line_color);
            paint.setColor(color);
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics()));
            return paint;
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            // Every item gets a divider, including the last one.
            return false;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new TecNormalViewHolder(mInflater.inflate(R.layout.user_works_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
            vh.itemView.setTag(i);
            TecNormalViewHolder tecViewHolder = (TecNormalViewHolder) vh;
            // The density is truncated to an int before it is used. With a density of 2.75,
            // mDensity is 2, so size is 160 px and the side margins are 20 px.
            int mDensity = (int) ThisApplication.mDensity;
            final int size = 80 * mDensity;
            int marginRight = 10 * mDensity;
            DataWorks data = mDataworks.get(i);
            // Recycled holders still contain the previous row's thumbnails, so they are cleared
            // before the new ones are added.
            tecViewHolder.worksLayout.removeAllViews();
            if (data.images != null && data.images.size() != 0) {
                for (int n = 0; n < data.images.size(); n++) {
                    final DataWorksImage dataimage = data.images.get(n);
                    // Images that are null or have no thumbnail URL are skipped, so a row can show
                    // fewer thumbnails than data.images holds.
                    if (dataimage == null || dataimage.thumbnail == null) {
                        continue;
                    } else {
                        CubeImageView iView = new CubeImageView(getContext());
                        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(size, size);
                        pa.setMargins(marginRight, 0, marginRight, 0);
                        // The requested pixel size is appended to the thumbnail URL. With size 160
                        // the URL ends in "@160w_160h".
                        String url = dataimage.thumbnail + "@" + size + "w_" + size + "h";
                        JslUtils.imgLoader(iView, url);
                        iView.setLayoutParams(pa);
                        iView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The tag keeps the bare thumbnail URL without the size suffix, and the
                        // click handler loads the full-screen image from that URL.
                        iView.setTag(dataimage.thumbnail);
                        iView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new dialog is created on every tap and stored in the shared
                                // field. Its own image's click handler dismisses whichever dialog
                                // that field holds.
                                fullScreenPicDialog = new Dialog(getActivity(), R.style.ImageloadingDialogStyle);
                                fullScreenPicDialog.setContentView(R.layout.image_shower);
                                fullScreenPicDialog.show();
                                DisplayMetrics dm = ThisApplication.mApplication.getResources().getDisplayMetrics();
                                int width = dm.widthPixels;
                                int height = dm.heightPixels;
                                // The image is stretched to the full screen width and height in
                                // pixels.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                                CubeImageView cv = (CubeImageView) fullScreenPicDialog.findViewById(R.id.image_show);
                                cv.setLayoutParams(params);
                                cv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (fullScreenPicDialog != null) {
                                            fullScreenPicDialog.dismiss();
                                        }
                                    }
                                });
                                ImageLoader mImageLoader = ImageLoaderFactory.create(getActivity());
                                String url = (String) v.getTag();
                                cv.loadImage(mImageLoader, url);
                            }
                        });
                        tecViewHolder.worksLayout.addView(iView);
                    }
                }
            }
            tecViewHolder.workstitle.setText(mDataworks.get(i).name);
            tecViewHolder.workscontent.setText(mDataworks.get(i).desc);
            List<DataAttachment> listDataatachment = data.attachments;
            // Only the first attachment is shown. When there are no attachments, the attachment
            // views return to their layout state.
            if (listDataatachment != null && listDataatachment.size() != 0) {
                DataAttachment dataattachment = listDataatachment.get(0);
                tecViewHolder.attachtext.setText(dataattachment.name);
                tecViewHolder.attachimg.setVisibility(View.VISIBLE);
                tecViewHolder.attachimg.setTag(dataattachment.address);
                tecViewHolder.attachimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in = new Intent(getActivity(), PdfViewer.class);
                        // The attachment address comes from the view's tag, which onBindViewHolder
                        // rewrites on every bind, so a recycled row always opens its current
                        // attachment.
                        in.putExtra("address", (String) view.getTag());
                        getActivity().startActivity(in);
                    }
                });
            } else {
                tecViewHolder.attachtext.setText(tecViewHolder.attachtextDefault);
                tecViewHolder.attachimg.setVisibility(tecViewHolder.attachimgVisibility);
                tecViewHolder.attachimg.setTag(null);
                tecViewHolder.attachimg.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            // The count depends on mDataworks, which is set before any adapter is attached.
            return mDataworks.size();
        }

    }

    /**
     * Holds the row's views. It also records the attachment text and visibility as inflated from
     * the layout, so rows without an attachment can be returned to that state.
     */
    private class TecNormalViewHolder extends RecyclerView.ViewHolder {
        LinearLayout worksLayout;
        TextView workstitle, workscontent, attachtext;
        LinearLayout attachimg;
        CharSequence attachtextDefault;
        int attachimgVisibility;

        public TecNormalViewHolder(View itemView) {
            super(itemView);
            worksLayout = (LinearLayout) itemView.findViewById(R.id.works_show_layout);
            workstitle = (TextView) itemView.findViewById(R.id.works_show_title);
            workscontent = (TextView) itemView.findViewById(R.id.works_show_content);
            attachimg = (LinearLayout) itemView.findViewById(R.id.attach_show_photo);
            attachtext = (TextView) itemView.findViewById(R.id.attach_show_text);
            attachtextDefault = attachtext.getText();
            attachimgVisibility = attachimg.getVisibility();
        }
    }

    @Override
    public boolean isQXActive() {
        return true;
    }


}
