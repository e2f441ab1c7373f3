/*
 * Lists the user's saved items under four tabs (QA, case, note and course), each with its own
 * adapter, paging offset and refresh flag, all fed by getCollection. The field type names the
 * selected tab. onClick swaps in that tab's adapter and fetches. Pull-to-refresh resets the tab's
 * offset, and load-more asks for its next page, both after a 500 ms delay. Tapping a row opens its
 * detail screen or, when started with type extra 1, returns the item's id and kind to the caller.
 * Long-pressing asks for confirmation in a popup and removes the row once the server cancels the
 * save.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.CollectionDataAdapter;
import cn.elvenia.jishulink.adapter.salvage.CoursePlanAdapter;
import cn.elvenia.jishulink.model.entity.CollectionData;
import cn.elvenia.jishulink.model.entity.OnlyOneList;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.dialog.DeletePopWindow;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MyCollectionActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener
{
	private TextView tvQa, tvCase, tvNote, tvCourse;
	private RecyclerView rvCollection;
	private ImageView ivBack;

	private CollectionDataAdapter qaAdapter, caseAdapter, noteAdapter;
	private CoursePlanAdapter courseAdapter;
	private DeletePopWindow deletePop;

	private String type;
	/**
	 * Being final and set from literals makes these constant variables, which Java needs for them
	 * to serve as case labels in the string switches below. getCollection also sends the value as
	 * the collection kind.
	 */
	private final String TYPE_CASE = "Case", TYPE_QA = "Answer", TYPE_ARTICLE = "Post", TYPE_COURSE = "Course";
	/**
	 * Read from the "type" intent extra, defaulting to 0. A value of 1 makes a tap on any tab
	 * return the item through setResult instead of opening it.
	 */
	private int clickType;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Per-tab start offsets for the next request. Each grows by length after a non-empty reply and
	 * returns to 0 only when that tab is refreshed.
	 */
	private int caseBegin = 0, qaBegin = 0, articleBegin = 0, courseBegin = 0;
	/**
	 * Page size sent with every request. A reply shorter than this turns load-more off for the
	 * tab.
	 */
	private int length = 10;
	/**
	 * Created during construction on the main thread, so the delayed fetches posted here run on
	 * the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Set by onRefresh and cleared by the next reply for that tab, which empties the adapter before
	 * adding rows.
	 */
	private boolean noteRefresh = false, caseRefresh = false, courseRefresh = false, qaRefresh = false;

	public static Intent instance(Context context)
	{
		return new Intent(context, MyCollectionActivity.class);
	}

	/**
	 * The int goes into the "type" extra that initData reads into clickType.
	 */
	public static Intent instance(Context context, int type)
	{
		return new Intent(context, MyCollectionActivity.class)
				.putExtra("type", type);
	}


	@Override
	protected void initViews()
	{
		tvQa = (TextView) findViewById(R.id.tv_qa);
		tvCase = (TextView) findViewById(R.id.tv_case);
		tvNote = (TextView) findViewById(R.id.tv_note);
		tvCourse = (TextView) findViewById(R.id.tv_course);
		rvCollection = (RecyclerView) findViewById(R.id.rv_collection);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
	}

	@Override
	protected void initData()
	{
		clickType = getIntent().getIntExtra("type", 0);
		LinearLayoutManager layout = new LinearLayoutManager(this);
		rvCollection.setLayoutManager(layout);
		Systems.initRefreshLayout(refreshLayout);
		tvQa.setSelected(true);
		// type must be set before getCollection runs, because a switch on a null String throws
		// NullPointerException.
		type = TYPE_QA;
		// One popup serves all tabs. Each long-press replaces its action with a cancel for the
		// pressed row.
		deletePop = new DeletePopWindow(this);
		deletePop.setTvExplain("确定取消此条收藏吗？");

		// The note and case adapters share the wiring in setAdapter. The QA and course adapters
		// are wired inline below because their tap targets differ.
		noteAdapter = new CollectionDataAdapter(R.layout.case_item, null, "Collection");
		setAdapter(noteAdapter);

		caseAdapter = new CollectionDataAdapter(R.layout.case_item, null, "CASE");
		setAdapter(caseAdapter);

		courseAdapter = new CoursePlanAdapter(R.layout.college_item, null, "COLLECTION");
		courseAdapter.setOnLoadMoreListener(this, rvCollection);
		courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position)
			{
				if (clickType == 1)
				{
					// Course rows are read as CollectionData. Their id is returned with kind
					// "COURSE", while the other tabs return "POST".
					setAllResult(((CollectionData) courseAdapter.getData().get(position)).id, "COURSE");
				}
				else
				{
					startActivity(CoursePlayActivity.intentFor(MyCollectionActivity.this, ((CollectionData) courseAdapter.getData().get(position)).id));
				}
			}
		});
		courseAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position)
			{
				deletePop.setAction(new Action0()
				{
					@Override
					public void call()
					{
						cancelCourse(courseAdapter, position);
					}
				});
				// Dims the activity window to 70% opacity while the popup is shown.
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 0.7f;
				getWindow().setAttributes(params);
				deletePop.showAtLocation(refreshLayout, Gravity.CENTER, 0, 0);
				return true;
			}
		});
		courseAdapter.setEmptyView(emptyView());

		qaAdapter = new CollectionDataAdapter(R.layout.case_item, null, "QA");

		qaAdapter.setOnLoadMoreListener(this, rvCollection);
		qaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position)
			{
				if (clickType == 1)
				{
					setAllResult(qaAdapter.getData().get(position).id, "POST");
				}
				else
				{
					// Answers open in RorDetailActivity with "REPLY", unlike the note and case
					// tabs, which open PostDetailActivity.
					startActivity(RorDetailActivity.intentFor(MyCollectionActivity.this, qaAdapter.getData().get(position).id, "REPLY"));
				}
			}
		});
		qaAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position)
			{
				deletePop.setAction(new Action0()
				{
					@Override
					public void call()
					{
						cancelCollectWord(qaAdapter, position);
					}
				});
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 0.7f;
				getWindow().setAttributes(params);
				deletePop.showAtLocation(refreshLayout, Gravity.CENTER, 0, 0);
				return true;
			}
		});
		qaAdapter.setEmptyView(emptyView());

		// QA is the starting tab, so its adapter is attached and its first page fetched here.
		rvCollection.setAdapter(qaAdapter);
		getCollection();
	}

	@Override
	protected void initListeners()
	{
		tvCourse.setOnClickListener(this);
		tvNote.setOnClickListener(this);
		tvCase.setOnClickListener(this);
		tvQa.setOnClickListener(this);
		ivBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		refreshLayout.setOnRefreshListener(this);
	}

	/**
	 * Hands the chosen item back to the calling activity as "id" and "type" extras with RESULT_OK,
	 * then closes this screen.
	 */
	public void setAllResult(String id, String type)
	{
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Wires load-more, tap and long-press handling for a post-style tab. Tapping passes the row's
	 * id and postType to PostDetailActivity, or returns the id with kind "POST" when clickType is
	 * 1.
	 */
	private void setAdapter(final CollectionDataAdapter collectionAdapter)
	{
		collectionAdapter.setOnLoadMoreListener(this, rvCollection);
		collectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position)
			{
				if (clickType == 1)
				{
					setAllResult(collectionAdapter.getData().get(position).id, "POST");
				}
				else
				{
					startActivity(PostDetailActivity.intentFor(MyCollectionActivity.this, collectionAdapter.getData().get(position).id, collectionAdapter.getData().get(position).postType));
				}
			}
		});
		collectionAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position)
			{
				deletePop.setAction(new Action0()
				{
					@Override
					public void call()
					{
						cancelCollectWord(collectionAdapter, position);
					}
				});
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 0.7f;
				getWindow().setAttributes(params);
				deletePop.showAtLocation(refreshLayout, Gravity.CENTER, 0, 0);
				return true;
			}
		});
		collectionAdapter.setEmptyView(emptyView());
	}


	@Override
	@SensorsDataInstrumented
	public void onClick(View v)
	{
		// Clears all four tab highlights before the chosen one is set, so only that one stays
		// selected.
		noSelect();
		switch (v.getId())
		{
			case R.id.tv_qa:
				tvQa.setSelected(true);
				rvCollection.setAdapter(qaAdapter);
				type = TYPE_QA;
				break;
			case R.id.tv_case:
				tvCase.setSelected(true);
				rvCollection.setAdapter(caseAdapter);
				type = TYPE_CASE;
				break;
			case R.id.tv_note:
				tvNote.setSelected(true);
				rvCollection.setAdapter(noteAdapter);
				type = TYPE_ARTICLE;
				break;
			case R.id.tv_course:
				tvCourse.setSelected(true);
				rvCollection.setAdapter(courseAdapter);
				type = TYPE_COURSE;
				break;
		}
		// Fetches from the chosen tab's stored offset, which is 0 only before its first page or
		// after a refresh.
		getCollection();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void noSelect()
	{
		tvQa.setSelected(false);
		tvCase.setSelected(false);
		tvNote.setSelected(false);
		tvCourse.setSelected(false);
	}

	private RecycleEmptyView emptyView()
	{
		RecycleEmptyView empty = new RecycleEmptyView(this);
		empty.setIvEmpty(R.drawable.empty_collection);
		empty.setTvEmpty("暂无收藏内容");
		return empty;
	}

	/**
	 * Requests one page of the selected tab's collection at that tab's offset and applies the
	 * reply to the tab it was sent for.
	 */
	private void getCollection()
	{
		// Stays 0 if type matches none of the four kinds.
		int begin = 0;
		switch (type)
		{
			case TYPE_ARTICLE:begin = articleBegin;break;
			case TYPE_CASE:begin = caseBegin;break;
			case TYPE_COURSE:begin = courseBegin;break;
			case TYPE_QA:begin = qaBegin;break;
		}
		// The reply goes to the tab the request was sent for, even if another tab is selected by then.
		final String sentType = type;
		RetrofitUtil.getApi().getCollection(JslApplicationLike.me().getUserId(), type, begin, length)
				.compose(new ObjTransform<OnlyOneList<CollectionData>>(null))
				.subscribe(new HttpObserver<OnlyOneList<CollectionData>>()
				{
					@Override
					public void onNext(OnlyOneList<CollectionData> ret)
					{
						super.onNext(ret);
						// An empty page leaves the offset unchanged; the else branch below handles it.
						if (Collections.isNotEmpty(ret.results))
						{
							switch (sentType)
							{
								case TYPE_ARTICLE:
									if (noteRefresh)
									{
										noteRefresh = false;
										noteAdapter.clear();
									}
									noteAdapter.addData(ret.results);
									noteAdapter.notifyDataSetChanged();
									// The offset grows by the page size, not the row count. A
									// reply of 10 rows moves articleBegin from 0 to 10 and keeps
									// load-more on, while a later reply of 4 rows moves it from 10
									// to 20 and turns load-more off.
									articleBegin += length;
									noteAdapter.loadMoreComplete();
									noteAdapter.setEnableLoadMore(ret.results.size() >= length ? true : false);
									break;
								case TYPE_CASE:
									if (caseRefresh)
									{
										caseRefresh = false;
										caseAdapter.clear();
									}
									caseAdapter.addData(ret.results);
									caseAdapter.notifyDataSetChanged();
									caseBegin += length;
									caseAdapter.loadMoreComplete();
									caseAdapter.setEnableLoadMore(ret.results.size() >= length ? true : false);
									break;
								case TYPE_COURSE:
									if (courseRefresh)
									{
										courseAdapter.clear();
										courseRefresh = false;
									}
									courseAdapter.addData(ret.results);
									courseAdapter.notifyDataSetChanged();
									courseBegin += length;
									courseAdapter.loadMoreComplete();
									courseAdapter.setEnableLoadMore(ret.results.size() >= length ? true : false);
									break;
								case TYPE_QA:
									if (qaRefresh)
									{
										qaRefresh = false;
										qaAdapter.clear();
									}
									qaAdapter.addData(ret.results);
									qaAdapter.notifyDataSetChanged();
									qaBegin += length;
									qaAdapter.loadMoreComplete();
									qaAdapter.setEnableLoadMore(ret.results.size() >= length ? true : false);
									break;
							}
						}
						else
						{
							// An empty page empties a refreshed tab and ends its load-more.
							switch (sentType)
							{
								case TYPE_ARTICLE:
									if (noteRefresh)
									{
										noteRefresh = false;
										noteAdapter.clear();
									}
									noteAdapter.notifyDataSetChanged();
									// No rows means no further pages, so the load-more footer
									// shows its end state.
									noteAdapter.loadMoreEnd();
									break;
								case TYPE_CASE:
									if (caseRefresh)
									{
										caseRefresh = false;
										caseAdapter.clear();
									}
									caseAdapter.notifyDataSetChanged();
									caseAdapter.loadMoreEnd();
									break;
								case TYPE_COURSE:
									if (courseRefresh)
									{
										courseRefresh = false;
										courseAdapter.clear();
									}
									courseAdapter.notifyDataSetChanged();
									courseAdapter.loadMoreEnd();
									break;
								case TYPE_QA:
									if (qaRefresh)
									{
										qaRefresh = false;
										qaAdapter.clear();
									}
									qaAdapter.notifyDataSetChanged();
									qaAdapter.loadMoreEnd();
									break;
							}
						}
						// Stops the pull-to-refresh spinner whether or not the page had rows.
						refreshLayout.setRefreshing(false);
					}

					@Override
					public void onError(Throwable e)
					{
						super.onError(e);
						refreshLayout.setRefreshing(false);
						// On failure only the requested tab's adapter is marked. Its offset is
						// unchanged, so a retry asks for the same page.
						switch (sentType)
						{
							case TYPE_ARTICLE:
								if (noteAdapter != null)
								{
									noteAdapter.loadMoreFail();
								}
								break;
							case TYPE_CASE:
								if (caseAdapter != null)
								{
									caseAdapter.loadMoreFail();
								}
								break;
							case TYPE_COURSE:
								if (courseAdapter != null)
								{
									courseAdapter.loadMoreFail();
								}
								break;
							case TYPE_QA:
								if (qaAdapter != null)
								{
									qaAdapter.loadMoreFail();
								}
								break;
						}
					}
				});
	}

	/**
	 * Cancels a saved post or answer on the server. On success it drops the row at position from
	 * the given adapter.
	 */
	private void cancelCollectWord(final CollectionDataAdapter adapter, final int position)
	{
		RetrofitUtil.getApi().unCollectPost(JslApplicationLike.me().getUserId(), adapter.getItem(position).id)
				.compose(new ApiTransform<Object>(this))
				.subscribe(new HttpObserver<Object>()
				{
					@Override
					public void onNext(Object ret)
					{
						super.onNext(ret);
						// position is the one captured at long-press. The popup closes on success
						// and on failure alike, and on failure the row stays.
						adapter.remove(position);
						adapter.notifyDataSetChanged();
						deletePop.dismiss();
					}

					@Override
					public void onError(Throwable e)
					{
						super.onError(e);
						deletePop.dismiss();
					}
				});
	}

	private void cancelCourse(final CoursePlanAdapter adapter, final int position)
	{
		// Same as cancelCollectWord, but for course rows, which are cast to CollectionData and
		// cancelled through the course endpoint.
		RetrofitUtil.getApi().unCollectCourse(JslApplicationLike.me().getUserId(), ((CollectionData) adapter.getItem(position)).id)
				.compose(new ApiTransform<>(this))
				.subscribe(new HttpObserver<Object>()
				{
					@Override
					public void onNext(Object ret)
					{
						super.onNext(ret);
						adapter.remove(position);
						adapter.notifyDataSetChanged();
						deletePop.dismiss();
					}

					@Override
					public void onError(Throwable e)
					{
						super.onError(e);
						deletePop.dismiss();
					}
				});
	}

	@Override
	public void onRefresh()
	{
		// Only the visible tab is reset. Its flag makes the next reply clear old rows, and its
		// offset restarts at 0.
		switch (type)
		{
			case TYPE_ARTICLE:
				noteRefresh = true;
				articleBegin = 0;
				break;
			case TYPE_CASE:
				caseRefresh = true;
				caseBegin = 0;
				break;
			case TYPE_COURSE:
				courseRefresh = true;
				courseBegin = 0;
				break;
			case TYPE_QA:
				qaRefresh = true;
				qaBegin = 0;
				break;
		}
		// The fetch waits 500 ms on the main-thread handler. Old rows stay visible until the reply
		// clears them.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				getCollection();
			}
		}, 500);
	}

	@Override
	public void onLoadMoreRequested()
	{
		// Loads the next page of the selected tab from its stored offset after the same 500 ms
		// delay.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				getCollection();
			}
		}, 500);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_my_collection;
	}
}
