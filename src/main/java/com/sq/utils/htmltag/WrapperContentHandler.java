/*
 * Intercepts the SAX events of the HTML parser. The first handleTag call swaps the reader's
 * content handler for this object, keeping the previous one and the output text. From then on,
 * element starts and ends go to tagHandler first and reach the previous handler only when applyTag
 * returns false. Every other event is forwarded unchanged.
 */
package com.sq.utils.htmltag;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * HTML标签自定义处理
 *
 * 替换Html解析用的ContentHandler，每个标签先交给WrapperTagHandler处理，
 * 未处理的标签再交回原来的ContentHandler。
 */
public class WrapperContentHandler implements ContentHandler, Html.TagHandler {

    /**
     * Null until handleTag runs; every delegating callback requires it to be set.
     */
    public ContentHandler originalHandler;
    public Editable output;
    // 使用方法，设置新的tagHandler即可
    public WrapperTagHandler tagHandler = new HtmlTagHandler();

    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        originalHandler.characters(chars, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        originalHandler.endDocument();
    }

    @Override
    public void endElement(final String uri,
                           final String localName,
                           final String qName) throws SAXException {
        // Closing tags carry no attributes, so null is passed; localName is the tag name that
        // tagHandler compares.
        if (!tagHandler.applyTag(false, localName, output, null)) {
            originalHandler.endElement(uri, localName, qName);
        }
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        originalHandler.endPrefixMapping(prefix);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        originalHandler.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        originalHandler.processingInstruction(target, data);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        originalHandler.setDocumentLocator(locator);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        originalHandler.skippedEntity(name);
    }

    @Override
    public void startDocument() throws SAXException {
        originalHandler.startDocument();
    }

    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes attributes) throws SAXException {
        // A handled start is not forwarded, so the original handler never sees that element.
        if (!tagHandler.applyTag(true, localName, output, attributes)) {
            originalHandler.startElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        originalHandler.startPrefixMapping(prefix, uri);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Only the first call swaps handlers; the element that caused it was already dispatched by
        // the original handler, so only later events pass through applyTag.
        if (originalHandler == null) {
            this.output = output;
            originalHandler = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
        }
    }
}
