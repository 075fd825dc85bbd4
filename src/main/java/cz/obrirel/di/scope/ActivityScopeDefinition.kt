/*
 * Defines an activity scope named by its class name, reading the activity from parameter zero.
 */
package cz.obrirel.di.scope

import androidx.appcompat.app.AppCompatActivity

class ActivityScopeDefinition <T : AppCompatActivity>(clazz: Class<T>) : ScopeDefinition(clazz.name) {
    val Scope.activity: T
        get() = parameters.get(0)
}
