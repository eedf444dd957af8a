/*
 * Splits a time range into a tree of blocks: month blocks, each holding week blocks, then day,
 * hour and minute blocks, each level built from its parent's start and end. At every level, blocks
 * are first anchored at the start of their unit (midnight, h:00:00 or m:00) by formatting a
 * TimeParameter as text and parsing it. One of setHourMinuteSecond, setMinuteSecond or setSecond
 * then adds offsets, so the first block starts at the range's own start, the last ends at the
 * range's own end, and inner blocks cover their whole unit. Child lists are attached with
 * setChildrenBlocks as each level returns. Finally, while a level holds exactly one block, the
 * result moves down to that block's children, so callers get the first level that actually splits
 * the range.
 */
package com.misara.app.event.monitor.handler;

import com.misara.app.event.monitor.model.TimeBlock;
import com.misara.app.event.monitor.model.TimeParameter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// 将时间段逐级划分为月、周、日、小时、分钟的时间块
public final class TimeDivider {
    /**
     * Calendar bounds used when building blocks: months are 1-based, as returned by getFixedMonth,
     * while hours, minutes and seconds are 0-based.
     */
    public static final int FIRST_MONTH = 1;
    public static final int LAST_MONTH = 12;
    public static final int FIRST_DAY = 1;
    public static final int FIRST_HOUR = 0;
    public static final int LAST_HOUR = 23;
    public static final int FIRST_MINUTE = 0;
    public static final int LAST_MINUTE = 59;
    public static final int FIRST_SECOND = 0;
    public static final int LAST_SECOND = 59;
    public static final int PERIOD = 60;
    
    /**
     * Saturday is 7 in Calendar.DAY_OF_WEEK, so in divideIntoWeeks a running weekday index that is
     * a multiple of this value marks the last day of a week.
     */
    public static final int DAY_COUNT_OF_WEEK = 7;
    
    /**
     * Used only by convertToDate to report text that could not be parsed.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(TimeDivider.class);

    private TimeDivider() {
    }


    /**
     * 划分时间
     *
     * @param startTime long
     * @param endTime long
     * @param viewId long
     * @return List<TimeBlock>
     */
    public static List<TimeBlock> divideTime(final long startTime, final long endTime, final long viewId) {


        // 检查入口参数
        if (startTime >= endTime) {
            // Equal times count as an empty range, so a non-empty result needs end strictly after
            // start.
            return Collections.emptyList();
        }

        Date start = new Date(startTime);
        Date end = new Date(endTime);

        return divideTime(start, end, viewId);
    }


    /**
     * 划分时间
     *
     * @param start Date
     * @param end Date
     * @param viewId long
     * @return List<TimeBlock>
     */
    public static List<TimeBlock> divideTime(final Date start, final Date end, final long viewId) {


        // 检查入口参数
        if (start.compareTo(end) >= 0) {
            // This guard is needed by removeSingleLevelBlocks, which reads the first month block.
            // With start before end, startYear is at most endYear, and a same-year range has
            // startMonth at most endMonth, so divideIntoMonths adds at least one block.
            return Collections.emptyList();
        }


        // 按月份划分
        List<TimeBlock> blocks = divideIntoMonths(start, end);

        // 删除只有一个子节点的节点
        blocks = removeSingleLevelBlocks(blocks);

        // Depending on how many levels held a single block, the list holds month, week, day, hour
        // or minute blocks.
        return blocks;
    }


    /**
     * Calendar.MONTH is zero-based. Adding one gives 1..12, which is the form that setMonthFix,
     * the parsed MM field and getDayCount expect.
     */
    private static int getFixedMonth(final Calendar cal) {
        int month = cal.get(Calendar.MONTH);
        return month + 1;
    }


