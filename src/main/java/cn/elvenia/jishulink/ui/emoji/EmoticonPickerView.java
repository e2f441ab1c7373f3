package cn.elvenia.jishulink.ui.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * A grid of emoji with a delete key last. The app has no emoji images, so the emoji are Unicode
 * characters and each one's key is its own text; the delete key reports "/DEL".
 */
public class EmoticonPickerView extends GridView {
    public static final String DEL = "/DEL";
    static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE0E",
            "\uD83D\uDE2D", "\uD83D\uDE31", "\uD83D\uDE20", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F",
            "\uD83C\uDF39", "\u2764", "\uD83C\uDF89", "\u274C"};

    public EmoticonPickerView(Context context) {
        super(context);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The app has no sticker images, so the picker shows the emoji with or without stickers. */
    public void setWithSticker(boolean withSticker) {
    }

    public void show(final IEmoticonSelectedListener listener) {
        final String[] cells = new String[EMOJI.length + 1];
        System.arraycopy(EMOJI, 0, cells, 0, EMOJI.length);
        cells[EMOJI.length] = "\u232B";
        setNumColumns(7);
        setGravity(Gravity.CENTER);
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, cells));
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmojiSelected(position == EMOJI.length ? DEL : cells[position]);
                }
            }
        });
    }
}
