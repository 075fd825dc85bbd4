/*
 * Alarm is a serializable widget record holding a type, a free-form param, an error counter, the
 * host widget ID, two heights in dip and a widget state. It is stored and loaded through the alarm
 * DAO of the BaseDatabase singleton. Its Type picks both the loader class, built by reflection,
 * and the content set up on the widget's RemoteViews. The companion looks alarms up by widget ID.
 * Three partial equality checks each skip one group of fields, and equals and hashCode build on
 * them.
 */
package cz.obrirel.sbrowser.model.widgets

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import cz.obrirel.sbrowser.analytics.IntentProxyService
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.DataModel
import cz.obrirel.sbrowser.view.ViewUtils
import cz.obrirel.sbrowser.widgets.support.WidgetState
import java.io.Serializable

/**
 * Alarm model class.
 */
class Alarm : DataModel, Serializable {
    // =========================================================================
    // Instance Variables
    // =========================================================================

    var param: String? = null
    /**
     * Alarms made with the no-argument constructor keep this EMAIL type unless a caller sets one,
     * as createEmpty does.
     */
    var type: Type = Type.EMAIL
    var errCount: Int? = 0
    /**
     * -1 marks an alarm that is not yet tied to a widget. createEmpty may replace it with any
     * value, null included.
     */
    var widId: Int? = -1
    var widgetErr: Boolean? = false
    var widgetMinHeightDip: Int? = 0
    var widgetMaxHeightDip: Int? = 0
    /**
     * Compared by equalsExceptSize and equalsExceptWidgetId, but not by equalsExceptState.
     */
    var widgetState: WidgetState? = WidgetState.INIT

    // =========================================================================
    // Constructors
    // =========================================================================

    @Suppress("unused")
    constructor()
    : super()

    @Suppress("MemberVisibilityCanBePrivate")
    constructor(type: Type) {
        // Every other field keeps its default from the declarations above.
        this.type = type
    }

    // =========================================================================
    // Methods
    // =========================================================================

    fun <U> getLoaderInstance(): U? {
        try {
            // Needs the type's loaderClass to be non-null and to have a public constructor taking
            // an Alarm. A missing class or constructor, a failing constructor or a cast failure
            // lands in the catch. The cast to U is unchecked, so a mismatch can surface at the
            // caller instead.
            return type.loaderClass!!.getConstructor(Alarm::class.java).newInstance(this) as U
        } catch (e: Exception) {
            // The failure is only printed; callers see null and must handle it.
            e.printStackTrace()
            return null
        }
    }

    /** The last stored model row of this alarm (AlarmDAO's lookup), or null. */
    val modelInstance: AbstractModel?
        get() = BaseDatabase.getInstance().alarmDAO().getModelInstance(this) as AbstractModel?

    /** Every stored model row of this alarm, or null when there is none. */
    @Suppress("UNCHECKED_CAST")
    val modelInstances: List<AbstractModel>?
        get() = BaseDatabase.getInstance().alarmDAO().getModelInstances(this) as List<AbstractModel>?

    /** Stores this alarm through AlarmDAO. */
    fun save() {
        BaseDatabase.getInstance().alarmDAO().save(this)
    }

    fun delete() {
        BaseDatabase.getInstance().alarmDAO().delete(this, false)
    }

    /** The widget's root click target: its type's start page opened through IntentProxyService. */
    fun prepareWidget(context: Context, remoteViews: RemoteViews): Intent =
        type.prepareContentWidget(remoteViews, Intent(context, IntentProxyService::class.java).setAction(Intent.ACTION_VIEW))

    fun getWidgetHeightDip(context: Context): Int? {
        // Portrait orientation reports the maximum height and landscape reports the minimum.
        // Either value may be null.
        return if (ViewUtils.isPortrait(context)) widgetMaxHeightDip else widgetMinHeightDip
    }

    /**
     * Same checks as equals, except that widgetMinHeightDip and widgetMaxHeightDip are ignored.
     * Two alarms that differ only in widget size compare equal here.
     */
    fun equalsExceptSize(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Alarm) return false
        // The base DataModel comparison must also pass, so the inherited fields take part in every
        // equality variant.
        if (!super.equals(other)) return false

        if (type != other.type) return false
        if (errCount != other.errCount) return false
        if (param != other.param) return false
        if (widgetErr != other.widgetErr) return false
        if (widId != other.widId) return false
        return widgetState == other.widgetState
    }

    /**
     * Ignores widgetErr and widgetState, so an alarm whose only changes are its error flag or
     * lifecycle state still matches.
     */
    fun equalsExceptState(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Alarm) return false
        if (!super.equals(other)) return false

        if (type != other.type) return false
        if (errCount != other.errCount) return false
        if (param != other.param) return false
        if (widId != other.widId) return false
        if (widgetMinHeightDip != other.widgetMinHeightDip) return false
        if (widgetMaxHeightDip != other.widgetMaxHeightDip) return false

        return true
    }

    /**
     * Ignores widId only; equals adds that one comparison on top.
     */
    fun equalsExceptWidgetId(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Alarm) return false
        if (!super.equals(other)) return false

        if (type != other.type) return false
        if (errCount != other.errCount) return false
        if (param != other.param) return false
        if (widgetErr != other.widgetErr) return false
        if (widgetMinHeightDip != other.widgetMinHeightDip) return false
        if (widgetMaxHeightDip != other.widgetMaxHeightDip) return false

        return widgetState == other.widgetState
    }

    override fun equals(other: Any?): Boolean {
        // equalsExceptWidgetId returns true only when other is an Alarm, so the cast after it
        // cannot fail.
        return if (!equalsExceptWidgetId(other)) false else widId == (other as Alarm).widId
    }

    /**
     * Folds the base hash and every field using the usual multiply-by-31 step, counting a null as
     * 0. For example, a null errCount adds the same as 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (errCount ?: 0)
        result = 31 * result + (if (param != null) param!!.hashCode() else 0)
        result = 31 * result + (widId ?: 0)
        result = 31 * result + (if (widgetErr != null) widgetErr.hashCode() else 0)
        result = 31 * result + (widgetMinHeightDip ?: 0)
        result = 31 * result + (widgetMaxHeightDip ?: 0)
        result = 31 * result + (if (widgetState != null) widgetState.hashCode() else 0)
        return result
    }

    // =========================================================================
    // Companion Object
    // =========================================================================

    companion object {
        const val TABLE_NAME = "now_alarms"

        @JvmStatic
        fun getByWidgetId(widgetId: Int): Alarm? = BaseDatabase.getInstance().alarmDAO().getByWidgetId(widgetId)

        @JvmStatic
        fun getAllByWidgetId(widgetId: Int): List<Alarm> = BaseDatabase.getInstance().alarmDAO().getAllByWidgetId(widgetId)

        @JvmStatic
        fun getAllWidgets(): List<Alarm> = BaseDatabase.getInstance().alarmDAO().allObjects

        /**
         * Alarm factory method to create alarm model with some basic comparable properties.
         *
         * @param type the new alarm type
         * @param widgetId the new alarm widget ID
         * @return the new empty alarm model
         */
        fun createEmpty(type: Type, widgetId: Int?): Alarm {
            // Only type and widId are set, so alarms built this way differ from each other only in
            // those two fields.
            val alarm = Alarm()
            alarm.type = type
            alarm.widId = widgetId
            return alarm
        }
    }

    // =========================================================================
    // DataModel Implementation
    // =========================================================================

    override val tableName: String
        get() = TABLE_NAME
}
