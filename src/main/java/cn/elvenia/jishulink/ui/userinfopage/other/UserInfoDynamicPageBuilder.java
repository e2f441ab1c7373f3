/*
 * Builds one vertical LinearLayout showing a user's activity: first three fixed rows for
 * job-hopping, part-time and lesson demands, then one inflated row per feed entry. The caller
 * supplies data through the setters or setAllDynamicData, then calls collectViews once.
 * collectViews runs the demand step before the feed step because both append to the same layout
 * and add to totalHeight. Afterwards the caller can read the summed pixel height through
 * getTotalHeight. Tapping a feed row's content passes the data stored in that view's tag to
 * MainPageItemBuilder.CheckingDetail.
 */
package cn.elvenia.jishulink.ui.userinfopage.other;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.common.FeedsType;
import cn.elvenia.jishulink.common.PostStatus;
import cn.elvenia.jishulink.datastruct.DataFindLessonInfo;
import cn.elvenia.jishulink.datastruct.DataJobInfo;
import cn.elvenia.jishulink.datastruct.DataPartTimeJobInfo;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.homepage.CommonPost;
import cn.elvenia.jishulink.datastruct.homepage.DocInfo;
import cn.elvenia.jishulink.datastruct.homepage.FeedModelData;
import cn.elvenia.jishulink.datastruct.homepage.FollowPost;
import cn.elvenia.jishulink.datastruct.homepage.ForwardOrReplyPost;
import cn.elvenia.jishulink.datastruct.homepage.HomePageWrapFeedData;
import cn.elvenia.jishulink.datastruct.homepage.OutsourcePost;
import cn.elvenia.jishulink.datastruct.homepage.RecommendedMemberPost;
import cn.elvenia.jishulink.datastruct.homepage.RecruitmentPost;
import cn.elvenia.jishulink.datastruct.homepage.TrainingPost;
import cn.elvenia.jishulink.ui.usermessagepage.MainPageItemBuilder;
import cn.elvenia.jishulink.view.UserNameClickableSpan;

import java.util.List;

import vv.cc.tt.misc.Utils;

public class UserInfoDynamicPageBuilder
{
	private static final String TAG = "DynamicPageBuilder";
	private Context context;
	private List<HomePageWrapFeedData> wrapFeedDatas;
	private DataJobInfo dataJobInfo;
	private DataPartTimeJobInfo partTimeJobInfo;
	private DataFindLessonInfo findLessonInfo;
	private LinearLayout dynamicLayout;
	/**
	 * Counts demand rows made visible; the 12dp spacer below them is added only when this is above
	 * zero.
	 */
	private int viewCount = 0;
	/**
	 * Running sum in pixels of measured heights, plus the spacer, built up by both build steps.
	 */
	private int totalHeight = 0;
	/**
	 * One listener shared by every clickable content view; it reads its data from the clicked
	 * view's tag, so each view it is attached to must carry a FeedModelData tag.
	 */
	private OnDetailClickListener onDetailClickListener = new OnDetailClickListener();
	
	/**
	 * The three demand rows already exist in the inflated layout and are looked up once in the
	 * constructor; the build step only toggles and fills them.
	 */
	LinearLayout jobHoppingLayout;
	LinearLayout parttimeLayout;
	LinearLayout lessonLayout;

	public UserInfoDynamicPageBuilder(ViewGroup container)
	{
		this.context = container.getContext();
		// attachToRoot is false, so the layout is not added to container; the caller must add the
		// view returned by collectViews.
		this.dynamicLayout = (LinearLayout)LayoutInflater.from(this.context)
                .inflate(R.layout.user_info_page_dynamic_layout, container,false);
		jobHoppingLayout = (LinearLayout)this.dynamicLayout.findViewById(R.id.job_hopping_item_layout);
		parttimeLayout = (LinearLayout)this.dynamicLayout.findViewById(R.id.parttime_job_item_layout);
		lessonLayout = (LinearLayout)this.dynamicLayout.findViewById(R.id.lesson_item_layout);
       
	}
	
	
	/**
	 * 计算动态页面的总高度
	 */
	public int getTotalHeight()
	{
		// Stays zero until collectViews has run.
		return totalHeight;
	}
	
	
	public void setWrapFeedDatas(List<HomePageWrapFeedData> wrapFeedDatas)
	{
		this.wrapFeedDatas = wrapFeedDatas;
	}
	
