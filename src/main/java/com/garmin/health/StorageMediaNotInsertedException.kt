package com.garmin.health

/**
 * Thrown when the device reports that its storage media is not inserted.
 */
class StorageMediaNotInsertedException(response: Response) : GarminException(response, "Storage media not inserted")
