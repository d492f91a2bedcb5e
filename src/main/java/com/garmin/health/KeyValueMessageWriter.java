/*
 * Turns each decoded FIT message into one row of key-value pairs on the writer inherited from
 * AbstractMessageWriter. For each message it writes the regular fields, then the developer fields,
 * then ends the row. Base-class flags control skipping unknown entries, dropping invalid fields
 * and expanding setting names.
 */
package com.garmin.health;

import java.io.ByteArrayOutputStream;

public class KeyValueMessageWriter extends AbstractMessageWriter implements MessageListener9 {

    public KeyValueMessageWriter(ByteArrayOutputStream stream) {
        super(stream);
    }

    @Override
    public void onMessage(FitMessage message) {
        // A whole message named unknown is dropped only when skipUnknown is set.
        if (message.getName().equals("unknown") && skipUnknown) {
            return;
        }

        if (removeInvalid) {
            message.removeInvalidFields();
        }

        for (FieldDefinition fieldDef : message.getFields()) {
            if (skipUnknown && fieldDef.getName().equals("unknown")) {
                continue;
            }
            int index = message.getFieldIndex(fieldDef.getNum());
            String value;
            // Field 2 of global message 217 is written as the name of the field it refers to
            if (expandSettingNames == true && message.getGlobalNum() == 217 && fieldDef.getNum() == 2) {
                SettingsMesg settings = new SettingsMesg(message);
                Integer globalMessageNumber = settings.getMessageNumber();
                Short fieldNumber = settings.getFieldNumber();
                // If either referenced number is missing, the value falls back to the normal
                // formatting below.
                if (globalMessageNumber == null || fieldNumber == null) {
                    value = null;
                } else {
                    FieldDefinition def = MessageTypes2.getField(globalMessageNumber, fieldNumber);
                    value = def.getName().toUpperCase();
                }
            } else {
                value = null;
            }

            if (value == null) {
                value = formatValue(fieldDef, index);
            }
            // The key uses the subfield name chosen for this field index; a non-empty units string
            // u from formatUnits is appended, as in name.field[u].
            String key = message.getName() + "." + fieldDef.getSubFieldName(index);
            String idx = formatUnits(fieldDef.getUnits(index), fieldDef.getType().name());
            if (!idx.isEmpty()) {
                key += "[" + idx + "]";
            }
            writer.putValue(key, value);
        }
        for (SensorDataWrapper devField : message.getDeveloperFields()) {

            // Invalid developer fields are still written unless skipUnknown is set.
            if (!devField.isValid()) {
                if (skipUnknown) {
                    continue;
                }
            }

            String value = formatValue(devField, 65535);
            // Developer keys take the form name.developer.<short value>.<field name>, with
            // optional bracketed units.
            String key = message.getName() + ".developer." + (int) devField.getShortValue() + "." + devField.getName();
            String idx = formatDeveloperUnits(devField.getStringField());
            if (idx != null && !idx.isEmpty()) {
                key += "[" + idx + "]";
            }
            writer.putValue(key, value);
        }
        writer.writeRow();
    }

    public void writeLength(int writeLength) {
        writer.setColumnCount(writeLength);
    }
}
