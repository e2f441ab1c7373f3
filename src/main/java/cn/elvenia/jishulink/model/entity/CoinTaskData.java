package cn.elvenia.jishulink.model.entity;

public class CoinTaskData {


    /**
     * id : 1
     * name : SIGN_IN
     * title : 每日签到
     * finishedCount : 0
     * fullCount : 0
     * explanation : 每日签到成功后获得1金币，每日只记录一次
     * "webTarget": "web",
     * "appTarget": "app"
     * "targetType": "target"
     */

    public String rules;
    public String name;
    public String title;
    public int finishedCount;
    public int fullCount;
    public String explanation;
    public String webTarget;
    public String appTarget;
    public String targetType;
    public String missionId;

    /**
     * Upper-case field names must match the JSON keys exactly; each task stays null when its key
     * is missing.
     */
    public Task SIGN_IN, SHARED_CONTENTS_VIEWED, POST_ACTION, REPLY, LIKE_ACTION;


    /**
     * Inner class rather than static, so creating one in code needs an enclosing CoinTaskData
     * instance.
     */
    public class Task {
        public String mission;
        public int fullMissionCount;
        public int finishedCount;
    }
}