    /**
     * Builds one block per month when start and end fall in the same year. Each block runs from
     * 00:00:00 of its first day to 00:00:00 of its last day, and setHourMinuteSecond adds the
     * times of day later.
     */
    private static void createMonthBlocksInSameYear(final List<TimeBlock> blocks,
            final Calendar starCal, final Calendar endCal) {
        int startYear = starCal.get(Calendar.YEAR);
        int startMonth = getFixedMonth(starCal);
        int startDay = starCal.get(Calendar.DAY_OF_MONTH);
        int endMonth = getFixedMonth(endCal);
        int endDay = endCal.get(Calendar.DAY_OF_MONTH);

        int dayBegin = 0;
        int dayEnd = 0;

        // For 15 March to 2 May this gives March days 15..31, April 1..30 and May 1..2.
        for (int m = startMonth; m <= endMonth; m++) {
            int dayCount = getDayCount(startYear, m);

            // This test comes first because a single-month range takes both day bounds from the
            // range. Without it, the startMonth branch would stretch dayEnd to the month length.
            if (startMonth == endMonth) {
                dayBegin = startDay;
                dayEnd = endDay;
            } else if (m == startMonth) {
                dayBegin = startDay;
                dayEnd = dayCount;
            } else if (m == endMonth) {
                dayBegin = TimeDivider.FIRST_DAY;
                dayEnd = endDay;
            } else {
                dayBegin = TimeDivider.FIRST_DAY;
                dayEnd = dayCount;
            }

            TimeParameter timeParameter = new TimeParameter();
            timeParameter.setYear(startYear);
            timeParameter.setMonthFix(m);
            timeParameter.setDate(dayBegin);
            timeParameter.setHour(TimeDivider.FIRST_HOUR);
            timeParameter.setMinute(TimeDivider.FIRST_MINUTE);
            timeParameter.setSecond(TimeDivider.FIRST_SECOND);

            // The same TimeParameter serves for both edges, with only the day changed, so both
            // edges are midnight.
            long startValueMs = TimeDivider.convertToMs(timeParameter);

            timeParameter.setDate(dayEnd);

            long endValueMs = TimeDivider.convertToMs(timeParameter);

            TimeBlock monthBlock = new TimeBlock(startValueMs, endValueMs);
            blocks.add(monthBlock);

        }
    }


    /**
     * Works like the same-year case but walks every year from startYear to endYear. The start year
     * runs from startMonth to December, middle years cover all twelve months, and the end year
     * runs from January to endMonth.
     */
    private static void createMonthBlocksInDifferentYears(final List<TimeBlock> blocks,
            final Calendar starCal, final Calendar endCal) {
        int startYear = starCal.get(Calendar.YEAR);
        int startMonth = getFixedMonth(starCal);
        int startDay = starCal.get(Calendar.DAY_OF_MONTH);
        int endYear = endCal.get(Calendar.YEAR);
        int endMonth = getFixedMonth(endCal);
        int endDay = endCal.get(Calendar.DAY_OF_MONTH);

        int dayBegin = 0;
        int dayEnd = 0;
        int monthBegin = 0;
        int monthEnd = 0;

        // From 20 November to 10 February of the next year this gives Nov 20..30, Dec 1..31, Jan
        // 1..31 and Feb 1..10, four blocks.
        for (int y = startYear; y <= endYear; y++) {
            if (y == startYear) {
                monthBegin = startMonth;
                monthEnd = TimeDivider.LAST_MONTH;
            } else if (y == endYear) {
                monthBegin = TimeDivider.FIRST_MONTH;
                monthEnd = endMonth;
            } else {
                monthBegin = TimeDivider.FIRST_MONTH;
                monthEnd = TimeDivider.LAST_MONTH;
            }

            for (int m = monthBegin; m <= monthEnd; m++) {
                int dayCount = getDayCount(y, m);

                // Checking y as well as m keeps a month numbered endMonth in the start year or a
                // middle year from being cut at endDay. For example, with endMonth 12, the start
                // year's December stays whole.
                if (m == monthBegin && y == startYear) {
                    dayBegin = startDay;
                    dayEnd = dayCount;
                } else if (m == endMonth && y == endYear) {
                    dayBegin = TimeDivider.FIRST_DAY;
                    dayEnd = endDay;
                } else {
                    dayBegin = TimeDivider.FIRST_DAY;
                    dayEnd = dayCount;
                }

                TimeParameter timeParameter = new TimeParameter();
                timeParameter.setYear(y);
                timeParameter.setMonthFix(m);
                timeParameter.setDate(dayBegin);
                timeParameter.setHour(TimeDivider.FIRST_HOUR);
                timeParameter.setMinute(TimeDivider.FIRST_MINUTE);
                timeParameter.setSecond(TimeDivider.FIRST_SECOND);

                long startValueMs = TimeDivider.convertToMs(timeParameter);

                timeParameter.setDate(dayEnd);

                long endValueMs = TimeDivider.convertToMs(timeParameter);

                TimeBlock monthBlock = new TimeBlock(startValueMs, endValueMs);
                blocks.add(monthBlock);

            }
        }
    }


