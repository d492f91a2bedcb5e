/*
 * Loads a JSON definition for each DeviceModel from the app assets and indexes it by model, by
 * product number and by USB product id. The constructor runs indexDevices at once, so a registry
 * either exists with at least one definition or its construction fails. findModel turns a product
 * number and device name into a model, and getDeviceInfo or getSettingsSchema turn that model into
 * its definition; getSettingsForProduct chains the two lookups.
 */
package com.garmin.health;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.garmin.health.settings.DeviceSettingsSchema;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * DeviceRegistry provides details about the capabilities of
 * supported devices. Devices supported by the app are registered here.
 */
public class DeviceRegistry implements DeviceRegistry2 {

    private static final GarminLogger logger = GarminLogger.createLogger(DeviceRegistry.class);
    private static final String TAG = "kl";
    private final HashMap<DeviceModel, DeviceDefinition2> settingsByModel = new HashMap<>();
    /**
     * Keys are decimal strings because findModel receives product numbers as a String.
     */
    private final HashMap<String, DeviceModel> modelsByProductNumber = new HashMap<>();
    private final HashMap<Integer, DeviceModel> modelsByUsbId = new HashMap<>();
    private final Context context;

    public DeviceRegistry(Context context) throws IOException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Keeps the application context, which lives as long as the process, instead of the
        // caller's context.
        this.context = context.getApplicationContext();
        indexDevices();
    }

    private HashMap<DeviceModel, DeviceDefinition2> loadDeviceSettings() throws IOException {
        AssetManager assetManager = context.getAssets();
        HashMap<DeviceModel, DeviceDefinition2> settingsByModel = new HashMap<>();
        GsonBuilder builder = new GsonBuilder();
        builder.setFieldNamingStrategy(new DeviceFieldNamingStrategy());
        Gson gson = builder.create();

        for (DeviceModel model: DeviceModel.values()) {
            // The asset path is devices/ plus the enum constant name, for example
            // devices/FENIX_5X. Try-with-resources closes the reader even when parsing throws.
            try (InputStreamReader reader = new InputStreamReader(assetManager.open("devices/" + model.name()))) {
                settingsByModel.put(model, gson.fromJson(reader, DeviceDefinition2.class));
            }
            catch (FileNotFoundException e) {
                // A missing asset only skips that model. Any other IOException ends loading and
                // propagates to the constructor.
                logger.infoFormatted(TAG, "Unsupported device type: " + model.name());
            }
        }
        return settingsByModel;
    }

    @Override
    public Set<DeviceModel> getAllModels() {
        // A read-only view backed by the live key set, so it reflects later indexDevices calls.
        return Collections.unmodifiableSet(settingsByModel.keySet());
    }

    public void indexDevices() throws IOException {
        // Merges into the existing entries without clearing them, so calling indexDevices again
        // overwrites definitions but never removes any.
        settingsByModel.putAll(loadDeviceSettings());
        HashMap<String, DeviceModel> tempModelsByProductNumber = new HashMap<>();
        HashMap<Integer, DeviceModel> tempModelsByUsbId = new HashMap<>();
        for (DeviceDefinition2 deviceInfo : settingsByModel.values()) {
            // Every definition must list product numbers. The USB ids below are optional and are
            // skipped when null.
            for (int productNumber : deviceInfo.getProductNumbers()){
                // For example, 1234 becomes the key "1234". A number listed by two definitions
                // keeps whichever definition the HashMap iteration reaches last.
                tempModelsByProductNumber.put(Integer.toString(productNumber), deviceInfo.getModel());
            }
            if (deviceInfo.getUsbProductIds() != null) {
                for (int usbProductId : deviceInfo.getUsbProductIds()) {
                    tempModelsByUsbId.put(usbProductId, deviceInfo.getModel());
                }
            }
        }
        modelsByProductNumber.putAll(tempModelsByProductNumber);
        modelsByUsbId.putAll(tempModelsByUsbId);
        // Checked after merging. AssertionError is an Error rather than an IOException, so callers
        // that catch only IOException do not see it.
        if (settingsByModel.isEmpty()) {
            throw new AssertionError("No supported devices loaded.");
        }
    }

    /**
     * Looks up the model by product number, then refines a few shared product numbers by device
     * name. Returns null for an unknown product number, and throws on a null or empty one.
     * deviceName is read, and must be non-null, only when the product maps to one of the models
     * tested below. Matching is a case-insensitive substring test. Locale.US keeps lowercasing the
     * same under every default locale. The order of the tests matters: a FENIX_6X_PRO name
     * containing both "delta" and "solar" gives TACTIX_DELTA_SOLAR.
     */
    @Override
    public DeviceModel findModel(String productNumber, String deviceName) {
        if (TextUtils.isEmpty(productNumber)) {
            throw new IllegalArgumentException("productNumber is invalid");
        }
        // An exact string match, so "01234" does not find a model stored under "1234".
        DeviceModel model = modelsByProductNumber.get(productNumber);
        if (model != null
                && model.name().equals("FENIX_5X")
                && deviceName.toLowerCase(Locale.US).contains("charlie")) {
            // valueOf resolves the constant by name at runtime and throws IllegalArgumentException
            // if no such constant exists.
            model = DeviceModel.valueOf("TACTIX_CHARLIE");
        }
        else if (model != null
                && model.name().equals("FENIX_5X")
                && deviceName.toLowerCase(Locale.US).contains("quatix")) {
            model = DeviceModel.valueOf("QUATIX_5");
        }
        else if (model != null
                && model.name().equals("VIVOMOVE_3")
                && deviceName.toLowerCase(Locale.US).contains("3s")) {
            model = DeviceModel.valueOf("VIVOMOVE_3S");
        }
        else if (model != null
                && model.name().equals("VIVOMOVE_LUXE")
                && deviceName.toLowerCase(Locale.US).contains("style")) {
            model = DeviceModel.valueOf("VIVOMOVE_STYLE");
        }
        else if (model != null
                && model.name().equals("FENIX_6X_PRO")
                && deviceName.toLowerCase(Locale.US).contains("delta")
                && !deviceName.toLowerCase(Locale.US).contains("solar")) {
            // A name containing delta but not solar lands here. A name containing solar, with or
            // without delta, falls through to the next branch.
            model = DeviceModel.valueOf("TACTIX_DELTA");
        }
        else if (model != null
                && model.name().equals("FENIX_6X_PRO")
                && deviceName.toLowerCase(Locale.US).contains("solar")) {
            model = DeviceModel.valueOf("TACTIX_DELTA_SOLAR");
        }
        return model;
    }

    public DeviceDefinition2 getSettingsForProduct(String productNumber, String deviceName){
        // Returns null when the product number is unknown, because getDeviceInfo(null) finds no
        // entry.
        return getDeviceInfo(findModel(productNumber, deviceName));
    }

    @Override
    public DeviceDefinition2 getDeviceInfo(DeviceModel model) {
        // Null for a model whose asset file was missing.
        return settingsByModel.get(model);
    }

    @Override
    public DeviceSettingsSchema getSettingsSchema(DeviceModel model) {
        // The model must have a loaded definition; otherwise getDeviceInfo returns null and this
        // call throws NullPointerException.
        return getDeviceInfo(model).getDeviceSettingsSchema();
    }

    public DeviceModel getModelByUsbId(int usbId) {
        // The int is boxed for the lookup. Returns null when no definition lists this USB id.
        return modelsByUsbId.get(usbId);
    }
}
