package com.evrizo.mobile.android.firebase.secondary.model

import unnamed.i66

data class Services (
	@i66("analytics_service") var analyticsService : AnalyticsService? = null,
	@i66("appinvite_service") var appinviteService : AppinviteService? = AppinviteService(null),
	@i66("ads_service") var adsService : AdsService? = null
)
