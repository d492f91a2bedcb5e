package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class XeroChronographExtension
{
   public static final int extensionNumber = 48;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIXeroChronographProto.Service> xeroChronographService = GeneratedMessage.newFileScopedGeneratedExtension(GDIXeroChronographProto.Service.class, GDIXeroChronographProto.Service.getDefaultInstance());
   private static Descriptors.FileDescriptor descriptor;
   static
   {
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
      "\n!GDIXeroChronographExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISma" +
      "rt.proto\u001a\u0018GDIXeroChronograph.proto:\\\n\u0018xero_chronograph_s" +
      "ervice\u0012\u0016.GDI.Proto.Smart.Smart\u00180 \u0001(\u000b2\".GDI.Proto.XeroChro" +
      "nograph.ServiceB;\n\u001acom.garmin.proto.generatedB\u001bGDIXeroChronog" +
      "raphExtensionH\u0003"
      }, new Descriptors.FileDescriptor[] {
      GDISmartProto.getDescriptor(),
      GDIXeroChronographProto.getDescriptor()
      });
      xeroChronographService.internalInit(descriptor.getExtensions().get(0));
      GDISmartProto.getDescriptor();
      GDIXeroChronographProto.getDescriptor();
   }

   private XeroChronographExtension()
   {

   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(xeroChronographService);
   }

   public static void registerAllExtensions(ExtensionRegistry extensionRegistry)
   {
      registerExtensions((ExtensionRegistryLite)extensionRegistry);
   }

   public static Descriptors.FileDescriptor getDescriptor()
   {
      return descriptor;
   }

}
