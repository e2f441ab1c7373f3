/*
 * Formats epoch-millisecond timestamps into display strings and parses formatted strings back into
 * timestamps, in the device's default time zone and locale. The fixed-pattern helpers go through
 * formatTime. getHommization and getNewChatTime compare the given time with the current time field
 * by field through Calendar to choose a relative label or a pattern. A new SimpleDateFormat is
 * built on every call, so threads never share a formatter.
 */
package cn.elvenia.jishulink.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar numbers Sunday as 1: Wednesday (4)
     * maps to index 3.
     */
    static String[] weekNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 横向显示的时间时间格式
     */
    public static final String yyyyMMdd = "yyyy-MM-dd";
    /**
     * 纵向显示的对话框时间格式
     */
    public static final String yyyyMMdd_HHmm = "yyyy-MM-dd HH:mm";

    /**
     * 横屏具体显示的时间时间格式
     */
    public static final String yyyyMMdd_HHmmss = "yyyy-MM-dd HH:mm:ss";

    /**
     * 年月格式
     */
    public static final String yyyyMM = "yyyy-MM";

    private DateUtil() {
        throw new RuntimeException("utils class cannot not be initialization");
    }

    /**
     * 获得可以横屏显示的日期样式
     *
     * @param time
     * @return
     */
    public static String getHorizontalDate(long time) {
        return formatTime(time, yyyyMMdd);
    }

    /**
     * 获得具体时间的日期样式，精确到秒
     *
     * @param time
     * @return
     */
    public static String getExactTime(long time) {
        return formatTime(time, yyyyMMdd_HHmmss);
    }

    /**
     * 和好友对话框显示的时间规则
     *
     * @param time
     * @return
     */
    public static String getDialogueTime(long time) {
        return formatTime(time, yyyyMMdd_HHmm);
    }

    /**
     * 时间转换成yyyy-MM格式
     *
     * @param time 时间戳
     * @return 时间值
     */
    public static String getYearMonth(long time) {
        return formatTime(time, yyyyMM);
    }

    /**
     * 时间格式化
     *
     * @param time
     * @param formatString
     * @return
     */
    public static String formatTime(long time, String formatString) {
        // Negative timestamps give an empty string, while 0 still formats as the epoch instant in
        // local time.
        if(time < 0){
            return "";
        }
        return new SimpleDateFormat(formatString).format(new Date(time));
    }

    /**
     * yyyy-MM格式时间
     *
     * @param date yyyy-MM格式时间
     * @return yyyy-MM格式获得时间戳
     */
    public static long getTime4yyyyMM(String date) {
        return getTime(date, yyyyMM);
    }

    public static long getTime(String date, String formatString) {
        // Returns 0 for empty input and for any parse failure, so a 0 result cannot be told apart
        // from a real epoch value.
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(formatString)) {
            return 0;
        }

        try {
            return new SimpleDateFormat(formatString).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 对时间进行人性化处理
     *
     * @param date 日期
     * @return 当天小于1分钟的时显示刚刚，1分钟到1小时则显示分钟，大于1小时则显示小时，大于一天小于三天则显示某天+时间，大于三天显示某月某天
     */
    public static String getHommization(Date date) {
        // A null date gives null, not an empty string.
        if (date == null) {
            return null;
        }
        Date d = new Date();
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        Calendar cd2 = Calendar.getInstance();
        cd2.setTime(d);
        // A different year is checked first and shows full year, month and day, even for a date
        // only one day back across New Year.
        if (cd.get(Calendar.YEAR) != cd2.get(Calendar.YEAR)) {
            return String.format("%d年%d月%s日", cd.get(Calendar.YEAR), cd.get(Calendar.MONTH) + 1, cd.get(Calendar.DAY_OF_MONTH));
        }
        //午夜前天  不足够两天
        if (cd.get(Calendar.MONTH) == cd2.get(Calendar.MONTH) && cd.get(Calendar.DAY_OF_MONTH) >= cd2.get(Calendar.DAY_OF_MONTH) - 2 && cd.get(Calendar.DAY_OF_MONTH) < cd2.get(Calendar.DAY_OF_MONTH)
                && cd.get(Calendar.DAY_OF_MONTH) > cd2.get(Calendar.DAY_OF_MONTH) - 3) {
            // Reached only in the same month with the date one or two days before today: with
            // today the 10th, the 8th prints as 前天 plus HH:mm and the 9th as 昨天 plus HH:mm.
            return String.format("%s %02d:%02d", (cd2.get(Calendar.DAY_OF_MONTH) - cd.get(Calendar.DAY_OF_MONTH) == 2) ? "前天" : "昨天", cd.get(Calendar.HOUR_OF_DAY), cd.get(Calendar.MINUTE));
        } else if (cd.get(Calendar.MONTH) != cd2.get(Calendar.MONTH) || cd.get(Calendar.DAY_OF_MONTH) < cd2.get(Calendar.DAY_OF_MONTH) - 2) {
            // Earlier months, or three or more days back in the same month, show only month and
            // day; with today the 10th, the 7th falls here.
            return String.format("%d月%d日", cd.get(Calendar.MONTH) + 1, cd.get(Calendar.DAY_OF_MONTH));
        } else {
            //同一天的要判断分钟
            long c = ((d.getTime() - date.getTime()) / 1000 / 60);
            // c is whole minutes elapsed, truncated: one minute or less shows 刚刚, and 90 minutes
            // gives 1 小时前 because c / 60 also truncates.
            if (c <= 1) {
                return "刚刚";
            } else if (c < 60) {
                return c + " 分钟前";
            } else {
                return (c / 60) + " 小时前";
            }
        }
    }


    /**
     * 聊天时间显示：当天显示时分，昨天显示"昨天 "+时分，同月同周内显示星期+时分，
     * 今年内其余显示月日+时段+时分，往年显示年月日+时段+时分
     *
     * @param time 时间戳
     * @return 格式化后的时间
     */
    public static String getNewChatTime(long time) {
        //当前时间
        Calendar c1 = Calendar.getInstance();
        //传入的时间戳
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time);
        String timeFlag = "";
        int hour = c2.get(Calendar.HOUR_OF_DAY);

        // Hour buckets 0–5, 6–11, exactly 12, 13–17 and 18–23 each get their own prefix, inserted
        // before the clock time.
        if (hour >= 0 && hour < 6) {
            timeFlag = "凌晨";
        } else if (hour >= 6 && hour < 12) {
            timeFlag = "早上";
        } else if (hour == 12) {
            timeFlag = "中午";
        } else if (hour > 12 && hour < 18) {
            timeFlag = "下午";
        } else if (hour >= 18) {
            timeFlag = "晚上";
        }

        // The Chinese text holds no pattern letters, so SimpleDateFormat copies it literally; at
        // 15:30 the day pattern becomes M月d日 下午HH:mm.
        String dayFormat = "M月d日 " + timeFlag + "HH:mm";
        String yearFormat = "yyyy年M月d日 " + timeFlag + "HH:mm";

        boolean currectYear = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
        if (currectYear) {
            // 今年
            if (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) {
                // Works on the day-of-month difference within one month: 0 shows only HH:mm, 1
                // adds 昨天, and 2 to 6 show a weekday name only when both dates share WEEK_OF_MONTH
                // and the date is not a Sunday; the rest use the month-and-day pattern.
                switch (c1.get(Calendar.DAY_OF_MONTH) - c2.get(Calendar.DAY_OF_MONTH)) {
                    case 0:
                        return getHourAndMin(time);
                    case 1:
                        return "昨天 " + getHourAndMin(time);
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        if (c2.get(Calendar.WEEK_OF_MONTH) == c1.get(Calendar.WEEK_OF_MONTH)) {
                            if (c2.get(Calendar.DAY_OF_WEEK) != 1) {
                                return weekNames[c2.get(Calendar.DAY_OF_WEEK) - 1] + getHourAndMin(time);
                            }
                            return getTime(time, dayFormat);
                        }
                        return getTime(time, dayFormat);
                    default:
                        return getTime(time, dayFormat);
                }
            }

            return getTime(time, dayFormat);
        }

        // Any other year uses the pattern with the year in front.
        return getYearTime(time, yearFormat);
    }

    /**
     * 获取时分
     *
     * @param time
     * @return
     */
    public static String getHourAndMin(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(time));
    }

    /**
     * 按给定格式显示时间
     *
     * @param time
     * @param dateFormat
     * @return
     */
    public static String getTime(long time, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(new Date(time));
    }

    /**
     * 按给定格式显示带年份的时间
     *
     * @param time
     * @param dateFormat
     * @return
     */
    public static String getYearTime(long time, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(new Date(time));
    }

    /**
     * time is in milliseconds and minutes are not capped at 59: 125000 gives 02:05 and 3725000
     * gives 62:05.
     */
    public static String getVideoTime(int time) {
        int seconds = time / 1000;
        int mins = seconds / 60;
        String sMin = mins < 10 ? "0" + mins : mins + "";

        int sec = seconds % 60;
        String sSec = sec < 10 ? "0" + sec : sec + "";
        return sMin + ":" + sSec;
    }
}
