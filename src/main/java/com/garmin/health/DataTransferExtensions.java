package com.garmin.health;

import com.garmin.proto.generated.DataTransferExtension;
import com.garmin.proto.generated.GDICore.FeatureCapabilitiesRequest;
import com.garmin.proto.generated.GDICore.FeatureCapabilitiesResponse;
import com.garmin.proto.generated.GDIDataTransferProto.CapabilitiesRequest;
import com.garmin.proto.generated.GDIDataTransferProto.CapabilitiesResponse;
import com.garmin.proto.generated.GDIDataTransferProto.DataTransferService;
import com.garmin.proto.generated.GDISmartProto.Smart;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * Helper class to work with the GDI Proto DataTransfer extension of {@code Smart} messages and with
 * the DataTransfer capabilities request and response.
 */
public class DataTransferExtensions
{
   /**
    * Static helpers only; not instantiable.
    */
   private DataTransferExtensions()
   {
   }

   /**
    * The registry used to parse Smart messages must be passed here. Otherwise the extension stays
    * an unknown field and getDataTransferService returns null.
    */
   public static void registerExtensions( ExtensionRegistryLite registry )
   {
      DataTransferExtension.registerExtensions( registry );
   }

   /**
    * Gets the {@code DataTransferService} from the provided {@code Smart} message
    *
    * @param smart The {@code Smart} message that should have the corresponding {@code DataTransferService} extension
    * @return The {@code DataTransferService} from the provided {@code Smart} message, null if message does not have it
    */
   public static DataTransferService getDataTransferService( Smart smart )
   {
      // A null smart returns null instead of throwing.
      if( smart != null && smart.hasExtension( DataTransferExtension.dataTransferService ) )
      {
         return smart.getExtension( DataTransferExtension.dataTransferService );
      }

      return null;
   }

   /**
    * Sets the {@code DataTransferService} extension on the builder.
    * @param smartBuilder smart builder to set extension to
    * @param msg message to set
    * @deprecated
    */
   @Deprecated
   public static void setDataTransferService( Smart.Builder smartBuilder, DataTransferService msg )
   {
      // Replaces any DataTransferService already set on the builder.
      smartBuilder.setExtension( DataTransferExtension.dataTransferService, msg );
   }

   /**
    * Wraps the provided {@code msg} into a {@code Smart} message, using
    * {@link #setDataTransferService}
    * @param msg proto buffer to pass to the module
    * @return {@code Smart} message containing proto buffer message
    * @deprecated See {@link #setDataTransferService}
    */
   @Deprecated
   public static Smart toSmart( DataTransferService msg )
   {
      // The result carries only this extension and no other Smart content.
      Smart.Builder smartBuilder = Smart.newBuilder();
      setDataTransferService( smartBuilder, msg );
      return smartBuilder.build();
   }

   /**
    * Builds the {@code Smart} message using the provided proto buffer {@code msgBuilder} with
    * {@code setDataTransferService}
    * @param msgBuilder proto buffer to pass to the module
    * @return {@code Smart} message containing proto buffer message
    */
   public static Smart buildSmart( DataTransferService.Builder msgBuilder )
   {
      // Builds msgBuilder at call time. Later builder changes are not reflected in the returned
      // message.
      return toSmart( msgBuilder.build() );
   }

   public static void setCapabilitiesRequest( FeatureCapabilitiesRequest.Builder capsBuilder, CapabilitiesRequest.Builder msgBuilder )
   {
      // Stores a snapshot of msgBuilder. Later edits to it do not reach capsBuilder.
      capsBuilder.setExtension( CapabilitiesRequest.dataXferRequest, msgBuilder.build() );
   }

   public static CapabilitiesResponse getCapabilitiesResponse( FeatureCapabilitiesResponse response )
   {
      // Returns null when the extension is absent. Unlike getDataTransferService, a null response
      // throws.
      return response.hasExtension( CapabilitiesResponse.dataXferResponse ) ? response.getExtension( CapabilitiesResponse.dataXferResponse ) : null;
   }
}
