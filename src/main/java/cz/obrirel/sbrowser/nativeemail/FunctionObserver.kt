/*
 * Wraps a function as a LiveData Observer whose equality and hash come from the wrapped function.
 * Two wrappers of the same function therefore count as the same observer, for example when one of
 * them is used to remove the other.
 */
package cz.obrirel.sbrowser.nativeemail

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver (private val function:(Any?)->Unit):Observer<Any?>,FunctionAdapter{

    override fun equals(other:Any?):Boolean{
        if(other is Observer<*>&&other is FunctionAdapter){
            return getFunctionDelegate()==other.getFunctionDelegate()
        }else{
            return false
        }
    }

    override fun getFunctionDelegate():Function<*>{
        return function
    }

    override fun hashCode():Int{
        return getFunctionDelegate().hashCode()
    }

    @Override
    override fun onChanged(t:Any?){
        function.invoke(t)
    }
}
