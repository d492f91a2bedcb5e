/*
 * Turns queued device items into the JSON of a DeviceServiceResponseDto, with one DeviceMessageDto
 * per item in list order, each marked NEW and given the device id. Software items carry firmware
 * details parsed from their payload; every other item points at its own queue id.
 */
package com.garmin.health;

import com.garmin.android.lib.connectdevicesync.cloudsource.MessageType;
import com.garmin.android.lib.connectdevicesync.cloudsource.gc.DeviceMessageDto;
import com.garmin.android.lib.connectdevicesync.cloudsource.gc.DeviceServiceResponseDto;
import com.garmin.android.lib.connectdevicesync.cloudsource.gc.MetaDataDto;
import com.garmin.health.firmware.FirmwareUpdate;
import com.google.common.base.Throwables;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class DeviceServiceRequestBuilder {

  private static final Logger2 LOG = Logger2.getLogger(DeviceServiceRequestBuilder.class);
  private static Gson GSON = new Gson();

  public static String buildServiceResponseJson(List<DeviceQueueItem> requests, long deviceId) {
    DeviceServiceResponseDto serviceResponse = new DeviceServiceResponseDto();
    List<DeviceMessageDto> messages = new ArrayList<>();
    for (DeviceQueueItem request : requests) {
      messages.add(toDeviceMessage(deviceId, request));
    }
    serviceResponse.setMessages(messages);
    serviceResponse.setNumOfMessages(messages.size());
    serviceResponse.setServiceHost("NONE");
    // A Gson failure is logged with the whole DTO and its stack trace, then rethrown unchanged to
    // the caller.
    try {
      return GSON.toJson(serviceResponse);
    } catch (Exception e) {
      LOG.error(serviceResponse.toString());
      LOG.error(Throwables.getStackTraceAsString(e));
      throw e;
    }
  }

  public static DeviceMessageDto toDeviceMessage(long deviceId, DeviceQueueItem request) {
    DeviceMessageDto deviceMessage = new DeviceMessageDto();
    deviceMessage.setDeviceId(deviceId);
    deviceMessage.setMessageId(request.getId());
    deviceMessage.setMessageStatus(DeviceMessageDto.MessageStatus.NEW);

    // LOGGING is also sent as SETTINGS; any type without a case leaves the message type unset.
    switch (request.getType()) {
      case SETTINGS:
        deviceMessage.setMessageType(MessageType.SETTINGS);
        break;
      case SOFTWARE:
        deviceMessage.setMessageType(MessageType.SOFTWARE_UPDATE);
        break;
      case CONNECT_IQ:
        deviceMessage.setMessageType(MessageType.INSTALL_APP);
        break;
      case GOALS:
        deviceMessage.setMessageType(MessageType.GOALS);
        break;
      case LOGGING:
        deviceMessage.setMessageType(MessageType.SETTINGS);
        break;
      default:
        break;
    }

    MetaDataDto metaData = new MetaDataDto();

    if (request.getType() == DeviceQueueItem.ItemType.SOFTWARE) {
      // The payload is parsed twice: first as a FirmwareUpdate, then that object's full JSON
      // string as a DeviceSoftwareUpdate, which holds the size, part number, version and install
      // details.
      FirmwareUpdate su = new Gson().fromJson(request.getPayload(), FirmwareUpdate.class);
      DeviceSoftwareUpdate swUpdate = new Gson().fromJson(su.getFullJson(), DeviceSoftwareUpdate.class);
      metaData.setFileSize(swUpdate.getDeliverable().getSize());
      metaData.setPartNumber(swUpdate.getPartNumber());
      metaData.setVersion(swUpdate.getVersion());

      metaData.setFilenameOnDevice(swUpdate.getInstallation().getFileName());
      metaData.setInstallationOrder(swUpdate.getInstallation().getOrder());
      metaData.setPath(swUpdate.getInstallation().getPath());
      metaData.setProductName(swUpdate.getProductName());
      // The URL is split after its last slash, so a/b/fw.bin gives server path a/b/ and file name
      // fw.bin; with no slash the server path is empty and the file name is the whole URL.
      String url = su.remoteUrl().toString();
      String fileName = url.substring(url.lastIndexOf('/') + 1);
      metaData.setServerPath(url.substring(0, url.lastIndexOf('/') + 1));
      metaData.setFileName(fileName);
    } else {
      // Non-software items use the queue id as the message URL and the type name as the message
      // name; every type except CONNECT_IQ is marked as a FIT file.
      metaData.setMessageUrl(String.valueOf(request.getId()));
      metaData.setMessageName(request.getType().name());
      metaData.setFileSize(request.getFileSize());
      if (request.getType() != DeviceQueueItem.ItemType.CONNECT_IQ) {
        metaData.setFileType(MetaDataDto.FileType.FIT);
      }
    }

    deviceMessage.setMetaData(metaData);
    return deviceMessage;
  }
}
