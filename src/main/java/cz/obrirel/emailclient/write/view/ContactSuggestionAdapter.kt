/*
 * Supplies contact suggestion rows to a dropdown from a LinkedList that callers fill directly. Its
 * filter does no matching: it reports the adapter's current item count and publishes nothing, so
 * the list the caller set is what shows. getView inflates the row layout only when no recycled
 * view is given. It keeps the name and email TextViews in a ViewHolder stored as the row's tag,
 * reads them back from the tag on reuse, and shows empty text for a null contact.
 */
package cz.obrirel.emailclient.write.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.core.jni.data.NContact
import java.util.LinkedList

class ContactSuggestionAdapter(context: Context) :
    ArrayAdapter<NContact>(context, 0, 0, LinkedList<NContact>()) {

  class ViewHolder {
    internal var emailView: TextView? = null
    internal var nameView: TextView? = null
  }

  private val layoutInflater =
      context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

  init {
    // Each add, remove or clear then refreshes attached views without a separate
    // notifyDataSetChanged call.
    setNotifyOnChange(true)
  }

  override fun getFilter(): Filter {
    return object : Filter() {
      override fun performFiltering(constraint: CharSequence?): FilterResults {
        val results = FilterResults()
        // The count passed back is the live item count, so any nonempty list is reported as a
        // match whatever the typed constraint.
        results.count = count
        return results
      }

      override fun publishResults(constraint: CharSequence?, results: FilterResults?) = Unit
    }
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    var contactView: View?
    var viewHolder: ViewHolder

    val contact = getItem(position)

    if (convertView == null) {
      contactView =
          layoutInflater.inflate(R.layout.list_contact_suggestion, parent, false)

      viewHolder = ViewHolder().apply {
        emailView = contactView!!.findViewById<View>(R.id.contactSuggestionEmail) as TextView
        nameView = contactView!!.findViewById<View>(R.id.contactSuggestionName) as TextView
      }

      contactView!!.tag = viewHolder

    } else {
      contactView = convertView
      // Reuse relies on the tag set when this adapter inflated the row.
      viewHolder = contactView.tag as ViewHolder
    }

    viewHolder.nameView?.apply {
      text = contact?.name ?: ""
    }
    viewHolder.emailView?.apply {
      text = contact?.email ?: ""
    }

    return contactView!!
  }
}
