package com.garmin.health;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects the UpdateFile entries of an XML response.
 */
public class UpdateFileHandler extends DefaultHandler {

    private static final String UPDATE_FILE_ELEMENT = "UpdateFile";
    /**
     * Filled in document order; with a product number set it holds at most the one matching entry.
     */
    public List<UpdateFileEntry> updateFiles = new ArrayList<>();
    UpdateFileEntry currentFile = null;
    /**
     * Holds the character data collected since the most recent element start; endElement trims it and
     * reads it as the value of the element that just closed.
     */
    String text = null;
    private String productNumber;

    /**
     * Construct an instance of this callback
     *
     * @param productNumber If not null the system searches for an UpdateFile xml element that matches the productNumber. If it finds the element
     *                      then parsing stops after the element is added to updateFiles.
     */
    public UpdateFileHandler(String productNumber) {
        // A null product number means every UpdateFile entry is collected and parsing runs to the
        // end of the document.
        this.productNumber = productNumber;
    }

    @Override
    public void characters(char[] arg0, int start, int length) throws SAXException {
        //collect every text subcomponent of the current element
        text = (text == null ? "" : text) + String.copyValueOf(arg0, start, length);
    }

    @Override
    public void endElement(String namespaceUri, String localName, String name) throws SAXException {
        text = text == null ? null : text.trim();

        // Child elements closed before any UpdateFile has started are ignored, because currentFile
        // is still null.
        if (currentFile != null) {
            switch (name) {
                case "PartNumber":
                    currentFile.setPartNumber(text);
                    break;
                case "FileName":
                    currentFile.setFileName(text);
                    break;
                case "Path":
                    currentFile.setPath(text);
                    break;
                case "Major":
                    currentFile.setMajor(text);
                    break;
                case "Minor":
                    currentFile.setMinor(text);
                    break;
                case "UpdateFile":

                    // Non-matching entries are dropped. The first match is added and the exception
                    // thrown out of endElement ends the parse, so updateFiles then holds just that
                    // entry.
                    if (productNumber != null) {
                        // we're skipping any file that doesn't match the product number
                        if (productNumber.equals(currentFile.getPartNumber())) {
                            updateFiles.add(currentFile);
                            // throw an exception if this is the *only* product number we're looking for,
                            // which terminates the parsing.
                            throw new ProductNotFoundException("Requested product number found");
                        }
                    } else {
                        // if no product number is set then go ahead and add this to the list
                        updateFiles.add(currentFile);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        text = "";
        switch (name) {
            case UPDATE_FILE_ELEMENT:
                currentFile = new UpdateFileEntry();
                break;
            default:
                break;
        }
    }

}
