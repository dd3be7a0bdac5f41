package com.google.crypto.tink.shaded.protobuf;

/**
 * A partial implementation of the {@link Parser} interface which checks
 * that messages parsed from a {@link ByteString} are initialized.
 */
public abstract class AbstractParser<MessageType extends MessageLite>
        implements Parser<MessageType> {
  private static final ExtensionRegistryLite EMPTY_REGISTRY
      = ExtensionRegistryLite.getEmptyRegistry();

  /**
   * Helper method to check if message is initialized.
   *
   * @throws InvalidProtocolBufferException if {@code message} is not initialized.
   * @return {@code message}.
   */
  private MessageType checkMessageInitialized(MessageType message)
      throws InvalidProtocolBufferException {
    // A null message passes through. An uninitialized one throws with the partial message
    // attached.
    if (message != null && !message.isInitialized()) {
      throw newUninitializedMessageException(message)
          .asInvalidProtocolBufferException()
          .setUnfinishedMessage(message);
    }
    return message;
  }

  private UninitializedMessageException
      newUninitializedMessageException(MessageType message) {
    // AbstractMessageLite builds its own exception. Any other message gets a generic one.
    if (message instanceof AbstractMessageLite) {
      return ((AbstractMessageLite) message)
          .newUninitializedMessageException();
    }
    return new UninitializedMessageException(message);
  }

  @Override
  public MessageType parseFrom(ByteString data,
                               ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Identical to parsePartialFrom plus the initialization check.
    return checkMessageInitialized(parsePartialFrom(data, extensionRegistry));
  }

  /**
   * Parses a message without checking that it is initialized.
   */
  public MessageType parsePartialFrom(ByteString data,
                                      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    try {
      CodedInputStream input = data.newCodedInput();
      MessageLite message = parsePartialFrom(input, extensionRegistry);
      // If the check below fails, the thrown exception carries the message parsed so far.
      try {
        input.checkLastTagWas(0);
        return (MessageType) message;
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(message);
      }
    } catch (InvalidProtocolBufferException e) {
      // Rethrown unchanged, since any partial message was already attached above.
      throw e;
    }
  }
}
