package com.garmin.health;

import android.content.Context;

import com.garmin.android.deviceinterface.connection.ble.ServiceType;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;

/**
 * One instance per device link; the static map below is shared by all instances and keyed by MAC
 * address.
 */
public class MultiLinkSubscriber implements BleService {
	
	/** Map the service collection to the device MAC address. */
	private static final ConcurrentHashMap<String, Collection<DeviceService>> subscribersByMac = new ConcurrentHashMap<>();

	private final Logger logger;

	private final Context context;

	private final BleDevice gatt;

	private final ClientConfiguration config;

	/**
	 * Copy-on-write, so the loop in disconnect works on a snapshot and handlers added meanwhile by
	 * the query callback cause no ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<DeviceSession> handlers = new CopyOnWriteArrayList<>();

	private GfdiDevice2 channel;

	private MultiLinkCommunicator communicator;

	/** Factory for MultiLinkSubscriber instances. */
	public static class MultiLinkSubscriberFactory implements BleService.BleServiceFactory {

		@Override
		public BleService create(Context context, ClientConfiguration config, BleDevice gatt) {
			return new MultiLinkSubscriber(context, gatt, config);
		}

	}

	/** Construct a new MultiLinkSubscriber. */
	private MultiLinkSubscriber(Context context, BleDevice gatt, ClientConfiguration config) {

		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}

		if (gatt == null) {
			throw new IllegalArgumentException("gatt is null");
		}

		if (config == null) {
			throw new IllegalArgumentException("config is null");
		}

