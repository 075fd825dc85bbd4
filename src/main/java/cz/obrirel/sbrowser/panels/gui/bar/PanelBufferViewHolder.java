/*
 * Holds the buffer row and exposes its inner remainder view, whose width PanelAdapter sets on
 * attach.
 */
package cz.obrirel.sbrowser.panels.gui.bar;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;

public class PanelBufferViewHolder extends RecyclerView.ViewHolder {

    public View buffer;

    public PanelBufferViewHolder(View itemView) {
        super(itemView);

        buffer = itemView.findViewById(R.id.buffer_for_remainder);
    }
}
