/*
 * Checks how DeviceMessageDto reads message JSON and how it orders itself. message() passes a
 * parsed JSONObject to fromJson, and Collections.sort relies on the DTO's own natural ordering.
 * The expected result puts messages with a priority first, in ascending priority, followed by
 * messages without one in id order. Server type strings map to MessageType regardless of case, and
 * an empty type becomes UNKNOWN_TYPE.
 */
package com.garmin.android.lib.connectdevicesync.cloudsource.gc;

import static org.junit.Assert.assertEquals;

import com.garmin.android.lib.connectdevicesync.cloudsource.MessageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceMessageDtoTest {

    private static DeviceMessageDto message(String json) throws Exception {
        DeviceMessageDto dto = new DeviceMessageDto();
        dto.fromJson(new JSONObject(json));
        return dto;
    }

    @Test
    public void queuedMessagesGoOutByPriorityThenByIdWithTheirServerType() throws Exception {
        List<DeviceMessageDto> queue = new ArrayList<>();
        queue.add(message("{messageId:10, messageType:'SETTINGS', metaData:{}}"));
        queue.add(message("{messageId:7, messageType:'', metaData:{}}"));
        queue.add(message("{messageId:30, messageType:'software_update', metaData:{priority:5}}"));
        queue.add(message("{messageId:20, messageType:'GOALS', metaData:{priority:2}}"));

        Collections.sort(queue);

        long[] ids = new long[queue.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = queue.get(i).getMessageId();
        }
        // Trace of the sort: priority 2 (id 20) comes before priority 5 (id 30). Ids 7 and 10 have
        // no priority, so they follow in id order, even though 10 was added first.
        assertEquals("[20, 30, 7, 10]", java.util.Arrays.toString(ids));
        assertEquals(MessageType.GOALS, queue.get(0).getMessageType());
        assertEquals(MessageType.SOFTWARE_UPDATE, queue.get(1).getMessageType());
        assertEquals(MessageType.UNKNOWN_TYPE, queue.get(2).getMessageType());
    }
}
