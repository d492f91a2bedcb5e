/*
 * Assembles at run time a protobuf file descriptor that declares a single optional message-typed
 * field extending Smart, then links it against the Smart file and the service's own file. Each
 * extension holder calls build once from its static initializer and binds its extension to the one
 * declared field, so the field number and names given here are the ones the wire format uses.
 */
package com.garmin.proto.generated;

import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileOptions;
import com.google.protobuf.Descriptors;

/**
 * Builds the descriptor of a file that declares one service extension of GDI.Proto.Smart.Smart,
 * for the extension holders whose service schema lives in src/main/proto.
 */
final class SmartExtensionFile
{
   private SmartExtensionFile()
   {
   }

   static Descriptors.FileDescriptor build(String outerClassName, String fieldName, int number, Descriptors.Descriptor service)
   {
      // Worked example: build("GDICoreExtension", "core_service", 13, ...) yields
      // GDICoreExtension.proto declaring core_service = 13 on .GDI.Proto.Smart.Smart. The leading
      // dots make the extendee and type names fully qualified. The two dependency names must match
      // the two files passed to buildFrom below.
      FileDescriptorProto file = FileDescriptorProto.newBuilder()
            .setName(outerClassName + ".proto")
            .setPackage("GDI.Proto.Smart")
            .addDependency(GDISmartProto.getDescriptor().getName())
            .addDependency(service.getFile().getName())
            .addExtension(FieldDescriptorProto.newBuilder()
                  .setName(fieldName)
                  .setExtendee(".GDI.Proto.Smart.Smart")
                  .setNumber(number)
                  .setLabel(FieldDescriptorProto.Label.LABEL_OPTIONAL)
                  .setType(FieldDescriptorProto.Type.TYPE_MESSAGE)
                  .setTypeName("." + service.getFullName()))
            .setOptions(FileOptions.newBuilder()
                  .setJavaPackage("com.garmin.proto.generated")
                  .setJavaOuterClassname(outerClassName))
            .build();
      try
      {
         // buildFrom resolves the extendee and the service type against these two files and
         // rejects a descriptor that does not validate.
         return Descriptors.FileDescriptor.buildFrom(file, new Descriptors.FileDescriptor[] {GDISmartProto.getDescriptor(), service.getFile()});
      }
      catch (Descriptors.DescriptorValidationException e)
      {
         // The failure is wrapped as unchecked so that it surfaces while the calling holder class
         // initializes. That holder then fails with an ExceptionInInitializerError and cannot be
         // used afterwards.
         throw new IllegalStateException(e);
      }
   }
}
