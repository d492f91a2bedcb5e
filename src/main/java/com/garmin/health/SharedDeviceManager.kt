/*
 * Keeps locally saved shared devices in step with a remote list of registered devices and with the
 * system's Bluetooth bonds. The constructor starts a background handler thread and may register a
 * bond listener and a broadcast receiver; close() unregisters them and stops the thread.
 * syncDevices loads the remote devices and caches them in knownDevices by unit id. It sorts out
 * the local records, then mergeDeviceLists pairs records per unit and calls reconcileDevice, which
 * updates the local delegate and queues connection-info uploads on the background thread. Bond
 * changes are posted to that same thread and checked against knownDevices, so they only match
 * devices once a sync has filled it.
 */
package com.garmin.health

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import com.garmin.device.sharing.management.broadcasts.SharedDeviceBroadcastReceiver
import com.garmin.device.sharing.management.dtos.ConnectionInfoDto
import com.garmin.device.sharing.management.dtos.GarminBondingInfo
import com.garmin.device.sharing.management.dtos.SharedDeviceInfo
import org.slf4j.LoggerFactory

class SharedDeviceManager {

  companion object {

    private val LOG = LoggerFactory.getLogger("DM#SharedDeviceManager")

    /**
     * A null collection accepts every product number, while an empty one accepts none; the
     * constructor rejects an empty deviceProductNumbers for that reason.
     */
    fun matchesProduct(supportedProducts: Collection<String>?, productNumber: String) =
      supportedProducts == null || supportedProducts.contains(productNumber)

    /**
     * Runs on the background thread that uploadConnectionInfo posts to. Any exception is logged
     * and swallowed, including one from the non-null assertion on macAddress or from the
     * retriever, so a failed upload never escapes the handler.
     */
    private fun doUploadConnectionInfo(
      encryptionDiversifier: ByteArray?,
      rand: ByteArray?,
      longTermKey: ByteArray?,
      connectionType: Int?,
      deviceCapabilities: ByteArray?,
      unitID: Long,
      macAddress: String?,
      retriever: ConnectionInfoRetriever,
    ) {
      try {
        // Bonding info is attached only when all three key parts are present; if any is null the
        // upload still goes ahead, with null bonding info.
        val bondingInfo = if (
          encryptionDiversifier == null || rand == null || longTermKey == null
        ) {
          null
        } else {
          val encryptionDiversifier = KeyEncoder.encode(encryptionDiversifier)
          val rand = KeyEncoder.encode(rand)
          val longTermKey = KeyEncoder.encode(longTermKey)
          GarminBondingInfo(encryptionDiversifier, rand, longTermKey)
        }

        // Only exactly 1 maps to LOW_ENERGY; null, 0 or any other value falls through to CLASSIC.
        val connectionType = if (connectionType?.equals(1) == true) {
          ConnectionType.LOW_ENERGY
        } else {
          ConnectionType.CLASSIC
        }

        // Unlike missing keys, a null encoded capabilities value aborts the whole upload.
        val capabilities = KeyEncoder.encode(deviceCapabilities)
        if (capabilities == null) {
          LOG.warn("uploadNewDeviceInfo $unitID skipped, missing capabilities")
          return
        }

        val connectionInfo = ConnectionInfoDto(
          macAddress!!,
          capabilities,
          bondingInfo,
          connectionType,
        )

        LOG.debug("Attempting GC connection info update $unitID")
        retriever.setConnectionInfo(unitID, connectionInfo)
      } catch (e: Exception) {
        LOG.error("Failed to uploadNewDeviceInfo for $unitID $macAddress", e)
      }
    }
  }

  private val config: SharedDeviceConfig
  /**
   * Remote devices grouped by unit id. Each syncDevices call replaces the whole map, and the bond
   * listener reads it from the background thread, so every access goes through
   * synchronized(knownDevices).
   */
  private val knownDevices = HashMap<Long, Collection<SharedDeviceInfo>>()

  val bondThread: HandlerThread
  private val mainHandler: Handler
  private val bgHandler: Handler
  private val btHelper: BluetoothDeviceRegistry2
  private val receiver: SharedDeviceBroadcastReceiver?

  constructor(
    context: Context,
    config: SharedDeviceConfig,
  ) : this(context, config, AndroidBluetoothHelper(context))

