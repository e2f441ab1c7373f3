/*
 * Supplies the pages of an expert banner pager: each page shows a banner's large photo in a
 * center-cropped ImageView and opens that expert's profile screen when tapped. The page count
 * comes from Collections.getSize over the list. Views handed back by the recycling base class are
 * rebound rather than created again.
 */
package cn.elvenia.jishulink.ui.expert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.elvenia.jishulink.adapter.salvage.RecyclingPagerAdapter;
import cn.elvenia.jishulink.model.entity.ExpertBanner;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@Deprecated
public class ExpertBannerAdapter extends RecyclingPagerAdapter {
    private Context context;
    private List<ExpertBanner> banners;

    public ExpertBannerAdapter(Context context, List<ExpertBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return Collections.getSize(banners);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // Creates the ImageView only when no recycled view is passed in; a reused view keeps its
        // scale type and only gets a new photo and listener.
        if (convertView == null) {
            convertView = new ImageView(context);
            ((ImageView)convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final ExpertBanner banner = banners.get(position);
        // A null entry gets no photo and no click listener.
        if (banner != null) {
            PhotoLoader.display(context, ((ImageView) convertView), banners.get(position).bigPhotoUrl);
            convertView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Uses the banner captured when the page was bound, so the tap opens the
                    // profile of the expert shown on that page.
                    context.startActivity(OtherFileActivity.intentFor(context, banner.otherId));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return convertView;
    }
}
