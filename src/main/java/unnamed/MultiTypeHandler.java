/*
 * One class implements several functional interfaces, and kind chooses the branch each method
 * runs. A caller must pair a kind with the method that handles it, because an unmatched kind falls
 * to that method's default branch and its cast. accept sends sync flag changes to
 * HistorySyncManager and logs errors. test and the two apply methods route values to sync, handoff
 * and history helpers or build small values. b wraps an HMAC key in a kf1, and c parses a
 * serialized HMAC key.
 */
package unnamed;

import android.text.TextUtils;

import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import cz.obrirel.sbrowser.history.HistoryLoaderImpl;
import cz.obrirel.sbrowser.synchro.hal.HalTree;
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager;
import cz.obrirel.sbrowser.synchro.hist.HistorySyncManager;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Locale;

public final class MultiTypeHandler implements wj8, mb4, tn0, sz1, jb4, vm8, dv5, o35 {
   public final int kind;

   public MultiTypeHandler(int kind) {
      this.kind = kind;
   }

   @Override
   public boolean a(int first, int second, int third, int fourth, int fifth) {
      // Returns false for every input.
      return false;
   }

   @Override
   public void accept(Object value) {
      switch (this.kind) {
         case 6:
            HistorySyncManager.onSyncEnabledChanged((Boolean) value);
            return;
         case 8:
            HistorySyncManager.onSyncStateChanged((Boolean) value);
            return;
         case 17: {
            // Kinds 17, 19 and 28 only cast the value, so a value of the wrong type throws
            // ClassCastException and nothing else happens.
            String ignored = (String) value;
            return;
         }
         case 19: {
            Boolean ignored = (Boolean) value;
            return;
         }
         case 22: {
            gq3 response = (gq3) value;
            Locale locale = Locale.US;
            response.y().size();
            return;
         }
         case 23:
            k8e.d("Service fetch error: " + ((Throwable) value).getMessage());
            return;
         case 24:
            k8e.d("Cache write error: " + ((Throwable) value).getMessage());
            return;
         case 26:
            k8e.d("Impression store read fail: " + ((Throwable) value).getMessage());
            return;
         case 28: {
            gq3 response = (gq3) value;
            return;
         }
         default:
            // Every other kind logs a cache read error and requires the value to be a Throwable.
            k8e.d("Cache read error: " + ((Throwable) value).getMessage());
      }

   }

   @Override
   public Object apply(Object first, Object second) {
      switch (this.kind) {
         case 4:
            return HistorySyncManager.combineWithTree((Boolean) first, (HalTree) second);
         case 5:
            return HistorySyncManager.combineFlags((Boolean) first, (Boolean) second);
         default:
            // Other kinds pair a String with a de0 into a be0, the type that test checks under
            // kind 21.
            return new be0((String) first, (de0) second);
      }
   }

   @Override
   public Object b(o4e key) throws GeneralSecurityException {
      cp4 hmacKey = (cp4) key;
      kf1 mac = new kf1(hmacKey);
      // The check runs after kf1 is built; when HashUtil.isFipsCompatible(2) is false, the method
      // throws instead of returning the mac.
      if (!HashUtil.isFipsCompatible(2)) {
         throw new GeneralSecurityException("Can not use HMAC in FIPS-mode, as BoringCrypto module is not available.");
      }
      return mac;
   }

   @Override
   public o4e c(zs8 serialization) throws GeneralSecurityException {
      // Only the Tink HmacKey type URL is accepted; any other URL raises IllegalArgumentException
      // outside the try below, so it is not turned into a GeneralSecurityException.
      if (!((String) serialization.d).equals("type.googleapis.com/google.crypto.tink.HmacKey")) {
         throw new IllegalArgumentException("Wrong type URL in call to HmacProtoSerialization.parseKey");
      }
      try {
         bp4 keyProto = bp4.D((xy0) serialization.i, am3.a());
         if (keyProto.B() != 0) {
            throw new GeneralSecurityException("Only version 0 keys are accepted");
         }
         // The builder fields start from defaults, and each is then overwritten from the parsed
         // key proto or from the serialization's w field.
         pua paramsBuilder = new pua();
         paramsBuilder.d = null;
         paramsBuilder.e = null;
         paramsBuilder.i = null;
         paramsBuilder.v = fp4.f;
         paramsBuilder.d = keyProto.z().size();
         paramsBuilder.e = keyProto.A().z();
         paramsBuilder.i = jp4.a(keyProto.A().y());
         paramsBuilder.v = jp4.b((w28) serialization.w);
         gp4 params = paramsBuilder.g();
         pa1 keyBuilder = new pa1();
         keyBuilder.e = null;
         keyBuilder.i = null;
         keyBuilder.d = params;
         byte[] keyBytes = keyProto.z().j();
         keyBuilder.e = new xq3(az0.a(keyBytes), 25);
         // The key bytes from z() are wrapped through az0.a into an xq3, and the Integer in the
         // serialization's B field is copied as well.
         keyBuilder.i = (Integer) serialization.B;
         return keyBuilder.l();
      } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
         throw new GeneralSecurityException("Parsing HmacKey failed");
      }
   }

   @Override
   public boolean test(Object value) {
      switch (this.kind) {
         case 0:
            return HandoffSyncManager.isHandoffAllowed((Boolean) value);
         case 3:
            return HistorySyncManager.isSyncAllowed((Boolean) value);
         case 9:
            return HistorySyncManager.isSyncPending((Boolean) value);
         case 20:
            // Kind 20 and the default both negate the flag; unboxing a null Boolean throws
            // NullPointerException.
            return !(Boolean) value;
         case 21: {
            be0 result = (be0) value;
            // True only when result.a and result.b.a are both non-empty; TextUtils.isEmpty counts
            // null as empty.
            return !TextUtils.isEmpty(result.a) && !TextUtils.isEmpty(result.b.a);
         }
         default:
            return !(Boolean) value;
      }
   }

   @Override
   public Object apply(Object value) {
      switch (this.kind) {
         case 1:
            return HandoffSyncManager.onHandoffError((Throwable) value);
         case 2:
            return HistoryLoaderImpl.onLoadError((Throwable) value);
         case 7:
            return HistorySyncManager.onSyncError((Throwable) value);
         case 10: {
            xo4 cache = (xo4) value;
            // w() is called on the cache before d1.b is read.
            cache.w();
            return f85.r(b8e.f(cache.d1.b, new qbb(0)));
         }
         case 14:
            return ((e71) value).w();
         case 15: {
            List list = (List) value;
            // d8d.f is given the list and the message "source is null" before the list is wrapped
            // in an it7 with 0.
            d8d.f(list, "source is null");
            return new it7(list, 0);
         }
         case 16:
            return ((c71) value).x();
         default: {
            // The default branch takes the error but returns the fixed yo1.d.
            Throwable error = (Throwable) value;
            return yo1.d;
         }
      }
   }
}
