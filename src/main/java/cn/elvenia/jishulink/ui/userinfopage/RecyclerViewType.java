/*
 * Maps row-type codes 0 to 5 to named constants and back. getRecyclerViewType scans values() in
 * order and returns NOTHING for any code with no match, e.g. 7 gives NOTHING.
 */
package cn.elvenia.jishulink.ui.userinfopage;

enum RecyclerViewType {
    NOTHING(0),
    USER_HEAD_INFO(1),
    SLIDING_TAB(2),
    HOME_PAGER(3),
    DYNAMIC_PAGER(4),
    CONTENT_PAGER(5);

    private int value = 0;

    RecyclerViewType(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }

    public static RecyclerViewType getRecyclerViewType(int value){
        for (RecyclerViewType recyclerViewType : RecyclerViewType.values()){
            if(recyclerViewType.getValue() == value)
                return recyclerViewType;
        }
        return NOTHING;
    }
}