    /**
     * Public entry for the month level that also builds every lower level. Unlike divideTime, it
     * returns the month list without removeSingleLevelBlocks.
     */
    public static List<TimeBlock> divideIntoMonths(final Date start, final Date end) {
        List<TimeBlock> blocks = new ArrayList<TimeBlock>();

        // 先取出开始时间的年、时、分、秒
        Calendar starCal = Calendar.getInstance();
        starCal.setTime(start);
        int startYear = starCal.get(Calendar.YEAR);
        int startHour = starCal.get(Calendar.HOUR_OF_DAY);
        int startMinute = starCal.get(Calendar.MINUTE);
        int startSecond = starCal.get(Calendar.SECOND);

        // 再获取结束时间的年、时、分、秒
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);
        int endYear = endCal.get(Calendar.YEAR);
        int endHour = endCal.get(Calendar.HOUR_OF_DAY);
        int endMinute = endCal.get(Calendar.MINUTE);
        int endSecond = endCal.get(Calendar.SECOND);

        // 起始日期的年相同
        if (startYear == endYear) {
            // 该条件分支生成的月的块一般是在一年内，但是不保证是完整的全年
        	createMonthBlocksInSameYear(blocks, starCal, endCal);

        }

        // 结束时间的年比起始时间的年要大
        if (startYear < endYear) {
            // 该条件分支生成的月的块一般有超过1年的，也就是说生成的月份块跨了年
            // 但是不一定是完整的全年的跨度
        	createMonthBlocksInDifferentYears(blocks, starCal, endCal);

        }

        // These are offsets since midnight. For example, 10:20:30 gives ((10*60+20)*60+30)*1000 =
        // 37230000 ms. Milliseconds of the inputs are not included, so block edges have second
        // precision.
        long startMs = TimeDivider.convertHourMinuteSecondToMs(startHour, startMinute, startSecond);
        long endMs = TimeDivider.convertHourMinuteSecondToMs(endHour, endMinute, endSecond);

        // 调整时间块
        setHourMinuteSecond(blocks, startMs, endMs);

        // 按周划分月
        for (TimeBlock month : blocks) {
            // Each month is split using its adjusted start and end, so this must run after
            // setHourMinuteSecond. Otherwise the first and last weeks would start and end at
            // midnight.
            List<TimeBlock> weeks = divideIntoWeeks(month);
            month.setChildrenBlocks(weeks);
        }



