/*
 * Makes an Android Bundle Java-serializable by writing the bundle's internal mMap field, found by
 * reflection, instead of the bundle itself. writeObject copies that map into a HashMap, or an
 * empty one if the field is null, and writes it. readObject creates a fresh Bundle and either
 * installs the read map into the field or merges its entries into the field's existing map. Every
 * reflection failure surfaces as a plain IOException.
 */
package com.garmin.health;

import android.os.Bundle;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class BundleWrapper implements Serializable {
   private static final long serialVersionUID = 1L;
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
         mapField = findMapField();
      } catch (SecurityException e) {
         throw new IOException();
      } catch (NoSuchFieldException e) {
         throw new IOException();
      }

      mapField.setAccessible(true);
      HashMap map;
      try {
         Map current = (Map)mapField.get(this.bundle);
         // The copy makes the written object a HashMap whatever concrete map type the field holds,
         // and detaches it from the live bundle.
         map = current == null ? null : new HashMap(current);
      } catch (IllegalArgumentException e) {
         throw new IOException();
      } catch (IllegalAccessException e) {
         throw new IOException();
      }

      if (map == null) {
         map = new HashMap();
      }

      out.writeObject(map);
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      // The bundle field is transient, so it is null after default deserialization and must exist
      // before reflection can write into it.
      this.bundle = new Bundle();
      Field mapField;
      try {
         mapField = findMapField();
      } catch (SecurityException e) {
         throw new IOException();
      } catch (NoSuchFieldException e) {
         throw new IOException();
      }

      mapField.setAccessible(true);
      HashMap map = (HashMap)in.readObject();

      try {
         // When the field's declared type cannot hold a HashMap, the entries are copied into the
         // map the new Bundle already owns.
         if (mapField.getType().isInstance(map)) {
            mapField.set(this.bundle, map);
         } else {
            ((Map)mapField.get(this.bundle)).putAll(map);
         }
      } catch (IllegalArgumentException e) {
         throw new IOException();
      } catch (IllegalAccessException e) {
         throw new IOException();
      }
   }

   private static Field findMapField() throws NoSuchFieldException {
      // Starts at Bundle and walks up the superclass chain, because the field may be declared on a
      // parent class; it throws only after the chain ends.
      for (Class<?> c = Bundle.class; c != null; c = c.getSuperclass()) {
         try {
            return c.getDeclaredField("mMap");
         } catch (NoSuchFieldException e) {
            // Look in the superclass next.
         }
      }
      throw new NoSuchFieldException("mMap");
   }

   public BundleWrapper() {
   }
}
