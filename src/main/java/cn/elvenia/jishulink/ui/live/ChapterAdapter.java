/*
 * Binds each LiveChapterList item to one list row. The title, the HTML-rendered content and the
 * start time fill text views, the status string becomes a bracketed Chinese label, and a free tag
 * follows the item's free flag.
 */
package cn.elvenia.jishulink.ui.live;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Html;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.LiveChapterList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChapterAdapter extends BaseQuickAdapter<LiveChapterList, BaseViewHolder> {

    public ChapterAdapter(@LayoutRes int layoutResId, @Nullable List<LiveChapterList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveChapterList item) {
        // convert only delegates here, so a subclass can override bindChapter to change how a row
        // is bound.
        bindChapter(helper, item);
    }

    protected void bindChapter(BaseViewHolder holder, LiveChapterList calendar) {
        holder.setText(R.id.text_chapter, calendar.title)
                .setText(R.id.text_content, Html.fromHtml(calendar.content))
                .setText(R.id.text_time, calendar.startTime);

        // Any status other than the five listed gets the default label. Every branch sets
        // text_status, so a recycled row never keeps the previous item's label.
        switch (calendar.chapterStatus) {
            case "NOT_START":
                holder.setText(R.id.text_status, "【未开始】");
                break;
            case "LIVING":
                holder.setText(R.id.text_status, "【直播中】");
                break;
            case "FINISH":
                holder.setText(R.id.text_status, "【已结束】");
                break;
            case "CANCELED":
                holder.setText(R.id.text_status, "【已取消】");
                break;
            case "CUT_OFF":
                holder.setText(R.id.text_status, "【已切断】");
                break;
            default:
                holder.setText(R.id.text_status, "【状态异常】");
                break;
        }

        // setGone shows text_free when free is true and hides it with GONE otherwise.
        holder.setGone(R.id.text_free, calendar.free);
    }

}
