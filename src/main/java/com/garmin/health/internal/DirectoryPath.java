/*
 * Holds a slash-separated path as one normalized string. The constructor joins its parts with '/'
 * and drops trailing slashes, and equality, hashing, the base name and iteration all work from
 * that string. iterator yields only the directory parts, while getBaseName gives the last part.
 */
package com.garmin.health.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import javax.annotation.RegEx;

public class DirectoryPath implements Iterable<String>, Parcelable {
    public final static char SEPARATOR_CHAR = '/';
    public final static char BACKSLASH_CHAR = '\\';
    public final static String SEPARATOR = String.valueOf(SEPARATOR_CHAR);

    private final String path;

    /**
     * Each part gets a '/' after it, then every trailing '/' is stripped. So ("a", "b/") becomes
     * "a/b", while ("a/", "b") keeps its inner "a//b"; no parts at all give an empty path.
     */
    public DirectoryPath(String... path) {
        StringBuilder b = new StringBuilder();
        for (String i: path){
            b.append(i).append(SEPARATOR_CHAR);
        }

        // Strip trailing slashes
        while(b.length() > 0 && b.charAt(b.length() - 1) == SEPARATOR_CHAR) {
            b.deleteCharAt(b.length() - 1);
        }

        this.path = b.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DirectoryPath that = (DirectoryPath) obj;
        // Equality depends only on the joined string, so ("a", "b") equals ("a/b").
        return Objects.equals(path, that.path);
    }

    @RegEx
    public String getBaseName() {
        // For "a/b/c" the split gives [a, b, c] and the result is "c".
        String[] s = this.path.split(SEPARATOR);
        return s[s.length - 1];
    }

    @Override
    public int hashCode() {
        return Objects.hash(path);
    }

    @Override
    public Iterator<String> iterator() {
        String[] s = this.path.split(SEPARATOR);
        // Yields every part except the last, so "a/b/c" yields a and b, and a one-part path yields
        // nothing. The list is fixed-size, so remove is unsupported.
        return Arrays.asList(Arrays.copyOfRange(s, 0, s.length-1)).iterator();
    }

    @Override
    public String toString() {
        return this.path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.path);
    }

    protected DirectoryPath(Parcel in) {
        this.path = in.readString();
    }

    public static final Creator<DirectoryPath> CREATOR = new Creator<DirectoryPath>() {
        @Override
        public DirectoryPath createFromParcel(Parcel in) {
            return new DirectoryPath(in);
        }

        @Override
        public DirectoryPath[] newArray(int size) {
            return new DirectoryPath[size];
        }
    };
}
