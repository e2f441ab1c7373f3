/*
 * Holds technical point category strings; Constants repeats the same five values as its own
 * top-level fields.
 */
package cn.elvenia.jishulink.enums;

public interface TpointType {

    String APPLICATION = "APPLICATION";
    String SOFTWARE_NEW = "SOFTWARE_NEW";
    String CRAFT = "CRAFT";
    String PRODUCTION = "PRODUCTION";
    String SIMULATION = "SIMULATION";

}
