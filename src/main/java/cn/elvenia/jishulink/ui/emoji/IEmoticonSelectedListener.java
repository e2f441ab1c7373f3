package cn.elvenia.jishulink.ui.emoji;

/**
 * Told what the emoticon picker's user tapped: an emoji's key ("/DEL" for the delete key) or a
 * sticker.
 */
public interface IEmoticonSelectedListener {
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
