/*
 * Declares SimpleSetupService as extension field 36 of Smart and binds it to a descriptor built
 * once at class load. Code that parses Smart data must add simpleSetupExtension to its own
 * registry for the field to be decoded.
 */
package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;

public final class SimpleSetupExtensions
{
   public static final int extensionNumber = 36;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDISimpleSetup.SimpleSetupService> simpleSetupExtension = GeneratedMessage.newFileScopedGeneratedExtension(GDISimpleSetup.SimpleSetupService.class, GDISimpleSetup.SimpleSetupService.getDefaultInstance());
   private static final Descriptors.FileDescriptor descriptor = SmartExtensionFile.build("GDISimpleSetupExtension", "simple_setup_service", extensionNumber, GDISimpleSetup.SimpleSetupService.getDescriptor());
   static
   {
      simpleSetupExtension.internalInit(descriptor.getExtensions().get(0));
   }

   private SimpleSetupExtensions()
   {
   }
}
