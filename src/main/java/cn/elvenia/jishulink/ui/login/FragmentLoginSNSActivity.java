/*
 * Hosts the login fragment in one container. An intent from getInstance carries transition 1 and
 * pushes FragmentLoginSNS. Any other launch forwards to TransitionLoginActivity and finishes this
 * activity.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.sns.Share;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

public class FragmentLoginSNSActivity extends MMintsBaseActivity {

        public static Intent getInstance(Context context) {
            Intent intent = new Intent(context, FragmentLoginSNSActivity.class);
            intent.putExtra("transition", 1);
            return intent;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.fragment_container);
            if(getIntent().getIntExtra("transition", 0) == 0) {
                startActivity(new Intent(this, TransitionLoginActivity.class));
                finish();
            } else {
                pushFragmentToBackStack(FragmentLoginSNS.class,null);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Passes every result to the Share singleton, because the fragment starts QQ OAuth
            // with this activity.
            Share.getInstance(this).onActivityResult(requestCode, resultCode, data);
        }


        @Override
        protected int getContainerId() {
            return R.id.fragment_container;
        }
    }
