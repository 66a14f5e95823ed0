package app.ui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import i1.d_2;
import i1.e_2;
import i1.f_2;
import h1.l_2;
import U0.b_2;
import U0.h_2;
import V0.n_2;

/**
 * Builds a labelled tab entry for each day in activity.dayList and hands them, together with the
 * selected date, to feedTabs.
 */
public final class DateLabelUpdater extends d_2 implements l_2 {
    public final TabScrollView feedTabs;
    public final CatalogHolder pages;

    public DateLabelUpdater(CatalogHolder newReleasesPager, TabScrollView portraitFeedTabs) {
        super(1, e_2.class,
                "updateDates",
                "newReleasesPager$updateDates(Lcom/welvaza/nativeapp/PortraitPages;Lcom/welvaza/nativeapp/PortraitPages$FeedTabs;Ljava/lang/String;)V");
        this.pages = newReleasesPager;
        this.feedTabs = portraitFeedTabs;
    }

    @Override
    public final Object a(Object date) {
        String dateString = (String) date;
        Iterable dayList = pages.activity.dayList;
        // All reference days use the Asia/Shanghai calendar, so labels follow that calendar day
        // whatever the device time zone is.
        DateFormat shanghaiDateParser = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        shanghaiDateParser.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        DateFormat todayFormatter = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        todayFormatter.setLenient(false);
        todayFormatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // Days only match these words if dayList holds strings in the same yyyyMMdd form.
        String today = todayFormatter.format(new Date());
        Calendar shanghaiCalendar = Calendar.getInstance(shanghaiDateParser.getTimeZone());
        shanghaiCalendar.add(Calendar.DATE, -1);
        String yesterday = shanghaiDateParser.format(shanghaiCalendar.getTime());
        Calendar shanghaiCalendar3 = Calendar.getInstance(shanghaiDateParser.getTimeZone());
        shanghaiCalendar3.add(Calendar.DATE, 1);
        String tomorrow = shanghaiDateParser.format(shanghaiCalendar3.getTime());
        ArrayList tabEntries = new ArrayList(n_2.S(dayList, 10));
        // Today, yesterday and tomorrow get word labels; other days show month and day.
        for (String day : (Iterable<String>) dayList) {
            String label;
            if (f_2.a(day, today)) {
                label = "今天";
            } else if (f_2.a(day, yesterday)) {
                label = "昨天";
            } else if (f_2.a(day, tomorrow)) {
                label = "明天";
            } else {
                // Assumes at least eight characters. Shorter strings throw
                // StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
                // parseInt drops leading zeros, so "03" shows as 3.
                String substring = day.substring(4, 6);
                int parseInt = Integer.parseInt(substring);
                String substring2 = day.substring(6, 8);
                label = parseInt + "月" + Integer.parseInt(substring2) + "日";
            }
            tabEntries.add(new b_2(day, label));
        }
        // The selected date is passed through unchanged; this class does not check it against
        // dayList.
        feedTabs.update(dateString, tabEntries);
        return h_2.a;
    }
}
