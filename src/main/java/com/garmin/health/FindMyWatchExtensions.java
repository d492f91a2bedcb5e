package com.garmin.health;

import com.garmin.proto.generated.GDIFindMyWatch;
import com.garmin.proto.generated.GDISmartProto;
import com.garmin.proto.generated.FindMyWatchExtension;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * Provides methods to extract or set extensions from a {@link com.garmin.proto.generated.GDISmartProto.Smart}.
 */
public class FindMyWatchExtensions {

  private FindMyWatchExtensions() {
    // static access only
  }

  /**
   * Registers all extensions for {@link GDISmartProto.Smart}.
   *
   * @param extensionRegistry the extension registry
   */
  public static void registerExtensions(final ExtensionRegistryLite extensionRegistry) {
    // The registry must be passed in when Smart bytes are parsed. Otherwise the extension is not
    // recognised and getFindMyWatch finds nothing.
    FindMyWatchExtension.registerExtensions(extensionRegistry);
  }

  /**
   * Extracts a {@link GDIFindMyWatch.FindMyWatchService} from a {@link GDISmartProto.Smart}.
   * Returns <code>null</code> iff the input {@link GDISmartProto.Smart} is <code>null</code> or its extension is not present.
   *
   * @param smart The {@link GDISmartProto.Smart} from which {@link GDISmartProto.Smart#findMyWatchService} should be extracted.
   * @return The {@link GDIFindMyWatch.FindMyWatchService} in {@link GDISmartProto.Smart#findMyWatchService} or <code>null</code>.
   */
  public static GDIFindMyWatch.FindMyWatchService getFindMyWatch(final GDISmartProto.Smart smart) {
    // hasExtension is checked first because getExtension on an absent extension returns the
    // default instance, not null.
    if (smart != null && smart.hasExtension(FindMyWatchExtension.findMyWatchService)) {
      return smart.getExtension(FindMyWatchExtension.findMyWatchService);
    }
    return null;
  }

  /**
   * Sets the extension {@link GDISmartProto.Smart#findMyWatchService}.
   *
   * @param smartBuilder        A builder of a {@link GDISmartProto.Smart} to add the {@link GDISmartProto.Smart#findMyWatchService} extension to.
   * @param findMyWatchResponse A {@link GDIFindMyWatch.FindMyWatchService} to add to {@link GDISmartProto.Smart#findMyWatchService}.
   */
  @Deprecated
  public static void setFindMyWatch(final GDISmartProto.Smart.Builder smartBuilder, final GDIFindMyWatch.FindMyWatchService findMyWatchResponse) {
    // Replaces any value already set for this extension on the builder.
    smartBuilder.setExtension(FindMyWatchExtension.findMyWatchService, findMyWatchResponse);
  }

  /**
   * Converts a {@link GDIFindMyWatch.FindMyWatchService} to a {@link GDISmartProto.Smart}.
   *
   * @param findMyWatchRespnose the {@link GDIFindMyWatch.FindMyWatchService} to convert to a {@link GDISmartProto.Smart}.
   * @return The input as a {@link GDISmartProto.Smart}.
   */
  @Deprecated
  public static GDISmartProto.Smart toSmart(final GDIFindMyWatch.FindMyWatchService findMyWatchRespnose) {
    // The resulting Smart carries only this extension; no other fields are set.
    GDISmartProto.Smart.Builder smartBuilder = GDISmartProto.Smart.newBuilder();
    setFindMyWatch(smartBuilder, findMyWatchRespnose);
    return smartBuilder.build();
  }

  /**
   * Converts a {@link GDIFindMyWatch.FindMyWatchService.Builder} to a {@link GDISmartProto.Smart}.
   *
   * @param findMyWatchRespnose a builder containing the {@link GDIFindMyWatch.FindMyWatchService} extension to convert to a {@link GDISmartProto.Smart}.
   * @return The input as a {@link GDISmartProto.Smart}.
   */
  public static GDISmartProto.Smart toSmart(final GDIFindMyWatch.FindMyWatchService.Builder findMyWatchRespnose) {
    // The builder is built here, so later changes to it do not affect the returned Smart.
    return toSmart(findMyWatchRespnose.build());
  }
}
