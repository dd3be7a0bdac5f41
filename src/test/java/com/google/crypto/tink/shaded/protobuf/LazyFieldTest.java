/*
 * Robolectric tests of Tink's shaded protobuf LazyField and of AbstractParser's initialization
 * check. The first test builds Tink key messages and compares a LazyField with the default
 * instance, with a message and with a copy. It also follows the field's serialised bytes when its
 * value is replaced. The second test uses a proxy message that reports itself uninitialised and a
 * parser that returns it for any input. With these it checks that parsing throws and carries that
 * message.
 */
package com.google.crypto.tink.shaded.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.crypto.tink.proto.AesGcmKey;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LazyFieldTest {

    @Test
    public void aMessageSetLazilySerialisesAndCompares() {
        // 16 key bytes here and 32 in other, so the two messages serialise to different bytes.
        AesGcmKey key = AesGcmKey.newBuilder().setKeyValue(ByteString.copyFrom(new byte[16])).build();
        // Never set, a field compares, hashes and prints as its default instance.
        LazyField unset = new LazyField(AesGcmKey.getDefaultInstance());
        assertTrue(unset.equals(AesGcmKey.getDefaultInstance()));
        assertEquals(AesGcmKey.getDefaultInstance().hashCode(), unset.hashCode());
        assertEquals(AesGcmKey.getDefaultInstance().toString(), unset.toString());

        LazyField field = new LazyField(AesGcmKey.getDefaultInstance());
        assertNull(field.d(key));
        // The bytes must equal key's own serialisation once the field holds key.
        assertEquals(key.toByteString(), field.toByteString());
        assertTrue(field.equals(key));
        // assertSame: the field hands back the very object it was given, not a parsed copy.
        assertSame(key, field.f());

        b0 plain = new b0();
        // A copy built from key, a different object with the same content, so the equality below
        // compares content rather than identity.
        plain.d(AesGcmKey.newBuilder(key).build());
        assertTrue(plain.equals(field));

        // Replacing the value drops the bytes cached for the old one.
        AesGcmKey other = AesGcmKey.newBuilder().setKeyValue(ByteString.copyFrom(new byte[32])).build();
        assertSame(key, field.d(other));
        assertEquals(other.toByteString(), field.toByteString());
    }

    @Test
    public void anUninitialisedParseThrowsWithThePartialMessage() {
        // Tink's messages are proto3, never uninitialised: a stand-in missing required fields.
        MessageLite partial = (MessageLite) Proxy.newProxyInstance(MessageLite.class.getClassLoader(),
                new Class<?>[] {MessageLite.class}, (proxy, method, args) -> false);
        // parseFrom(ByteString, registry) is AbstractParser's own: it parses through
        // parsePartialFrom on a CodedInputStream, then throws if the result is not initialised.
        InvalidProtocolBufferException e = assertThrows(InvalidProtocolBufferException.class,
                () -> new PartialParser(partial).parseFrom(ByteString.EMPTY, ExtensionRegistryLite.getEmptyRegistry()));
        // The exception carries exactly the object parsePartialFrom returned, so callers can
        // inspect what was parsed.
        assertSame(partial, e.getUnfinishedMessage());
    }

    /** Parses every input into the given message; the rest of Parser only satisfies javac. */
    private static final class PartialParser extends AbstractParser<MessageLite> {
        /**
         * Returned for every input; the input is never read.
         */
        private final MessageLite message;

        PartialParser(MessageLite message) {
            this.message = message;
        }

        @Override
        public MessageLite parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry) {
            return message;
        }

        /**
         * Declared to return MessageLite so each override below fits in one return statement; it
         * always throws.
         */
        private static MessageLite no() {
            throw new UnsupportedOperationException();
        }

        public MessageLite parseFrom(CodedInputStream in) { return no(); }
        public MessageLite parseFrom(CodedInputStream in, ExtensionRegistryLite r) { return no(); }
        public MessageLite parsePartialFrom(CodedInputStream in) { return no(); }
        public MessageLite parseFrom(ByteBuffer b) { return no(); }
        public MessageLite parseFrom(ByteBuffer b, ExtensionRegistryLite r) { return no(); }
        public MessageLite parseFrom(ByteString b) { return no(); }
        public MessageLite parsePartialFrom(ByteString b) { return no(); }
        public MessageLite parseFrom(byte[] b, int o, int n) { return no(); }
        public MessageLite parseFrom(byte[] b, int o, int n, ExtensionRegistryLite r) { return no(); }
        public MessageLite parseFrom(byte[] b) { return no(); }
        public MessageLite parseFrom(byte[] b, ExtensionRegistryLite r) { return no(); }
        public MessageLite parsePartialFrom(byte[] b, int o, int n) { return no(); }
        public MessageLite parsePartialFrom(byte[] b, int o, int n, ExtensionRegistryLite r) { return no(); }
        public MessageLite parsePartialFrom(byte[] b) { return no(); }
        public MessageLite parsePartialFrom(byte[] b, ExtensionRegistryLite r) { return no(); }
        public MessageLite parseFrom(InputStream in) { return no(); }
        public MessageLite parseFrom(InputStream in, ExtensionRegistryLite r) { return no(); }
        public MessageLite parsePartialFrom(InputStream in) { return no(); }
        public MessageLite parsePartialFrom(InputStream in, ExtensionRegistryLite r) { return no(); }
        public MessageLite parseDelimitedFrom(InputStream in) { return no(); }
        public MessageLite parseDelimitedFrom(InputStream in, ExtensionRegistryLite r) { return no(); }
        public MessageLite parsePartialDelimitedFrom(InputStream in) { return no(); }
        public MessageLite parsePartialDelimitedFrom(InputStream in, ExtensionRegistryLite r) { return no(); }
    }
}
