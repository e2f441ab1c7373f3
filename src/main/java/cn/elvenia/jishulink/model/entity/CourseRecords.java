package cn.elvenia.jishulink.model.entity;

import java.util.List;

/**
 * function: 课程评分实体类
 */

public class CourseRecords {
    public int totalVotes;//总共K数
    public int voterCount;//参与评分人数
    /**
     * For the average, divide as floating point. For example, 42 / 10 gives 4 in int arithmetic
     * and 4.2 as float. Guard voterCount of zero.
     */
    public int totalStars;//总评分，除以得出平均分
    public List<Voter> voters;//用于展示对应课程，个人评论内容


}
