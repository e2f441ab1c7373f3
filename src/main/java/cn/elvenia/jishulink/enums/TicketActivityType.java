/*
 * Maps each ticket activity kind to a Chinese display label and an order tag string; the
 * constructor fixes both and the getters only read them.
 */
package cn.elvenia.jishulink.enums;

public enum TicketActivityType {
    VCourse("视频课程","CourseOrder"),
    Cooperation("项目接单","CooperationOrder"),
    PayAnswer("付费答疑","PayAnswer"),
    LiveEnroll("直播课程","LiveOrder"),
    PayPost("付费案例","PostOrder");
    String showName;

    public String getShowName() {
        return showName;
    }

    public String getOrderTag() {
        return orderTag;
    }

    String orderTag;

    TicketActivityType(String s, String orderTag) {
        this.showName = s;
        this.orderTag = orderTag;
    }
}
