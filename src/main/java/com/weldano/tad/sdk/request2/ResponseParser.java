package com.weldano.tad.sdk.request2;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import android.graphics.Color;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdImageData;
import com.weldano.tad.sdk.AdItem;
import com.weldano.tad.sdk.AdSession;
import com.weldano.tad.sdk.AdTextData;
import com.weldano.tad.sdk.MediaAdItem;
import com.weldano.tad.sdk.MediaContent;
import com.weldano.tad.sdk.PlayerAdItem;
import com.weldano.tad.sdk.PlayerContent;
import com.weldano.tad.sdk.PopupAdData;
import com.weldano.tad.sdk.PopupContent;
import com.weldano.tad.sdk.ResponseData;
import com.weldano.tad.sdk.CallAdItem;
import com.weldano.tad.sdk.TstoreAdItem;
import com.weldano.tad.sdk.WebAdItem;
import com.weldano.tad.sdk.exception.ParseException;

/**
 * Singleton SAX handler for the ad response (the body of POST SdkConfig.inappRequestUrl), in the
 * manner of CookieParser: each element name maps to an AttributesHandler, and all data travels in
 * attributes. Unknown elements are ignored; attributes left out take their default (0, empty).
 *
 * <pre>
 * &lt;Message rolling="2" duration="30" sdkVersion="2.52" sdkUrl="http://.../T_AD_2.52.jar"&gt;
 *   response: rolling count, total duration in seconds; sdkVersion and sdkUrl (optional) offer a
 *   live update, taken only when the version is newer than the SDK's.
 *   &lt;Job type="Image|Text|Popup" index="0" duration="10"&gt;
 *     one ad (AdSession); index is the display order from 0, duration is in seconds.
 *     &lt;Owner adId="http://host/event?ad=1" trackingId="T001"/&gt;
 *       adId is the URL that impression and click events are posted to.
 *     &lt;Level primary="http://host/p.png" secondary="http://host/l.png" orientation="" action="1"/&gt;
 *       Image only: image URLs for portrait (primary) and landscape (secondary) screens; an
 *       empty orientation locks a full page to portrait; action &gt; 0 makes a full page clickable.
 *     &lt;Name title="..." titleColor="#FFFFFF" subText="..." subTextColor="#FFFF00" background="1" icon="http://host/i.png"/&gt;
 *       Text only: colours as #RRGGBB or #AARRGGBB (black when left out); background selects
 *       the SDK's assets/ret_ad_textbanner_bg_NN.png.
 *     &lt;Query type="Player|Media" url="..." param="..."/&gt;
 *       Popup only: one content to play; the first one is shown. Media plays url in the video
 *       screen. Player opens the VOD player on url (an .htm/.html address opens its HTML5
 *       player), and param is the URL its playback reports are posted to.
 *     &lt;Item type="Web" url="..." popup="Y|N" rowSpan="400" colSpan="300"/&gt;
 *     &lt;Item type="Media" url="http://host/v.mp4"/&gt;
 *     &lt;Item type="AppDl" url="tstore://..."/&gt;
 *     &lt;Item type="Player" vodId="..." vodTitle="..."/&gt;
 *     &lt;Item type="Call" phone="0212345678"/&gt;
 *       the landing of the ad; the first item decides what a click does. A Web popup's
 *       rowSpan and colSpan are its heights in pixels on portrait and landscape screens.
 *   &lt;/Job&gt;
 * &lt;/Message&gt;
 * </pre>
 *
 * Malformed XML, a Level, Name, Query or Item outside a Job or of another Job type, an unknown
 * type, or a bad number or colour gives ParseException.
 */
public class ResponseParser extends DefaultHandler {
    /**
     * One shared instance. parse is synchronized because data and session hold per-call state in
     * fields.
     */
    private static final ResponseParser INSTANCE = new ResponseParser();
    private Map<String, AttributesHandler> handlers = new HashMap<String, AttributesHandler>();

    private ResponseData data;
    private AdSession session;

    private ResponseParser() {
        handlers.put("Message", new MessageAttributeHandler(this));
        handlers.put("Job", new JobAttributeHandler(this));
        handlers.put("Owner", new OwnerAttributeHandler(this));
        handlers.put("Level", new LevelAttributeHandler(this));
        handlers.put("Name", new NameAttributeHandler(this));
        handlers.put("Query", new QueryAttributeHandler(this));
        handlers.put("Item", new ItemAttributeHandler(this));
    }

    public static final ResponseParser getInstance() {
        return INSTANCE;
    }

    public synchronized void parse(String str, ResponseData result) throws ParseException {
        // data and session are valid only during one parse. finally clears them, so a failed parse
        // leaves no Job behind for the next call.
        this.data = result;
        this.session = null;

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // With namespace awareness on, SAX fills localName. Without it localName may be empty,
            // and no handler would match.
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            XMLReader parser = saxParser.getXMLReader();
            parser.setContentHandler(this);
            parser.parse(new InputSource(new StringReader(str)));
        } catch (Exception e) {
            throw new ParseException("!E0075: invalid ad response", e);
        } finally {
            this.data = null;
            this.session = null;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attr) {
        // Lookup by localName is case-sensitive; unknown elements and all text content are
        // ignored.
        AttributesHandler handler = handlers.get(localName);
        if (handler != null) {
            handler.handle(attr);
        }
    }

