/*
 * Shows one page of a five-page guide, chosen by the page number given to create. onCreateView
 * inflates the layout for pages 1 to 5. Only the last page has an action: its button records a
 * launch count of 1 and opens the home page activity. Any other page number inflates nothing, so
 * onCreateView returns whatever contentView already holds.
 */
package cn.elvenia.jishulink.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elvenia.jishulink.R;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.Config;

public class FragmentGuide extends   CubeFragment  {

    /**
     * Stays -1 unless set through create, and no case of the switch matches that value.
     */
    int mPage = -1;
    /**
     * The page is set directly on the field after construction rather than passed as an argument.
     */
    public static FragmentGuide create(int page){
        FragmentGuide fragment = new FragmentGuide();
        fragment.mPage = page;
        return fragment;

    }
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view; the page is inflated in the onCreateView override.
        return null;
    }

    View contentView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        switch (mPage){
            case 1:
                // With attachToRoot false, inflate uses the container only for layout params and
                // returns the inflated layout.
                contentView =  inflater.inflate(R.layout.fragment_guide_1,container,false);
                break;
            case 2:
                contentView =  inflater.inflate(R.layout.fragment_guide_2,container,false);
                break;
            case 3:
                contentView =  inflater.inflate(R.layout.fragment_guide_3,container,false);
                break;
            case 4:
                contentView =  inflater.inflate(R.layout.fragment_guide_4,container,false);
                break;
            case 5:
                contentView =  inflater.inflate(R.layout.fragment_guide_5,container,false);
                contentView.findViewById(R.id.use_immediately).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The launch count is written before the home page activity starts.
                        Config.getInstance().writeLaunchedtimes(1);
                        Intent in = new Intent(getActivity(), ActivityHomePageBase.class);
                        getActivity().startActivity(in);
                    }
                });
                break;
        }
        return contentView;
    }
}
