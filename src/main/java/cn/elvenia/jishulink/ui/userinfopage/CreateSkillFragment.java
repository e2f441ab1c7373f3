/*
 * Lets the user edit their list of skills: skills from the launching intent's "skill_list" extra
 * are shown in a grid with a tip row and a search entry. The user adds a skill by tapping a search
 * result, picking a dropdown suggestion, or typing one and pressing Done, and removes one with its
 * delete icon. Each text change sends a search through CacheMiscs.tpoint, and onMsg fills the
 * result list from the reply. On complete, removals and additions go to the cache layer, and
 * currentType tells onMsg which request a reply belongs to.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheMiscs;
import cn.elvenia.jishulink.utils.JslUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.app.CubeFragment;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;

public class CreateSkillFragment extends CubeFragment implements IOne2OneMsgCallback {
    /**
     * Every skill currently shown; the grid adapter maps row p (1 to size) to index p-1, so list
     * order is display order.
     */
    private ArrayList<String> mAddedSkillList = new ArrayList<>();
    /**
     * Skills added in this session that have not been sent yet; they go as one batch to
     * addUserCapabilities and are returned in the "set_result" extra.
     */
    private ArrayList<String> mNewAddedSkillList = new ArrayList<>();
    /**
     * Skills that were in the list on entry and were deleted here; only these need a
     * removeUserCapabilities call, because deleting a skill added in this session just drops it
     * from mNewAddedSkillList.
     */
    private ArrayList<String> mDeleteSkillList = new ArrayList<>();
    private RecyclerView mHotRecommendGridView = null;
    private SkillAddedAdapter mAdapter = null;
    private AutoCompleteTextView mAutoTextView = null;
    private List<String> mAutoTipList = null;
    private ArrayAdapter<String> mAutoAdapter = null;
    private RecyclerView mAddedListView = null;
    private SearchedSkillAdapter mSearchedAdapter = null;
    /**
     * True while the search layout is showing; it switches the title button between cancelling the
     * search and committing the edit.
     */
    private boolean isSearch = false;
    private TextView mCancel = null;
    private ArrayList<String> mSearchedList = null;
    private RecyclerView mSearchResultListView = null;
    /**
     * Kind of request whose reply onMsg expects next, set just before each cache call; onMsg acts
     * on SEARCH_ITEM_TYPE and COMMIT_ITEM_TYPE.
     */
    private int currentType = 1;
    private TextView titleContent = null;
    /**
     * These values serve both as adapter view types (text, added, search) and as currentType
     * request kinds; SEARCH_ITEM_TYPE is used in both roles.
     */
    private final static int SEARCH_ITEM_TYPE = 1;
    private final static int ADDED_ITEM_TYPE = 2;
    private final static int COMMIT_ITEM_TYPE = 3;
    private final static int DELETE_ITEM_TYPE = 4;
    private final static int TEXT_ITEM_TYPE = 0;
    private final static int HOT_PRO_ITEM_TYPE = 3;
    /**
     * Text captured by beforeTextChanged and compared in afterTextChanged, so a change that leaves
     * the text as it was sends no search.
     */
    private String beforeString = null;
    /**
     * Read from the launching intent's "personal_action" extra and echoed back in the result
     * intent; -1 when the extra is absent.
     */
    int personalAction;

    /**
     * Only S3 is used here, passed to the capability add and remove calls.
     */
    private enum NOPT {
        S1,
        S2,
        S3
    }

    /**
     * Returns null because the layout is inflated in onCreateView instead.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceBundle) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Rebuilt from the intent's "skill_list" extra before super.onCreate; a missing extra
        // leaves an empty list, so the grid shows only the tip and search rows.
        mAddedSkillList = new ArrayList<>();
        ArrayList<String> tmpList = getActivity().getIntent().getStringArrayListExtra("skill_list");
        if (tmpList != null) mAddedSkillList.addAll(tmpList);
        mAutoTipList = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_point_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleContent = view.findViewById(R.id.title_content_txt);
        titleContent.setText(R.string.skill);
        personalAction = getActivity().getIntent().getIntExtra("personal_action", -1);
        mHotRecommendGridView = view.findViewById(R.id.recommend_profession_grid);
        // Three columns; the tip and search rows take full span in onBindViewHolder, so only the
        // skill chips share rows, three at a time.
        mHotRecommendGridView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new SkillAddedAdapter();
        mHotRecommendGridView.setAdapter(mAdapter);
        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCancel = view.findViewById(R.id.title_complete);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In search mode the button means cancel: it restores the title and grid, hides
                // the results and keyboard, and leaves the skill lists unchanged.
                if (isSearch) {
                    isSearch = false;
                    mCancel.setText(getString(R.string.complete));
                    getView().findViewById(R.id.search_layout).setVisibility(View.GONE);
                    getView().findViewById(R.id.title_content_txt).setVisibility(View.VISIBLE);
                    mHotRecommendGridView.setVisibility(View.VISIBLE);
                    mSearchResultListView.setVisibility(View.GONE);
                    hideSoftInputMethod(mAutoTextView);
                } else {
                    // Committing needs at least one skill; an empty list shows a toast and keeps
                    // the screen open.
                    if (mAddedSkillList.size() > 0) {
                        if (mDeleteSkillList.size() > 0) {
                            // One removal call is sent per deleted skill, and each one replies
                            // through onMsg.
                            for (String deleteSkill : mDeleteSkillList) {
                                currentType = DELETE_ITEM_TYPE;
                                CFactory.getInstance().mCacheMiscs.removeUserCapabilities(JslApplicationLike.me().getUserId(), deleteSkill, NOPT.S3, CreateSkillFragment.this);
                            }
                        }
                        if (mNewAddedSkillList.size() > 0) {
                            // The activity finishes only when the add call replies with
                            // CACHE_UPDATED_REACHEND while currentType is still COMMIT_ITEM_TYPE;
                            // an error reply shows a toast and leaves the screen open.
                            currentType = COMMIT_ITEM_TYPE;
                            Intent data = new Intent();
                            data.putExtra("set_result", mNewAddedSkillList);
                            data.putExtra("personal_action", personalAction);
                            getActivity().setResult(Activity.RESULT_OK, data);
                            CFactory.getInstance().mCacheMiscs.addUserCapabilities(JslApplicationLike.me().getUserId(), mNewAddedSkillList, NOPT.S3, CreateSkillFragment.this);
                        } else {
                            // With nothing new to add, the activity finishes at once with
                            // RESULT_OK and no data, without waiting for the removal replies.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    } else
                        ToastInstance.ShowText("请先添加技术点！");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Search results go to a separate vertical list that replaces the grid while searching.
        mSearchedList = new ArrayList<>();
        mSearchedAdapter = new SearchedSkillAdapter();
        mSearchResultListView = view.findViewById(R.id.search_result_grid);
        mSearchResultListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mSearchResultListView.setVisibility(View.GONE);
        mSearchResultListView.setAdapter(mSearchedAdapter);
        mAutoTextView = view.findViewById(R.id.personal_profession_edit);
        // Dropdown suggestions come from mAutoTipList through this adapter; picking one is handled
        // by the item click listener below.
        mAutoAdapter = new ArrayAdapter<>(getActivity(), R.layout.location_city_item, R.id.city_name, mAutoTipList);
        mAutoTextView.setAdapter(mAutoAdapter);
        mAutoTextView.setHint("请输入技术点");
        mAutoTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = mAutoAdapter.getItem(position);
                // A suggestion that is already in the list is not added twice, but the search UI
                // still closes.
                if (!mAddedSkillList.contains(s)) {
                    mAddedSkillList.add(s);
                    mNewAddedSkillList.add(s);
                }
                mAutoTextView.setText("");
                mAutoAdapter.clear();
                mAutoAdapter.notifyDataSetChanged();
                mHotRecommendGridView.setVisibility(View.VISIBLE);
                mSearchResultListView.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                mCancel.setText(getString(R.string.complete));
                getView().findViewById(R.id.search_layout).setVisibility(View.GONE);
                getView().findViewById(R.id.title_content_txt).setVisibility(View.VISIBLE);
                hideSoftInputMethod(mAutoTextView);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAutoTextView.dismissDropDown();
                    }
                });
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mAutoTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done adds the typed text itself as a custom skill. Empty or duplicate text is
                // ignored, but Done is still consumed by returning true; other actions return
                // false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String str = mAutoTextView.getText().toString();
                    if (!str.isEmpty() && !mAddedSkillList.contains(str)) {
                        mAddedSkillList.add(str);
                        mNewAddedSkillList.add(str);
                        mHotRecommendGridView.setVisibility(View.VISIBLE);
                        mSearchResultListView.setVisibility(View.GONE);
                        mAutoTextView.setText("");
                        mAdapter.notifyDataSetChanged();
                        mCancel.setText(getString(R.string.complete));
                        isSearch = false;
                        getView().findViewById(R.id.search_layout).setVisibility(View.GONE);
                        getView().findViewById(R.id.title_content_txt).setVisibility(View.VISIBLE);
                        hideSoftInputMethod(mAutoTextView);
                    }
                    return true;
                }
                return false;
            }
        });

        mAutoTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeString = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches only for non-empty text that differs from the previous text; for
                // example, clearing the field after a pick sets "" and sends nothing.
                if (!s.toString().equals("")&&!s.toString().equals(beforeString)) {
                    currentType = SEARCH_ITEM_TYPE;
                    // The reply is handled in onMsg under SEARCH_ITEM_TYPE; each qualifying change
                    // sends a new request.
                    CFactory.getInstance().mCacheMiscs.tpoint(s.toString(), null, CreateSkillFragment.this);
                }
            }
        });
    }

    private void hideSoftInputMethod(View localView) {
        // Hides the keyboard for the window that the given view belongs to, found through its
        // window token.
        InputMethodManager localInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
    }

    @Override
    public boolean isQXActive() {
        return isAdded();
    }

    @Override
    public void onMsg(One2OneMsg paramOne2OneMsg) {
        // Replies with no message or no payload are dropped without feedback.
        if ((paramOne2OneMsg == null) || (paramOne2OneMsg.getOut() == null))
            return;
        // Any type other than CACHE_UPDATED_REACHEND is treated as an error whose payload is an
        // error code string, and it is shown as a toast whatever request was pending.
        if (paramOne2OneMsg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            ToastInstance.ShowText(CacheError.ErrorNo2String((String) paramOne2OneMsg.getOut()));
        } else {
            if (currentType == SEARCH_ITEM_TYPE) {
                String str = (String) paramOne2OneMsg.getOut();
                // A delivered response can still carry a non-zero return code, which is reported
                // as an error instead of being shown as results.
                int i = CFactory.getResponseRC(str);
                if (i != 0)
                    ToastInstance.ShowText(CacheError.ErrorNo2String(i));
                else {
                    List<CacheMiscs.TechPoint> localArrayList = CacheMiscs.TechPointListFromResponse(CFactory.getResponseRetString(str));
                    // The result list is cleared before it is refilled, so it mirrors the last
                    // reply handled.
                    mSearchedList.clear();
                    for (CacheMiscs.TechPoint pp : localArrayList) {
                        mSearchedList.add(pp.name);
                    }
                    mSearchedAdapter.notifyDataSetChanged();
                    mAutoTextView.showDropDown();
                }
            } else if (currentType == COMMIT_ITEM_TYPE) {
                // On a commit reply, the newly added skills and the echoed action are returned to
                // the caller and the activity closes.
                Intent data = new Intent();
                data.putExtra("set_result", mNewAddedSkillList);
                data.putExtra("personal_action", personalAction);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }

    /**
     * Grid adapter: row 0 is the tip text, rows 1 to n are the n skills, and row n+1 is the search
     * entry. For example, with 3 skills getItemCount is 5, rows 1-3 show indexes 0-2, and row 4
     * opens the search.
     */
    private class SkillAddedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
            RecyclerView.ViewHolder result = null;
            // Any other view type returns null; getItemViewType yields only the three types
            // handled here.
            if (itemType == TEXT_ITEM_TYPE) {
                result = new TextItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.selected_text_view, viewGroup, false));
            } else if (itemType == ADDED_ITEM_TYPE) {
                result = new AddedItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.select_point_item, viewGroup, false));
            } else if (itemType == SEARCH_ITEM_TYPE) {
                result = new SearchItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.search_item_layout, viewGroup, false));
            }
            return result;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast relies on the StaggeredGridLayoutManager set in onViewCreated; span and
            // margins are changed here and written back at the end.
            StaggeredGridLayoutManager.LayoutParams localLayoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            if (viewHolder instanceof TextItemHolder) {
                localLayoutParams.setFullSpan(true);
                TextView tv = ((TextItemHolder) viewHolder).textView;
                // Only row 0 is a text row, so the tip is always set. The cast to int happens
                // before the multiply, so density 2.75 gives 2 * 23 = 46 px.
                if (position == 0) {
                    tv.setText(getString(R.string.create_new_skill_tip));
                    localLayoutParams.topMargin = localLayoutParams.bottomMargin = (int) getResources().getDisplayMetrics().density * 23;
                }
            } else if (viewHolder instanceof SearchItemHolder) {
                localLayoutParams.setFullSpan(true);
            } else if (viewHolder instanceof AddedItemHolder) {
                localLayoutParams.setFullSpan(false);
                TextView tv = ((AddedItemHolder) viewHolder).nameView;
                // Row position p shows skill p-1 and stores p-1 as the tag that the delete handler
                // reads.
                tv.setText(mAddedSkillList.get(position - 1));
                viewHolder.itemView.setTag(position - 1);
            }
            viewHolder.itemView.setLayoutParams(localLayoutParams);
        }

        @Override
        public int getItemCount() {
            // Adds two fixed rows, the tip and the search entry, to the skill count.
            return mAddedSkillList.size() + 2;
        }

        // Tip text first, then the added skills, then the search entry.
        @Override
        public int getItemViewType(int position) {
            int type = 0;
            if (position == 0) {
                type = TEXT_ITEM_TYPE;
            } else if (position >= 1 && position < mAddedSkillList.size() + 1) {
                type = ADDED_ITEM_TYPE;
            } else if (position == mAddedSkillList.size() + 1) {
                type = SEARCH_ITEM_TYPE;
            }
            return type;
        }
    }

    private class AddedItemHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public AddedItemHolder(final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.added_hot_profession_name);
            itemView.findViewById(R.id.delete_added_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The index comes from the tag set at bind time; notifyDataSetChanged rebinds
                    // every row, so the tags of later rows shift down after a removal.
                    String s = mAddedSkillList.get((Integer) itemView.getTag());
                    // A skill added this session is just dropped from the pending additions; a
                    // preexisting one is queued for a server removal on commit.
                    if (!mNewAddedSkillList.remove(s))
                        mDeleteSkillList.add(s);
                    mAddedSkillList.remove(s);
                    mAdapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private class TextItemHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }

    private class SearchItemHolder extends RecyclerView.ViewHolder {
        TextView searchInputView;

        public SearchItemHolder(View itemView) {
            super(itemView);
            searchInputView = itemView.findViewById(R.id.personal_profession_edit);
            // This row is a tap target that opens the search layout.
            searchInputView.setText("请输入技术点");
            searchInputView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Enters search mode: shows the search layout and result list, hides the title
                    // and grid, and turns the title button into cancel, with isSearch recording
                    // the mode.
                    getView().findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.title_content_txt).setVisibility(View.GONE);
                    mHotRecommendGridView.setVisibility(View.GONE);
                    mSearchResultListView.setVisibility(View.VISIBLE);
                    mCancel.setText(getString(R.string.cancel));
                    isSearch = true;
                    JslUtils.forceShowInputMethod(getActivity());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Lists mSearchedList, which onMsg refills after each search reply; each row's index is stored
     * as its tag for the click handler.
     */
    private class SearchedSkillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new SearchedItemHolder(LayoutInflater.from(getActivity()).
                    inflate(R.layout.location_city_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            SearchedItemHolder searchedItemHolder = (SearchedItemHolder) viewHolder;
            TextView tv = searchedItemHolder.cityNameView;
            tv.setText(mSearchedList.get(i));
            searchedItemHolder.itemView.setTag(i);
        }

        @Override
        public int getItemCount() {
            return mSearchedList.size();
        }
    }

    private class SearchedItemHolder extends RecyclerView.ViewHolder {
        TextView cityNameView;

        public SearchedItemHolder(final View itemView) {
            super(itemView);
            cityNameView = itemView.findViewById(R.id.city_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Tapping a result adds it and leaves search mode; tapping one that is already
                    // added does nothing and keeps the search open.
                    String s = mSearchedList.get((Integer) itemView.getTag());
                    if (!mAddedSkillList.contains(s)) {
                        mAddedSkillList.add(s);
                        mNewAddedSkillList.add(s);
                        mHotRecommendGridView.setVisibility(View.VISIBLE);
                        mSearchResultListView.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();

                        getView().findViewById(R.id.search_layout).setVisibility(View.GONE);
                        getView().findViewById(R.id.title_content_txt).setVisibility(View.VISIBLE);
                        hideSoftInputMethod(mAutoTextView);
                        mCancel.setText(getString(R.string.complete));
                        isSearch = false;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
