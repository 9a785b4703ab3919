/*
 * Gson model of three nullable service entries, where appinviteService starts as
 * AppinviteService(null) instead of null, unlike the other two.
 */
package com.evrizo.mobile.android.firebase.secondary.model

import com.google.gson.annotations.SerializedName

data class Services (
	@SerializedName("analytics_service") var analyticsService : AnalyticsService? = null,
	@SerializedName("appinvite_service") var appinviteService : AppinviteService? = AppinviteService(null),
	@SerializedName("ads_service") var adsService : AdsService? = null
)