		// The tag carries the instance and MAC address, so log lines from several devices can be
		// told apart.
		this.logger = LogUtil.getLogger(LogTagBuilder.build("GDI#", "MultiLinkSubscriber", this, gatt.getMacAddress()));
		// don't hold reference to activities or services
		this.context = context.getApplicationContext();
		this.gatt = gatt;
		this.config = config;

	}

	/** Create all service handlers */
	private void createHandlers(MultiLinkCommunicator communicator, final ServiceList info) {
		// create handlers for supported services
		List<DeviceService> services = info.getServices();

		// combine real-time services to one handler instance
		EnumSet<DeviceService> realtime = EnumSet.noneOf(DeviceService.class);

		// Handlers are made only for services both configured and reported by the device, in
		// configuration order.
		for (ServiceType st : this.config.getServiceTypes()) {
			DeviceService service = st.service;
			if (service == null) {
				continue;
			}

			if (!services.contains(service)) {
				// the device does not offer this service
				logger.trace("Device does not support " + service);
				continue;
			}

			// Mapped services are gathered here and served by one shared handler created after the
			// loop.
			if (ServiceType.isMappedService(service)) {
				// merge multiple service characteristics in one handler
				realtime.add(service);
				continue;
			}

			DeviceSession handler;
			if (DeviceService.GFDI == service) {
				handler = createGfdiHandler(communicator, info);
			}
			else {
				handler = createHandler(communicator, service);
			}

			if (handler == null) {
				// handlers might stay null if there is a dedicated GATT connection
				logger.info("No Multi-Link handler for " + service.name());
				continue;
			}

			handlers.add(handler);

			handler.onServiceReady(service);
		}

		// One merged handler covers all mapped services; its listener is the first one in enum
		// declaration order.
		if (realtime.size() > 0) {
			DeviceSession handler = createRealTimeHandler(communicator, realtime);
			if (handler != null) {
				handlers.add(handler);
				handler.onServiceReady(realtime.iterator().next());
			}
		}
	}

	//region BleService
	/** Subscribe to this device and its services. */
	@Override
	public boolean initialize(java.util.UUID primary, java.util.UUID[] characteristics) {

		communicator = new MultiLinkCommunicator(gatt, this.config.getClientId());
		ListenableFuture<ServiceList> fut = communicator.queryServiceInfo(characteristics);
		// With a direct executor the callback may run inside addCallback, before channel is
		// assigned below; then channel is still null and the communicator is not registered.
		Futures.addCallback(fut, new FutureCallback<ServiceList>() {

			@Override
			public void onSuccess(ServiceList info) {

				if (MultiLinkSubscriber.this.channel != null) {
					MultiLinkSubscriber.this.channel.registerCapability(MultiLinkCommunicator.class, communicator);
				}
				// Stored before handlers are made, so getSubscribedServices lists every offered
				// service even when some get no handler.
				subscribersByMac.put(gatt.getMacAddress(), info.getServices());

				createHandlers(communicator, info);
			}

			@Override
			public void onFailure(Throwable t) {

				// On failure nothing is stored and no handlers exist, yet the GFDI channel below
				// is still started.
				logger.error("Failed to start Multi-Link channel", t);
			}
		}, MoreExecutors.directExecutor());

		// start the GFDI channel over the Multi-Link transport
		channel = GfdiDevice2.create(context, gatt.getMacAddress(), 1);
		// The return value reflects only whether the GFDI channel was created, not the outcome of
		// the service query.
		if (channel != null) {
			channel.start(true);
		}
		else {
			return false;
		}

		return true;
	}

	/** Unsubscribe from this device and all opened services */
	@Override
	public void close() {

		// Removed first, so getSubscribedServices returns null for this device from here on.
		subscribersByMac.remove(gatt.getMacAddress());

		if (communicator != null) {
			communicator.close();
			communicator = null;
		}

		for (DeviceSession handler : handlers) {
			try {
				handler.close();
			}
			catch(Exception e) {
				logger.error("Failed to disconnect handler", e);
			}
		}

		// if GFDI was null, there is no Multi-Link channel to unregister
		GfdiDevice2 temp = this.channel;
		// Cleared before stopping, so a second disconnect skips stop and unregister.
		this.channel = null;
		if (temp != null) {
			temp.disconnect();

			// Unregistering happens only when a channel had been created.
			ServiceRegistry reg = ServiceRegistry.getOrInitialize(this.context);
			ConnectedDeviceRegistry cdr = (ConnectedDeviceRegistry)reg.getSessionManager();
			cdr.unregister(gatt.getMacAddress());
		}
	}
	//endregion
	
	//region handler creation

	/** Factory method for service handlers. */
	private DeviceSession createHandler(MultiLinkCommunicator communicator, DeviceService service) {

		return CommunicatorRegistry.create(context, service, communicator);
	}

	/** Factory method for the merged real-time handler. */
	private DeviceSession createRealTimeHandler(MultiLinkCommunicator communicator, Set<DeviceService> services) {

		// if the device has a dedicated real-time service, real-time over Multi-Link is disabled
		UUID primary = ServiceUuids.REAL_TIME_SERVICE_UUID;
		// A dedicated real-time service on the device means the mapped services get no handler at
		// all.
		if (gatt.getServiceUuids().contains(primary)) {
			logger.debug("Device has dedicated Real-Time service. Disabling Real-Time over Multi-Link");
			return null;
		}

		List<UUID> characteristics = new ArrayList<>();

		// map real-time services to native uuids
		for (DeviceService rtService : services) {

			// Reverse lookup from service to UUID; services with no UUID are dropped, which can
			// leave the array empty.
			UUID serviceId = ServiceType.serviceByUuid.inverse().get(rtService);
			if (serviceId == null) {
				continue;
			}

			characteristics.add(serviceId);
		}

		return createCharacteristicHandler(communicator, primary, characteristics.toArray(new UUID[characteristics.size()]));
	}

	/** Factory method for the GFDI handler. */
	private DeviceSession createGfdiHandler(MultiLinkCommunicator communicator, final ServiceList info) {
		// a dedicated GFDI service on the device disables GFDI over Multi-Link
		HashSet<UUID> intersection = new HashSet<>(gatt.getServiceUuids());
		// Any overlap with the configured dedicated GFDI UUIDs disables GFDI here; only one match
		// is logged, picked in HashSet order.
		intersection.retainAll(this.config.getDedicatedGfdiUuids());
		if(!intersection.isEmpty()) {
			UUID primary = intersection.iterator().next();
			logger.info("Device has dedicated GFDI service for " + primary + ". Disabling GFDI over Multi-Link");
			return null;
		}

		UUID primary = ServiceUuids.SECURE_PAIRING_ALIAS_UUID;
		UUID[] characteristics = new UUID[] { ServiceUuids.COMMAND_UUID, ServiceUuids.NOTIFICATION_UUID };

		// GFDI over Multi-Link always uses these fixed alias and characteristic UUIDs.
		return createCharacteristicHandler(communicator, primary, characteristics);
	}

	/** Factory method for all characteristic based handlers. */
	private DeviceSession createCharacteristicHandler(MultiLinkCommunicator communicator, UUID primary, UUID[] characteristics) {

		MultiLinkLegacyShim mll = new MultiLinkLegacyShim(communicator, primary, characteristics);

		// internal BLE service factory
		BleService service = GfdiServices.createSubscriber(context, primary, this.config, mll);
		// The shim is returned only when the factory gives a service, and only after that service
		// is attached to it.
		if (service != null) {
			mll.setSubscriber(service);
			return mll;
		}

		return null;
	}
	//endregion

	//region static helpers
	/** static helper to access the services list of a device. */
	public static Collection<DeviceService> getSubscribedServices(String deviceAddress) {
		// Null for an unknown address, before the service query succeeds, or after disconnect.
		return subscribersByMac.get(deviceAddress);
	}

	//endregion

}
