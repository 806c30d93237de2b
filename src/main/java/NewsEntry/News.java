/*
 * Holds one parsed feed item: title, cleaned body text, publication date as raw text and as a
 * parsed Date, link, source site and a tag list. setLink derives the site and a source tag from
 * the link. setText cuts trailing link markup and strips HTML. compareTo orders items by parsed
 * date. Tags can be replaced wholesale with setTags and are matched case-insensitively by haveTag.
 */
package NewsEntry;

import android.text.Html;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class News implements Comparable, Serializable {

    private String title = null;
    private String text = null;
    private String pubDateString = null;
    private Date pubDate = null;
    private String link = null;
    private String site = null;

    private ArrayList<String> tags = new ArrayList<>();

    public String getPubDateString() {
        return pubDateString;
    }
    public void setPubDateString(String pubDate) {
        this.pubDateString = pubDate;
    }

    public Date getPubDate() {
        return pubDate;
    }

    /**
     * If the string does not parse, the stack trace is printed and pubDate keeps its previous
     * value, which is null for a new item. getPubDateCard then falls back to the raw string.
     */
    public void setPubDate(String pubDate) {
        try {
            this.pubDate = new SimpleDateFormat("E, d MMMM y H:m:s Z", Locale.ENGLISH).parse(pubDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public String getLink() {
        return link;
    }

    /**
     * Each source name found in the link sets site and adds its capitalised tag at most once. If a
     * link contains several names, the last one checked sets site, and every matching tag is
     * added.
     */
    public void setLink(String link) {
        if (link.contains("aftonbladet")) {
            this.site = "aftonbladet";
            if (!tags.contains("Aftonbladet")) {
                this.add("Aftonbladet");
            }
        }
        if (link.contains("expressen")) {
            this.site = "expressen";
            if (!tags.contains("Expressen")) {
                this.add("Expressen");
            }
        }
        if (link.contains("fotbollskanalen")) {
            this.site = "fotbollskanalen";
            if (!tags.contains("Fotbollskanalen")) {
                this.add("Fotbollskanalen");
            }
        }

        this.link = link;
    }

    public String getPubDateCard() {
        // Uses the device default locale and time zone; a date that could not be read is shown as
        // given.
        SimpleDateFormat s = new SimpleDateFormat("d/M - H:mm");
        return pubDate == null ? pubDateString : s.format(pubDate);
    }

    public String getSite() {
        return site;
    }

    public String getText() {
        return text;
    }

    /**
     * Only text before the first " <a" is kept, and only when that match is not at position 0. For
     * example, "Goal! <a href=x>more</a>" becomes "Goal!" before the HTML is stripped.
     */
    public void setText(String text) {

        //round-trip the text through UTF-8
        try {
            byte[] b = text.getBytes("UTF-8");
            text = new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //Remove ugly stuff at the end of news body
        int index = text.indexOf(" <a");
        if (index > 0) {
            text = text.substring(0, index);
        }

        //Strip remaining HTML markup
        text = Html.fromHtml(text).toString();

        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the live list, so a caller that adds to it changes this item's tags; findNewTags
     * relies on this.
     */
    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void add(String tag) {
        tags.add(tag);
    }

    @Override
    public int compareTo(Object o) {
        News s = (News) o;
        // News with no date sorts first, as SillyCard does.
        if (getPubDate() == null) {
            return s.getPubDate() == null ? 0 : -1;
        }
        if (s.getPubDate() == null) {
            return 1;
        }
        return getPubDate().compareTo(s.getPubDate());
    }

    /**
     * Matching ignores case, so haveTag("aftonbladet") is true once setLink has added
     * "Aftonbladet".
     */
    public boolean haveTag(String tag) {

        boolean found = false;
        for (String mTag : tags) {
            if (mTag.equalsIgnoreCase(tag)) {
                found = true;
                break;
            }
        }
        return found;
    }

}
