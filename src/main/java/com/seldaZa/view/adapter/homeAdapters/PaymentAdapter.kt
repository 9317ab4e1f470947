/*
 * Binds donation rows and routes each tap either to an external link through Utils.openUrl or to
 * StripePaymentActivity with the donation id in a bundle.
 */
package com.seldaZa.view.adapter.homeAdapters

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.Utils
import com.seldaZa.model.homeModel.donationPaymentModel.PaymentModel
import com.seldaZa.view.activities.home.payment.StripePaymentActivity

import java.util.ArrayList

/**
 * Donation rows (name, description). A tap opens the donation's link, or the card checkout for a
 * donation without one.
 */
class PaymentAdapter(private val mActivity: Activity, private var mArrayList: ArrayList<PaymentModel>) :
    RecyclerView.Adapter<PaymentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_payment, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mModel = mArrayList[position]
        // Null name and description bind as empty text, so a recycled row never keeps the previous
        // donation's values.
        holder.mPaymentName.text = mModel.name ?: ""
        holder.mPaymentDescription.text = mModel.description ?: ""
        holder.mPaymentLay.setOnClickListener {
            // The link is read when the row is tapped, from the model bound at that position; an
            // empty string counts as no link.
            val link = mModel.link
            if (!link.isNullOrEmpty()) {
                Utils.openUrl(link, mActivity)
            } else {
                val bundle = Bundle()
                // The id goes in as a string under "id", so 42 becomes "42"; a null id is sent as
                // an empty string.
                bundle.putString("id", mModel.id?.toString() ?: "")
                // The bundle is passed to CommonUtils.performIntentWithBundle, which starts the
                // checkout screen with it.
                CommonUtils.performIntentWithBundle(mActivity, StripePaymentActivity::class.java, bundle)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mPaymentLay: LinearLayout = itemView.findViewById(R.id.mPaymentLay)
        val mPaymentName: TextView = itemView.findViewById(R.id.mPaymentName)
        val mPaymentDescription: TextView = itemView.findViewById(R.id.mPaymentDescription)
    }
}
