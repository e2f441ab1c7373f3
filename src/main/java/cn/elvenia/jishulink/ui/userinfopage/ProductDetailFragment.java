/*
 * Shows a header row followed by one card per work, taken from the list held in
 * ConfigDynamic.mlistWorks. onViewCreated sets up the RecyclerView and its adapter, then points
 * mlistWorks at that shared list. getItemCount reads the list, so it must be non-null by the time
 * the RecyclerView first asks for a count. Row 0 is filled by
 * HomePageFragment.updateUserInfoHolder, and row n binds work n-1, rebuilding its attachment row
 * and thumbnail strip on every bind.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.DataWorks;
import cn.elvenia.jishulink.datastruct.DataWorksImage;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;

public class ProductDetailFragment extends RefreshFragment {


    ImageLoader mImageLoader;
    RecyclerView mListView;
    private ProductDetailAdapter mAdapter = null;

    private static final int POST_ITEM_TYPE = 1;
    private static final int USER_INFO_ITEM = 2;

    List<DataWorks> mlistWorks;

    public static ProductDetailFragment newInstance() {
        ProductDetailFragment fragment = new ProductDetailFragment();
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_dynamic_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageLoader = ImageLoaderFactory.create(getContext());
        mListView = (RecyclerView) view.findViewById(R.id.list_item);

        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListView.setHasFixedSize(true);
        mListView.setAdapter(mAdapter = new ProductDetailAdapter());

        // Only the reference is taken, not a copy, so any change to ConfigDynamic's list shows up
        // on the next count or bind.
        mlistWorks = ConfigDynamic.getInstance().mlistWorks;

        initRefreshView();
    }

    protected void beginRefresh() {

    }

    private class ProductDetailItemHolder extends RecyclerView.ViewHolder {

        LinearLayout productAttachedLayout;
        LinearLayout proPicAttachedLayout;

        TextView tvTitle;
        TextView tvDesc;

        /**
         * document_time is hidden once here; the title and description views are kept for binding.
         */
        public ProductDetailItemHolder(View itemView) {
            super(itemView);
            productAttachedLayout = (LinearLayout) itemView.findViewById(R.id.attached_layout);

            proPicAttachedLayout = (LinearLayout) itemView.findViewById(R.id.product_img_layout);

            itemView.findViewById(R.id.document_time).setVisibility(View.GONE);
            tvTitle = ((TextView) itemView.findViewById(R.id.document_title));
            tvDesc = ((TextView) itemView.findViewById(R.id.product_des));
        }
    }

    // RecycleView 的 Adapter
    private class ProductDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //根据布局文件为ViewHolder创建视图
            RecyclerView.ViewHolder holder = null;
            if (viewType == POST_ITEM_TYPE) {
                holder = new ProductDetailItemHolder
                        (LayoutInflater.from(getActivity()).inflate(R.layout.product_dtail_item, parent, false));
            } else if (viewType == USER_INFO_ITEM) {
                holder = new HomePageFragment.UserInfoHolder
                        (LayoutInflater.from(getActivity()).inflate(R.layout.user_info_layout, parent, false));
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ProductDetailItemHolder) {
                ProductDetailItemHolder postItemHolder = (ProductDetailItemHolder) holder;

                // Each bind adds one freshly inflated attached_document_layout to the attachment
                // row, after clearing the row so that reused holders do not build up views.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.attached_document_layout, null);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // recycled holders keep earlier attachment views
                postItemHolder.productAttachedLayout.removeAllViews();
                postItemHolder.productAttachedLayout.addView(view, ll);

                View image = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_product_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.product_pic_w_h),
                        (int) getContext().getResources().getDimension(R.dimen.product_pic_w_h));
                params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.product_thumb_marginright);

                ImageView imageView = new ImageView(getActivity());
                imageView.setBackgroundColor(getResources().getColor(R.color.next_step_btn_p));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                postItemHolder.proPicAttachedLayout.addView(image, params);

                // The margins are given in dp and converted with the screen density. For example,
                // at density 1.5, 5 dp is 7.5, which rounds to 8 px, and 9 dp is 13.5, which
                // rounds to 14 px.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.leftMargin = Math.round(5 * getResources().getDisplayMetrics().density);
                layoutParams.rightMargin = Math.round(5 * getResources().getDisplayMetrics().density);
                layoutParams.topMargin = Math.round(9 * getResources().getDisplayMetrics().density);
                holder.itemView.setLayoutParams(layoutParams);


                // Position n maps to work n-1 because row 0 is the header.
                final DataWorks dwork = mlistWorks.get(position - 1);
                // The strip is cleared before the loop, so a recycled holder starts empty. The
                // loop then adds one view per image, sized by product_thumb_w and product_thumb_h,
                // with product_thumb_marginright as the gap.
                postItemHolder.proPicAttachedLayout.removeAllViews();
                postItemHolder.tvTitle.setText(dwork.name);
                postItemHolder.tvDesc.setText(dwork.desc);
                for (int i = 0; i < dwork.images.size(); i ++) {
                    DataWorksImage obj = dwork.images.get(i);
                    View pic = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_product_item, null);
                    LinearLayout.LayoutParams paramsPics = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.product_thumb_w),
                            (int) getContext().getResources().getDimension(R.dimen.product_thumb_h));
                    paramsPics.rightMargin = (int) getContext().getResources().getDimension(R.dimen.product_thumb_marginright);
                    postItemHolder.proPicAttachedLayout.addView(pic, paramsPics);

                    // An image with a null or empty thumbnail keeps its slot but loads nothing, so
                    // the strip still has one view per image.
                    if (null != obj.thumbnail && obj.thumbnail.length() > 0) {
                        CubeImageView imgPrice = (CubeImageView) pic.findViewById(R.id.product_image);
                        imgPrice.loadImage(mImageLoader, obj.thumbnail);
                    }
                }

            } else if (holder instanceof HomePageFragment.UserInfoHolder) {
                // The header is filled by HomePageFragment's shared helper, using this fragment's
                // image loader.
                HomePageFragment.updateUserInfoHolder(holder, mImageLoader);
            }
        }

        @Override
        public int getItemCount() {
            // One row per work plus the header; with an empty list, only the header shows.
            return mlistWorks.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? USER_INFO_ITEM : POST_ITEM_TYPE;
        }
    }
}
