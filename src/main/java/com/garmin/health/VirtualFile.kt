package com.garmin.health

import java.io.Closeable
import java.io.IOException
import java.nio.ByteBuffer

/**
 * A file or directory that can be read, written and navigated.
 */
interface VirtualFile : Closeable {

  /** The file's name. */
  @set:Throws(IOException::class)
  var name: String

  /** The file's path. Read-only. */
  val path: String

  /** true if this is a directory. Read-only */
  val isDirectory: Boolean

  /** The file's content size, in bytes. Read-only */
  val length: Long

  /** Returns total storage capacity of the filesystem in bytes. Read-only */
  val totalSpace: Long

  /** Returns total used storage in bytes. Read-only */
  val usedSpace: Long

  /** Returns total free storage in bytes. Read-only */
  val freeSpace: Long

  /** true if the file's can be edited. Read-only */
  val isReadOnly: Boolean

  /** Returns a list of child files if this is a directory. Read-only */
  @get:Throws(IOException::class)
  val list: Array<String>

  /** Returns a list of child files if this is a directory. Read-only */
  @get:Throws(IOException::class)
  val listFiles: Array<VirtualFile>

  /** Returns the parent directory for this file */
  val parent: VirtualFile?


  /**
   * Throws IOException if the file cannot be released.
   */
  @Throws(IOException::class)
  override fun close()

  /**
   * Resolves the given path against this file.
   *
   * @param[path] path relative to the current directory.
   * @return [VirtualFile] representing a file in the current directory's path.
   */
  @Throws(IOException::class)
  fun resolve(path: String): VirtualFile

  /**
   * Creates directory on the device in the current location with the specified name.
   *
   * @param[name] Specified name.
   * @return VirtualFile representing the directory.
   */
  @Throws(IOException::class)
  fun createDirectory(name: String): VirtualFile

  /**
   * Read [destination].[ByteBuffer.remaining] bytes
   * from the position [offset] within the file.
   *
   * @param[offset] position within the file.
   * @param[destination] a buffer to which data shall be read.
   * @throws [java.io.IOException]
   */
  @Throws(IOException::class)
  fun read(offset: Long, destination: ByteBuffer)

  /**
   * Write [source].[ByteBuffer.remaining] bytes
   * at offset [offset] within the file.
   *
   * @param[offset] position within the file.
   * @param[source] a buffer from which data shall be written.
   *
   * @throws [java.io.IOException]
   */
  @Throws(IOException::class)
  fun write(offset: Long, source: ByteBuffer)

  /**
   * Truncates the file to the specified bytes.
   *
   * @param[size] amount of bytes to truncate to.
   *
   * @throws [java.io.IOException]
   */
  @Throws(IOException::class)
  fun truncate(size: Long)

  /**
   * Flushes data from the previous writes.
   *
   * @throws [java.io.IOException]
   */
  @Throws(IOException::class)
  fun flush()

  /**
   * @throws [java.io.IOException]
   */
  @Throws(IOException::class)
  fun sync()

  /**
   * Copies the file to [destination].
   *
   * @param[destination] [VirtualFile] of destination file.
   */
  @Throws(IOException::class)
  fun copyTo(destination: VirtualFile)

  /**
   * Returns the entry [name] directly inside this directory.
   */
  @Throws(IOException::class)
  fun getChild(name: String): VirtualFile

  companion object {
    /**
     * Separates path components in [path] and in paths given to [resolve].
     */
    const val SEPARATOR = "/"
  }
}
