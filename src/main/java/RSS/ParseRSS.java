/*
 * A SAX handler that turns RSS XML into News items. parseXML resets the shared result list,
 * creates a second handler carrying the site and preferences, and lets the SAX parser drive
 * startElement, characters and endElement. Text collects in buf and is applied to the current item
 * when its element closes. Item and channel dates are compared with dates stored in preferences. A
 * match either stops item collection or aborts the parse with a SAXException, and whatever was
 * collected before that point is returned.
 */
package RSS;

import NewsEntry.News;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class ParseRSS extends DefaultHandler {

    /**
     * Static so that the handler instance, which fills the list, and the instance on which
     * parseXML was called, which returns it, share one list. parseXML replaces it at the start of
     * each parse.
     */
    private static ArrayList<News> news = new ArrayList<>();
    private News newsEntry = null;
    private String site;
    private SharedPreferences sharedPref;
    /**
     * True between an item's start and end tags, so channel-level title, description and pubDate
     * are not written into an item.
     */
    private boolean insideItem = false;
    /**
     * Once false, endElement ignores every later element, so no further items are added.
     */
    private Boolean continueParsing = true;
    private StringBuilder buf = new StringBuilder();
    /**
     * Any value other than 1 enables the lastBuildDate check. The handler created in parseXML
     * keeps this default of 1.
     */
    private Integer notification = 1;

    public ParseRSS() {
    }

    private ParseRSS(String site, SharedPreferences sharedPref) {
        this.site = site;
        this.sharedPref = sharedPref;
    }

    @Override
    public void startElement(String uri, String localName, String elementName, Attributes attributes) throws SAXException {
        switch (elementName) {
            case "item":
                insideItem = true;
                newsEntry = new News();
                break;
            default:
                // When an end tag arrives, buf holds the text read since the most recent start tag
                // other than item.
                buf = new StringBuilder();
                break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String elementName) throws SAXException {

        if (!continueParsing) {
            return;
        }

        switch (elementName) {

            case "title":
                if (insideItem) {
                    newsEntry.setTitle(buf.toString());
                }
                break;
            case "description":
                if (insideItem) {
                    newsEntry.setText(buf.toString());
                }
                break;
            case "item":
                news.add(newsEntry);
                insideItem = false;
                // falls through: the latest-news date check also runs at the end of an item
            case "pubDate":
                String nPubDate = buf.toString();

                if (insideItem) {
                    newsEntry.setPubDate(nPubDate);
                    newsEntry.setPubDateString(nPubDate);
                }

                String sPubDate;
                // When this pubDate equals the site's stored latest date, continueParsing turns
                // false. The current item's closing tag is then ignored, so neither that item nor
                // any later one is added. For items dated t3, t2, t1 with stored t1, only t3 and
                // t2 are returned. A channel pubDate that precedes the items is checked the same
                // way, and a site name not listed here skips the check.
                switch (site) {
                    case "aftonbladet":
                        sPubDate = sharedPref.getString("aLatestNews", "tomt");
                        if (!sPubDate.equals("tomt")) {
                            boolean n = compareStringDates(nPubDate, sPubDate);
                            if (!n) {
                                continueParsing = false;
                            }
                        }
                        break;
                    case "expressen":
                        sPubDate = sharedPref.getString("eLatestNews", "tomt");
                        if (!sPubDate.equals("tomt")) {
                            boolean n = compareStringDates(nPubDate, sPubDate);
                            if (!n) {
                                continueParsing = false;
                            }
                        }
                        break;
                    case "fotbollskanalen":
                        sPubDate = sharedPref.getString("fLatestNews", "tomt");
                        if (!sPubDate.equals("tomt")) {
                            boolean n = compareStringDates(nPubDate, sPubDate);
                            if (!n) {
                                continueParsing = false;
                            }
                        }
                        break;
                }
                break;
            // The guid text becomes the link, and setLink also sets the item's site and source tag
            // from it.
            case "guid":
                if (insideItem) {
                    newsEntry.setLink(buf.toString());
                }
                break;
            case "category":
                if (insideItem) {
                    String cat = buf.toString();
                    // Generic categories are dropped; the rest become tags that are later matched
                    // against followed teams.
                    if (!cat.equals("Uncategorized") && !cat.equals("Okategoriserat") && !cat.equals("Fotboll")) {
                        newsEntry.add(buf.toString());
                    }
                }
                break;
            case "lastBuildDate":
                String lastBuild = buf.toString();
                // An unchanged build date throws a SAXException that parseXML catches. That ends
                // the whole parse and returns only the items already collected.
                if (!notification.equals(1)) {
                    switch (site) {
                        case "aftonbladet":
                            String lastBuildDateAftonbladet = sharedPref.getString("lastBuildAftonbladet", "tomt");
                            if (!lastBuildDateAftonbladet.equals("tomt")) {
                                if (!compareStringDates(lastBuildDateAftonbladet, lastBuild)) {
                                    throw new SAXException();
                                } else {
                                    sharedPref.edit().putString("lastBuildAftonbladet", lastBuild);
                                }
                            } else {
                                sharedPref.edit().putString("lastBuildAftonbladet", lastBuild);
                            }
                            break;
                        case "expressen":
                            String lastBuildDateExpressen = sharedPref.getString("lastBuildExpressen", "tomt");
                            if (!lastBuildDateExpressen.equals("tomt")) {
                                if (!compareStringDates(lastBuildDateExpressen, lastBuild)) {
                                    throw new SAXException();
                                } else {
                                    sharedPref.edit().putString("lastBuildExpressen", lastBuild);
                                }
                            } else {
                                sharedPref.edit().putString("lastBuildExpressen", lastBuild);
                            }
                            break;
                        case "fotbollskanalen":
                            String lastBuildDateFotbollskanalen = sharedPref.getString("lastBuildFotbollskanalen", "tomt");
                            if (!lastBuildDateFotbollskanalen.equals("tomt")) {
                                if (!compareStringDates(lastBuildDateFotbollskanalen, lastBuild)) {
                                    throw new SAXException();
                                } else {
                                    sharedPref.edit().putString("lastBuildFotbollskanalen", lastBuild);
                                }
                            } else {
                                sharedPref.edit().putString("lastBuildFotbollskanalen", lastBuild);
                            }
                            break;
                    }
                    sharedPref.edit().apply();
                }
                break;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // The parser may deliver one element's text in several chunks, so each chunk is appended.
        if (buf != null) {
            for (int i = start; i < start + length; i++) {
                buf.append(ch[i]);
            }
        }
    }

    /**
     * Returns false only when both strings are non-empty, both parse, and both denote the same
     * instant. An empty or unparsable date counts as different, so it never stops parsing. Because
     * Dates are compared, the same instant written with different offsets counts as equal.
     */
    boolean compareStringDates(String date1, String date2) {

        if (!date2.equals("") && !date1.equals("")) {

            try {

                Date d1 = new SimpleDateFormat("E, d MMMM y H:m:s Z", Locale.ENGLISH).parse(date1);
                Date d2 = new SimpleDateFormat("E, d MMMM y H:m:s Z", Locale.ENGLISH).parse(date2);

                int d = d1.compareTo(d2);

                if (d == 0) {
                    return false;
                }
            } catch (ParseException e) {
                Log.d("ParseRSS", "Could not convert to Date, Date1 = " + date1 + " Date2 = " + date2);
            }
        }
        return true;
    }

    /**
     * The site and preferences are passed to a new handler, while notification is set only on this
     * instance. On any parser or I/O error, including the SAXException for an unchanged build
     * date, the items gathered before the failure are returned.
     */
    public ArrayList<News> parseXML(String data, String site, SharedPreferences sharedPref, Integer notification) {

        this.site = site;
        this.sharedPref = sharedPref;
        this.notification = notification;

        try {
            news = new ArrayList<>();

            ParseRSS handler = new ParseRSS(this.site, this.sharedPref);
            SAXParserFactory parserFactor = SAXParserFactory.newInstance();
            SAXParser parser = parserFactor.newSAXParser();
            parser.parse(new ByteArrayInputStream(data.getBytes("UTF-8")), handler);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            Log.d("ParseRSS", "No new data from " + site);
        }
        return news;
    }

}
