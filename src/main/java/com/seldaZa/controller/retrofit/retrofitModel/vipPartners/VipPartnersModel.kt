/*
 * Holds one partner record that Gson parses from JSON, with each property bound to its JSON key
 * through @SerializedName.
 */
package com.seldaZa.controller.retrofit.retrofitModel.vipPartners

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every property is nullable and defaults to null, so a missing key leaves null, and Kotlin gives
 * the class the no-argument constructor Gson can use.
 */
data class VipPartnersModel(
	@SerializedName("website"		  ) val website    : String?   = null,
	@SerializedName("images"		  ) val images     : ArrayList<String>? = null,
	@SerializedName("updated_at"	  ) val updatedAt  : String?   = null,
	@SerializedName("phone"			  ) val phone      : String?   = null,
	@SerializedName("description"	  ) val description: String?   = null,
	@SerializedName("created_at"	  ) val createdAt  : String?   = null,
	@SerializedName("id"			  ) val id         : Int?      = null,
	@SerializedName("state"			  ) val state      : String?   = null,
	@SerializedName("title"			  ) val title      : String?   = null,
	@SerializedName("params"		  ) val params     : Any?      = null,
	@SerializedName("deleted_at"	 ) val deletedAt  : Any?      = null,
	@SerializedName("email"			 ) val email      : String?   = null,

	)
