/*
 * Collects each distinct non-blank item text seen inside the list element into the public
 * languages set, in first-seen order, as a SAX parser feeds it events.
 */
package com.garmin.health;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * SAX handler that collects the text of every item element inside a list element, e.g. the Lang
 * entries of a device XML's LanguageSelectionList.
 */
public class LanguageHandler extends DefaultHandler {
    public final Set<String> languages = new LinkedHashSet<>();
    private final String listElement;
    private final String itemElement;
    private final StringBuilder text = new StringBuilder();
    private boolean inList;

    public LanguageHandler(String listElement, String itemElement) {
        this.listElement = listElement;
        this.itemElement = itemElement;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        // Matches the qualified name, so a prefixed tag must be passed with its prefix.
        if (listElement.equals(name)) {
            inList = true;
        }
        // Clearing at every start tag keeps only the text after the innermost opening tag, e.g.
        // <Lang> en </Lang> yields "en".
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        if (listElement.equals(name)) {
            // Closing the list element ends collection; a blank or whitespace-only item is
            // skipped.
            inList = false;
        } else if (inList && itemElement.equals(name) && text.toString().trim().length() > 0) {
            languages.add(text.toString().trim());
        }
        text.setLength(0);
    }
}
