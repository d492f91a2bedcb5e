package com.garmin.health;

import android.os.Bundle;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;

public class BundleWrapper implements Serializable {
   private static final long serialVersionUID = 1L;
   /**
    * This field is transient because Bundle is not Serializable. writeObject and readObject carry
    * its contents instead.
    */
   transient Bundle bundle;

   public BundleWrapper(Bundle bundle) {
      this.bundle = bundle;
   }

   public Bundle getBundle() {
      return this.bundle;
   }

   // The bundle's internal map is read through reflection and serialized instead of the bundle.
   private void writeObject(ObjectOutputStream out) throws IOException {
      Field mapField;
      try {
         mapField = Bundle.class.getDeclaredField("mMap");
      } catch (SecurityException e) {
         // Every reflection failure is rethrown as an IOException with no message or cause.
         throw new IOException();
      } catch (NoSuchFieldException e) {
         throw new IOException();
      }

      mapField.setAccessible(true);
      HashMap map;
      try {
         map = (HashMap)mapField.get(this.bundle);
      } catch (IllegalArgumentException e) {
         throw new IOException();
      } catch (IllegalAccessException e) {
         throw new IOException();
      }

      // An empty map is written in place of null, so readObject always restores a map.
      if (map == null) {
         map = new HashMap();
      }

      out.writeObject(map);
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      // The transient field is null after deserialization, so a new Bundle is created before its
      // map is replaced.
      this.bundle = new Bundle();
      Field mapField;
      try {
         mapField = Bundle.class.getDeclaredField("mMap");
      } catch (SecurityException e) {
         throw new IOException();
      } catch (NoSuchFieldException e) {
         throw new IOException();
      }

      mapField.setAccessible(true);
      HashMap map = (HashMap)in.readObject();

      try {
         mapField.set(this.bundle, map);
      } catch (IllegalArgumentException e) {
         throw new IOException();
      } catch (IllegalAccessException e) {
         throw new IOException();
      }
   }

   /**
    * Leaves bundle null unless the object is deserialized.
    */
   public BundleWrapper() {
   }
}