    private static int number(Attributes attr, String name) {
        String value = attr.getValue(name);
        // Missing or empty gives 0. Spaces are trimmed, but an all-space value trims to "" and
        // throws, as does a non-integer such as "1.5".
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
    }

    private static int color(Attributes attr, String name) {
        String value = attr.getValue(name);
        // Missing or empty gives black. parseColor takes #RRGGBB, #AARRGGBB or a colour name and
        // throws on anything else.
        return TextUtils.isEmpty(value) ? Color.BLACK : Color.parseColor(value.trim());
    }

    /** The current Job, which must be of the given class. */
    private <T extends AdSession> T current(Class<T> type, String element) {
        // A null session fails isInstance, so an element before any Job throws. endElement is not
        // handled, so session stays on the last Job after its end tag. An Owner or Item placed
        // between Jobs therefore attaches to the previous one.
        if (!type.isInstance(session)) {
            throw new IllegalArgumentException(element + " outside a matching Job");
        }
        return type.cast(session);
    }

    void parseMessage(Attributes attr) {
        data.setRollingCount(number(attr, "rolling"));
        data.setTotalDuration(number(attr, "duration"));
        // Both values pass through as given, null when absent; the newer-version check is not made
        // here.
        data.setLiveUpdate(attr.getValue("sdkVersion"), attr.getValue("sdkUrl"));
    }

    void parseJob(Attributes attr) {
        String type = attr.getValue("type");
        // Type names are case-sensitive; a missing type throws with "null" in the message.
        if ("Image".equals(type)) {
            session = new AdImageData();
        } else if ("Text".equals(type)) {
            session = new AdTextData();
        } else if ("Popup".equals(type)) {
            session = new PopupAdData();
        } else {
            throw new IllegalArgumentException("unknown Job type " + type);
        }
        // Missing index and duration become 0. Sessions are added in document order, not sorted by
        // index.
        session.setIndex(number(attr, "index"));
        session.setDuration(number(attr, "duration"));
        // Added at the start tag, so the Owner, Level, Name, Query and Item elements that follow
        // fill in the stored session.
        data.addSession(session);
    }

    void parseOwner(Attributes attr) {
        AdSession job = current(AdSession.class, "Owner");
        job.setAdId(attr.getValue("adId"));
        job.setTrackingId(attr.getValue("trackingId"));
    }

    void parseLevel(Attributes attr) {
        AdImageData image = current(AdImageData.class, "Level");
        image.setPrimaryImage(attr.getValue("primary"));
        image.setSecondaryImage(attr.getValue("secondary"));
        image.setOrientation(attr.getValue("orientation"));
        image.setActionType(number(attr, "action"));
    }

    void parseName(Attributes attr) {
        AdTextData text = current(AdTextData.class, "Name");
        text.setTitle(attr.getValue("title"));
        text.setTitleColor(color(attr, "titleColor"));
        text.setSubText(attr.getValue("subText"));
        text.setSubTextColor(color(attr, "subTextColor"));
        text.setBackgroundIndex(number(attr, "background"));
        text.setIconUrl(attr.getValue("icon"));
    }

    void parseQuery(Attributes attr) {
        PopupAdData popup = current(PopupAdData.class, "Query");
        String type = attr.getValue("type");
        PopupContent content;
        if ("Player".equals(type)) {
            PlayerContent player = new PlayerContent();
            player.setParam(attr.getValue("param"));
            content = player;
        } else if ("Media".equals(type)) {
            content = new MediaContent();
        } else {
            throw new IllegalArgumentException("unknown Query type " + type);
        }
        content.setUrl(attr.getValue("url"));
        // Every Query is kept in document order; the popup shows the first.
        popup.addContent(content);
    }

    void parseItem(Attributes attr) {
        // Items are accepted in any Job type; only item 0 later picks the click handler.
        AdSession job = current(AdSession.class, "Item");
        String type = attr.getValue("type");
        AdItem item;
        if ("Web".equals(type)) {
            WebAdItem web = new WebAdItem();
            web.setUrl(attr.getValue("url"));
            // Only "Y" in either case makes a popup; an absent or other value gives a normal web
            // landing.
            web.setPopup("Y".equalsIgnoreCase(attr.getValue("popup")));
            // Absent spans become 0; rowSpan is the portrait height and colSpan the landscape
            // height, in pixels.
            web.setRowSpan(number(attr, "rowSpan"));
            web.setColSpan(number(attr, "colSpan"));
            item = web;
        } else if ("Media".equals(type)) {
            MediaAdItem media = new MediaAdItem();
            media.setUrl(attr.getValue("url"));
            item = media;
        } else if ("AppDl".equals(type)) {
            TstoreAdItem store = new TstoreAdItem();
            store.setUrl(attr.getValue("url"));
            item = store;
        } else if ("Player".equals(type)) {
            PlayerAdItem player = new PlayerAdItem();
            player.setVodId(attr.getValue("vodId"));
            player.setVodTitle(attr.getValue("vodTitle"));
            item = player;
        } else if ("Call".equals(type)) {
            CallAdItem call = new CallAdItem();
            call.setPhoneNumber(attr.getValue("phone"));
            item = call;
        } else {
            throw new IllegalArgumentException("unknown Item type " + type);
        }
        job.addItem(item);
    }
}
