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
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class GDISwingSensorUserSettings {
   private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(new String[]{"\n GDISwingSensorUserSettings.proto\u0012!GDI.Proto.SwingSensorUserSettings\"\u00a3\u0002\n\fUserSettings\u0012F\n\u0006gender\u0018\u0001 \u0001(\u000e26.GDI.Proto.SwingSensorUserSettings.UserSettings.Gender\u0012N\n\nhandedness\u0018\u0002 \u0001(\u000e2:.GDI.Proto.SwingSensorUserSettings.UserSettings.Handedness\"2\n\u0006Gender\u0012\u0012\n\u000eUNKNOWN_GENDER\u0010\u0000\u0012\b\n\u0004MALE\u0010\u0001\u0012\n\n\u0006FEMALE\u0010\u0002\"G\n\nHandedness\u0012\u0016\n\u0012UNKNOWN_HANDEDNESS\u0010\u0000\u0012\u000f\n\u000bLEFT_HANDED\u0010\u0001\u0012\u0010\n\fRIGHT_HANDED\u0010\u0002\"\u0018\n\u0016GetUserSettingsRequest\"a\n\u0017GetUserSettingsResponse\u0012F\n\ruser_settings\u0018\u0001 \u0002(\u000b2/.GDI.Proto.SwingSensorUserSettings.UserSettings\"`\n\u0016SetUserSettingsRequest\u0012F\n\ruser_settings\u0018\u0001 \u0002(\u000b2/.GDI.Proto.SwingSensorUserSettings.UserSettings\"\u00c1\u0001\n\u0017SetUserSettingsResponse\u0012Y\n\u0006status\u0018\u0001 \u0002(\u000e2I.GDI.Proto.SwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus\"K\n\u000eResponseStatus\u0012\u001b\n\u0017UNKNOWN_RESPONSE_STATUS\u0010\u0000\u0012\u0006\n\u0002OK\u0010\u0001\u0012\u0014\n\u0010NO_REMOTE_DEVICE\u0010\u0002B:\n\u001acom.garmin.proto.generatedB\u001aGDISwingSensorUserSettingsH\u0003"},
         new Descriptors.FileDescriptor[0]);
   private static final Descriptors.Descriptor userSettingsDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
   private static final GeneratedMessageV3.FieldAccessorTable userSettingsFieldAccessorTable;
   private static final Descriptors.Descriptor getUserSettingsRequestDescriptor;
   private static final GeneratedMessageV3.FieldAccessorTable getUserSettingsRequestFieldAccessorTable;
   private static final Descriptors.Descriptor getUserSettingsResponseDescriptor;
   private static final GeneratedMessageV3.FieldAccessorTable getUserSettingsResponseFieldAccessorTable;
   private static final Descriptors.Descriptor setUserSettingsRequestDescriptor;
   private static final GeneratedMessageV3.FieldAccessorTable setUserSettingsRequestFieldAccessorTable;
   private static final Descriptors.Descriptor setUserSettingsResponseDescriptor;
   private static final GeneratedMessageV3.FieldAccessorTable setUserSettingsResponseFieldAccessorTable;

   static {
      userSettingsFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(userSettingsDescriptor, new String[]{"Gender", "Handedness"});
      getUserSettingsRequestDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
      getUserSettingsRequestFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(getUserSettingsRequestDescriptor, new String[0]);
      getUserSettingsResponseDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);
      getUserSettingsResponseFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(getUserSettingsResponseDescriptor, new String[]{"UserSettings"});
      setUserSettingsRequestDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(3);
      setUserSettingsRequestFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(setUserSettingsRequestDescriptor, new String[]{"UserSettings"});
      setUserSettingsResponseDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(4);
      setUserSettingsResponseFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(setUserSettingsResponseDescriptor, new String[]{"Status"});
   }

   private GDISwingSensorUserSettings() {
   }

   public static void registerAllExtensions(ExtensionRegistry registry) {
      registerAllExtensions((ExtensionRegistryLite) registry);
   }

   public static Descriptors.FileDescriptor getDescriptor() {
      return descriptor;
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }

   public interface SetUserSettingsResponseOrBuilder extends MessageOrBuilder {
      boolean hasStatus();

      GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus getStatus();
   }

   public static final class SetUserSettingsResponse extends GeneratedMessageV3 implements GDISwingSensorUserSettings.SetUserSettingsResponseOrBuilder {
      public static final int STATUS_FIELD_NUMBER = 1;
      private static final long serialVersionUID = 0L;
      private int bitField0_;
      private int status_;
      private byte memoizedIsInitialized;
      private static final GDISwingSensorUserSettings.SetUserSettingsResponse DEFAULT_INSTANCE = new GDISwingSensorUserSettings.SetUserSettingsResponse();
      @Deprecated
      public static final Parser<GDISwingSensorUserSettings.SetUserSettingsResponse> PARSER = new AbstractParser<GDISwingSensorUserSettings.SetUserSettingsResponse>() {
         public GDISwingSensorUserSettings.SetUserSettingsResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new GDISwingSensorUserSettings.SetUserSettingsResponse(input, extensionRegistry);
         }
      };

      private SetUserSettingsResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) throw new NullPointerException();
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

         try {
            boolean done = false;
            while (!done) {
               int tag = input.readTag();
               if (tag != 0) {
                  if (tag != 8) {
                     if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                     }
                  } else {
                     int rawValue = input.readEnum();
                     GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus value = GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus.valueOf(rawValue);
                     if (value == null) {
                        unknownFields.mergeVarintField(1, rawValue);
                     } else {
                        this.bitField0_ |= 1;
                        this.status_ = rawValue;
                     }
                  }
               } else {
                  done = true;
               }
            }
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
         }

      }

      private SetUserSettingsResponse(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private SetUserSettingsResponse() {
         this.memoizedIsInitialized = -1;
         this.status_ = 0;
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new GDISwingSensorUserSettings.SetUserSettingsResponse();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return GDISwingSensorUserSettings.setUserSettingsResponseDescriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return GDISwingSensorUserSettings.setUserSettingsResponseFieldAccessorTable.ensureFieldAccessorsInitialized(GDISwingSensorUserSettings.SetUserSettingsResponse.class, GDISwingSensorUserSettings.SetUserSettingsResponse.Builder.class);
      }

      public boolean hasStatus() {
         return (this.bitField0_ & 1) != 0;
      }

      public GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus getStatus() {
         GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus result = GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus.valueOf(this.status_);
         return result == null ? GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus.UNKNOWN_RESPONSE_STATUS : result;
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else if (!this.hasStatus()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         if ((this.bitField0_ & 1) != 0) {
            output.writeEnum(1, this.status_);
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if ((this.bitField0_ & 1) != 0) {
               size += CodedOutputStream.computeEnumSize(1, this.status_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(final Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof GDISwingSensorUserSettings.SetUserSettingsResponse)) {
            return super.equals(obj);
         } else {
            GDISwingSensorUserSettings.SetUserSettingsResponse other = (GDISwingSensorUserSettings.SetUserSettingsResponse)obj;
            if (this.hasStatus() != other.hasStatus()) {
               return false;
            } else if (this.hasStatus() && this.status_ != other.status_) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (this.hasStatus()) {
               hash = 37 * hash + 1;
               hash = 53 * hash + this.status_;
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static GDISwingSensorUserSettings.SetUserSettingsResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsResponse parseFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsResponse parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsResponse parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public GDISwingSensorUserSettings.SetUserSettingsResponse.Builder newBuilderForType() {
         return newBuilder();
      }

      public static GDISwingSensorUserSettings.SetUserSettingsResponse.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static GDISwingSensorUserSettings.SetUserSettingsResponse.Builder newBuilder(GDISwingSensorUserSettings.SetUserSettingsResponse prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public GDISwingSensorUserSettings.SetUserSettingsResponse.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new GDISwingSensorUserSettings.SetUserSettingsResponse.Builder() : (new GDISwingSensorUserSettings.SetUserSettingsResponse.Builder()).mergeFrom(this);
      }

      protected GDISwingSensorUserSettings.SetUserSettingsResponse.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         GDISwingSensorUserSettings.SetUserSettingsResponse.Builder builder = new GDISwingSensorUserSettings.SetUserSettingsResponse.Builder(parent);
         return builder;
      }

      public static GDISwingSensorUserSettings.SetUserSettingsResponse getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<GDISwingSensorUserSettings.SetUserSettingsResponse> parser() {
         return PARSER;
      }

      public Parser<GDISwingSensorUserSettings.SetUserSettingsResponse> getParserForType() {
         return PARSER;
      }

      public GDISwingSensorUserSettings.SetUserSettingsResponse getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static enum ResponseStatus implements ProtocolMessageEnum {
         UNKNOWN_RESPONSE_STATUS(0),
         OK(1),
         NO_REMOTE_DEVICE(2);

         public static final int UNKNOWN_RESPONSE_STATUS_VALUE = 0;
         public static final int OK_VALUE = 1;
         public static final int NO_REMOTE_DEVICE_VALUE = 2;
         private static final Internal.EnumLiteMap<GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus> internalValueMap = new Internal.EnumLiteMap<GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus>() {
            public GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus findValueByNumber(int number) {
               return GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus.forNumber(number);
            }
         };
         private static final GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus[] VALUES = values();
         private final int value;

         public final int getNumber() {
            return this.value;
         }

         @Deprecated
         public static GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus valueOf(int value) {
            return forNumber(value);
         }

         public static GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus forNumber(int value) {
            switch(value) {
            case 0:
               return UNKNOWN_RESPONSE_STATUS;
            case 1:
               return OK;
            case 2:
               return NO_REMOTE_DEVICE;
            default:
               return null;
            }
         }

         public static Internal.EnumLiteMap<GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus> internalGetValueMap() {
            return internalValueMap;
         }

         public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.ordinal());
         }

         public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
         }

         public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor)GDISwingSensorUserSettings.SetUserSettingsResponse.getDescriptor().getEnumTypes().get(0);
         }

         public static GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
               throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else {
               return VALUES[desc.getIndex()];
            }
         }

         private ResponseStatus(int value) {
            this.value = value;
         }
      }

      public static final class Builder extends GeneratedMessageV3.Builder<GDISwingSensorUserSettings.SetUserSettingsResponse.Builder> implements GDISwingSensorUserSettings.SetUserSettingsResponseOrBuilder {
         private int bitField0_;
         private int status_;

         public static final Descriptors.Descriptor getDescriptor() {
            return GDISwingSensorUserSettings.setUserSettingsResponseDescriptor;
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDISwingSensorUserSettings.setUserSettingsResponseFieldAccessorTable.ensureFieldAccessorsInitialized(GDISwingSensorUserSettings.SetUserSettingsResponse.class, GDISwingSensorUserSettings.SetUserSettingsResponse.Builder.class);
         }

         private Builder() {
            this.status_ = 0;
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.status_ = 0;
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
               ;
            }

         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse.Builder clear() {
            super.clear();
            this.status_ = 0;
            this.bitField0_ &= -2;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return GDISwingSensorUserSettings.setUserSettingsResponseDescriptor;
         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse getDefaultInstanceForType() {
            return GDISwingSensorUserSettings.SetUserSettingsResponse.getDefaultInstance();
         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse build() {
            GDISwingSensorUserSettings.SetUserSettingsResponse result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse buildPartial() {
            GDISwingSensorUserSettings.SetUserSettingsResponse result = new GDISwingSensorUserSettings.SetUserSettingsResponse(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 1) != 0) {
               to_bitField0_ |= 1;
            }

            result.status_ = this.status_;
            result.bitField0_ = to_bitField0_;
            this.onBuilt();
            return result;
         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse.Builder clone() {
            return super.clone();
         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
         }

         public final GDISwingSensorUserSettings.SetUserSettingsResponse.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
         }

         public final GDISwingSensorUserSettings.SetUserSettingsResponse.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse.Builder mergeFrom(Message other) {
            if (other instanceof GDISwingSensorUserSettings.SetUserSettingsResponse) {
               return this.mergeFrom((GDISwingSensorUserSettings.SetUserSettingsResponse)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse.Builder mergeFrom(GDISwingSensorUserSettings.SetUserSettingsResponse other) {
            if (other == GDISwingSensorUserSettings.SetUserSettingsResponse.getDefaultInstance()) {
               return this;
            } else {
               if (other.hasStatus()) {
                  this.setStatus(other.getStatus());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return this.hasStatus();
         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            GDISwingSensorUserSettings.SetUserSettingsResponse parsedMessage = null;

            try {
               parsedMessage = GDISwingSensorUserSettings.SetUserSettingsResponse.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (GDISwingSensorUserSettings.SetUserSettingsResponse)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         public boolean hasStatus() {
            return (this.bitField0_ & 1) != 0;
         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus getStatus() {
            GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus result = GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus.valueOf(this.status_);
            return result == null ? GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus.UNKNOWN_RESPONSE_STATUS : result;
         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse.Builder setStatus(GDISwingSensorUserSettings.SetUserSettingsResponse.ResponseStatus value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 1;
               this.status_ = value.getNumber();
               this.onChanged();
               return this;
            }
         }

         public GDISwingSensorUserSettings.SetUserSettingsResponse.Builder clearStatus() {
            this.bitField0_ &= -2;
            this.status_ = 0;
            this.onChanged();
            return this;
         }
      }
   }

   public static final class SetUserSettingsRequest extends GeneratedMessageV3 implements GDISwingSensorUserSettings.SetUserSettingsRequestOrBuilder {
      public static final int USER_SETTINGS_FIELD_NUMBER = 1;
      private static final long serialVersionUID = 0L;
      private int bitField0_;
      private GDISwingSensorUserSettings.UserSettings userSettings_;
      private byte memoizedIsInitialized;
      private static final GDISwingSensorUserSettings.SetUserSettingsRequest DEFAULT_INSTANCE = new GDISwingSensorUserSettings.SetUserSettingsRequest();
      @Deprecated
      public static final Parser<GDISwingSensorUserSettings.SetUserSettingsRequest> PARSER = new AbstractParser<GDISwingSensorUserSettings.SetUserSettingsRequest>() {
         public GDISwingSensorUserSettings.SetUserSettingsRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new GDISwingSensorUserSettings.SetUserSettingsRequest(input, extensionRegistry);
         }
      };

      private SetUserSettingsRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) throw new NullPointerException();
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

         try {
            boolean done = false;
            while (!done) {
               int tag = input.readTag();
               if (tag != 0) {
                  GDISwingSensorUserSettings.UserSettings.Builder subBuilder;
                  if (tag != 10) {
                     if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                     }
                  } else {
                     subBuilder = null;
                     if ((this.bitField0_ & 1) != 0) {
                        subBuilder = this.userSettings_.toBuilder();
                     }

                     this.userSettings_ = input.readMessage(GDISwingSensorUserSettings.UserSettings.PARSER, extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFrom(this.userSettings_);
                        this.userSettings_ = subBuilder.buildPartial();
                     }

                     this.bitField0_ |= 1;
                  }
               } else {
                  done = true;
               }
            }
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
         }

      }

      private SetUserSettingsRequest(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private SetUserSettingsRequest() {
         this.memoizedIsInitialized = -1;
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new GDISwingSensorUserSettings.SetUserSettingsRequest();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return GDISwingSensorUserSettings.setUserSettingsRequestDescriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return GDISwingSensorUserSettings.setUserSettingsRequestFieldAccessorTable.ensureFieldAccessorsInitialized(GDISwingSensorUserSettings.SetUserSettingsRequest.class, GDISwingSensorUserSettings.SetUserSettingsRequest.Builder.class);
      }

      public boolean hasUserSettings() {
         return (this.bitField0_ & 1) != 0;
      }

      public GDISwingSensorUserSettings.UserSettings getUserSettings() {
         return this.userSettings_ == null ? GDISwingSensorUserSettings.UserSettings.getDefaultInstance() : this.userSettings_;
      }

      public GDISwingSensorUserSettings.UserSettingsOrBuilder getUserSettingsOrBuilder() {
         return this.userSettings_ == null ? GDISwingSensorUserSettings.UserSettings.getDefaultInstance() : this.userSettings_;
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else if (!this.hasUserSettings()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         if ((this.bitField0_ & 1) != 0) {
            output.writeMessage(1, this.getUserSettings());
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if ((this.bitField0_ & 1) != 0) {
               size += CodedOutputStream.computeMessageSize(1, this.getUserSettings());
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(final Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof GDISwingSensorUserSettings.SetUserSettingsRequest)) {
            return super.equals(obj);
         } else {
            GDISwingSensorUserSettings.SetUserSettingsRequest other = (GDISwingSensorUserSettings.SetUserSettingsRequest)obj;
            if (this.hasUserSettings() != other.hasUserSettings()) {
               return false;
            } else if (this.hasUserSettings() && !this.getUserSettings().equals(other.getUserSettings())) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (this.hasUserSettings()) {
               hash = 37 * hash + 1;
               hash = 53 * hash + this.getUserSettings().hashCode();
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static GDISwingSensorUserSettings.SetUserSettingsRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsRequest parseFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsRequest parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsRequest parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static GDISwingSensorUserSettings.SetUserSettingsRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder newBuilderForType() {
         return newBuilder();
      }

      public static GDISwingSensorUserSettings.SetUserSettingsRequest.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static GDISwingSensorUserSettings.SetUserSettingsRequest.Builder newBuilder(GDISwingSensorUserSettings.SetUserSettingsRequest prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new GDISwingSensorUserSettings.SetUserSettingsRequest.Builder() : (new GDISwingSensorUserSettings.SetUserSettingsRequest.Builder()).mergeFrom(this);
      }

      protected GDISwingSensorUserSettings.SetUserSettingsRequest.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         GDISwingSensorUserSettings.SetUserSettingsRequest.Builder builder = new GDISwingSensorUserSettings.SetUserSettingsRequest.Builder(parent);
         return builder;
      }

      public static GDISwingSensorUserSettings.SetUserSettingsRequest getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<GDISwingSensorUserSettings.SetUserSettingsRequest> parser() {
         return PARSER;
      }

      public Parser<GDISwingSensorUserSettings.SetUserSettingsRequest> getParserForType() {
         return PARSER;
      }

      public GDISwingSensorUserSettings.SetUserSettingsRequest getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static final class Builder extends GeneratedMessageV3.Builder<GDISwingSensorUserSettings.SetUserSettingsRequest.Builder> implements GDISwingSensorUserSettings.SetUserSettingsRequestOrBuilder {
         private int bitField0_;
         private GDISwingSensorUserSettings.UserSettings userSettings_;
         private SingleFieldBuilderV3<GDISwingSensorUserSettings.UserSettings, GDISwingSensorUserSettings.UserSettings.Builder, GDISwingSensorUserSettings.UserSettingsOrBuilder> userSettingsBuilder_;

         public static final Descriptors.Descriptor getDescriptor() {
            return GDISwingSensorUserSettings.setUserSettingsRequestDescriptor;
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDISwingSensorUserSettings.setUserSettingsRequestFieldAccessorTable.ensureFieldAccessorsInitialized(GDISwingSensorUserSettings.SetUserSettingsRequest.class, GDISwingSensorUserSettings.SetUserSettingsRequest.Builder.class);
         }

         private Builder() {
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
               this.getUserSettingsFieldBuilder();
            }

         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder clear() {
            super.clear();
            if (this.userSettingsBuilder_ == null) {
               this.userSettings_ = null;
            } else {
               this.userSettingsBuilder_.clear();
            }

            this.bitField0_ &= -2;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return GDISwingSensorUserSettings.setUserSettingsRequestDescriptor;
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest getDefaultInstanceForType() {
            return GDISwingSensorUserSettings.SetUserSettingsRequest.getDefaultInstance();
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest build() {
            GDISwingSensorUserSettings.SetUserSettingsRequest result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest buildPartial() {
            GDISwingSensorUserSettings.SetUserSettingsRequest result = new GDISwingSensorUserSettings.SetUserSettingsRequest(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 1) != 0) {
               if (this.userSettingsBuilder_ == null) {
                  result.userSettings_ = this.userSettings_;
               } else {
                  result.userSettings_ = this.userSettingsBuilder_.build();
               }

               to_bitField0_ |= 1;
            }

            result.bitField0_ = to_bitField0_;
            this.onBuilt();
            return result;
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder clone() {
            return super.clone();
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
         }

         public final GDISwingSensorUserSettings.SetUserSettingsRequest.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
         }

         public final GDISwingSensorUserSettings.SetUserSettingsRequest.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder mergeFrom(Message other) {
            if (other instanceof GDISwingSensorUserSettings.SetUserSettingsRequest) {
               return this.mergeFrom((GDISwingSensorUserSettings.SetUserSettingsRequest)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder mergeFrom(GDISwingSensorUserSettings.SetUserSettingsRequest other) {
            if (other == GDISwingSensorUserSettings.SetUserSettingsRequest.getDefaultInstance()) {
               return this;
            } else {
               if (other.hasUserSettings()) {
                  this.mergeUserSettings(other.getUserSettings());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return this.hasUserSettings();
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            GDISwingSensorUserSettings.SetUserSettingsRequest parsedMessage = null;

            try {
               parsedMessage = GDISwingSensorUserSettings.SetUserSettingsRequest.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (GDISwingSensorUserSettings.SetUserSettingsRequest)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         public boolean hasUserSettings() {
            return (this.bitField0_ & 1) != 0;
         }

         public GDISwingSensorUserSettings.UserSettings getUserSettings() {
            if (this.userSettingsBuilder_ == null) {
               return this.userSettings_ == null ? GDISwingSensorUserSettings.UserSettings.getDefaultInstance() : this.userSettings_;
            } else {
               return this.userSettingsBuilder_.getMessage();
            }
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder setUserSettings(GDISwingSensorUserSettings.UserSettings value) {
            if (this.userSettingsBuilder_ == null) {
               if (value == null) {
                  throw new NullPointerException();
               }

               this.userSettings_ = value;
               this.onChanged();
            } else {
               this.userSettingsBuilder_.setMessage(value);
            }

            this.bitField0_ |= 1;
            return this;
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder setUserSettings(GDISwingSensorUserSettings.UserSettings.Builder builderForValue) {
            if (this.userSettingsBuilder_ == null) {
               this.userSettings_ = builderForValue.build();
               this.onChanged();
            } else {
               this.userSettingsBuilder_.setMessage(builderForValue.build());
            }

            this.bitField0_ |= 1;
            return this;
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder mergeUserSettings(GDISwingSensorUserSettings.UserSettings value) {
            if (this.userSettingsBuilder_ == null) {
               if ((this.bitField0_ & 1) != 0 && this.userSettings_ != null && this.userSettings_ != GDISwingSensorUserSettings.UserSettings.getDefaultInstance()) {
                  this.userSettings_ = GDISwingSensorUserSettings.UserSettings.newBuilder(this.userSettings_).mergeFrom(value).buildPartial();
               } else {
                  this.userSettings_ = value;
               }

               this.onChanged();
            } else {
               this.userSettingsBuilder_.mergeFrom(value);
            }

            this.bitField0_ |= 1;
            return this;
         }

         public GDISwingSensorUserSettings.SetUserSettingsRequest.Builder clearUserSettings() {
            if (this.userSettingsBuilder_ == null) {
               this.userSettings_ = null;
               this.onChanged();
            } else {
               this.userSettingsBuilder_.clear();
            }

            this.bitField0_ &= -2;
            return this;
         }

         public GDISwingSensorUserSettings.UserSettings.Builder getUserSettingsBuilder() {
            this.bitField0_ |= 1;
            this.onChanged();
            return (GDISwingSensorUserSettings.UserSettings.Builder)this.getUserSettingsFieldBuilder().getBuilder();
         }

         public GDISwingSensorUserSettings.UserSettingsOrBuilder getUserSettingsOrBuilder() {
            return this.userSettingsBuilder_ != null ? this.userSettingsBuilder_.getMessageOrBuilder() : (this.userSettings_ == null ? GDISwingSensorUserSettings.UserSettings.getDefaultInstance() : this.userSettings_);
         }

         private SingleFieldBuilderV3<GDISwingSensorUserSettings.UserSettings, GDISwingSensorUserSettings.UserSettings.Builder, GDISwingSensorUserSettings.UserSettingsOrBuilder> getUserSettingsFieldBuilder() {
            if (this.userSettingsBuilder_ == null) {
               this.userSettingsBuilder_ = new SingleFieldBuilderV3<>(this.getUserSettings(), this.getParentForChildren(), this.isClean());
               this.userSettings_ = null;
            }

            return this.userSettingsBuilder_;
         }
      }
   }

   public interface SetUserSettingsRequestOrBuilder extends MessageOrBuilder {
      boolean hasUserSettings();

      GDISwingSensorUserSettings.UserSettings getUserSettings();

      GDISwingSensorUserSettings.UserSettingsOrBuilder getUserSettingsOrBuilder();
   }

   public static final class GetUserSettingsResponse extends GeneratedMessageV3 implements GDISwingSensorUserSettings.GetUserSettingsResponseOrBuilder {
      public static final int USER_SETTINGS_FIELD_NUMBER = 1;
      private static final long serialVersionUID = 0L;
      private int bitField0_;
      private GDISwingSensorUserSettings.UserSettings userSettings_;
      private byte memoizedIsInitialized;
      private static final GDISwingSensorUserSettings.GetUserSettingsResponse DEFAULT_INSTANCE = new GDISwingSensorUserSettings.GetUserSettingsResponse();
      @Deprecated
      public static final Parser<GDISwingSensorUserSettings.GetUserSettingsResponse> PARSER = new AbstractParser<GDISwingSensorUserSettings.GetUserSettingsResponse>() {
         public GDISwingSensorUserSettings.GetUserSettingsResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new GDISwingSensorUserSettings.GetUserSettingsResponse(input, extensionRegistry);
         }
      };

      private GetUserSettingsResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) throw new NullPointerException();
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

         try {
            boolean done = false;
            while (!done) {
               int tag = input.readTag();
               if (tag != 0) {
                  GDISwingSensorUserSettings.UserSettings.Builder subBuilder;
                  if (tag != 10) {
                     if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                     }
                  } else {
                     subBuilder = null;
                     if ((this.bitField0_ & 1) != 0) {
                        subBuilder = this.userSettings_.toBuilder();
                     }

                     this.userSettings_ = input.readMessage(GDISwingSensorUserSettings.UserSettings.PARSER, extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFrom(this.userSettings_);
                        this.userSettings_ = subBuilder.buildPartial();
                     }

                     this.bitField0_ |= 1;
                  }
               } else {
                  done = true;
               }
            }
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
         }

      }

      private GetUserSettingsResponse(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private GetUserSettingsResponse() {
         this.memoizedIsInitialized = -1;
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new GDISwingSensorUserSettings.GetUserSettingsResponse();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return GDISwingSensorUserSettings.getUserSettingsResponseDescriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return GDISwingSensorUserSettings.getUserSettingsResponseFieldAccessorTable.ensureFieldAccessorsInitialized(GDISwingSensorUserSettings.GetUserSettingsResponse.class, GDISwingSensorUserSettings.GetUserSettingsResponse.Builder.class);
      }

      public boolean hasUserSettings() {
         return (this.bitField0_ & 1) != 0;
      }

      public GDISwingSensorUserSettings.UserSettings getUserSettings() {
         return this.userSettings_ == null ? GDISwingSensorUserSettings.UserSettings.getDefaultInstance() : this.userSettings_;
      }

      public GDISwingSensorUserSettings.UserSettingsOrBuilder getUserSettingsOrBuilder() {
         return this.userSettings_ == null ? GDISwingSensorUserSettings.UserSettings.getDefaultInstance() : this.userSettings_;
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else if (!this.hasUserSettings()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         if ((this.bitField0_ & 1) != 0) {
            output.writeMessage(1, this.getUserSettings());
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if ((this.bitField0_ & 1) != 0) {
               size += CodedOutputStream.computeMessageSize(1, this.getUserSettings());
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(final Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof GDISwingSensorUserSettings.GetUserSettingsResponse)) {
            return super.equals(obj);
         } else {
            GDISwingSensorUserSettings.GetUserSettingsResponse other = (GDISwingSensorUserSettings.GetUserSettingsResponse)obj;
            if (this.hasUserSettings() != other.hasUserSettings()) {
               return false;
            } else if (this.hasUserSettings() && !this.getUserSettings().equals(other.getUserSettings())) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (this.hasUserSettings()) {
               hash = 37 * hash + 1;
               hash = 53 * hash + this.getUserSettings().hashCode();
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static GDISwingSensorUserSettings.GetUserSettingsResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsResponse parseFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsResponse parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsResponse parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder newBuilderForType() {
         return newBuilder();
      }

      public static GDISwingSensorUserSettings.GetUserSettingsResponse.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static GDISwingSensorUserSettings.GetUserSettingsResponse.Builder newBuilder(GDISwingSensorUserSettings.GetUserSettingsResponse prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new GDISwingSensorUserSettings.GetUserSettingsResponse.Builder() : (new GDISwingSensorUserSettings.GetUserSettingsResponse.Builder()).mergeFrom(this);
      }

      protected GDISwingSensorUserSettings.GetUserSettingsResponse.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         GDISwingSensorUserSettings.GetUserSettingsResponse.Builder builder = new GDISwingSensorUserSettings.GetUserSettingsResponse.Builder(parent);
         return builder;
      }

      public static GDISwingSensorUserSettings.GetUserSettingsResponse getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<GDISwingSensorUserSettings.GetUserSettingsResponse> parser() {
         return PARSER;
      }

      public Parser<GDISwingSensorUserSettings.GetUserSettingsResponse> getParserForType() {
         return PARSER;
      }

      public GDISwingSensorUserSettings.GetUserSettingsResponse getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static final class Builder extends GeneratedMessageV3.Builder<GDISwingSensorUserSettings.GetUserSettingsResponse.Builder> implements GDISwingSensorUserSettings.GetUserSettingsResponseOrBuilder {
         private int bitField0_;
         private GDISwingSensorUserSettings.UserSettings userSettings_;
         private SingleFieldBuilderV3<GDISwingSensorUserSettings.UserSettings, GDISwingSensorUserSettings.UserSettings.Builder, GDISwingSensorUserSettings.UserSettingsOrBuilder> userSettingsBuilder_;

         public static final Descriptors.Descriptor getDescriptor() {
            return GDISwingSensorUserSettings.getUserSettingsResponseDescriptor;
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDISwingSensorUserSettings.getUserSettingsResponseFieldAccessorTable.ensureFieldAccessorsInitialized(GDISwingSensorUserSettings.GetUserSettingsResponse.class, GDISwingSensorUserSettings.GetUserSettingsResponse.Builder.class);
         }

         private Builder() {
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
               this.getUserSettingsFieldBuilder();
            }

         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder clear() {
            super.clear();
            if (this.userSettingsBuilder_ == null) {
               this.userSettings_ = null;
            } else {
               this.userSettingsBuilder_.clear();
            }

            this.bitField0_ &= -2;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return GDISwingSensorUserSettings.getUserSettingsResponseDescriptor;
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse getDefaultInstanceForType() {
            return GDISwingSensorUserSettings.GetUserSettingsResponse.getDefaultInstance();
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse build() {
            GDISwingSensorUserSettings.GetUserSettingsResponse result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse buildPartial() {
            GDISwingSensorUserSettings.GetUserSettingsResponse result = new GDISwingSensorUserSettings.GetUserSettingsResponse(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 1) != 0) {
               if (this.userSettingsBuilder_ == null) {
                  result.userSettings_ = this.userSettings_;
               } else {
                  result.userSettings_ = this.userSettingsBuilder_.build();
               }

               to_bitField0_ |= 1;
            }

            result.bitField0_ = to_bitField0_;
            this.onBuilt();
            return result;
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder clone() {
            return super.clone();
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
         }

         public final GDISwingSensorUserSettings.GetUserSettingsResponse.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
         }

         public final GDISwingSensorUserSettings.GetUserSettingsResponse.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder mergeFrom(Message other) {
            if (other instanceof GDISwingSensorUserSettings.GetUserSettingsResponse) {
               return this.mergeFrom((GDISwingSensorUserSettings.GetUserSettingsResponse)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder mergeFrom(GDISwingSensorUserSettings.GetUserSettingsResponse other) {
            if (other == GDISwingSensorUserSettings.GetUserSettingsResponse.getDefaultInstance()) {
               return this;
            } else {
               if (other.hasUserSettings()) {
                  this.mergeUserSettings(other.getUserSettings());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return this.hasUserSettings();
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            GDISwingSensorUserSettings.GetUserSettingsResponse parsedMessage = null;

            try {
               parsedMessage = GDISwingSensorUserSettings.GetUserSettingsResponse.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (GDISwingSensorUserSettings.GetUserSettingsResponse)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         public boolean hasUserSettings() {
            return (this.bitField0_ & 1) != 0;
         }

         public GDISwingSensorUserSettings.UserSettings getUserSettings() {
            if (this.userSettingsBuilder_ == null) {
               return this.userSettings_ == null ? GDISwingSensorUserSettings.UserSettings.getDefaultInstance() : this.userSettings_;
            } else {
               return this.userSettingsBuilder_.getMessage();
            }
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder setUserSettings(GDISwingSensorUserSettings.UserSettings value) {
            if (this.userSettingsBuilder_ == null) {
               if (value == null) {
                  throw new NullPointerException();
               }

               this.userSettings_ = value;
               this.onChanged();
            } else {
               this.userSettingsBuilder_.setMessage(value);
            }

            this.bitField0_ |= 1;
            return this;
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder setUserSettings(GDISwingSensorUserSettings.UserSettings.Builder builderForValue) {
            if (this.userSettingsBuilder_ == null) {
               this.userSettings_ = builderForValue.build();
               this.onChanged();
            } else {
               this.userSettingsBuilder_.setMessage(builderForValue.build());
            }

            this.bitField0_ |= 1;
            return this;
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder mergeUserSettings(GDISwingSensorUserSettings.UserSettings value) {
            if (this.userSettingsBuilder_ == null) {
               if ((this.bitField0_ & 1) != 0 && this.userSettings_ != null && this.userSettings_ != GDISwingSensorUserSettings.UserSettings.getDefaultInstance()) {
                  this.userSettings_ = GDISwingSensorUserSettings.UserSettings.newBuilder(this.userSettings_).mergeFrom(value).buildPartial();
               } else {
                  this.userSettings_ = value;
               }

               this.onChanged();
            } else {
               this.userSettingsBuilder_.mergeFrom(value);
            }

            this.bitField0_ |= 1;
            return this;
         }

         public GDISwingSensorUserSettings.GetUserSettingsResponse.Builder clearUserSettings() {
            if (this.userSettingsBuilder_ == null) {
               this.userSettings_ = null;
               this.onChanged();
            } else {
               this.userSettingsBuilder_.clear();
            }

            this.bitField0_ &= -2;
            return this;
         }

         public GDISwingSensorUserSettings.UserSettings.Builder getUserSettingsBuilder() {
            this.bitField0_ |= 1;
            this.onChanged();
            return (GDISwingSensorUserSettings.UserSettings.Builder)this.getUserSettingsFieldBuilder().getBuilder();
         }

         public GDISwingSensorUserSettings.UserSettingsOrBuilder getUserSettingsOrBuilder() {
            return this.userSettingsBuilder_ != null ? this.userSettingsBuilder_.getMessageOrBuilder() : (this.userSettings_ == null ? GDISwingSensorUserSettings.UserSettings.getDefaultInstance() : this.userSettings_);
         }

         private SingleFieldBuilderV3<GDISwingSensorUserSettings.UserSettings, GDISwingSensorUserSettings.UserSettings.Builder, GDISwingSensorUserSettings.UserSettingsOrBuilder> getUserSettingsFieldBuilder() {
            if (this.userSettingsBuilder_ == null) {
               this.userSettingsBuilder_ = new SingleFieldBuilderV3<>(this.getUserSettings(), this.getParentForChildren(), this.isClean());
               this.userSettings_ = null;
            }

            return this.userSettingsBuilder_;
         }
      }
   }

   public interface GetUserSettingsResponseOrBuilder extends MessageOrBuilder {
      boolean hasUserSettings();

      GDISwingSensorUserSettings.UserSettings getUserSettings();

      GDISwingSensorUserSettings.UserSettingsOrBuilder getUserSettingsOrBuilder();
   }

   public static final class GetUserSettingsRequest extends GeneratedMessageV3 implements GDISwingSensorUserSettings.GetUserSettingsRequestOrBuilder {
      private static final long serialVersionUID = 0L;
      private byte memoizedIsInitialized;
      private static final GDISwingSensorUserSettings.GetUserSettingsRequest DEFAULT_INSTANCE = new GDISwingSensorUserSettings.GetUserSettingsRequest();
      @Deprecated
      public static final Parser<GDISwingSensorUserSettings.GetUserSettingsRequest> PARSER = new AbstractParser<GDISwingSensorUserSettings.GetUserSettingsRequest>() {
         public GDISwingSensorUserSettings.GetUserSettingsRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new GDISwingSensorUserSettings.GetUserSettingsRequest(input, extensionRegistry);
         }
      };

      private GetUserSettingsRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) throw new NullPointerException();
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

         try {
            boolean done = false;
            while (!done) {
               int tag = input.readTag();
               if (tag == 0 || !this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                  done = true;
               }
            }
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
         }

      }

      private GetUserSettingsRequest(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private GetUserSettingsRequest() {
         this.memoizedIsInitialized = -1;
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new GDISwingSensorUserSettings.GetUserSettingsRequest();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return GDISwingSensorUserSettings.getUserSettingsRequestDescriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return GDISwingSensorUserSettings.getUserSettingsRequestFieldAccessorTable.ensureFieldAccessorsInitialized(GDISwingSensorUserSettings.GetUserSettingsRequest.class, GDISwingSensorUserSettings.GetUserSettingsRequest.Builder.class);
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(final Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof GDISwingSensorUserSettings.GetUserSettingsRequest)) {
            return super.equals(obj);
         } else {
            GDISwingSensorUserSettings.GetUserSettingsRequest other = (GDISwingSensorUserSettings.GetUserSettingsRequest)obj;
            return this.unknownFields.equals(other.unknownFields);
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static GDISwingSensorUserSettings.GetUserSettingsRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsRequest parseFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsRequest parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsRequest parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static GDISwingSensorUserSettings.GetUserSettingsRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public GDISwingSensorUserSettings.GetUserSettingsRequest.Builder newBuilderForType() {
         return newBuilder();
      }

      public static GDISwingSensorUserSettings.GetUserSettingsRequest.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static GDISwingSensorUserSettings.GetUserSettingsRequest.Builder newBuilder(GDISwingSensorUserSettings.GetUserSettingsRequest prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public GDISwingSensorUserSettings.GetUserSettingsRequest.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new GDISwingSensorUserSettings.GetUserSettingsRequest.Builder() : (new GDISwingSensorUserSettings.GetUserSettingsRequest.Builder()).mergeFrom(this);
      }

      protected GDISwingSensorUserSettings.GetUserSettingsRequest.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         GDISwingSensorUserSettings.GetUserSettingsRequest.Builder builder = new GDISwingSensorUserSettings.GetUserSettingsRequest.Builder(parent);
         return builder;
      }

      public static GDISwingSensorUserSettings.GetUserSettingsRequest getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<GDISwingSensorUserSettings.GetUserSettingsRequest> parser() {
         return PARSER;
      }

      public Parser<GDISwingSensorUserSettings.GetUserSettingsRequest> getParserForType() {
         return PARSER;
      }

      public GDISwingSensorUserSettings.GetUserSettingsRequest getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static final class Builder extends GeneratedMessageV3.Builder<GDISwingSensorUserSettings.GetUserSettingsRequest.Builder> implements GDISwingSensorUserSettings.GetUserSettingsRequestOrBuilder {
         public static final Descriptors.Descriptor getDescriptor() {
            return GDISwingSensorUserSettings.getUserSettingsRequestDescriptor;
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDISwingSensorUserSettings.getUserSettingsRequestFieldAccessorTable.ensureFieldAccessorsInitialized(GDISwingSensorUserSettings.GetUserSettingsRequest.class, GDISwingSensorUserSettings.GetUserSettingsRequest.Builder.class);
         }

         private Builder() {
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
               ;
            }

         }

         public GDISwingSensorUserSettings.GetUserSettingsRequest.Builder clear() {
            super.clear();
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return GDISwingSensorUserSettings.getUserSettingsRequestDescriptor;
         }

         public GDISwingSensorUserSettings.GetUserSettingsRequest getDefaultInstanceForType() {
            return GDISwingSensorUserSettings.GetUserSettingsRequest.getDefaultInstance();
         }

         public GDISwingSensorUserSettings.GetUserSettingsRequest build() {
            GDISwingSensorUserSettings.GetUserSettingsRequest result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public GDISwingSensorUserSettings.GetUserSettingsRequest buildPartial() {
            GDISwingSensorUserSettings.GetUserSettingsRequest result = new GDISwingSensorUserSettings.GetUserSettingsRequest(this);
            this.onBuilt();
            return result;
         }

         public GDISwingSensorUserSettings.GetUserSettingsRequest.Builder clone() {
            return super.clone();
         }

         public GDISwingSensorUserSettings.GetUserSettingsRequest.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
         }

         public GDISwingSensorUserSettings.GetUserSettingsRequest.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
         }

         public GDISwingSensorUserSettings.GetUserSettingsRequest.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
         }

         public GDISwingSensorUserSettings.GetUserSettingsRequest.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
         }

         public GDISwingSensorUserSettings.GetUserSettingsRequest.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
         }

         public final GDISwingSensorUserSettings.GetUserSettingsRequest.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
         }

         public final GDISwingSensorUserSettings.GetUserSettingsRequest.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
         }

         public GDISwingSensorUserSettings.GetUserSettingsRequest.Builder mergeFrom(Message other) {
            if (other instanceof GDISwingSensorUserSettings.GetUserSettingsRequest) {
               return this.mergeFrom((GDISwingSensorUserSettings.GetUserSettingsRequest)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public GDISwingSensorUserSettings.GetUserSettingsRequest.Builder mergeFrom(GDISwingSensorUserSettings.GetUserSettingsRequest other) {
            if (other == GDISwingSensorUserSettings.GetUserSettingsRequest.getDefaultInstance()) {
               return this;
            } else {
               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return true;
         }

         public GDISwingSensorUserSettings.GetUserSettingsRequest.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            GDISwingSensorUserSettings.GetUserSettingsRequest parsedMessage = null;

            try {
               parsedMessage = GDISwingSensorUserSettings.GetUserSettingsRequest.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (GDISwingSensorUserSettings.GetUserSettingsRequest)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }
      }
   }

   public interface GetUserSettingsRequestOrBuilder extends MessageOrBuilder {
   }

   public static final class UserSettings extends GeneratedMessageV3 implements GDISwingSensorUserSettings.UserSettingsOrBuilder {
      private int bitField0_;
      public static final int GENDER_FIELD_NUMBER = 1;
      private int gender_;
      public static final int HANDEDNESS_FIELD_NUMBER = 2;
      private int handedness_;
      private byte memoizedIsInitialized;
      private static final long serialVersionUID = 0L;
      private static final GDISwingSensorUserSettings.UserSettings DEFAULT_INSTANCE = new GDISwingSensorUserSettings.UserSettings();
      @Deprecated
      public static final Parser<GDISwingSensorUserSettings.UserSettings> PARSER = new AbstractParser<GDISwingSensorUserSettings.UserSettings>() {
         public GDISwingSensorUserSettings.UserSettings parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new GDISwingSensorUserSettings.UserSettings(input, extensionRegistry);
         }
      };

      private UserSettings(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) throw new NullPointerException();
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

         try {
            boolean done = false;
            while (!done) {
               int tag = input.readTag();
               if (tag != 0) {
                  int rawValue;
                  if (tag != 8) {
                     if (tag != 16) {
                        if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                           done = true;
                        }
                     } else {
                        rawValue = input.readEnum();
                        GDISwingSensorUserSettings.UserSettings.Handedness handedness = GDISwingSensorUserSettings.UserSettings.Handedness.valueOf(rawValue);
                        if (handedness == null) {
                           unknownFields.mergeVarintField(2, rawValue);
                        } else {
                           this.bitField0_ |= 2;
                           this.handedness_ = rawValue;
                        }
                     }
                  } else {
                     rawValue = input.readEnum();
                     GDISwingSensorUserSettings.UserSettings.Gender gender = GDISwingSensorUserSettings.UserSettings.Gender.valueOf(rawValue);
                     if (gender == null) {
                        unknownFields.mergeVarintField(1, rawValue);
                     } else {
                        this.bitField0_ |= 1;
                        this.gender_ = rawValue;
                     }
                  }
               } else {
                  done = true;
               }
            }
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
         }

      }

      private UserSettings(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private UserSettings() {
         this.memoizedIsInitialized = -1;
         this.gender_ = 0;
         this.handedness_ = 0;
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new GDISwingSensorUserSettings.UserSettings();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return GDISwingSensorUserSettings.userSettingsDescriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return GDISwingSensorUserSettings.userSettingsFieldAccessorTable.ensureFieldAccessorsInitialized(GDISwingSensorUserSettings.UserSettings.class, GDISwingSensorUserSettings.UserSettings.Builder.class);
      }

      public boolean hasGender() {
         return (this.bitField0_ & 1) != 0;
      }

      public GDISwingSensorUserSettings.UserSettings.Gender getGender() {
         GDISwingSensorUserSettings.UserSettings.Gender result = GDISwingSensorUserSettings.UserSettings.Gender.valueOf(this.gender_);
         return result == null ? GDISwingSensorUserSettings.UserSettings.Gender.UNKNOWN_GENDER : result;
      }

      public boolean hasHandedness() {
         return (this.bitField0_ & 2) != 0;
      }

      public GDISwingSensorUserSettings.UserSettings.Handedness getHandedness() {
         GDISwingSensorUserSettings.UserSettings.Handedness result = GDISwingSensorUserSettings.UserSettings.Handedness.valueOf(this.handedness_);
         return result == null ? GDISwingSensorUserSettings.UserSettings.Handedness.UNKNOWN_HANDEDNESS : result;
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         if ((this.bitField0_ & 1) != 0) {
            output.writeEnum(1, this.gender_);
         }

         if ((this.bitField0_ & 2) != 0) {
            output.writeEnum(2, this.handedness_);
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if ((this.bitField0_ & 1) != 0) {
               size += CodedOutputStream.computeEnumSize(1, this.gender_);
            }

            if ((this.bitField0_ & 2) != 0) {
               size += CodedOutputStream.computeEnumSize(2, this.handedness_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(final Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof GDISwingSensorUserSettings.UserSettings)) {
            return super.equals(obj);
         } else {
            GDISwingSensorUserSettings.UserSettings other = (GDISwingSensorUserSettings.UserSettings)obj;
            if (this.hasGender() != other.hasGender()) {
               return false;
            } else if (this.hasGender() && this.gender_ != other.gender_) {
               return false;
            } else if (this.hasHandedness() != other.hasHandedness()) {
               return false;
            } else if (this.hasHandedness() && this.handedness_ != other.handedness_) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (this.hasGender()) {
               hash = 37 * hash + 1;
               hash = 53 * hash + this.gender_;
            }

            if (this.hasHandedness()) {
               hash = 37 * hash + 2;
               hash = 53 * hash + this.handedness_;
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static GDISwingSensorUserSettings.UserSettings parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static GDISwingSensorUserSettings.UserSettings parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.UserSettings parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static GDISwingSensorUserSettings.UserSettings parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.UserSettings parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static GDISwingSensorUserSettings.UserSettings parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.UserSettings parseFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static GDISwingSensorUserSettings.UserSettings parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.UserSettings parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static GDISwingSensorUserSettings.UserSettings parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static GDISwingSensorUserSettings.UserSettings parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static GDISwingSensorUserSettings.UserSettings parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public GDISwingSensorUserSettings.UserSettings.Builder newBuilderForType() {
         return newBuilder();
      }

      public static GDISwingSensorUserSettings.UserSettings.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static GDISwingSensorUserSettings.UserSettings.Builder newBuilder(GDISwingSensorUserSettings.UserSettings prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public GDISwingSensorUserSettings.UserSettings.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new GDISwingSensorUserSettings.UserSettings.Builder() : (new GDISwingSensorUserSettings.UserSettings.Builder()).mergeFrom(this);
      }

      protected GDISwingSensorUserSettings.UserSettings.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         GDISwingSensorUserSettings.UserSettings.Builder builder = new GDISwingSensorUserSettings.UserSettings.Builder(parent);
         return builder;
      }

      public static GDISwingSensorUserSettings.UserSettings getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<GDISwingSensorUserSettings.UserSettings> parser() {
         return PARSER;
      }

      public Parser<GDISwingSensorUserSettings.UserSettings> getParserForType() {
         return PARSER;
      }

      public GDISwingSensorUserSettings.UserSettings getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static enum Handedness implements ProtocolMessageEnum {
         UNKNOWN_HANDEDNESS(0),
         LEFT_HANDED(1),
         RIGHT_HANDED(2);

         public static final int UNKNOWN_HANDEDNESS_VALUE = 0;
         public static final int LEFT_HANDED_VALUE = 1;
         public static final int RIGHT_HANDED_VALUE = 2;
         private static final Internal.EnumLiteMap<GDISwingSensorUserSettings.UserSettings.Handedness> internalValueMap = new Internal.EnumLiteMap<GDISwingSensorUserSettings.UserSettings.Handedness>() {
            public GDISwingSensorUserSettings.UserSettings.Handedness findValueByNumber(int number) {
               return GDISwingSensorUserSettings.UserSettings.Handedness.forNumber(number);
            }
         };
         private static final GDISwingSensorUserSettings.UserSettings.Handedness[] VALUES = values();
         private final int value;

         public final int getNumber() {
            return this.value;
         }

         @Deprecated
         public static GDISwingSensorUserSettings.UserSettings.Handedness valueOf(int value) {
            return forNumber(value);
         }

         public static GDISwingSensorUserSettings.UserSettings.Handedness forNumber(int value) {
            switch(value) {
            case 0:
               return UNKNOWN_HANDEDNESS;
            case 1:
               return LEFT_HANDED;
            case 2:
               return RIGHT_HANDED;
            default:
               return null;
            }
         }

         public static Internal.EnumLiteMap<GDISwingSensorUserSettings.UserSettings.Handedness> internalGetValueMap() {
            return internalValueMap;
         }

         public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.ordinal());
         }

         public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
         }

         public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor)GDISwingSensorUserSettings.UserSettings.getDescriptor().getEnumTypes().get(1);
         }

         public static GDISwingSensorUserSettings.UserSettings.Handedness valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
               throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else {
               return VALUES[desc.getIndex()];
            }
         }

         private Handedness(int value) {
            this.value = value;
         }
      }

      public static enum Gender implements ProtocolMessageEnum {
         UNKNOWN_GENDER(0),
         MALE(1),
         FEMALE(2);

         public static final int UNKNOWN_GENDER_VALUE = 0;
         public static final int MALE_VALUE = 1;
         public static final int FEMALE_VALUE = 2;
         private static final Internal.EnumLiteMap<GDISwingSensorUserSettings.UserSettings.Gender> internalValueMap = new Internal.EnumLiteMap<GDISwingSensorUserSettings.UserSettings.Gender>() {
            public GDISwingSensorUserSettings.UserSettings.Gender findValueByNumber(int number) {
               return GDISwingSensorUserSettings.UserSettings.Gender.forNumber(number);
            }
         };
         private static final GDISwingSensorUserSettings.UserSettings.Gender[] VALUES = values();
         private final int value;

         public final int getNumber() {
            return this.value;
         }

         @Deprecated
         public static GDISwingSensorUserSettings.UserSettings.Gender valueOf(int value) {
            return forNumber(value);
         }

         public static GDISwingSensorUserSettings.UserSettings.Gender forNumber(int value) {
            switch(value) {
            case 0:
               return UNKNOWN_GENDER;
            case 1:
               return MALE;
            case 2:
               return FEMALE;
            default:
               return null;
            }
         }

         public static Internal.EnumLiteMap<GDISwingSensorUserSettings.UserSettings.Gender> internalGetValueMap() {
            return internalValueMap;
         }

         public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.ordinal());
         }

         public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
         }

         public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor)GDISwingSensorUserSettings.UserSettings.getDescriptor().getEnumTypes().get(0);
         }

         public static GDISwingSensorUserSettings.UserSettings.Gender valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
               throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else {
               return VALUES[desc.getIndex()];
            }
         }

         private Gender(int value) {
            this.value = value;
         }
      }

      public static final class Builder extends GeneratedMessageV3.Builder<GDISwingSensorUserSettings.UserSettings.Builder> implements GDISwingSensorUserSettings.UserSettingsOrBuilder {
         private int bitField0_;
         private int gender_;
         private int handedness_;

         public static final Descriptors.Descriptor getDescriptor() {
            return GDISwingSensorUserSettings.userSettingsDescriptor;
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDISwingSensorUserSettings.userSettingsFieldAccessorTable.ensureFieldAccessorsInitialized(GDISwingSensorUserSettings.UserSettings.class, GDISwingSensorUserSettings.UserSettings.Builder.class);
         }

         private Builder() {
            this.gender_ = 0;
            this.handedness_ = 0;
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.gender_ = 0;
            this.handedness_ = 0;
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
               ;
            }

         }

         public GDISwingSensorUserSettings.UserSettings.Builder clear() {
            super.clear();
            this.gender_ = 0;
            this.bitField0_ &= -2;
            this.handedness_ = 0;
            this.bitField0_ &= -3;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return GDISwingSensorUserSettings.userSettingsDescriptor;
         }

         public GDISwingSensorUserSettings.UserSettings getDefaultInstanceForType() {
            return GDISwingSensorUserSettings.UserSettings.getDefaultInstance();
         }

         public GDISwingSensorUserSettings.UserSettings build() {
            GDISwingSensorUserSettings.UserSettings result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public GDISwingSensorUserSettings.UserSettings buildPartial() {
            GDISwingSensorUserSettings.UserSettings result = new GDISwingSensorUserSettings.UserSettings(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 1) != 0) {
               to_bitField0_ |= 1;
            }

            result.gender_ = this.gender_;
            if ((from_bitField0_ & 2) != 0) {
               to_bitField0_ |= 2;
            }

            result.handedness_ = this.handedness_;
            result.bitField0_ = to_bitField0_;
            this.onBuilt();
            return result;
         }

         public GDISwingSensorUserSettings.UserSettings.Builder clone() {
            return super.clone();
         }

         public GDISwingSensorUserSettings.UserSettings.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
         }

         public GDISwingSensorUserSettings.UserSettings.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
         }

         public GDISwingSensorUserSettings.UserSettings.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
         }

         public GDISwingSensorUserSettings.UserSettings.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
         }

         public GDISwingSensorUserSettings.UserSettings.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
         }

         public final GDISwingSensorUserSettings.UserSettings.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
         }

         public final GDISwingSensorUserSettings.UserSettings.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
         }

         public GDISwingSensorUserSettings.UserSettings.Builder mergeFrom(Message other) {
            if (other instanceof GDISwingSensorUserSettings.UserSettings) {
               return this.mergeFrom((GDISwingSensorUserSettings.UserSettings)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public GDISwingSensorUserSettings.UserSettings.Builder mergeFrom(GDISwingSensorUserSettings.UserSettings other) {
            if (other == GDISwingSensorUserSettings.UserSettings.getDefaultInstance()) {
               return this;
            } else {
               if (other.hasGender()) {
                  this.setGender(other.getGender());
               }

               if (other.hasHandedness()) {
                  this.setHandedness(other.getHandedness());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return true;
         }

         public GDISwingSensorUserSettings.UserSettings.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            GDISwingSensorUserSettings.UserSettings parsedMessage = null;

            try {
               parsedMessage = GDISwingSensorUserSettings.UserSettings.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (GDISwingSensorUserSettings.UserSettings)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         public boolean hasGender() {
            return (this.bitField0_ & 1) != 0;
         }

         public GDISwingSensorUserSettings.UserSettings.Gender getGender() {
            GDISwingSensorUserSettings.UserSettings.Gender result = GDISwingSensorUserSettings.UserSettings.Gender.valueOf(this.gender_);
            return result == null ? GDISwingSensorUserSettings.UserSettings.Gender.UNKNOWN_GENDER : result;
         }

         public GDISwingSensorUserSettings.UserSettings.Builder setGender(GDISwingSensorUserSettings.UserSettings.Gender value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 1;
               this.gender_ = value.getNumber();
               this.onChanged();
               return this;
            }
         }

         public GDISwingSensorUserSettings.UserSettings.Builder clearGender() {
            this.bitField0_ &= -2;
            this.gender_ = 0;
            this.onChanged();
            return this;
         }

         public boolean hasHandedness() {
            return (this.bitField0_ & 2) != 0;
         }

         public GDISwingSensorUserSettings.UserSettings.Handedness getHandedness() {
            GDISwingSensorUserSettings.UserSettings.Handedness result = GDISwingSensorUserSettings.UserSettings.Handedness.valueOf(this.handedness_);
            return result == null ? GDISwingSensorUserSettings.UserSettings.Handedness.UNKNOWN_HANDEDNESS : result;
         }

         public GDISwingSensorUserSettings.UserSettings.Builder setHandedness(GDISwingSensorUserSettings.UserSettings.Handedness value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 2;
               this.handedness_ = value.getNumber();
               this.onChanged();
               return this;
            }
         }

         public GDISwingSensorUserSettings.UserSettings.Builder clearHandedness() {
            this.bitField0_ &= -3;
            this.handedness_ = 0;
            this.onChanged();
            return this;
         }
      }
   }

   public interface UserSettingsOrBuilder extends MessageOrBuilder {
      boolean hasGender();

      GDISwingSensorUserSettings.UserSettings.Gender getGender();

      boolean hasHandedness();

      GDISwingSensorUserSettings.UserSettings.Handedness getHandedness();
   }
}
