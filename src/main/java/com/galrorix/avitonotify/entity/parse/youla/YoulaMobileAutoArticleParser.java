package com.galrorix.avitonotify.entity.parse.youla;

import com.galrorix.avitonotify.entity.Article;
import com.galrorix.avitonotify.util.DateUtils;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Парсер объявления из поиска по запросу "Автомобили" с сайта Юла
 */
public class YoulaMobileAutoArticleParser {
    private static final Pattern patternId = Pattern.compile("data-target-id=\"(.*?)\"");
    private static final Pattern patternTitle = Pattern.compile(
            "data-target=\"serp-snippet-title\">(.*?)<");
    private static final Pattern patternGeneration = Pattern.compile(
            "data-target=\"serp-snippet-generation\">(.*?)<");
    private static final Pattern patternPrice = Pattern.compile(
            "class=\"serp-snippet__price price.*?\">(.*?)<");
    private static final Pattern patternDate = Pattern.compile("------------");
    private static final Pattern patternImgUrl = Pattern.compile("------------");

    private YoulaMobileAutoArticleParser() {
    }

    public static Article parseArticle(String rawArticle) {
        // The article is flagged when the block carries the highlighted price class. " руб." is
        // always appended, so a missing price gives "? руб.".
        return new Article(parseID(rawArticle), parseTitle(rawArticle), parsePrice(rawArticle) + " руб.",
                parseDate(rawArticle), parseDateInMs(parseDate(rawArticle)),
                rawArticle.contains("serp-snippet__price_highlight"), parseImgUrl(rawArticle));
    }

    /**
     * Every HTML entity becomes a space before trimming, so entities at either end vanish and
     * inner ones stay as spaces.
     */
    private static String trimResult(String result) {
        return result == null ? null :
                result.replaceAll("&[a-z0-9A-Z]+;", " ")
                        .replaceAll("<span class=\"nobr\">", "")
                        .trim();
    }

    @NotNull
    private static String parseDate(String string) {
        String result = parseFromPattern(patternDate, string);
        // Empty HTML comment markers are removed before the text is split on spaces.
        return result != null ? result.replace("<!-- -->", "") : "";
    }

    /**
     * Returns 0 for empty or unparsable text, because any exception is swallowed. A day-and-month
     * date later than now falls in the previous year,
     * and an unknown month name leaves the current month.
     */
    private static long parseDateInMs(String date) {
        long result = 0;
        if(date != null && !date.isEmpty()) {
            try {
                String[] dateParts = date.toLowerCase().split(" ");
                Calendar calendar = Calendar.getInstance();
                // Time fields are cleared so a day-and-month date falls at midnight.
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);

                // The last word must be "HH:mm", e.g. "вчера в 09:05" gives 09:05 one day back.
                if (dateParts.length == 3) { // today or yesterday
                    calendar.set(Calendar.MINUTE, Integer.parseInt(dateParts[dateParts.length - 1].split(":")[1]));
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateParts[dateParts.length - 1].split(":")[0]));
                    if("вчера".equals(dateParts[0])) {
                        // Adding to DAY_OF_YEAR rolls over month and year boundaries.
                        calendar.add(Calendar.DAY_OF_YEAR, -1);
                    }
                } else {
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[0]));
                    for(int i = 0; i < DateUtils.MONTHS.length; i++) {
                        // The index is used directly as Calendar.MONTH, so MONTHS must start with
                        // January at 0 in lowercase.
                        if(DateUtils.MONTHS[i].equals(dateParts[1])) {
                            calendar.set(Calendar.MONTH, i);
                        }
                    }
                    if (calendar.after(Calendar.getInstance())) {
                        calendar.add(Calendar.YEAR, -1);
                    }
                }
                result = calendar.getTimeInMillis();
            } catch (Exception ignore) {}
        }
        return result;
    }

    /**
     * Получение первой найденной подстроки по шаблону
     * @param patt шаблон поиска
     * @param source строка, в которой ищется подстрока
     * @return первая найденная подстрока или null, если таковая не найдена
     */
    @Nullable
    private static String parseFromPattern(Pattern patt, String source) {
        Matcher m = patt.matcher(source);
        if(m.find()) {
            // Only the first match in the block is used.
            return trimResult(m.group(1));
        } else {
            return null;
        }
    }

    /**
     * Возвращает ID товара из блока
     * @param rawArticle блок, содержащий данные о товаре
     * @return ID товара
     */
    @NotNull
    private static String parseID(String rawArticle) {
        String result = parseFromPattern(patternId, rawArticle);
        return result == null ? "" : result;
    }

    /**
     * Возвращает ссылку на превью изображение
     * @param rawArticle блок, содержащий данные о товаре
     * @return ссылка на превью изображение
     */
    @Nullable
    private static String parseImgUrl(String rawArticle) {
        return parseFromPattern(patternImgUrl, rawArticle);
    }

    /**
     * Возвращает цену товара из блока
     * @param rawArticle блок, содержащий данные о товаре
     * @return цена
     */
    @NotNull
    private static String parsePrice(String rawArticle) {
        String result = parseFromPattern(patternPrice, rawArticle);
        return result == null ? "?" : result;
    }

    /**
     * Возвращает заголовок объявления из блока
     * @param rawArticle блок, содержащий данные о товаре
     * @return заголовок с поколением в скобках
     */
    @NotNull
    private static String parseTitle(String rawArticle) {
        // A missing part is left out, and without a generation there are no brackets.
        String title = parseFromPattern(patternTitle, rawArticle);
        String generation = parseFromPattern(patternGeneration, rawArticle);
        return (title == null ? "" : title) + (generation == null ? "" : " (" + generation + ")");
    }
}
