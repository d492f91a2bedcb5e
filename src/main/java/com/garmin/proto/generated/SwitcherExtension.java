package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class SwitcherExtension
{
   public static final int extensionNumber = 37;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDISwitcherProto.Switcher> switcher = GeneratedMessage.newFileScopedGeneratedExtension(GDISwitcherProto.Switcher.class, GDISwitcherProto.Switcher.getDefaultInstance());
   private static Descriptors.FileDescriptor descriptor;
   static
   {
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
      "\n\u001aGDISwitcherExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISmart.pr" +
      "oto\u001a\u0011GDISwitcher.proto:F\n\bswitcher\u0012\u0016.GDI.Proto.Smart.Sma" +
      "rt\u0018% \u0001(\u000b2\u001c.GDI.Proto.Switcher.SwitcherB4\n\u001acom.garmin.pr" +
      "oto.generatedB\u0014GDISwitcherExtensionH\u0003"
      }, new Descriptors.FileDescriptor[] {
      GDISmartProto.getDescriptor(),
      GDISwitcherProto.getDescriptor()
      });
      switcher.internalInit(descriptor.getExtensions().get(0));
      GDISmartProto.getDescriptor();
      GDISwitcherProto.getDescriptor();
   }

   private SwitcherExtension()
   {
   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(switcher);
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
