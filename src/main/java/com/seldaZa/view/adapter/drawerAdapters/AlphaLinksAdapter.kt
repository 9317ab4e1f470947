/*
 * Shows drawer links as tappable cards labelled with each link's name, and reports a tap with that
 * row's model to an AlphaViewClickListener. The listener is registered afterwards through
 * getAlphaClick. updateArraylist swaps the list and rebinds every row.
 */
package com.seldaZa.view.adapter.drawerAdapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.alphaLinks.AlphaViewClickListener
import com.seldaZa.model.homeModel.alphaLinkModel.AlphaLinkModel

import java.util.ArrayList

class AlphaLinksAdapter(private val mActivity: Activity, private var mArrayList: ArrayList<AlphaLinkModel>) :
    RecyclerView.Adapter<AlphaLinksAdapter.ViewHolder>() {

    /**
     * This stays null until getAlphaClick is called, so taps made before then do nothing.
     */
    private var mAlphaViewClickListener: AlphaViewClickListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_aplha_link, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mModel= mArrayList[position]
        holder.mText.text=mModel.name

        // The model is captured at bind time, so a tap reports the link the row shows now.
        // Rebinding a recycled row replaces this listener.
        holder.mCardViewClick.setOnClickListener {

            if (mAlphaViewClickListener!=null){
                mAlphaViewClickListener?.getAlphaClick(mModel)
            }

        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mText: TextView = itemView.findViewById(R.id.mText)
        var mCardViewClick: CardView = itemView.findViewById(R.id.mCardViewClick)

    }

    /*-------------------------------------------> Update Array list <-----------------------------------------*/
    @Throws(Exception::class)
    fun updateArraylist(mArraylist: ArrayList<AlphaLinkModel>) {
        // The old list object is emptied in place before the reference moves to the new one, so
        // other code holding the old object sees it empty.
        if (mArrayList.size > 0 ) {
            mArrayList.clear()
        }
        mArrayList=mArraylist
        notifyDataSetChanged()
    }

    /**
     * Stores or replaces the listener. Row taps read this field at the moment they happen, so the
     * change also applies to rows that are already bound.
     */
    fun getAlphaClick(mAlphaViewClickListener: AlphaViewClickListener) {
        this.mAlphaViewClickListener=mAlphaViewClickListener
    }
}
