package cn.elvenia.jishulink.ui.userinfopage;

import cn.elvenia.jishulink.ui.launch.SetPersonInfoActivity;

/**
 * Edits one long field (intent extras personal_action, title_name, content) in
 * SetPersonInfoFragment, which hands the new text back as set_result with personal_action.
 */
public class EditDetailInfoActivity extends SetPersonInfoActivity {
}
