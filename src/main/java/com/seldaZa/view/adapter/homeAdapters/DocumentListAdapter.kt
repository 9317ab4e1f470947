package com.seldaZa.view.adapter.homeAdapters

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.model.homeModel.documentModel.DocumentModel
import com.seldaZa.view.activities.home.documents.DocumentCustomChromeActivity
import com.seldaZa.view.activities.home.documents.DocumentWebViewActivity

import java.util.ArrayList

/**
 * Lists the documents of one category by name. A tap opens pdf and doc files in the custom tab
 * (both screens wrap them in the Google Docs viewer) and everything else (html files, http links)
 * in the in-app web view; both screens read the document from the "model" extra.
 */
class DocumentListAdapter(private val mActivity: Activity, private var mArrayList: ArrayList<DocumentModel>) :
    RecyclerView.Adapter<DocumentListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_home_row, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mModel = mArrayList[position]
        holder.mRowText.text = mModel.name
        // Document rows never show a second line. The layout is shared with HomeRowAdapter, which
        // uses it.
        holder.mRowSubText.visibility = View.GONE

        holder.itemView.setOnClickListener {
            // A null file counts as empty, so it opens in the web view.
            val mFile = mModel.file.orEmpty()
            // A case-insensitive match anywhere in the path, so "Report.PDF", "a.docx" and
            // "x.pdf?v=2" all open in the custom tab.
            val isOfficeFile = mFile.contains(".pdf", true) || mFile.contains(".doc", true)
            val intent = Intent(
                mActivity,
                if (isOfficeFile) DocumentCustomChromeActivity::class.java else DocumentWebViewActivity::class.java
            )
            // Sent as an extra, so DocumentModel has to be Serializable or Parcelable.
            intent.putExtra("model", mModel)
            mActivity.startActivity(intent)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mRowText: TextView = itemView.findViewById(R.id.mRowText)
        var mRowSubText: TextView = itemView.findViewById(R.id.mRowSubText)
    }

    /**
     * Takes the list to show; DocumentListActivity passes the list it already shares with the
     * adapter, so nothing is cleared here.
     */
    fun updateArraylist(mList: ArrayList<DocumentModel>) {
        // The caller's list is kept, not copied.
        mArrayList = mList
        notifyDataSetChanged()
    }
}
