/*
 * Describes one form field: its value, field name, type, label and required flag.
 */
package cn.elvenia.jishulink.model;

public class FormData {
    public String value;
    public String fieldName;
    public String type;
    public String labelName;
    public boolean required;
}
