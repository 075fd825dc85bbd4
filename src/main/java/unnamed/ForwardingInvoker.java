/*
 * Function1 adapter that runs one SQL statement on a DbConnection through
 * AlarmModelDAO_EmailDAO_Impl helpers. The SQL, the statement wrapper and the DAO are fixed at
 * construction. invoke receives only the connection, and lambdaId picks the helper: 0 calls
 * prepareAndRun, 1 calls prepareAndQuery, and any other value calls prepareAndExecute. invoke
 * returns whatever that helper returns.
 */
package unnamed;

import cz.obrirel.sbrowser.model.dao.widgets.AlarmModelDAO_EmailDAO_Impl;

import kotlin.jvm.functions.Function1;

public final class ForwardingInvoker implements Function1 {
   public final int lambdaId;
   public final String sql;
   public final StatementWrapper statementWrapper;
   public final AlarmModelDAO_EmailDAO_Impl emailDAO;

   /**
    * The DAO argument is stored as emailDAO. The int becomes lambdaId and alone decides which of
    * the three helpers invoke calls.
    */
   public ForwardingInvoker(String str, StatementWrapper statementWrapper, AlarmModelDAO_EmailDAO_Impl calendarDAO, int i) {
      this.lambdaId = i;
      this.sql = str;
      this.statementWrapper = statementWrapper;
      this.emailDAO = calendarDAO;
   }

   @Override
   public final Object invoke(Object connection) {
      Object newsItemsResult;
      AlarmModelDAO_EmailDAO_Impl emailDAO;
      switch(this.lambdaId) {
      case 0:
         emailDAO = this.emailDAO;
         newsItemsResult = AlarmModelDAO_EmailDAO_Impl.prepareAndRun(this.sql, this.statementWrapper, emailDAO, (DbConnection)connection);
         break;
      case 1:
         emailDAO = this.emailDAO;
         newsItemsResult = AlarmModelDAO_EmailDAO_Impl.prepareAndQuery(this.sql, this.statementWrapper, emailDAO, (DbConnection)connection);
         break;
      default:
         emailDAO = this.emailDAO;
         newsItemsResult = AlarmModelDAO_EmailDAO_Impl.prepareAndExecute(this.sql, this.statementWrapper, emailDAO, (DbConnection)connection);
      }

      return newsItemsResult;
   }
}
