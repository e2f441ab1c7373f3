/*
 * Every hook is an empty default, so a subclass overrides only the ones it uses. Hooks with
 * overlapping names run at the same stage, in the order listed here, so when two are overridden,
 * the one listed earlier runs first. None of the hooks receives savedInstanceState, so state
 * restored after recreation must be read elsewhere, while the whole sequence runs again on every
 * onCreate.
 */
package cn.elvenia.jishulink.ui.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * A screen with one layout (getLayoutId) whose set-up runs through hooks, which subclasses override
 * under several names. The order is: the layout, the intent extras, the header, the views, initData,
 * the hooks that set up lists and adapters (some read what initData sets), the other data hooks, and
 * last the listeners, since some listeners use adapters that the data hooks create.
 */
public abstract class BaseLayoutActivity extends BaseActivity {

    /**
     * The id is passed to setContentView once per onCreate, and every later hook assumes that this
     * layout's views exist.
     */
    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // BaseActivity runs setupLayout and then initData.
        super.onCreate(savedInstanceState);
        // Runs only after super.onCreate returns, so the views from setupLayout and the values
        // from initData are already in place.
        initRecycler();
        initRatingBar();
        initList();
        initFragment();
        setupViews();
        setupRecyclerViews();
        setupSearchMode();
        setupContent();
        setupAdapters();
        applyInputConfig();
        updateView();
        showTypeFragment();
        showCollegeFragment();
        fillData();
        initContent();
        loadData();
        loadContent();
        loadUserInfo();
        loadCertProgress();

        // Listener hooks come after every data hook, so the adapters and lists they attach to
        // already exist.
        initListeners();
        initListener();
        setListeners();
        bindListeners();
        bindClickListeners();
        setClickListeners();
        setHeaderListeners();
        initHeaderListeners();
        bindHeaderListeners();
        bindHeaderClick();
        bindLeftListener();
        bindTextWatcher();
        initEvents();
        initListening();
        setupViewsAndListeners();
        // Runs last, after every listener hook has finished.
        registerConnectionReceiver();
    }

    @Override
    protected void setupLayout() {
        // The content view is set first, so the view lookups in later hooks find their views.
        // onContentSet runs straight after it, before any intent value is read.
        setContentView(getLayoutId());
        onContentSet();

        // Intent and argument values are read before the header and the views are built, so those
        // hooks can use them.
        readIntentExtras();
        readExtras();
        readIntent();
        readIntentData();
        readIntentParams();
        readInputType();
        readOriginalIndustry();
        readRoleFromIntent();
        parseIntent();
        parseIntentExtras();
        initIntentData();
        initArguments();
        loadIntentData();
        loadExtras();
        loadArguments();
        loadLiveId();

        // onPreInit sits between reading the extras and building the header.
        onPreInit();
        initBackButton();
        initHeader();
        findHeader();
        initTitleBar();
        initTopViews();
        bindHeader();

        // Views are looked up after the header hooks, so findViews and the hooks after it can rely
        // on the header already being set up.
        findViews();
        findContentView();
        bindViews();
        initView();
        initViews();
    }

    protected void onContentSet() {}

    protected void readIntentExtras() {}

    protected void readExtras() {}

    protected void readIntent() {}

    protected void readIntentData() {}

    protected void readIntentParams() {}

    protected void readInputType() {}

    protected void readOriginalIndustry() {}

    protected void readRoleFromIntent() {}

    protected void parseIntent() {}

    protected void parseIntentExtras() {}

    protected void initIntentData() {}

    protected void initArguments() {}

    protected void loadIntentData() {}

    protected void loadExtras() {}

    protected void loadArguments() {}

    protected void loadLiveId() {}

    protected void onPreInit() {}

    protected void initBackButton() {}

    protected void initHeader() {}

    protected void findHeader() {}

    protected void initTitleBar() {}

    protected void initTopViews() {}

    protected void bindHeader() {}

    protected void findViews() {}

    protected void findContentView() {}

    protected void bindViews() {}

    protected void initView() {}

    protected void initViews() {}

    protected void initRecycler() {}

    protected void initRatingBar() {}

    protected void initList() {}

    protected void initFragment() {}

    protected void setupViews() {}

    protected void setupRecyclerViews() {}

    protected void setupSearchMode() {}

    protected void setupContent() {}

    protected void setupAdapters() {}

    protected void applyInputConfig() {}

    protected void updateView() {}

    protected void showTypeFragment() {}

    protected void showCollegeFragment() {}

    protected void fillData() {}

    protected void initContent() {}

    protected void loadData() {}

    protected void loadContent() {}

    protected void loadUserInfo() {}

    protected void loadCertProgress() {}

    protected void initListeners() {}

    protected void initListener() {}

    protected void setListeners() {}

    protected void bindListeners() {}

    protected void bindClickListeners() {}

    protected void setClickListeners() {}

    protected void setHeaderListeners() {}

    protected void initHeaderListeners() {}

    protected void bindHeaderListeners() {}

    protected void bindHeaderClick() {}

    protected void bindLeftListener() {}

    protected void bindTextWatcher() {}

    protected void initEvents() {}

    protected void initListening() {}

    protected void setupViewsAndListeners() {}

    protected void registerConnectionReceiver() {}
}