	public void setDataJobInfo(DataJobInfo dataJobInfo)
	{
		this.dataJobInfo = dataJobInfo;
	}
	
	public void setPartTimeJobInfo(DataPartTimeJobInfo partTimeJobInfo)
	{
		this.partTimeJobInfo = partTimeJobInfo;
	}
	
	public void setFindLessonInfo(DataFindLessonInfo findLessonInfo)
	{
		this.findLessonInfo = findLessonInfo;
	}
	
	/**
	 * 设置所有的动态数据
	 */
	public void setAllDynamicData(List<HomePageWrapFeedData> wrapFeedDatas,
			DataJobInfo dataJobInfo,
			DataPartTimeJobInfo partTimeJobInfo,
			DataFindLessonInfo findLessonInfo)
	{
		// Any argument may be null; the build steps treat null the same as blank text and show
		// nothing for it.
		this.wrapFeedDatas = wrapFeedDatas;
		this.dataJobInfo = dataJobInfo;
		this.partTimeJobInfo = partTimeJobInfo;
		this.findLessonInfo = findLessonInfo;
	}
	
	/**
	 * 构建找工作的动态页面(即求职意向、兼职意向、找课堂动态)
	 */
	private void buildDemandDynamicView()
	{
		// Visibility depends on a non-blank description, yet the row shows the jobStatus text and
		// updatedTime rather than the description; a description of only spaces counts as blank
		// because of trim.
		if(this.dataJobInfo == null || this.dataJobInfo.description == null || this.dataJobInfo.description.trim().equals(""))
		{
			jobHoppingLayout.setVisibility(View.GONE);
		}else
		{
			jobHoppingLayout.setVisibility(View.VISIBLE);
			TextView tvContent = (TextView)jobHoppingLayout.findViewById(R.id.job_hopping_status_content);
			tvContent.setText(DataJobInfo.JobStatus2String(this.context, this.dataJobInfo.jobStatus));

			TextView tvDate = (TextView)jobHoppingLayout.findViewById(R.id.job_hopping_date);

			tvDate.setText(Utils.getMonthToMinutes(this.dataJobInfo.updatedTime));
			// Incremented only for rows made visible, so viewCount ranges from 0 to 3.
			viewCount++;
		}
		
		if(this.partTimeJobInfo == null || this.partTimeJobInfo.description == null 
				|| this.partTimeJobInfo.description.trim().equals(""))
		{
			parttimeLayout.setVisibility(View.GONE);
		}else
		{
			parttimeLayout.setVisibility(View.VISIBLE);

			TextView tvContent = (TextView)parttimeLayout.findViewById(R.id.parttime_job_content);
			tvContent.setText(this.partTimeJobInfo.description);

			TextView tvDate = (TextView)parttimeLayout.findViewById(R.id.parttime_job_date);
			tvDate.setText(Utils.getMonthToMinutes(this.partTimeJobInfo.updatedTime));
			viewCount++;
		}
		
		if(this.findLessonInfo == null || this.findLessonInfo.lessonInfo == null || this.findLessonInfo.lessonInfo.trim().equals(""))
		{
			lessonLayout.setVisibility(View.GONE);
		}else
		{
			lessonLayout.setVisibility(View.VISIBLE);

			TextView tvContent = (TextView)lessonLayout.findViewById(R.id.lesson_content);
			tvContent.setText(this.findLessonInfo.lessonInfo);

			TextView tvDate = (TextView)lessonLayout.findViewById(R.id.lesson_date);
			tvDate.setText(Utils.getMonthToMinutes(this.findLessonInfo.updatedTime));
			viewCount++;
		}

		//计算总高度
		this.dynamicLayout.measure(0, 0);
		// measure(0, 0) passes two UNSPECIFIED specs, so this is the height the content asks for
		// with no limit. At this point the layout holds only its own rows, and GONE rows add
		// nothing; feed rows are measured separately later.
		totalHeight += this.dynamicLayout.getMeasuredHeight();
		
		//在下面添加一个12dp的距离
		if(viewCount > 0)
		{
			// Converts 12dp to pixels; for example, density 2.0 gives 24 and density 1.5 gives 18,
			// and the cast drops any fraction.
			int paddingPixel = (int) (12 * ThisApplication.mDensity);
			View view = new View(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, paddingPixel);
			view.setLayoutParams(layoutParams);
			// The spacer is appended before any feed row exists, so it ends up between the demand
			// rows and the feed rows.
			this.dynamicLayout.addView(view);
			totalHeight += paddingPixel;
		}
	}

	
	public View collectViews()
	{
		// The order matters: the demand step must add its height and spacer before the feed rows
		// are appended below them.
		buildDemandDynamicView();
		buildDynamicFeedsView();
		return this.dynamicLayout;
	}
	
