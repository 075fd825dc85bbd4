/*
 * Receives usage-reporting callbacks through Binder under the interface descriptor passed to the
 * superclass. f1 dispatches each incoming transaction by code and unpacks its arguments with sqc.a
 * before calling sqc.b. Code 2 is the only one that completes: it forwards a Status and b1d
 * options to I, which wraps the options and hands them with the status to h3e.c along with the
 * stored listener. Codes 3 to 15 read their arguments and then throw IllegalStateException; code 5
 * does so through z. Any other code returns false.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

public final class UsageReportingCallbacksStub extends gcc implements m1d {
   public final hxa listener;

   public UsageReportingCallbacksStub(hxa listener) {
      super("com.google.android.gms.usagereporting.internal.IUsageReportingCallbacks", 3);
      this.listener = listener;
   }

   /**
    * Wraps the options in a w1d and stores it in a new i0d holder's field a. That holder, not the
    * raw options, is what reaches h3e.c.
    */
   @Override
   public final void I(Status status, b1d options) {
      w1d wrapped = new w1d(options);
      i0d holder = new i0d();
      holder.a = wrapped;
      h3e.c(status, holder, this.listener);
   }

   @Override
   public void z(Status status) {
      // Throws unconditionally, so a code 5 transaction fails even though f1 routes it here.
      throw new IllegalStateException("Not implemented.");
   }

   /**
    * Returns true for a handled code and false for any code not listed, e.g. 1 or 16, so unknown
    * transactions are reported unhandled.
    */
   @Override
   public final boolean f1(int code, Parcel data, Parcel reply) {
      switch(code) {
      case 2: {
         // Both values are read in the order they sit in the parcel before sqc.b runs, so the read
         // order must match what the caller wrote.
         Status status = (Status)sqc.a(data, Status.CREATOR);
         b1d options = (b1d)sqc.a(data, b1d.CREATOR);
         sqc.b(data);
         this.I(status, options);
         break;
      }
      case 3: {
         Status status = (Status)sqc.a(data, Status.CREATOR);
         sqc.b(data);
         throw new IllegalStateException("Not implemented.");
      }
      case 4: {
         Status status = (Status)sqc.a(data, Status.CREATOR);
         sqc.b(data);
         throw new IllegalStateException("Not implemented.");
      }
      case 5: {
         Status status = (Status)sqc.a(data, Status.CREATOR);
         sqc.b(data);
         this.z(status);
         break;
      }
      case 6: {
         Status status = (Status)sqc.a(data, Status.CREATOR);
         // The string list is read and discarded only to consume the parcel in order before sqc.b.
         data.createStringArrayList();
         sqc.b(data);
         throw new IllegalStateException("Not implemented.");
      }
      case 7: {
         Status status = (Status)sqc.a(data, Status.CREATOR);
         sqc.b(data);
         throw new IllegalStateException("Not implemented.");
      }
      case 8: {
         Status status = (Status)sqc.a(data, Status.CREATOR);
         // The int is read and discarded so that the bzc value after it is read from the correct
         // position.
         data.readInt();
         bzc entry = (bzc)sqc.a(data, bzc.CREATOR);
         sqc.b(data);
         throw new IllegalStateException("Not implemented.");
      }
      case 9: {
         Status status = (Status)sqc.a(data, Status.CREATOR);
         bzc entry = (bzc)sqc.a(data, bzc.CREATOR);
         sqc.b(data);
         throw new IllegalStateException("Not implemented");
      }
      case 10: {
         // This is the only branch whose first value is a PendingIntent rather than a Status.
         PendingIntent intent = (PendingIntent)sqc.a(data, PendingIntent.CREATOR);
         sqc.b(data);
         throw new IllegalStateException("Not implemented");
      }
      case 11: {
         Status status = (Status)sqc.a(data, Status.CREATOR);
         sqc.b(data);
         throw new IllegalStateException("Not implemented.");
      }
      case 12: {
         Status status = (Status)sqc.a(data, Status.CREATOR);
         fzc entry = (fzc)sqc.a(data, fzc.CREATOR);
         sqc.b(data);
         throw new IllegalStateException("Not implemented.");
      }
      case 13: {
         Status status = (Status)sqc.a(data, Status.CREATOR);
         sqc.b(data);
         throw new IllegalStateException("Not implemented.");
      }
      case 14: {
         Status status = (Status)sqc.a(data, Status.CREATOR);
         l0d entry = (l0d)sqc.a(data, l0d.CREATOR);
         sqc.b(data);
         throw new IllegalStateException("Not implemented.");
      }
      case 15: {
         Status status = (Status)sqc.a(data, Status.CREATOR);
         bzc entry = (bzc)sqc.a(data, bzc.CREATOR);
         sqc.b(data);
         throw new IllegalStateException("Not implemented.");
      }
      default:
         return false;
      }

      return true;
   }
}
