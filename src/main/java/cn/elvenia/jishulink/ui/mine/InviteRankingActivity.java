/*
 * Shows a paged invite ranking for the current user. loadData asks the API for up to 20 users
 * starting at pageIndex, which is inherited from the base class. setRankingRet turns each reply
 * into list rows. The first page (pageIndex 0) clears the list and puts a header row with the
 * user's own rank above the ranked users; later pages only append.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.model.entity.InviteRankRet;
import cn.elvenia.jishulink.model.entity.RankUser;
import cn.elvenia.jishulink.ui.base.activity.BaseLoadMoreActivity;
import cn.elvenia.jishulink.ui.mine.dataholder.InviteRankHeadHolder;
import cn.elvenia.jishulink.ui.mine.dataholder.InviteUserRankHolder;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import java.util.List;

public class InviteRankingActivity extends BaseLoadMoreActivity {

	public static Intent intentFor(Context context) {
		return new Intent(context, InviteRankingActivity.class);
	}

	@Override
	protected void loadData() {
		// The page size of 20 here must match the check in setRankingRet that decides whether more
		// pages exist.
		RetrofitUtil.getApi().getInviteRanking(JslApplicationLike.me().getUserId(), pageIndex, 20)
				.compose(new ObjTransform<InviteRankRet>(null))
				.filter(lifecycleFilter())
				.subscribe(new RefreshHttpObserver<InviteRankRet>(getRefreshLayout()) {
					@Override
					public void onNext(InviteRankRet ret) {
						super.onNext(ret);
						setRankingRet(ret);
					}
				});
	}

	private void setRankingRet(InviteRankRet ret) {
		if (ret == null) {
			// A null reply adds nothing; the empty view shows only when no rows were loaded
			// before.
			if (getAdapter().size() == 0) {
				showEmpty();
			} else {
				hideEmpty();
			}
			getAdapter().disableLoadMore();
		} else {
			if (pageIndex == 0) {
				getAdapter().clearDatas();
				// A missing own rank still gets a header row, built from an empty RankUser.
				RankUser me = ret.myRank == null ? new RankUser() : ret.myRank;
				getAdapter().addData(new InviteRankHeadHolder(me));
			}
			List<RankUser> list = ret.rankUsers;
			if (Collections.isNotEmpty(list)) {
				for (RankUser user : list) {
					getAdapter().addData(new InviteUserRankHolder(user));
				}
				// pageIndex counts rows, not pages. For example, 20 rows and then 7 rows take it
				// from 0 to 20 to 27, and the short second page turns load-more off.
				pageIndex += list.size();
				if (list.size() < 20) {
					getAdapter().disableLoadMore();
				} else {
					getAdapter().enableLoadMore();
				}
			} else {
				getAdapter().disableLoadMore();
			}
			getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	protected void setHeaderBackListener(HeadRelative headRelative) {
		super.setHeaderBackListener(headRelative);
		headRelative.setCenterTxt("邀请排行榜");
	}
}
