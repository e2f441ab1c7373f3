package cn.elvenia.jishulink.model.entity;

public class CoinBannerData {
    /**
     * "id": 1,
     * "title": "成长积分X",
     * "description": "的阔法律法规",
     * "targetType": "WEB",
     * "image": "https://img.example/image1.png",
     * "webTarget": "ihakgdljg"
     * "rank": 1
     */



    public int id, rank;
    public String title, description, targetType, image, webTarget;
    /**
     * appTarget is not in the sample and stays null when absent.
     */
    public String appTarget;



}
