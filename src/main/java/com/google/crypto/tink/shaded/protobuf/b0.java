package com.google.crypto.tink.shaded.protobuf;

/**
 * Lazily creates a {@link MessageLite} from bytes.
 */
public class b0 {
  private static final ExtensionRegistryLite EMPTY_REGISTRY =
      ExtensionRegistryLite.getEmptyRegistry();

  /**
   * Parsed message, or null until initialized.
   */
  protected volatile MessageLite value;

  /**
   * Cached serialized bytes of {@link #value}.
   */
  private volatile ByteString memoizedBytes;

  /**
   * Registry used when parsing {@link #delayedBytes}.
   */
  private ExtensionRegistryLite extensionRegistry;

  /**
   * Serialized bytes that are parsed into {@link #value} on first access.
   */
  private ByteString delayedBytes;

  /**
   * Ensures that {@link #value} is set, falling back to {@code defaultInstance}
   * when there are no delayed bytes or they cannot be parsed.
   */
  protected void ensureInitialized(MessageLite defaultInstance) {
    // Fast path without locking. value is volatile, so a non-null read is fully published.
    if (value != null) {
      return;
    }

    synchronized (this) {
      // Checked again under the lock in case another thread initialised value meanwhile.
      if (value != null) {
        return;
      }
      try {
        if (delayedBytes != null) {
          value = defaultInstance.getParserForType().parseFrom(delayedBytes, extensionRegistry);
          // The parsed bytes are kept as the serialized form, so toByteString need not
          // re-serialize.
          memoizedBytes = delayedBytes;
        } else {
          value = defaultInstance;
          memoizedBytes = ByteString.EMPTY;
        }
      } catch (InvalidProtocolBufferException e) {
        value = defaultInstance;
        memoizedBytes = ByteString.EMPTY;
      }
    }
  }

  /**
   * Returns the serialized size of this field, or 0 if nothing is set.
   */
  public int getSerializedSize() {
    // Cached bytes are preferred, then unparsed bytes. Serializing the value is the last resort.
    if (memoizedBytes != null) {
      return memoizedBytes.size();
    }
    if (delayedBytes != null) {
      return delayedBytes.size();
    }
    if (value != null) {
      return value.getSerializedSize();
    }
    return 0;
  }

  /**
   * Gets the value, attempting to initialize it with {@code defaultInstance} if necessary.
   */
  public MessageLite c(MessageLite defaultInstance) {
    ensureInitialized(defaultInstance);
    return value;
  }

  /**
   * Replaces the value, dropping any cached bytes, and returns the previous value.
   */
  public MessageLite d(MessageLite message) {
    MessageLite previous = this.value;
    // Both byte caches are cleared so no stale bytes describe the new value.
    delayedBytes = null;
    memoizedBytes = null;
    this.value = message;
    return previous;
  }

  /**
   * Returns the serialized bytes of this field. If the value is set, the bytes are
   * computed from it and cached. If nothing is set, returns {@link ByteString#EMPTY}.
   */
  public ByteString toByteString() {
    if (memoizedBytes != null) {
      return memoizedBytes;
    }

    if (delayedBytes != null) {
      return delayedBytes;
    }

    synchronized(this) {
      if (memoizedBytes != null) {
        return memoizedBytes;
      }

      // An unset field serializes to empty bytes.
      memoizedBytes = value == null ? ByteString.EMPTY : value.toByteString();
      return memoizedBytes;
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof b0)) {
      return false;
    }

    b0 other = (b0) obj;
    MessageLiteOrBuilder value1 = value;
    MessageLiteOrBuilder value2 = other.value;

    // Neither value is set: compare the serialized bytes.
    if (value1 == null && value2 == null) {
      // With neither side parsed, the raw serialized bytes are compared.
      return toByteString().equals(other.toByteString());
    }

    // If both are set, it makes sense to use the actual equals method.
    if (value1 != null && value2 != null) {
      return value1.equals(value2);
    }

    // Only one is set: initialize the other one with the same default instance.
    if (value1 != null) {
      // This parses the other field as a side effect, using this value's default instance.
      return value1.equals(other.c(value1.getDefaultInstanceForType()));
    }
    return c(value2.getDefaultInstanceForType()).equals(value2);
  }

  @Override
  public int hashCode() {
    // Equality may compare bytes or parsed messages depending on state, so a constant hash is the
    // only one that always agrees with equals.
    return 1;
  }
}
