/*
 * Wraps an Industry in a public field; Java serialization of this event succeeds only if that
 * Industry is itself serializable.
 */
package cn.elvenia.jishulink.eventdto;

import cn.elvenia.jishulink.model.entity.Industry;

import java.io.Serializable;

public class IndustryEvent implements Serializable{
    public Industry industry;
    public IndustryEvent(Industry industry){
        this.industry = industry;
    }
}
