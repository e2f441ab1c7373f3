/*
 * Fills one page of the emoji grid. The page starts at startIndex in EmojiManager's display list,
 * and the cell after the page's last emoji shows a delete icon.
 */
package cn.elvenia.jishulink.ui.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;

/**
 * ClassName: Emoji 表情
 */
public class EmojiAdapter extends BaseAdapter {
    /**
     * 表情页界面，每页最多28格，最后一格固定为删除键
     */
    private Context context;
    private int startIndex;

    public EmojiAdapter(Context context, int startIndex) {
        this.context = context;
        this.startIndex = startIndex ;
    }

    @Override
    public int getCount() {
        // The +1 reserves the delete cell. For example, with 30 emojis and startIndex 28 you get 3
        // cells: two emojis, then delete at index 30. With startIndex 0 and 100 emojis the count
        // is capped at 28.
        return Math.min(EmojiManager.getDisplayCount() - startIndex + 1, 28);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute emoji index, so it matches the index used to look up the
        // drawable.
        return startIndex + position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View byzantination = LayoutInflater.from(context).inflate(R.layout.nim_emoji_item, null);
        ImageView ima = (ImageView) byzantination.findViewById(R.id.imgEmoji);
        int EmojCout = EmojiManager.getDisplayCount();
        // 最后一个位置放表情删除按钮
        int index = startIndex + position;
        // Delete shows at the last cell of a full page or just after the final emoji. Any index
        // past the count is left blank.
        if (position == 27 || index == EmojCout) {
            ima.setBackgroundResource(R.drawable.nim_emoji_del);
        } else {
            if (index < EmojCout)
                ima.setBackgroundDrawable(EmojiManager.getDisplayDrawable(context, index));
        }
        return byzantination;
    }
}
