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
        long result = 0;
        try {
            if (aboutTime != null) {

                String lowerAboutTime = aboutTime.toLowerCase();
                String[] timeParts = lowerAboutTime.split(" ");
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                if (timeParts.length == 3) {
                    calendar.set(Calendar.MINUTE, Integer.parseInt(timeParts[timeParts.length - 1].split(":")[1])); //время в минутах
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[timeParts.length - 1].split(":")[0])); //время в часах
                    //если вчера
                    if ("вчера".equals(timeParts[0])) {
                        calendar.add(Calendar.DAY_OF_YEAR, -1);
                    }
                } else { // старая дата "день месяц"
                    calendar.set(Calendar.DATE, Integer.parseInt(timeParts[0]));
                    //перебираем все месяца для поиска нужного
                    for (int j = 0; j < DateUtils.MONTHS.length; j++) {
                        if (DateUtils.MONTHS[j].equals(timeParts[1])) {
                            calendar.set(Calendar.MONTH, j);
                        }
                    }
                    // дата "день месяц" из будущего относится к прошлому году
                    if (calendar.after(Calendar.getInstance())) {
                        calendar.add(Calendar.YEAR, -1);
                    }
                }
                result = calendar.getTimeInMillis();
            }
        } catch (Exception ex) {

        }
        return result;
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
        return parseFromPattern(patternImgUrl, paragraph);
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
