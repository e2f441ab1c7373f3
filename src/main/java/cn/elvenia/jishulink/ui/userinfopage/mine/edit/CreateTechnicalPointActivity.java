/*
 * Shows the static techPoints list as rows of at most three boxes, each holding a name and a
 * delete button. buildTechnicalPointsBlock splits the list into slices of three.
 * buildTechnicalPointsLine sizes and adds the boxes for one slice, and technicalPointBoxViewHolder
 * fills each box. Each delete button carries its point's id as a tag, and the single shared
 * listener sends that id, together with the current user id, to the cache layer's removal call.
 */
package cn.elvenia.jishulink.ui.userinfopage.mine.edit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheMiscs;

import com.baidu.mobstat.StatService;

import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;

/**
 * 创建技术点
 */
public class CreateTechnicalPointActivity extends Activity {
    /**
     * Set by the caller before the activity starts; read only once, in onCreate.
     */
    public static List<CacheMiscs.TechPoint>  techPoints;

    private String userId;
    /**
     * Created in onCreate before the boxes are built, because every delete button is given this
     * single instance.
     */
    private View.OnClickListener deleteTechnicalPointOnClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = ConfigDynamic.getInstance().getUserId();

        deleteTechnicalPointOnClickListener = new DeleteTechnicalPointOnClickListener();

        setContentView(R.layout.ed_activity_create_technical);

        View titleBar = findViewById(R.id.title_bar);
        View backBtn  = titleBar.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateTechnicalPointActivity.this.onBackPressed();
            }
        });

        TextView tvTitle = (TextView)(titleBar.findViewById(R.id.title));
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.skill);

        TextView tvSave = (TextView)(titleBar.findViewById(R.id.save_btn));
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText(R.string.save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        LinearLayout  container = (LinearLayout) findViewById(R.id.technical_points_container);
        View inputView = findViewById(R.id.edit);
        TextView inputTv = (TextView) inputView.findViewById(R.id.input);
        inputTv.setHint(R.string.input_profession_hint);


        buildTechnicalPointsBlock(container, techPoints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with StatService.onPause below so the statistics library sees when this page
        // starts and stops being visible.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 构建技术点展示的一行数据
     */
    private void buildTechnicalPointsLine(ViewGroup container, List<CacheMiscs.TechPoint> techPoints){
        if(techPoints==null) return;

        float density = getResources().getDisplayMetrics().density;
        int gapBetweenBox = (int)(12 * density);
        // The screen width minus two 12dp gaps and 16dp is split three ways. At density 2 on a
        // 1080 px screen, the gap is 24, boxWidth is 1080 - 48 - 32 = 1000 and singleBoxWidth is
        // 333. The first two boxes are then 357 wide, including 24 px of right padding, and the
        // third is 333.
        int boxWidth = getResources().getDisplayMetrics().widthPixels - gapBetweenBox*2 - (int)(16*density);
        int singleBoxWidth = (boxWidth/3);

        // The i < 3 bound caps a line at three boxes, even if the caller passes a longer slice.
        for (int i=0; i<techPoints.size() && i<3; ++i)
        {
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.ed_box_technical_point, container, false);
            // Only the third box goes without the right-hand gap, so a line with one or two boxes
            // ends with trailing padding.
            if(i==2){
                v.setPadding(0,0,0,0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(singleBoxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                v.setLayoutParams(params);
            }
            else{
                v.setPadding(0,0,gapBetweenBox,0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(singleBoxWidth+gapBetweenBox, ViewGroup.LayoutParams.WRAP_CONTENT);
                v.setLayoutParams(params);
            }
            technicalPointBoxViewHolder(v, techPoints.get(i));
            container.addView(v);
        }
    }

    /**
     * 构建技术点展示的模块
     */
    private void buildTechnicalPointsBlock(ViewGroup container, List<CacheMiscs.TechPoint> techPoints){
        if(techPoints==null || techPoints.size()==0) return;
        final int pointsPerLine = 3;

        int gapBetweenLine = (int)(12 * getResources().getDisplayMetrics().density);
        // A single params object is shared by every row, giving each row a 12dp bottom margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,gapBetweenLine);

        for(int i=0; i<techPoints.size(); i+=pointsPerLine)
        {
            // With 7 points, rows start at i = 0, 3 and 6. The last row's restSize is 1, so it
            // receives subList(6, 7).
            int restSize = techPoints.size()-i;
            LinearLayout ll = new LinearLayout(this);
            ll.setLayoutParams(params);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            if(restSize < pointsPerLine){
                buildTechnicalPointsLine(ll, techPoints.subList(i, i+restSize));
            }else{
                buildTechnicalPointsLine(ll, techPoints.subList(i, i+pointsPerLine));
            }
            container.addView(ll);
        }
    }

    /**
     * 技术点盒子视图赋值
     */
    private void technicalPointBoxViewHolder(View box, CacheMiscs.TechPoint techPoint) {
        TextView textView = (TextView) box.findViewById(R.id.technical_point_name);
        textView.setText(techPoint.name);

        View deleteBtn    = box.findViewById(R.id.delete);
        deleteBtn.setTag(techPoint.tPointId);
        deleteBtn.setOnClickListener(deleteTechnicalPointOnClickListener);
    }

    /**
     * 删除技术点事件监听器
     */
    private class DeleteTechnicalPointOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final String techPointId = (String) v.getTag();
            // A null or empty id does nothing. The removal is requested with null for its last two
            // arguments.
            if (! TextUtils.isEmpty(techPointId)) {
                // 发起删除操作
                CacheMiscs cacheMiscs = CFactory.getInstance().mCacheMiscs;
                cacheMiscs.removeUserCapabilitiyId(userId, techPointId, null, null);
            }
        }
    }
}
