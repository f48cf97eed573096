/*
 * Loads named UI strings from the asset values/zh_login_strings.xml into a map and serves them by
 * name. loadStrings opens the asset through ResourceLoader, walks it with an XmlPullParser,
 * collects the text of every string element under its name attribute, and installs the map.
 * getString returns null until a load has succeeded. The instance is a lazily created singleton
 * bound to the first Context given.
 */
package com.privilin.loginplugin.resource;

import android.content.Context;

import com.privilin.lib.Utils.Logger2;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LocalizedStrings {
    private static LocalizedStrings instance = null;
    private ResourceLoader loader;
    private HashMap strings;

    private LocalizedStrings(Context context) {
        loader = ResourceLoader.getInstance(context);
    }

    public static LocalizedStrings getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalizedStrings.class) {
                if (instance == null)
                    instance = new LocalizedStrings(context);
            }
        }
        return instance;
    }

    public final void loadStrings() {
        // Parsing runs only while no strings are loaded, so repeat calls after a successful load
        // do nothing.
        if (strings == null || strings.size() <= 0)
            try {
                InputStream inputStream = loader.openAsset("values/zh_login_strings.xml");
                if (inputStream == null)
                    Logger2.error("输入流为空,加载文字资源失败");
                else {
                    XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
                    xmlPullParser.setInput(inputStream, "UTF-8");
                    int parseEventType = xmlPullParser.getEventType();
                    HashMap strings2 = new HashMap();

                    // The numbers are XmlPullParser event types: 1 is END_DOCUMENT, 0
                    // START_DOCUMENT, 2 START_TAG, 3 END_TAG and 4 TEXT.
                    while (parseEventType != 1) {
                        switch (parseEventType) {
                            case 0:
                                strings2 = new HashMap();
                                break;

                            case 2:
                                if ("string".equals(xmlPullParser.getName())) {
                                    String name = xmlPullParser.getAttributeValue(null, "name");
                                    String text = xmlPullParser.nextText();
                                    // nextText consumes the element's text up to its end tag, and
                                    // a repeated name replaces the earlier text.
                                    strings2.put(name, text);
                                }
                                break;
                            case 3: //end element
                            case 4: //character section
                            default:
                                break;
                        }
                        parseEventType = xmlPullParser.next();
                    }

                    // The map is swapped in only after the whole document has parsed, so a failure
                    // part way through keeps the previous state.
                    strings = strings2;
                    inputStream.close();
                }
            } catch (Exception e) {
                Logger2.error("加载文字资源失败:" + e);
            }
    }

    public final String getString(String name) {
        // Returns null both before loading and for a name the file does not define.
        return strings == null ? null : ((String) strings.get(name));
    }
}
