/*
 * Turns a SznUser passed to invoke into a call on one of two OnBoardingScreen user handlers,
 * adding a scope holder, the account manager and a value holder captured at construction. Each
 * constructor fixes classId: the one taking a bound SznUser sets 0 and the one taking a Context
 * sets 1. The shared target field carries whichever of the two was given.
 */
package cz.obrirel.auth.app.onboarding;

import android.content.Context;

import cz.obrirel.auth.SznAccountManager;
import cz.obrirel.auth.SznUser;

import kotlin.jvm.functions.Function1;

import unnamed.ScopeHolder;
import unnamed.ValueHolder2;

public final class OnBoardingUserHandler implements Function1 {
   // Selects which of the two user handlers this instance runs
   public final int classId;
   public final ScopeHolder scopeHolder;
   public final SznAccountManager accountManager;
   // A bound SznUser when classId is 0, a Context otherwise
   public final Object target;
   public final ValueHolder2 valueHolder;

   public OnBoardingUserHandler(ScopeHolder scopeHolder, SznAccountManager accountManager, SznUser boundUser, ValueHolder2 valueHolder) {
      this.classId = 0;
      this.scopeHolder = scopeHolder;
      this.accountManager = accountManager;
      this.target = boundUser;
      this.valueHolder = valueHolder;
   }

   public OnBoardingUserHandler(Context context, SznAccountManager accountManager, ScopeHolder scopeHolder, ValueHolder2 valueHolder) {
      this.classId = 1;
      this.target = context;
      this.accountManager = accountManager;
      this.scopeHolder = scopeHolder;
      this.valueHolder = valueHolder;
   }

   @Override
   public final Object invoke(Object value) {
      int classId = this.classId;
      if(classId != 0) {
         // The cast of target to Context holds because only the Context constructor sets classId
         // to 1.
         value = OnBoardingScreenKt$OnBoardingScreen$7.handleUserWithContext((Context)this.target, this.accountManager, this.scopeHolder, this.valueHolder, (SznUser)value);
      } else {
         // Passes both the bound user from target and the user given to invoke; a non-SznUser
         // argument makes the cast throw.
         value = OnBoardingScreenKt$OnBoardingScreen$7.handleUser(this.scopeHolder, this.accountManager, (SznUser)this.target, this.valueHolder, (SznUser)value);
      }

      return value;
   }
}
