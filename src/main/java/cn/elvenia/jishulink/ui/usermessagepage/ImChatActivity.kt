/*
 * Chat screen activity that supplies its layout to the base class and closes itself when the back
 * button is tapped.
 */
package cn.elvenia.jishulink.ui.usermessagepage

import android.os.Bundle
import android.widget.ImageView

import cn.elvenia.jishulink.R
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity

class ImChatActivity: BaseLayoutActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_im_chat
    }

    override fun initBackButton() {
        // Calling finish() ends this activity, so the previous screen in the back stack shows
        // again.
        findViewById<ImageView>(R.id.back_btn).setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_chat)
    }
}
