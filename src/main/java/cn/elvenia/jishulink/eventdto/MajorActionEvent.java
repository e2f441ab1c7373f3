/*
 * Pairs an int type code with a NewMajorData object; this class defines no set of allowed type
 * values, and the constructor checks neither field.
 */
package cn.elvenia.jishulink.eventdto;

import cn.elvenia.jishulink.model.entity.NewMajorData;

public class MajorActionEvent {
    public MajorActionEvent(int type, NewMajorData majorData) {
        this.type = type;
        this.majorData = majorData;
    }

    public int type;
    public NewMajorData majorData;
}
