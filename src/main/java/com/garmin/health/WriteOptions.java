/*
 * Holds one message definition: global and local message numbers plus ordinary and developer field
 * specs. It is built either empty or from a FitMessage, and it writes itself to a stream as a
 * definition header. isCompatibleWith decides whether records described by another definition can
 * be written under this one. equals and hashCode compare only the message numbers and the ordinary
 * fields.
 */
package com.garmin.health;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class WriteOptions {
    protected int globalMessageNumber;
    protected int localMessageNumber;
    /**
     * Set to 1 by both constructors; it takes no part in equals, hashCode or compatibility.
     */
    protected int version;

    protected ArrayList<FieldSpec> fields;
    /**
     * Their presence sets bit 0x20 of the header byte and adds a count and entries after the
     * ordinary fields.
     */
    protected ArrayList<TypedRecordEntry> developerFields;

    protected WriteOptions() {
        globalMessageNumber = ProfileConstants.DEFAULT_MESG_NUM;
        localMessageNumber = 0;
        version = 1;

        fields = new ArrayList<>();
        developerFields = new ArrayList<>();
    }

    public int getVersion() {
        return version;
    }

    /**
     * Sums the value of each developer field; the result is 0 when there are none.
     */
    public int getDeveloperDataSize() {
        int size = 0;

        for (TypedRecordEntry fs : developerFields) {
            size += fs.getValue();
        }

        return size;
    }

    public Iterable<TypedRecordEntry> getDeveloperFields() {
        return developerFields;
    }

    public ArrayList<FieldSpec> getFields() {
        return fields;
    }

    public int getLocalMessageNumber() {
        return localMessageNumber;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // instanceof also rejects null.
        if (!(obj instanceof WriteOptions)) {
            return false;
        }

        WriteOptions wo = (WriteOptions) obj;
        if (globalMessageNumber != wo.globalMessageNumber) {
            return false;
        }

        if (localMessageNumber != wo.localMessageNumber) {
            return false;
        }

        // Fields are compared in order, so the same fields in a different order are unequal;
        // version and developer fields are ignored.
        if (fields.size() != wo.fields.size()) {
            return false;
        }

        for (int i = 0; i < fields.size(); i++) {
            if (!fields.get(i).equals(wo.fields.get(i))) {
                return false;
            }
        }

        return true;
    }

    public int getGlobalMessageNumber() {
        return globalMessageNumber;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + ((Integer) globalMessageNumber).hashCode();
        result = 47 * result + ((Integer) localMessageNumber).hashCode();
        result = 19 * result + (fields.hashCode());
        return result;
    }

    /**
     * Returns the first spec whose number matches, or null when none does.
     */
    public FieldSpec getField(int fieldDefNum) {
        for (FieldSpec fs : fields) {
            if (fs.major == fieldDefNum) {
                return fs;
            }
        }

        return null;
    }

    public void addField(FieldSpec fieldSpec) {
        fields.add(fieldSpec);
    }

    public void addDeveloperField(TypedRecordEntry df) {
        developerFields.add(df);
    }

    public void write(OutputStream os) {
        try {
            // Write header
            int frontByte = 0x40;
            // The local number fills the low four bits; for example, local 3 with developer fields
            // gives 0x40 | 0x03 | 0x20 = 0x63.
            frontByte |= (localMessageNumber & 0xF);
            if (!developerFields.isEmpty()) {
                frontByte |= 0x20;
            }
            os.write(frontByte);

            // Reserved byte
            os.write(0);

            // Definition architecture
            os.write(1);

            // Definition global number
            os.write((globalMessageNumber >> 8));
            // Written after the high byte. OutputStream.write keeps only the low 8 bits, so 0x0123
            // goes out as 0x01 then 0x23.
            os.write(globalMessageNumber);

            // Number of fields in definition
            os.write(fields.size());

            // Write definition fields
            for (FieldSpec f : fields) {
                f.writeTo(os);
            }

            // Number of developer fields in definition
            if (!developerFields.isEmpty()) {
                // The developer count is written only when there are developer fields, matching
                // the 0x20 flag in the header.
                os.write(developerFields.size());

                for (TypedRecordEntry df : developerFields) {
                    df.writeTo(os);
                }
            }
        } catch (IOException ex) {
            // I/O failures are rethrown unchecked as FitRuntimeException.
            throw new FitRuntimeException(ex);
        }
    }

    /**
     * Creates WriteOptions using the given Mesg.
     */
    public WriteOptions(FitMessage message) {
        this.globalMessageNumber = message.globalNum;
        this.localMessageNumber = message.localMesgNum;
        this.version = 1;

        // The header keeps only four bits for the local number, so 16 and above are refused here
        // instead of being masked on write.
        if (localMessageNumber >= 16) {
            throw new FitRuntimeException("Invalid local message number " + localMessageNumber + ".  Local message number must be < 16.");
        }

        this.fields = new ArrayList<>();
        this.developerFields = new ArrayList<>();

        for (FieldDefinition fd : message.fields) {
            this.fields.add(new FieldSpec(fd));
        }

        for (SensorDataWrapper df : message.developerFields) {
            this.developerFields.add(new TypedRecordEntry(df));
        }
    }

    /**
     * Checks compatibility between the specified message type and the write
     * options.
     * @param msgType The message type to check
     * @return True if compatible
     */
    public boolean isCompatibleWith(FitMessage msgType) {
        // Converts the message first, so a local number of 16 or more throws instead of returning
        // false.
        return isCompatibleWith(new WriteOptions(msgType));
    }

    /**
     * Checks compatibility between the specified write options and the write
     * options.
     * @param writeOpt The write options to check
     * @return True if compatible
     */
    public boolean isCompatibleWith(WriteOptions writeOpt) {
        if (writeOpt == null) {
            return false;
        }

        if (globalMessageNumber != writeOpt.globalMessageNumber) {
            return false;
        }

        if (localMessageNumber != writeOpt.localMessageNumber) {
            return false;
        }

        // Every field of the other definition must exist here by number, with a minor value no
        // larger than ours. Extra fields here are allowed, so the check is one-way. For example,
        // ours with field 3 at 4 accepts field 3 at 2 but not at 8.
        for (FieldSpec fs : writeOpt.fields) {
            // check that we have this field
            FieldSpec thisFs = getField(fs.major);
            if (thisFs == null) {
                return false;
            }

            // check that the given value does not exceed ours
            if (fs.minor > thisFs.minor) {
                return false;
            }
        }

        // Developer fields are matched on both length and type, then compared by value in the same
        // way.
        for (TypedRecordEntry df : writeOpt.developerFields) {
            // check that we have this developer field
            TypedRecordEntry thisDf = findDeveloperField(df.getLength(), df.getType());
            if (thisDf == null) {
                return false;
            }

            // check that the given value does not exceed ours
            if (df.getValue() > thisDf.getValue()) {
                return false;
            }
        }

        return true;
    }

    private TypedRecordEntry findDeveloperField(short type, int id) {
        for (TypedRecordEntry df : developerFields) {
            if ((df.getType() == id) && (df.getLength() == type)) {
                return df;
            }
        }

        return null;
    }
}
