/*
 * Serializes a UShort as an inline value over a 16-bit short. Encoding opens an inline encoder
 * with this descriptor and writes the short, and decoding opens an inline decoder, reads a short
 * and wraps it. serialize and deserialize only unbox or box around these two helpers. The
 * singleton and the descriptor are built in the static initializer.
 */
package com.elralor.sdk;

import kotlin.jvm.internal.ShortCompanionObject;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.InlineClassDescriptorKt;

public final class UShortSerializer implements KSerializer {
   public static final UShortSerializer INSTANCE;
   private static final SerialDescriptor descriptor;

   private UShortSerializer() {
   }

   public short decodeUShort(Decoder decoder) {
      // The short is taken as is and wrapped, so no range check happens on the way in.
      return UShort.constructorImpl(decoder.decodeInline(this.getDescriptor()).decodeShort());
   }

   public void encodeUShort(Encoder encoder, short value) {
      encoder.encodeInline(this.getDescriptor()).encodeShort(value);
   }

   @Override
   public SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public Object deserialize(Decoder decoder) {
      return UShort.boxImpl(this.decodeUShort(decoder));
   }

   @Override
   public void serialize(Encoder encoder, Object value) {
      this.encodeUShort(encoder, ((UShort)value).unboxImpl());
   }

   static {
      INSTANCE = new UShortSerializer();
      // Declared as an inline wrapper named kotlin.UShort over the built-in short serializer, so
      // formats handle it as a short.
      descriptor = InlineClassDescriptorKt.InlinePrimitiveDescriptor("kotlin.UShort", BuiltinSerializersKt.serializer(ShortCompanionObject.INSTANCE));
   }
}
