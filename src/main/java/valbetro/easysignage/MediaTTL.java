package valbetro.easysignage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roomdb.Media;

/**
 * Expiry checks for playlist items. An item expires at its end_date ("yyyy-MM-dd HH:mm:ss",
 * device time); an empty or unreadable end_date never expires.
 */
public class MediaTTL {

    public static boolean isMediaExpired(Media media) {
        String endDate = media.getEnd_date();
        if (endDate == null || endDate.isEmpty()) {
            return false;
        }
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(endDate);
            return end.before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    public static int getNotExpiredCount(List<Media> media) {
        int count = 0;
        for (Media m : media) {
            if (!isMediaExpired(m)) {
                count++;
            }
        }
        return count;
    }

    /**
     * True when nothing in the list can play, which includes an empty list.
     */
    public static boolean checkAllMediaExpired(List<Media> media) {
        return getNotExpiredCount(media) == 0;
    }
}