	private void buildDynamicFeedsView()
	{
		int count = 0;
		if(this.wrapFeedDatas != null && this.wrapFeedDatas.size() > 0)
		{
			for(int i = 0; i < this.wrapFeedDatas.size(); i++)
			{
				HomePageWrapFeedData feed = this.wrapFeedDatas.get(i);
				
				// The result is null for deleted or anonymous posts and for data matching no
				// branch; such entries add no row and no height.
				View view = handleFeedData(feed);
				// count advances only when an entry yields a row. The first separator is hidden
				// on the first entry that produces a view.
				if(count == 0)
				{
					if(view != null)
					view.findViewById(R.id.separate_line).setVisibility(View.INVISIBLE);
				}
				if(view != null)
					count++;
				//计算总高度
				if(view != null)
				{
					// Each row is measured on its own with UNSPECIFIED specs before being added,
					// and its height is added to totalHeight.
					view.measure(0, 0);
					totalHeight += view.getMeasuredHeight();
					this.dynamicLayout.addView(view); 	//不要忘记添加
				}

			}
		}
	}
	
	
	private View handleFeedData(HomePageWrapFeedData feedData)
	{
		View view = null;
		// The tag is compared case-insensitively with each constant name; with no match, or a null
		// tag, type stays ARTICLE and actionStr stays empty.
		FeedsType type = FeedsType.ARTICLE;
		String actionStr = "";
		for(FeedsType t : FeedsType.values())
			if(t.name().equalsIgnoreCase(feedData.tag))
			{
				type = t;
				actionStr = type.getAction();
			}
		
		// The instanceof checks run in order and the first match wins; the AbstractPostFeedData
		// branch comes last, so data matched earlier never reaches its status check.
		FeedModelData data = feedData.data;
		if(data instanceof FollowPost)
		{
			FollowPost tempData = (FollowPost)data;
			String name = tempData.author.name;
			String userId = tempData.author.userId;
			view = LayoutInflater.from(this.dynamicLayout.getContext())
					.inflate(R.layout.user_info_page_dynamic_status_item, this.dynamicLayout, false);

			TextView tvClickForMore = (TextView) view.findViewById(R.id.feed_content);
			// Follow rows show only the action text and the linked name, with no content line.
			tvClickForMore.setVisibility(View.GONE);
			
			SpannableString sp = new SpannableString(actionStr + "@" + name);
			// The span runs from the end of actionStr to the end, covering "@" and the name; with
			// a 2-character action and the name "Tom", it covers indices 2 to 6, so only "@Tom"
			// opens the user.
			sp.setSpan(new UserNameClickableSpan(this.context, userId), actionStr.length(), sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			TextView tvSpan = (TextView) view.findViewById(R.id.feed_action);
			// Without LinkMovementMethod the TextView does not pass taps to the clickable span.
			tvSpan.setMovementMethod(LinkMovementMethod.getInstance());	//这个一定不能忘
			tvSpan.setText(sp);
		}
		else if(data instanceof RecommendedMemberPost)
		{
			RecommendedMemberPost tempPost = (RecommendedMemberPost)data;
			view = LayoutInflater.from(this.dynamicLayout.getContext())
					.inflate(R.layout.user_info_page_dynamic_status_item, this.dynamicLayout, false);

			TextView tvClickForMore = (TextView) view.findViewById(R.id.feed_content);
			tvClickForMore.setVisibility(View.GONE);

			String name = tempPost.beRecommendedUser.name;
			SpannableString sp = new SpannableString(actionStr + "@" + name);
			// Built the same way as the follow row, but the link targets the recommended user.
			sp.setSpan(new UserNameClickableSpan(this.context, tempPost.beRecommendedUser.userId), actionStr.length(), sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			TextView tvSpan = (TextView) view.findViewById(R.id.feed_action);
			tvSpan.setMovementMethod(LinkMovementMethod.getInstance());	//这个一定不能忘
			tvSpan.setText(sp);
		}
		else if(data instanceof RecruitmentPost)
		{
			RecruitmentPost rec = (RecruitmentPost)data;
			view = LayoutInflater.from(this.dynamicLayout.getContext())
					.inflate(R.layout.user_info_page_dynamic_status_item, this.dynamicLayout, false);
			TextView action = (TextView)view.findViewById(R.id.feed_action);
			// This uses type.getAction() rather than actionStr, so an unmatched tag shows
			// ARTICLE's action here, while the two branches above show an empty prefix.
			action.setText(type.getAction());
			TextView content = (TextView)view.findViewById(R.id.feed_content);
			content.setText(rec.duty.value);
			
			// The tag is what OnDetailClickListener reads back to open the detail.
			content.setTag(data);
			content.setOnClickListener(onDetailClickListener);
		}
		else if(data instanceof OutsourcePost)
		{
			OutsourcePost out = (OutsourcePost)data;
			view = LayoutInflater.from(this.dynamicLayout.getContext())
					.inflate(R.layout.user_info_page_dynamic_status_item, this.dynamicLayout, false);
			TextView action = (TextView)view.findViewById(R.id.feed_action);
			action.setText(type.getAction());
			TextView content = (TextView)view.findViewById(R.id.feed_content);
			content.setText(out.project);
			
			content.setTag(data);
			content.setOnClickListener(onDetailClickListener);
		}
		else if(data instanceof TrainingPost)
		{
			TrainingPost train = (TrainingPost)data;
			view = LayoutInflater.from(this.dynamicLayout.getContext())
					.inflate(R.layout.user_info_page_dynamic_status_item, this.dynamicLayout, false);
			TextView action = (TextView)view.findViewById(R.id.feed_action);
			action.setText(type.getAction());
			TextView content = (TextView)view.findViewById(R.id.feed_content);
			content.setText(train.lessonName);
			
			content.setTag(data);
			content.setOnClickListener(onDetailClickListener);
		}
		else if(data instanceof AbstractPostFeedData)
		{
			AbstractPostFeedData tempData = (AbstractPostFeedData)data;
			
			// Deleted or anonymous posts return null before anything is inflated, so no row is
			// built and the caller does not advance its count.
			if(PostStatus.DELETE.name().equalsIgnoreCase(tempData.counter.status)
					|| PostStatus.ANONYMOUS.name().equalsIgnoreCase(tempData.counter.status)	)
				return null;
			
			String brief = "";

			// A subject is preferred and briefBody is the fallback; subclasses not listed below
			// keep brief as "" and still get a row with an empty content line.
			if(tempData instanceof CommonPost)
			{
				CommonPost tTempData = (CommonPost)tempData;
				if(TextUtils.isEmpty(tTempData.subject))
					brief = tTempData.briefBody;
				else
					brief = tTempData.subject;
			} 
			else if(tempData instanceof DocInfo)
			{
				DocInfo docInfo = (DocInfo)tempData;
				brief = docInfo.filename;
			}
			else if(tempData instanceof ForwardOrReplyPost)
			{
				ForwardOrReplyPost ror = (ForwardOrReplyPost)tempData;
				brief = ror.briefBody;
			}

			view = LayoutInflater.from(this.dynamicLayout.getContext())
					.inflate(R.layout.user_info_page_dynamic_status_item, this.dynamicLayout, false);
			TextView action = (TextView)view.findViewById(R.id.feed_action);
			action.setText(type.getAction());
			TextView tvClickForMore = (TextView) view.findViewById(R.id.feed_content);
			tvClickForMore.setText(brief);
			tvClickForMore.setVisibility(View.VISIBLE);
			
			tvClickForMore.setTag(tempData);
			tvClickForMore.setOnClickListener(onDetailClickListener);
		}

		// Every row that was produced gets its date from occurredOn, shown as the raw string.
		if(view != null)
		{
			TextView tvContent = (TextView)view.findViewById(R.id.feed_date);
			tvContent.setText(feedData.occurredOn);
		}

		return view;
	}
	
	
	/**
	 * The class is an inner class, not static, so it can use the outer builder's context when
	 * opening the detail.
	 */
	private class OnDetailClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The cast holds because every setTag call in this builder stores FeedModelData.
			FeedModelData data = (FeedModelData) v.getTag();			
			MainPageItemBuilder.CheckingDetail(data, context);
		}
	}


}
