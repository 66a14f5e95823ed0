/*
 * Function-reference callback that receives the selected day string and rebuilds the date tabs. It
 * reads the day list from the pager's activity, pairs each yyyyMMdd entry with a display label,
 * and passes the selected string and the pairs to TabScrollView.update. Today, yesterday and
 * tomorrow are computed in the Asia/Shanghai zone, so the comparison follows that zone rather than
 * the device zone.
 */
package app.ui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class DateLabelUpdater extends FunctionReferenceImpl implements Function1 {
    public final TabScrollView feedTabs;
    public final SearchBarHelper pages;

    public DateLabelUpdater(SearchBarHelper newReleasesPager, TabScrollView portraitFeedTabs) {
        // Arity 1 matches the single argument of invoke; the name and signature strings describe
        // the referenced function to the Kotlin reference base class.
        super(1, Intrinsics.Kotlin.class,
                "updateDates",
                "newReleasesPager$updateDates(Lcom/welvaza/nativeapp/PortraitPages;Lcom/welvaza/nativeapp/PortraitPages$FeedTabs;Ljava/lang/String;)V", 0);
        this.pages = newReleasesPager;
        this.feedTabs = portraitFeedTabs;
    }

    @Override
    public final Object invoke(Object date) {
        String dateString = (String) date;
        Iterable dayList = pages.activity.dayList;
        DateFormat shanghaiDateParser = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        shanghaiDateParser.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        DateFormat todayFormatter = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        todayFormatter.setLenient(false);
        todayFormatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String today = todayFormatter.format(new Date());
        // Yesterday and tomorrow are the current instant shifted by one calendar day in the
        // Shanghai zone, so near midnight they follow the same zone as today.
        Calendar shanghaiCalendar = Calendar.getInstance(shanghaiDateParser.getTimeZone());
        shanghaiCalendar.add(Calendar.DATE, -1);
        String yesterday = shanghaiDateParser.format(shanghaiCalendar.getTime());
        Calendar shanghaiCalendar3 = Calendar.getInstance(shanghaiDateParser.getTimeZone());
        shanghaiCalendar3.add(Calendar.DATE, 1);
        String tomorrow = shanghaiDateParser.format(shanghaiCalendar3.getTime());
        ArrayList tabEntries = new ArrayList(CollectionsKt.collectionSizeOrDefault(dayList, 10));
        // Today, yesterday and tomorrow get word labels; other days show month and day.
        for (String day : (Iterable<String>) dayList) {
            String label;
            if (Intrinsics.areEqual(day, today)) {
                label = "今天";
            } else if (Intrinsics.areEqual(day, yesterday)) {
                label = "昨天";
            } else if (Intrinsics.areEqual(day, tomorrow)) {
                label = "明天";
            } else {
                // Any other entry shows month and day with leading zeros dropped: 20240305 gives 3
                // and 5, joined by the month and day characters. An entry shorter than eight
                // characters, or with non-digits in those places, throws here.
                String substring = day.substring(4, 6);
                int parseInt = Integer.parseInt(substring);
                String substring2 = day.substring(6, 8);
                label = parseInt + "月" + Integer.parseInt(substring2) + "日";
            }
            tabEntries.add(new Pair(day, label));
        }
        feedTabs.update(dateString, tabEntries);
        return Unit.INSTANCE;
    }
}
