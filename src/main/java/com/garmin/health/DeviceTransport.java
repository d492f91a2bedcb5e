/*
 * Parses a device's GarminDevice.xml bytes once, in the constructor, and keeps the unit id,
 * software version and DeviceModel that the UsbDeviceInterface getters then return unchanged.
 * Subclasses only supply the USB id, the XML and a Context for DeviceRegistry. A constructed
 * object always has a model, because an unmatched product number stops construction.
 */
package com.garmin.health;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Base of the USB transports: identifies the device from its GarminDevice.xml (Model/PartNumber,
 * Model/SoftwareVersion, Model/Description and Id).
 */
public abstract class DeviceTransport implements UsbDeviceInterface {

    private final int usbId;
    private final long garminUnitId;
    private final String version;
    private final DeviceModel model;

    protected DeviceTransport(int usbId, byte[] garminDeviceXml, Context context) throws Exception {
        this.usbId = usbId;
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(garminDeviceXml));
        Element modelElement = (Element) document.getElementsByTagName("Model").item(0);
        // If a part number has no "-B", indexOf gives -1, so the product number starts at index 1.
        // An empty part number, from a missing tag, makes substring throw.
        String partNumber = text(modelElement, "PartNumber");
        this.version = text(modelElement, "SoftwareVersion");
        // getElementsByTagName searches all descendants, so this takes the first Id anywhere in
        // the document. A missing Id gives "", and parseLong then throws NumberFormatException.
        this.garminUnitId = Long.parseLong(text(document.getDocumentElement(), "Id"));
        // A part number such as 006-B2697-00 carries the product number 2697.
        String productNumber = partNumber.substring(partNumber.indexOf("-B") + 2, partNumber.lastIndexOf('-'));
        this.model = new DeviceRegistry(context).findModel(productNumber, text(modelElement, "Description"));
        if (this.model == null) {
            throw new IllegalArgumentException("Unknown product number " + productNumber);
        }
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    @Override
    public DeviceModel model() {
        return model;
    }

    @Override
    public long garminUnitId() {
        return garminUnitId;
    }

    @Override
    public int usbId() {
        return usbId;
    }

    @Override
    public String version() {
        return version;
    }
}
