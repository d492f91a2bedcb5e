package com.garmin.proto.generated;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class GDISwingSensorMetrics {
    private GDISwingSensorMetrics() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    private static com.google.protobuf.Descriptors.FileDescriptor fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u001bGDISwingSensorMetrics.proto\u0012\u001cGDI.Proto.SwingSensorMetrics\"\u00b0\u0003\n\fSwingMetrics\u0012\u0013\n\u000bswing_speed\u0018\u0001 \u0001(\u0002\u0012\u0016\n\u000ebackswing_time\u0018\u0002 \u0001(\u0002\u0012\u0016\n\u000edownswing_time\u0018\u0003 \u0001(\u0002\u0012\u001d\n\u0015shaft_lean_at_address\u0018\u0004 \u0001(\u0002\u0012\u001e\n\u0016shaft_angle_at_address\u0018\u0005 \u0001(\u0002\u0012\u001b\n\u0013club_path_at_impact\u0018\u0006 \u0001(\u0002\u0012\u001c\n\u0014face_angle_at_impact\u0018\u0007 \u0001(\u0002\u0012\u001b\n\u0013club_loft_at_impact\u0018\b \u0001(\u0002\u0012\u001c\n\u0014shaft_lean_at_impact\u0018\t \u0001(\u0002\u0012\u001d\n\u0015shaft_angle_at_impact\u0018\n \u0001(\u0002\u0012\u000f\n\u0007club_id\u0018\u000b \u0001(\u0004\u0012\u0017\n\u000fangle_of_attack\u0018\f \u0001(\u0002\u0012 \n\u0018face_to_target_at_impact\u0018\r \u0001(\u0002\u0012\"\n\u001aclub_loft_offset_at_impact\u0018\u000e \u0001(\u0002\u0012\u0017\n\u000fimpact_was_made\u0018\u000f \u0001(\b\"]\n\u0018SwingMetricsNotification\u0012A\n\rswing_metrics\u0018\u0001 \u0002(\u000b2*.GDI.Proto.SwingSensorMetrics.SwingMetricsB5\n\u001acom.garmin.proto.generatedB\u0015GDISwingSensorMetricsH\u0003"}, new Descriptors.FileDescriptor[0]);
    private static final Descriptors.Descriptor swingMetricsDescriptor = getDescriptor().getMessageTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable swingMetricsFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(swingMetricsDescriptor, new String[]{"SwingSpeed", "BackswingTime", "DownswingTime", "ShaftLeanAtAddress", "ShaftAngleAtAddress", "ClubPathAtImpact", "FaceAngleAtImpact", "ClubLoftAtImpact", "ShaftLeanAtImpact", "ShaftAngleAtImpact", "ClubId", "AngleOfAttack", "FaceToTargetAtImpact", "ClubLoftOffsetAtImpact", "ImpactWasMade"});
    private static final com.google.protobuf.Descriptors.Descriptor swingMetricsNotificationDescriptor = getDescriptor().getMessageTypes().get(1);
    private static final GeneratedMessageV3.FieldAccessorTable swingMetricsNotificationFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(swingMetricsNotificationDescriptor, new String[]{"SwingMetrics"});

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class SwingMetrics extends GeneratedMessageV3 implements SwingMetricsOrBuilder {
        public static final int ANGLE_OF_ATTACK_FIELD_NUMBER = 12;
        public static final int BACKSWING_TIME_FIELD_NUMBER = 2;
        public static final int CLUB_ID_FIELD_NUMBER = 11;
        public static final int CLUB_LOFT_AT_IMPACT_FIELD_NUMBER = 8;
        public static final int CLUB_LOFT_OFFSET_AT_IMPACT_FIELD_NUMBER = 14;
        public static final int CLUB_PATH_AT_IMPACT_FIELD_NUMBER = 6;
        public static final int DOWNSWING_TIME_FIELD_NUMBER = 3;
        public static final int FACE_ANGLE_AT_IMPACT_FIELD_NUMBER = 7;
        public static final int FACE_TO_TARGET_AT_IMPACT_FIELD_NUMBER = 13;
        public static final int IMPACT_WAS_MADE_FIELD_NUMBER = 15;
        public static final int SHAFT_ANGLE_AT_ADDRESS_FIELD_NUMBER = 5;
        public static final int SHAFT_ANGLE_AT_IMPACT_FIELD_NUMBER = 10;
        public static final int SHAFT_LEAN_AT_ADDRESS_FIELD_NUMBER = 4;
        public static final int SHAFT_LEAN_AT_IMPACT_FIELD_NUMBER = 9;
        public static final int SWING_SPEED_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0;
        private static final SwingMetrics DEFAULT_INSTANCE = new SwingMetrics();
        @Deprecated
        public static final Parser<SwingMetrics> PARSER = new AbstractParser<SwingMetrics>() {
            @Override
            public SwingMetrics parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new SwingMetrics(input, extensionRegistry);
            }
        };
        private int bitField0_;
        private float angleOfAttack_;
        private float backswingTime_;
        private long clubId_;
        private float clubLoftAtImpact_;
        private float clubLoftOffsetAtImpact_;
        private float clubPathAtImpact_;
        private float downswingTime_;
        private float faceAngleAtImpact_;
        private float faceToTargetAtImpact_;
        private boolean impactWasMade_;
        private float shaftAngleAtAddress_;
        private float shaftAngleAtImpact_;
        private float shaftLeanAtAddress_;
        private float shaftLeanAtImpact_;
        private float swingSpeed_;
        private byte memoizedIsInitialized = -1;

        private SwingMetrics(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private SwingMetrics() {
        }

        private SwingMetrics(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 13:
                            this.bitField0_ |= 1;
                            this.swingSpeed_ = input.readFloat();
                            break;
                        case 21:
                            this.bitField0_ |= 2;
                            this.backswingTime_ = input.readFloat();
                            break;
                        case 29:
                            this.bitField0_ |= 4;
                            this.downswingTime_ = input.readFloat();
                            break;
                        case 37:
                            this.bitField0_ |= 8;
                            this.shaftLeanAtAddress_ = input.readFloat();
                            break;
                        case 45:
                            this.bitField0_ |= 16;
                            this.shaftAngleAtAddress_ = input.readFloat();
                            break;
                        case 53:
                            this.bitField0_ |= 32;
                            this.clubPathAtImpact_ = input.readFloat();
                            break;
                        case 61:
                            this.bitField0_ |= 64;
                            this.faceAngleAtImpact_ = input.readFloat();
                            break;
                        case 69:
                            this.bitField0_ |= 128;
                            this.clubLoftAtImpact_ = input.readFloat();
                            break;
                        case 77:
                            this.bitField0_ |= 256;
                            this.shaftLeanAtImpact_ = input.readFloat();
                            break;
                        case 85:
                            this.bitField0_ |= 512;
                            this.shaftAngleAtImpact_ = input.readFloat();
                            break;
                        case 88:
                            this.bitField0_ |= 1024;
                            this.clubId_ = input.readUInt64();
                            break;
                        case 101:
                            this.bitField0_ |= 2048;
                            this.angleOfAttack_ = input.readFloat();
                            break;
                        case 109:
                            this.bitField0_ |= 4096;
                            this.faceToTargetAtImpact_ = input.readFloat();
                            break;
                        case 117:
                            this.bitField0_ |= 8192;
                            this.clubLoftOffsetAtImpact_ = input.readFloat();
                            break;
                        case 120:
                            this.bitField0_ |= 16384;
                            this.impactWasMade_ = input.readBool();
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                                break;
                            } else {
                                break;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e2) {
                throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return GDISwingSensorMetrics.swingMetricsDescriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDISwingSensorMetrics.swingMetricsFieldAccessorTable.ensureFieldAccessorsInitialized(SwingMetrics.class, Builder.class);
        }

        @Override
        public boolean hasSwingSpeed() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public float getSwingSpeed() {
            return this.swingSpeed_;
        }

        @Override
        public boolean hasBackswingTime() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override
        public float getBackswingTime() {
            return this.backswingTime_;
        }

        @Override
        public boolean hasDownswingTime() {
            return (this.bitField0_ & 4) != 0;
        }

        @Override
        public float getDownswingTime() {
            return this.downswingTime_;
        }

        @Override
        public boolean hasShaftLeanAtAddress() {
            return (this.bitField0_ & 8) != 0;
        }

        @Override
        public float getShaftLeanAtAddress() {
            return this.shaftLeanAtAddress_;
        }

        @Override
        public boolean hasShaftAngleAtAddress() {
            return (this.bitField0_ & 16) != 0;
        }

        @Override
        public float getShaftAngleAtAddress() {
            return this.shaftAngleAtAddress_;
        }

        @Override
        public boolean hasClubPathAtImpact() {
            return (this.bitField0_ & 32) != 0;
        }

        @Override
        public float getClubPathAtImpact() {
            return this.clubPathAtImpact_;
        }

        @Override
        public boolean hasFaceAngleAtImpact() {
            return (this.bitField0_ & 64) != 0;
        }

        @Override
        public float getFaceAngleAtImpact() {
            return this.faceAngleAtImpact_;
        }

        @Override
        public boolean hasClubLoftAtImpact() {
            return (this.bitField0_ & 128) != 0;
        }

        @Override
        public float getClubLoftAtImpact() {
            return this.clubLoftAtImpact_;
        }

        @Override
        public boolean hasShaftLeanAtImpact() {
            return (this.bitField0_ & 256) != 0;
        }

        @Override
        public float getShaftLeanAtImpact() {
            return this.shaftLeanAtImpact_;
        }

        @Override
        public boolean hasShaftAngleAtImpact() {
            return (this.bitField0_ & 512) != 0;
        }

        @Override
        public float getShaftAngleAtImpact() {
            return this.shaftAngleAtImpact_;
        }

        @Override
        public boolean hasClubId() {
            return (this.bitField0_ & 1024) != 0;
        }

        @Override
        public long getClubId() {
            return this.clubId_;
        }

        @Override
        public boolean hasAngleOfAttack() {
            return (this.bitField0_ & 2048) != 0;
        }

        @Override
        public float getAngleOfAttack() {
            return this.angleOfAttack_;
        }

        @Override
        public boolean hasFaceToTargetAtImpact() {
            return (this.bitField0_ & 4096) != 0;
        }

        @Override
        public float getFaceToTargetAtImpact() {
            return this.faceToTargetAtImpact_;
        }

        @Override
        public boolean hasClubLoftOffsetAtImpact() {
            return (this.bitField0_ & 8192) != 0;
        }

        @Override
        public float getClubLoftOffsetAtImpact() {
            return this.clubLoftOffsetAtImpact_;
        }

        @Override
        public boolean hasImpactWasMade() {
            return (this.bitField0_ & 16384) != 0;
        }

        @Override
        public boolean getImpactWasMade() {
            return this.impactWasMade_;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeFloat(1, this.swingSpeed_);
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeFloat(2, this.backswingTime_);
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeFloat(3, this.downswingTime_);
            }
            if ((this.bitField0_ & 8) != 0) {
                output.writeFloat(4, this.shaftLeanAtAddress_);
            }
            if ((this.bitField0_ & 16) != 0) {
                output.writeFloat(5, this.shaftAngleAtAddress_);
            }
            if ((this.bitField0_ & 32) != 0) {
                output.writeFloat(6, this.clubPathAtImpact_);
            }
            if ((this.bitField0_ & 64) != 0) {
                output.writeFloat(7, this.faceAngleAtImpact_);
            }
            if ((this.bitField0_ & 128) != 0) {
                output.writeFloat(8, this.clubLoftAtImpact_);
            }
            if ((this.bitField0_ & 256) != 0) {
                output.writeFloat(9, this.shaftLeanAtImpact_);
            }
            if ((this.bitField0_ & 512) != 0) {
                output.writeFloat(10, this.shaftAngleAtImpact_);
            }
            if ((this.bitField0_ & 1024) != 0) {
                output.writeUInt64(11, this.clubId_);
            }
            if ((this.bitField0_ & 2048) != 0) {
                output.writeFloat(12, this.angleOfAttack_);
            }
            if ((this.bitField0_ & 4096) != 0) {
                output.writeFloat(13, this.faceToTargetAtImpact_);
            }
            if ((this.bitField0_ & 8192) != 0) {
                output.writeFloat(14, this.clubLoftOffsetAtImpact_);
            }
            if ((this.bitField0_ & 16384) != 0) {
                output.writeBool(15, this.impactWasMade_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) != 0) {
                size2 = 0 + CodedOutputStream.computeFloatSize(1, this.swingSpeed_);
            }
            if ((this.bitField0_ & 2) != 0) {
                size2 += CodedOutputStream.computeFloatSize(2, this.backswingTime_);
            }
            if ((this.bitField0_ & 4) != 0) {
                size2 += CodedOutputStream.computeFloatSize(3, this.downswingTime_);
            }
            if ((this.bitField0_ & 8) != 0) {
                size2 += CodedOutputStream.computeFloatSize(4, this.shaftLeanAtAddress_);
            }
            if ((this.bitField0_ & 16) != 0) {
                size2 += CodedOutputStream.computeFloatSize(5, this.shaftAngleAtAddress_);
            }
            if ((this.bitField0_ & 32) != 0) {
                size2 += CodedOutputStream.computeFloatSize(6, this.clubPathAtImpact_);
            }
            if ((this.bitField0_ & 64) != 0) {
                size2 += CodedOutputStream.computeFloatSize(7, this.faceAngleAtImpact_);
            }
            if ((this.bitField0_ & 128) != 0) {
                size2 += CodedOutputStream.computeFloatSize(8, this.clubLoftAtImpact_);
            }
            if ((this.bitField0_ & 256) != 0) {
                size2 += CodedOutputStream.computeFloatSize(9, this.shaftLeanAtImpact_);
            }
            if ((this.bitField0_ & 512) != 0) {
                size2 += CodedOutputStream.computeFloatSize(10, this.shaftAngleAtImpact_);
            }
            if ((this.bitField0_ & 1024) != 0) {
                size2 += CodedOutputStream.computeUInt64Size(11, this.clubId_);
            }
            if ((this.bitField0_ & 2048) != 0) {
                size2 += CodedOutputStream.computeFloatSize(12, this.angleOfAttack_);
            }
            if ((this.bitField0_ & 4096) != 0) {
                size2 += CodedOutputStream.computeFloatSize(13, this.faceToTargetAtImpact_);
            }
            if ((this.bitField0_ & 8192) != 0) {
                size2 += CodedOutputStream.computeFloatSize(14, this.clubLoftOffsetAtImpact_);
            }
            if ((this.bitField0_ & 16384) != 0) {
                size2 += CodedOutputStream.computeBoolSize(15, this.impactWasMade_);
            }
            int size3 = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SwingMetrics)) {
                return super.equals(obj);
            }
            SwingMetrics other = (SwingMetrics) obj;
            if (hasSwingSpeed() != other.hasSwingSpeed()) {
                return false;
            }
            if ((hasSwingSpeed() && Float.floatToIntBits(getSwingSpeed()) != Float.floatToIntBits(other.getSwingSpeed())) || hasBackswingTime() != other.hasBackswingTime()) {
                return false;
            }
            if ((hasBackswingTime() && Float.floatToIntBits(getBackswingTime()) != Float.floatToIntBits(other.getBackswingTime())) || hasDownswingTime() != other.hasDownswingTime()) {
                return false;
            }
            if ((hasDownswingTime() && Float.floatToIntBits(getDownswingTime()) != Float.floatToIntBits(other.getDownswingTime())) || hasShaftLeanAtAddress() != other.hasShaftLeanAtAddress()) {
                return false;
            }
            if ((hasShaftLeanAtAddress() && Float.floatToIntBits(getShaftLeanAtAddress()) != Float.floatToIntBits(other.getShaftLeanAtAddress())) || hasShaftAngleAtAddress() != other.hasShaftAngleAtAddress()) {
                return false;
            }
            if ((hasShaftAngleAtAddress() && Float.floatToIntBits(getShaftAngleAtAddress()) != Float.floatToIntBits(other.getShaftAngleAtAddress())) || hasClubPathAtImpact() != other.hasClubPathAtImpact()) {
                return false;
            }
            if ((hasClubPathAtImpact() && Float.floatToIntBits(getClubPathAtImpact()) != Float.floatToIntBits(other.getClubPathAtImpact())) || hasFaceAngleAtImpact() != other.hasFaceAngleAtImpact()) {
                return false;
            }
            if ((hasFaceAngleAtImpact() && Float.floatToIntBits(getFaceAngleAtImpact()) != Float.floatToIntBits(other.getFaceAngleAtImpact())) || hasClubLoftAtImpact() != other.hasClubLoftAtImpact()) {
                return false;
            }
            if ((hasClubLoftAtImpact() && Float.floatToIntBits(getClubLoftAtImpact()) != Float.floatToIntBits(other.getClubLoftAtImpact())) || hasShaftLeanAtImpact() != other.hasShaftLeanAtImpact()) {
                return false;
            }
            if ((hasShaftLeanAtImpact() && Float.floatToIntBits(getShaftLeanAtImpact()) != Float.floatToIntBits(other.getShaftLeanAtImpact())) || hasShaftAngleAtImpact() != other.hasShaftAngleAtImpact()) {
                return false;
            }
            if ((hasShaftAngleAtImpact() && Float.floatToIntBits(getShaftAngleAtImpact()) != Float.floatToIntBits(other.getShaftAngleAtImpact())) || hasClubId() != other.hasClubId()) {
                return false;
            }
            if ((hasClubId() && getClubId() != other.getClubId()) || hasAngleOfAttack() != other.hasAngleOfAttack()) {
                return false;
            }
            if ((hasAngleOfAttack() && Float.floatToIntBits(getAngleOfAttack()) != Float.floatToIntBits(other.getAngleOfAttack())) || hasFaceToTargetAtImpact() != other.hasFaceToTargetAtImpact()) {
                return false;
            }
            if ((hasFaceToTargetAtImpact() && Float.floatToIntBits(getFaceToTargetAtImpact()) != Float.floatToIntBits(other.getFaceToTargetAtImpact())) || hasClubLoftOffsetAtImpact() != other.hasClubLoftOffsetAtImpact()) {
                return false;
            }
            if ((!hasClubLoftOffsetAtImpact() || Float.floatToIntBits(getClubLoftOffsetAtImpact()) == Float.floatToIntBits(other.getClubLoftOffsetAtImpact())) && hasImpactWasMade() == other.hasImpactWasMade()) {
                return (!hasImpactWasMade() || getImpactWasMade() == other.getImpactWasMade()) && this.unknownFields.equals(other.unknownFields);
            }
            return false;
        }

        @Override
        public int hashCode() {
            int hash = this.memoizedHashCode;
            if (hash != 0) {
                return hash;
            }
            int hash2 = (19 * 41) + getDescriptor().hashCode();
            if (hasSwingSpeed()) {
                hash2 = (53 * ((37 * hash2) + 1)) + Float.floatToIntBits(getSwingSpeed());
            }
            if (hasBackswingTime()) {
                hash2 = (53 * ((37 * hash2) + 2)) + Float.floatToIntBits(getBackswingTime());
            }
            if (hasDownswingTime()) {
                hash2 = (53 * ((37 * hash2) + 3)) + Float.floatToIntBits(getDownswingTime());
            }
            if (hasShaftLeanAtAddress()) {
                hash2 = (53 * ((37 * hash2) + 4)) + Float.floatToIntBits(getShaftLeanAtAddress());
            }
            if (hasShaftAngleAtAddress()) {
                hash2 = (53 * ((37 * hash2) + 5)) + Float.floatToIntBits(getShaftAngleAtAddress());
            }
            if (hasClubPathAtImpact()) {
                hash2 = (53 * ((37 * hash2) + 6)) + Float.floatToIntBits(getClubPathAtImpact());
            }
            if (hasFaceAngleAtImpact()) {
                hash2 = (53 * ((37 * hash2) + 7)) + Float.floatToIntBits(getFaceAngleAtImpact());
            }
            if (hasClubLoftAtImpact()) {
                hash2 = (53 * ((37 * hash2) + 8)) + Float.floatToIntBits(getClubLoftAtImpact());
            }
            if (hasShaftLeanAtImpact()) {
                hash2 = (53 * ((37 * hash2) + 9)) + Float.floatToIntBits(getShaftLeanAtImpact());
            }
            if (hasShaftAngleAtImpact()) {
                hash2 = (53 * ((37 * hash2) + 10)) + Float.floatToIntBits(getShaftAngleAtImpact());
            }
            if (hasClubId()) {
                hash2 = (53 * ((37 * hash2) + 11)) + Internal.hashLong(getClubId());
            }
            if (hasAngleOfAttack()) {
                hash2 = (53 * ((37 * hash2) + 12)) + Float.floatToIntBits(getAngleOfAttack());
            }
            if (hasFaceToTargetAtImpact()) {
                hash2 = (53 * ((37 * hash2) + 13)) + Float.floatToIntBits(getFaceToTargetAtImpact());
            }
            if (hasClubLoftOffsetAtImpact()) {
                hash2 = (53 * ((37 * hash2) + 14)) + Float.floatToIntBits(getClubLoftOffsetAtImpact());
            }
            if (hasImpactWasMade()) {
                hash2 = (53 * ((37 * hash2) + 15)) + Internal.hashBoolean(getImpactWasMade());
            }
            int hash3 = (29 * hash2) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash3;
            return hash3;
        }

        public static SwingMetrics parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SwingMetrics parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SwingMetrics parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SwingMetrics parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SwingMetrics parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SwingMetrics parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SwingMetrics parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SwingMetrics parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static SwingMetrics parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static SwingMetrics parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static SwingMetrics parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SwingMetrics parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SwingMetrics prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements SwingMetricsOrBuilder {
            private float angleOfAttack_;
            private float backswingTime_;
            private int bitField0_;
            private long clubId_;
            private float clubLoftAtImpact_;
            private float clubLoftOffsetAtImpact_;
            private float clubPathAtImpact_;
            private float downswingTime_;
            private float faceAngleAtImpact_;
            private float faceToTargetAtImpact_;
            private boolean impactWasMade_;
            private float shaftAngleAtAddress_;
            private float shaftAngleAtImpact_;
            private float shaftLeanAtAddress_;
            private float shaftLeanAtImpact_;
            private float swingSpeed_;

            public static final Descriptors.Descriptor getDescriptor() {
                return GDISwingSensorMetrics.swingMetricsDescriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return GDISwingSensorMetrics.swingMetricsFieldAccessorTable.ensureFieldAccessorsInitialized(SwingMetrics.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                // This message has no message fields, so there are no field builders to create.
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                this.swingSpeed_ = 0.0f;
                int i = this.bitField0_ & -2;
                this.backswingTime_ = 0.0f;
                this.downswingTime_ = 0.0f;
                this.shaftLeanAtAddress_ = 0.0f;
                this.shaftAngleAtAddress_ = 0.0f;
                this.clubPathAtImpact_ = 0.0f;
                this.faceAngleAtImpact_ = 0.0f;
                this.clubLoftAtImpact_ = 0.0f;
                this.shaftLeanAtImpact_ = 0.0f;
                this.shaftAngleAtImpact_ = 0.0f;
                this.clubId_ = 0L;
                this.angleOfAttack_ = 0.0f;
                this.faceToTargetAtImpact_ = 0.0f;
                this.clubLoftOffsetAtImpact_ = 0.0f;
                this.impactWasMade_ = false;
                this.bitField0_ = i & -3 & -5 & -9 & -17 & -33 & -65 & -129 & -257 & -513 & -1025 & -2049 & -4097 & -8193 & -16385;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return GDISwingSensorMetrics.swingMetricsDescriptor;
            }

            @Override
            public SwingMetrics getDefaultInstanceForType() {
                return SwingMetrics.getDefaultInstance();
            }

            @Override
            public SwingMetrics build() {
                SwingMetrics result = buildPartial();
                if (!result.isInitialized()) {
                    throw GeneratedMessageV3.Builder.newUninitializedMessageException((Message) result);
                }
                return result;
            }

            @Override
            public SwingMetrics buildPartial() {
                SwingMetrics result = new SwingMetrics(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    to_bitField0_ |= 1;
                    result.swingSpeed_ = this.swingSpeed_;
                }
                if ((from_bitField0_ & 2) != 0) {
                    to_bitField0_ |= 2;
                    result.backswingTime_ = this.backswingTime_;
                }
                if ((from_bitField0_ & 4) != 0) {
                    to_bitField0_ |= 4;
                    result.downswingTime_ = this.downswingTime_;
                }
                if ((from_bitField0_ & 8) != 0) {
                    to_bitField0_ |= 8;
                    result.shaftLeanAtAddress_ = this.shaftLeanAtAddress_;
                }
                if ((from_bitField0_ & 16) != 0) {
                    to_bitField0_ |= 16;
                    result.shaftAngleAtAddress_ = this.shaftAngleAtAddress_;
                }
                if ((from_bitField0_ & 32) != 0) {
                    to_bitField0_ |= 32;
                    result.clubPathAtImpact_ = this.clubPathAtImpact_;
                }
                if ((from_bitField0_ & 64) != 0) {
                    to_bitField0_ |= 64;
                    result.faceAngleAtImpact_ = this.faceAngleAtImpact_;
                }
                if ((from_bitField0_ & 128) != 0) {
                    to_bitField0_ |= 128;
                    result.clubLoftAtImpact_ = this.clubLoftAtImpact_;
                }
                if ((from_bitField0_ & 256) != 0) {
                    to_bitField0_ |= 256;
                    result.shaftLeanAtImpact_ = this.shaftLeanAtImpact_;
                }
                if ((from_bitField0_ & 512) != 0) {
                    to_bitField0_ |= 512;
                    result.shaftAngleAtImpact_ = this.shaftAngleAtImpact_;
                }
                if ((from_bitField0_ & 1024) != 0) {
                    to_bitField0_ |= 1024;
                    result.clubId_ = this.clubId_;
                }
                if ((from_bitField0_ & 2048) != 0) {
                    to_bitField0_ |= 2048;
                    result.angleOfAttack_ = this.angleOfAttack_;
                }
                if ((from_bitField0_ & 4096) != 0) {
                    to_bitField0_ |= 4096;
                    result.faceToTargetAtImpact_ = this.faceToTargetAtImpact_;
                }
                if ((from_bitField0_ & 8192) != 0) {
                    to_bitField0_ |= 8192;
                    result.clubLoftOffsetAtImpact_ = this.clubLoftOffsetAtImpact_;
                }
                if ((from_bitField0_ & 16384) != 0) {
                    to_bitField0_ |= 16384;
                    result.impactWasMade_ = this.impactWasMade_;
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return (Builder) super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof SwingMetrics) {
                    return mergeFrom((SwingMetrics) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(SwingMetrics other) {
                if (other == SwingMetrics.getDefaultInstance()) {
                    return this;
                }
                if (other.hasSwingSpeed()) {
                    setSwingSpeed(other.getSwingSpeed());
                }
                if (other.hasBackswingTime()) {
                    setBackswingTime(other.getBackswingTime());
                }
                if (other.hasDownswingTime()) {
                    setDownswingTime(other.getDownswingTime());
                }
                if (other.hasShaftLeanAtAddress()) {
                    setShaftLeanAtAddress(other.getShaftLeanAtAddress());
                }
                if (other.hasShaftAngleAtAddress()) {
                    setShaftAngleAtAddress(other.getShaftAngleAtAddress());
                }
                if (other.hasClubPathAtImpact()) {
                    setClubPathAtImpact(other.getClubPathAtImpact());
                }
                if (other.hasFaceAngleAtImpact()) {
                    setFaceAngleAtImpact(other.getFaceAngleAtImpact());
                }
                if (other.hasClubLoftAtImpact()) {
                    setClubLoftAtImpact(other.getClubLoftAtImpact());
                }
                if (other.hasShaftLeanAtImpact()) {
                    setShaftLeanAtImpact(other.getShaftLeanAtImpact());
                }
                if (other.hasShaftAngleAtImpact()) {
                    setShaftAngleAtImpact(other.getShaftAngleAtImpact());
                }
                if (other.hasClubId()) {
                    setClubId(other.getClubId());
                }
                if (other.hasAngleOfAttack()) {
                    setAngleOfAttack(other.getAngleOfAttack());
                }
                if (other.hasFaceToTargetAtImpact()) {
                    setFaceToTargetAtImpact(other.getFaceToTargetAtImpact());
                }
                if (other.hasClubLoftOffsetAtImpact()) {
                    setClubLoftOffsetAtImpact(other.getClubLoftOffsetAtImpact());
                }
                if (other.hasImpactWasMade()) {
                    setImpactWasMade(other.getImpactWasMade());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                SwingMetrics parsedMessage = null;
                try {
                    parsedMessage = SwingMetrics.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SwingMetrics) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasSwingSpeed() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override
            public float getSwingSpeed() {
                return this.swingSpeed_;
            }

            public Builder setSwingSpeed(float value) {
                this.bitField0_ |= 1;
                this.swingSpeed_ = value;
                onChanged();
                return this;
            }

            public Builder clearSwingSpeed() {
                this.bitField0_ &= -2;
                this.swingSpeed_ = 0.0f;
                onChanged();
                return this;
            }

            @Override
            public boolean hasBackswingTime() {
                return (this.bitField0_ & 2) != 0;
            }

            @Override
            public float getBackswingTime() {
                return this.backswingTime_;
            }

            public Builder setBackswingTime(float value) {
                this.bitField0_ |= 2;
                this.backswingTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearBackswingTime() {
                this.bitField0_ &= -3;
                this.backswingTime_ = 0.0f;
                onChanged();
                return this;
            }

            @Override
            public boolean hasDownswingTime() {
                return (this.bitField0_ & 4) != 0;
            }

            @Override
            public float getDownswingTime() {
                return this.downswingTime_;
            }

            public Builder setDownswingTime(float value) {
                this.bitField0_ |= 4;
                this.downswingTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearDownswingTime() {
                this.bitField0_ &= -5;
                this.downswingTime_ = 0.0f;
                onChanged();
                return this;
            }

            @Override
            public boolean hasShaftLeanAtAddress() {
                return (this.bitField0_ & 8) != 0;
            }

            @Override
            public float getShaftLeanAtAddress() {
                return this.shaftLeanAtAddress_;
            }

            public Builder setShaftLeanAtAddress(float value) {
                this.bitField0_ |= 8;
                this.shaftLeanAtAddress_ = value;
                onChanged();
                return this;
            }

            public Builder clearShaftLeanAtAddress() {
                this.bitField0_ &= -9;
                this.shaftLeanAtAddress_ = 0.0f;
                onChanged();
                return this;
            }

            @Override
            public boolean hasShaftAngleAtAddress() {
                return (this.bitField0_ & 16) != 0;
            }

            @Override
            public float getShaftAngleAtAddress() {
                return this.shaftAngleAtAddress_;
            }

            public Builder setShaftAngleAtAddress(float value) {
                this.bitField0_ |= 16;
                this.shaftAngleAtAddress_ = value;
                onChanged();
                return this;
            }

            public Builder clearShaftAngleAtAddress() {
                this.bitField0_ &= -17;
                this.shaftAngleAtAddress_ = 0.0f;
                onChanged();
                return this;
            }

            @Override
            public boolean hasClubPathAtImpact() {
                return (this.bitField0_ & 32) != 0;
            }

            @Override
            public float getClubPathAtImpact() {
                return this.clubPathAtImpact_;
            }

            public Builder setClubPathAtImpact(float value) {
                this.bitField0_ |= 32;
                this.clubPathAtImpact_ = value;
                onChanged();
                return this;
            }

            public Builder clearClubPathAtImpact() {
                this.bitField0_ &= -33;
                this.clubPathAtImpact_ = 0.0f;
                onChanged();
                return this;
            }

            @Override
            public boolean hasFaceAngleAtImpact() {
                return (this.bitField0_ & 64) != 0;
            }

            @Override
            public float getFaceAngleAtImpact() {
                return this.faceAngleAtImpact_;
            }

            public Builder setFaceAngleAtImpact(float value) {
                this.bitField0_ |= 64;
                this.faceAngleAtImpact_ = value;
                onChanged();
                return this;
            }

            public Builder clearFaceAngleAtImpact() {
                this.bitField0_ &= -65;
                this.faceAngleAtImpact_ = 0.0f;
                onChanged();
                return this;
            }

            @Override
            public boolean hasClubLoftAtImpact() {
                return (this.bitField0_ & 128) != 0;
            }

            @Override
            public float getClubLoftAtImpact() {
                return this.clubLoftAtImpact_;
            }

            public Builder setClubLoftAtImpact(float value) {
                this.bitField0_ |= 128;
                this.clubLoftAtImpact_ = value;
                onChanged();
                return this;
            }

            public Builder clearClubLoftAtImpact() {
                this.bitField0_ &= -129;
                this.clubLoftAtImpact_ = 0.0f;
                onChanged();
                return this;
            }

            @Override
            public boolean hasShaftLeanAtImpact() {
                return (this.bitField0_ & 256) != 0;
            }

            @Override
            public float getShaftLeanAtImpact() {
                return this.shaftLeanAtImpact_;
            }

            public Builder setShaftLeanAtImpact(float value) {
                this.bitField0_ |= 256;
                this.shaftLeanAtImpact_ = value;
                onChanged();
                return this;
            }

            public Builder clearShaftLeanAtImpact() {
                this.bitField0_ &= -257;
                this.shaftLeanAtImpact_ = 0.0f;
                onChanged();
                return this;
            }

            @Override
            public boolean hasShaftAngleAtImpact() {
                return (this.bitField0_ & 512) != 0;
            }

            @Override
            public float getShaftAngleAtImpact() {
                return this.shaftAngleAtImpact_;
            }

            public Builder setShaftAngleAtImpact(float value) {
                this.bitField0_ |= 512;
                this.shaftAngleAtImpact_ = value;
                onChanged();
                return this;
            }

            public Builder clearShaftAngleAtImpact() {
                this.bitField0_ &= -513;
                this.shaftAngleAtImpact_ = 0.0f;
                onChanged();
                return this;
            }

            @Override
            public boolean hasClubId() {
                return (this.bitField0_ & 1024) != 0;
            }

            @Override
            public long getClubId() {
                return this.clubId_;
            }

            public Builder setClubId(long value) {
                this.bitField0_ |= 1024;
                this.clubId_ = value;
                onChanged();
                return this;
            }

            public Builder clearClubId() {
                this.bitField0_ &= -1025;
                this.clubId_ = 0L;
                onChanged();
                return this;
            }

            @Override
            public boolean hasAngleOfAttack() {
                return (this.bitField0_ & 2048) != 0;
            }

            @Override
            public float getAngleOfAttack() {
                return this.angleOfAttack_;
            }

            public Builder setAngleOfAttack(float value) {
                this.bitField0_ |= 2048;
                this.angleOfAttack_ = value;
                onChanged();
                return this;
            }

            public Builder clearAngleOfAttack() {
                this.bitField0_ &= -2049;
                this.angleOfAttack_ = 0.0f;
                onChanged();
                return this;
            }

            @Override
            public boolean hasFaceToTargetAtImpact() {
                return (this.bitField0_ & 4096) != 0;
            }

            @Override
            public float getFaceToTargetAtImpact() {
                return this.faceToTargetAtImpact_;
            }

            public Builder setFaceToTargetAtImpact(float value) {
                this.bitField0_ |= 4096;
                this.faceToTargetAtImpact_ = value;
                onChanged();
                return this;
            }

            public Builder clearFaceToTargetAtImpact() {
                this.bitField0_ &= -4097;
                this.faceToTargetAtImpact_ = 0.0f;
                onChanged();
                return this;
            }

            @Override
            public boolean hasClubLoftOffsetAtImpact() {
                return (this.bitField0_ & 8192) != 0;
            }

            @Override
            public float getClubLoftOffsetAtImpact() {
                return this.clubLoftOffsetAtImpact_;
            }

            public Builder setClubLoftOffsetAtImpact(float value) {
                this.bitField0_ |= 8192;
                this.clubLoftOffsetAtImpact_ = value;
                onChanged();
                return this;
            }

            public Builder clearClubLoftOffsetAtImpact() {
                this.bitField0_ &= -8193;
                this.clubLoftOffsetAtImpact_ = 0.0f;
                onChanged();
                return this;
            }

            @Override
            public boolean hasImpactWasMade() {
                return (this.bitField0_ & 16384) != 0;
            }

            @Override
            public boolean getImpactWasMade() {
                return this.impactWasMade_;
            }

            public Builder setImpactWasMade(boolean value) {
                this.bitField0_ |= 16384;
                this.impactWasMade_ = value;
                onChanged();
                return this;
            }

            public Builder clearImpactWasMade() {
                this.bitField0_ &= -16385;
                this.impactWasMade_ = false;
                onChanged();
                return this;
            }
        }

        public static SwingMetrics getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SwingMetrics> parser() {
            return PARSER;
        }

        @Override
        public Parser<SwingMetrics> getParserForType() {
            return PARSER;
        }

        @Override
        public SwingMetrics getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    public interface SwingMetricsOrBuilder extends MessageOrBuilder {
        float getAngleOfAttack();

        float getBackswingTime();

        long getClubId();

        float getClubLoftAtImpact();

        float getClubLoftOffsetAtImpact();

        float getClubPathAtImpact();

        float getDownswingTime();

        float getFaceAngleAtImpact();

        float getFaceToTargetAtImpact();

        boolean getImpactWasMade();

        float getShaftAngleAtAddress();

        float getShaftAngleAtImpact();

        float getShaftLeanAtAddress();

        float getShaftLeanAtImpact();

        float getSwingSpeed();

        boolean hasAngleOfAttack();

        boolean hasBackswingTime();

        boolean hasClubId();

        boolean hasClubLoftAtImpact();

        boolean hasClubLoftOffsetAtImpact();

        boolean hasClubPathAtImpact();

        boolean hasDownswingTime();

        boolean hasFaceAngleAtImpact();

        boolean hasFaceToTargetAtImpact();

        boolean hasImpactWasMade();

        boolean hasShaftAngleAtAddress();

        boolean hasShaftAngleAtImpact();

        boolean hasShaftLeanAtAddress();

        boolean hasShaftLeanAtImpact();

        boolean hasSwingSpeed();
    }

    public static final class SwingMetricsNotification extends GeneratedMessageV3 implements SwingMetricsNotificationOrBuilder {
        private static final SwingMetricsNotification DEFAULT_INSTANCE = new SwingMetricsNotification();
        @Deprecated
        public static final Parser<SwingMetricsNotification> PARSER = new AbstractParser<SwingMetricsNotification>() {
            @Override
            public SwingMetricsNotification parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new SwingMetricsNotification(input, extensionRegistry);
            }
        };
        public static final int SWING_METRICS_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private byte memoizedIsInitialized = -1;
        private SwingMetrics swingMetrics_;

        private SwingMetricsNotification(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private SwingMetricsNotification() {
        }

        private SwingMetricsNotification(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag == 10) {
                            SwingMetrics.Builder subBuilder = (this.bitField0_ & 1) != 0 ? this.swingMetrics_.toBuilder() : null;
                            SwingMetrics parsedSwingMetrics = input.readMessage(SwingMetrics.PARSER, extensionRegistry);
                            this.swingMetrics_ = parsedSwingMetrics;
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(parsedSwingMetrics);
                                this.swingMetrics_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ |= 1;
                        } else if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                    } else {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e2) {
                throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return GDISwingSensorMetrics.swingMetricsNotificationDescriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDISwingSensorMetrics.swingMetricsNotificationFieldAccessorTable.ensureFieldAccessorsInitialized(SwingMetricsNotification.class, Builder.class);
        }

        @Override
        public boolean hasSwingMetrics() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public SwingMetrics getSwingMetrics() {
            SwingMetrics swingMetrics = this.swingMetrics_;
            return swingMetrics == null ? SwingMetrics.getDefaultInstance() : swingMetrics;
        }

        @Override
        public SwingMetricsOrBuilder getSwingMetricsOrBuilder() {
            SwingMetrics swingMetrics = this.swingMetrics_;
            return swingMetrics == null ? SwingMetrics.getDefaultInstance() : swingMetrics;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            if (!hasSwingMetrics()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeMessage(1, getSwingMetrics());
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) != 0) {
                size2 = 0 + CodedOutputStream.computeMessageSize(1, getSwingMetrics());
            }
            int size3 = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SwingMetricsNotification)) {
                return super.equals(obj);
            }
            SwingMetricsNotification other = (SwingMetricsNotification) obj;
            if (hasSwingMetrics() != other.hasSwingMetrics()) {
                return false;
            }
            return (!hasSwingMetrics() || getSwingMetrics().equals(other.getSwingMetrics())) && this.unknownFields.equals(other.unknownFields);
        }

        @Override
        public int hashCode() {
            int hash = this.memoizedHashCode;
            if (hash != 0) {
                return hash;
            }
            int hash2 = (19 * 41) + getDescriptor().hashCode();
            if (hasSwingMetrics()) {
                hash2 = (53 * ((37 * hash2) + 1)) + getSwingMetrics().hashCode();
            }
            int hash3 = (29 * hash2) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash3;
            return hash3;
        }

        public static SwingMetricsNotification parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SwingMetricsNotification parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SwingMetricsNotification parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SwingMetricsNotification parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SwingMetricsNotification parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SwingMetricsNotification parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SwingMetricsNotification parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SwingMetricsNotification parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static SwingMetricsNotification parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static SwingMetricsNotification parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static SwingMetricsNotification parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SwingMetricsNotification parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SwingMetricsNotification prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements SwingMetricsNotificationOrBuilder {
            private int bitField0_;
            private SingleFieldBuilderV3<SwingMetrics, SwingMetrics.Builder, SwingMetricsOrBuilder> swingMetricsBuilder_;
            private SwingMetrics swingMetrics_;

            public static final Descriptors.Descriptor getDescriptor() {
                return GDISwingSensorMetrics.swingMetricsNotificationDescriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return GDISwingSensorMetrics.swingMetricsNotificationFieldAccessorTable.ensureFieldAccessorsInitialized(SwingMetricsNotification.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (SwingMetricsNotification.alwaysUseFieldBuilders) {
                    getSwingMetricsFieldBuilder();
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                if (this.swingMetricsBuilder_ == null) {
                    this.swingMetrics_ = null;
                } else {
                    this.swingMetricsBuilder_.clear();
                }
                this.bitField0_ &= -2;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return GDISwingSensorMetrics.swingMetricsNotificationDescriptor;
            }

            @Override
            public SwingMetricsNotification getDefaultInstanceForType() {
                return SwingMetricsNotification.getDefaultInstance();
            }

            @Override
            public SwingMetricsNotification build() {
                SwingMetricsNotification result = buildPartial();
                if (!result.isInitialized()) {
                    throw GeneratedMessageV3.Builder.newUninitializedMessageException((Message) result);
                }
                return result;
            }

            @Override
            public SwingMetricsNotification buildPartial() {
                SwingMetricsNotification result = new SwingMetricsNotification(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    to_bitField0_ = 0 | 1;
                    if (this.swingMetricsBuilder_ == null) {
                        result.swingMetrics_ = this.swingMetrics_;
                    } else {
                        result.swingMetrics_ = this.swingMetricsBuilder_.build();
                    }
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return (Builder) super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof SwingMetricsNotification) {
                    return mergeFrom((SwingMetricsNotification) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(SwingMetricsNotification other) {
                if (other == SwingMetricsNotification.getDefaultInstance()) {
                    return this;
                }
                if (other.hasSwingMetrics()) {
                    mergeSwingMetrics(other.getSwingMetrics());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return hasSwingMetrics();
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                SwingMetricsNotification parsedMessage = null;
                try {
                    parsedMessage = SwingMetricsNotification.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SwingMetricsNotification) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasSwingMetrics() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override
            public SwingMetrics getSwingMetrics() {
                if (this.swingMetricsBuilder_ == null) {
                    return this.swingMetrics_ == null ? SwingMetrics.getDefaultInstance() : this.swingMetrics_;
                }
                return this.swingMetricsBuilder_.getMessage();
            }

            public Builder setSwingMetrics(SwingMetrics value) {
                if (this.swingMetricsBuilder_ != null) {
                    this.swingMetricsBuilder_.setMessage(value);
                } else if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.swingMetrics_ = value;
                    onChanged();
                }
                this.bitField0_ |= 1;
                return this;
            }

            public Builder setSwingMetrics(SwingMetrics.Builder builderForValue) {
                if (this.swingMetricsBuilder_ == null) {
                    this.swingMetrics_ = builderForValue.build();
                    onChanged();
                } else {
                    this.swingMetricsBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 1;
                return this;
            }

            public Builder mergeSwingMetrics(SwingMetrics value) {
                if (this.swingMetricsBuilder_ == null) {
                    if ((this.bitField0_ & 1) == 0 || this.swingMetrics_ == null || this.swingMetrics_ == SwingMetrics.getDefaultInstance()) {
                        this.swingMetrics_ = value;
                    } else {
                        this.swingMetrics_ = SwingMetrics.newBuilder(this.swingMetrics_).mergeFrom(value).buildPartial();
                    }
                    onChanged();
                } else {
                    this.swingMetricsBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 1;
                return this;
            }

            public Builder clearSwingMetrics() {
                if (this.swingMetricsBuilder_ == null) {
                    this.swingMetrics_ = null;
                    onChanged();
                } else {
                    this.swingMetricsBuilder_.clear();
                }
                this.bitField0_ &= -2;
                return this;
            }

            public SwingMetrics.Builder getSwingMetricsBuilder() {
                this.bitField0_ |= 1;
                onChanged();
                return getSwingMetricsFieldBuilder().getBuilder();
            }

            @Override
            public SwingMetricsOrBuilder getSwingMetricsOrBuilder() {
                if (this.swingMetricsBuilder_ != null) {
                    return this.swingMetricsBuilder_.getMessageOrBuilder();
                }
                return this.swingMetrics_ == null ? SwingMetrics.getDefaultInstance() : this.swingMetrics_;
            }

            private SingleFieldBuilderV3<SwingMetrics, SwingMetrics.Builder, SwingMetricsOrBuilder> getSwingMetricsFieldBuilder() {
                if (this.swingMetricsBuilder_ == null) {
                    this.swingMetricsBuilder_ = new SingleFieldBuilderV3<>(getSwingMetrics(), getParentForChildren(), isClean());
                    this.swingMetrics_ = null;
                }
                return this.swingMetricsBuilder_;
            }
        }

        public static SwingMetricsNotification getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SwingMetricsNotification> parser() {
            return PARSER;
        }

        @Override
        public Parser<SwingMetricsNotification> getParserForType() {
            return PARSER;
        }

        @Override
        public SwingMetricsNotification getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    public interface SwingMetricsNotificationOrBuilder extends MessageOrBuilder {
        SwingMetrics getSwingMetrics();

        SwingMetricsOrBuilder getSwingMetricsOrBuilder();

        boolean hasSwingMetrics();
    }
}