        return blocks;
    }


    /**
     * Splits one month block into weeks that end on Saturday. The first week keeps the month
     * block's start time of day and the last week keeps its end time of day.
     */
    private static List<TimeBlock> divideIntoWeeks(final TimeBlock monthBlock) {
        List<TimeBlock> blocks = new ArrayList<TimeBlock>();

        long startTimeMs = monthBlock.getStartTimeMs();
        long endTimeMs = monthBlock.getEndTimeMs();

        Date start = new Date(startTimeMs);
        Date end = new Date(endTimeMs);

        // 先取出开始时间的年、月、时、分、秒、日期
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);
        // Year and month come from the start only, which works because a month block never crosses
        // a month boundary.
        int year = startCal.get(Calendar.YEAR);
        int month = getFixedMonth(startCal);
        int startHour = startCal.get(Calendar.HOUR_OF_DAY);
        int startMinute = startCal.get(Calendar.MINUTE);
        int startSecond = startCal.get(Calendar.SECOND);
        int startDate = startCal.get(Calendar.DAY_OF_MONTH);

        // 获取结束日期的时、分、秒
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);
        int endHour = endCal.get(Calendar.HOUR_OF_DAY);
        int endMinute = endCal.get(Calendar.MINUTE);
        int endSecond = endCal.get(Calendar.SECOND);
        int endDate = endCal.get(Calendar.DAY_OF_MONTH);
        int wd = 0;

        // 获取取开始日期对应星期几
        int weekIndex = getWeekOfDate(start);
        // weekBegin is the first day of the week still open. offset counts the days walked, so
        // weekIndex + offset is the running Calendar weekday.
        int weekBegin = startDate;
        int weekEnd = 0;
        int offset = 0;

        // 迭代每一天，遇到星期六就结束一周
        for (int d = startDate; d <= endDate; d++) {
            // If the block starts on day 1, a Friday (6), then day 1 gives 6, day 2 gives 7 and
            // closes week 1..2, day 9 gives 14 and closes 3..9, and so on.
            wd = weekIndex + offset;
            // 取余数
            if (wd % TimeDivider.DAY_COUNT_OF_WEEK == 0) {
                // 生成一个块，表示从某一天到星期六这段时间
                weekEnd = d;

                blocks.add(buildTimeBlock(year, month, weekBegin, weekEnd));

                // 开始新的一周
                weekBegin = weekEnd + 1;
            }
            offset++;

            // At the last day, the open week is closed unless that day is a Saturday, because the
            // branch above already added it then. For example, a month ending on Sunday the 31st
            // adds the block 31..31.
            if (d == endDate) {
                // 取得结束日期的星期
                int endIndex = getWeekOfDate(end);

                // 如果结束时间不是周六才构建时间块
                if (endIndex != TimeDivider.DAY_COUNT_OF_WEEK) {
                    blocks.add(buildTimeBlock(year, month, weekBegin, endDate));
                }
            }
        }

        // Taking the offsets from this month block keeps its partial first and last days on the
        // first and last weeks.
        long startMs = TimeDivider.convertHourMinuteSecondToMs(startHour, startMinute, startSecond);
        long endMs = TimeDivider.convertHourMinuteSecondToMs(endHour, endMinute, endSecond);

        // 调整时间块
        setHourMinuteSecond(blocks, startMs, endMs);

        // 按天划分周
        for (TimeBlock week : blocks) {
            List<TimeBlock> days = divideIntoDays(week);
            week.setChildrenBlocks(days);
        }

        return blocks;
    }


    /**
     * Splits a week block into one block per day, each anchored at midnight, then into hours.
     */
    private static List<TimeBlock> divideIntoDays(final TimeBlock weekBlock) {
        // 先取出开始时间的年、月、日、时、秒
        long startTimeMs = weekBlock.getStartTimeMs();
        long endTimeMs = weekBlock.getEndTimeMs();

        Date start = new Date(startTimeMs);
        Date end = new Date(endTimeMs);

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);
        int year = startCal.get(Calendar.YEAR);
        int month = getFixedMonth(startCal);
        int startDate = startCal.get(Calendar.DAY_OF_MONTH);
        int startHour = startCal.get(Calendar.HOUR_OF_DAY);
        int startMinute = startCal.get(Calendar.MINUTE);
        int startSecond = startCal.get(Calendar.SECOND);

        // 获取结束日期的时、分、秒
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);
        int endDate = endCal.get(Calendar.DAY_OF_MONTH);
        int endHour = endCal.get(Calendar.HOUR_OF_DAY);
        int endMinute = endCal.get(Calendar.MINUTE);
        int endSecond = endCal.get(Calendar.SECOND);

        // All days share one month, so endDate - startDate + 1 is exactly the number of day
        // blocks.
        List<TimeBlock> blocks = new ArrayList<TimeBlock>(endDate - startDate + 1);

        for (int d = startDate; d <= endDate; d++) {

            TimeParameter timeParameter = new TimeParameter();
            timeParameter.setYear(year);
            timeParameter.setMonthFix(month);
            timeParameter.setDate(d);
            timeParameter.setHour(TimeDivider.FIRST_HOUR);
            timeParameter.setMinute(TimeDivider.FIRST_MINUTE);
            timeParameter.setSecond(TimeDivider.FIRST_SECOND);

            // Start and end are both midnight of day d until setHourMinuteSecond gives them their
            // times.
            long startValueMs = TimeDivider.convertToMs(timeParameter);
            long endValueMs = TimeDivider.convertToMs(timeParameter);

            TimeBlock dayBlock = new TimeBlock(startValueMs, endValueMs);
            blocks.add(dayBlock);
        }

        // For a week from Wednesday 10:20:30 to Saturday 23:59:59, this yields Wednesday
        // 10:20:30-23:59:59, whole Thursday and Friday, and Saturday 00:00:00-23:59:59.
        long startMs = TimeDivider.convertHourMinuteSecondToMs(startHour, startMinute, startSecond);
        long endMs = TimeDivider.convertHourMinuteSecondToMs(endHour, endMinute, endSecond);

        // 调整时间块
        setHourMinuteSecond(blocks, startMs, endMs);

        // 按小时划分天
        for (TimeBlock day : blocks) {
            // Hours are split after the adjustment, so the first and last days keep their partial
            // times.
            List<TimeBlock> hours = divideIntoHours(day);
            day.setChildrenBlocks(hours);
        }
        return blocks;
    }


    /**
     * Splits a day block into hour blocks from its start hour to its end hour inclusive, each
     * anchored at h:00:00.
     */
    private static List<TimeBlock> divideIntoHours(final TimeBlock dayBlock) {
        // 先取出开始时间的年、月、日、时、秒
        long startTimeMs = dayBlock.getStartTimeMs();
        long endTimeMs = dayBlock.getEndTimeMs();

        Date start = new Date(startTimeMs);
        Date end = new Date(endTimeMs);

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);
        int year = startCal.get(Calendar.YEAR);
        int month = getFixedMonth(startCal);
        int date = startCal.get(Calendar.DAY_OF_MONTH);
        int startHour = startCal.get(Calendar.HOUR_OF_DAY);
        int startMinute = startCal.get(Calendar.MINUTE);
        int startSecond = startCal.get(Calendar.SECOND);

        // 获取结束日期的时、分、秒
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);
        int endHour = endCal.get(Calendar.HOUR_OF_DAY);
        int endMinute = endCal.get(Calendar.MINUTE);
        int endSecond = endCal.get(Calendar.SECOND);

        List<TimeBlock> blocks = new ArrayList<TimeBlock>(endHour - startHour + 1);

        for (int h = startHour; h <= endHour; h++) {
            TimeParameter timeParameter = new TimeParameter();
            timeParameter.setYear(year);
            timeParameter.setMonthFix(month);
            timeParameter.setDate(date);
            timeParameter.setHour(h);
            timeParameter.setMinute(TimeDivider.FIRST_MINUTE);
            timeParameter.setSecond(TimeDivider.FIRST_SECOND);

            long startValueMs = TimeDivider.convertToMs(timeParameter);
            long endValueMs = TimeDivider.convertToMs(timeParameter);

            TimeBlock hourBlock = new TimeBlock(startValueMs, endValueMs);
            blocks.add(hourBlock);

        }

        // The hour is already built into each block, so only minutes and seconds are offsets here.
        // For example, a start of 10:20:30 adds (20*60+30)*1000 = 1230000 ms to the 10:00:00
        // block.
        long startMs = TimeDivider.convertHourMinuteSecondToMs(0, startMinute, startSecond);
        long endMs = TimeDivider.convertHourMinuteSecondToMs(0, endMinute, endSecond);

        // 调整时间块
        setMinuteSecond(blocks, startMs, endMs);

        // 按分划分小时
        for (TimeBlock hour : blocks) {
            List<TimeBlock> miniutes = divideIntoMinitues(hour);
            hour.setChildrenBlocks(miniutes);
        }
        return blocks;
    }


    /**
     * Splits an hour block into minute blocks from its start minute to its end minute inclusive,
     * each anchored at second 0.
     */
    private static List<TimeBlock> divideIntoMinitues(final TimeBlock hourBlock) {
        // 先取出开始时间的年、月、日、时、秒
        long startTimeMs = hourBlock.getStartTimeMs();
        long endTimeMs = hourBlock.getEndTimeMs();

        Date start = new Date(startTimeMs);
        Date end = new Date(endTimeMs);

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);
        int year = startCal.get(Calendar.YEAR);
        int month = getFixedMonth(startCal);
        int date = startCal.get(Calendar.DAY_OF_MONTH);
        int hour = startCal.get(Calendar.HOUR_OF_DAY);
        int startMinute = startCal.get(Calendar.MINUTE);
        int startSecond = startCal.get(Calendar.SECOND);

        // 获取结束日期的分、秒
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);
        int endMinute = endCal.get(Calendar.MINUTE);
        int endSecond = endCal.get(Calendar.SECOND);

        List<TimeBlock> blocks = new ArrayList<TimeBlock>(endMinute - startMinute + 1);

        for (int m = startMinute; m <= endMinute; m++) {
            TimeParameter timeParameter = new TimeParameter();
            timeParameter.setYear(year);
            timeParameter.setMonthFix(month);
            timeParameter.setDate(date);
            timeParameter.setHour(hour);
            timeParameter.setMinute(m);
            timeParameter.setSecond(TimeDivider.FIRST_SECOND);

            long startValueMs = TimeDivider.convertToMs(timeParameter);
            long endValueMs = TimeDivider.convertToMs(timeParameter);

            TimeBlock minuteBlock = new TimeBlock(startValueMs, endValueMs);
            blocks.add(minuteBlock);

        }

        // Only seconds remain as offsets. For example, a start of 10:20:30 adds 30000 ms to the
        // 10:20:00 block.
        long startMs = TimeDivider.convertHourMinuteSecondToMs(0, 0, startSecond);
        long endMs = TimeDivider.convertHourMinuteSecondToMs(0, 0, endSecond);

        // 调整时间块
        setSecond(blocks, startMs, endMs);

        // Minute blocks get no children, so the tree ends at this level.
        return blocks;
    }


    /**
     * Adds time-of-day offsets to blocks anchored at midnight. With one block, both edges take the
     * range's own times. Otherwise the first block keeps the range start and ends at 23:59:59, the
     * last starts at midnight and takes the range end, and middle blocks span whole days. An empty
     * list is left unchanged.
     */
    private static void setHourMinuteSecond(final List<TimeBlock> blocks, final long startMs,
            final long endMs) {
        if (blocks.size() == 1) {
            // 这一次的时间段只有一个块，起始时间同时要改变
            TimeBlock block = blocks.get(0);
            block.setStartTimeMs(block.getStartTimeMs() + startMs);
            block.setEndTimeMs(block.getEndTimeMs() + endMs);

        } else if (blocks.size() > 1) {
            for (int i = 0; i < blocks.size(); i++) {
                TimeBlock block = blocks.get(i);
                if (i == 0) {
                    // 时间块的第一条，起始时间要调整，结束时间为23:59:59
                    block.setStartTimeMs(block.getStartTimeMs() + startMs);
                    block.setEndTimeMs(block.getEndTimeMs()
                            + TimeDivider.convertHourMinuteSecondToMs(TimeDivider.LAST_HOUR,
                                    TimeDivider.LAST_MINUTE, TimeDivider.LAST_SECOND));
                } else if (i == blocks.size() - 1) {
                    // 时间块的最后一条，起始时间为00:00:00，结束时间要调整
                    block.setStartTimeMs(block.getStartTimeMs()
                            + TimeDivider.convertHourMinuteSecondToMs(TimeDivider.FIRST_HOUR,
                                    TimeDivider.FIRST_MINUTE, TimeDivider.FIRST_SECOND));
                    block.setEndTimeMs(block.getEndTimeMs() + endMs);
                } else {
                    // 时间块的中间，起始时间为00:00:00，结束时间为23:59:59
                    block.setStartTimeMs(block.getStartTimeMs()
                            + TimeDivider.convertHourMinuteSecondToMs(TimeDivider.FIRST_HOUR,
                                    TimeDivider.FIRST_MINUTE, TimeDivider.FIRST_SECOND));
                    block.setEndTimeMs(block.getEndTimeMs()
                            + TimeDivider.convertHourMinuteSecondToMs(TimeDivider.LAST_HOUR,
                                    TimeDivider.LAST_MINUTE, TimeDivider.LAST_SECOND));
                }
            }
        }
    }


    /**
     * Applies the same scheme to hour blocks anchored at h:00:00. Inner edges become h:00:00 and
     * h:59:59, while the outer edges take the minute and second offsets of the day block.
     */
    private static void setMinuteSecond(final List<TimeBlock> blocks, final long startMs,
            final long endMs) {
        if (blocks.size() == 1) {
            // 这一次的时间段只有一个块，起始时间同时要改变
            TimeBlock block = blocks.get(0);
            block.setStartTimeMs(block.getStartTimeMs() + startMs);
            block.setEndTimeMs(block.getEndTimeMs() + endMs);

        } else if (blocks.size() > 1) {
            for (int i = 0; i < blocks.size(); i++) {
                TimeBlock block = blocks.get(i);
                if (i == 0) {
                    // 时间块的第一条，起始时间要调整，结束时间为59:59
                    block.setStartTimeMs(block.getStartTimeMs() + startMs);
                    // 59:59 is (59*60+59)*1000 = 3599000 ms, so a block anchored at 11:00:00 ends
                    // at 11:59:59.
                    block.setEndTimeMs(block.getEndTimeMs()
                            + TimeDivider.convertHourMinuteSecondToMs(0, TimeDivider.LAST_MINUTE,
                                    TimeDivider.LAST_SECOND));
                } else if (i == blocks.size() - 1) {
                    // 时间块的最后一条，起始时间为00:00，结束时间要调整
                    block.setStartTimeMs(block.getStartTimeMs()
                            + TimeDivider.convertHourMinuteSecondToMs(TimeDivider.FIRST_HOUR,
                                    TimeDivider.FIRST_MINUTE, TimeDivider.FIRST_SECOND));
                    block.setEndTimeMs(block.getEndTimeMs() + endMs);
                } else {
                    // 时间块的中间，起始时间为00:00，结束时间为59:59
                    block.setStartTimeMs(block.getStartTimeMs()
                            + TimeDivider.convertHourMinuteSecondToMs(TimeDivider.FIRST_HOUR,
                                    TimeDivider.FIRST_MINUTE, TimeDivider.FIRST_SECOND));
                    block.setEndTimeMs(block.getEndTimeMs()
                            + TimeDivider.convertHourMinuteSecondToMs(0, TimeDivider.LAST_MINUTE,
                                    TimeDivider.LAST_SECOND));
                }
            }
        }
    }


    /**
     * Applies the same scheme to minute blocks. Inner edges become second 0 and second 59, while
     * the outer edges take the second offsets of the hour block.
     */
    private static void setSecond(final List<TimeBlock> blocks, final long startMs,
            final long endMs) {
        if (blocks.size() == 1) {
            // 这一次的时间段只有一个块，起始时间同时要改变
            TimeBlock block = blocks.get(0);
            block.setStartTimeMs(block.getStartTimeMs() + startMs);
            block.setEndTimeMs(block.getEndTimeMs() + endMs);

        } else if (blocks.size() > 1) {
            for (int i = 0; i < blocks.size(); i++) {
                TimeBlock block = blocks.get(i);
                if (i == 0) {
                    // 时间块的第一条，起始时间要调整，结束时间为59秒
                    block.setStartTimeMs(block.getStartTimeMs() + startMs);
                    block.setEndTimeMs(block.getEndTimeMs()
                            + TimeDivider.convertHourMinuteSecondToMs(0, 0, TimeDivider.LAST_SECOND));
                } else if (i == blocks.size() - 1) {
                    // 时间块的最后一条，起始时间为0秒，结束时间要调整
                    block.setStartTimeMs(block.getStartTimeMs()
                            + TimeDivider.convertHourMinuteSecondToMs(TimeDivider.FIRST_HOUR,
                                    TimeDivider.FIRST_MINUTE, TimeDivider.FIRST_SECOND));
                    block.setEndTimeMs(block.getEndTimeMs() + endMs);
                } else {
                    // 时间块的中间，起始时间为0秒，结束时间为59秒
                    block.setStartTimeMs(block.getStartTimeMs()
                            + TimeDivider.convertHourMinuteSecondToMs(TimeDivider.FIRST_HOUR,
                                    TimeDivider.FIRST_MINUTE, TimeDivider.FIRST_SECOND));
                    block.setEndTimeMs(block.getEndTimeMs()
                            + TimeDivider.convertHourMinuteSecondToMs(0, 0, TimeDivider.LAST_SECOND));
                }
            }
        }
    }

    /**
     * 取得某年某月的天数
     *
     * @param year 年
     * @param month 月
     * @return 天数
     */
    public static int getDayCount(final int year, final int month) {

        Calendar cal = Calendar.getInstance();
        // clear() resets every field, so only the year and month set below decide which month is
        // measured, with the day at its default of 1.
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);

        // For example, (2024, 2) gives 29 and (2023, 2) gives 28.
        return cal.getActualMaximum(Calendar.DATE);
    }


    /**
     * 获取给定日期是星期几
     *
     * @param dt 日期
     * @return int 如果是星期天，则返回1；如果是星期六则返回7 ...
     *
     */
    public static int getWeekOfDate(final Date dt) {

        Calendar cal = Calendar.getInstance();
        // Uses the default time zone, like every other Calendar read in this class, so weekdays
        // match the day numbers used elsewhere.
        cal.setTime(dt);
        // 返回 1~7
        return cal.get(Calendar.DAY_OF_WEEK);
    }


    /**
     * Builds a date string from the fields without zero padding, so year 2024, month 3, day 5 at
     * 0:0:0 becomes "2024-3-5 0:0:0", and parses it in the default time zone. The month must be
     * 1-based. On a parse failure it logs the text and returns null.
     */
    public static Date convertToDate(final TimeParameter timeParameter) {

        String sDate =
                new StringBuilder(String.valueOf(timeParameter.getYear())).append('-')
                        .append(timeParameter.getMonthFix()).append('-')
                        .append(timeParameter.getDate()).append(' ')
                        .append(timeParameter.getHour()).append(':')
                        .append(timeParameter.getMinute()).append(':')
                        .append(timeParameter.getSecond()).toString();

        try {
            // A new formatter per call means this static method shares no formatter state, which
            // SimpleDateFormat does not synchronize.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            return sdf.parse(sDate);
        } catch (ParseException ex) {
            LOGGER.error("[ServiceException]: TimeDivider.convertToDate is failed. "
                    + "sDate = {}, Exception message:{}", sDate, ex.getMessage());
            return null;
        }
    }


    /**
     * Returns the epoch milliseconds of the parsed date, or 0 when convertToDate returned null. In
     * that case the block edge falls at the epoch and no exception is thrown.
     */
    public static long convertToMs(final TimeParameter timeParameter) {
        Date tmp = convertToDate(timeParameter);
        if (tmp != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(tmp);
            return calendar.getTimeInMillis();
        }
        return 0;
    }


    /**
     * Multiplying by 60L first makes the whole expression long. For example, (23, 59, 59) gives
     * 86399000.
     */
    public static long convertHourMinuteSecondToMs(final int hour, final int minute,
            final int second) {
        return ((hour * 60L + minute) * 60 + second) * 1000;
    }


    // 删除只有一个子节点的节点
    private static List<TimeBlock> removeSingleLevelBlocks(final List<TimeBlock> blocks) {
        // More than one month block means the top level already splits the range, so it is
        // returned unchanged.
        if (blocks.size() > 1) {
            return blocks;
        }
        TimeBlock block = blocks.get(0);
        List<TimeBlock> children = block.getChildrenBlocks();
        // Moves down while the current level holds exactly one block. Each pass takes the children
        // of that block, and the loop stops at the first list whose size is not one, which becomes
        // the result. For a range inside one week of one month, the month and week levels each
        // hold one block, so the day blocks are returned.
        for (int size = blocks.size(); size == 1; size = children.size()) {
            children = block.getChildrenBlocks();
            block = children.get(0);
        }
        return children;
    }


    /**
     * Builds a week block from midnight of day weekBegin to midnight of day endDate in the given
     * month. divideIntoWeeks then adds the times of day through setHourMinuteSecond.
     */
    private static TimeBlock buildTimeBlock(final int year, final int month, final int weekBegin,
            final int endDate) {
        TimeParameter timeParameter = new TimeParameter();
        timeParameter.setYear(year);
        timeParameter.setMonthFix(month);
        timeParameter.setDate(weekBegin);
        timeParameter.setHour(TimeDivider.FIRST_HOUR);
        timeParameter.setMinute(TimeDivider.FIRST_MINUTE);
        timeParameter.setSecond(TimeDivider.FIRST_SECOND);

        long startValueMs = TimeDivider.convertToMs(timeParameter);

        timeParameter.setDate(endDate);

        long endValueMs = TimeDivider.convertToMs(timeParameter);

        TimeBlock weekBlock = new TimeBlock(startValueMs, endValueMs);
        return weekBlock;
    }
}
