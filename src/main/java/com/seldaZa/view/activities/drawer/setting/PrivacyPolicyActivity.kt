/*
 * Shows the privacy policy screen with a toolbar title and a back button. The activity is its own
 * click listener, and both the back image and system back go through CommonUtils.backPress. Any
 * exception thrown while wiring the views is caught and printed.
 */
package com.seldaZa.view.activities.drawer.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.seldaZa.R
import com.seldaZa.controller.utils.CommonUtils

class PrivacyPolicyActivity : AppCompatActivity(), View.OnClickListener {
    private var mBackImg:ImageView? = null
    private var mToolbarText:TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
       try {
           initViews()
       }catch (e:Exception) {
           e.printStackTrace()
       }
    }

    private fun initViews() {
        mBackImg= findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText= findViewById(R.id.mToolbarText)
        // The toolbar text is made visible and then given the privacy policy string.
        mToolbarText?.visibility= View.VISIBLE
        mToolbarText?.text= getString(R.string.privacy_policy)
    }

    override fun onClick(v: View?) {
        // Only the back image id is handled, so clicks on any other view do nothing.
        when(v?.id){
            R.id.mBackImg->{
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }
}
