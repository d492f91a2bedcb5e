/*
 * Runs one shared device discovery for several partner scanners, which are held through weak
 * references. Adding the first partner starts a discovery scan, may probe bonded devices, and
 * reports devices listed by a companion app's content provider; later partners only get that
 * report. Scan failures and scanned devices are forwarded to each partner still alive, and cleared
 * references are pruned after each pass. Removing the last partner stops the scan, and partner
 * changes and forwarding synchronize on this instance.
 */
package com.garmin.health;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.garmin.device.discovery.DiscoveredDevice;
import com.garmin.health.internal.InitArgs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class ProbingDeviceScanner extends GarminDeviceScanner {

   /**
    * Content provider queried for known devices; each query appends the product-number path and a
    * comma list to it.
    */
   private static final Uri DEVICES_PROVIDER_URI = Uri.parse("content://com.garmin.android.apps.connectmobile.contentprovider.devices.sdk");

   private static final String PRODUCT_NUMBER_PATH = "devices/product_nbrs/";

   private static final GarminLogger LOG = GarminLogger.forClass(ProbingDeviceScanner.class);

   /**
    * Called with the lock held, from addPartnerScanner. Any previous scan is stopped first, so
    * only one discovery runs at a time. The criteria carry empty product lists and the default
    * scan mode.
    */
   private synchronized void startScanning() {
      DiscoveryCriteria.DiscoveryCriteriaFactory factory = DiscoveryCriteria.DiscoveryCriteriaFactory;
      DiscoveryCriteria criteria = factory.createWithProductNumbers(Collections.emptyList(), Collections.emptyList(), factory.defaultScanMode());

      stopScanning();
      // The supplier may yield null; then no discovery scan runs, but probing and reporting still
      // happen.
      activeScanner = scannerFactory.get();
      if(activeScanner != null) {
         activeScanner.startScan(criteria, scanCallback);
      }

      // Gathers the MAC addresses of devices already known, of bonded devices whose name is
      // missing or contains the fixed substring, and of devices listed by the content provider;
      // the resulting set goes to the prober.
      Set<? extends CoreDevice> currentDevices = deviceProvider.getAllDevices();
      Set<String> macAddresses = currentDevices == null ?
              new HashSet<>():
              currentDevices.stream()
              .map(device -> device == null ? "" : device.address())
              .collect(Collectors.toSet());

      // Any exception here, such as no default adapter or a refused provider query, is only
      // logged; the addresses gathered before it are kept.
      try {
         BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

         for(BluetoothDevice macAddr : adapter.getBondedDevices()){
            String name = macAddr.getName();

            if(name == null || name.contains("v\u00edvofit")){
               macAddresses.add(macAddr.getAddress());
            }
         }

         macAddresses.addAll(queryKnownDevices(this.context, deviceDefinitionProvider).stream().map(ScannedDevice::address)
                    .collect(Collectors.toList()));
      }catch (Exception ex){
         LOG.warnWithThrowable("Issue Occurred Attempting to Filter Probe Devices.", ex);
      }

      BluetoothDeviceCallbackListener listener = BondStateHelper.INSTANCE.getBondStateListener();

      boolean partnerShouldProbe = false;
      // A live partner whose flag is null or true enables probing; only an explicit Boolean.FALSE
      // from every live partner disables it.
      for(WeakReference<GarminDeviceScanner> reference: partnerScanners) {
         GarminDeviceScanner scanner = reference.get();
         if((scanner != null) && !Boolean.FALSE.equals(scanner.getShouldProbeToScan())){
            partnerShouldProbe = true;
            break;
         }
      }

      // Probing also needs the switch read at construction; if either one is off, only a warning
      // is logged.
      boolean shouldProbe = probeEnabled && partnerShouldProbe;
      if (shouldProbe) {
         if(prober != null && listener != null) {
            prober.probeBondedDevices(macAddresses, listener, scanCallback);
         } else {
            LOG.warn("Device probe interface was not available, some bonded, unpaired devices may not be scanned.");
         }
      }else{
         LOG.warn("Device probe was disabled by partner configuration.");
      }

      // When the companion app is installed, known devices are reported after 500 ms on the shared
      // scheduler, outside this lock.
      if(GarminConnectWatcher.isGcmInstalled(this.context)) {
         ScheduledExecutorService service = ThreadPools.getScheduledExecutor();
         service.schedule(this::reportDevices, 500, TimeUnit.MILLISECONDS);
      }
   }

   /**
    * Clears scannedAddresses only when a scan was active; the prober callback is reset in both
    * cases.
    */
   private synchronized void stopScanning() {
      if(activeScanner != null) {
         activeScanner.stopScan();
         activeScanner = null;

         scannedAddresses.clear();
      }
      if(prober != null){
         prober.resetCallback();
      }
   }

   /**
    * WeakReference compares by identity, so set membership cannot catch the same scanner added
    * twice; add and remove search by scanner equals instead. The copy-on-write set lets loops
    * iterate while entries change.
    */
   private final CopyOnWriteArraySet<WeakReference<GarminDeviceScanner>> partnerScanners = new CopyOnWriteArraySet<>();
   private final Context context;
   private final Supplier<DiscoveryScanner> scannerFactory;
   private final DiscoveryProbeManager prober;
   private final DeviceRegistry2 deviceDefinitionProvider;
   private final DeviceProvider deviceProvider;
   private final boolean probeEnabled;
   private final Handler handler;
   /**
    * Set while a discovery scan runs, null otherwise.
    */
   private DiscoveryScanner activeScanner;

   /**
    * Bridges discovery results to this scanner: a failure goes to onScanFailed with its OS error
    * code, and a device becomes a ScannedBleDevice record.
    */
   private final DeviceCallback scanCallback = new DeviceCallback() {
      @Override
      public void onFailure(DiscoveryErrorCode error) {
         ProbingDeviceScanner.this.onScanFailed(error.getOsErrorCode());
      }

      @Override
      public boolean isOpen() {
         return false;
      }

      @Override
      public void onDevice(DeviceIdentity device) {
         String macAddress = device.getMacAddress();
         String serialNumber = device.getSerialNumber();
         String productNumber = device.getProductNumber();

         DeviceModel model = ProbingDeviceScanner.this.deviceDefinitionProvider.findModel(productNumber, serialNumber);
         Integer rssi = device.getRssi();
         String passkey = null;
         boolean shouldConnect = true;
         // Defaults used when the identity is not a DiscoveredDevice: connecting allowed, options
         // 0, no unit id and no passkey; GAP discoverability is always false on this path.
         boolean isGapDiscoverable = false;
         Integer serviceDataOptions = 0;
         Long unitId = null;
         BluetoothDevice bluetoothDevice = device.getBluetoothDevice();
         // Without an underlying Bluetooth device, the bond state is treated as none.
         int bondState = (bluetoothDevice != null) ? bluetoothDevice.getBondState() : BluetoothDevice.BOND_NONE;

         if(device instanceof DiscoveredDevice) {
            shouldConnect = ((DiscoveredDevice)device).isFlagOneSet();
            serviceDataOptions = ((DiscoveredDevice)device).getServiceDataOptions();
            unitId = ((DiscoveredDevice)device).getUnitId();
            passkey = ((DiscoveredDevice)device).getPasskey();
         }

         ScannedBleDevice bleDevice = new ScannedBleDevice(macAddress, serialNumber, productNumber,
                 model, bondState, shouldConnect, isGapDiscoverable, serviceDataOptions, unitId, passkey, rssi);

         // Passes the record to the inherited processing together with the scan handler.
         ProbingDeviceScanner.this.processScannedDevice(bleDevice, handler);
      }
   };

   protected ProbingDeviceScanner(Context context, Supplier<DiscoveryScanner> factory, DiscoveryProbeManager prober,
                                  DeviceRegistry2 definitionProvider, DeviceProvider deviceProvider,
                                  Handler handler, InitArgs initArgs) {
      super(EnumSet.allOf(DeviceModel.class)); // scans for all device models
      this.context = context;
      this.scannerFactory = factory;
      this.prober = prober;
      this.deviceDefinitionProvider = definitionProvider;
      this.deviceProvider = deviceProvider;
      // Read once here, so later changes to the init arguments have no effect on this scanner.
      this.probeEnabled = initArgs.shouldProbe();
      this.handler = handler;
   }

   /**
    * Delivers the whole batch to each live partner in turn, on the calling thread; dead references
    * are collected during the loop and dropped after it.
    */
   @Override
   public synchronized void onBatchScannedDevices(List<ScannedDevice> devices) {
      Set<WeakReference<GarminDeviceScanner>> toRemove = new HashSet<>();

      for(WeakReference<GarminDeviceScanner> reference : partnerScanners) {
         GarminDeviceScanner scanner = reference.get();

         if(scanner != null) {
            for(ScannedDevice device : devices) {
               scanner.processScannedDevice(device, handler);
            }
         }else{
            toRemove.add(reference);
         }
      }

      partnerScanners.removeAll(toRemove);
   }

   @Override
   public synchronized void onScanFailed(Integer error) {
      Set<WeakReference<GarminDeviceScanner>> toRemove = new HashSet<>();

      for(WeakReference<GarminDeviceScanner> reference : partnerScanners) {
         GarminDeviceScanner scanner = reference.get();

         if (scanner != null) {
            handler.post(() -> scanner.onScanFailed(error));
         } else {
            toRemove.add(reference);
         }
      }

      partnerScanners.removeAll(toRemove);
   }


   @Override
   public synchronized void onScannedDevice(ScannedDevice scannedDevice) {
      Set<WeakReference<GarminDeviceScanner>> toRemove = new HashSet<>();

      for(WeakReference<GarminDeviceScanner> reference : partnerScanners) {
         GarminDeviceScanner scanner = reference.get();

         if (scanner != null) {
            scanner.processScannedDevice(scannedDevice, handler);
         } else {
            toRemove.add(reference);
         }
      }

      partnerScanners.removeAll(toRemove);
   }


   /**
    * Wires in the discovery scanner constructor and the probe manager instance for this context.
    */
   public static ProbingDeviceScanner create(Context context,
                                             DeviceRegistry2 definitionProvider,
                                             DeviceProvider deviceProvider,
                                             Handler scanHandler,
                                             InitArgs initArgs) {
      return new ProbingDeviceScanner(context,
              DiscoveryScanner::new,
              DiscoveryProbeManager.Companion.getInstance(context),
              definitionProvider, deviceProvider, scanHandler, initArgs);
   }

   /**
    * Queries the provider with the application context and feeds each returned device to the
    * inherited processing with the scan handler.
    */
   private void reportDevices(){
      Context appContext = context.getApplicationContext();
      List<ScannedDevice> devices = queryKnownDevices(appContext, deviceDefinitionProvider);

      for(ScannedDevice device : devices) {
         processScannedDevice(device, handler);
      }
   }

   /**
    * Returns false for null or for a scanner that is not registered. Even when no match is found,
    * the scanner's scanned addresses are reset, and an empty partner set stops the scan.
    */
   public synchronized boolean removePartnerScanner(GarminDeviceScanner scanner) {
      if(scanner == null){
         return false;
      }

      WeakReference<GarminDeviceScanner> toRemove = null;
      for(WeakReference<GarminDeviceScanner> reference : partnerScanners) {
         GarminDeviceScanner partner = reference.get();
         if(partner != null && partner.equals(scanner)) {
            toRemove = reference;
            break;
         }
      }

      // When nothing matched, toRemove is null and remove returns false.
      boolean result = partnerScanners.remove(toRemove);

      if(partnerScanners.isEmpty()){
         stopScanning();
      }

      scanner.resetScannedAddresses();

      return result;
   }

   /**
    * Returns false for null or for a scanner already present by equals. The emptiness check runs
    * before insertion, so only the first partner triggers startScanning; each later one gets the
    * known-device report after one second.
    */
   public synchronized boolean addPartnerScanner(GarminDeviceScanner scanner) {
      boolean shouldStartScanning = this.partnerScanners.isEmpty();

      if(scanner == null){
         return false;
      }

      boolean exists = false;

      for(WeakReference<GarminDeviceScanner> reference : partnerScanners) {
         GarminDeviceScanner partner = reference.get();
         if(partner != null && partner.equals(scanner)) {
            exists = true;
            break;
         }
      }

      if(exists){
        return false;
      }

      boolean result = partnerScanners.add(new WeakReference<>(scanner));

      if(result) {
         // The partner's scanned addresses are reset before anything is reported to it.
         scanner.resetScannedAddresses();

         if(shouldStartScanning) {
            startScanning();
         } else {
            //Report the devices known to Garmin Connect Mobile
            ScheduledExecutorService service = ThreadPools.getScheduledExecutor();
            service.schedule((this::reportDevices), 1, TimeUnit.SECONDS);
         }
      }

      return result;
   }

   /**
    * Builds a comma list of every product number of every registered model and asks the provider
    * for matching devices. A SecurityException is logged at debug level, any other failure is
    * ignored, and a null cursor yields an empty list. With numbers 1234 and 5678, the appended
    * path is PRODUCT_NUMBER_PATH followed by 1234,5678.
    */
   private static List<ScannedDevice> queryKnownDevices(Context appContext, DeviceRegistry2 deviceDefinitionProvider) throws SecurityException {
      Cursor provider = null;
      List<String> supportedProductNumbers = new ArrayList<>();

      for(DeviceModel model : deviceDefinitionProvider.getAllModels()){
         int[] productNumbers = deviceDefinitionProvider.getDeviceInfo(model).getProductNumbers();
         for(int productNumber: productNumbers){
            supportedProductNumbers.add(String.valueOf(productNumber));
         }
      }

      String queryPath = joinProductNumbers(supportedProductNumbers);

      try {
         final ContentResolver cr = appContext.getContentResolver();
         Uri partnerUri = DEVICES_PROVIDER_URI;
         Uri queryUri = Uri.withAppendedPath(partnerUri, PRODUCT_NUMBER_PATH + queryPath);
         provider = cr.query(queryUri,
                 null,null,null,null);
      } catch(SecurityException e) {
         LOG.debugFormatted("GarminDeviceScanner",
                 "Device Records Could Not be Read from Garmin Connect Mobile", e);
      } catch(Exception ex){
         //Nothing to do
      }

      List<ScannedDevice> devices;

      if(provider == null){
         devices = new ArrayList<>();
      }else {
         devices = readDevicesFromCursor(provider, deviceDefinitionProvider);
      }

      return devices;

   }

   /**
    * A single number is returned unchanged; several are joined with commas and no trailing comma,
    * so 10, 20 and 30 become 10,20,30.
    */
   private static String joinProductNumbers(final List<String> supportedProductNumbers) {
      String queryPath;int roundsLeft;

      if(supportedProductNumbers.size() == 1){
         queryPath = supportedProductNumbers.get(0);
      }else{
         StringBuilder path = new StringBuilder();
         roundsLeft = supportedProductNumbers.size();

         for(int i = 0; i < roundsLeft; ++i){
            String productNumber = supportedProductNumbers.get(i);
            path.append(productNumber);

            if(i + 1 != roundsLeft){
               path.append(",");
            }
         }

         queryPath = path.toString();
      }

      return queryPath;
   }

   /**
    * Reads the MAC from column 7, the serial from 6, the product number from 2 and the unit id
    * from 0, then closes the cursor after the last row.
    */
   private static List<ScannedDevice> readDevicesFromCursor(Cursor provider, DeviceRegistry2 deviceDefinitionProvider) {
      Long unitId = null;

      List<ScannedDevice> devices = new ArrayList<>();

      while (provider.moveToNext()) {
         String macAddress = provider.getString(7);
         String serialNumber = provider.getString(6);
         String productNumber = provider.getString(2);

         // The unit id is read as a long first and, if that throws, parsed from the column text;
         // if both fail, the value from the previous row stays.
         try{
            unitId = provider.getLong(0);
         }catch (Exception ignored){
            try {
               unitId = Long.parseLong(provider.getString(0));
            }catch (Exception exception){
               //Nothing to do
            }
         }

         Device dev = null;

         // An exception from the device manager counts as no managed device, so the row is kept.
         try {
            dev = DeviceManager.getDeviceManager().getDevice(macAddress);
         }catch(Exception ignored){
            //Nothing to do
         }

         // A row is kept only with a non-empty MAC that is not already managed and a product that
         // resolves to a model; other rows are skipped.
         if(!TextUtils.isEmpty(macAddress) && dev == null) {
            DeviceModel model = deviceDefinitionProvider.findModel(productNumber, serialNumber);

            if(model == null) {
               continue;
            }

            // Provider devices are marked bonded only when legacy handling applies; they are
            // connectable and GAP discoverable, with no service options, passkey or RSSI.
            ScannedBleDevice bleDevice = new ScannedBleDevice(macAddress, serialNumber, productNumber,
                    model, DeviceCompat.needsLegacyHandling() ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE,
                    true, true, null, unitId, null,null);

            devices.add(bleDevice);
         }
      }

      provider.close();

      return devices;
   }

}
