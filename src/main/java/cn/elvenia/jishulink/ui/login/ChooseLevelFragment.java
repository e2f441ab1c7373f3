/*
 * Lists company-level or school-level titles, chosen by the FLAG_LEVEL boolean argument, and hands
 * the tapped title back to the launching activity. createAdapter puts a 4dp gray divider first and
 * then one ItemDutyLevelHolder per title. The title equal to the activity's "INTENT_LEVEL_MESSAGE"
 * extra is marked as chosen. A tap sets result code RESPONSE_CODE_LEVEL with the title under
 * "INTENT_RESPONSE_LEVEL" and finishes the activity.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Intent;
import android.os.Bundle;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.ui.base.SimpleDividerHolder;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.base.fragment.BaseScrollFragment;
import cn.elvenia.jishulink.ui.login.dataholder.ItemDutyLevelHolder;
import cn.elvenia.jishulink.utils.Systems;

@Deprecated
public class ChooseLevelFragment extends BaseScrollFragment {

	public static final String FLAG_LEVEL = "FLAG_LEVEL";

	private boolean isCompany = true;

	@Override
	public String getFragmentTitle() {
		// Both getFragmentTitle and createAdapter read the flag from the arguments, so the result
		// does not depend on which one the base class calls first.
		isCompany = getArguments().getBoolean(FLAG_LEVEL);
		int titleId = isCompany ? R.string.company_level : R.string.school_level;
		return JslApplicationLike.me().getApplication().getString(titleId);
	}

	public static ChooseLevelFragment newInstance(boolean isCompanyLevel) {
		Bundle extra = new Bundle();
		extra.putBoolean(FLAG_LEVEL, isCompanyLevel);
		ChooseLevelFragment fragment = new ChooseLevelFragment();
		fragment.setArguments(extra);
		return fragment;
	}

	@Override
	protected BaseSimpleAdapter createAdapter() {
		BaseSimpleAdapter adapter = new BaseSimpleAdapter(getActivity());
		adapter.addData(new SimpleDividerHolder(getResources().getColor(R.color.gray_e0), Systems.dpToPx(getActivity(), 4.0f)));

		isCompany = getArguments().getBoolean(FLAG_LEVEL);
		String[] levelTitles;
		if (isCompany) {
			levelTitles = getResources().getStringArray(R.array.company_level);
		} else {
			levelTitles = getResources().getStringArray(R.array.school_level);
		}

		// This is null when the launcher passed no current level. s.equals(null) is false, so no
		// row is then marked.
		String chosenLevel = getActivity().getIntent().getStringExtra("INTENT_LEVEL_MESSAGE");

		if (levelTitles != null) {
			for (String s : levelTitles) {
				// Each row gets its own action instance, and each one finishes the activity with
				// the tapped title.
				adapter.addData(new ItemDutyLevelHolder(s, s.equals(chosenLevel), choseAction()));
			}
		}

		return adapter;
	}

	private Action1<String> choseAction() {
		return new Action1<String>() {
			@Override
			public void call(String s) {
				Intent intent = new Intent();
				intent.putExtra("INTENT_RESPONSE_LEVEL", s);
				// The result uses this custom code rather than RESULT_OK, so the caller has to
				// match RESPONSE_CODE_LEVEL to read "INTENT_RESPONSE_LEVEL".
				getActivity().setResult(Constants.ExpertComplete.RESPONSE_CODE_LEVEL, intent);
				getActivity().finish();
			}
		};
	}

	@Override
	protected int getRecyclerBackgroundColor() {
		return getResources().getColor(R.color.gray_e0);
	}

	@Override
	protected boolean hasHeader() {
		return false;
	}


}
