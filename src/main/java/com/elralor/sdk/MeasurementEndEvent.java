/*
 * Builds, once in the constructor, the JSON payload for the end of a measurement and exposes it as
 * a MeasurementResult of type MEASUREMENT_END. Every payload holds the activation id and the
 * measured and requested durations. An error code is added when one is given. Only when there is
 * no error code does it also get, for each vital sign type, a presence flag and a lowercase
 * confidence level. Keys for vital signs come from a reflection scan of the VitalSignTypes
 * constants, and the confidence is read by checking the concrete vital sign class.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceInfo;
import com.elralor.sdk.api.vital_signs.ConfidenceLevel;
import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignConfidence;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignMeanRRI;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignPRQ;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignPulseRate;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignRRI;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignRespirationRate;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignSDNN;

import java.lang.reflect.Field;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonObjectBuilder;

public final class MeasurementEndEvent implements MeasurementResult {
   private final MeasurementType type;
   private final JsonObject json;

   public MeasurementEndEvent(VitalSignsResults finalResults, String activationId, Integer errorCode, PPGDeviceInfo ppgDeviceInfo, Long requestedDuration) {
      this.type = MeasurementType.MEASUREMENT_END;
      JsonObjectBuilder builder = new JsonObjectBuilder();
      builder.put("activationId", JsonElementKt.JsonPrimitive(activationId));
      if (errorCode != null) {
         builder.put("error", JsonElementKt.JsonPrimitive(errorCode));
      }

      builder.put("measurementDuration", JsonElementKt.JsonPrimitive(finalResults.getMeasurementDuration()));
      builder.put("measurementRequestedDuration", JsonElementKt.JsonPrimitive(requestedDuration));
      // A non-null errorCode suppresses every per-vital key, so an error payload carries only the
      // shared fields.
      if (errorCode == null) {
         // First pass: one boolean per known type, true when finalResults holds a result for it.
         // Types with no matching constant name are skipped.
         for (Long vital : VitalSignTypes.all()) {
            String name = this.findVitalSignName(vital);
            if (name != null) {
               builder.put(name, JsonElementKt.JsonPrimitive(finalResults.getResult(vital) != null));
            }
         }

         // Second pass: the confidence key is the same name with Confidence appended, and it is
         // added only when a result exists and its class yields a level. A level named HIGH, for
         // example, is stored as "high".
         for (Long vital : VitalSignTypes.all()) {
            String name = this.findVitalSignName(vital);
            if (name != null) {
               String key = name + "Confidence";
               if (key != null) {
                  VitalSign result = finalResults.getResult(vital);
                  if (result != null) {
                     String confidence = this.getConfidenceLevelName(result);
                     if (confidence != null) {
                        builder.put(key, JsonElementKt.JsonPrimitive(confidence));
                     }
                  }
               }
            }
         }
      }

      if (ppgDeviceInfo != null) {
         builder.put("ppgDeviceFirmware", JsonElementKt.JsonPrimitive(ppgDeviceInfo.getVersion()));
      }

      this.json = builder.build();
   }

   // Looks up the VitalSignTypes constant holding this value and turns its field name into a key.
   private final String findVitalSignName(long vitalSignType) {
      // Each call scans all declared fields again, so building one event costs two scans per vital
      // type. Only long fields are compared, and the first field whose static value matches wins.
      Field[] fields = VitalSignTypes.class.getDeclaredFields();

      for (Field field : fields) {
         try {
            if (Intrinsics.areEqual(field.getType(), long.class) && field.getLong(null) == vitalSignType) {
               return VitalSignNames.toKey(field.getName());
            }
         } catch (IllegalAccessException e) {
            // A field that cannot be read is logged and skipped, and the search goes on with the
            // next field.
            e.printStackTrace();
         }
      }

      // Null means no constant holds this value, and the constructor then leaves that vital out.
      return null;
   }

   /**
    * Only these six classes expose a confidence. Any other VitalSign gives null, and the
    * constructor adds no Confidence key for it.
    */
   private final String getConfidenceLevelName(VitalSign vitalSign) {
      VitalSignConfidence confidence;
      if (vitalSign instanceof VitalSignPulseRate) {
         confidence = ((VitalSignPulseRate)vitalSign).getConfidence();
      } else if (vitalSign instanceof VitalSignRespirationRate) {
         confidence = ((VitalSignRespirationRate)vitalSign).getConfidence();
      } else if (vitalSign instanceof VitalSignPRQ) {
         confidence = ((VitalSignPRQ)vitalSign).getConfidence();
      } else if (vitalSign instanceof VitalSignMeanRRI) {
         confidence = ((VitalSignMeanRRI)vitalSign).getConfidence();
      } else if (vitalSign instanceof VitalSignSDNN) {
         confidence = ((VitalSignSDNN)vitalSign).getConfidence();
      } else if (vitalSign instanceof VitalSignRRI) {
         confidence = ((VitalSignRRI)vitalSign).getConfidence();
      } else {
         confidence = null;
      }

      if (confidence != null) {
         ConfidenceLevel level = confidence.getLevel();
         if (level != null) {
            String levelName = level.name();
            if (levelName != null) {
               // Locale.ROOT makes the lowercase conversion independent of the device locale.
               return levelName.toLowerCase(Locale.ROOT);
            }
         }
      }

      return null;
   }

   @Override
   public JsonObject getJson() {
      return this.json;
   }

   @Override
   public MeasurementType getType() {
      return this.type;
   }
}