  /**
   * The config is validated before any thread or listener is started, so a bad config throws
   * without leaving a running thread behind.
   */
  constructor(
    context: Context,
    config: SharedDeviceConfig,
    btHelper: BluetoothDeviceRegistry2
  ) {
    // deviceProductNumbers may be null, meaning any product, but not empty, which would match
    // nothing; connectionTypes must contain at least one type.
    require(!(config.deviceProductNumbers != null && config.deviceProductNumbers.isEmpty()))
    { "config.deviceProductNumbers must be populated or explicitly null" }
    require(config.connectionTypes.isNotEmpty())
    { "config.connectionTypes must be populated" }

    this.config = config

    // Start background thread handlers
    this.btHelper = btHelper
    // The thread must be started before bgHandler is built, because its looper exists only after
    // start(); it keeps running until close() calls quit().
    bondThread = HandlerThread("SHARED_DEVICES_THREAD")
    bondThread.start()
    mainHandler = Handler(Looper.getMainLooper())
    bgHandler = Handler(bondThread.looper)

    // Bond callbacks are posted to bgHandler, so they run one at a time alongside the uploads.
    if (config.shouldMonitorBondChanges()) {
      LOG.debug("Start bonding listener")
      btHelper.registerBondingListener(BondListener())
    }

    // The receiver is kept only so close() can unregister it; with no allowed types it stays null.
    if (config.allowedTypes.isNotEmpty()) {
      LOG.debug("Register for broadcasts from ${config.allowedTypes.joinToString { it.name }}")
      val receiver = SharedDeviceBroadcastReceiver(bgHandler, context, config)
      receiver.register()
      this.receiver = receiver
    } else {
      receiver = null
    }
  }

