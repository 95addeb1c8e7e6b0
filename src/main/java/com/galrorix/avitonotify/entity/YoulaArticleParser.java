package com.galrorix.avitonotify.entity;

import com.galrorix.avitonotify.util.DateUtils;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Парсер для синтаксиса YOULA
 */
public class YoulaArticleParser {

    /** Шаблон для получения ID */
    private static final Pattern patternId = Pattern.compile("data-id=\"(.*?)\"");

    /** Шаблон для получения заголовка */
    private static final Pattern patternTitle = Pattern.compile("class=\"product_item__title\">(.*?)</div>");

    /** Шаблон для получения цены */
    private static final Pattern patternPrice = Pattern.compile("class=\"product_item__description.*?>(.*?)<span");

    /** Шаблон для получения даты */
    private static final Pattern patternDate = Pattern.compile("<div class=\"product_item__date\"><span class=\"hidden-xs\">(.*?)</span>");

    /** Шаблон для получения Url картинки */
    private static final Pattern patternImgUrl = Pattern.compile("src=\"(.*?)\"");

    private YoulaArticleParser() {
    }

    public static Article parseArticle (String paragraph) {
        return new Article(parseID(paragraph),
                parseTitle(paragraph),
                parsePrice(paragraph) + " руб.",
                parseDate(paragraph),
                parseDateInMs(parseDate(paragraph)),
                false,
                parseImgUrl(paragraph));
    }

    /** Отрезает значения между шаблоном и вернет его в виде строки */
    private static String parseDate(String paragraph) {
        String date = parseFromPattern(patternDate, paragraph);
        return date == null ? "" : date;
    }

    /**
     * Возвращает время, когда статья появилась на сайте
     * @param aboutTime время, о котором указано на сайте
     * @return дата появления или 0
     */
    private static long parseDateInMs(String aboutTime) {
        long doTime = 0;
        try {
            if (aboutTime != null) {

                String mAboutTime = aboutTime.toLowerCase();
                String[] mTimeFrom = mAboutTime.split(" ");
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.MILLISECOND, 0);
                myCalendar.set(Calendar.SECOND, 0);
                myCalendar.set(Calendar.MINUTE, 0);
                myCalendar.set(Calendar.HOUR_OF_DAY, 0);
                if (mTimeFrom.length == 3) {
                    myCalendar.set(Calendar.MINUTE, Integer.parseInt(mTimeFrom[mTimeFrom.length - 1].split(":")[1])); //время в минутах
                    myCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mTimeFrom[mTimeFrom.length - 1].split(":")[0])); //время в часах
                    //если вчера
                    if ("вчера".equals(mTimeFrom[0])) {
                        myCalendar.add(Calendar.DAY_OF_YEAR, -1);
                    }
                } else { // старая дата "день месяц"
                    myCalendar.set(Calendar.DATE, Integer.parseInt(mTimeFrom[0]));
                    //перебираем все месяца для поиска нужного
                    for (int j = 0; j < DateUtils.MONTHS.length; j++) {
                        if (DateUtils.MONTHS[j].equals(mTimeFrom[1])) {
                            myCalendar.set(Calendar.MONTH, j);
                        }
                    }
                    // дата "день месяц" из будущего относится к прошлому году
                    if (myCalendar.after(Calendar.getInstance())) {
                        myCalendar.add(Calendar.YEAR, -1);
                    }
                }
                doTime = myCalendar.getTimeInMillis();
            }
        } catch (Exception ex) {

        }
        return doTime;
    }

    /** Отрезает значения между шаблоном и вернет его в виде строки */
    private static String parseFromPattern(Pattern pattern, String paragraph) {
        Matcher matcher = pattern.matcher(paragraph);
        if (matcher.find()) {
            return trimResult(matcher.group(1));
        } else
            return null;
    }

    /** Отрезает значения между data-id=" и ", вернет ID в виде строки */
    private static String parseID(String paragraph) {
        String id = parseFromPattern(patternId, paragraph);
        return id == null ? "" : id;
    }

    /** Отрезает значения между src=" и ", вернет его в виде строки */
    private static String parseImgUrl(String paragraph) {
        String imgUrl = parseFromPattern(patternImgUrl, paragraph);
        return imgUrl == null ? null
                : imgUrl;
    }

    /** Отрезает значения между class="product_item__description...> и <span, вернет его в виде строки */
    private static String parsePrice (String paragraph) {
        return parseFromPattern(patternPrice, paragraph);
    }

    /** Отрезает значения между шаблоном и вернет его в виде строки */
    private static String parseTitle (String paragraph) {
        String title = parseFromPattern(patternTitle, paragraph);
        return title == null ? "" : title;
    }

    /**
     * Очищает строку
     */
    private static String trimResult(String paragraph) {
        if (paragraph != null) {
            String regex = "&[a-z0-9A-Z]+;";
            String nobr = "<span class=\"nobr\">";
            paragraph = paragraph.replaceAll(regex, " ");
            paragraph = paragraph.replaceAll(nobr, "");
            paragraph = paragraph.trim();
            return paragraph;
        } else
            return null;
    }
}
