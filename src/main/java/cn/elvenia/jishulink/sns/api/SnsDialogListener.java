/*
 * Callbacks for page-load events in a dialog; the three int constants name processing states, and
 * onPageBegin answers with an int.
 */
package cn.elvenia.jishulink.sns.api;

public interface SnsDialogListener {

    public static final int UNPROCCESS = 0;
    public static final int PROCCESSED = 1;
    public static final int DIALOG_PROCCESS = 2;

    public abstract int onPageBegin(String url);

    public abstract void onPageFinished(String url);

    public abstract void onReceivedError(int errorCode, String description, String failingUrl);

    public abstract boolean onPageStart(String url);

}
