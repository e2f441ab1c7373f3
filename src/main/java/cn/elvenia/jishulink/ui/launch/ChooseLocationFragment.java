/*
 * Walks the user down a location hierarchy with one fragment class pushed repeatedly, once per
 * level, all sharing one LocationResult passed in through onEnter. The level copied from that
 * result picks the content: two local entries at the top, a level "2" district request at the
 * country level, or the sub-districts of the chosen parent code at the city level. Server replies
 * arrive in onMsg and are appended to the list. Every entered fragment registers itself on the
 * shared fragment stack, so the final choice can unwind the whole chain and report the chosen name
 * through updatelocation.
 */
package cn.elvenia.jishulink.ui.launch;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheDistrict;
import cn.elvenia.jishulink.cache.CacheError;

import in.srain.cube.app.CubeFragment;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class ChooseLocationFragment  extends PersonBaseFragment {

    /**
     * The value stored in the shared result before pushing decides what the next fragment loads.
     */
    public enum NOPT
    {
        LEVEL_UNKNOW,
        LEVEL_0,
        LEVEL_CONNTRY,
        LEVEL_PROVINCE,
        LEVEL_CITY
    }

    protected Toolbar mToolbar= null;
    protected RecyclerView mCityListView= null;
    /**
     * Filled locally at LEVEL_0 or appended from server replies in onMsg; the adapter reads it
     * directly.
     */
    protected List<CacheDistrict.District> mCityList = new ArrayList<>();
    protected CityListApater mAdapter =  null;
    PersonalLocationFragment.LocationResult mLocationResult ;
    NOPT mNOPT = NOPT.LEVEL_UNKNOW;
    @Override
    public void onEnter(Object data) {
        super.onEnter(data);

        // The entry data must be a LocationResult; the level is copied here, so later changes to
        // the shared nopt made by clicks do not change this fragment's level.
        this.mLocationResult =(PersonalLocationFragment.LocationResult)data;
        mNOPT = mLocationResult.nopt;
        // Registering here lets a final selection pop and close every fragment in the chain.
        mLocationResult.mFragments.add(this);
    }

    @Override
    public void onLeave() {
        super.onLeave();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.location_next_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(mNOPT == NOPT.LEVEL_0){
            CacheDistrict.District china = new CacheDistrict.District();
            china.name = getString(R.string.china);
            CacheDistrict.District others = new CacheDistrict.District();
            others.name = getString(R.string.others);
            mCityList.add(china);
            mCityList.add(others);
        }else if(mNOPT == NOPT.LEVEL_CONNTRY) {
            // The reply is tagged LEVEL_CONNTRY, which is the only tag onMsg handles.
            CFactory.getInstance().mCacheDistrict.level("2",NOPT.LEVEL_CONNTRY, this);
            ToastInstance.ShowLoading1();
        }else if(mNOPT == NOPT.LEVEL_CITY) {
            // Also tagged LEVEL_CONNTRY, so city-level replies go through the same append branch
            // in onMsg.
            CFactory.getInstance().mCacheDistrict.listSubDistrict(mLocationResult.strUpercode, NOPT.LEVEL_CONNTRY,this);
            // The loading indicator is hidden in onMsg once a reply arrives with a zero result
            // code.
            ToastInstance.ShowLoading1();
        }

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().onBackPressed();
            }
        });

        mCityListView = (RecyclerView) view.findViewById(R.id.city_list);
        mCityListView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // The adapter reads mCityList directly, so onMsg only needs to notify it after appending.
        mCityListView.setAdapter(mAdapter = new CityListApater());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class CityListApater extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CityItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.location_city_item,null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CityItemHolder cityItemHolder = (CityItemHolder) holder;
            cityItemHolder.cityName.setText(mCityList.get(position).name);
            // The position is stored as the row's tag at bind time, so a recycled row always
            // carries the index of the entry it currently shows.
            cityItemHolder.itemView.setTag(position);
            // The indicator appears only on entries that can be drilled into.
            if (mCityList.get(position).hasNextLevel) {
                holder.itemView.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
            } else {
                holder.itemView.findViewById(R.id.indicator).setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mCityList.size();
        }
    }

    private class CityItemHolder extends RecyclerView.ViewHolder {
        TextView cityName;
        public CityItemHolder(final View v) {
            super(v);
            cityName = (TextView) v.findViewById(R.id.city_name);
            // Set once per holder; the entry is looked up through the tag on each click, not
            // captured here.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mNOPT == NOPT.LEVEL_0){
                        // The top-level choice is matched by its name against the same string
                        // resource that created it.
                        if( getString(R.string.others).equals( mCityList.get(( int)v.getTag()).name) ){
                            // Each registered fragment is popped and its host told to go back,
                            // unwinding the chain before the name is reported.
                            while(!mLocationResult.mFragments.isEmpty()){
                                CubeFragment fragment = mLocationResult.mFragments.pop();
                                if(fragment!=null)
                                    fragment.getContext().onBackPressed();
                            }
                            mLocationResult.updatelocation.update(mCityList.get((int) v.getTag()).name);
                        }else{
                            // Choosing the first entry moves the shared result to the country
                            // level and pushes the province fragment, which loads level "2"
                            // districts.
                            mLocationResult.nopt = NOPT.LEVEL_CONNTRY;
                            getContext().pushFragmentToBackStack(ChooseLocationFragment_Province.class,mLocationResult);
                        }
                    }else if(mNOPT == NOPT.LEVEL_CONNTRY  && mCityList.get((int) v.getTag()).hasNextLevel) {
                          mLocationResult.nopt = NOPT.LEVEL_CITY;
                          mLocationResult.strUpercode = mCityList.get((int)v.getTag()).code;
                        getContext().pushFragmentToBackStack(ChooseLocationFragment_City.class,mLocationResult);
                    }else if(mNOPT == NOPT.LEVEL_CITY || !mCityList.get((int)v.getTag()).hasNextLevel){

                        mLocationResult.nopt = NOPT.LEVEL_0;
                        while(!mLocationResult.mFragments.isEmpty()){
                            CubeFragment fragment = mLocationResult.mFragments.pop();
                            if(fragment!=null)
                                fragment.getContext().onBackPressed();
                        }
                        mLocationResult.updatelocation.update(mCityList.get((int) v.getTag()).name);
                    }
                }
            });
    }
}

    @Override
    public void onMsg(One2OneMsg msg) {
        if(msg==null || msg.getOut() == null)
            return;

        if(msg.getMsgType() == One2OneMsg.TYPE.CACHE_UPDATED_REACHEND){
            String str =(String)msg.getOut();
            int rc = CFactory.getResponseRC(str);
            if(rc !=0){
                ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                return;
            }
            // The loading indicator shown when the request was made is hidden only after a zero
            // result code.
            ToastInstance.Hide();
            NetOperator noptr  = (NetOperator)msg.getIn();
            if(noptr.getTag() == NOPT.LEVEL_CONNTRY){
                List<CacheDistrict.District> info = CacheDistrict.FromResponse(CFactory.getResponseRetString(str));
                // Results are appended, not replacing what the list already holds.
                for(CacheDistrict.District v : info){
                    mCityList.add(v);
                }
                mAdapter.notifyDataSetChanged();
            }

        }else{
            String str =(String)msg.getOut();
            // Other message types carry an error string, shown as its error text.
            ToastInstance.ShowText(CacheError.ErrorNo2String(str));
        }
    }
}
