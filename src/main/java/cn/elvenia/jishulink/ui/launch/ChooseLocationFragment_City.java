/*
 * Separate class pushed for the city level; all behaviour is inherited.
 */
package cn.elvenia.jishulink.ui.launch;

public class ChooseLocationFragment_City  extends ChooseLocationFragment {
}
