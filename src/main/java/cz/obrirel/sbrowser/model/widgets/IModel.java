/*
 * Contract for models that carry an alarm Id and a dismiss time.
 */
package cz.obrirel.sbrowser.model.widgets;

import eu.janmuller.android.dao.api.Id;

public interface IModel {
    Id getAlarmId();
    void setAlarmId(Id id);
    long getDismissTime();
}
