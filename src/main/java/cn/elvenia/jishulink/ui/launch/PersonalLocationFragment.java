/*
 * Lets the user pick a location and returns it to the calling activity as its result. When the
 * view is created, the fragment reads the starting text and an action id from the activity's
 * intent. It then starts a location client that reports every second and fills a list with a fixed
 * layout: a title row, the located row, a second title row, then one row per entry of mCityList. A
 * located address, a tap on the "others" entry, or a call through the LocationResult handed to the
 * pushed chooser fragments finishes the activity with RESULT_OK, "set_result" and
 * "personal_action".
 */
package cn.elvenia.jishulink.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CacheDistrict;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import in.srain.cube.app.CubeFragment;

import java.util.ArrayList;
import java.util.Stack;

import vv.cc.tt.trace.Trace;

public class PersonalLocationFragment extends CubeFragment {
    private RecyclerView mLocationListView = null;
    private LayoutInflater mInfalter = null;
    private LocationAdapter mAdapter = null;
    /**
     * Entries shown from adapter position 3 onward; the entry for a position is at index position
     * - 3.
     */
    private ArrayList<CacheDistrict.District> mCityList = new ArrayList<>();
    private Toolbar mToolbar = null;
    public LocationClient mLocationClient;
    public PersonalLocationFragment.MyLocationListener mMyLocationListener;
    /**
     * Set once the client is started and never cleared; the listener reads it to decide whether to
     * stop the client after the first city arrives.
     */
    boolean mbLocating = false;
    /**
     * Text of the located row. It holds the "locating" placeholder until an address arrives, and
     * taps on the row are ignored while it equals that placeholder.
     */
    String mstrCurrentLocation;
    /**
     * Starting text from the intent extra "content"; updateCurrentLocation.update overwrites it
     * with the chosen name before returning it.
     */
    String mstrCurrentLocation_input = "";
    /**
     * Action id from the intent extra "personal_action", or -1 when absent; it is copied into
     * every result so the caller gets it back unchanged.
     */
    int mClickedId;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated in onCreateView below, which is what supplies this fragment's
        // view.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public
    @Override
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personal_location_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The client is only created in onViewCreated, hence the null check; stopping it here ends
        // updates once the list is gone.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets the shared result before any chooser fragment can be pushed: the fragment stack
        // is emptied, the level goes back to LEVEL_0 and the finishing callback is linked.
        mLocationResult.init();
        mstrCurrentLocation_input = getActivity().getIntent().getStringExtra("content");
        mClickedId = getActivity().getIntent().getIntExtra("personal_action", -1);

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalLocationFragment.this.getContext().onBackPressed();
            }
        });

        // Two fixed top-level entries. Only "china" has hasNextLevel set, which shows the arrow
        // indicator, and tapping it opens the province chooser; "others" finishes the selection
        // directly.
        CacheDistrict.District china = new CacheDistrict.District();
        china.name = getString(R.string.china);
        china.hasNextLevel = true;
        CacheDistrict.District others = new CacheDistrict.District();
        others.name = getString(R.string.others);
        mCityList.add(china);
        mCityList.add(others);

        // Placeholder until the listener receives an address; the located row compares against
        // this same string.
        mstrCurrentLocation = getString(R.string.locating);
        mLocationClient = new LocationClient(getActivity());
        mMyLocationListener = new PersonalLocationFragment.MyLocationListener();
        LocationClientOption option = new LocationClientOption();
        mLocationClient.registerLocationListener(mMyLocationListener);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms; the listener stops the client after the first result that
        // carries a city, so repeats only continue while no city is known.
        int span = 1000;
        option.setScanSpan(span);
        // Address data is needed because the listener reads the province and city from each
        // result.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        // Set right after start so the first located city stops the client.
        mbLocating = true;

        mLocationListView = (RecyclerView) view.findViewById(R.id.location_list);
        mInfalter = LayoutInflater.from(getActivity());
        mLocationListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is attached only after mCityList has both entries, since getItemCount
        // depends on its size.
        mLocationListView.setAdapter(mAdapter = new LocationAdapter());
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // No city yet: ask the client to locate again
            if (location.getCity() == null) {
                // requestLocation returns a status code, which is only logged here.
                int ret = mLocationClient.requestLocation();
                Trace.e("first request false" + ret);
            } else {
                // Stopping after the first city keeps later periodic fixes from rewriting the row.
                if (mbLocating) {
                    mLocationClient.stop();
                }
                // Province and city joined with one space, e.g. province "A" and city "B" give "A
                // B".
                mstrCurrentLocation = location.getProvince() + " " + location.getCity();
                // Position 1 is the located row. Its text is set in onBindViewHolder.
                mAdapter.notifyItemChanged(1);
            }
        }
    }

    /**
     * Row for one mCityList entry. onBindViewHolder stores the entry index in the item view's tag,
     * so the click handler reads the entry that is bound now, even after the view is recycled.
     */
    private class CityItemHolder extends RecyclerView.ViewHolder {
        private TextView cityName;

        public CityItemHolder(View itemView) {
            super(itemView);
            final View cityItemView = itemView;
            cityName = (TextView) itemView.findViewById(R.id.city_name);
            cityItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Entries are told apart by name: the "others" entry ends the selection, and
                    // any other entry opens the province chooser at country level.
                    if(getString(R.string.others).equals(mCityList.get((Integer)cityItemView.getTag()).name)){

                        // Pops every fragment recorded in the shared stack and sends each one
                        // back, unwinding chooser screens before the result is delivered; null
                        // entries are skipped.
                        while (!mLocationResult.mFragments.isEmpty()) {
                            CubeFragment cb = mLocationResult.mFragments.pop();
                            if(cb!=null){
                                cb.getContext().onBackPressed();
                            }
                        }

                        // Returns this entry's name as the result and finishes the activity.
                        mLocationResult.updatelocation.update(mCityList.get((Integer) cityItemView.getTag()).name);

                    }else{
                        // The level must be set before pushing, because the same LocationResult
                        // object is handed to the province chooser as its data.
                        mLocationResult.nopt = ChooseLocationFragment.NOPT.LEVEL_CONNTRY;
                        getContext().pushFragmentToBackStack(ChooseLocationFragment_Province.class, mLocationResult);
                    }
                }
            });
        }
    }

    private class SelectedLocationHolder extends RecyclerView.ViewHolder {
        private TextView selectedLocation;

        public SelectedLocationHolder(View itemView) {
            super(itemView);
            selectedLocation = (TextView) itemView.findViewById(R.id.selected_current_location);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().pushFragmentToBackStack(ChooseLocationFragment.class, mLocationResult);
                }
            });
        }
    }

    private class LocationHolder extends RecyclerView.ViewHolder {
        private TextView locationTv = null;

        /**
         * Text is set at creation as well as in onBindViewHolder; after notifyItemChanged(1), the
         * rebind shows the located address.
         */
        public LocationHolder(View itemView) {
            super(itemView);
            locationTv = (TextView) itemView.findViewById(R.id.current_location);
            locationTv.setText(mstrCurrentLocation);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before an address has replaced the placeholder do nothing; afterwards
                    // the "province city" text is returned and the activity finishes.
                    if(!mstrCurrentLocation.equals( getString(R.string.locating) )){
                        Intent data = new Intent();
                        data.putExtra("set_result", mstrCurrentLocation);
                        data.putExtra("personal_action",mClickedId);
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * Row for section titles; its text is chosen by position in onBindViewHolder.
     */
    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_name);
        }
    }

    /**
     * Maps fixed positions to row kinds: 0 and 2 are titles, 1 is the located row, and 3 onward is
     * one row per mCityList entry. With two entries the count is 5, and positions 3 and 4 bind
     * indices 0 and 1.
     */
    private class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TITLE_TYPE = 0;
        private static final int CITY_TYPE = 1;
        private static final int LOCATION_TYPE = 2;
        private static final int SELECTED_LOCATION_TYPE = 3;

        @Override
        public int getItemViewType(int position) {
            int viewType = super.getItemViewType(position);
            switch (position) {
                case 0:
                case 2:
                    viewType = TITLE_TYPE;
                    break;
                case 1:
                    viewType = LOCATION_TYPE;
                    break;
                default:
                    if (position >= 3) {
                        // Every position from 3 up gets this type, which onCreateViewHolder
                        // inflates as a CityItemHolder.
                        viewType = SELECTED_LOCATION_TYPE;
                    }
                    break;
            }
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TitleHolder) {
                TitleHolder titleHolder = (TitleHolder) holder;
                if (position == 0) {
                    titleHolder.title.setText(getResources().getString(R.string.current_location));
                } else if (position == 2) {
                    titleHolder.title.setText(getResources().getString(R.string.all_district));
                }
            } else if (holder instanceof LocationHolder) {
                LocationHolder locationHolder = (LocationHolder) holder;
                locationHolder.locationTv.setText(mstrCurrentLocation);
            } else if (holder instanceof CityItemHolder) {
                CityItemHolder cityItemHolder = (CityItemHolder) holder;
                // The tag keeps the list index that CityItemHolder's click handler reads.
                cityItemHolder.cityName.setText(mCityList.get(position - 3).name);
                cityItemHolder.itemView.setTag(position - 3);
                // The arrow indicator is shown only for entries that lead to another level and is
                // hidden otherwise, so a recycled row does not keep a stale arrow.
                if(mCityList.get(position - 3).hasNextLevel){
                    holder.itemView.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
                }else{
                    holder.itemView.findViewById(R.id.indicator).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == TITLE_TYPE) {
                viewHolder = new TitleHolder(mInfalter.inflate(R.layout.location_title_layout, null));
            } else if (viewType == LOCATION_TYPE) {
                viewHolder = new LocationHolder(mInfalter.inflate(R.layout.current_location_layout, null));
            } else if (viewType == SELECTED_LOCATION_TYPE) {
                viewHolder = new CityItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.location_city_item, null));
            }
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // Three fixed rows (two titles and the located row) plus one per entry.
            return mCityList.size() + 3;
        }
    }

    /**
     * Ends the selection with a chosen name: it stores the name, sets RESULT_OK with "set_result"
     * and "personal_action", and finishes the activity. Callers reach it through
     * LocationResult.updatelocation.
     */
    class updateCurrentLocation{
        public void update(String name ){
                mstrCurrentLocation_input = name;
                Intent data = new Intent();
                data.putExtra("set_result", mstrCurrentLocation_input);
                data.putExtra("personal_action",mClickedId);
                getActivity().setResult(Activity.RESULT_OK, data);


                getActivity().finish();
        }
    }

    /**
     * Shared state handed to each pushed chooser fragment as its data. It holds the stack of
     * fragments that CityItemHolder unwinds, a code field, the chooser level and the callback that
     * finishes with a name.
     */
    public class LocationResult {
        Stack<CubeFragment> mFragments = new Stack<CubeFragment>();
        String strUpercode;
        ChooseLocationFragment.NOPT nopt = ChooseLocationFragment.NOPT.LEVEL_0;
        updateCurrentLocation updatelocation;

        void init(){
            mFragments.clear();
            // Reading the constant through the field still yields LEVEL_0, whatever nopt held
            // before.
            nopt = nopt.LEVEL_0;
            updatelocation = mupdateCurrentLocation;
        }
    }
    /**
     * Both field initializers run at construction, before onViewCreated calls init, so
     * updatelocation is linked to an existing object.
     */
    LocationResult mLocationResult = new LocationResult();

    updateCurrentLocation mupdateCurrentLocation = new updateCurrentLocation();

}
