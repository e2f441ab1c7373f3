/*
 * Shows an about page with the app version, a row that opens an in-app web page, a phone row that
 * opens the dialer, and a back button.
 */
package cn.elvenia.jishulink.ui.minesetting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.common.HtmlActivity;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.Utils;

public class MineSettingAbout extends CubeFragment {

	/**
	 * Returns null because this fragment builds its view in onCreateView instead.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so its root is not attached to container here.
		View view = inflater.inflate(R.layout.mine_setting_about, null);
		((TextView)view.findViewById(R.id.tv_appver)).setText(Utils.getapkversion(getContext()));
		view.findViewById(R.id.back_btn).setOnClickListener(backClickListener);
        view.findViewById(R.id.rl_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HtmlActivity.intentFor(getContext(),"http://social.example/company", "微博"));
            }
        });
        view.findViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + "0000-00000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
		return view;
	}

	View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Because of the id check, this listener does nothing when attached to any other view.
            int i = v.getId();
            if (i == R.id.back_btn) {
                getContext().onBackPressed();
            }
        }
    };

}