  /**
   * Must not be called on the main thread.
   */
  fun initializeConnections() {
    // Compares the caller's looper with the main looper, so a thread without a looper passes the
    // check.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw IllegalAccessException("Cannot call initializeConnections on main thread")
    }
    val localDelegate = config.localDeviceDelegate
    // Only a delegate that is a DeviceSharingAdapter offers bondDevice and unbondDevice.
    if (localDelegate is DeviceSharingAdapter) {
      // If the bonded list cannot be read, null goes to isValidBond, which then accepts any record
      // with a MAC address.
      val bondedDevices = try {
        btHelper.getBondedDevices()
      } catch (e: Exception) {
        null
      }

      // Records are handled per unit id, so a unit is bonded or unbonded as a whole. For example,
      // if one of a unit's two records fails isValidBond, both are unbonded, as long as they have
      // MAC addresses. An error in one unit is logged and the loop moves on.
      config.sharedDevices.groupBy { it.unitId }.forEach { (unitId, deviceList) ->
        try {
          val allDevicesHaveValidBonds = deviceList.all { isValidBond(it, bondedDevices) }
          if (allDevicesHaveValidBonds) {
            deviceList.forEach {
              LOG.trace(
                "initializeConnections start: " +
                  "${it.productDisplayName} ${it.unitId} ${it.macAddress} auth: ${it.hasEncryptionKeys()}"
              )
              localDelegate.bondDevice(it)
            }
          } else {
            // Records without a MAC address are never passed to unbondDevice.
            deviceList.filter { it.hasMacAddress() }.forEach {
              LOG.trace(
                "initializeConnections forget: " +
                  "${it.productDisplayName} ${it.unitId} ${it.macAddress} auth: ${it.hasEncryptionKeys()}"
              )
              localDelegate.unbondDevice(it)
            }
          }
        } catch (e: Exception) {
          LOG.error("Failed to initialize connection for $unitId", e)
        }
      }
    } else {
      LOG.warn("initializeConnections not applicable if app doesn't extend LocalDevicesDelegate")
    }
  }

  /**
   * Must not be called on the main thread.
   * If reconciling fails, the connections of the local devices are initialized before the error is rethrown.
   */
  fun reconcileDevices(): Collection<SharedDeviceInfo> {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw IllegalAccessException("Cannot call reconcileDevices on main thread")
    }
    // If syncing throws, the local connections are initialized from saved state first, then the
    // same error is rethrown to the caller.
    try {
      return syncDevices(config.retriever)
    } catch (e: Throwable) {
      initializeConnections()
      throw e
    }
  }

  fun close() {
    LOG.debug("close()")
    // Bonds are cleared and the receiver unregistered before the thread quits; once it has quit,
    // bgHandler posts are no longer run.
    btHelper.clearBonds()
    receiver?.unregister()
    bondThread.quit()
  }

  private fun isValidBond(device: SharedDeviceInfo, bondedDevices: Collection<String>?): Boolean {
    // True in any of three cases: the device is sharable with the bonded list; the list is unknown
    // and the device has a MAC; or the device has a MAC and excludeBondValidation contains its
    // product, where a null excludeBondValidation counts as containing every product. Example: a
    // device with a MAC that is missing from the bond list fails with the default empty set but
    // passes when the set is null.
    return (bondedDevices != null && device.isSharableWith(bondedDevices)) ||
      (bondedDevices == null && device.hasMacAddress()) ||
      (device.hasMacAddress() && (config.excludeBondValidation?.contains(device.productNumber) ?: true))
  }

  /**
   * Syncs the devices currently stored on the device with paired devices from Garmin Connect
   */
  fun syncDevices(retriever: ConnectionInfoRetriever): Collection<SharedDeviceInfo> {
    val localDevices = config.localDeviceDelegate.getDevices()
    // A null product filter is sent to the retriever as an empty set.
    val registeredDevices = retriever.getKnownDevices(
      config.deviceProductNumbers ?: emptySet(),
      config.connectionTypes
    )
    // Each unit id maps to the registered records with that id, so repeated ids collapse into one
    // entry. The filter checks the outer device, so an id whose device fails the type or product
    // check maps to an empty list, which mergeDeviceLists skips.
    val gcDevices = registeredDevices.associateBy({ it.unitId }) { device ->
      registeredDevices.filter {
        it.unitId == device.unitId && device.supportsConnectionType(config.connectionTypes) &&
          matchesProduct(config.deviceProductNumbers, device.productNumber)
      }
    }

    // The cache is cleared and refilled under the lock, so the bond listener's snapshot sees
    // either the whole old map or the whole new one.
    synchronized(knownDevices) {
      knownDevices.clear()
      knownDevices.putAll(gcDevices)
    }

    // Because this is a HashSet, equal local records reach the merge only once.
    val localDevicesToProcess = HashSet<SharedDeviceInfo>()
    for (device in localDevices) {
      // Records of a connection type outside config.connectionTypes are removed from the delegate.
      if (!device.supportsConnectionType(config.connectionTypes)) {
        // device is a bluetooth type we don't care about
        LOG.debug("Ignoring device ${device.displayName} ${device.unitId} with unsupported BT type")
        config.localDeviceDelegate.removeDevice(device)
      } else if (!matchesProduct(config.deviceProductNumbers, device.productNumber)) {
        // device has a product number we don't care about
        LOG.debug("Ignoring device ${device.displayName} ${device.unitId} not in list of productNumbers")
        // Records whose product number fails the filter are removed as well.
        config.localDeviceDelegate.removeDevice(device)
      } else if (gcDevices.keys.none { it == device.unitId }) {
        // great, we can discard this device
        LOG.debug("Deleting device ${device.displayName} ${device.unitId} that is not in GC")
        config.localDeviceDelegate.addDevice(device)
      } else {
        // Only local records whose unit id is also known remotely reach the merge.
        localDevicesToProcess.add(device)
      }
    }

    return mergeDeviceLists(localDevicesToProcess, gcDevices, retriever)
  }

  private fun mergeDeviceLists(
    localDevices: Collection<SharedDeviceInfo>,
    gcDevices: Map<Long, Collection<SharedDeviceInfo>>,
    retriever: ConnectionInfoRetriever?
  ): Collection<SharedDeviceInfo> {
    // Guards against more local records than remote unit ids. With one configured type it throws
    // outright. With two, local records are first reduced to one per unit id, because HashSet.add
    // returns false for repeats. Example: local ids 7, 7, 9 against remote {7, 9} gives 3 > 2, but
    // after reducing it is 2, so nothing is thrown. With three or more types there is no check.
    if (localDevices.size > gcDevices.size) {
      if (config.connectionTypes.size == 1) {
        throw IllegalArgumentException("Should not be more locally saved devices than gc devices")
      } else if (config.connectionTypes.size == 2) {
        val devices = HashSet<Long>()
        val localDeviceIds = localDevices.filter { devices.add(it.unitId) }
        if (localDeviceIds.size > gcDevices.size) {
          throw IllegalArgumentException(
            "Should not be more locally saved device unit ids than gc device unit ids"
          )
        }
      }
    }

    LOG.debug("mergeDeviceLists: localDevices: ${localDevices.size}, gcDevices: ${gcDevices.size}")
    // All remote records flattened, used only as a fallback source of MAC addresses.
    val flatGcDevices = gcDevices.flatMap { it.value }

    // convert paired devices from set of SharedDeviceInfo to set of MAC Addresses
    val alreadyBondedDevices = collectBondedAddresses(localDevices, flatGcDevices)
    LOG.trace("mergeDeviceLists: bondedDevices: ${alreadyBondedDevices.joinToString()}")

    val result = HashSet<SharedDeviceInfo>()
    // Each remote unit id is reconciled once, through one of two paths.
    for (unitId in gcDevices.keys) {
      val registeredDevices = gcDevices[unitId] ?: emptySet()
      if (registeredDevices.isEmpty()) continue
      val savedDevices = localDevices
        .filter { it.unitId == unitId && it.hasMacAddress() }
      // fullRegDevice is the saved record whose connection type matches the first remote record,
      // if there is one.
      val regDevice = registeredDevices.first()
      val fullRegDevice = savedDevices.firstOrNull { regDevice.matchesConnectionType(it.connectionType) }
      // Fast path: one remote record, at most one saved record with a MAC, and that record, if
      // any, matches the remote connection type. Two remote records for a unit, or a type
      // mismatch, take the per-record path instead.
      if (registeredDevices.size == 1 && savedDevices.size <= 1 && (savedDevices.isEmpty() || fullRegDevice != null)) {
        result.add(reconcileDevice(regDevice, fullRegDevice, alreadyBondedDevices, retriever))
      } else {
        result.addAll(reconcileSavedDevices(savedDevices, registeredDevices, alreadyBondedDevices, retriever))
      }
    }
    // A HashSet, so identical reconciled records are returned once.
    return result
  }

  private fun reconcileSavedDevices(
    savedDevices: List<SharedDeviceInfo>,
    registeredDevices: Collection<SharedDeviceInfo>,
    bondedDevices: Collection<String>,
    retriever: ConnectionInfoRetriever?
  ): Collection<SharedDeviceInfo> {
    // Handles units with several records, or records whose types do not line up.
    val result = HashSet<SharedDeviceInfo>()
    // reconcile saved devices first so we can prefer their settings and not override them
    // reconcile valid saved devices first so we can prefer their settings over unpaired devices
    val validSavedDevices = savedDevices.filter { it.isSharableWith(bondedDevices) }
    // With no saved records, this is true unless the first type-2 remote record is sharable. With
    // saved records that are all sharable, it is false. If some saved records are not sharable, it
    // is true unless the first sharable one has type 2, and true when none are sharable. Example:
    // two saved records where only the type-1 one is bonded gives true.
    val isClassicOnly = if (validSavedDevices.size >= savedDevices.size) {
      if (savedDevices.isEmpty()) {
        registeredDevices.firstOrNull { it.connectionType == 2 }?.isSharableWith(bondedDevices) != true
      } else {
        false
      }
    } else {
      validSavedDevices.firstOrNull()?.connectionType != 2
    }

    // MAC addresses of saved records, so the second pass skips remote records already paired with
    // one.
    val processedDevices = HashSet<String?>()
    // First reconcile saved devices
    savedDevices.forEach { savedDevice ->
      savedDevice.macAddress?.let { processedDevices.add(it) }
      // see if it matches a registered device
      val isUnpairable = savedDevice.connectionType == 1 &&
        isClassicOnly ||
        !savedDevice.isSharableWith(bondedDevices)

      // A record is unpairable when it is type 1 while isClassicOnly holds, or when it is not
      // sharable with the bonded list; it is merged with its encryption keys cleared.
      val processedDevice = if (isUnpairable) {
        SharedDeviceInfo.Builder(savedDevice).clearEncryptionKeys().build()
      } else {
        savedDevice
      }

      // An unpairable record is never matched to a remote record by MAC, so it is merged against a
      // rebuilt copy of the first remote record instead.
      val regDevice = registeredDevices
        .firstOrNull { !isUnpairable && it.macAddress == savedDevice.macAddress }
      val device = reconcileDevice(
        regDevice ?: SharedDeviceInfo.Builder(registeredDevices.first(), null).build(),
        processedDevice,
        bondedDevices,
        retriever
      )

      result.add(device)
    }

    // Then process any other registered device that wasn't
    // matched to a saved device or, if connectionType is Classic, unpaired devices
    val registeredDevicesToProcess = registeredDevices
      .filter { it.hasMacAddress() && !processedDevices.contains(it.macAddress) }
      .filter {
        // Keeps every remaining record except type-1 ones while isClassicOnly is true.
        if (it.connectionType != 1 || !isClassicOnly) {
          true
        } else { false }
      }

    // Remote records with no saved counterpart are reconciled with a null saved device.
    registeredDevicesToProcess.forEach { regDevice ->
      val device = reconcileDevice(regDevice, null, bondedDevices, retriever)
      result.add(device)
    }

    return result
  }

  /**
   * Merges any of the information we have from our saved device into the SharedDeviceInfo
   * acquired from Garmin Connect.
   *
   * @param registeredDevice Device registered in Garmin Connect.
   * @param savedDevice Locally saved device of the same unit, if any.
   * @return SharedDeviceInfo with the most up to date device info
   */
  fun reconcileDevice(
    registeredDevice: SharedDeviceInfo,
    savedDevice: SharedDeviceInfo?,
    bondedDevices: Collection<String>,
    retriever: ConnectionInfoRetriever?,
    bgHandler: Handler = this.bgHandler,
  ): SharedDeviceInfo {
    // Both preconditions throw IllegalArgumentException before any delegate call, so a mismatched
    // pair changes nothing.
    require(registeredDevice.matchesConnectionType(savedDevice?.connectionType)) {
      "If registered (${registeredDevice.connectionType}) and saved (${savedDevice?.connectionType}) devices have BT types, they must match"
    }
    require(savedDevice == null || savedDevice.unitId == registeredDevice.unitId) {
      "Unit ids must match"
    }
    // isPaired means the remote record carries a MAC; isSystemPaired means that MAC is bonded on
    // this phone. They can differ, which is only logged here.
    val isSystemPaired = registeredDevice.isSharableWith(bondedDevices)
    val isPaired = registeredDevice.hasMacAddress()
    if (isPaired != isSystemPaired) {
      LOG.debug("Device ${registeredDevice.unitId} ${registeredDevice.macAddress} isPaired:$isPaired, hasBond:$isSystemPaired")
    }
    // Three branches: the remote record has a MAC; only the saved record has one; or neither has
    // one.
    if (isPaired) {
      // The remote record has a MAC but no valid bond. The returned copy only merges the software
      // version, nothing is uploaded, and the delegate gets a callback that runs createSystemBond.
      if (!isValidBond(registeredDevice, bondedDevices)) {
        // No valid system bond: the app gets a callback that tries to create one
        val overrideDevice = SharedDeviceInfo.Builder(registeredDevice, null)
          .mergeSoftwareVersion(savedDevice?.softwareVersion, registeredDevice.softwareVersion)
          .build()

        if (savedDevice != null && savedDevice.hasMacAddress()) {
          config.localDeviceDelegate.downgradePairedToRegisteredDevice(overrideDevice, savedDevice) {
            createSystemBond(registeredDevice)
          }
        } else {
          config.localDeviceDelegate.updateRegisteredDevice(
            overrideDevice, savedDevice
          ) {
            createSystemBond(registeredDevice)
          }
        }
        return overrideDevice
      }
      // True when the saved capabilities are non-empty and differ from the remote ones. Examples:
      // saved [1,2] with remote null gives true; saved empty or null gives false.
      var resolvedCaps = savedDevice?.capabilities?.let {
        it.isNotEmpty() &&
          (registeredDevice.capabilities == null || !registeredDevice.capabilities.contentEquals(it))
      } ?: false

      var builtDevice = registeredDevice
      if (savedDevice != null) {
        // Need to know the difference between valid and bonded device
        val gcBuilder = SharedDeviceInfo.Builder(registeredDevice)
          .mergeSoftwareVersion(savedDevice.softwareVersion, registeredDevice.softwareVersion)
          .setCapabilities(savedDevice.capabilities ?: registeredDevice.capabilities)

        // Check for changes in mac address, so we can persist it to GC right away
        if (config.isSupportedProduct(registeredDevice.productNumber) && isValidBond(savedDevice, bondedDevices)) {
          // Runs only for a supported product whose saved record has a valid bond. devicesSame
          // compares the MAC and whether keys are present, and authDevicesSame adds the three key
          // arrays. Since authDevicesSame implies devicesSame, the test reduces to
          // !authDevicesSame. On a mismatch, the saved MAC, type and keys replace the remote ones,
          // and resolvedCaps is forced true so the change gets uploaded.
          val devicesSame = savedDevice.macAddress == registeredDevice.macAddress
            && savedDevice.hasEncryptionKeys() == registeredDevice.hasEncryptionKeys()
          val authDevicesSame = devicesSame && (!savedDevice.hasEncryptionKeys() ||
            (savedDevice.encryptionDiversifier!!.contentEquals(registeredDevice.encryptionDiversifier!!)
              && savedDevice.longTermKey!!.contentEquals(registeredDevice.longTermKey!!)
              && savedDevice.rand!!.contentEquals(registeredDevice.rand!!)))
          if (!devicesSame || !authDevicesSame) {
            // we have a more up-to-date mac address, so set that and upload back to GC
            LOG.debug("Overwrite registered device ${registeredDevice.unitId} mac address ${registeredDevice.macAddress} with ${savedDevice.macAddress}")
            resolvedCaps = true
            gcBuilder.macAddress = savedDevice.macAddress
            gcBuilder.connectionType = savedDevice.connectionType
            gcBuilder.setKeys(
              savedDevice.encryptionDiversifier,
              savedDevice.rand,
              savedDevice.longTermKey
            )
          }
        }
        // The merged record takes the saved capabilities when there are any, otherwise the remote
        // ones.
        builtDevice = gcBuilder.build()
      }
      // Uploads happen only with a retriever; the bond listener passes null, so bond changes never
      // upload.
      if (retriever != null && resolvedCaps) {
        uploadConnectionInfo(
          retriever,
          builtDevice.unitId,
          builtDevice.macAddress,
          builtDevice.capabilities,
          builtDevice.connectionType,
          builtDevice.encryptionDiversifier,
          builtDevice.rand,
          builtDevice.longTermKey,
          bgHandler,
        )
      }
      // always update paired device to ensure that new capabilities of any kind are persisted to the device
      if (savedDevice != null && savedDevice.hasMacAddress()) {
        // A saved record with a MAC is updated; otherwise the delegate gets downgradePairedDevice
        // with the merged record.
        config.localDeviceDelegate.updateDevice(builtDevice, savedDevice)
      } else {
        config.localDeviceDelegate.downgradePairedDevice(builtDevice, savedDevice)
      }
      return builtDevice
    } else if (savedDevice != null && savedDevice.hasMacAddress()) {
      // Reconcile GC and saved fields.
      if (isValidBond(savedDevice, bondedDevices)) {
        // Only the saved record has a MAC and it has a valid bond, so its fields fill in the
        // remote record. For supported products that result is uploaded, so the remote side learns
        // the MAC.
        val builtDevice = SharedDeviceInfo.Builder(registeredDevice, null)
          .populateFrom(savedDevice).build()
        if (retriever != null && config.isSupportedProduct(builtDevice.productNumber)) {
          uploadConnectionInfo(
            retriever,
            builtDevice.unitId,
            builtDevice.macAddress,
            builtDevice.capabilities,
            builtDevice.connectionType,
            builtDevice.encryptionDiversifier,
            builtDevice.rand,
            builtDevice.longTermKey,
            bgHandler,
          )
        }
        config.localDeviceDelegate.updateDevice(builtDevice, savedDevice)
        return builtDevice
      } else {
        // Without a valid bond, the saved paired record is downgraded to the remote registered
        // state, which is returned unchanged.
        config.localDeviceDelegate.downgradePairedToRegisteredDevice(registeredDevice, savedDevice)
        return registeredDevice
      }
    } else {
      // no macaddress, not paired...
      config.localDeviceDelegate.updateRegisteredDevice(registeredDevice, savedDevice)
      return registeredDevice
    }
  }

  /**
   * Nothing is sent when the MAC is null or empty, the capabilities are null, or the type is null
   * or 0; for example, a null type becomes 0 and only a warning is logged. Otherwise the upload is
   * posted to bgHandler, so the retriever never runs on the calling thread.
   */
  private fun uploadConnectionInfo(
    retriever: ConnectionInfoRetriever,
    unitID: Long,
    macAddress: String?,
    deviceCapabilities: ByteArray?,
    connectionType: Int?,
    eDiv: ByteArray?,
    rand: ByteArray?,
    longTermKey: ByteArray?,
    bgHandler: Handler,
  ) {
    // no use uploading if we don't have mac address or device capabilities, or default connection type
    if (TextUtils.isEmpty(macAddress) || deviceCapabilities == null || (connectionType
        ?: 0) == 0
    ) {
      LOG.warn("Tried to upload invalid connection info $unitID $macAddress, $connectionType, $deviceCapabilities")
    } else {
      // make sure we upload from background thread
      bgHandler.post {
        doUploadConnectionInfo(
          eDiv,
          rand,
          longTermKey,
          connectionType,
          deviceCapabilities,
          unitID,
          macAddress,
          retriever
        )
      }
    }
  }

  /**
   * Notifies the app that a registered device is missing its system bond
   *
   * @param device - The device, which must have a mac address.
   * @return true if the app is notified, false if there's a problem
   */
  private fun createSystemBond(device: SharedDeviceInfo): Boolean {
    // Checks run in order: MAC present, bond monitoring on, app in the foreground, then the
    // Bluetooth device resolvable. Only when all pass is onDeviceSaved posted to the main thread
    // and true returned; the bond itself is not created here.
    var bt: BluetoothDevice?
    if (!device.hasMacAddress()) {
      LOG.error("Cannot create system bond without mac address")
      return false
    }
    if (!config.shouldMonitorBondChanges()) {
      LOG.warn("shouldMonitorBondChanges=false. Cannot attempt to create system bond")
      return false
    }
    // The default isAppInBackground returns true, so with an unchanged config this method always
    // returns false at this point.
    if (config.isAppInBackground()) {
      LOG.warn("isAppInBackground=true. Cannot attempt to create system bond for ${device.macAddress}")
      return false
    }

    try {
      // A null result means the device cannot be resolved for bonding right now.
      bt = btHelper.getBluetoothDevice(device.macAddress!!)
      if (bt == null) {
        LOG.warn("Device not currently able to add system bonding for ${device.macAddress}.")
        return false
      }
      mainHandler.post {
        config.onDeviceSaved(device)
      }
      return true
    } catch (e: Exception) {
      LOG.error("Failed when notifying app about missing system bond for ${device.macAddress}", e)
      return false
    }
  }

  /**
   * Creates a system bond between current device and a registered, unpaired device.
   *
   * @param macAddress - key for the unpaired device
   * @return true if bonding was started, false if the device is not available
   */
  fun createBond(macAddress: String): Boolean {
    // Returns true as soon as createBond has been called on the resolved device, and false only
    // when the MAC cannot be resolved.
    btHelper.getBluetoothDevice(macAddress)?.let {
      LOG.debug("Try to create system bond for $macAddress")
      it.createBond()
      return true
    } ?: return false
  }

  /**
   * connectionTypes defaults to {1}. excludeBondValidation defaults to an empty set, while null
   * makes isValidBond skip the bond check for every product. treatRegisteredDevicesAsPaired only
   * changes the fallback in collectBondedAddresses.
   */
  abstract class SharedDeviceConfig(
    val localDeviceDelegate: SharedDeviceRegistry,
    val deviceProductNumbers: Collection<String>? = null,
    val connectionTypes: Collection<Int> = setOf(1),
    val excludeBondValidation: Collection<String>? = emptySet(),
    private val treatRegisteredDevicesAsPaired: Boolean = false
  ) : DeviceEventListener {

    /**
     * Defines which sharing types will be received from other apps.
     * @see SharingType for reference on specific types
     */
    open val allowedTypes: Collection<SharingType> = setOf(SharingType.ALL)

    open val sharingTypes: Collection<SharingType> = emptySet()

    /**
     * Locally saved devices with a supported connection type and product number.
     */
    val sharedDevices: List<SharedDeviceInfo>
      get() = localDeviceDelegate.getDevices().filter {
        // Recomputed on every read, so each access calls getDevices on the delegate again.
        it.supportsConnectionType(connectionTypes) && matchesProduct(deviceProductNumbers, it.productNumber)
      }

    /**
     * Returning false stops both the bond listener registration in the constructor and
     * createSystemBond.
     */
    open fun shouldMonitorBondChanges(): Boolean {
      return true
    }

    fun isRegisteredAsPaired() = treatRegisteredDevicesAsPaired

    open fun isAppInBackground(): Boolean {
      // assume background to prevent auto pair flows from our app
      return true
    }

    /**
     * While true, bond state changes are ignored so they don't interfere with a user pair flow.
     */
    open fun isPairFlowActive(): Boolean {
      return false
    }

    abstract val retriever: ConnectionInfoRetriever

    open fun onDeviceSaved(device: SharedDeviceInfo) {}

    abstract fun isSupportedProduct(productNumber: String): Boolean

    /**
     * True only for events from another app whose product passes the filter or whose product
     * number is null or empty.
     */
    fun isOtherAppProduct(productNumber: String, fromOtherApp: Boolean) =
      fromOtherApp && (matchesProduct(deviceProductNumbers, productNumber) ||
        TextUtils.isEmpty(productNumber))

    /**
     * Both callbacks do nothing by default.
     */
    override fun onProductAttached(unitId: Long, productNumber: String, fromOtherApp: Boolean) {}
    override fun onProductDetached(unitId: Long, productNumber: String, fromOtherApp: Boolean) {}
  }

  /**
   * Listens for system bond changes and reconciles the affected devices.
   */
  private inner class BondListener : BondStateListener {
    /**
     * Only the final BONDED and NONE states are handled; intermediate states such as BONDING are
     * ignored. Work is posted to bgHandler so reconciliation stays off the binder callback thread.
     */
    override fun onBondStateChanged(device: BluetoothDevice, bondState: Int, previousBondState: Int) {
      if (bondState != BluetoothDevice.BOND_BONDED && bondState != BluetoothDevice.BOND_NONE) {
        return
      }

      if (config.isPairFlowActive()) {
        LOG.debug("Ignoring bond change during user pair flow")
        return
      }
      bgHandler.post { processBondChange(bondState, device) }
    }

    private fun processBondChange(
      bondState: Int,
      device: BluetoothDevice
    ) {
      try {
        // The cache is copied under the lock, so the lookups below work on a snapshot.
        val gcDevices = synchronized(knownDevices) {
          knownDevices.values.flatten()
        }
        val mac = device.address
        // The bonded list holds only this MAC when it bonded and is empty when it unbonded, so
        // reconcileDevice judges just this one device's bond.
        val bondedDevices = HashSet<String>()
        if (bondState == BluetoothDevice.BOND_BONDED) {
          bondedDevices.add(mac)
        }

        // The remote record is looked up by MAC and used when its type fits the saved record.
        // Failing that, the saved record's unit id picks the remote record. If neither matches,
        // nothing happens.
        val gcDevice = gcDevices.firstOrNull { it.macAddress == mac }
        val savedDevices = config.sharedDevices
        val savedDevice = savedDevices.firstOrNull { it.macAddress == mac }
        if (gcDevice != null && gcDevice.matchesConnectionType(savedDevice?.connectionType)) {
          handleBondedDevice(gcDevice, savedDevice, bondedDevices, bondState, gcDevices, savedDevices)
        } else if (savedDevice != null) {
          gcDevices.firstOrNull { it.unitId == savedDevice.unitId }?.let {
            handleBondedDevice(it, savedDevice, bondedDevices, bondState, gcDevices, savedDevices)
          }
        }
      } catch (e: Throwable) {
        // Catches Throwable so no failure escapes onto the handler thread.
        LOG.error("Failed to process changed bond state", e)
      }
    }

    private fun handleBondedDevice(
      gcDevice: SharedDeviceInfo,
      savedDevice: SharedDeviceInfo?,
      bondedDevices: HashSet<String>,
      bondState: Int,
      cachedGcDevices: Collection<SharedDeviceInfo>,
      savedDevices: Collection<SharedDeviceInfo>,
    ) {
      // Runs with a null retriever, so nothing is uploaded. When several types are configured and
      // a type-2 record is involved, the same unit's type-1 record is reconciled again. On unbond,
      // the saved type-1 record is re-merged with its keys cleared; on bond, the cached remote
      // type-1 record is reconciled with no saved record.
      reconcileDevice(gcDevice, savedDevice, bondedDevices, null)
      // Very specific issue resolution for dual type device
      if (config.connectionTypes.size > 1 && (gcDevice.connectionType == 2 ||
          (savedDevice?.connectionType == 2)
        )
      ) {
        if (bondState == BluetoothDevice.BOND_NONE) {
          savedDevices.firstOrNull { it.unitId == gcDevice.unitId && it.connectionType == 1 }?.let {
            reconcileDevice(
              SharedDeviceInfo.Builder(gcDevice, null).build(),
              SharedDeviceInfo.Builder(it).clearEncryptionKeys().build(),
              bondedDevices,
              null
            )
          }
        } else if (bondState == BluetoothDevice.BOND_BONDED) {
          cachedGcDevices.firstOrNull { it.unitId == gcDevice.unitId && it.connectionType == 1 }?.let {
            reconcileDevice(it, null, bondedDevices, null)
          }
        }
      }
    }
  }

  fun collectBondedAddresses(
    validSavedDevices: Collection<SharedDeviceInfo>,
    gcDevices: Collection<SharedDeviceInfo>
  ): Collection<String> = try {
    // Returns the system's bonded MACs. If reading them throws, it falls back to the saved
    // records' MACs, plus the remote MACs when registered devices are treated as paired. Example:
    // saved {A} and remote {A, B} gives {A}, or {A, B}, with union dropping duplicates.
    btHelper.getBondedDevices()
  } catch (ex: Exception) {
    if (config.isRegisteredAsPaired()) {
      validSavedDevices.mapNotNull { it.macAddress }
        .union(gcDevices.mapNotNull { it.macAddress })
    } else {
      validSavedDevices.mapNotNull { it.macAddress }
    }
  }
}
