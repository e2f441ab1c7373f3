/*
 * Shows a full-screen popup with an image fetched from the server as soon as the popup is
 * constructed, and opens a screen picked by the fetched item's type when the image is tapped. The
 * constructor runs init, which wires the close button, image, root and checkbox and then starts
 * the request in getData. The response fills mMainData and clears netFinish's pending state, which
 * callers can poll through isNetFinish. showAtLocation only displays the popup once hasData
 * confirms a response has arrived and the stored "noShow" preference is off.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.MainAvData;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.gold.LotteryActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.net.NetAddrManager;

public class ImagePop extends PopupWindow {

    private Activity activity;
    private ImageView ivCover;
    private MainAvData mMainData;
    private AppCompatCheckBox checkBox;
    /**
     * False only while the request from getData is pending: getData clears it, and both onNext and
     * onError set it back, so it also reads true before any request.
     */
    private boolean netFinish=true;

    public ImagePop(Activity activity) {
        super();
        this.activity = activity;
        // init must run after activity is stored, because inflation, the click handlers and the
        // image loading all use it.
        init();
    }

    private void init(){
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.pop_image,null);
        checkBox=view.findViewById(R.id.check_box);
        setContentView(view);
        ivCover=view.findViewById(R.id.iv_cover);
        final ImageView ivClose=view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        final ConstraintLayout constraintLayout=view.findViewById(R.id.cl_root);
        // Swallows clicks on the root so they do not fall through the popup
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // intent stays null when no response has arrived, the type is null or the type
                // matches no case; then nothing is launched and the popup stays open.
                Intent intent = null;
                if (mMainData != null && mMainData.type != null ) {
                    switch (mMainData.type) {
                        case "POST":
                            intent = PostDetailActivity.intentFor(activity, mMainData.target, "ARTICLE");
                            break;
                        case "DOC":
                            intent = PostDetailActivity.intentFor(activity, mMainData.target, "DOC");
                            break;
                        case "QA":
                            intent = QaDetailActivity.intentFor(activity, mMainData.target, "QA");
                            break;
                        case "LIVE":
                            // LIVE passes a URL built from target by NetAddrManager and also
                            // passes target itself.
                            intent = VideoWebActivity.intentFor(activity, NetAddrManager.getLiveUrl(mMainData.target), "直播", mMainData.target);
                            break;
                        case "COURSE":
                            intent = CoursePlayActivity.intentFor(activity, mMainData.target);
                            break;
                        case "LINK":
                            intent = HtmlActivity.intentFor(activity, mMainData.target, mMainData.name);
                            break;

                        case "LOTTERY":
                            intent = LotteryActivity.intentFor(activity, mMainData.target,true);
                            break;

                        case "REQUIREMENT":

                            break;
                    }
                    // The popup is dismissed only after a screen was actually started.
                    if (null != intent) {
                        activity.startActivity(intent);
                        dismiss();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Checking stores noShow true, which makes hasData false so later showAtLocation calls do
        // nothing; unchecking stores false again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtil.putBoolean("noShow", isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        // Runs last so checkBox and ivCover are already found, since onNext writes to both.
        getData();
    }

    /**
     * Both conditions must hold: a failed request leaves mMainData null, and an opted-out user
     * with a loaded popup also gets false.
     */
    public boolean hasData(){
        return mMainData!=null && !SharedPreferenceUtil.getBoolean("noShow", false);
    }

    public boolean isNetFinish() {
        return netFinish;
    }

    private void getData(){
        netFinish=false;
        RetrofitUtil.getApi().getMainAv("APP")
        .compose(new ObjTransform<MainAvData>(null))
        .subscribe(new HttpObserver<MainAvData>() {
            @Override
            public void onNext(MainAvData value) {
                super.onNext(value);
                // The checkbox becomes visible only once a popup item exists to opt out of.
                checkBox.setVisibility(View.VISIBLE);
                mMainData = value;
                PhotoLoader.display(activity, ivCover, value.imageUrl);
                // A new popup resets the "don't show again" choice
                if (!value.popupId.equals(SharedPreferenceUtil.getString("show", ""))) {
                    SharedPreferenceUtil.putBoolean("noShow", false);
                    SharedPreferenceUtil.putString("show", value.popupId);
                }
                netFinish=true;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // mMainData stays null here, so hasData stays false and the popup is never shown.
                netFinish=true;
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // When hasData is false the request to show is ignored with no feedback to the caller.
        if (hasData()){
            super.showAtLocation(parent, gravity, x, y);
        }

    }
}
