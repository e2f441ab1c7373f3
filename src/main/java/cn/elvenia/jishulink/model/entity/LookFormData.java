/*
 * A form for one content item and user, with whether it is required and its list of fields.
 */
package cn.elvenia.jishulink.model.entity;

import cn.elvenia.jishulink.model.FormData;

import java.util.List;

public class LookFormData {

    public boolean required;
    public String contentId;
    public String userId;
    public List<FormData> fields;
}
