package cn.elvenia.jishulink.ui.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;

/**
 * Turns emoticon keys in a text into their images. The emoji of EmoticonPickerView are Unicode
 * characters that draw themselves, so there is nothing to replace and the text stays as it is.
 */
public class MoonUtil {

    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
    }

    public static SpannableString replaceEmoticons(Context context, String text, float scale, int align) {
        return new SpannableString(text == null ? "" : text);
    }
}
