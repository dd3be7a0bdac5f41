/*
 * Converts a Duration, held as an unboxed long, to and from its ISO text form. serialize unboxes
 * the value and passes it to encodeDuration, and deserialize reads a string, parses it back
 * through decodeDuration and boxes the result. The single shared instance and the descriptor are
 * both created in the static initializer.
 */
package com.elralor.sdk;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PrimitiveSerialDescriptor;

public final class DurationSerializer implements KSerializer {
   public static final DurationSerializer INSTANCE;
   private static final SerialDescriptor descriptor;

   private DurationSerializer() {
   }

   public long decodeDuration(Decoder decoder) {
      // The input must be a string that Duration.Companion.parse accepts, because the value is
      // read as a string.
      return Duration.Companion.parse(decoder.decodeString());
   }

   public void encodeDuration(Encoder encoder, long value) {
      encoder.encodeString(Duration.toIsoString(value));
   }

   @Override
   public SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public Object deserialize(Decoder decoder) {
      return Duration.boxImpl(this.decodeDuration(decoder));
   }

   @Override
   public void serialize(Encoder encoder, Object value) {
      this.encodeDuration(encoder, ((Duration)value).unboxImpl());
   }

   static {
      INSTANCE = new DurationSerializer();
      // The descriptor is STRING-kind because the value is always written as text, never as a
      // number.
      descriptor = new PrimitiveSerialDescriptor("kotlin.time.Duration", PrimitiveKind.STRING.INSTANCE);
   }
}
